/*
 * Loads a tile map from an XML file on disk. It parses the file with SAX into a TileMapHandler and
 * returns the TileMapData that the handler built. Configuration, parse and read errors are logged
 * and give null instead of throwing.
 */
package com.velritix.basiccore.graphics.sprite;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TileMap
{
	static public TileMapData load(String filePath) {
		TileMapData tilemap = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		try {
			sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Turns off external entity resolution before any input reaches the reader.
			disableExternalEntities(xr);
			TileMapHandler handler = new TileMapHandler();

			xr.setContentHandler(handler);
			InputStream is = new BufferedInputStream(new FileInputStream(filePath));
			xr.parse(new InputSource(is));
			// Runs only when parsing finished without an exception, so a partly parsed map is
			// never returned.
			tilemap = handler.getTileMap();
		}
		catch (ParserConfigurationException e) {
			Log.e("SAX XML", "sax parse error", e);
		}
		catch (SAXException e) {
			Log.e("SAX XML", "sax error", e);
		}
		catch (IOException e) {
			Log.e("SAX XML", "sax parse io error", e);
		}
		return tilemap;
	}

	// keeps the parser from resolving external entities
	private static void disableExternalEntities(XMLReader xr) {
		// If the parser rejects these features it throws, and parsing then goes on with the
		// parser's defaults.
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (SAXException e) {
			// the parser does not support these features
		}
	}


}
