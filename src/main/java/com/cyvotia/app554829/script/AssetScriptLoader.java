/*
 * Reads a script of SQL statements from an app asset and runs it. executeAssetScript opens the
 * asset path given at construction and parses it as XML with a namespace-aware SAX reader whose
 * content handler is a StatementParser. It then hands the parser's statements to the inherited
 * executeScripts, while subclasses supply the query, update and insert calls that reach a
 * database. Any failure while opening or parsing becomes a WrapperException, and a failure to
 * close the stream is only logged.
 */
package com.cyvotia.app554829.script;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.error.WrapperException;

public abstract class AssetScriptLoader extends ScriptExecutor
{
	private String assetPath;
	
	public AssetScriptLoader(String path)
	{
		this.assetPath = path;
	}
	
	public final int executeAssetScript(Context context) throws WrapperException
	{
		InputStream stream = null;
		StatementMap map;
		try
		{
			stream = context.getAssets().open(assetPath);
			
            StatementParser parser = new StatementParser();
            
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser parse = spf.newSAXParser();
            XMLReader xmlReader = parse.getXMLReader();
            xmlReader.setContentHandler(parser);
            
            InputSource inputSource = new InputSource(stream);
            xmlReader.parse(inputSource);
            
            map = new StatementMap();
            map.setStatements(parser.getStatements());
			
		}
		catch (Exception e)
		{
			throw new WrapperException(e);
		}
		finally
		{
			if ( stream != null )
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					ErrorLogger.logException(e);
				}
			}
		}
		
		// Reached only after a parse that did not throw and after the stream is closed; the result
		// is the count of statements that ran.
		return executeScripts(map.getStatements());
	}
}
