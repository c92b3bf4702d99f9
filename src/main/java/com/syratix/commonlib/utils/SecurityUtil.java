package com.syratix.commonlib.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of short texts, given as Base64.
 */
public class SecurityUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Encrypts text with AES/ECB/PKCS5Padding under the key's first 16 bytes (padded with zeros),
     * or returns "" when encryption fails.
     */
    public static String encrypt(String text, String key) {
        if (text == null || key == null) {
            return "";
        }
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }
}
