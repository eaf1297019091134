/*
 * Answer of the getPlayApp gateway call, with getters only. Each field holds what the response
 * carried, or null.
 */
package com.renvivex.libmyousdk.model;

/**
 * The newest version of an app in the app store, with its release notes, as the update dialog
 * shows it.
 */
public class PlayAppInfo extends ResponseInfo {

    private String version;
    private String description;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }
}
