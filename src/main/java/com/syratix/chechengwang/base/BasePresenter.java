package com.syratix.chechengwang.base;

/**
 * A presenter; unsubscribe ends the work it has started.
 */
public interface BasePresenter {
    void unsubscribe();
}
