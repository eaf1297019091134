/*
 * Base class of every response model. OtaV2Repository reads only code to decide whether a call
 * succeeded.
 */
package com.renvivex.libmyousdk.model;

/**
 * The update server's answer to every call: code 0 is success, any other code a refusal that msg
 * explains.
 */
public class ResponseInfo {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
