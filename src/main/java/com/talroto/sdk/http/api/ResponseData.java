package com.talroto.sdk.http.api;

/**
 * A backend answer: code, msg and the "data" object as JSON text ("" when none).
 */
public class ResponseData {
    private final int code;
    private final String msg;
    private final String data;

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg == null ? "" : msg;
        this.data = data == null ? "" : data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
