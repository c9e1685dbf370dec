/*
 * Checks JarCertUtil on real files: an unsigned jar yields no certificate, and a jar signed with a
 * freshly made key yields exactly that key's certificate. toHex is checked on edge bytes and on
 * empty input. The key pair comes from the JDK's keytool in a temporary PKCS12 store, and the jar
 * is signed through the JDK jarsigner API, so the test needs a full JDK rather than a bare
 * runtime.
 */
package com.obsato.sdk.proguard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jdk.security.jarsigner.JarSigner;

public class JarCertUtilTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void readsTheSignerOfASignedJarAndNothingFromAnUnsignedOne() throws Exception {
        File unsigned = mFolder.newFile("plain.jar");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(unsigned));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        // Twenty thousand zero bytes give the entry some content to sign.
        zip.write(new byte[20000]);
        zip.close();
        // A jar with no signature yields null.
        assertNull(JarCertUtil.loadCertificate(unsigned.getPath()));

        File keystore = new File(mFolder.getRoot(), "keys.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "game",
                "-keyalg", "RSA", "-dname", "CN=Signer", "-validity", "2").inheritIO().start();
        // Exit code 0 shows keytool has written the store before it is loaded below.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keystore), "secret".toCharArray());
        KeyStore.PrivateKeyEntry key = (KeyStore.PrivateKeyEntry) store.getEntry("game",
                new KeyStore.PasswordProtection("secret".toCharArray()));
        File signed = new File(mFolder.getRoot(), "signed.jar");
        FileOutputStream out = new FileOutputStream(signed);
        // The unsigned jar is signed into a new file, so plain.jar itself stays unsigned.
        new JarSigner.Builder(key).build().sign(new ZipFile(unsigned), out);
        out.close();

        X509Certificate cert = (X509Certificate) JarCertUtil.loadCertificate(signed.getPath());
        // The certificate read back must be the signer's own, with subject CN=Signer.
        assertEquals(key.getCertificate(), cert);
        assertEquals("CN=Signer", cert.getSubjectX500Principal().getName());
    }

    @Test
    public void toHexWritesTwoLowerCaseDigitsPerByte() {
        // 0x0A, 0xFF and 0x80 cover a leading zero, all bits set and the sign bit; each byte gives
        // two lowercase digits: 0a, ff, 80.
        assertEquals("0aff80", new String(JarCertUtil.toHex(new byte[]{0x0A, (byte) 0xFF, (byte) 0x80})));
        // An empty input gives an empty array.
        assertEquals(0, JarCertUtil.toHex(new byte[0]).length);
    }
}
