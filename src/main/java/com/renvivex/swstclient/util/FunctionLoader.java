/*
 * Each call rereads the raw resource, parses it as one JSON array and builds a FunctionInfo per
 * entry, whose constructor decides by receiverType whether the entry stays. Any read or parse
 * failure is logged and leaves whatever was built so far. The three lookups map a resource name to
 * an id in this app's package, 0 when there is none.
 */
package com.renvivex.swstclient.util;

import android.app.Application;
import android.content.Context;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.model.FunctionInfo;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Builds the menu from the feature list (res/raw/functions.json): the features the receiver's
 * platform supports, padded with nulls to whole rows.
 */
public class FunctionLoader {
    private static final String TAG = "FunctionLoader";

    public static List<FunctionInfo> loadFunctions(Application application, int receiverType, int columns) {
        List<FunctionInfo> functions = new ArrayList<>();
        try (InputStream in = application.getResources().openRawResource(R.raw.functions);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray array = new JSONArray(scanner.next());
            for (int i = 0; i < array.length(); i++) {
                // Only the unsupported-platform case is skipped per entry; any other exception,
                // such as a malformed entry, ends the loop through the outer catch and keeps the
                // entries already added.
                try {
                    functions.add(new FunctionInfo(array.getJSONObject(i), receiverType));
                } catch (FunctionInfo.PlatFormNotSupportException e) {
                    Logger.info(TAG, "skip " + array.getJSONObject(i).optString("id") + ": " + e);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "cannot read the feature list", e);
        }
        // Example: 7 features with 3 columns get 2 nulls, giving 9; a columns value of 0 or less
        // adds none, and an empty list stays empty.
        while (columns > 0 && functions.size() % columns != 0) {
            functions.add(null);
        }
        return functions;
    }

    public static int getStringResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getIdResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
