package com.syratix.chechengwang.network;

/**
 * The envelope of every server reply: code "0" means success, msg explains a failure and data
 * carries the payload.
 */
public class BaseModel<T> {
    public String code;
    public String msg;
    public T data;
}
