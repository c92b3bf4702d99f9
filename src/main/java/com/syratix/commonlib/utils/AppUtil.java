package com.syratix.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Money formatting and the install prompt for a downloaded update.
 */
public class AppUtil {
    private static final String NO_PRICE = "暂无报价";
    private static final String TEN_THOUSAND = "万";

    /**
     * Whole yuan with thousands separators: 123456 gives "123,456".
     */
    public static String formatDecimalMoney(long yuan) {
        return new DecimalFormat("#,##0").format(yuan);
    }

    public static String formatMoney(String money) {
        return formatMoney(money, NO_PRICE);
    }

    /**
     * A price given in units of ten thousand yuan, with trailing zeros dropped and the 万 unit:
     * "12.50" gives "12.5万", and a range "10.98-15.5" gives "10.98-15.5万". A missing price gives
     * emptyText; text that is no number is returned as it is.
     */
    public static String formatMoney(String money, String emptyText) {
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(money.trim())) {
            return emptyText;
        }
        String text = money.trim();
        if (text.endsWith(TEN_THOUSAND)) {
            return text;
        }
        String[] parts = text.split("-");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String number = plainNumber(parts[i].trim());
            if (number == null) {
                return text;
            }
            if (i > 0) {
                builder.append('-');
            }
            builder.append(number);
        }
        return builder.append(TEN_THOUSAND).toString();
    }

    /**
     * The digits of the text, in order: "36期" gives "36"; "" when there are none.
     */
    public static String getNumFromString(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /**
     * Opens the package installer on a downloaded APK; nothing happens without one.
     */
    public static void promptInstall(Context context, Uri apk) {
        if (context == null || apk == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private static String plainNumber(String text) {
        try {
            BigDecimal value = new BigDecimal(text);
            return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
