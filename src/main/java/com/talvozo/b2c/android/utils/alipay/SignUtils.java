/*
 * Signs text with RSA over a SHA-1 digest of its UTF-8 bytes, taking a Base64 PKCS#8 private key
 * and returning the signature as Base64. Any failure, such as a malformed key or a bad algorithm,
 * is printed and yields null.
 */
package com.talvozo.b2c.android.utils.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 签名工具
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";

    public static String sign(String content, String privateKey) {
        String result = null;
        try {
            // The key must be Base64 of PKCS#8 DER; a PKCS#1 RSA key is rejected by
            // generatePrivate.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            byte[] signed = signature.sign();
            result = Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means signing failed, so callers must check it before using the result.
        return result;
    }
}
