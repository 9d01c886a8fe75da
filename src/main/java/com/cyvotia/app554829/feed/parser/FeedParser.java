/*
 * Turns a feed document into a Feed with its entries. parse builds a namespace-aware DOM and takes
 * the feed title and link from the channel, or from the Atom root. It then converts every item or
 * entry found anywhere under the root through entry. Lookups go through elems and text, which
 * match on local names only, so prefixed elements such as content:encoded or dc:creator are found
 * without naming namespaces.
 */
package com.cyvotia.app554829.feed.parser;

import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.util.DateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DOM parser for RSS 2.0, RSS 1.0 (RDF) and Atom. Elements are matched by local name.
 */
public class FeedParser extends com.cyvotia.app554829.feed.FeedParser {
    /**
     * Captures the src value of the first img tag, in either quote style and ignoring case, so
     * <IMG alt="x" src='p.png'> gives p.png.
     */
    private static final Pattern IMG = Pattern.compile("<img[^>]+src=[\"']([^\"']+)", Pattern.CASE_INSENSITIVE);

    @Override
    public Feed parse(String feedUrl, InputStream inputStream) throws SAXException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getLocalName returns null for elements, and every name
        // match below would fail.
        factory.setNamespaceAware(true);
        Element root;
        try {
            root = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();
        } catch (IOException e) {
            throw new SAXException(e);
        }
        boolean atom = "feed".equals(root.getLocalName());
        List<Element> channels = elems(root, false, "channel");
        Element channel = channels.isEmpty() ? root : channels.get(0);

