/*
 * Generic wrapper for a server reply: a status code, a message and a payload whose type is T.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 服务器返回数据的外层，code为1000表示成功
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
