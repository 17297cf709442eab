/*
 * Same singleton SharedPreferences wrapper as the config package's ConfigUtil, but without a
 * remove method. Each class holds its own static instance, so the two can point at different
 * files. The first getInstance call fixes the file, and every put is applied through the single
 * shared Editor.
 */
package com.oblerio.yugecse.util.generic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 描述：SharedPreferences存取工具类
 *
 */
public class ConfigUtil {
	
	private static ConfigUtil configUtils;
	private SharedPreferences config;
	private SharedPreferences.Editor editor;

	/**
	 * Once the instance exists, the context and fileName arguments are ignored.
	 */
	public static ConfigUtil getInstance(Context context, String fileName) {
		if (configUtils == null) {
			configUtils =  new ConfigUtil(context, fileName);
		}
		return configUtils;
	}

	private ConfigUtil(Context context, String fileName) {
		config = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = config.edit();
	}

	/**
	 * 功能描述：存数据到SharedPreferences中
	 */
	public void put(String key, Object object) {
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else {
			// Values other than Integer, Long, Boolean or Float must be String, or this cast
			// throws ClassCastException.
			editor.putString(key, (String) object);
		}
		try {
			// If apply throws, the pending edits are written with commit instead.
			editor.apply();
		} catch (Exception e) {
            e.printStackTrace();
            editor.commit();
		}
	}

	/**
	 * 功能描述：通过key获取对应的数据
	 */
	public Object get(String key, Object defaultObject) {
		if (defaultObject instanceof Integer) {
			return config.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Long) {
			return config.getLong(key, (Long) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return config.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return config.getFloat(key, (Float) defaultObject);
		} else {
			// The default's type picks the getter, e.g. get("k", false) reads a boolean; a null
			// default reads a String.
			return config.getString(key, (String) defaultObject);
		}
	}

	/**
	 * 功能描述：是否存在相应的key值
	 */
	public boolean contains(String key) {
		// The double negation returns config.contains unchanged.
		return !(!config.contains(key));
	}

    public void clear(){
        // Removes every key in the file, including those not written through this class.
        editor.clear();
        editor.apply();
    }
	/**
	 * 功能描述：返回所有保存的值
	 */
	public Map<String, ?> getAll() {
		return config.getAll();
	}
}
