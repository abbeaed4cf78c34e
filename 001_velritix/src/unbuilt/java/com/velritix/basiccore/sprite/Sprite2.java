/*
 * A tile-textured game sprite that the engine updates and draws each frame. It adds timed tweens,
 * frame animation, life and frame-time counters, boundary handling, pairwise collision response
 * and an off-screen indicator to its base Sprite. update(dt) runs these in a fixed order: gravity
 * pull, cooldown and timer expiry, rotation, colour and scale tweens, timed moves, super.update,
 * bounds and grid edges, animation, modifiers, collision, then the indicator. Collision uses a
 * static grid of 100-pixel cells shared by every instance, and initSpatialGrid must build that
 * grid before any sprite can register in it. Script hooks are raised through GameEngine's
 * backgroundLayer with numeric codes.
 */
package com.velritix.basiccore.sprite;

import android.annotation.SuppressLint;

import com.velritix.basiccore.ArrayVariable;
import com.velritix.basiccore.DoubleValue;
import com.velritix.basiccore.StringValue;
import com.velritix.basiccore.Variable;
import com.velritix.basiccore.sprite.action.MoveAction;
import com.velritix.basiccore.sprite.action.WaitAction;

import javax.microedition.khronos.opengles.GL10;

/**
 * Most per-frame state lives in public fields that copy and writeTo list one by one, so a new
 * field has to be added to copy, writeTo and, if it needs a default, reset.
 */
public final class Sprite2 extends Sprite {
	// Node integration
	public boolean collides;
	/**
	 * A solid sprite reacts to sprites of any group; when neither sprite of a pair is solid,
	 * linkToCell only reacts if both share the same group.
	 */
	public boolean solid;
	/**
	 * The velocity exchange in linkToCell happens only when both sprites of the pair have this
	 * set; otherwise only the drain and the collide events run.
	 */
	public boolean pushes;
	/**
	 * Turns on the off-screen indicator built in update; it is cleared when the sprite dies so
	 * that the indicator is released.
	 */
	public boolean hasMirror;
	/**
	 * When set, update places a WaitAction modifier on the indicator sprite; mirrorActive records
	 * whether that has been done.
	 */
	public boolean mirrorModifier;
	/**
	 * Gates the floating number text from showDeltaPopup and showDeltaPopupAlt; reset turns it
	 * off.
	 */
	public boolean popupsEnabled;
	/**
	 * Rate per second at which the 'moving' tween steps scaleX toward moveTargetX; the sign has no
	 * effect because update uses the absolute value.
	 */
	public float moveSpeedX;
	/**
	 * Rate per second for scaleY toward moveTargetY, used the same way as moveSpeedX.
	 */
	public float moveSpeedY;

	// Tile animation
	public boolean animating;
	/**
	 * First frame of the animation range; each new loop puts frameIndex back here.
	 */
	public int frameStart;
	/**
	 * Last frame of the range; a frameIndex past it triggers a loop or the end of the animation.
	 */
	public int frameEnd;
	/**
	 * -1 loops forever, a positive value is counted down on each overshoot and stops the animation
	 * when it reaches 0, and 0 ends the animation at the first overshoot.
	 */
	public int loopCount;
	/**
	 * Minimum number of milliseconds between frame steps, compared with GameEngine.elapsedMillis()
	 * minus lastFrameTime, so it does not depend on dt.
	 */
	public float frameDelay;
	/**
	 * Frame shown once the animation stops.
	 */
	public int endFrame;
	/**
	 * Elapsed-millis stamp of the last frame step.
	 */
	public long lastFrameTime;
	/**
	 * Picks a random frame inside the range instead of stepping in order.
	 */
	public boolean randomFrame;
	/**
	 * Optional list of tile numbers; when set, frameIndex indexes this array instead of naming a
	 * tile directly. copy shares the same array with the new sprite.
	 */
	public int[] frameSequence;
	/**
	 * Position in frameSequence, kept between steps because the tile number alone cannot give it
	 * back.
	 */
	public int sequenceIndex;
	public int frameIndex;

	/**
	 * Written first in each writeTo record and carried over by copy.
	 */
	public int type = 0; // Sprite type reference

	/**
	 * Upper limit for frameTime; setFrameCount also refills frameTime to this value.
	 */
	public long frameCount;
	/**
	 * Counter kept within 0..frameCount by setFrameTime and advanceAnimation; when it is driven
	 * down to 0, removeEvent is raised with code 1.
	 */
	public long frameTime;
	/**
	 * Counter kept within 0..maxLife; when it reaches 0 while usesLife is set, removeEvent is
	 * raised with code 2.
	 */
	public long life;

	/**
	 * Turns on the manual bounds check in update, which uses boundMinX..boundMaxY and
	 * boundaryMode.
	 */
	public boolean boundsEnabled = false;
	public float originX2 = 0;
	public float originY2 = 0;
	/**
	 * Bounds are compared against the sprite centre, not its edges.
	 */
	public float boundMinX = 0;
	public float boundMaxX = 0;
	public float boundMinY = 0;
	public float boundMaxY = 0;

	/**
	 * One-based column and row of the current tile; setTile derives them and getCurrentTile
	 * converts them back to a tile number.
	 */
	private int tileCol;
	private int tileRow;
	public float rotateRate;
	/**
	 * Together with removed this decides isAlive; copy sets the new sprite's flag from this
	 * sprite's isAlive.
	 */
	public boolean enabled;
	/**
	 * Texture coordinates as fractions of the atlas size, which are written into texBuffer.
	 */
	private float texRight;
	private float texTop;
	private float texBottom;
	private int drawIndex;
	/**
	 * Slope and intercept of the line from the sprite centre to the point at half the cursor
	 * values, used to place the indicator.
	 */
	private float camSlope;
	private float camIntercept;
	private float camTargetX;
	private float camTargetY;
	/**
	 * Half the indicator's scaled size; together with rightLimit and camMaxX it keeps the
	 * indicator's centre inside the area bounded by the cursor values.
	 */
	private float halfWidth;
	private float rightLimit;
	private float halfHeight;
	/**
	 * Sprite centre relative to the grid's top-left corner, truncated to whole pixels; also used
	 * to get the offset inside the cell.
	 */
	private int gridPixelX;
	private int gridPixelY;
	/**
	 * Cell under the centre this frame, clamped into the grid.
	 */
	private int cellCol;
	private int cellRow;
	/**
	 * Offset of the centre inside its cell, used to decide which neighbouring cells the radius
	 * reaches.
	 */
	private int offsetX2;
	private int offsetY2;
	/**
	 * Shared loop counter for the modifier slots and the grid slots.
	 */
	private int slotIndex;

	/**
	 * While set, update skips the gravity pull; reset clears it.
	 */
	private boolean frozen;
	/**
	 * Tile rectangle in atlas pixels inside updateTexCoords. linkToCell reuses these four fields
	 * as scratch for the two centres, and updateTexCoords writes them again before it reads them.
	 */
	private float cellLeft;
	private float cellTop;
	private float cellRight;
	private float cellBottom;
	/**
	 * Size of one tile cell in atlas pixels.
	 */
	private float cellWidth;
	private float cellHeight;
	private float texLeft;

	/**
	 * Set by reset and deactivate; it makes isAlive false, and linkToCell clears any grid slot
	 * that still holds such a sprite.
	 */
	public boolean removed;
	/**
	 * Upper limit for life; setMaxLife also refills life to this value.
	 */
	public long maxLife;
	/**
	 * Largest allowed centre y for the indicator: cursor y minus half the indicator's height.
	 */
	private float camMaxX;

	/**
	 * Colour multipliers passed to glColor4f; reset sets all four to 1.
	 */
	public float red;
	public float green;
	public float blue;
	public float alpha;
	/**
	 * Source of the atlas and the tile grid; when null the sprite is drawn untextured and
	 * getCurrentTile returns 0.
	 */
	public Tileset tileset;

	/**
	 * Group number used for collision filtering and passed to addOverlay and addSprite; reset and
	 * deactivate set it to -1.
	 */
	public int group;
    int layer;
    /**
     * Grid cell and slot this sprite occupies; -1 means the sprite is not registered in the grid.
     */
    private int cellX = -1;
	private int cellY = -1;
	private int cellSlot = -1;
	/**
	 * Collision radius; two sprites touch when the distance between their centres is below the sum
	 * of their radii.
	 */
	public float radius = 0;
	/**
	 * Sprite this one last collided with. While the two are linked both ways, the pair is not
	 * handled again until they separate or one of them dies.
	 */
	public Sprite2 collisionPartner = null;
	/**
	 * Closest and second-closest colliding sprites met during this frame's cell scan; both are
	 * cleared before each scan.
	 */
	private Sprite2 nearest = null;
	private Sprite2 secondNearest = null;

	// Boundary checking variables
	public int boundaryMode = 0;

	// Custom sprite modifier list
	private Sprite3[] modifiers = new Sprite3[10];

	// Events
	public ArrayVariable loopEvent = null;         // On starting another loop of the animation
	public ArrayVariable endEvent = null;         // On the animation finishing
	public ArrayVariable collideEvent = null;      // On touching another sprite
	public ArrayVariable destroyEvent = null;      // On remove
	public ArrayVariable boundaryEvent = null;     // On going over bounds
	public ArrayVariable idleEvent = null;
	public ArrayVariable removeEvent = null;       // Runs when frame time or life runs out

	public ArrayVariable moveEvent = null;         // On arriving via moveTo, cFade, or rotateTo, or on timers ending

	/**
	 * Named variables attached to the sprite; copy gives the new sprite its own map through
	 * StringValue.copy, and writeTo appends them last.
	 */
	public java.util.HashMap<String, Variable> properties = null;

	/**
	 * Target on-screen size of the indicator; update scales the indicator's tile by mirrorScale
	 * divided by the tile's width and height.
	 */
	public float mirrorScale = 16;
	/**
	 * When the other sprite of a pair is pushable, this sprite is the one drained after a rebound;
	 * the check is made on the other side of the pair.
	 */
	public boolean pushable = true;

	/**
	 * Turns off the gravity pull for this sprite.
	 */
	private boolean gravityOff = false;

	/**
	 * Per-frame step scratch shared by the spin, rotation and tween code in update.
	 */
	private float frameDelta = 0;
	/**
	 * Indicator sprite, created only when the sprite first goes off screen and released when the
	 * sprite dies.
	 */
	private Sprite2 mirror = null;
	/**
	 * True once the WaitAction modifier has been placed on the indicator.
	 */
	private boolean mirrorActive = false;
   
    /**
     * Static scratch for the gravity pull. It is shared by all sprites, so its values only hold
     * within one update call.
     */
    private static float gravityDistance;
    private static float gravityStrength;
    private static float gravityAccelX;
    private static float gravityAccelY;
    private static Sprite2 gravitySource;

