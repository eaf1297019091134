/*
 * Computes a request signature from five fields: timestamp, module, the request's method, the
 * fixed rpcType "dubbo", and the request serialized to JSON with its double quotes stripped. The
 * fields are joined as key-value text in sorted key order, the caller's key is appended, all
 * spaces are removed, and the MD5 hex digest is returned in upper case.
 */
package com.renvivex.libmyousdk.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.renvivex.libmyousdk.model.DubboRequestInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 计算Sign的工具类
 *
 * <p>
 * 计算规则如下:
 * 1.参数按键的字典顺序排序，键和值依次拼接成字符串
 * 2.字符串拼接上key，并去掉空格
 * 3.字符串MD5，再全部大写
 */

public class SignUtil {

    private static final String TAG = "MD5Util";

    private static Gson gson = new Gson();

    private SignUtil() {
    }

    public static String buildSign(String module, DubboRequestInfo requestInfo, String key, String timestamp) {
        // The TreeMap orders keys as body, method, module, rpcType, timestamp, so the string
        // starts with "body" and its value.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        StringBuilder sb = new StringBuilder();
        treeMap.put("timestamp", timestamp);
        treeMap.put("module", module);
        treeMap.put("method", requestInfo.getMethod());
        treeMap.put("rpcType", "dubbo");
        // Quotes are removed, so the JSON {"a":1} contributes {a:1}.
        treeMap.put("body", gson.toJson(requestInfo).replaceAll("\"", ""));
        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            sb.append(entry.getKey());
            sb.append(entry.getValue());
        }
        sb.append(key);
        // Space removal also applies to the appended key and to spaces inside JSON string values.
        return md5(sb.toString().replaceAll(" ", "")).toUpperCase();
    }

    /**
     * Returns "" for null or empty input; the text is encoded with the platform default charset
     * before hashing.
     */
    public static String md5(String text) {
        if (null == text || text.length() == 0) {
            return "";
        }
        StringBuilder sBuilder = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5.digest(text.getBytes());
            for (byte aMd5Bytes : md5Bytes) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff", and single digits get a leading '0' so the result is 32 characters.
                String hex = Integer.toHexString(0xFF & aMd5Bytes);
                if (hex.length() == 1) {
                    sBuilder.append('0');
                }
                sBuilder.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "MD5 fail.", e);
        }
        return sBuilder.toString();
    }
}
