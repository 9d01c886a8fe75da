package com.cyvotia.app554829.feed;

import com.cyvotia.app554829.feed.components.Feed;

import java.io.InputStream;

/**
 * Base class for feed parsers. Extending classes parse the loaded feed document
 * and return the resulting feed.
 *
 */
public abstract class FeedParser {

    /**
     * Builds a Feed from the document stream read for feedUrl.
     */
    public abstract Feed parse(String feedUrl, InputStream inputStream) throws org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException;

}
