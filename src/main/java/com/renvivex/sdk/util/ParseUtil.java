/*
 * Turns SDK responses and JSON text into typed objects using fastjson. The response helpers all go
 * through parseResult, which parses the params JSON only when the response status is SUCCESS.
 * Otherwise, or when parsing yields null, it hands back a fresh instance made through the class's
 * no-argument constructor. The typed wrappers then unwrap that instance into a plain value, and
 * use a sentinel when nothing could be built.
 */
package com.renvivex.sdk.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespFloatResult;
import com.renvivex.sdk.internal.response.common.RespIntArrayResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ParseUtil {

	private static final String TAG = "ParseUtil";

	private ParseUtil() {

	}

	/**
	 * Builds an instance through the no-argument constructor, even a private one, because
	 * setAccessible lifts the access check. Any reflective failure, such as a class without that
	 * constructor, is logged and yields null, so callers of parseResult can still receive null.
	 */
	private static <T> T createInstance(Class<T> clazz) {
		T object = null;
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			if (constructor != null) {
				constructor.setAccessible(true);
				object = constructor.newInstance();
			}
		} catch (IllegalAccessException e) {
			LogUtils.logThrowable(TAG, e);
		} catch (NoSuchMethodException e) {
			LogUtils.logThrowable(TAG, e);
		} catch (InvocationTargetException e) {
			LogUtils.logThrowable(TAG, e);
		} catch (InstantiationException e) {
			LogUtils.logThrowable(TAG, e);
		}
		return object;
	}

	/**
	 * 同步接口会返回true/false
	 */
	public static boolean parseBoolean(SDKResponse response) {
		if (response == null) {
			return false;
		}
		RespBooleanResult result = parseResult(response, RespBooleanResult.class);
		// A failed status still arrives here as a freshly constructed result, so the answer is
		// whatever that default instance reports rather than an error.
		return result != null && result.getResult();
	}

	/**
	 * 同步接口会返回float
	 */
	public static float parseFloat(SDKResponse response) {
		if (response == null) {
			return -1f;
		}
		RespFloatResult result = parseResult(response, RespFloatResult.class);
		// The -1 sentinel appears only for a null response or when no instance could be built; a
		// failed status yields the value held by a freshly constructed result.
		return result == null ? -1f : result.getResult();
	}

	/**
	 * 同步接口会返回int[]
	 */
	public static int[] parseIntArray(SDKResponse response) {
		if (response == null) {
			return null;
		}
		RespIntArrayResult result = parseResult(response, RespIntArrayResult.class);
		return result == null ? null : result.result;
	}

	/**
	 * 同步接口会返回int
	 */
	public static int parseInt(SDKResponse response) {
		if (response == null) {
			return -1;
		}
		RespIntegerResult result = parseResult(response, RespIntegerResult.class);

		// As in parseFloat, a failed status returns the default instance's field value, not -1.
		return result == null ? -1 : result.result;
	}

	public static <T> T parseResult(SDKResponse response, Class<T> clazz) {
		// 传参错误
		if (response == null) {
			return createInstance(clazz);
		}
		// 返回失败，打印status，返回默认实例
		if (response.getStatus() != SDKResponse.Status.SUCCESS) {
			LogUtils.logError(TAG, "Response error! [ " + response.getStatus() + " ]");
			return createInstance(clazz);
		}
		// Fields absent from the params JSON keep the values the class's constructor gives them.
		T result = JSON.parseObject(response.getParamsJson(), clazz);
		return result == null ? createInstance(clazz) : result;
	}

	public static <T> T parseJson(String json, Class<T> clazz) {
		T result = null;
		// TextUtils.isEmpty treats both null and "" as empty, so either returns null without
		// calling the parser.
		if (TextUtils.isEmpty(json)) {
			return result;
		}
		result = JSON.parseObject(json, clazz);
		return result;
	}

	public static <T> T convertJsonObject(Object object, Class<T> clazz) {
		T info = null;
		// Only a fastjson JSONObject is converted; null, a String holding JSON, or any other type
		// gives null.
		if (object != null && object instanceof JSONObject) {
			info = ((JSONObject) object).toJavaObject(clazz);
		}
		return info;
	}

	/**
	 * 同步接口会返回String
	 */
	public static String parseString(SDKResponse response) {
		if (response == null) {
			return null;
		}
		RespStringResult result = parseResult(response, RespStringResult.class);
		return result == null ? null : result.getResult();
	}

	/**
	 * 将对象转化为Json字符串
	 */
	public static String toJson(Object object) {
		return JSON.toJSONString(object);
	}

	/**
	 * 获取类的名字， 包名+类名
	 */
	public static String getClassName(SDKParsable bean) {
		// bean must be non-null; the result is the runtime class's binary name, so a nested class
		// appears as Outer$Inner.
		return bean.getClass().getName();
	}

	/**
	 * 将对象转化为Json字符串
	 */
	public static String toJsonString(Object object) {
		// Behaves the same as toJson, since both delegate to JSON.toJSONString.
		return JSON.toJSONString(object);
	}
}
