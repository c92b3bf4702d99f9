package com.syratix.chechengwang.base;

/**
 * Thrown when a file holds no readable APK Signing Block.
 */
final class SignatureNotFoundException extends Exception {
    SignatureNotFoundException(String message) {
        super(message);
    }
}
