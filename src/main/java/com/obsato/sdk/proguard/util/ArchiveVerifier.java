package com.obsato.sdk.proguard.util;

import com.obsato.sdk.proguard.constants.FileConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Checks plugin archives and extracts a named entry from them.
 */
public class ArchiveVerifier {

    public static class Result {
        public boolean success;
    }

    /**
     * Extracts entryName into outDir (which ends with a separator). With requireSigned, an archive
     * without a signer certificate fails.
     */
    public static Result verify(File zip, String outDir, String entryName, boolean requireSigned) {
        Result result = new Result();
        if (requireSigned && JarCertUtil.loadCertificate(zip.getAbsolutePath()) == null) {
            return result;
        }
        try {
            ZipFile zipFile = new ZipFile(zip);
            try {
                ZipEntry entry = zipFile.getEntry(entryName);
                if (entry != null) {
                    InputStream in = zipFile.getInputStream(entry);
                    try {
                        FileUtils.copy(in, outDir + entryName);
                    } finally {
                        in.close();
                    }
                    result.success = true;
                }
            } finally {
                zipFile.close();
            }
        } catch (IOException e) {
            Logger.info("ArchiveVerifier", "verify " + zip + " failed: " + e);
        }
        return result;
    }

    /**
     * A valid plugin archive opens as a zip and holds the version file.
     */
    public static boolean isValid(String path) {
        try {
            ZipFile zipFile = new ZipFile(path);
            try {
                return zipFile.getEntry(FileConstants.VERSION_FILE_NAME) != null;
            } finally {
                zipFile.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