    /**
     * Four shared slots for gravity sources; null slots are skipped.
     */
    private static final Sprite2[] gravityWells = new Sprite2[4];

    /**
     * Shared collision grid indexed [column][row][slot], with 10 slots per cell.
     */
    private static Sprite2[][][] spatialGrid;
    /**
     * Cell edge length in pixels; it stays 0 until initSpatialGrid runs, which keeps update from
     * touching the grid.
     */
    private static int cellSize;
    private static int gridCols;
    private static int gridRows;
    /**
     * Set by initSpatialGrid; it turns on the grid-edge check in update.
     */
    private static boolean gridReady;
    private static float gridWidth;
    private static float gridHeight;
    private static float gridLeft;
    private static float gridRight;
    private static float gridTop;
    private static float gridBottom;
    /**
     * Action taken at the grid edge, with the same 0..4 meanings as boundaryMode.
     */
    private static int edgeMode;

    /**
     * Used as an end time: getCooldownRemaining subtracts the current elapsed millis from it, and
     * the cooldown is over once the clock has passed it.
     */
    public long cooldownStart = 0;
	/**
	 * Full cooldown length; 0 means there is no cooldown and makes getCooldownFraction return 0.
	 */
	public long cooldownDuration = 0;
	/**
	 * Elapsed-millis time at which the timer expires; update then clears the timer and raises
	 * moveEvent with code 2.
	 */
	public long timerEnd = 0;
	public long timerDuration = 0;
	
	/**
	 * Continuous spin; it takes priority over rotateTo and over turning toward a target.
	 */
	public boolean spinning = false;
	public float spinSpeed = 0;
	/**
	 * Degrees turned since the last completed lap, always counted upward whatever the spin
	 * direction.
	 */
	public float spinAngle = 0;
	/**
	 * Laps left before the spin stops; a value of 0 or less spins without limit because it is only
	 * counted down while positive.
	 */
	public int spinCount = 0;
	
	/**
	 * A rotateTo in progress; it only runs when the sprite is not spinning.
	 */
	public boolean rotating = false;
	public float rotateTarget = 0;
	/**
	 * Angle chased while turningToTarget is set, read from getRemainingDistance each frame.
	 */
	private float targetAngle = 0;
	private float angleDiff = 0;
	/**
	 * Turns toward targetAngle at spinSpeed degrees per second, but only while the sprite is
	 * moving.
	 */
	public boolean turningToTarget = false;
	
	/**
	 * Colour tween in progress; it ends once every channel speed has been zeroed.
	 */
	public boolean colorFading = false;
	public float colorRTarget = 0;
	public float colorRSpeed = 0;
	public float colorGTarget = 0;
	public float colorGSpeed = 0;
	public float colorBTarget = 0;
	public float colorBSpeed = 0;
	public float colorATarget = 0;
	public float colorASpeed = 0;

	/**
	 * Drives a tween of scaleX and scaleY toward moveTargetX and moveTargetY at moveSpeedX and
	 * moveSpeedY.
	 */
	public boolean moving = false;
	public float moveTargetX = 0;
	public float moveTargetY = 0;

	/**
	 * Timed move started by moveTo. The sprite coasts on its velocity until moveToEnd and then
	 * snaps to moveToX, moveToY.
	 */
	public boolean movingTo = false;
	public float moveToX = 0;
	public float moveToY = 0;
	public long moveToEnd = 0;
	
	/**
	 * Records that the once-per-exit report for the manual bounds has already fired; cleared when
	 * the centre is back inside.
	 */
	private boolean boundaryHit = false;
	/**
	 * Same record for the grid edges.
	 */
	private boolean boundaryHitAlt = false;
	/**
	 * Scratch values for linkToCell, kept as fields rather than locals.
	 */
	private Sprite2 neighbour = null;
	private float distance = 0;
	private float radiusA = 0;
	private float radiusB = 0;
	private float dx = 0;
	private float dy = 0;
	private float length = 0;
	private float dirAx = 0;
	private float dirAy = 0;
	private float dirBx = 0;
	private float dirBy = 0;
	private float dotA = 0;
	private float dotB = 0;
	private float collisionTime = 0;
	private float normalX = 0;
	private float normalY = 0;
	private float aAlongNormal = 0;
	private float aPerpNormal = 0;
	private float bAlongNormal = 0;
	private float bPerpNormal = 0;
	
	/**
	 * Fixed at 1 in linkToCell, which makes the rebound fully elastic.
	 */
	private float restitution = 0;
	private float newAAlong = 0;
	private float newBAlong = 0;
	
	/**
	 * Mean of the two closing speeds along the contact line, used to scale the drain amount.
	 */
	private float impulseScale = 0;
	
	/**
	 * Makes addLife and advanceAnimation do nothing.
	 */
	public boolean immortal = false;
	/**
	 * When set, drain takes from life first; addLife clears this flag when life reaches 0.
	 */
	public boolean usesLife = false;
	
	/**
	 * Eight floats (32 bytes), one u,v pair for each of the four strip corners. The buffer is a
	 * heap buffer when SDK_INT is 3 and a direct buffer otherwise.
	 */
	private java.nio.ByteBuffer texBuffer = (android.os.Build.VERSION.SDK_INT == 3) ? java.nio.ByteBuffer.allocate(32) : java.nio.ByteBuffer.allocateDirect(32);
    /**
     * Scaled width times height, measured at construction. It serves as mass in the rebound, as
     * the strength of a gravity source and as a factor in the drain amount.
     */
    public float area;

	/**
	 * Order matters here: the buffer must be set to native byte order before updateTexCoords
	 * writes into it, and setTileset replaces the given width and height with the tile size before
	 * area is measured.
	 */
	public Sprite2(float x, float y, float width, float height, Tileset tileset) {
		super(x, y, width, height);
		texBuffer.order(java.nio.ByteOrder.nativeOrder());

        setTileset(tileset);
		area = getScaledWidth() * getScaledHeight();
		clearMotion();

		updateVertices();
	}

    /**
     * Places the sprite at 0,0; a non-null tileset still sizes it to one tile.
     */
    public Sprite2(Tileset tileset) {
        this(0, 0, 0, 0, tileset);
    }

	// Update the texture coordinates for the current tile
	// Convoluted because tileIndexes start from 1
	private synchronized void updateTexCoords() {
        // Recomputes the UVs of the current tile into texBuffer; without a tileset or an atlas it
        // returns and leaves the previous coordinates. Example: spacingX 0, width 64 and 4 columns
        // give 16-pixel cells, so column 3 spans 32..48, which on a 128-pixel atlas is
        // 0.25..0.375.
        if (tileset == null) return;
        if (tileset.atlas == null) return;

		// Relative coordinates on the texture (unlike the actual tile size used in setWidth and setHeight)
		cellLeft = tileset.spacingX;
		cellTop = tileset.spacingY;
		cellRight = tileset.spacingX + tileset.width;
		cellBottom = tileset.spacingY + tileset.height;

		// One cell's size is the tileset's full extent divided by its column count and row count.
		cellWidth = (cellRight - cellLeft) / tileset.columnCount;
		cellHeight = (cellBottom - cellTop) / tileset.rowCount;

		// Current tile coordinates on the texture (tile rows and columns start at one)
		cellLeft = tileset.spacingX + cellWidth * (tileCol - 1);
		cellRight = tileset.spacingX + cellWidth * (tileCol - 1) + cellWidth;
		cellTop = tileset.spacingY + cellHeight * (tileRow - 1);
		cellBottom = tileset.spacingY + cellHeight * (tileRow - 1) + cellHeight;

		// Redefine left, right, top and bottom as percentage of the whole texture image
		texLeft = cellLeft / tileset.atlas.width;
		texRight = cellRight / tileset.atlas.width;
		texTop = cellTop / tileset.atlas.height;
		texBottom = cellBottom / tileset.atlas.height;

		// When the tileset is marked recycled, the bottom and top rows swap, flipping the tile
		// vertically. The corner order matches the four-vertex triangle strip used in draw, and an
		// exception leaves the buffer as far as it got.
		try {
		if (tileset.recycled) {
            texBuffer.position(0);
            texBuffer.putFloat(texLeft);
            texBuffer.putFloat(texBottom);

            texBuffer.putFloat(texRight);
            texBuffer.putFloat(texBottom);

            texBuffer.putFloat(texLeft);
            texBuffer.putFloat(texTop);

            texBuffer.putFloat(texRight);
            texBuffer.putFloat(texTop);
            // Rewinds the buffer so that glTexCoordPointer reads from the first float.
            texBuffer.position(0);

        } else {
            texBuffer.position(0);
            texBuffer.putFloat(texLeft);
            texBuffer.putFloat(texTop);

            texBuffer.putFloat(texRight);
            texBuffer.putFloat(texTop);

            texBuffer.putFloat(texLeft);
            texBuffer.putFloat(texBottom);

            texBuffer.putFloat(texRight);
            texBuffer.putFloat(texBottom);
            texBuffer.position(0);

        }
		} catch (Exception e) {}
	}
	
	/**
	 * Clears each slot whose modifier's reset() returns 1; it is called on the indicator when
	 * mirrorModifier is turned off.
	 */
	private void removeFinishedModifiers() {
		for (int i = 0; i < 10; i++) {
			if (modifiers[i] != null) {
				if (modifiers[i].reset() == 1) {
					modifiers[i] = null;
				}
			}
		}
	}

	/**
	 * Ends a rotateTo; it also zeroes spinSpeed, which turningToTarget uses as its turn rate.
	 */
	private void stopRotation() {
		rotateTarget = 0;
		spinSpeed = 0;
		rotating = false;
	}
	
	// Sets up the collision grid of 100 pixel cells centred on the camera
	public static void initSpatialGrid(int CameraWidth, int CameraHeight, int GridWidth, int GridHeight, int EdgeMode) {
		// Example: GridWidth 1000 gives 10 columns. Any remainder below 100 pixels is dropped from
		// the cell count, while the edges below still use the full GridWidth.
		cellSize = 100;
		gridCols = GridWidth / cellSize;
		gridRows = GridHeight / cellSize;

        // Ten slots per cell; a sprite that finds a full cell stays unregistered.
        spatialGrid = new Sprite2[gridCols][gridRows][10];

        for(int x = 0; x < gridCols; x++) {
			for(int y = 0; y < gridRows; y++) {
				for (int i = 0; i < 10; i++) { // Clear existing entries
					spatialGrid[x][y][i] = null;
				}
			}
		}

		// Integer halves centre the grid on the camera: a camera 800 wide and a grid 1000 wide
		// give left -100 and right 900.
		float gridTop = (CameraHeight / 2) - (GridHeight / 2);
		float gridLeft = (CameraWidth / 2) - (GridWidth / 2);
		float gridBottom = (CameraHeight / 2) + (GridHeight / 2);
		float gridRight = (CameraWidth / 2) + (GridWidth / 2);
		
		gridReady = true;
		
		Sprite2.gridLeft = gridLeft;
		Sprite2.gridRight = gridRight;
		Sprite2.gridTop = gridTop;
		Sprite2.gridBottom = gridBottom;
		
		Sprite2.gridWidth = gridRight - gridLeft;
		Sprite2.gridHeight = gridBottom - gridTop;
		
		Sprite2.edgeMode = EdgeMode;
	}

