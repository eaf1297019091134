/*
 * Collects the named arguments of one remote call. arg returns this so calls chain, and the
 * LinkedHashMap keeps the arguments in the order they were added.
 */
package com.renvivex.libmyousdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body of a V2 call: the remote method's arguments by name. The method itself travels in a
 * header, so Gson leaves it out of the body.
 */
public class DubboRequestInfo {

    private final transient String method;
    private final Map<String, Object> args = new LinkedHashMap<>();

    public DubboRequestInfo(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    /**
     * A repeated name replaces the earlier value but keeps its first position.
     */
    public DubboRequestInfo arg(String name, Object value) {
        args.put(name, value);
        return this;
    }
}
