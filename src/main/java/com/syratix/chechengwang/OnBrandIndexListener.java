package com.syratix.chechengwang;

/**
 * A page with a lettered brand index: it moves to the picked letter, shows messages, and may take
 * the back press itself (true when it did).
 */
public interface OnBrandIndexListener {
    void updateIndicator(String text, boolean visible);

    void showToast(String message);

    boolean handleBackPressed();
}
