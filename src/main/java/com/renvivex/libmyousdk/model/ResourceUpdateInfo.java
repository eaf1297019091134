/*
 * Answer of the resource lookups in both APIs. It has getters only, so each field holds what the
 * response carried.
 */
package com.renvivex.libmyousdk.model;

/**
 * An in-app resource update; the fields are null when the server has nothing newer.
 */
public class ResourceUpdateInfo extends ResponseInfo {

    private String id;
    private String version;
    private String url;

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
