package com.cyvotia.app554829.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil
{
	public static final JSONObject parseJson(InputStream stream) throws IOException, JSONException
	{
		// The stream is read as UTF-8. A null stream yields "", which JSONObject rejects with a
		// JSONException.
		String json = StreamUtil.readToString(stream, "UTF-8");
		JSONObject object = new JSONObject(json);

		return object;
	}

	/**
	 * Returns the string value for the given key, or "" if the key doesn't exist or is null.
	 */
	public static String getStringOrEmpty(JSONObject json, String keyname) throws JSONException {
		if (json.has(keyname) && !json.isNull(keyname)) {
			return json.getString(keyname);
		}
		return "";
	}

}
