/*
 * Immutable after construction: both fields are final and set once, and the getters only read
 * them.
 */
package com.renvivex.sdk.internal.model;

/**
 * The display service's answer to one command: a status, and on success the reply's fields as a
 * JSON object.
 */
public class SDKResponse {

    public enum Status {
        SUCCESS,
        FAILED,
    }

    private final Status status;
    /**
     * The constructor stores this as given, without parsing or a null check, so its form is
     * whatever the creator supplied.
     */
    private final String paramsJson;

    public SDKResponse(Status status, String paramsJson) {
        this.status = status;
        this.paramsJson = paramsJson;
    }

    public Status getStatus() {
        return status;
    }

    public String getParamsJson() {
        return paramsJson;
    }
}