	/**
	 * Scans one cell for the first live colliding sprite that overlaps this one and is not already
	 * linked to it. It applies the rebound and drain, raises both collide events and returns true.
	 * It returns false for cells outside the grid or when nothing qualifies, and it updates
	 * nearest and secondNearest along the way.
	 */
	private boolean linkToCell(int targetCol, int targetRow) {
		if (!isAlive() || !collides) {
            return false;
        }

		if (
			   targetCol < 0 || targetRow < 0
			|| targetCol >= gridCols
			|| targetRow >= gridRows
		) {
			return false;
		}

        neighbour = null;

		// Check each sprite stored in the cell
		for (int i = 0; i < 10; i++) {	
            neighbour = spatialGrid[targetCol][targetRow][i];

			if (neighbour == null) {
                continue;
            }

			// Removed sprites are cleared from their slot here, which is how the grid drops
			// sprites that never unregistered.
			if (neighbour.removed) {
                spatialGrid[targetCol][targetRow][i] = null;
                continue;
            }

            // 1. Store currently closest neighbour and remember old one
            // 2. Check if current neighbour is in range for collision event
            // 3. If yes, store as link and store this as its link
            // 4. Only do this if the two aren't already linked to each other
			if (neighbour == this || !neighbour.isAlive() || !neighbour.collides) {
                continue;
            }

            distance = distanceTo(neighbour);

            // Only a closer candidate replaces nearest; the first candidate fills an empty
            // nearest.
            if (nearest != null) {
                if (distance < distanceTo(nearest)) {
                    secondNearest = nearest;
                    nearest = neighbour;
                }
            } else {
                nearest = neighbour; // Neighbour was not null but nearest was
            }

            // The pair is skipped when already partnered, when neither is solid and their groups
            // differ, or when they do not overlap; a NaN distance also fails the overlap test.
            if (
                (collisionPartner == neighbour || neighbour.collisionPartner == this) // Check previous collision partners
                || (!solid && !neighbour.solid && group != neighbour.group) // Check for solid or group
                || !(distance < radius + neighbour.radius)
            ) {
                continue;
            }

            // Links both ways so that the pair is not handled again from the other sprite's
            // update.
            collisionPartner = neighbour;
            neighbour.collisionPartner = this;

            {
                Sprite2 second = neighbour;

                cellLeft = this.getCenterX();
                cellTop = this.getCenterY();
                cellRight = second.getCenterX();
                cellBottom = second.getCenterY();

                radiusA = this.radius;
                radiusB = second.radius;

                dx = cellRight - cellLeft;
                dy = cellBottom - cellTop;
                length = (float) Math.sqrt(dx * dx + dy * dy);

                // Guards the divisions below against centres that coincide.
                if (length == 0 || Float.isNaN(length)) {
                    length = 0.0001f;
                }

                dirAx = this.velocityX;
                dirAy = this.velocityY;
                dirBx = second.velocityX;
                dirBy = second.velocityY;

                // Components of each velocity along the line from this centre to the other one.
                dotA = (dirAx * dx + dirAy * dy) / length;
                dotB = (dirBx * dx + dirBy * dy) / length;

                // Neither sprite moves along the line between them, so there is no rebound
                if (dotA == 0 && dotB == 0) {

                } else {
                    // Move backwards to the point of collision

                    if (dotA == dotB) {
                        // Equal projections would make the collision-time divisor zero.
                        dotA += 0.0001f;
                    }

                    // Formula for collision time
                    // est_t = (((radiusA + radiusB) - length) / (dotA - dotB)
                    collisionTime = ((radiusA + radiusB) - length) / (dotA - dotB);

                    // Rewinds both centres along their velocities by collisionTime so that the
                    // normal is taken at the moment of contact; only these scratch positions move,
                    // not the sprites.
                    cellLeft -= (dirAx * collisionTime);
                    cellTop -= (dirAy * collisionTime);
                    cellRight -= (dirBx * collisionTime);
                    cellBottom -= (dirBy * collisionTime);

                    dx = cellRight - cellLeft;
                    dy = cellBottom - cellTop;
                    length = (float) Math.sqrt(dx * dx + dy * dy);

                    if (length == 0 || Float.isNaN(length)) {
                        length = 0.0001f;
                    }

                    // Unit normal; each velocity is split into a part along it and a part
                    // perpendicular to it.
                    normalX = dx / length;
                    normalY = dy / length;

                    aAlongNormal = dirAx * normalX + dirAy * normalY;
                    aPerpNormal = -dirAx * normalY + dirAy * normalX;

                    bAlongNormal = dirBx * normalX + dirBy * normalY;
                    bPerpNormal = -dirBx * normalY + dirBy * normalX;

                    // Use Restitution to produce a multiplier for the rebound speed
                    restitution = 1.0f;
                    // One-dimensional elastic exchange that uses area as mass and keeps the
                    // perpendicular parts. With equal areas the parts swap: along-speeds of 3 and
                    // -1 become -1 and 3.
                    newAAlong = aAlongNormal + ((restitution + 1) * (bAlongNormal - aAlongNormal) / ((this.area / second.area) + 1));
                    newBAlong = bAlongNormal + ((restitution + 1) * (aAlongNormal - bAlongNormal) / ((second.area / this.area) + 1));

                    // Recombines the along and perpendicular parts into x and y.
                    dirAx = newAAlong * normalX - aPerpNormal * normalY;
                    dirAy = newAAlong * normalY + aPerpNormal * normalX;

                    dirBx = newBAlong * normalX - bPerpNormal * normalY;
                    dirBy = newBAlong * normalY + bPerpNormal * normalX;

                    // An early return on NaN still counts as a collision, but it skips the drain
                    // and the events.
                    if (this.pushes && second.pushes) {

                        // Skip the velocity update when the rebound came out as NaN
                        if (Float.isNaN(dirAx) || Float.isNaN(dirAy)) {
                            return true;
                        }
                        // Ends any timed move and clears motion before the new velocity is set.
                        this.resetMoveTo();
                        this.setVelocity(dirAx, dirAy);

                        if (Float.isNaN(dirBx) || Float.isNaN(dirBy)) {
                            return true;
                        }
                        second.resetMoveTo();
                        second.setVelocity(dirBx, dirBy);
                    }

                    // Example: area 400 and closing speeds 3 and 5 give a scale of 4, so the drain
                    // is (long)(400*4*0.0001 + 1) = 1; the +1 keeps small hits at 1.
                    impulseScale = (Math.abs(dotA) + Math.abs(dotB)) * 0.5f;

                    if (second.pushable) {
                        this.drain((long) ((second.area * impulseScale * 0.0001f) + 1));
                    }

                    if (this.pushable) {
                        second.drain((long) ((this.area * impulseScale * 0.0001f) + 1));
                    }
                }

                // Each sprite's own collideEvent is raised, both times with this sprite as the
                // first argument.
                if (GameEngine.getInstance().backgroundLayer != null) {
                    GameEngine.getInstance().backgroundLayer.onDrag(this, second, collideEvent);
                    GameEngine.getInstance().backgroundLayer.onDrag(this, second, second.collideEvent);
                }
            }

            // Stops at the first collision found in the cell.
            return true;
        }
		
		return false;
	}

	// Takes the amount from life while life is in use, any remainder from frame time
	private void drain(long amount) {
		// Example with usesLife set: life 5 and an amount of 8 empty the life, and the remaining 3
		// comes off frameTime. Without usesLife the whole amount comes off frameTime.
		if (usesLife) {
			if (amount > this.life) {
				// Saved before addLife zeroes it, so the overflow can be worked out.
				long life = this.life;
				addLife(-amount);
				advanceAnimation(-(amount - life));
				return;
			}
			addLife(-amount);
			return;
		}
		advanceAnimation(-amount);
	}
	
	/**
	 * Draws the current tile as a four-vertex strip. It returns early only when the sprite is off
	 * screen and the engine is not yet initialized.
	 */
	@SuppressLint("WrongCall")
	public final void draw(GL10 gl) {
		if (!isOnScreen() && !GameEngine.getInstance().initialized) {
			return;
		}
		
		// An untextured sprite switches texturing off for its own draw and back on afterwards, so
		// later sprites find texturing enabled.
		if (tileset == null) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
		} else {
			tileset.bindToAtlas(gl);
		}

		// Wipes model matrix. Done each frame through the rendering loop
		gl.glLoadIdentity();