        Feed feed = new Feed();
        feed.setUrl(feedUrl);
        feed.setTitle(text(channel, false, "title"));
        feed.setBaseUrl(link(channel));
        Set<String> seen = new HashSet<String>();
        // Searched deep from the root because RSS 1.0 places items beside the channel, not inside
        // it.
        for (Element item : elems(root, true, atom ? "entry" : "item")) {
            Entity e = entry(item, atom);
            // the url is the primary key: entries without one, or repeated, cannot be stored
            if (e.getUrl() != null && seen.add(e.getUrl())) {
                feed.getEntries().add(e);
            }
        }
        return feed;
    }

    private static Entity entry(Element item, boolean atom) {
        Entity e = new Entity();
        String link = link(item);
        String id = text(item, false, atom ? "id" : "guid");
        // RSS prefers a guid that starts with http, then the link, then any guid; Atom prefers the
        // link, then the id. For example, an RSS guid "item-7" together with a link gives the
        // link.
        e.setUrl(!atom && id != null && id.startsWith("http") ? id : link != null ? link : id);
        e.setLink(link);
        e.setTitle(text(item, false, "title"));
        String description = text(item, false, atom ? "summary" : "description");
        String content = text(item, false, atom ? "content" : "encoded");
        e.setSummary(description == null ? null : description.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        // Never null, so the IMG matcher below always receives a string.
        e.setContent(content != null ? content : description != null ? description : "");
        List<Element> authors = elems(item, false, "author");
        // Atom takes the name child of the first author; RSS tries creator before author.
        String author = atom ? (authors.isEmpty() ? null : text(authors.get(0), false, "name")) : text(item, false, "creator", "author");
        // RSS author is "mail@host (Name)"
        e.setAuthorName(author == null ? null : author.replaceFirst("^\\S+@\\S+ \\((.+)\\)$", "$1"));
        e.setPubdate(date(text(item, false, "pubDate", "date", "published", "updated")));

        // DOM getAttribute returns an empty string for a missing attribute, so url is whichever of
        // url or href exists. The name "content" also matches Atom's content element, which is
        // skipped by the empty-url check when it has neither attribute.
        for (Element m : elems(item, true, "enclosure", "content", "link")) {
            if (m.getLocalName().equals("link") && !m.getAttribute("rel").equals("enclosure")) {
                continue;
            }
            String url = m.getAttribute("url") + m.getAttribute("href");
            String type = m.getAttribute("type");
            String medium = m.getAttribute("medium");
            if (url.length() == 0) {
                continue;
            }
            // The first match of each kind wins, and one element fills at most one kind, tried in
            // the order image, audio, video.
            if (e.getImageUrl() == null && (type.startsWith("image/") || medium.equals("image"))) {
                e.setImageUrl(url);
            } else if (e.getPlayableAudioUrl() == null && (type.startsWith("audio/") || medium.equals("audio"))) {
                e.setPlayableAudioUrl(url);
            } else if (e.getPlayableVideoUrl() == null && (type.startsWith("video/") || medium.equals("video"))) {
                e.setPlayableVideoUrl(url);
            }
        }

        String thumbnail = null;
        for (Element t : elems(item, true, "thumbnail")) {
            if (thumbnail == null && t.getAttribute("url").length() > 0) {
                thumbnail = t.getAttribute("url");
            }
        }
        Matcher img = IMG.matcher(e.getContent());
        // Order: a thumbnail element's url, then the image enclosure, then the first img in the
        // content, else null.
        e.setThumbnailUrl(thumbnail != null ? thumbnail : e.getImageUrl() != null ? e.getImageUrl() : img.find() ? img.group(1) : null);

        String point = text(item, true, "point");
        if (point != null) {
            // The point text is "lat long", so "1.5 2.5" gives lat "1.5" and long "2.5", while a
            // single token leaves long null; the text is already trimmed, so there is no leading
            // empty token.
            String[] latLong = point.split("\\s+");
            e.setGeoPointLat(latLong[0]);
            e.setGeoPointLong(latLong.length > 1 ? latLong[1] : null);
        } else {
            e.setGeoPointLat(text(item, true, "lat"));
            e.setGeoPointLong(text(item, true, "long"));
        }
        return e;
    }

    /** RSS link text, else the Atom link with rel alternate (or none). */
    private static String link(Element parent) {
        String link = text(parent, false, "link");
        for (Element l : elems(parent, false, "link")) {
            String rel = l.getAttribute("rel");
            // text skips blank elements, so an empty Atom link does not block this href fallback;
            // only the first qualifying href is taken.
            if (link == null && l.getAttribute("href").length() > 0 && (rel.length() == 0 || rel.equals("alternate"))) {
                link = l.getAttribute("href");
            }
        }
        return link;
    }

    /** DateUtil gives null for ISO dates without milliseconds, so .000 is added to them. */
    private static Date date(String s) {
        // Strings under six characters, and any RuntimeException from DateUtil, give null. For
        // example, an ending "T10:20:30+02:00" becomes "T10:20:30.000+02:00", while offsets
        // without a colon pass through unchanged.
        if (s == null || s.length() < 6) {
            return null;
        }
        try {
            return DateUtil.parseDate(s.replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)(Z|[+-]\\d\\d:\\d\\d)$", "$1.000$2"));
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** First non-blank text of the child (or descendant if deep) elements with the names, in name order. */
    private static String text(Element parent, boolean deep, String... names) {
        // Name order beats document order: with the names pubDate and date, a pubDate later in the
        // item still wins over an earlier date.
        for (String name : names) {
            for (Element c : elems(parent, deep, name)) {
                String t = c.getTextContent().trim();
                if (t.length() > 0) {
                    return t;
                }
            }
        }
        return null;
    }

    private static List<Element> elems(Element parent, boolean deep, String... names) {
        List<Element> found = new ArrayList<Element>();
        // The deep list holds all descendants in document order but not the parent itself. The
        // shallow list also holds text and comment nodes, which the instanceof check drops.
        NodeList nodes = deep ? parent.getElementsByTagNameNS("*", "*") : parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && Arrays.asList(names).contains(nodes.item(i).getLocalName())) {
                found.add((Element) nodes.item(i));
            }
        }
        return found;
    }
}
