/*
 * Converts a string to a JSONObject, giving null instead of an exception when parsing fails.
 */
package com.bralabex.SignalA.Transport.Longpolling;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {
	public static JSONObject ToJSONObject(String stringValue){
		JSONObject jsonResult = null;
		// Null and empty strings skip parsing and also return null.
		if(!TextUtils.isEmpty(stringValue)){	
			try{
				jsonResult = new JSONObject(stringValue);
			}catch(JSONException ignore){
				// invalid JSON yields null
			}
		}
		return jsonResult;
	}
}
