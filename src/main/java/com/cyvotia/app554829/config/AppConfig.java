/*
 * Holds the settings for one app build as read from the JSON config: branding, the module list and
 * its default entry, device and build identifiers, ad and login options, and third-party keys. The
 * class is final, so its protected setters are reachable only from within this package, where
 * ConfigSource.loadConfig fills them; other code reads the values through getters. shareUrl has no
 * setter and is assigned directly by code in the same package.
 */
package com.cyvotia.app554829.config;

import java.util.Map;

public final class AppConfig {

    private HeaderStyle headerStyle;
    private ModuleInfo defaultModule;
    private String displayName;
    /**
     * Parsed from the application object's pk string; loadConfig throws if that string is not an
     * integer.
     */
    private int appPk;
    /**
     * Starts as an empty string rather than null, so reading it before loadConfig sets it still
     * gives a non-null value.
     */
    private String buildPk = "";
    private String deviceId;
    private String cyvotiaHost;
    /**
     * Raw map from module URL to ModuleInfo. ConfigSource builds it as a LinkedHashMap, so
     * iteration follows the order of the modules array.
     */
    private Map modules;
    private String adTag;
    private String adType;

    // 3rd party auth
    private String socialConsumerKey;
    private String socialConsumerSecret;
    private String companyKey;

    // Login stuff
    private boolean loginEnabled;
    private String loginUrl;

    /**
     * Stays false when allow_untrusted_ssl_certificates is missing or unreadable as a boolean,
     * because loadConfig swallows the resulting JSONException.
     */
    private boolean allowUntrustedSslCertificates;
    private String splashUrl;
    String shareUrl;
    /**
     * Defaults to true, but loadConfig always overwrites it and sets false when the flag is absent
     * or null.
     */
    private boolean socialEnabled = true;
    private String versionNo;
    private String user;
    private String adUponDisplayType;
    private String urbanAirshipAppKey;
    private String urbanAirshipAppSecret;

    public HeaderStyle getHeaderStyle() {
        return headerStyle;
    }

    protected void setHeaderStyle(HeaderStyle headerStyle) {
        this.headerStyle = headerStyle;
    }

    public ModuleInfo getDefaultModule() {
        return defaultModule;
    }

    protected void setDefaultModule(ModuleInfo defaultModule) {
        this.defaultModule = defaultModule;
    }

    public String getDisplayName() {
        return displayName;
    }

    protected void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getAppPk() {
        return appPk;
    }

    protected void setAppPk(int appPk) {
        this.appPk = appPk;
    }

    public String getBuildPk() {
        return buildPk;
    }

    protected void setBuildPk(String buildPk) {
        this.buildPk = buildPk;
    }

    public String getDeviceId() {
        return deviceId;
    }

    protected void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCyvotiaHost() {
        return cyvotiaHost;
    }

    protected void setCyvotiaHost(String cyvotiaHost) {
        this.cyvotiaHost = cyvotiaHost;
    }

    public String getAdType() {
        return adType;
    }

    protected void setAdType(String adNetworkType) {
        this.adType = adNetworkType;
    }

    public String getAdTag() {
        return adTag;
    }

    protected void setAdTag(String adNetworkTag) {
        this.adTag = adNetworkTag;
    }

    /**
     * Returns a Boolean made by autoboxing the primitive field, so it is never null.
     */
    public Boolean isLoginEnabled() {
        return loginEnabled;
    }

    protected void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    protected void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public Boolean isAllowUntrustedSslCertificates() {
        return allowUntrustedSslCertificates;
    }

    protected void setAllowUntrustedSslCertificates(boolean allowUntrustedSslCertificates) {
        this.allowUntrustedSslCertificates = allowUntrustedSslCertificates;
    }

    public Map getModules() {
        return modules;
    }

    protected void setModules(Map modules) {
        this.modules = modules;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    protected void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    /**
     * No setter exists; ConfigSource assigns the package-private field from the application
     * object's share_url.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    public String getSocialConsumerKey() {
        return socialConsumerKey;
    }

    public void setSocialConsumerKey(String socialConsumerKey) {
        this.socialConsumerKey = socialConsumerKey;
    }

    public String getSocialConsumerSecret() {
        return socialConsumerSecret;
    }

    public void setSocialConsumerSecret(String socialConsumerSecret) {
        this.socialConsumerSecret = socialConsumerSecret;
    }

    public String getCompanyKey() {
        return companyKey;
    }

    public void setCompanyKey(String companyKey) {
        this.companyKey = companyKey;
    }

    public boolean isSocialEnabled() {
        return socialEnabled;
    }

    public void setSocialEnabled(boolean socialEnabled) {
        this.socialEnabled = socialEnabled;
    }

    /**
     * The getter's name differs from the setter, setVersionNo. It returns the trimmed version_no
     * text set by loadConfig.
     */
    public String getVersionNoValue() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAdUponDisplayType() {
        return adUponDisplayType;
    }

    protected void setAdUponDisplayType(String adUponDisplayType) {
        this.adUponDisplayType = adUponDisplayType;
    }

    public String getUrbanAirshipAppKey() {
        return urbanAirshipAppKey;
    }

    protected void setUrbanAirshipAppKey(String urbanAirshipAppKey) {
        this.urbanAirshipAppKey = urbanAirshipAppKey;
    }

    public String getUrbanAirshipAppSecret() {
        return urbanAirshipAppSecret;
    }

    protected void setUrbanAirshipAppSecret(String urbanAirshipAppSecret) {
        this.urbanAirshipAppSecret = urbanAirshipAppSecret;
    }
}
