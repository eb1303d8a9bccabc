/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a string's bytes or of a
 * file's contents read in chunks. The string version formats bytes with Integer.toHexString and
 * the file version with the nibble table in toHexString; both give the same text for the same
 * digest. Failures yield null for strings and an empty string for files.
 */
package com.talvozo.b2c.android.utils.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

public class Md5Util {

    private static final char[] DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Hashes input.getBytes(), so non-ASCII text depends on the platform default charset; a null
     * input throws NullPointerException.
     */
    public static String getMD5(String input) {
        try {

            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            // 计算后获得字节数组
            byte[] bytes = md.digest(input.getBytes());

            // 把数组每一字节换成16进制连成md5字符串
            StringBuilder builder = new StringBuilder();

            // Each byte becomes exactly two hex digits: masking with 0xff turns byte -1 into 255,
            // printed "ff" instead of "ffffffff", and values under 16 such as 0x0a print "a" and
            // get the zero prefix, giving "0a".
            for (byte b : bytes) {
                // 飞和0xff进行位运算在转成16进制
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    builder.append("0");
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMD5(final File file) {
        InputStream fis = null;
        // Stays empty if the file cannot be opened or read, since the IOException is only printed.
        String result = "";
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            int numRead = 0;
            // Feeds only the numRead bytes just read, so a short final chunk doesn't hash stale
            // buffer contents; an empty file hashes to the MD5 of zero bytes.
            while ((numRead = fis.read(buffer)) != -1) {
                md5.update(buffer, 0, numRead);
            }

            result = toHexString(md5.digest());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                // Runs on every path, including a read failure after the stream was opened.
                IOUtils.closeQuietly(fis);
            }
        }
        return result;
    }

    protected static String toHexString(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first, then low: byte 0xAB, which is -85, masks to 0xA0, shifts to 10
            // and gives 'a', then 0x0B gives 'b'.
            ret.append(DIGITS_LOWER[(bytes[i] & 0xF0) >>> 4]);
            ret.append(DIGITS_LOWER[bytes[i] & 0x0F]);
        }
        return ret.toString();
    }
}
