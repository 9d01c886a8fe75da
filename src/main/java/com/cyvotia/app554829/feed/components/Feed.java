/*
 * ORMLite row for one fetched feed, plus its parsed entries held in memory. FeedParser fills url,
 * title, baseUrl and the entries list, and lookups by position or by url read that list.
 */
package com.cyvotia.app554829.feed.components;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A feed row; url is the requested feed URL. The entries list is not stored.
 */
public class Feed {
    /**
     * Null until ORMLite inserts the row and assigns the id.
     */
    @DatabaseField(generatedId=true)
	private Integer id;
    @DatabaseField
	private String url;
    @DatabaseField
	private String title;
    @DatabaseField
	private String baseUrl;
    @DatabaseField
	private Date lastUpdated;
	private List<Entity> entries = new ArrayList<Entity>();

	public Feed() {}

	public final Integer getId() { return id; }
	public final String getUrl() { return url; }
	public final void setUrl(String url) { this.url = url; }
	public final String getTitle() { return title; }
	public final void setTitle(String title) { this.title = title; }
	public final String getBaseUrl() { return baseUrl; }
	public final void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
	public final void setLastUpdated(Date lastUpdated) { this.lastUpdated = lastUpdated; }
	public final List<Entity> getEntries() { return entries; }
	public final void setEntries(List<Entity> entries) { this.entries = entries; }

	public final Entity get(int position) {
		return entries.get(position);
	}

	/**
	 * A linear scan that returns the first entry whose url equals the argument, or null. Every
	 * entry needs a non-null url, which FeedParser ensures for the entries it adds.
	 */
	public final Entity findByUrl(String url) {
		for (Entity e : entries) {
			if (e.getUrl().equals(url)) {
				return e;
			}
		}
		return null;
	}
}
