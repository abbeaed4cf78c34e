/*
 * Parses an XML tile map file with a SAX reader and returns the TileMap that a TiledMapHandler
 * builds from the parse callbacks. External entities resolve to empty input. A parser
 * configuration failure, a SAX failure or an I/O failure is logged and gives null, so callers must
 * check the result for null.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BackgroundLoader
{

	public static TileMap load(String fileName)
	{
		try
		{
			TiledMapHandler handler = null;
			// create a XMLReader from SAXParser
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// external entities resolve to empty input
			xr.setEntityResolver(new EntityResolver()
			{
				@Override
				public InputSource resolveEntity(String publicId, String systemId)
				{
					// An empty source makes every external entity or DTD reference read as
					// nothing, so no referenced location is opened.
					return new InputSource(new StringReader(""));
				}
			});
			// create a SAXXMLHandler
			handler = new TiledMapHandler();
			// store handler in XMLReader
			xr.setContentHandler(handler);
			// the process starts
			FileInputStream fis = new FileInputStream(fileName);
			BufferedInputStream bis = new BufferedInputStream(fis);
			InputSource is = new InputSource(bis);
			// parse drives the handler callbacks synchronously, so the map is complete when this
			// call returns.
			xr.parse(is);
			// get the 'TileMap'
			return handler.getMap();

		}
		catch (ParserConfigurationException ex)
		{
			Log.e("SAX XML", "sax parse error", ex);
			return null;
		}
		catch (SAXException ex)
		{
			Log.e("SAX XML", "sax error", ex);
			return null;
		}
		catch (IOException ex)
		{
			Log.e("SAX XML", "sax parse io error", ex);
			return null;
		}
	}

}
