/*
 * Combines up to BitmapFont2.columns other sprites into one sprite. Each child has its own slot
 * and its own pair of position factors. Rotation, position, scale and update calls go to this
 * sprite first and then to every non-null child. draw renders only the child whose slot equals
 * part. All the forwarding loops share the field index as their counter.
 */
package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.BitmapFont2;

import javax.microedition.khronos.opengles.GL10;

public class GroupSprite extends Sprite {
  /**
   * Parallel arrays: the same slot number picks a child and its x and y position factors.
   */
  private Sprite children2[] = new Sprite[BitmapFont2.columns];
  private float childScaleX[] = new float[BitmapFont2.columns];
  private float childScaleY[] = new float[BitmapFont2.columns];
  private int index;
  private float savedChildCenterX;
  private float savedY;

  public GroupSprite() {
  }

  @Override
  public int getType() {
    return 1;
  }

  public Sprite getChild(int index) {
    if (index < 0 || index >= BitmapFont2.columns) {
      return null;
    }
    return children2[index];
  }

  /**
   * Returns false for an out-of-range slot or a child of type 1, so groups cannot hold groups. A
   * null image clears the slot and its factors.
   */
  public boolean setChild(Sprite image, int index, float scaleX, float scaleY) {
    if (index < 0 || index >= BitmapFont2.columns) {
      return false;
    }
    if (image == null) {
      children2[index] = null;
      childScaleX[index] = 0;
      childScaleY[index] = 0;
      return true;
    }
    if (image.getType() == 1) {
      return false; // groups cannot be nested
    }
    children2[index] = image;
    childScaleX[index] = scaleX;
    childScaleY[index] = scaleY;
    return true;
  }

  @Override
  public void rotateBy(float angle) {
    super.rotateBy(angle);
    for (index = 0; index < BitmapFont2.columns; ++index) {
      if (children2[index] != null) {
        children2[index].rotateBy(angle);
      }
    }
  }

  @Override
  public void setRotation(float angle) {
    super.setRotation(angle);
    for (index = 0; index < BitmapFont2.columns; ++index) {
      if (children2[index] != null) {
        children2[index].setRotation(angle);
      }
    }
  }

  @Override
  public void setPosition(float x, float y) {
    super.setPosition(x, y);
    for (index = 0; index < BitmapFont2.columns; ++index) {
      if (children2[index] != null) {
        // A child's position is the group position times its slot factors. At (200, 100) with
        // factors 0.5 and 1, the child goes to (100, 100).
        children2[index].setPosition(x * childScaleX[index], y * childScaleY[index]);
      }
    }
  }

  @Override
  public void setScale(float scaleX, float scaleY) {
    super.setScale(scaleX, scaleY);
    for (index = 0; index < BitmapFont2.columns; ++index) {
      if (children2[index] != null) {
        // scale each child but keep its center where it was
        savedChildCenterX = children2[index].flashRemaining();
        savedY = children2[index].flashProgress();
        children2[index].setScale(scaleX, scaleY);
        children2[index].moveTo(savedChildCenterX, savedY);
      }
    }
  }

  @Override
  public void update(float delta) {
    super.update(delta);
    for (index = 0; index < BitmapFont2.columns; ++index) {
      if (children2[index] != null) {
        children2[index].update(delta);
      }
    }
  }

  @Override
  public void draw(GL10 gl, float elapsedMillis, int part) {
    super.draw(gl, elapsedMillis, part);

    if (!isEnabled()) {
      return;
    }

    // part selects the child to draw
    if (part >= 0 && part < BitmapFont2.columns) {
      if (children2[part] != null) {
        // The child always gets part 0, since it is drawn as a single sprite.
        children2[part].draw(gl, elapsedMillis, 0);
      }
    }
  }
}
