/*
 * Plain holder for one parsed module entry: its name, icon file name, URL, type, and optional CSS
 * and JS snippets. ConfigSource.parseModules fills it field by field.
 */
package com.cyvotia.app554829.config;

public final class ModuleInfo {

    private String name;
    private String icon;
    /**
     * The URL is also the module's key in AppConfig's module map, so two modules with the same URL
     * cannot both be kept.
     */
    private String url;
    private String type;
    private String cssSnippet;
    private String jsSnippet;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCssSnippet() {
        return cssSnippet;
    }

    public void setCssSnippet(String cssSnippet) {
        this.cssSnippet = cssSnippet;
    }

    public String getJsSnippet() {
        return jsSnippet;
    }

    public void setJsSnippet(String jsSnippet) {
        this.jsSnippet = jsSnippet;
    }
}
