package com.syratix.chechengwang.base;

/**
 * Thrown when a file holds no readable APK Signing Block.
 */
final class f extends Exception {
    f(String message) {
        super(message);
    }
}
