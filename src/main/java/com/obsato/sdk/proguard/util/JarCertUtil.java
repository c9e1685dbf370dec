/*
 * Reads a signing certificate from a JAR or APK file and converts bytes to lowercase hex.
 * loadCertificate walks the entries, skipping directories and META-INF/, and returns the first
 * certificate of the first entry that reports any. readEntryCertificates reads each entry to its
 * end, because JarEntry.getCertificates is only filled once the entry's data has been fully read.
 * toHex works on its own and is not called by the other methods.
 */
package com.obsato.sdk.proguard.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarCertUtil {

    private final static Object lock = new Object();
    public static Certificate loadCertificate(String apkPath) {
        byte[] buffer;
        // Each call allocates its own 8K buffer, so calls do not share read buffers.
        synchronized (lock) {
            buffer = new byte[8192];// 8K 的缓存数组用于读取条目
        }
        try {
            JarFile jarFile = new JarFile(apkPath);// 创建jarFile对象并获取条目集合
            Enumeration<JarEntry> entries = jarFile.entries();// apk包内所有条目
            Certificate[] certs = null;
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();// 当前的条目
                // META-INF entries hold the signature files themselves and are not signed, so they
                // are skipped.
                if (jarEntry.isDirectory() || jarEntry.getName().startsWith("META-INF/")) {
                    continue;
                }
                certs = readEntryCertificates(jarFile, jarEntry, buffer);
                // Stops at the first entry whose certificate array is non-empty.
                if (certs != null && certs.length > 0) {
                    break;
                }
            }
            if (certs != null) {
                return certs[0];
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Certificate[] readEntryCertificates(JarFile jar, JarEntry entry, byte[] buffer) {
        Certificate[] certs = null;
        InputStream is = null;
        try {
            is = jar.getInputStream(entry);
            // The data is discarded; reading to the end is what lets the jar verify the entry and
            // fill in its certificates.
            while (is.read(buffer, 0, buffer.length) != -1) {
                // null loop
            }
            if (entry != null) {
                certs = entry.getCertificates();
            }
        }
        catch (IOException e) {
            // An I/O failure gives null, so loadCertificate moves on to the next entry.
            System.err.println("Exception reading " + entry.getName() + " in " + jar.getName() + ": " + e);
            return null;
        }
        finally {
          if (is != null) {
              try {
                  is.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
        }
        return certs;
    }

    /**
     * byte[] 转十六进制 char[]
     *
     * @param bytes 需要被转换成十六进制的原始字节数组
     * @return char 数组
     */
    public static char[] toHex(byte[] bytes) {
        // 1、建立一个长度为 原始数组长度 2倍的的 char 数组
        int nBytes = bytes.length;
        // Each byte gives two characters, high nibble first; an empty array gives an empty result.
        char[] result = new char[2 * nBytes];
        // 2、(b >> 4) & 0x0F 获取 byte 高 4 位的值，b & 0x0F 获取低 4 位的值
        // 3、将原始字节数组中的每个元素拆分成高 4 位和低 4 位，分别转换成 16 进制的字符，存到 char 数组中
        int j = 0;
        for (int i = 0; i < nBytes; i++) {
            // Example: byte 0xAF (-81) has high nibble (b >> 4) & 0x0F = 10, giving 'a', and low
            // nibble 15, giving 'f', so it becomes "af"; the mask removes sign extension.
            byte b = bytes[i];
            // 4、先获取高4位
            int x = ( b >> 4) & 0x0F;
            // 0-9 对应 '0'-'9'，10-15 对应 'a'-'f'
            if (x < 10) {
                result[j++] = (char) ( '0' + x);
            }
            else {
                // Values 10 to 15 map to lowercase 'a' to 'f'.
                result[j++] = (char) ( 'a' + (x - 10));
            }
            // 5、再获取低4位
            x = b & 0x0F;
            if (x < 10) {
                result[j++] = (char) ( '0' + x);
            }
            else {
                result[j++] = (char) ( 'a' + (x - 10));
            }
        }
        return result;
    }
}
