// Stand-in for the Socialize SDK: only the members this app calls.
package com.socialize;

import com.socialize.config.SocializeConfig;

public final class ConfigUtils {
	private static final SocializeConfig preInit = new SocializeConfig();

	public static SocializeConfig getPreInitConfig() {
		return preInit;
	}
}
