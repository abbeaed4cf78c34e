/*
 * Tiles one texture across the whole screen as a grid that can be rotated, scrolled and spaced
 * out. The constructor reads the screen size once and works out its diagonal. Each draw call sizes
 * the grid from that diagonal so that a rotated grid still covers the screen. It uses the sprite
 * position modulo the cell size so that scrolling wraps. It places the grid around the screen
 * centre. Every cell then reuses the same texture coordinates but gets fresh vertices, and has its
 * own rotation about the anchor.
 */
package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.TextModifier;
import com.velritix.basiccore.sprite.TilesetAtlas;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GradientBackground extends Sprite {
  private TextModifier texture;
  private TilesetAtlas buffer;
  private float screenWidth2;
  private float screenHeight3;

  private float offsetX2 = 0;
  private float offsetY2 = 0;

  private float spacingX = 0;
  private float spacingY = 0;

  private float diagonal2;
  private double gridRadius;
  private double angle2;
  private double startAngle2;
  private int rowCount2;
  private int colCount2;
  private float originX;
  private float originY;
  private float startX2;
  private float startY2;

  private float cellWidth2;
  private float cellHeight2;
  private float rotation2;
  private float pivotX2;
  private float pivotY2;

  /**
   * amountX and amountY shift where the grid starts, and amountWidth and amountHeight add gaps
   * between cells.
   */
  public GradientBackground(TextModifier image, float amountX, float amountY, float amountWidth, float amountHeight) {
    this(image);
    offsetX2 = amountX;
    offsetY2 = amountY;
    spacingX = amountWidth;
    spacingY = amountHeight;
  }

  /**
   * The anchor sits at the centre of the image, and draw uses it as the pivot for each cell's
   * rotation.
   */
  public GradientBackground(TextModifier image) {
    texture = image;
    buffer = new TilesetAtlas(texture);
    screenWidth2 = BitmapFont2.getScreenWidth();
    screenHeight3 = BitmapFont2.getScreenHeight();
    diagonal2 = (float) Math.sqrt(screenWidth2 * screenWidth2 + screenHeight3 * screenHeight3);
    setAnchor(0.5f * getWidth2(), 0.5f * getHeight());
  }

  @Override
  public int getType() {
    
    return 4;
  }

  @Override
  public float getBaseWidth() {
    if (texture == null) {
      
      return 0;
    }
    
    return texture.getWidth();
  }

  @Override
  public float getBaseHeight() {
    if (texture == null) {
      
      return 0;
    }
    
    return texture.getHeight();
  }

  @Override
  public void getWidth() {
  }

  @Override
  public void draw(GL10 gl10, float elapsedMillis, int part) {
    super.draw(gl10, elapsedMillis, part);

    // Only part 0 draws, so a group that passes other part numbers gets nothing from this sprite.
    if ((part != 0) || !isEnabled() || (texture == null)) {
      
      return;
    }

    rotation2 = getRotation();

    // The cell step is one unit less than the image size plus spacing, so with zero spacing
    // neighbouring quads overlap by one unit.
    cellWidth2 = getWidth2() + spacingX - 1;
    cellHeight2 = getHeight() + spacingY - 1;
    pivotX2 = getScaledAnchorX();
    pivotY2 = getScaledAnchorY();
    // ceil[diagonal / cellHeight + 2]
    rowCount2 = (int) Math.ceil((diagonal2/cellHeight2) + 2);
    // ceil[diagonal / cellWidth + 2]
    colCount2 = (int) Math.ceil((diagonal2/cellWidth2) + 2);

    // The counts above cover the diagonal plus two extra cells, so a rotated grid fills the
    // corners. On an 800x480 screen the diagonal is about 933, and 64-unit cells give ceil(14.6 +
    // 2) = 17 rows. The origin wraps position into one cell so the pattern repeats as it scrolls.
    originX = BitmapFont2.mod(getX(), cellWidth2);
    originY = BitmapFont2.mod(getWorldX(), cellHeight2);

    // radius=sqrt[originX^2+originY^2] startAngle=angle[<0,0>, <originX, originY>]+rotation
    gridRadius = (float) Math.sqrt((originX * originX) + (originY * originY));
    // rotation2 is in degrees for glRotatef, and the trigonometry below needs radians.
    angle2 = Math.toRadians(rotation2);
    startAngle2 = angle2 + BitmapFont2.angleRad(0, 0, originX, originY);

    // center the grid on the screen
    startX2 = (0.5f * BitmapFont2.getScreenWidth()) - pivotX2 + offsetX2;
    startY2 = (0.5f * BitmapFont2.getScreenHeight()) - pivotY2 + offsetY2;

    // move the start up-left by half of the grid
    startX2 = (float) (startX2 + (float) Math.cos(angle2 - Math.PI) * (cellWidth2 * Math.ceil(0.5f * colCount2)));
    // Moves the start back along the rotated x axis by half the columns, rounded up, in cell
    // widths.
    startY2 = (float) (startY2 + (float) Math.sin(angle2 - Math.PI) * (cellWidth2 * Math.ceil(0.5f * colCount2)));

    // Moves the start back along the rotated y axis by half the rows. With 17 rows that is
    // ceil(8.5) = 9 cell heights.
    startX2 = (float) (startX2 + (float) Math.cos(angle2 - (Math.PI/2)) * (cellHeight2 * Math.ceil(0.5f * rowCount2)));
    startY2 = (float) (startY2 + (float) Math.sin(angle2 - (Math.PI/2)) * (cellHeight2 * Math.ceil(0.5f * rowCount2)));

    // The texture and its coordinates are set once before the loops, because every cell shows the
    // same full image.
    texture.bind(gl10);

    gl10.glColor4f(getRed(), getGreen(), getBlue(), getAlpha());
    gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer.getTexCoords());

    // fill the entire screen
    for (int rowIndex = 0; rowIndex < rowCount2; ++rowIndex) {
      // rowX0 = startX + radius*cos[startAngle]
      originX = startX2 + (float) (gridRadius * Math.cos(startAngle2));
      // rowY0 = startY + radius*sin[startAngle]
      originY = startY2 + (float) (gridRadius * Math.sin(startAngle2));

      // rowXi = rowX0 + i*cellHeight*cos[angle+90]
      originX += (float) (Math.cos(angle2 + (Math.PI/2)) * cellHeight2 * rowIndex);
      // rowYi = rowY0 + i*cellHeight*sin[angle+90]
      originY += (float) (Math.sin(angle2 + (Math.PI/2)) * cellHeight2 * rowIndex);

      for (int colIndex = 0; colIndex < colCount2; ++colIndex) {
        // This overwrites the sprite's single vertex buffer, so it must run before glVertexPointer
        // and the draw call for this cell.
        fillVertices(originX, originY);

        // Resetting the matrix keeps the previous cell's rotation from adding up.
        gl10.glLoadIdentity();
        gl10.glVertexPointer(2, GL10.GL_FLOAT, 0, getOffsetX());

        if (rotation2 != 0) {
          // rotate the cell around its anchor
          gl10.glTranslatef(originX + pivotX2, originY + pivotY2, 0);
          gl10.glRotatef(rotation2, 0, 0, 1);
          gl10.glTranslatef(-(originX + pivotX2), -(originY + pivotY2), 0);
        }

        // draw the triangle-strip
        gl10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        // Steps to the next column along the rotated x axis.
        originX += (float) Math.cos(angle2) * cellWidth2;
        originY += (float) Math.sin(angle2) * cellWidth2;
      }
    }
  }

  /**
   * Writes the four corners in triangle-strip order at the unscaled image size. It rewinds to 0 so
   * that OpenGL reads from the start.
   */
  private void fillVertices(float offsetX, float offsetY) {
    final ByteBuffer offset = getOffsetX();

    offset.position(0);
    // top-left
    offset.putFloat(offsetX);
    offset.putFloat(offsetY);
    // top-right
    offset.putFloat(offsetX + getWidth2());
    offset.putFloat(offsetY);
    // bottom-left
    offset.putFloat(offsetX);
    offset.putFloat(offsetY + getHeight());
    // bottom-right
    offset.putFloat(offsetX + getWidth2());
    offset.putFloat(offsetY + getHeight());
    offset.position(0);
  }
}
