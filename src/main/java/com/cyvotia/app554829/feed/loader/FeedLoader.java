/*
 * ResponseLoader that turns a downloaded stream into a Feed. createStatus supplies a
 * FeedLoadResult, which parseStream then fills.
 */
package com.cyvotia.app554829.feed.loader;

import com.cyvotia.app554829.download.Downloader;
import com.cyvotia.app554829.feed.FeedParser;
import com.cyvotia.app554829.loader.ResponseLoader;
import com.cyvotia.app554829.loader.StatusHolder;
import com.cyvotia.app554829.loader.TextSource;

import java.io.InputStream;

public abstract class FeedLoader extends ResponseLoader {
   private FeedParser parser;
   
   @Override
   public final void parseStream(StatusHolder result, TextSource source, InputStream stream)
		   throws org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
	   // The cast depends on result coming from createStatus.
	   FeedLoadResult res = (FeedLoadResult) result;
	   // The source text is passed as the parser's first argument, the same slot CacheFeedRef
	   // fills with the feed URL.
	   res.setFeed(parser.parse(source.getText(), stream));
	   // Set only after parsing returns; if the parser throws, the exception propagates and the
	   // status is left as it was.
	   res.setStatus(16777217);
   }
   
   @Override
   public final StatusHolder createStatus() {
	   return new FeedLoadResult();
   }
   
   public FeedLoader(FeedParser parser, Downloader downloader) {
	   super(downloader);
	   this.parser = parser;
   }
   
   public final FeedParser getParser() {
	   return this.parser;
   }
}
