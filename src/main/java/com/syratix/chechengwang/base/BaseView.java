package com.syratix.chechengwang.base;

/**
 * A screen that shows a loading state and error messages.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    void showError(String message);
}
