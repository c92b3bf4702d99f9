/*
 * Static yes/no checks used as guards: null, null-or-empty text and collections, and an 11-digit
 * number beginning with 1.
 */
package com.syratix.commonlib.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Null, empty and format checks.
 */
public class CheckUtil {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isTextEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNum(String phone) {
        // Null gives false, and the text is trimmed before matching, so " 12345678901 " passes.
        // Ten or twelve digits, or any non-digit, fail.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
