/*
 * Data holder for one named, typed map object with a position, a size and a source string.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

class MapObject
{

	String name;
	String type;
	int x, y;
	int width, height;
	String source;

}
