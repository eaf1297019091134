/*
 * Read-only answer of the app and ROM lookups of both APIs. Nothing here sets the fields, so each
 * holds what the response carried, or null.
 */
package com.renvivex.libmyousdk.model;

/**
 * An app or ROM update. The fields are null when the server has nothing newer than the version
 * asked about. The id is what confirmState reports on.
 */
public class AppUpdateInfo extends ResponseInfo {

    private String id;
    private String version;
    private String url;
    private String description;

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
