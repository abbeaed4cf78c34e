/*
 * Parses a tile map XML file with SAX into the map field of a TileMapHandler and returns that
 * result.
 */
package com.velritix.basiccore.graphics.sprite;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class TileMap {

	public static TileMapData load(String filename) {
        try {
            final SAXParserFactory spf = SAXParserFactory.newInstance();
            final SAXParser sp = spf.newSAXParser();
            final XMLReader xr = sp.getXMLReader();
            // Map files never need external entities
            try {
                // Setting these features may throw on parsers that lack them; the throw is ignored
                // and parsing goes on.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            TileMapHandler saxHandler = new TileMapHandler();
            xr.setContentHandler(saxHandler);
            xr.parse(new InputSource(new BufferedInputStream(new FileInputStream(filename))));
            return saxHandler.map;
        } catch (ParserConfigurationException pe) {
            Log.e("SAX XML", "sax parse error", pe);
        } catch (SAXException se) {
            Log.e("SAX XML", "sax error", se);
        } catch (IOException ioe) {
            Log.e("SAX XML", "sax parse io error", ioe);
        }
        // Any parser setup, SAX or I/O error is logged and yields null, so callers must handle a
        // null map.
        return null;
    }
	
}
