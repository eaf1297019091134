/*
 * Static helpers that read SSDP text messages. Each header is found by a regular expression
 * running from the header's prefix to the next carriage return. parseServiceInfo combines those
 * header values into a ServiceInfo, and the SSP-DATA value is decoded as JSON into the attribute
 * map, while toJson does the reverse for outgoing attributes.
 */
package com.renvivex.libdiscovery.ssdp;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

final class SsdpParser {

    private static final String TAG = "StringUtil";

    private SsdpParser() {

    }

    /**
     * putOpt skips entries whose key or value is null, so those entries are silently dropped from
     * the JSON.
     */
    static String toJson(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            try {
                jsonObject.putOpt(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    static String parseUsn(String message) {
        return extractHeader(message, "USN: ");
    }

    static ServiceInfo parseServiceInfo(String message) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setId(parseUsn(message));
        serviceInfo.setServiceName(extractHeader(message, "NAME: "));
        serviceInfo.setServiceType(parseSearchTarget(message));
        String location = extractHeader(message, "LOCATION: ");
        if (!TextUtils.isEmpty(location)) {
            final String[] split = location.split(":");
            if (split.length > 0) {
                serviceInfo.setIp(split[0]);
            }
            if (split.length > 1) {
                try {
                    // A port that is not a number only prints a trace, and the port stays 0.
                    serviceInfo.setPort(Integer.parseInt(split[1]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        serviceInfo.setAttributes(parseAttributes(extractHeader(message, "SSP-DATA: ")));
        return serviceInfo;
    }

    static String parseSearchTarget(String message) {
        // The leading newline keeps the header from matching the tail of "HOST: ".
        return extractHeader(message, "\nST: ");
    }

    private static String extractHeader(String message, String header) {
        // The header text becomes part of the regex, and the lazy match stops at the first CR. A
        // header with no CR after it, such as at the very end of the message, is not found, and
        // matching is case-sensitive.
        String headerPattern = header + ".*?\r";
        Pattern pattern = Pattern.compile(headerPattern);
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            // For "USN: abc \r" the match is "USN: abc \r"; dropping the prefix and trimming gives
            // "abc".
            return matcher.group().substring(header.length()).trim();
        }

        // An absent header gives "" instead of null, so callers can use TextUtils.isEmpty or
        // equals directly.
        return "";
    }

    /**
     * An empty or invalid JSON string prints a trace and returns an empty map, never null.
     */
    static Map<String, String> parseAttributes(String msg) {
        Map<String, String> attributeMap = new ArrayMap<>();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // getString turns numbers and booleans into their text form, so every value ends
                // up as a String.
                String value = jsonObject.getString(key);
                attributeMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attributeMap;
    }
}
