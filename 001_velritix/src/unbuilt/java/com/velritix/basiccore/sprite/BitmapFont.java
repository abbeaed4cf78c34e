/*
 * Declares a Sprite subclass holding only fields; its constructor passes four zeros to Sprite, and
 * cellWidth 100 and cellHeight 15 are static, shared by all instances.
 */
package com.velritix.basiccore.sprite;

public final class BitmapFont extends Sprite {
    public static int cellWidth = 100;
    public static int cellHeight = 15;
    BlendMode origin;
    boolean dirty;
    TintedSprite[] charWidths;
    Placeholder[] sprites;
    TilesetUvBuffer timer;
    float angle;
    float scaleY2;
    float scaleX2;
    int frameIndex; boolean active;
    int loopCount;
    int frameCount;
    Tileset anchor;
    int priority;
    protected BitmapFont() {
        super(0f, 0f, (float) 0.0, (float) 0.0);
    }    

}
