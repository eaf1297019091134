/*
 * Builds one function entry from a JSON description, but only if the connected server's platform
 * matches. The constructor checks the platform bitmask first, then resolves the name, drawable and
 * id strings to Android resources through FunctionLoader and loads the action class by name. A
 * missing key or an unknown class is reported as PlatFormNotSupportException, so callers handle
 * one exception type for every entry they cannot use.
 */
package com.renvivex.swstclient.model;

import core.AppInstance;

import android.content.Context;

import com.renvivex.swstclient.ShareApplication;
import com.renvivex.swstclient.util.FunctionLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionInfo {

    public static final String ENTRANCE_CONTROLLER = "controller_entrance";

    public static final String ENTRANCE_DESKTOP = "desktop_entrance";

    public static final String ENTRANCE_AV_LIST = "av_list_entrance";

    private static final String KEY_NAME = "name";

    private static final String KEY_DRAWABLE = "drawable";

    private static final String KEY_PLATFORM = "platform";

    private static final String KEY_ACTION = "action";

    private static final String KEY_ID = "id";

    private String title;

    private int iconResId;

    private int idResId;

    private Class actionClass;

    private String id;

    public FunctionInfo(JSONObject jsonObject, int platform) throws PlatFormNotSupportException {
        try {
            int supportedPlatform = jsonObject.getInt(KEY_PLATFORM);
            // Platforms are bit flags. With platform 2 and supported 3, 2 & 3 is 2 and the entry
            // is kept; with platform 4, 4 & 3 is 0 and it is rejected.
            if ((platform & supportedPlatform) == 0) {
                throw new PlatFormNotSupportException();
            }
            Context context = AppInstance.getInstance().getContext();
            title = ShareApplication.getInstance().getString(
                    FunctionLoader.getStringResId(context, jsonObject.getString(KEY_NAME)));
            iconResId = FunctionLoader.getDrawableResId(context,
                    jsonObject.getString(KEY_DRAWABLE));
            // The same id string is kept twice: here as a resolved id resource, and below as raw
            // text.
            idResId = FunctionLoader.getIdResId(context, jsonObject.getString(KEY_ID));
            actionClass = Class.forName(jsonObject.getString(KEY_ACTION));
            id = jsonObject.getString(KEY_ID);
        } catch (JSONException e) {
            throw new PlatFormNotSupportException();
        } catch (ClassNotFoundException e) {
            throw new PlatFormNotSupportException();
        }
    }

    public Class getActionClass() {
        return actionClass;
    }

    public String getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIdResId() {
        return idResId;
    }

    public String getTitle() {
        return title;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Carries no message; its toString returns a fixed explanation instead.
     */
    public static class PlatFormNotSupportException extends Exception {
        @Override
        public String toString() {
            return "Platform of the connected server do not support this function";
        }
    }

}
