// Stand-in for the Socialize SDK: only the members this app calls.
package com.socialize.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores settings in a public map, unlike the SDK.
 */
public class SocializeConfig {
	public final Map<String, String> properties = new HashMap<>();

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		properties.put("socialize.consumer.key", consumerKey);
		properties.put("socialize.consumer.secret", consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		properties.put("facebook.app.id", appId);
	}
}
