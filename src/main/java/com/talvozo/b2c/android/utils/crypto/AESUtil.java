/*
 * Encrypts strings to Base64 text and decrypts such text back, using AES in CBC mode with PKCS5
 * padding. Both methods build their key and IV from the same static KEY and IV, so decrypt only
 * inverts output that encrypt produced with those values. Failures are caught inside: encrypt then
 * returns an empty string and decrypt returns null.
 */
package com.talvozo.b2c.android.utils.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final String IV = "1567895450321478";
    /**
     * Sixteen bytes, so SecretKeySpec yields an AES-128 key; a length other than 16, 24 or 32
     * would make cipher.init throw InvalidKeyException, which encrypt turns into an empty result.
     */
    private static byte[] KEY = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '0'};

    /**
     * aes encrypt
     */
    public static String encrypt(String content) {
        String back = "";
        try {
            Key key = new SecretKeySpec(KEY, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV string's 16 characters give the 16-byte block that CBC requires, and decrypt
            // must derive it the same way.
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] result = null;

            try {
                // PKCS5 padding rounds up to whole 16-byte blocks: the 5 bytes of "hello" become
                // one block, while exactly 16 bytes become two. A null content throws
                // NullPointerException here, which none of the catches handle.
                result = cipher.doFinal(content.getBytes("UTF-8"));
                // Base64.DEFAULT wraps lines and appends a newline, so 16 cipher bytes give 24
                // characters plus a line break.
                back = Base64.encodeToString(result, Base64.DEFAULT);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return back;
    }


    /**
     * aes decrypt
     */
    public static String decrypt(String content) {
        String back = null;
        try {
            Key key = new SecretKeySpec(KEY, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Malformed Base64 throws IllegalArgumentException, caught by the outer handler, so
            // back stays null.
            byte[] result = Base64.decode(content, Base64.DEFAULT);

            try {
                // A wrong key, wrong IV or altered data usually surfaces here as
                // BadPaddingException, again leaving null.
                result = cipher.doFinal(result);
                // Decodes with the platform default charset, which on Android is UTF-8, matching
                // the bytes encrypt produced.
                back = new String(result);
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        } catch (Exception e2) {
            System.out.println(e2.toString());
        }
        return back;
    }

}