		// Tells pointer where the shape vertices are
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);

        for(drawIndex = 0; drawIndex < 10; drawIndex++) {
        }

        // Rotates about a pivot: translate the pivot to zero, rotate about z, translate back.
        // Visible sprites pivot on their position plus the scaled origin, others on the raw
        // origin.
        if (this.rotation != 0) {
			float translateX, translateY;
			if (visible) {
					gl.glTranslatef(posX + getScaledOriginX(), posY + getScaledOriginY(), 0);
				gl.glRotatef(rotation, 0, 0, 1.0f);
				translateX = -(posX + getScaledOriginX()); translateY = posY + getScaledOriginY();
			} else {
				gl.glTranslatef(originX, originY, 0);
				gl.glRotatef(rotation, 0, 0, 1.0f);
				translateX = -originX; translateY = originY;
			}
			gl.glTranslatef(translateX, -translateY, 0);
		}

		// Set the sprite colour and transparency
		gl.glColor4f(this.red, this.green, this.blue, alpha);

		// Set texture coordinates pointer for the current tile before drawing
		if (tileset != null) {
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
        }
		
		// draw the sprite
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		if (tileset == null) {
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}

	public static float getGridLeft() {
		return gridLeft;
	}

	public static float getGridRight() {
		return gridRight;
	}

	public static float getGridTop() {
		return gridTop;
	}

	public static float getGridBottom() {
		return gridBottom;
	}

	/**
	 * Share of the cooldown still left, from 1 at the start down to 0. Example: a duration of 2000
	 * with 500 ms left gives 0.25.
	 */
	public final float getCooldownFraction() {
		if (isCooldownOver() || cooldownDuration == 0) {
            return 0;
        }
		return (float) ((double) getCooldownRemaining() / (double) cooldownDuration);
	}

	/**
	 * Negative once the cooldown has passed.
	 */
	public final long getCooldownRemaining() {
		return cooldownStart - GameEngine.elapsedMillis();
	}

	public final boolean isCooldownOver() {
		return GameEngine.elapsedMillis() > cooldownStart;
	}

	public final boolean hasCooldown() {
		return cooldownDuration != 0;
	}

	public final void clearCooldown() {
		cooldownDuration = 0;
		cooldownStart = 0;
	}

	public final long getTimerRemaining() {
		return timerEnd - GameEngine.elapsedMillis();
	}

	/**
	 * Same calculation as getCooldownFraction, applied to the timer.
	 */
	public final float getTimerFraction() {
		if (isTimerOver() || timerDuration == 0) {
            return 0;
        }
		return (float) ((double) getTimerRemaining() / (double) timerDuration);
	}

	public final boolean isTimerOver() {
		return GameEngine.elapsedMillis() > timerEnd;
	}

	public final boolean hasTimer() {
		return timerDuration != 0;
	}

	public final void clearTimer() {
		timerDuration = 0;
		timerEnd = 0;
	}

	public final void resetSpin() {
		spinning = false;
		spinSpeed = 0;
		spinCount = 0;
		spinAngle = 0;
	}

	public final void resetColorTween() {
		this.colorFading = false;
		this.colorRTarget = 0;
		this.colorRSpeed = 0;
		this.colorGTarget = 0;
		this.colorGSpeed = 0;
		this.colorBTarget = 0;
		this.colorBSpeed = 0;
		this.colorATarget = 0;
		this.colorASpeed = 0;
	}

	/**
	 * Ends the scale tween.
	 */
	public final void resetPositionTween() {
		this.moving = false;
		this.moveTargetX = 0;
		this.moveTargetY = 0;
		this.moveSpeedX = 0;
		this.moveSpeedY = 0;
	}

	/**
	 * Also stops the current motion through clearMotion.
	 */
	public final void resetMoveTo() {
		this.movingTo = false;
		this.moveToX = 0;
		this.moveToY = 0;
		this.moveToEnd = 0;
		this.clearMotion();
	}

    public final void clearModifiers() {
        if (modifiers != null) {
            for (int i = 0; i < 10; i++) {
                modifiers[i] = null;
            }
        }
    }

    /**
     * Builds a new sprite with the same state. Event arrays and frameSequence are shared
     * references, while properties get a new map. Modifiers, grid membership, the collision
     * partner and the indicator are not carried over, so the copy registers in the grid on its own
     * next update.
     */
    public final Sprite2 copy() {
        Sprite2 copy = new Sprite2(this.posX, this.posY, this.width, this.height, this.tileset);
        copy.setVelocity(this.velocityX, this.velocityY);
        copy.setAcceleration(this.accelerationX, this.accelerationY);
        copy.setOrigin(this.getScaledOriginX(), this.getScaledOriginY());
        copy.setScale(this.scaleX, this.scaleY);
        copy.type = this.type;

        // The tile is set after the constructor's setTileset has reset it to tile 1.
        copy.setTile(this.getCurrentTile());

        float cRed = this.red;
        float cGreen = this.green;
        float cBlue = this.blue;
        float cAlpha = this.alpha;
        copy.red = cRed;
        copy.green = cGreen;
        copy.blue = cBlue;
        copy.alpha = cAlpha;
        copy.radius = this.radius;
        copy.collides = this.collides;
        copy.pushable = this.pushable;
        copy.pushes = this.pushes;
        copy.solid = this.solid;
        copy.setRotation(this.rotation);
        copy.hasMirror = this.hasMirror;
        copy.mirrorModifier = this.mirrorModifier;
        copy.mirrorScale = this.mirrorScale;

        copy.area = this.area;

        // setFrameCount refills frameTime, so the current value is set afterwards; setMaxLife and
        // setLife follow the same order.
        copy.setFrameCount(this.frameCount);
        copy.setFrameTime(this.frameTime);

        copy.setMaxLife(this.maxLife);
        copy.setLife(this.life);
        copy.usesLife = this.usesLife;
        copy.immortal = this.immortal;

        // Animation
        {
            copy.animating = this.animating;

            copy.frameStart = this.frameStart;
            copy.frameEnd = this.frameEnd;

            copy.loopCount = this.loopCount;
            copy.frameDelay = this.frameDelay;
            copy.endFrame = this.endFrame;
            copy.lastFrameTime = this.lastFrameTime;

            copy.randomFrame = this.randomFrame;

            copy.frameSequence = this.frameSequence;

            copy.sequenceIndex = this.sequenceIndex;

            copy.frameIndex = this.frameIndex;
        }

        // Timer
        {
            copy.cooldownStart = this.cooldownStart;
            copy.cooldownDuration = this.cooldownDuration;
            copy.timerEnd = this.timerEnd;
            copy.timerDuration = this.timerDuration;

            copy.spinSpeed = this.spinSpeed;
            copy.spinAngle = this.spinAngle;
            copy.spinCount = this.spinCount;
            copy.spinning = this.spinning;
            copy.rotateTarget = this.rotateTarget;
            copy.rotateRate = this.rotateRate;
            copy.rotating = this.rotating;
            copy.turningToTarget = this.turningToTarget;

            copy.colorRTarget = this.colorRTarget;
            copy.colorRSpeed = this.colorRSpeed;
            copy.colorGTarget = this.colorGTarget;
            copy.colorGSpeed = this.colorGSpeed;
            copy.colorBTarget = this.colorBTarget;
            copy.colorBSpeed = this.colorBSpeed;
            copy.colorATarget = this.colorATarget;
            copy.colorASpeed = this.colorASpeed;
            copy.colorFading = this.colorFading;
        }

        // Move
        {
            copy.moveTargetX = this.moveTargetX;
            copy.moveTargetY = this.moveTargetY;
            copy.moveSpeedY = this.moveSpeedY;
            copy.moveSpeedX = this.moveSpeedX;
            copy.moving = this.moving;

            copy.moveToX = this.moveToX;
            copy.moveToY = this.moveToY;
            copy.moveToEnd = this.moveToEnd;
            copy.movingTo = this.movingTo;
        }

        // Bounder module
        {
            copy.boundaryMode = this.boundaryMode;
            copy.originX2 = this.originX2;
            copy.originY2 = this.originY2;
            copy.boundMinX = this.boundMinX;
            copy.boundMaxX = this.boundMaxX;
            copy.boundMinY = this.boundMinY;
            copy.boundMaxY = this.boundMaxY;
            copy.boundsEnabled = this.boundsEnabled;
        }

        // Events
        {
            if(this.properties != null){
            	// Wrapping the map in a StringValue lets its copy give the new sprite its own map.
            	copy.properties = (java.util.HashMap<String, Variable>) ((StringValue) new StringValue(9, this.properties).copy()).value;
            }

            copy.loopEvent = this.loopEvent;
            copy.endEvent = this.endEvent;
            copy.collideEvent = this.collideEvent;
            copy.destroyEvent = this.destroyEvent;
            copy.boundaryEvent = this.boundaryEvent;
            copy.idleEvent = this.idleEvent;
            copy.removeEvent = this.removeEvent;

            copy.moveEvent = this.moveEvent;
        }

        // The copy takes isAlive rather than enabled, so a removed sprite yields a disabled copy.
        copy.enabled = this.isAlive();

        return copy;
    }

	/**
	 * Appends one tab-separated record, with a leading tab only when the builder already has
	 * content so that several sprites can follow one another. The field order is fixed, and adding
	 * or moving a field shifts every later column.
	 */
	public final StringBuilder writeTo(StringBuilder sb) {
		if (sb.length() > 0) {
            sb.append('\t');
        }

        DoubleValue.appendTo(sb, this.type); // Sprite Type


		sb.append('\t'); DoubleValue.appendTo(sb, this.posX); // Pos X

		sb.append('\t'); DoubleValue.appendTo(sb, this.posY); // Pos Y

		sb.append('\t'); DoubleValue.appendTo(sb, this.width); // Width

		sb.append('\t'); DoubleValue.appendTo(sb, this.height); // Height

		// Append Tileset Name so we know if files are missing
		sb.append('\t');
		// The tileset name is URL-encoded so that a tab in it cannot split the record; on failure,
		// or with no tileset, the field is left empty.
		if (this.tileset != null) {
            try {
                sb.append(java.net.URLEncoder.encode(this.tileset.name, "utf-8"));
            } catch (Exception e) {
            }
        }

		sb.append('\t'); DoubleValue.appendTo(sb, this.getCurrentTile()); // Current Tile

		sb.append('\t'); DoubleValue.appendTo(sb, this.getScaledOriginX()); // Origin X

		sb.append('\t'); DoubleValue.appendTo(sb, this.getScaledOriginY()); // Origin Y

		sb.append('\t'); DoubleValue.appendTo(sb, this.scaleX); // Scale X

		sb.append('\t'); DoubleValue.appendTo(sb, this.scaleY); // Scale Y

		sb.append('\t'); DoubleValue.appendTo(sb, this.velocityX); // Velocity X

		sb.append('\t'); DoubleValue.appendTo(sb, this.velocityY); // Velocity Y

		sb.append('\t'); DoubleValue.appendTo(sb, this.accelerationX); // Acceleration X

		sb.append('\t'); DoubleValue.appendTo(sb, this.accelerationY); // Acceleration Y

		sb.append('\t'); DoubleValue.appendTo(sb, this.rotation); // Rotation

		sb.append('\t'); DoubleValue.appendTo(sb, this.red); // Red factor

		sb.append('\t'); DoubleValue.appendTo(sb, this.green); // Green factor

		sb.append('\t'); DoubleValue.appendTo(sb, this.blue); // Blue factor

		sb.append('\t'); DoubleValue.appendTo(sb, this.alpha); // Alpha factor

		sb.append('\t'); DoubleValue.appendTo(sb, this.radius); // Radius

		sb.append('\t'); DoubleValue.appendTo(sb, this.collides); // Collides

		sb.append('\t'); DoubleValue.appendTo(sb, this.pushable); // Pushable

		sb.append('\t'); DoubleValue.appendTo(sb, this.pushes); // Pushes

		sb.append('\t'); DoubleValue.appendTo(sb, this.solid); // Solid

		sb.append('\t'); DoubleValue.appendTo(sb, this.hasMirror); // Mirror

		sb.append('\t'); DoubleValue.appendTo(sb, this.mirrorModifier); // Mirror Modifier

		sb.append('\t'); DoubleValue.appendTo(sb, this.mirrorScale); // Mirror scale

		sb.append('\t'); DoubleValue.appendTo(sb, this.area); // Area

		sb.append('\t'); DoubleValue.appendTo(sb, this.frameCount); // Frame count
		sb.append('\t'); DoubleValue.appendTo(sb, this.frameTime); // Current frame

		sb.append('\t'); DoubleValue.appendTo(sb, this.maxLife); // Max life
		sb.append('\t'); DoubleValue.appendTo(sb, this.life); // Current life
		sb.append('\t'); DoubleValue.appendTo(sb, this.usesLife); // Is being drained
		sb.append('\t'); DoubleValue.appendTo(sb, this.immortal); // Immortal

		sb.append('\t'); DoubleValue.appendTo(sb, this.animating); // Animation Flag
		sb.append('\t'); DoubleValue.appendTo(sb, this.frameStart); // Frame Start
		sb.append('\t'); DoubleValue.appendTo(sb, this.frameEnd); // Frame End
		sb.append('\t'); DoubleValue.appendTo(sb, this.loopCount); // Loop Count
		sb.append('\t'); DoubleValue.appendTo(sb, this.frameDelay); // Frame Delay
		sb.append('\t'); DoubleValue.appendTo(sb, this.endFrame); // End Frame
		sb.append('\t'); DoubleValue.appendTo(sb, this.lastFrameTime); // Last Frame Time
		sb.append('\t'); DoubleValue.appendTo(sb, this.randomFrame); // Random Frame
		sb.append('\t'); DoubleValue.appendTo(sb, this.frameSequence); // Frame Sequence
		sb.append('\t'); DoubleValue.appendTo(sb, this.sequenceIndex); // Sequence Index
		sb.append('\t'); DoubleValue.appendTo(sb, this.frameIndex); // Frame Index

		sb.append('\t'); DoubleValue.appendTo(sb, this.cooldownStart); // Cooldown Start
		sb.append('\t'); DoubleValue.appendTo(sb, this.cooldownDuration); // Cooldown Duration
		sb.append('\t'); DoubleValue.appendTo(sb, this.timerEnd); // Timer End
		sb.append('\t'); DoubleValue.appendTo(sb, this.timerDuration); // Timer Duration
		sb.append('\t'); DoubleValue.appendTo(sb, this.spinSpeed); // Spin Speed
		sb.append('\t'); DoubleValue.appendTo(sb, this.spinAngle); // Spin Angle
		sb.append('\t'); DoubleValue.appendTo(sb, this.spinCount); // Spin Count
		sb.append('\t'); DoubleValue.appendTo(sb, this.spinning); // Spin Enabled
		sb.append('\t'); DoubleValue.appendTo(sb, this.rotateTarget); // Rotate Target
		sb.append('\t'); DoubleValue.appendTo(sb, this.rotateRate); // Rotate Rate
		sb.append('\t'); DoubleValue.appendTo(sb, this.rotating); // Rotate Enabled
		sb.append('\t'); DoubleValue.appendTo(sb, this.turningToTarget); // Look at enabled
		sb.append('\t'); DoubleValue.appendTo(sb, this.colorRTarget); // cFade Red Target
		sb.append('\t'); DoubleValue.appendTo(sb, this.colorRSpeed); // cFade Red Speed
		sb.append('\t'); DoubleValue.appendTo(sb, this.colorGTarget); // cFade Green Target
		sb.append('\t'); DoubleValue.appendTo(sb, this.colorGSpeed); // cFade Green Speed
		sb.append('\t'); DoubleValue.appendTo(sb, this.colorBTarget); // cFade Blue Target
		sb.append('\t'); DoubleValue.appendTo(sb, this.colorBSpeed); // cFade Blue Speed
		sb.append('\t'); DoubleValue.appendTo(sb, this.colorATarget); // cFade Alpha Target
		sb.append('\t'); DoubleValue.appendTo(sb, this.colorASpeed); // cFade Alpha Speed
		sb.append('\t'); DoubleValue.appendTo(sb, this.colorFading); // cFade Enabled
		sb.append('\t'); DoubleValue.appendTo(sb, this.moveTargetX); // Move Target X
		sb.append('\t'); DoubleValue.appendTo(sb, this.moveTargetY); // Move Target Y
		sb.append('\t'); DoubleValue.appendTo(sb, this.moveSpeedY); // Move Speed Y
		sb.append('\t'); DoubleValue.appendTo(sb, this.moveSpeedX); // Move Speed X
		sb.append('\t'); DoubleValue.appendTo(sb, this.moving); // Move Enabled
		sb.append('\t'); DoubleValue.appendTo(sb, this.moveToX); // Move Delay Target X
		sb.append('\t'); DoubleValue.appendTo(sb, this.moveToY); // Move Delay Target Y
		sb.append('\t'); DoubleValue.appendTo(sb, this.moveToEnd); // Move Delay Target End Time
		sb.append('\t'); DoubleValue.appendTo(sb, this.movingTo); // Move Delay Enabled
		sb.append('\t'); DoubleValue.appendTo(sb, this.originX2); // Origin X 2
		sb.append('\t'); DoubleValue.appendTo(sb, this.originY2); // Origin Y 2
		sb.append('\t'); DoubleValue.appendTo(sb, this.boundMinX); // Bound Min X
		sb.append('\t'); DoubleValue.appendTo(sb, this.boundMaxX); // Bound Max X
		sb.append('\t'); DoubleValue.appendTo(sb, this.boundMinY); // Bound Min Y
		sb.append('\t'); DoubleValue.appendTo(sb, this.boundMaxY); // Bound Max Y
		sb.append('\t'); DoubleValue.appendTo(sb, this.boundaryMode); // Boundary Mode
		sb.append('\t'); DoubleValue.appendTo(sb, this.boundsEnabled); // Manual Bounds Enabled

		// Properties come last and only when present, so records without them have one field
		// fewer.
		if (this.properties != null) {
			return (new StringValue(9, this.properties)).appendTo(sb); // Properties
		}

		return sb;
	}

	/**
	 * Returns the sprite to its defaults for reuse. removed is set to true, so the sprite stays
	 * dead until something clears removed.
	 */
	@Override
	public final void reset() {
		super.reset();

		this.removed = true;

		this.group = -1;
		this.layer = -1;

		this.red = 1;
		this.green = 1;
		this.blue = 1;
		this.alpha = 1;
		this.enabled = true;
		this.frozen = false;
		
		// Node integration
		this.collides = true;
		this.solid = false;
		this.pushes = true;
		this.hasMirror = false;
		this.mirrorActive = false;
		this.mirrorModifier = false;
		this.mirrorScale = 16;
		this.popupsEnabled = false;
		
		this.clearModifiers();
		
		this.loopEvent = null;
		this.endEvent = null;
		this.collideEvent = null;
		this.destroyEvent = null;
		this.boundaryEvent = null;
		this.moveEvent = null;
		this.turningToTarget = false;
		this.spinning = false;
		this.colorFading = false;
		this.moving = false;

		this.properties = null;
	}
	  
	/**
	 * With a positive duration the sprite gets the velocity that covers the gap in that time, and
	 * update snaps it to the target once moveToEnd passes. Example: x 0 to 100 in 2 seconds gives
	 * velocity 50 and an end 2000 ms later. A zero or negative duration jumps at once.
	 */
	public final void moveTo(float x, float y, float seconds) {
		if (seconds <= 0) {
			this.resetMoveTo();
			this.setOriginPosition(x, y);
		} else {
			this.moveToX = x;
			this.moveToY = y;
			this.moveToEnd = GameEngine.elapsedMillis() + (long)(seconds * 1000);
			this.setVelocity((moveToX - getWorldX()) / seconds, (moveToY - getWorldY()) / seconds);
			this.movingTo = true;
		}
	}

	// Remember, tiles are one indexed
	public final void setTile(int tileIndex) {
		// Converts a one-based tile number to a column and row. Example with 4 columns: tile 6
		// becomes index 5, column 2 and row 2, and getCurrentTile gives 2 + 1*4 = 6 back.
		if (this.tileset == null) {
			new StringBuilder("Error - Tried setting tileIndex of null tileset - Type: ").append(type);
			return;
		}
		tileIndex -= 1;
		tileCol = 1 + tileIndex % tileset.columnCount;
		tileRow = 1 + (tileIndex - (tileCol -1)) / tileset.columnCount;
		updateTexCoords();
	}

	public final void setLayer(int group, int layer) {
		this.group = group;
		this.layer = layer;
	}

	public final void setFrameCount(long maxFrames) {
		this.frameCount = maxFrames;
		frameTime = frameCount;
	}

	/**
	 * Sizes the sprite to one tile: a sheet 128 wide with 4 columns gives width 32. A null tileset
	 * is ignored and the old one stays.
	 */
	public final void setTileset(Tileset newTileset) {
		if (newTileset != null) {
			this.setWidth(newTileset.width / newTileset.columnCount);
			this.setHeight(newTileset.height / newTileset.rowCount);
			tileset = newTileset;
			tileCol = 1;
			tileRow = 1;
			updateTexCoords();

		}
	}
	
	/**
	 * The angle is in degrees, wrapped to 0..360 by floatMod; 90 degrees with distance 10 targets
	 * a point 10 along +y.
	 */
	public final void moveByAngle(float distance, float angle, float seconds) {
		angle = (float) Math.toRadians(GameEngine.floatMod(angle, 360));
		moveTo(this.getWorldX() + distance * (float)Math.cos(angle), this.getWorldY() + distance * (float)Math.sin(angle), seconds);
	}

	// Sets the current frame time, kept between 0 and the frame count
	public final void setFrameTime(long maxFrames) {
		frameTime = maxFrames;
		if (frameTime < 0) {
			frameTime = 0;
		} else if (frameTime > frameCount) {
			frameTime = frameCount;
		}
	}

	/**
	 * Adds timeAmount to frameTime within 0..frameCount. Example: frameTime 10 plus -10 lands on 0
	 * and raises removeEvent with code 1, while a frameTime already at 0 stays there with no
	 * event. With frameCount 10, frameTime 8 plus 5 shows +2 and ends at 10.
	 */
	public final void advanceAnimation(long timeAmount) {
		if (immortal) {
            return;
        }
		if (timeAmount == 0) {
            return;
        }

		if (frameTime > 0 && frameTime + timeAmount <= 0) {
			showDeltaPopup(timeAmount);
			frameTime = 0;
			if (GameEngine.getInstance().backgroundLayer != null) {
				GameEngine.getInstance().backgroundLayer.onPress(this, removeEvent, 1);
			}
		} else if (frameTime + timeAmount < 0) {
			frameTime = 0;
		} else if (frameTime + timeAmount > frameCount) {
			if (frameTime < frameCount) {
				showDeltaPopup(frameCount - frameTime);
			}
			frameTime = frameCount;
		} else {
			showDeltaPopup(timeAmount);
			frameTime += timeAmount;
		}
	}

	public final void setMaxLife(long maxHealth) {
		maxLife = maxHealth;
		life = maxLife;
	}

	public final void setLife(long currentHealth) {
		life = currentHealth;
		if (life < 0) {
			life = 0;
		} else if (life > maxLife) {
			life = maxLife;
		}
	}

	/**
	 * Works like advanceAnimation but on life. The removeEvent with code 2 only fires while
	 * usesLife is set, and clearing usesLife makes it fire once.
	 */
	public final void addLife(long lifeDelta) {
		if (immortal) {
            return;
        }
		if (life + lifeDelta <= 0) {
			showDeltaPopupAlt(lifeDelta);
			life = 0;
			if (usesLife) {
				usesLife = false;
				if (GameEngine.getInstance().backgroundLayer != null) {
					GameEngine.getInstance().backgroundLayer.onPress(this, removeEvent, 2);
				}
			}
		} else if (life + lifeDelta > maxLife) {
			if (life < maxLife) {
				showDeltaPopupAlt(maxLife - life);
			}
			life = maxLife;
		} else {
			life += lifeDelta;
			showDeltaPopupAlt(lifeDelta);
		}
	}

	@Override
	public final Object clone() {
		return copy();
	}

	/**
	 * Spawns coloured text at the sprite centre showing the change, adds it to the overlay in the
	 * sprite's group and gives it a MoveAction; negative values show their own minus sign.
	 */
	private void showDeltaPopup(long deltaValue) {
		if(!popupsEnabled || !isOnScreen()){
            return;
        }

		BitmapFont2 font = GameEngine.getDefaultFont();
	
		if (font != null) {
			TextBlock popup = new TextBlock("", font, getCenterX(), getCenterY(), (20 * font.cellSize), 0);
					
			if (deltaValue < 0) {
				popup.setText(Long.toString(deltaValue));
				popup.setColor(1.0f, 0.0f, 0.188f);
			} else {
				popup.setText("+" + Long.toString(deltaValue));
				popup.setColor(0, 1.0f, 0);
			}
			
			GameEngine.getInstance().addOverlay(popup, group);
			popup.addModifier(new MoveAction(this, 270f));
		}
	}

	/**
	 * Same popup for life changes, with other colours and 225 instead of 270 passed to MoveAction.
	 */
	private void showDeltaPopupAlt(long deltaValue) {
		if(!popupsEnabled || !isOnScreen()){
            return;
        }

		BitmapFont2 font = GameEngine.getDefaultFont();

		if (font != null) {
			TextBlock popup = new TextBlock("", font, getCenterX(), getCenterY(), (20 * font.cellSize), 0);

			if (deltaValue < 0) {
				popup.setText(Long.toString(deltaValue));
				popup.setColor(0, 0.87f, 1.0f);
			} else {
				popup.setText("+" + Long.toString(deltaValue));
				popup.setColor(0, 1.0f, 0.753f);
			}

			GameEngine.getInstance().addOverlay(popup, group);
			popup.addModifier(new MoveAction(this, 225f));
		}
	}

	/**
	 * Raises destroyEvent through onRelease.
	 */
	@Override
	public final void onArrive() {
	    if(GameEngine.getInstance().backgroundLayer != null){
            GameEngine.getInstance().backgroundLayer.onRelease(this, destroyEvent);
        }
	}
	
	/**
	 * The rate is the signed angle difference divided by the duration. update applies its
	 * magnitude, takes the sign again each frame, and snaps once the remaining angle is under one
	 * step.
	 */
	public final void rotateTo(float targetAngle, float duration) {
		if (duration <= 0) {
			this.stopRotation();
			setRotation(targetAngle);
		} else {
			rotateTarget = targetAngle;
			rotateRate = (GameEngine.angleDifference(rotation, rotateTarget)) / duration;
			rotating = true;
		}
	}
	  
	/**
	 * Per-frame step; each finished tween raises moveEvent through onScroll with a code: 1
	 * cooldown, 2 timer, 3 colour fade, 4 scale tween, 5 spin lap, 6 spin count used up, 7
	 * rotateTo done, 8 moveTo done. Tweens run before super.update, so the boundary checks see the
	 * new position.
	 */
	@Override
	public final void update(float dt) {
		// A dead sprite releases its indicator and does nothing else this frame.
		if (!isAlive()) {
			// Release the mirror sprite when this sprite is no longer alive
			if (mirror != null) {
				hasMirror = false;
				mirrorModifier = false;
				mirrorActive = false;
				mirror.enabled = false;
				mirror.deactivate();
				mirror = null;
			}
			
			return; 
		}
		
		// Apply gravitational force from nearby wells
		if (!gravityOff && collides && !frozen) {
			Sprite2 nearest = null;
			float distance;
			
			// Identify the nearest well
			
			for (int i = 0; i < 4; i++) {
				if (gravityWells[i] != null) {
					distance = gravityWells[i].distanceTo(this);
					
					if (nearest == null) {
						nearest = gravityWells[i];
					} else {
						if (nearest.distanceTo(this) < distance) {
							nearest = gravityWells[i];
						}
					}
				}
			}
	        
			gravitySource = nearest;
			// A sprite that is itself the chosen well is not pulled.
			if (gravitySource != null && gravitySource != this && gravitySource.isAlive()) {
				gravityDistance = distanceTo(gravitySource);
				// Force = m1 * m2 * G / distance^2
				// Simplified to replace m2
				// Force = m1 * G / distance^2
				gravityStrength = 6.673f * gravitySource.area / (gravityDistance * gravityDistance) * dt;
				// The pull grows with the source's area, falls with the distance squared and
				// scales with dt; it is split along the unit direction toward the source.
				gravityAccelX = gravityStrength * (gravitySource.getWorldX() - this.getWorldX()) / gravityDistance;
				gravityAccelY = gravityStrength * (gravitySource.getCenterY() - this.getCenterY()) / gravityDistance;
				
				setVelocity(velocityX + gravityAccelX, velocityY + gravityAccelY);
			}
		}
		
		if (hasCooldown() && isCooldownOver()) {
			clearCooldown();
			if (GameEngine.getInstance().backgroundLayer != null) {
				GameEngine.getInstance().backgroundLayer.onScroll(this, moveEvent, 1);
			}
		}
		
		if (hasTimer() && isTimerOver()) {
			clearTimer();
			if (GameEngine.getInstance().backgroundLayer != null) {
				GameEngine.getInstance().backgroundLayer.onScroll(this, moveEvent, 2);
			}
		}
		
		// Example: spinSpeed 180 and dt 0.5 turn 90 degrees per frame, so a lap completes every
		// fourth frame.
		if (spinning) {
			frameDelta = spinSpeed * dt;
			spinAngle += Math.abs(frameDelta);
			
			// A lap is complete. spinCount counts down only while positive; reaching 0 ends the
			// spin with code 6, otherwise each lap raises code 5.
			if (spinAngle >= 360) {
				spinAngle -= 360;
				
				if (spinCount > 0) {
					spinCount--;
					if (spinCount <= 0) {
						resetSpin();
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onScroll(this, moveEvent, 6);
						}
					}
				}
				
				if (spinning && GameEngine.getInstance().backgroundLayer != null) {
					GameEngine.getInstance().backgroundLayer.onScroll(this, moveEvent, 5);
				}
			}
		
			rotateBy(frameDelta);
		} else if (rotating) {
			frameDelta = Math.abs(rotateRate * dt);
			if (Math.abs(GameEngine.angleDifference(rotateTarget, rotation)) < Math.abs(frameDelta)) {
				setRotation(rotateTarget);
				stopRotation();
				if (GameEngine.getInstance().backgroundLayer != null) {
					GameEngine.getInstance().backgroundLayer.onScroll(this, moveEvent, 7);
				}
			} else {
				rotateBy(frameDelta * Math.signum(GameEngine.angleDifference(rotation, rotateTarget)));
			}
		} else if (turningToTarget && !isStopped()) {
	
			targetAngle = getRemainingDistance();
			// Rotate sprite towards target
			if (rotation != targetAngle) {
				angleDiff = GameEngine.angleDifference(targetAngle, rotation);
				// The step size comes from spinSpeed and its sign from angleDiff.
				frameDelta = Math.abs(spinSpeed * dt) * Math.signum(angleDiff);
				if (Math.abs(angleDiff) < Math.abs(frameDelta)) {
					setRotation(targetAngle);
				} else {
					rotateBy(frameDelta);
				}
			}
		}
		
		if (colorFading) {
			// Each channel steps toward its own target at its own speed times dt and lands exactly
			// on the target, which zeroes that channel's speed; the channels do not affect one
			// another.
			frameDelta = Math.abs(colorRSpeed * dt);
			if (red < colorRTarget) {
				if (red + frameDelta > colorRTarget) {
					red = colorRTarget;
					colorRSpeed = 0;
				} else {
					red += frameDelta;
				}
			} else if (red > colorRTarget) {
				if (red - frameDelta < colorRTarget) {
					red = colorRTarget;
					colorRSpeed = 0;
				} else {
					red -= frameDelta;
				}
			}
			
			frameDelta = Math.abs(colorGSpeed * dt);
			if (green < colorGTarget) {
				if (green + frameDelta > colorGTarget) {
					green = colorGTarget;
					colorGSpeed = 0;
				} else {
					green += frameDelta;
				}
			} else if (green > colorGTarget) {
				if (green - frameDelta < colorGTarget) {
					green = colorGTarget;
					colorGSpeed = 0;
				} else {
					green -= frameDelta;
				}
			}
			
			frameDelta = Math.abs(colorBSpeed * dt);
			if (blue < colorBTarget) {
				if (blue + frameDelta > colorBTarget) {
					blue = colorBTarget;
					colorBSpeed = 0;
				} else {
					blue += frameDelta;
				}
			} else if (blue > colorBTarget) {
				if (blue - frameDelta < colorBTarget) {
					blue = colorBTarget;
					colorBSpeed = 0;
				} else {
					blue -= frameDelta;
				}
			}
			
			frameDelta = Math.abs(colorASpeed * dt);
			if (alpha < colorATarget) {
				if (alpha + frameDelta > colorATarget) {
					alpha = colorATarget;
					colorASpeed = 0;
				} else {
					alpha += frameDelta;
				}
			} else if (alpha > colorATarget) {
				if (alpha - frameDelta < colorATarget) {
					alpha = colorATarget;
					colorASpeed = 0;
				} else {
					alpha -= frameDelta;
				}
			}
			
			if (colorRSpeed == 0 && colorGSpeed == 0 && colorBSpeed == 0 && colorASpeed == 0) {
				resetColorTween();
				if (GameEngine.getInstance().backgroundLayer != null) {
					GameEngine.getInstance().backgroundLayer.onScroll(this, moveEvent, 3);
				}
			}
		}
		
		if (moving) {
			frameDelta = Math.abs(moveSpeedX * dt);
			if (scaleX < moveTargetX) {
				if (scaleX + frameDelta > moveTargetX) {
					setScaleX(moveTargetX);
				} else {
					setScaleX(scaleX + frameDelta);
				}
			} else if (scaleX > moveTargetX) {
				if (scaleX - frameDelta < moveTargetX) {
					setScaleX(moveTargetX);
				} else {
					setScaleX(scaleX - frameDelta);
				}
			}
			
			frameDelta = Math.abs(moveSpeedY * dt);
			if (scaleY < moveTargetY) {
				if (scaleY + frameDelta > moveTargetY) {
					setScaleY(moveTargetY);
				} else {
					setScaleY(scaleY + frameDelta);
				}
			} else if (scaleY > moveTargetY) {
				if (scaleY - frameDelta < moveTargetY) {
					setScaleY(moveTargetY);
				} else {
					setScaleY(scaleY - frameDelta);
				}
			}
			
			// The scale tween ends only when both axes equal their targets exactly, which the
			// clamping above produces once each target is reached.
			if (scaleX == moveTargetX && scaleY == moveTargetY) {
				moving = false;
				if (GameEngine.getInstance().backgroundLayer != null) {
					GameEngine.getInstance().backgroundLayer.onScroll(this, moveEvent, 4);
				}
			}
		}
		
		if (movingTo) {
			// Snaps to the exact target instead of relying on the accumulated velocity.
			if (GameEngine.elapsedMillis() > moveToEnd) {
				clearMotion();
				setOriginPosition(moveToX, moveToY); // Keep AABB and Collision Radius in sync with moveTo
				moveToX = 0;
				moveToY = 0;
				movingTo = false;
				if (GameEngine.getInstance().backgroundLayer != null) {
					GameEngine.getInstance().backgroundLayer.onScroll(this, moveEvent, 8);
				}
			}
		}
		
		super.update(dt);
	
		// boundaryMode picks the action: 0 reports once per exit, 1 removes the sprite, 2 wraps, 3
		// bounces and 4 stops. The codes 4, 6, 5 and 7 mean left, right, top and bottom.
		if (boundsEnabled) {
			switch (boundaryMode) {
				case 0: // Report only, once per exit
					if (getCenterX() < boundMinX) {
						if (!boundaryHit && GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 4);
						}
					} else if (getCenterX() > boundMaxX) {
						if (!boundaryHit && GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 6);
						}
					} else if (getCenterY() < boundMinY) {
						if (!boundaryHit && GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 5);
						}
					} else if (getCenterY() > boundMaxY) {
						if (!boundaryHit && GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 7);
						}
					} else {
						boundaryHit = false;
						break;
					}
					// Reached only from the four outside branches, because the inside branch
					// breaks before it.
					boundaryHit = true;
					break;
				case 1: // Remove
					if (getCenterX() < boundMinX) {
						// The sprite is removed before the event is raised.
						GameEngine.getInstance().removeSprite(this);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 4);
						}
					} else if (getCenterX() > boundMaxX) {
						GameEngine.getInstance().removeSprite(this);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 6);
						}
					} else if (getCenterY() < boundMinY) {
						GameEngine.getInstance().removeSprite(this);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 5);
						}
					} else if (getCenterY() > boundMaxY) {
						GameEngine.getInstance().removeSprite(this);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 7);
						}
					}
					break;
				case 2: // Wrap around
					// These checks are independent, unlike in the other modes, so a corner exit
					// wraps both axes in one frame.
					if (getCenterX() < boundMinX) {
						setCenterX(boundMaxX);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 4);
						}
					}
					if (getCenterX() > boundMaxX) {
						setCenterX(boundMinX);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 6);
						}
					}
					if (getCenterY() < boundMinY) {
						setCenterY(boundMaxY);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 5);
						}
					}
					if (getCenterY() > boundMaxY) {
						setCenterY(boundMinY);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 7);
						}
					}
					break;
				case 3: // Bounce
					if (getCenterX() < boundMinX) {
						// Velocity and acceleration flip on the crossed axis, and the centre is
						// put back on the edge so the bounce does not fire again next frame.
						velocityX = -velocityX;
						setAcceleration(-accelerationX, accelerationY);
						setCenterX(boundMinX);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 4);
						}
					} else if (getCenterX() > boundMaxX) {
						velocityX = -velocityX;
						setAcceleration(-accelerationX, accelerationY);
						setCenterX(boundMaxX);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 6);
						}
					} else if (getCenterY() < boundMinY) {
						velocityY = -velocityY;
						setAcceleration(accelerationX, -accelerationY);
						setCenterY(boundMinY);				
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 5);
						}
					} else if (getCenterY() > boundMaxY) {
						velocityY = -velocityY;
						setAcceleration(accelerationX, -accelerationY);
						setCenterY(boundMaxY);				
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 7);
						}
					}
					break;
				case 4: // Stop at the edge
					if (getCenterX() < boundMinX) {
						clearMotion();
						setCenterX(boundMinX);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 4);
						}
					} else if (getCenterX() > boundMaxX) {
						clearMotion();
						setCenterX(boundMaxX);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 6);
						}
					} else if (getCenterY() < boundMinY) {
						clearMotion();
						setCenterY(boundMinY);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 5);
						}
					} else if (getCenterY() > boundMaxY) {
						clearMotion();
						setCenterY(boundMaxY);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 7);
						}
					}
					break;
			}
		}
		
		// The same actions apply against the grid rectangle from initSpatialGrid, chosen by
		// edgeMode, with codes 0, 2, 1 and 3 for left, right, top and bottom.
		if (gridReady) {
			switch (edgeMode) {
				case 0: // Report only, once per exit
					if (getCenterX() < gridLeft) {
						if (!boundaryHitAlt && GameEngine.getInstance().backgroundLayer != null) {	
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 0);
						}
					} else if (getCenterX() > gridRight) {
						if (!boundaryHitAlt && GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 2);
						}
					} else if (getCenterY() < gridTop) {
						if (!boundaryHitAlt && GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 1);
						}
					} else if (getCenterY() > gridBottom) {
						if (!boundaryHitAlt && GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 3);
						}
					} else {
						boundaryHitAlt = false;
						break;
					}
					boundaryHitAlt = true;
					break;
				case 1: // Remove
					if (getCenterX() < gridLeft) {
						GameEngine.getInstance().removeSprite(this);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 0);
						}
					} else if (getCenterX() > gridRight) {
						GameEngine.getInstance().removeSprite(this);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 2);
						}
					} else if (getCenterY() < gridTop) {
						GameEngine.getInstance().removeSprite(this);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 1);
						}
					} else if (getCenterY() > gridBottom) {
						GameEngine.getInstance().removeSprite(this);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 3);
						}
					}
					break;
				case 2: // Wrap around
					if (getCenterX() < gridLeft) {
						setCenterX(gridRight);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 0);
						}
					}
					if (getCenterX() > gridRight) {
						setCenterX(gridLeft);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 2);
						}
					}
					if (getCenterY() < gridTop) {
						setCenterY(gridBottom);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 1);
						}
					}
					if (getCenterY() > gridBottom) {
						setCenterY(gridTop);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 3);
						}
					}
					break;
				case 3: // Bounce
					if (getCenterX() < gridLeft) {
						velocityX = -velocityX;
						setAcceleration(-accelerationX, accelerationY);
						setCenterX(gridLeft);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 0);
						}
					} else if (getCenterX() > gridRight) {
						velocityX = -velocityX;
						setAcceleration(-accelerationX, accelerationY);
						setCenterX(gridRight);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 2);
						}
					} else if (getCenterY() < gridTop) {
						velocityY = -velocityY;
						setAcceleration(accelerationX, -accelerationY);
						setCenterY(gridTop);				
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 1);
						}
					} else if (getCenterY() > gridBottom) {
						velocityY = -velocityY;
						setAcceleration(accelerationX, -accelerationY);
						setCenterY(gridBottom);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 3);
						}
					}
					break;
				case 4: // Stop at the edge
					if (getCenterX() < gridLeft) {
						clearMotion();
						setCenterX(gridLeft);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 0);
						}
					} else if (getCenterX() > gridRight) {
						clearMotion();
						setCenterX(gridRight);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 2);
						}
					} else if (getCenterY() < gridTop) {
						clearMotion();
						setCenterY(gridTop);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 1);
						}
					} else if (getCenterY() > gridBottom) {
						clearMotion();
						setCenterY(gridBottom);
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onLongPress(this, boundaryEvent, 3);
						}
					}
					break;
			}
		}
		  
		// The current tile works as the frame counter when there is no sequence.
		if (animating && GameEngine.elapsedMillis() - lastFrameTime >= frameDelay) {

			// Update the frameIndex by one, using sequence if in play
			if (frameSequence == null) {
				frameIndex = getCurrentTile();
			} else {
				frameIndex = sequenceIndex;
			}
			frameIndex += 1;

			// Handle overshoot by looping the current Animation
			if (frameIndex > frameEnd) {
				if (loopCount == -1) { // Infinitely repeating Animation
					frameIndex = frameStart;
					if (GameEngine.getInstance().backgroundLayer != null) {
						GameEngine.getInstance().backgroundLayer.onEnter(this, loopEvent, loopCount);
					}
				} else if (loopCount > 0) { // Looping Animation
					// Example: with loopCount 2, the first overshoot restarts with loopEvent and
					// count 1; the next one reaches 0, stops on endFrame and raises endEvent.
					loopCount -= 1;
					if (loopCount > 0) {
						frameIndex = frameStart;
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onEnter(this, loopEvent, loopCount);
						}
					} else {
						animating = false;
						frameIndex = endFrame;
						if (GameEngine.getInstance().backgroundLayer != null) {
							GameEngine.getInstance().backgroundLayer.onHover(this, endEvent);
						}
					}
				} else { // Animation has finished
					animating = false;
					frameIndex = endFrame;
					if (GameEngine.getInstance().backgroundLayer != null) {
						GameEngine.getInstance().backgroundLayer.onHover(this, endEvent);
					}
				}
			}

			// Register random frames respective to start and end frame
			int tile;
			if (frameSequence == null) {
				// With randomFrame set and loops left, the tile is frameStart plus a random offset
				// from 0 to frameEnd-frameStart-1. Otherwise frameStart is added to frameIndex
				// only when randomFrame is set.
				tile = randomFrame ? (loopCount != 0 ? (int) (Math.random() * (frameEnd - frameStart)) : frameIndex) + frameStart : frameIndex;
			} else {
				sequenceIndex = frameIndex;
				// With a sequence, frameIndex is stored back as the position and the tile is read
				// from frameSequence.
				tile = randomFrame ? loopCount > 0 ? frameSequence[(int) (Math.random() * (frameEnd - frameStart)) + frameStart] : frameSequence[frameIndex + frameStart] : frameSequence[frameIndex];
			}
			setTile(tile);
			lastFrameTime = GameEngine.elapsedMillis();
		}
		
		// Process any custom modifiers
		for (slotIndex = 0; slotIndex < 10; slotIndex++) {
			// A modifier whose running flag is set after its update is cleared from its slot.
			if (modifiers[slotIndex] != null) {
				modifiers[slotIndex].update(this, dt);
				if (modifiers[slotIndex].running) {
					modifiers[slotIndex] = null;
				}
			}
		}
		
		// ** COLLISION TEST AREA
		collisionTest: {
		if (isAlive() && collides) {
			if (collisionPartner != null) {
				// The partner link is dropped once the two separate or the partner dies, so they
				// can collide again.
				if (!collisionPartner.isAlive() || distanceTo(collisionPartner) > radius + collisionPartner.radius) {
					collisionPartner = null;
				}
			}
			
			// cellSize stays 0 until initSpatialGrid runs, so the grid is not accessed before
			// then.
			if (cellSize > 0) {
				// Identify the cell in the grid that the sprite is currently over
				gridPixelX = (int) (getCenterX() - gridLeft);
				gridPixelY = (int) (getCenterY() - gridTop);
				
				// Divide these by cell size to get cell x and y location
				cellCol = gridPixelX / cellSize;
				// Example: a centre x of 250 with gridLeft -100 is 350 pixels in, which is column
				// 3.
				cellRow = gridPixelY / cellSize;
				
				// Clip cells that lie outside the grid
				if (cellCol < 0) {
					// Sprites outside the grid are filed in the nearest edge cell.
					cellCol = 0;
				} else if (cellCol >= gridCols) {
					cellCol = gridCols - 1;
				}
				
				if (cellRow < 0) {
					cellRow = 0;
				} else if (cellRow >= gridRows) {
					cellRow = gridRows - 1;
				}
				
				// Check if has moved since last update
				if (cellCol != cellX || cellRow != cellY) {
		
					// Unlink from old cell slot (or fail silently if not in grid)
					if (cellX >= 0 && cellSlot >= 0) {
						spatialGrid[cellX][cellY][cellSlot] = null;
					}
					
					// Set current cell x and y
					cellX = cellCol;
					cellY = cellRow;
					
					// Find an open slot for this sprite in the new cell; collisions are tested from the next update
					cellSlot = -1;
					// If all 10 slots are taken, cellSlot stays -1 and the collision scan skips
					// this sprite until it moves into another cell.
					for (slotIndex = 0; slotIndex < 10; slotIndex++) {
		            	if (spatialGrid[cellX][cellY][slotIndex] == null) {
		                	cellSlot = slotIndex;
		                	spatialGrid[cellX][cellY][cellSlot] = this;
		                	// Leaves the whole block, so no collisions are tested on the frame the
		                	// sprite arrives in a cell.
		                	break collisionTest;
		            	}
		            }
				}
			}

			if (collides) {
				nearest = null;
				secondNearest = null;
				// The sprite's own cell is scanned first; neighbouring cells are scanned only if
				// it gave no collision.
				if (cellX >= 0 && cellSlot >= 0 && !linkToCell(cellX, cellY)) {
					// Check adjacent cells if currently over a boundary 
					offsetX2 = gridPixelX % cellSize;
					// Example: a centre 30 pixels into its cell with radius 40 reaches the cell to
					// the left, because 30 - 40 < 0.
					offsetY2 = gridPixelY % cellSize;

					boolean found;
					if (offsetX2 - radius < 0) {
						// Short-circuit evaluation means the first neighbour that yields a
						// collision ends the search.
						found = linkToCell(cellX - 1, cellY)
								|| (offsetY2 - radius < 0 && (linkToCell(cellX - 1, cellY - 1)
										|| (offsetY2 + radius > cellSize && linkToCell(cellX - 1, cellY + 1))));
					} else {
						found = offsetX2 + radius > cellSize && (linkToCell(cellX + 1, cellY)
								|| (offsetY2 - radius < 0 && linkToCell(cellX + 1, cellY - 1))
								|| (offsetY2 + radius > cellSize && linkToCell(cellX + 1, cellY + 1)));
					}

					// Falls back to the cell directly above or below, plus one more diagonal cell.
					if (!found) {
						if (offsetY2 - radius < 0) {
							if (!linkToCell(cellX, cellY - 1) && offsetX2 + radius > cellSize) {
								linkToCell(cellX + 1, cellY - 1);
							}
						} else if (offsetY2 + radius > cellSize && !linkToCell(cellX, cellY + 1) && offsetX2 - radius < 0) {
							linkToCell(cellX - 1, cellY + 1);
						}
					}
				}
			}
		} else {		
			// Unlink from spatial grid cell
			if (cellX >= 0 && cellSlot >= 0) {
				spatialGrid[cellX][cellY][cellSlot] = null;
			}
				
			// Resets the grid fields so the sprite registers from scratch if it becomes colliding
			// again.
			cellX = -1;
			cellY = -1;
			cellSlot = -1;
			collisionPartner = null;
		}
		}
		
		// While the sprite is off screen an indicator is placed on the edge of the area given by
		// the cursor values; the indicator is hidden again when the sprite returns on screen.
		if (hasMirror) {
			if (!this.isOnScreen()) {
				if (mirror == null) {
					// Create mirror sprite if one has not already been associated with this object
					if (tileset == null) {
                        return;
                    }
					// Example: a tile 32 pixels wide with mirrorScale 16 gets a scale of 0.5.
					mirror = new Sprite2(0, 0, tileset.tileWidth, tileset.tileHeight, tileset);
					mirror.setTile(getCurrentTile());
					mirror.setScale(mirrorScale / mirror.width, mirrorScale / mirror.height);
					GameEngine.getInstance().addSprite(mirror, group);
				}
				
				// Ensure a Sprite3 modifier is present if the current flag is enabled
				if (mirrorModifier && !mirrorActive) {
					// Places a WaitAction on the indicator. A modifier with the same reset() value
					// is replaced, otherwise the first free slot is used, and with all 10 slots
					// taken nothing is added.
					Sprite2 target = mirror;
					Sprite3 effect = new WaitAction(mirror.scaleX);
					int insertIndex = -1;
					int i;
					for (i = 0; i < 10; i++) {
						if (target.modifiers[i] == null) {
							if (insertIndex < 0) {
								insertIndex = i;
							}
						} else if (target.modifiers[i].reset() == effect.reset()) {
							new StringBuilder("DUPLICATE SPRITE MODIFIER - ").append(effect.reset());
							target.modifiers[i] = effect; // Overwrites the duplicate effect
							break;
						}
					}
					if (i >= 10) {
						if (insertIndex < 0) {
							new StringBuilder("TOO MANY SPRITE MODIFIERS - ").append(target.type).append(" - ").append(effect.reset());
							for (int dumpIndex = 0; dumpIndex < 10; dumpIndex++) {
								new StringBuilder("TOO MANY SPRITE MODIFIERS Dump - ").append(target.modifiers[dumpIndex].reset());
							}
						} else {
							target.modifiers[insertIndex] = effect;
						}
					}

					mirrorActive = true;
					
				// Equally, ensure modifiers are removed if flag is disabled
				} else if (!mirrorModifier && mirrorActive) {
					mirror.removeFinishedModifiers();
					
					mirrorActive = false;
				}

				// Line through the sprite centre and the point at half the cursor values; the
				// indicator goes where this line meets the area inset by half its own size.
				camSlope = ((float) (GameEngine.getCursorY() / 2) - getCenterY()) / ((float) (GameEngine.getCursorX() / 2) - getCenterX());
				camIntercept = getCenterY() - (camSlope * getCenterX());
				
				halfWidth = mirror.getScaledWidth() / 2;
				rightLimit = GameEngine.getCursorX() - halfWidth;
				halfHeight = mirror.getScaledHeight() / 2;
				camMaxX = GameEngine.getCursorY() - halfHeight;
				
				// If the sprite is left or right of the inset area, x is set to that side and y is
				// solved, moving to the top or bottom edge if y falls outside. Otherwise the
				// sprite is above or below, so y is set to that edge and x is solved.
				if (getCenterX() < halfWidth) {
					camTargetX = halfWidth;
					camTargetY = camSlope * camTargetX + camIntercept;
					if (camTargetY < halfHeight) {
						camTargetY = halfHeight;
						camTargetX = (camTargetY - camIntercept) / camSlope;
					} else if (camTargetY > camMaxX) {
						camTargetY = camMaxX;
						camTargetX = (camTargetY - camIntercept) / camSlope;
					}
				} else if (getCenterX() > rightLimit) {
					camTargetX = rightLimit;
					camTargetY = camSlope * camTargetX + camIntercept;
					if (camTargetY < halfHeight) {
						camTargetY = halfHeight;
						camTargetX = (camTargetY - camIntercept) / camSlope;
					} else if (camTargetY > camMaxX) {
						camTargetY = camMaxX;
						camTargetX = (camTargetY - camIntercept) / camSlope;
					}
				} else {
					camTargetY = getCenterY() < halfHeight ? halfHeight : camMaxX;
					camTargetX = (camTargetY - camIntercept) / camSlope;
				}
				
				// The indicator follows the sprite's rotation, tile and alpha.
				mirror.setCenter(camTargetX, camTargetY);
				mirror.setRotation(rotation);
				mirror.setTile(getCurrentTile());
				mirror.alpha = alpha;
				mirror.enabled = true;
			} else {
				if (mirror != null) {
					mirror.enabled = false;
				}
			}
		}
	}

	/**
	 * After the base restore, motion stops, the animation halts and tile 1 is shown.
	 */
	@Override
	public final void restoreInitial() {
		super.restoreInitial();
		
		this.clearMotion();
		this.animating = false;
		this.setTile(1);
	}
	
	/**
	 * Dead sprites never count as on screen, which also silences their popups.
	 */
	@Override
	public final boolean isOnScreen() {
		if (!isAlive()) {
			return false;
		}
		
		return super.isOnScreen();
	}

	/**
	 * Marks the sprite removed without touching the grid. Other sprites' linkToCell scans clear
	 * its slot, and its own update then releases its indicator.
	 */
	public final void deactivate() {
		removed = true;
		this.group = -1;
		this.layer = -1;
	}

	public final boolean isAlive() {
		return enabled && !removed;
	}

	/**
	 * Inverse of setTile; returns 0 when there is no tileset.
	 */
	public final int getCurrentTile() {
		if (tileset == null) {
			return 0;
		}
		return tileCol + 0 + (tileRow - 1) * tileset.columnCount;
	}
}
