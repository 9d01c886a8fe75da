/*
 * Callback that receives a URL routed to it by LinkWebViewClient.
 */
package com.cyvotia.app554829.link;

public interface UrlHandler {

	public void handle(String url);
}
