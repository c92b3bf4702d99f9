package com.syratix.chechengwang.network;

/**
 * A reply whose code is not "0": the message is the server's msg and the code is kept as sent.
 */
public class ServerException extends RuntimeException {
    private final String code;

    public ServerException(String msg, String code) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
