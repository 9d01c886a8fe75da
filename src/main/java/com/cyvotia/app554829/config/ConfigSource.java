/*
 * Turns a JSON config into an AppConfig, while subclasses decide only where the bytes come from.
 * loadConfig opens the stream, parses it, copies required and optional fields into the config, and
 * hands the stream and whatever JSON was parsed to closeStream in a finally block. Missing or
 * malformed required sections make the load throw: application, configuration, build, modules, the
 * numeric pk and every header color. Optional fields are read inside their own try blocks, so a
 * JSONException there leaves the default in place. Modules that fail to parse are skipped one at a
 * time.
 */
package com.cyvotia.app554829.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.util.JsonUtil;
import com.cyvotia.app554829.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigSource {

    /**
     * Does nothing here. CachedConfigSource overrides it and needs it to run before loadConfig so
     * that its paths are built.
     */
    public void onAttach(Context context) {
    }

    public abstract InputStream openStream(Context context) throws IOException;

    public abstract void closeStream(Context context, InputStream stream, JSONObject json) throws IOException;

    public final AppConfig loadConfig(Context context) throws IOException, JSONException {
        JSONObject json = null;
        AppConfig config = new AppConfig();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This runs before the try block, so if it throws, no stream is opened and closeStream is
        // not called.
        config.setDeviceId(telephonyManager.getDeviceId());

	    InputStream in = null;
	    try {
		    in = openStream(context);
		    // json is set as soon as parsing succeeds, so closeStream receives the parsed object
		    // even if a later required key is missing. It stays null if opening or parsing throws.
		    json = JsonUtil.parseJson(in);
		    // Parse application config
		    JSONObject application = json.getJSONObject("application");

		    // Read the json into a config object
		    config.setCyvotiaHost(JsonUtil.getStringOrEmpty(json, "cyvotia_host").trim());
		    // pk is required and must be an integer string once trimmed, so " 42 " gives 42. A
		    // non-numeric value throws NumberFormatException and aborts the load.
		    config.setAppPk(Integer.parseInt(JsonUtil.getStringOrEmpty(application, "pk").trim()));
		    config.setDisplayName(JsonUtil.getStringOrEmpty(application, "display_name").trim());
		    config.setVersionNo(JsonUtil.getStringOrEmpty(application, "version_no").trim());
		    config.setUser(JsonUtil.getStringOrEmpty(application, "user").trim());

		    // An absent or JSON-null flag means false, which overrides AppConfig's default of
		    // true.
		    boolean socialEnabled = (application.has("socialize_enabled") && !application.isNull("socialize_enabled") ?
		            application.getBoolean("socialize_enabled") : false);

		    config.setSocialEnabled(socialEnabled);
		    config.setSocialConsumerKey(getOptionalString(application, "socialize_consumer_key"));
		    config.setSocialConsumerSecret(getOptionalString(application, "socialize_consumer_secret"));

		    // Scans every auth entry, but only entries whose company field parses to 1 set the
		    // company key; when several do, the last one wins. A non-numeric company value throws
		    // NumberFormatException and aborts the whole load.
		    if (json.has("third_party_auths") && !json.isNull("third_party_auths")) {
		        JSONArray auths = json.getJSONArray("third_party_auths");
		        if (auths.length() > 0) {
		            for (int i = 0; i < auths.length(); i++) {
		                JSONObject auth = auths.getJSONObject(i);
		                if (auth.has("fields") && !auth.isNull("fields")) {
		                    JSONObject fields = auth.getJSONObject("fields");
		                    if (fields.has("company") && !fields.isNull("company")) {
		                        String companyStr = JsonUtil.getStringOrEmpty(fields, "company").trim();
		                        if (companyStr.length() > 0) {
		                            int company = Integer.parseInt(companyStr);
		                            switch (company) {
		                                case 1:
		                                    config.setCompanyKey(getOptionalString(fields, "key"));
		                                    break;
		                            }
		                        }
		                    }
		                }
		            }
		        }
		    }

		    // Parse configuration config
		    JSONObject configuration = json.getJSONObject("configuration");
		    config.setHeaderStyle(parseHeaderStyle(configuration));

		    // splash_url and share_url share one try block, so a JSONException on splash_url also
		    // skips share_url.
		    try {
		        config.setSplashUrl(JsonUtil.getStringOrEmpty(application, "splash_url"));
		        config.shareUrl = JsonUtil.getStringOrEmpty(application, "share_url");
		    } catch (JSONException e) {
		        // Optional, ignore if missing
		    }

		    try {
		        config.setAdTag(JsonUtil.getStringOrEmpty(configuration, "ad_tag"));
		    } catch (JSONException e) {
		        // Optional, ignore if missing
		    }

		    try {
		        config.setAdType(JsonUtil.getStringOrEmpty(configuration, "ad_type"));
		    } catch (JSONException e) {
		        // Optional, ignore if missing
		    }

		    try {
		        config.setAdUponDisplayType(JsonUtil.getStringOrEmpty(application, "adupon_display_type"));
		    } catch (JSONException e) {
		        // Optional, ignore if missing
		    }

		    // Login stuff
		    try {
		        // getBoolean throws for a missing key or a value it cannot read as a boolean, and
		        // loginEnabled then stays false.
		        config.setLoginEnabled(configuration.getBoolean("login"));
		    } catch (JSONException e) {
		        // Optional, ignore if missing
		    }
		    try {
		        config.setLoginUrl(JsonUtil.getStringOrEmpty(configuration, "login_url"));
		    } catch (JSONException e) {
		        // Optional, ignore if missing
		    }
		    try {
		        config.setAllowUntrustedSslCertificates(application.getBoolean("allow_untrusted_ssl_certificates"));
		    } catch (JSONException e) {
		        // Optional, ignore if missing
		    }

		    try {
		        config.setUrbanAirshipAppKey(JsonUtil.getStringOrEmpty(application, "urbanairship_app_key"));
		    } catch (JSONException e) {
		        // Optional, ignore if missing
		    }
		    try {
		        config.setUrbanAirshipAppSecret(JsonUtil.getStringOrEmpty(application, "urbanairship_app_secret"));
		    } catch (JSONException e) {
		        // Optional, ignore if missing
		    }

		    // Parse the build version
		    JSONObject build = json.getJSONObject("build");
		    // build.pk is required; getString throws when it is missing.
		    config.setBuildPk(build.getString("pk").trim());

		    Map modules = parseModules(json);
		    config.setModules(modules);
		    // The default module is the value stored under the first URL inserted. If a later
		    // module repeats that URL, it replaces the value but keeps the first position. With no
		    // modules parsed, the default stays null.
		    if (modules.size() > 0) {
		        config.setDefaultModule((ModuleInfo) modules.values().iterator().next());
		    }
	    } finally {
		    // Runs on success and failure alike; CachedConfigSource uses the json argument to
		    // decide whether to write its cache.
		    closeStream(context, in, json);
	    }
        return config;
    }

    private static String getOptionalString(JSONObject json, String key) throws JSONException {
        // Unlike getOptionalStringValue, this maps both a missing key and a JSON null to null.
        return (json.has(key) && !json.isNull(key) ? json.getString(key) : null);
    }

    /**
     * All fifteen color components are required, and a missing or non-numeric one throws and
     * aborts loadConfig. Color.rgb expects each component in the range 0 to 255.
     */
    private static HeaderStyle parseHeaderStyle(JSONObject configuration) throws JSONException {
        HeaderStyle headerStyle = new HeaderStyle();

        int headerBgRed = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_bg_red").trim());
        int headerBgGreen = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_bg_green").trim());
        int headerBgBlue = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_bg_blue").trim());
        headerStyle.setHeaderBackgroundColor(Color.rgb(headerBgRed, headerBgGreen, headerBgBlue));

        int headTitleBgRed = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_title_bg_red").trim());
        int headTitleBgGreen = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_title_bg_green").trim());
        int headTitleBgBlue = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_title_bg_blue").trim());
        headerStyle.setHeaderTitleBackgroundColor(Color.rgb(headTitleBgRed, headTitleBgGreen, headTitleBgBlue));

        int sectionHeaderBgRed = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "section_header_bg_red").trim());
        int sectionHeaderBgGreen = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "section_header_bg_green").trim());
        int sectionHeaderBgBlue = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "section_header_bg_blue").trim());
        headerStyle.setSectionHeaderBackgroundColor(Color.rgb(sectionHeaderBgRed, sectionHeaderBgGreen, sectionHeaderBgBlue));

        int rowDescriptionRed = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "row_desc_red").trim());
        int rowDescriptionGreen = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "row_desc_green").trim());
        int rowDescriptionBlue = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "row_desc_blue").trim());
        headerStyle.setRowDescriptionColor(Color.rgb(rowDescriptionRed, rowDescriptionGreen, rowDescriptionBlue));

        int rowTitleRed = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "row_title_red").trim());
        int rowTitleGreen = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "row_title_green").trim());
        int rowTitleBlue = Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "row_title_blue").trim());
        headerStyle.setRowTitleColor(Color.rgb(rowTitleRed, rowTitleGreen, rowTitleBlue));
        // Only the row title color also gets a CSS-style string; components 12, 34 and 56 give
        // "rgb(12,34,56)".
        headerStyle.setColorString("rgb(" + rowTitleRed + "," + rowTitleGreen + "," + rowTitleBlue + ")");

        String headerImage = null;
        try {
            headerImage = JsonUtil.getStringOrEmpty(configuration, "header_image");
        } catch (JSONException e) {
            // Optional, ignore if missing
        }

        boolean hasHeaderImage = false;
        // The image path is stored only when StringUtil.isNullish rejects it; otherwise
        // hasHeaderImage stays false.
        if (!StringUtil.isNullish(headerImage)) {
            headerStyle.setHeaderImage(headerImage);
            hasHeaderImage = true;
        }
        headerStyle.setHasHeaderImage(hasHeaderImage);

        return headerStyle;
    }

    /**
     * Parses the modules from the JSON.  Ignores malformed modules and logs to ErrorLogger.
     */
    private static Map parseModules(JSONObject json) throws JSONException {
        // The modules array itself is required, and its absence throws out of loadConfig. An error
        // inside a single entry only skips that entry.
        JSONArray modules = json.getJSONArray("modules");
        int moduleCount = modules.length();
        Map moduleMap = new LinkedHashMap();

        for (int i = 0; i < moduleCount; i++) {
            try {
                JSONObject moduleJson = modules.getJSONObject(i);
                JSONObject fields = moduleJson.getJSONObject("fields");

                String name = getOptionalStringValue(fields, "name");
                String url = getOptionalStringValue(fields, "url");
                String type = getOptionalStringValue(fields, "type");
                String cssSnippet = getOptionalStringValue(fields, "css_snippet");
                String jsSnippet = getOptionalStringValue(fields, "js_snippet");

                // The icon is the last path segment, so "icons/app/home.png" gives "home.png", and
                // "/" splits into an empty array that leaves iconStr null. A missing icon key
                // yields null here, whose toString throws, so the catch skips that module.
                String[] iconDirs = getOptionalStringValue(fields, "icon").toString().split("/");
                String iconStr = null;
                if (iconDirs.length > 0) {
                    String lastDir = iconDirs[iconDirs.length - 1];
                    iconStr  = lastDir.substring(0, lastDir.length());
                }

                ModuleInfo module = new ModuleInfo();
                module.setIcon(iconStr);
                module.setUrl(url);
                module.setName(name);
                module.setType(type);
                module.setCssSnippet(cssSnippet);
                module.setJsSnippet(jsSnippet);

                // Keyed by URL, so two modules with the same URL leave only the later one, in the
                // first one's position. A missing URL becomes the null key.
                moduleMap.put(url, module);
            } catch (Exception e) {
                // Skip this module
                ErrorLogger.logException(e);
            }
        }

        return moduleMap;
    }

    /**
     * Get Json value for key as a string, null if the object is null or the key doesn't exist
     */
    private static String getOptionalStringValue(JSONObject json, String key) {
        if (json != null) {
            try {
                // get throws for a missing key. An explicit JSON null comes back as
                // JSONObject.NULL, whose toString is "null", so that text is returned rather than
                // null.
                Object value = json.get(key);
                if (value != null) {
                    return value.toString();
                }
            } catch (JSONException e) {
                // Missing key
            }
        }
        return null;
    }
}
