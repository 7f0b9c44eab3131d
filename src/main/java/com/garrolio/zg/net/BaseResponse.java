package com.garrolio.zg.net;

/**
 * Envelope of every server reply: {"code":200,"msg":...,"sessionId":...}. msg is not mapped here
 * because it may be any JSON value; BaseResponseHandler reads it from the reply's JSON.
 */
public class BaseResponse {
    /**
     * Status set by the server in the body, separate from the HTTP status code.
     */
    private int code;
    private String sessionId;

    public int getCode() {
        return code;
    }

    public String getSessionId() {
        return sessionId;
    }
}
