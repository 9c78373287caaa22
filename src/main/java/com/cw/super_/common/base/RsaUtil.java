/*
 * Encrypts the UTF-8 text in one RSA block under the decoded X.509 key.
 */
package com.cw.super_.common.base;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA (PKCS#1 v1.5) encryption under a Base64 X.509 public key; the result is Base64. */
public class RsaUtil {

    public static String encrypt(String plain, String publicKey) {
        try {
            byte[] der = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // One block only: PKCS#1 v1.5 allows at most the key size in bytes minus 11, e.g. 117
            // bytes for a 1024-bit key; longer text throws, and that also surfaces as the
            // exception below.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad public key", e);
        }
    }
}
