package com.velritix.basiccore.graphics.sprite;

import android.util.Base64;

import com.velritix.basiccore.sprite.TextModifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a Tiled map (.tmx): the map size, its tilesets, tile layers (csv, xml or base64 data,
 * plain, gzip or zlib) and object groups. A tileset draws with the tileset object of the same
 * name, or else named after its image file without the extension.
 */
public class TileMapHandler extends DefaultHandler {
	private final TileMapData map = new TileMapData();
	private TileMapData.Tileset tileset = null;
	private TileMapData.MapLayer layer = null;
	private HashMap<String, String> properties = null;
	private HashMap<String, String> tileProperties = null;
	private int tileId = -1;
	private String encoding = null, compression = null;
	private final StringBuilder data = new StringBuilder();
	private boolean inData = false;
	private int tileIndex = 0;

	public TileMapData getTileMap() { return map; }

	private static int readInt(Attributes attributes, String name, int byDefault) {
		String value = attributes.getValue(name);
		if (value == null || value.length() == 0) return byDefault;
		return (int) Double.parseDouble(value);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals("map")) {
			map.orientation = attributes.getValue("orientation");
			map.columns = readInt(attributes, "width", 0);
			map.height = readInt(attributes, "height", 0);
			map.tileWidth = readInt(attributes, "tilewidth", 0);
			map.tileHeight = readInt(attributes, "tileheight", 0);
		} else if (name.equals("tileset")) {
			tileset = new TileMapData.Tileset();
			tileset.name = attributes.getValue("name");
			tileset.firstGid = readInt(attributes, "firstgid", 1);
			tileset.tileWidth = readInt(attributes, "tilewidth", map.tileWidth);
			tileset.tileHeight = readInt(attributes, "tileheight", map.tileHeight);
			tileset.tileProperties = new HashMap<String, HashMap<String, String>>();
		} else if (name.equals("image") && tileset != null) {
			tileset.imagePath = attributes.getValue("source");
			tileset.imageWidth = readInt(attributes, "width", 0);
			tileset.imageHeight = readInt(attributes, "height", 0);
		} else if (name.equals("tile") && inData) {
			// xml data: one element per tile
			setTile(readInt(attributes, "gid", 0));
		} else if (name.equals("tile") && tileset != null) {
			tileId = readInt(attributes, "id", -1);
			tileProperties = new HashMap<String, String>();
		} else if (name.equals("layer")) {
			layer = new TileMapData.MapLayer();
			layer.name = attributes.getValue("name");
			layer.width = readInt(attributes, "width", map.columns);
			layer.height = readInt(attributes, "height", map.height);
			String opacity = attributes.getValue("opacity");
			layer.opacity = opacity == null ? 1.0 : Double.parseDouble(opacity);
			layer.tiles = new int[layer.height][layer.width];
			layer.properties = new HashMap<String, String>();
		} else if (name.equals("data") && layer != null) {
			encoding = attributes.getValue("encoding");
			compression = attributes.getValue("compression");
			data.setLength(0);
			tileIndex = 0;
			inData = true;
		} else if (name.equals("objectgroup")) {
			TileMapData.ObjectGroup group = new TileMapData.ObjectGroup();
			group.name = attributes.getValue("name");
			group.type = attributes.getValue("type");
			group.color = attributes.getValue("color");
			group.x = readInt(attributes, "x", 0);
			group.y = readInt(attributes, "y", 0);
			group.height = readInt(attributes, "height", 0);
			group.drawOrder = map.objectGroups.size();
			map.objectGroups.add(group);
		} else if (name.equals("properties")) {
			properties = tileProperties != null ? tileProperties : layer != null ? layer.properties : null;
		} else if (name.equals("property") && properties != null) {
			properties.put(attributes.getValue("name"), attributes.getValue("value"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inData) data.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals("tileset") && tileset != null) {
			tileset.texture = TextModifier.find(tileset.name);
			if (tileset.texture == null && tileset.imagePath != null) {
				String file = tileset.imagePath.substring(tileset.imagePath.lastIndexOf('/') + 1);
				int dot = file.lastIndexOf('.');
				tileset.texture = TextModifier.find(dot > 0 ? file.substring(0, dot) : file);
			}
			map.tilesets.add(tileset);
			tileset = null;
		} else if (name.equals("tile") && !inData && tileProperties != null) {
			if (tileset != null && tileId >= 0) tileset.tileProperties.put(Integer.toString(tileId), tileProperties);
			tileProperties = null;
			tileId = -1;
		} else if (name.equals("properties")) {
			properties = null;
		} else if (name.equals("data") && inData) {
			inData = false;
			if ("csv".equals(encoding)) {
				for (String gid : data.toString().split(",")) {
					if (gid.trim().length() > 0) setTile((int) Long.parseLong(gid.trim()));
				}
			} else if ("base64".equals(encoding)) {
				readBase64(data.toString().trim());
			}
		} else if (name.equals("layer") && layer != null) {
			map.layers.add(layer);
			layer = null;
		}
	}

	/** Stores the global tile id of the next cell, row by row */
	private void setTile(int gid) {
		if (layer == null || layer.width == 0) return;
		int y = tileIndex / layer.width, x = tileIndex % layer.width;
		if (y < layer.height) layer.tiles[y][x] = gid;
		++tileIndex;
	}

	/** Base64 data: little-endian 32 bit ids, perhaps gzip or zlib compressed */
	private void readBase64(String text) {
		try {
			InputStream in = new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT));
			if ("gzip".equals(compression)) in = new GZIPInputStream(in);
			else if ("zlib".equals(compression)) in = new InflaterInputStream(in);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			byte[] bytes = out.toByteArray();
			for (int i = 0; i + 3 < bytes.length; i += 4) {
				setTile((bytes[i] & 0xff) | (bytes[i + 1] & 0xff) << 8 | (bytes[i + 2] & 0xff) << 16 | (bytes[i + 3] & 0xff) << 24);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Bad tile map data", e);
		}
	}
}
