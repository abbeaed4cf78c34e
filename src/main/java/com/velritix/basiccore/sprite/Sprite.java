/*
 * Defines a sprite that a game engine updates once per frame and draws with OpenGL ES 1.x calls.
 * Each update applies gravity, two countdown timers, rotation, colour and scale tweens, timed
 * moves to a point, bounds handling, frame animation and up to ten attached modifiers. It then
 * places the sprite in a static collision grid and resolves elastic collisions with nearby solid
 * sprites. Outcomes reach scripts as handler lists passed to the engine's event handler together
 * with numeric codes. The grid, the world bounds and the gravity scratch values are static and
 * shared by every sprite, and grid collisions only happen after initGrid has set a nonzero cell
 * size. writeTo and readFrom save and restore the state as tab-separated fields in one fixed
 * order, and copy clones it.
 */
package com.velritix.basiccore.sprite;

import android.annotation.SuppressLint;
import android.os.Build;

import com.velritix.basiccore.Utility.DataStream;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.Logger;
import com.velritix.basiccore.value.ArgumentList;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.sprite.action.MoveAction;
import com.velritix.basiccore.sprite.action.WaitAction;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Many private fields below are scratch space reused within a single call rather than lasting
 * state. The static fields are shared by every instance, so one sprite's work on them is visible
 * to all the others.
 */
public class Sprite extends Entity {

	/**
	 * Caller-defined type number: it is written out, copied and included in log messages, but this
	 * class never branches on it.
	 */
	private int spriteType = 0;
	private boolean active, removed;
	/**
	 * Tint passed to glColor4f in draw; reset sets all four channels to 1, which draws the texture
	 * unchanged.
	 */
	private float red, green, blue, alpha;
	private TextModifier tileset;
	/**
	 * One-based column and row of the current tile within the tileset grid, turned into texture
	 * coordinates by updateTexture.
	 */
	private int tileCol, tileRow;
	/**
	 * Holds eight floats (32 bytes), one u,v pair per corner of the four-vertex triangle strip. It
	 * is rebuilt by updateTexture and read by glTexCoordPointer in draw.
	 */
	private ByteBuffer texCoordBuffer;
	/**
	 * Both are -1 after reset or markRemoved and are set by setLayer; the layer also decides which
	 * sprites may collide and where helper and popup sprites are added.
	 */
	private int layer, layerSlot;
	// Collision grid: column, row, slot
	private static Sprite[][][] grid = null;
	/**
	 * Set only by initGrid. While cellSize is 0, updateGridCell never assigns a cell, so no grid
	 * collision checks run at all.
	 */
	private static int cellSize = 0, gridCols = 0, gridRows = 0;
	/**
	 * World bounds are static, so a single call to initGrid turns on world-edge checks for every
	 * sprite at once.
	 */
	private static boolean worldBoundsSet = false;
	private static float worldWidth = 0f, worldHeight = 0f, worldLeft = 0f, worldRight = 0f, worldTop = 0f, worldBottom = 0f;
	/**
	 * Per-sprite bounds, checked only after setBounds has set hasBounds; the tests compare the
	 * sprite's centre, not its edges, against these values.
	 */
	private boolean hasBounds = false;
	private float boundsWidth = 0f, boundsHeight = 0f, boundsLeft = 0f, boundsRight = 0f, boundsTop = 0f, boundsBottom = 0f;
	/**
	 * All three are -1 while the sprite occupies no grid slot; cellX and cellSlot are tested
	 * before any slot is cleared.
	 */
	private int cellX = -1, cellY = -1, cellSlot = -1;
	/**
	 * Two sprites collide when their centre distance is below the sum of both radii. With the
	 * default 0, a sprite is only hit when the other sprite's radius alone exceeds the distance.
	 */
	private float collisionRadius = 0f;
	/**
	 * collidingWith is set on both partners when a collision is resolved. It stops the same pair
	 * from being resolved again each frame until updateGridCell sees them apart. The
	 * nearest-sprite fields are refilled during checkCell.
	 */
	private Sprite collidingWith = null, nearestSprite = null, secondNearestSprite = null;
	private boolean anchored, solid, crossLayer, bounceEnabled, showHelper, helperEffect, showPopups;
	private static int worldBoundsMode = 0;
	private int boundsMode = 0;
	/**
	 * Fixed at ten slots. Every loop over modifiers uses the literal 10, so changing the size
	 * means changing each of those loops too.
	 */
	private SpriteModifier[] modifiers = new SpriteModifier[10];
	private Interpreter interpreter;
	// Events
	private ArgumentList onFrameLoop = null, onFrameEnd = null, onCollide = null, onTick = null, onBoundsHit = null,
			onDestroy = null, onEffect = null, onAction = null;
	/**
	 * Allocated lazily by getProperties and set to null by clearProperties; copy and writeTo skip
	 * it while it is null.
	 */
	private HashMap<String, Operand> properties = null;
	/**
	 * x1 to y2 are scratch shared by updateTexture (the tile's pixel rectangle) and
	 * resolveCollision (the two centres). Each method recomputes them before reading, so neither
	 * depends on what the other left behind.
	 */
	private float x1, y1, x2, y2, tileWidth, tileHeight, uLeft, uRight, vTop, vBottom;
	private int modifierIndex;
	private float helperSize = 16f;
	private boolean dealsDamage = true;
	/**
	 * Four static slots scanned by findGravitySource; empty slots are skipped.
	 */
	private static final Sprite[] gravitySources = new Sprite[4];
	/**
	 * Static scratch for the gravity step. It is shared by all sprites and only meaningful inside
	 * one update call.
	 */
	private static float gravityDistance, gravityForce, gravityDx, gravityDy;
	private boolean gravityDisabled = false;
	private static Sprite gravitySource;
	/**
	 * loopIndex is used both by the modifier loop in update and by the slot search in
	 * updateGridCell. This works only because update finishes its loop before calling
	 * updateGridCell.
	 */
	private int cellPixelX, cellPixelY, newCellX, newCellY, cellOffsetX, cellOffsetY, loopIndex;
	/**
	 * Per-frame increment shared by rotation, turning, spinning, colour tweening and scaling; each
	 * of them overwrites it before use.
	 */
	private float step = 0f;
	// Off-screen helper placement
	private float slope, intercept, helperX, helperY, helperHalfWidth, helperMaxX, helperHalfHeight, helperMaxY;
	private Sprite helper = null;
	private boolean helperEffectApplied = false;
	// Timers
	private long timerEnd = 0L, timerDuration = 0L, secondTimerEnd = 0L, secondTimerDuration = 0L;
	// Transformations
	private boolean rotating = false;
	/**
	 * rotateAccum counts absolute degrees turned since the last full revolution; rotateCount is
	 * the number of revolutions still to go, and 0 or less means no limit.
	 */
	private float rotateSpeed = 0f, rotateAccum = 0f;
	private int rotateCount = 0;
	private boolean turning = false;
	private float targetAngle = 0f, turnSpeed;
	private boolean spinning = false;
	private float headingAngle = 0f, angleDelta = 0f;
	// Tweening
	private boolean colorTweening = false;
	/**
	 * Per-channel targets and signed speeds in units per second of deltaTime. A channel whose
	 * speed reaches 0 is finished.
	 */
	private float targetRed = 0f, redSpeed = 0f, targetGreen = 0f, greenSpeed = 0f, targetBlue = 0f, blueSpeed = 0f, targetAlpha = 0f, alphaSpeed = 0f;
	private boolean scaling = false;
	private float targetScaleX = 0f, targetScaleY = 0f, scaleSpeedX, scaleSpeedY;
	// Translation
	private boolean movingToPoint = false;
	private float pointTargetX = 0f, pointTargetY = 0f;
	private long pointMoveEnd = 0L;
	/**
	 * Latches for report-only bounds mode, so a bounds event fires once per exit instead of every
	 * frame the sprite stays outside.
	 */
	private boolean boundsHit = false, boundsHitWrap = false;
	// Animation
	private boolean animating;
	/**
	 * animRepeat -1 loops forever, a positive value counts remaining passes, and 0 ends at the
	 * next wrap. animEndFrame is the tile shown when a counted animation ends.
	 */
	private int animStart, animEnd, animRepeat;
	private float frameDelay;
	private int animEndFrame;
	private long lastFrameTime;
	private boolean randomFrame;
	/**
	 * When non-null, animStart and animEnd index into this array instead of being tile numbers.
	 */
	private int[] frameList;
	private int frameListIndex, frameIndex;
	// Collision response
	private Sprite candidate = null;
	/**
	 * Scratch for resolveCollision, overwritten on every call.
	 */
	private float candidateDistance = 0f, selfRadius = 0f, otherRadius = 0f, deltaX = 0f, deltaY = 0f, separation = 0f,
			velocityX = 0f, velocityY = 0f, otherVelocityX = 0f, otherVelocityY = 0f, normalVelocity = 0f, otherNormalVelocity = 0f,
			overlapTime = 0f, normalX = 0f, normalY = 0f, selfNormalComponent = 0f, selfTangentVelocity = 0f,
			otherNormalComponent = 0f, otherTangentVelocity = 0f, restitution = 0f, newSelfVelocity = 0f, newOtherVelocity = 0f, contactSpeed = 0f;
	private boolean frozen = false;
	/**
	 * Health and energy are clamped to 0..max by their setters; energy is only used while
	 * hasEnergy is true.
	 */
	private long maxHealth, health;
	private boolean hasEnergy = false;
	private long maxEnergy, energy;
	/**
	 * Defaults to scaled width times height in the constructor, and is used both for the gravity
	 * pull of a source and in the collision response.
	 */
	private float mass;

	/**
	 * Builds the texture-coordinate buffer, takes its size from the tileset, derives the mass from
	 * that size, then clears motion and runs initialize.
	 */
	public Sprite(float x, float y, float width, float height, TextModifier tileset, Interpreter interpreter) {
		super(x, y, width, height);
		this.interpreter = interpreter;
		// Android 1.5 gets a heap buffer and later versions get a direct buffer; native byte order
		// is needed because GL reads the floats as raw memory.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.CUPCAKE) this.texCoordBuffer = ByteBuffer.allocate(32);
		else this.texCoordBuffer = ByteBuffer.allocateDirect(32);
		this.texCoordBuffer.order(ByteOrder.nativeOrder());
		// setTileset must run before setMass, because the mass is computed from the width and
		// height that setTileset assigns.
		setTileset(tileset);
		this.setMass(this.getScaledWidth() * this.getScaledHeight());
		this.clearMotion();
		this.initialize();
	}
	public Sprite(TextModifier tileset, Interpreter interpreter) { this(0f, 0f, 0f, 0f, tileset, interpreter); }
	@Override
	public void reset() {
		super.reset();
		this.removed = true;
		this.layer = -1;
		this.layerSlot = -1;
		this.red = 1f;
		this.green = 1f;
		this.blue = 1f;
		this.alpha = 1f;
		this.active = true;
		this.anchored = false;
		this.solid = true;
		this.crossLayer = false;
		this.bounceEnabled = true;
		this.showHelper = false;
		this.helperEffectApplied = false;
		this.helperEffect = false;
		this.helperSize = 16f;
		this.showPopups = false;
		this.clearModifiers();
		this.onFrameLoop = null;
		this.onFrameEnd = null;
		this.onCollide = null;
		this.onTick = null;
		this.onBoundsHit = null;
		this.onAction = null;
		this.spinning = false;
		this.rotating = false;
		this.colorTweening = false;
		this.scaling = false;
		this.clearProperties();
	}
	public void setOnFrameLoop(ArgumentList procedure) { this.onFrameLoop = procedure; }
	public void setOnFrameEnd(ArgumentList procedure) { this.onFrameEnd = procedure; }
	public void setOnCollide(ArgumentList procedure) { this.onCollide = procedure; }
	public void setOnTick(ArgumentList procedure) { this.onTick = procedure; }
	public void setOnBoundsHit(ArgumentList procedure) { this.onBoundsHit = procedure; }
	public void setOnEffect(ArgumentList procedure) { this.onEffect = procedure; }
	public void setOnAction(ArgumentList procedure) { this.onAction = procedure; }
	public void setOnDestroy(ArgumentList procedure) { this.onDestroy = procedure; }
	public ArgumentList getOnDestroy() { return this.onDestroy; }
	/**
	 * Creates an empty map on first use, so callers never receive null.
	 */
	public HashMap<String, Operand> getProperties() { if (this.properties == null) this.properties = new HashMap<>(); return this.properties; }
	public void clearProperties() { this.properties = null; }
	/**
	 * Passes this sprite and its tick handler to the engine's event handler, doing nothing when no
	 * handler is installed.
	 */
	@Override public void fireTick() { if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireTick(this, onTick); }
	// Basic attributes
	public int getSpriteType() { return this.spriteType; }
	public void setSpriteType(int newSpriteType) { this.spriteType = newSpriteType; }
	public boolean isRemoved() { return this.removed; }
	/**
	 * Marking a sprite removed also clears its layer placement. checkCell drops removed sprites
	 * from grid slots when it finds them.
	 */
	public void markRemoved() { this.removed = true; this.layer = -1; this.layerSlot = -1; }
	public void clearRemoved() { this.removed = false; }
	public void setActive(boolean active) { this.active = active; }
	/**
	 * A removed sprite counts as inactive even if its active flag is still true.
	 */
	public boolean isActive() { return this.active && !this.isRemoved(); }
	/**
	 * Sets the sprite's width and height to one tile of the tileset's region and resets the tile
	 * to column 1, row 1. A null tileset is ignored and keeps the current one.
	 */
	public void setTileset(TextModifier tileset) {
		if (tileset != null) {
			this.setWidth(tileset.getRegionWidth() / tileset.getColumns());
			this.setHeight(tileset.getRegionHeight() / tileset.getRows());
			this.tileset = tileset;
			this.tileCol = 1;
			this.tileRow = 1;
			this.updateTexture();
		}
	}
	/** Tile indices start at 1 */
	public void setTileIndex(int index) {
		if (this.tileset == null) {
			Logger.log("Sprite", "Error - Tried setting tileIndex of null tileset - Type: " + this.getSpriteType());
			return;
		}
		index--;
		this.tileCol = index % this.tileset.getColumns() + 1;
		// Subtracting the zero-based column makes the division exact. getTileIndex reverses it: 2
		// + (2 - 1) * 4 = 6.
		this.tileRow = (index - (this.tileCol - 1)) / this.tileset.getColumns() + 1;
		this.updateTexture();
	}
	/**
	 * Without a tileset there is no column count, so only tileCol is returned.
	 */
	public int getTileIndex() { if (this.tileset == null) return this.tileCol; return this.tileCol + (this.tileRow - 1) * this.tileset.getColumns(); }
	public TextModifier getTileset() { return tileset; }
	public int getLayer() { return layer; }
	public int getLayerSlot() { return layerSlot; }
	public void setLayer(int layer, int layerSlot) {
		this.layer = layer;
		this.layerSlot = layerSlot;
	}
	/**
	 * Turns the current tile into texture coordinates. Example: region left 0, width 128, 4
	 * columns gives tileWidth 32; column 2 spans pixels 32..64, which on a 256-wide texture is u
	 * 0.125..0.25. It returns early when there is no tileset or texture, leaving the old buffer in
	 * place.
	 */
	private synchronized void updateTexture() {
		if (this.tileset == null) return;
		if (this.tileset.getTexture() == null) return;
		this.x1 = tileset.getRegionLeft();
		this.y1 = tileset.getRegionTop();
		this.x2 = tileset.getRegionLeft() + tileset.getRegionWidth();
		this.y2 = tileset.getRegionTop() + tileset.getRegionHeight();
		// and scale to the cell size
		this.tileWidth = (this.x2 - this.x1) / this.tileset.getColumns();
		this.tileHeight = (this.y2 - this.y1) / this.tileset.getRows();
		this.x1 = tileset.getRegionLeft() + this.tileWidth * (this.tileCol - 1);
		this.x2 = tileset.getRegionLeft() + this.tileWidth * (this.tileCol - 1) + this.tileWidth;
		this.y1 = tileset.getRegionTop() + this.tileHeight * (this.tileRow - 1);
		this.y2 = tileset.getRegionTop() + this.tileHeight * (this.tileRow - 1) + this.tileHeight;
		// pixel coordinates to texture coordinates
		this.uLeft = this.x1 / this.tileset.getTexture().getWidth();
		this.uRight = this.x2 / this.tileset.getTexture().getWidth();
		this.vTop = this.y1 / this.tileset.getTexture().getHeight();
		this.vBottom = this.y2 / this.tileset.getTexture().getHeight();
		// Corners are written top-left, top-right, bottom-left, bottom-right to match the
		// triangle-strip vertex order. A flipped tileset swaps vTop and vBottom to mirror the tile
		// vertically. The position is reset to 0 so GL reads from the start.
		try {
			if (!tileset.isFlipped()) {
				this.texCoordBuffer.position(0);
				this.texCoordBuffer.putFloat(this.uLeft);
				this.texCoordBuffer.putFloat(this.vTop);
				this.texCoordBuffer.putFloat(this.uRight);
				this.texCoordBuffer.putFloat(this.vTop);
				this.texCoordBuffer.putFloat(this.uLeft);
				this.texCoordBuffer.putFloat(this.vBottom);
				this.texCoordBuffer.putFloat(this.uRight);
				this.texCoordBuffer.putFloat(this.vBottom);
				this.texCoordBuffer.position(0);
			} else {
				this.texCoordBuffer.position(0);
				this.texCoordBuffer.putFloat(this.uLeft);
				this.texCoordBuffer.putFloat(this.vBottom);
				this.texCoordBuffer.putFloat(this.uRight);
				this.texCoordBuffer.putFloat(this.vBottom);
				this.texCoordBuffer.putFloat(this.uLeft);
				this.texCoordBuffer.putFloat(this.vTop);
				this.texCoordBuffer.putFloat(this.uRight);
				this.texCoordBuffer.putFloat(this.vTop);
				this.texCoordBuffer.position(0);
			}
		} catch (Exception ignored) {}
	}
	// colour effects
	public void setRed(float v) {this.red = v;}
	public void setGreen(float v) {this.green = v;}
	public void setBlue(float v) {this.blue = v;}
	public void setAlpha(float v) {this.alpha = v;}
	public float getAlpha() {return this.alpha;}
	public void setColor(float r, float g, float b, float a) {
		this.setRed(r);
		this.setGreen(g);
		this.setBlue(b);
		this.setAlpha(a);
	}
	public float getRed() {return this.red;}
	public float getGreen() {return this.green;}
	public float getBlue() {return this.blue;}
	@Override
	public boolean isVisible() {
		if (!this.isActive()) return false;
		return super.isVisible();
	}
	/** Drawing - this is called from the GL Surface Renderer */
	@SuppressLint("WrongCall")
	public void draw(GL10 glContext, float interpolation) {
		// Hidden or inactive sprites are skipped unless the engine is drawing hidden sprites.
		if (!isVisible() && !Engine.getInstance().isDrawingHidden()) return;
		if (this.tileset == null) {
			glContext.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			glContext.glDisable(GL10.GL_TEXTURE_2D);
		} else this.tileset.bind(glContext);
		glContext.glLoadIdentity();
		glContext.glVertexPointer(2, GL10.GL_FLOAT, 0, this.getVertexBuffer());
		// Modifiers draw after the identity reset and before the rotation, so their GL changes are
		// combined with the sprite's own rotation.
		for (this.modifierIndex = 0; this.modifierIndex < 10; ++this.modifierIndex) {
			if (this.modifiers[this.modifierIndex] != null) this.modifiers[this.modifierIndex].draw(this, glContext, interpolation);
		}
		// Rotation is applied by moving the centre to the origin, rotating about z, and moving
		// back. The pivot, taken relative to x,y, is used when set; otherwise the rotation centre
		// is used.
		if (this.getAngle() != 0f) {
			if (this.hasPivot()) {
				glContext.glTranslatef(this.getX() + this.getPivotX(), this.getY() + this.getPivotY(), 0f);
				glContext.glRotatef(this.getAngle(), 0f, 0f, 1f);
				glContext.glTranslatef(-(this.getX() + this.getPivotX()), -(this.getY() + this.getPivotY()), 0f);
			} else {
				glContext.glTranslatef(this.getRotationCenterX(), this.getRotationCenterY(), 0f);
				glContext.glRotatef(this.getAngle(), 0f, 0f, 1f);
				glContext.glTranslatef(-this.getRotationCenterX(), -this.getRotationCenterY(), 0f);
			}
		}
		glContext.glColor4f(this.red, this.green, this.blue, this.alpha);
		if (this.tileset != null) glContext.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		glContext.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		if (this.tileset == null) {
			glContext.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			glContext.glEnable(GL10.GL_TEXTURE_2D);
		}
	}
	/**
	 * A modifier of a type already present replaces it in that same slot. Otherwise it goes into
	 * the first free slot, or the last free slot when replace is true. When all ten slots are
	 * taken, it logs every slot's type and drops the new modifier.
	 */
	private void addModifierInternal(SpriteModifier modifier, boolean replace) {
		int freeIndex = -1;
		for (int i = 0; i < 10; ++i) {
			if (this.modifiers[i] == null) {
				if (freeIndex < 0 || replace)
					freeIndex = i;
			} else if (this.modifiers[i].getType() == modifier.getType()) {
				Logger.log("Sprite", "DUPLICATE SPRITE MODIFIER - " + modifier.getType());
				this.modifiers[i] = modifier;
				return;
			}
		}
		if (freeIndex < 0) {
			Logger.log("Sprite", "TOO MANY SPRITE MODIFIERS - " + this.getSpriteType() + " - " + modifier.getType());
			for (int i = 0; i < 10; ++i) {
				Logger.log("Sprite", "TOO MANY SPRITE MODIFIERS Dump - " + this.modifiers[i].getType());
			}
			return;
		}
		this.modifiers[freeIndex] = modifier;
	}
	public void addModifier(SpriteModifier modifier) { this.addModifierInternal(modifier, false); }
	/**
	 * Clears every slot holding that type, not only the first one found.
	 */
	public void removeModifier(int modifierType) { for (int i = 0; i < 10; ++i) if ((this.modifiers[i] != null) && (this.modifiers[i].getType() == modifierType)) this.modifiers[i] = null; }
	public void clearModifiers() {
		if (this.modifiers != null) {
			for (int i = 0; i < 10; ++i)
				this.modifiers[i] = null;
		}
	}
	/** Sets up the collision grid and the world area centred on the screen */
	public static void initGrid(int screenWidth, int screenHeight, int areaWidth, int areaHeight, int newCellSize, int mode) {
		Sprite.cellSize = newCellSize;
		Sprite.gridCols = areaWidth / Sprite.cellSize;
		Sprite.gridRows = areaHeight / Sprite.cellSize;
		// The grid is reallocated on each call, but sprites keep their old cellX, cellY and
		// cellSlot until they next change cell.
		Sprite.grid = new Sprite[Sprite.gridCols][Sprite.gridRows][10];
		Sprite.clearGrid();
		setWorldBounds(screenHeight / 2 - areaHeight / 2, screenWidth / 2 - areaWidth / 2,
				screenHeight / 2 + areaHeight / 2, screenWidth / 2 + areaWidth / 2);
		Sprite.worldBoundsMode = mode;
	}
	/**
	 * Before initGrid, gridCols is 0, so the loops run zero times and the null grid is never
	 * touched.
	 */
	public static void clearGrid() {
		for (int i = 0; i < Sprite.gridCols; ++i) {
			for (int i2 = 0; i2 < Sprite.gridRows; ++i2) {
				for (int j = 0; j < 10; ++j) {
					Sprite.grid[i][i2][j] = null;
				}
			}
		}
	}
	/**
	 * The parameter order is top, left, bottom, right, which initGrid follows.
	 */
	private static void setWorldBounds(float top, float left, float bottom, float right) {
		worldBoundsSet = true;
		worldLeft = left; worldRight = right; worldTop = top; worldBottom = bottom;
		worldWidth = right - left; worldHeight = bottom - top;
	}
	public static float getWorldLeft() { return worldLeft; }
	public static float getWorldRight() { return worldRight; }
	public static float getWorldTop() { return worldTop; }
	public static float getWorldBottom() { return worldBottom; }
	/** mode: 0 = report only, 1 = remove sprite, 2 = wrap, 3 = bounce, 4 = stop */
	public void setBounds(float left, float top, float right, float bottom, int mode) {
		this.hasBounds = true;
		this.boundsLeft = left;
		this.boundsTop = top;
		this.boundsRight = right;
		this.boundsBottom = bottom;
		this.boundsWidth = right - left;
		this.boundsHeight = bottom - top;
		this.boundsMode = mode;
	}
	public float getBoundsLeft() { return this.boundsLeft; }
	public float getBoundsRight() { return this.boundsRight; }
	public float getBoundsTop() { return this.boundsTop; }
	public float getBoundsBottom() { return this.boundsBottom; }
	public boolean isAnchored() { return anchored; }
	public void setShowHelper(boolean b) { this.showHelper = b; }
	public void setHelperSize(float size) { this.helperSize = size; }
	public void setHelperEffect(boolean b) { this.helperEffect = b; }
	public void setShowPopups(boolean b) { this.showPopups = b; }
	public boolean isShowPopups() { return this.showPopups; }
	public void setSolid(boolean b) { this.solid = b; }
	public boolean isSolid() { return this.solid; }
	public void setBounceEnabled(boolean b) { this.bounceEnabled = b; }
	public boolean isBounceEnabled() { return this.bounceEnabled; }
	public void setCrossLayer(boolean b) { this.crossLayer = b; }
	public boolean isCrossLayer() { return this.crossLayer; }
	public boolean isColliding() { return this.collidingWith != null; }
	public void setDealsDamage(boolean b) { this.dealsDamage = b; }
	public boolean isDealingDamage() { return this.dealsDamage; }
	/**
	 * Scans the four gravity slots and returns null when all are empty. The result can be the
	 * sprite itself, which update filters out before applying any pull.
	 */
	public static Sprite findGravitySource(Sprite sprite) {
		Sprite result = null;
		for (int i = 0; i < 4; i++) {
			if (gravitySources[i] != null) {
				float distance = gravitySources[i].distanceTo((Entity) sprite);
				if (result == null) {
					result = gravitySources[i];
				} else if (result.distanceTo((Entity) sprite) < distance) {
					result = gravitySources[i];
				}
			}
		}
		return result;
	}
	@Override
	public void update(float deltaTime) {
		// An inactive sprite gives up its off-screen helper, marking the helper removed, and does
		// nothing else this frame.
		if (!this.isActive()) {
			if (helper != null) {
				showHelper = false;
				helperEffect = false;
				helperEffectApplied = false;
				helper.setActive(false);
				helper.markRemoved();
				helper = null;
			}
			return;
		}
		// Only solid, unanchored sprites feel gravity, and only from an active source other than
		// themselves.
		if (!gravityDisabled && isSolid() && !isAnchored()) {
			gravitySource = findGravitySource(this);
			if (gravitySource != null && gravitySource != this && gravitySource.isActive()) {
				gravityDistance = distanceTo((Entity) gravitySource);
				// Pull is the source's mass over distance squared, scaled by the fixed factor and
				// by deltaTime. Example: mass 1000 at distance 10 with deltaTime 0.016 gives 6.673
				// * 1000 / 100 * 0.016, about 1.07 added to speed this frame.
				gravityForce = 6.673F * gravitySource.getMass() / (gravityDistance * gravityDistance) * deltaTime;
				// The pull is split along the unit vector from this sprite to the source by
				// dividing each coordinate difference by the distance.
				gravityDx = gravityForce * (gravitySource.getPositionX() - getPositionX()) / gravityDistance;
				gravityDy = gravityForce * (gravitySource.getCenterY() - getCenterY()) / gravityDistance;
				setVelocity(getVelocityX() + gravityDx, getVelocityY() + gravityDy);
			}
		}
		if (isTimerRunning() && isTimerExpired()) {
			// The timer is cleared before the action fires, so a handler that calls startTimer
			// again is not wiped out. Action code 1 is the first timer and 2 the second.
			clearTimer();
			if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireAction(this, onAction, 1);
		}
		if (isSecondTimerRunning() && isSecondTimerExpired()) {
			clearSecondTimer();
			if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireAction(this, onAction, 2);
		}
		// Only one of rotation, turning or spinning runs per frame, in that priority; spinning is
		// also skipped while the heading is locked.
		if (rotating) applyRotation(deltaTime);
		else if (turning) applyTurn(deltaTime);
		else if (spinning && !isHeadingLocked()) applySpin(deltaTime);
		if (colorTweening) applyColorTween(deltaTime);
		if (scaling) applyScale(deltaTime);
		// A finished point move snaps to its target and clears motion before super.update, so the
		// sprite does not overshoot this frame.
		if (movingToPoint) finishMoveTo();
		super.update(deltaTime);
		if (hasBounds) checkBounds();
		if (worldBoundsSet) checkWorldBounds();
		if (animating) updateAnimation();
		for (this.loopIndex = 0; this.loopIndex < 10; ++this.loopIndex) {
			if (this.modifiers[this.loopIndex] != null) {
				this.modifiers[this.loopIndex].update(this, deltaTime);
				// Finished modifiers are dropped in the same frame as their last update.
				if (this.modifiers[this.loopIndex].isFinished()) this.modifiers[this.loopIndex] = null;
			}
		}
		updateGridCell();
		if (showHelper) updateHelper();
	}
	/** Shows a helper sprite at the screen edge, pointing towards this sprite while it is off screen */
	public void updateHelper() {
		if (!this.isVisible()) {
			// The helper is created on the first off-screen frame and only when a tileset exists;
			// it is added to this sprite's layer.
			if (helper == null) {
				if (this.getTileset() == null) return;
				helper = new Placeholder(0f, 0f, this.getTileset().getTileWidth(), this.getTileset().getTileHeight(), this.getTileset(), this.interpreter);
				helper.setTileIndex(this.getTileIndex());
				helper.setSize(helperSize, helperSize);
				Engine.getInstance().addSprite(helper, this.getLayer());
			}
			// The helper effect adds a WaitAction only once and removes modifier type 1 when the
			// effect is turned off, with helperEffectApplied tracking which state was last
			// applied.
			if (this.helperEffect && !this.helperEffectApplied) {
				helper.addModifier(new WaitAction(helper.getScaleX()));
				helperEffectApplied = true;
			} else if (!helperEffect && helperEffectApplied) {
				helper.removeModifier(1);
				helperEffectApplied = false;
			}
			// Line from the screen centre through this sprite
			slope = (Engine.getScreenHeight() / 2 - this.getCenterY()) / (Engine.getScreenWidth() / 2 - this.getCenterX());
			intercept = this.getCenterY() - slope * this.getCenterX();
			helperHalfWidth = helper.getScaledWidth() / 2f;
			helperMaxX = Engine.getScreenWidth() - helperHalfWidth;
			helperHalfHeight = helper.getScaledHeight() / 2f;
			helperMaxY = Engine.getScreenHeight() - helperHalfWidth;
			// Left and right edges are tested first. If the y found on that line falls off the top
			// or bottom, it is clamped and x is solved back from the line so the helper stays on
			// the corner side. Otherwise the sprite must be above or below the screen.
			if (this.getCenterX() < helperHalfWidth) {
				helperX = helperHalfWidth;
				helperY = slope * helperX + intercept;
				if (helperY < helperHalfHeight) {
					helperY = helperHalfHeight;
					helperX = (helperY - intercept) / slope;
				} else if (helperY > helperMaxY) {
					helperY = helperMaxY;
					helperX = (helperY - intercept) / slope;
				}
			} else if (this.getCenterX() > helperMaxX) {
				helperX = helperMaxX;
				helperY = slope * helperX + intercept;
				if (helperY < helperHalfHeight) {
					helperY = helperHalfHeight;
					helperX = (helperY - intercept) / slope;
				} else if (helperY > helperMaxY) {
					helperY = helperMaxY;
					helperX = (helperY - intercept) / slope;
				}
			} else if (this.getCenterY() < helperHalfHeight) {
				helperY = helperHalfHeight;
				helperX = (helperY - intercept) / slope;
			} else {
				helperY = helperMaxY;
				helperX = (helperY - intercept) / slope;
			}
			// Each frame the helper copies this sprite's angle, tile and alpha, so it matches the
			// sprite it points to.
			helper.setCenter(helperX, helperY);
			helper.setAngle(this.getAngle());
			helper.setTileIndex(this.getTileIndex());
			helper.setAlpha(this.getAlpha());
			helper.setActive(true);
		} else if (helper != null) helper.setActive(false);
	}
	// Timers
	public void startTimer(long duration) {
		this.timerDuration = duration;
		this.timerEnd = Engine.now() + this.timerDuration;
	}
	/**
	 * Negative once the deadline has passed.
	 */
	public long getTimerRemaining() { return this.timerEnd - Engine.now(); }
	public long getTimerDuration() { return this.timerDuration; }
	/**
	 * Returns the fraction of the duration still remaining, not the fraction elapsed. Example:
	 * duration 2000 with 500 left gives 0.25; an expired or idle timer gives 0.
	 */
	public float getTimerProgress() {
		if (!this.isTimerExpired() && this.getTimerDuration() != 0L) return (float) ((double) this.getTimerRemaining() / this.getTimerDuration());
		return 0.0f;
	}
	/**
	 * One minus the remaining fraction, i.e. the fraction elapsed; 1 for an expired or idle timer.
	 */
	public float getTimerInverse() {
		return 1.0f - this.getTimerProgress();
	}
	public boolean isTimerExpired() {
		return Engine.now() > this.timerEnd;
	}
	public boolean isTimerRunning() { return this.timerDuration != 0L; }
	public void clearTimer() { this.timerDuration = 0L; this.timerEnd = 0L; }
	// Secondary timer
	public void startSecondTimer(long duration) {
		this.secondTimerDuration = duration;
		this.secondTimerEnd = Engine.now() + this.secondTimerDuration;
	}
	public long getSecondTimerRemaining() { return this.secondTimerEnd - Engine.now(); }
	public long getSecondTimerDuration() { return this.secondTimerDuration; }
	public float getSecondTimerProgress() {
		if (!this.isSecondTimerExpired() && this.getSecondTimerDuration() != 0L)
			return (float) ((double) this.getSecondTimerRemaining() / this.getSecondTimerDuration());
		return 0.0f;
	}
	public float getSecondTimerInverse() {
		return 1.0f - this.getSecondTimerProgress();
	}
	public boolean isSecondTimerExpired() {
		return Engine.now() > this.secondTimerEnd;
	}
	public boolean isSecondTimerRunning() { return this.secondTimerDuration != 0L; }
	public void clearSecondTimer() { this.secondTimerDuration = 0L; this.secondTimerEnd = 0L; }
	// Transformations
	public void startRotation(float speed, int numRevs) {
		this.rotateSpeed = speed; this.rotateCount = numRevs; this.rotateAccum = 0f;
		this.rotating = true;
	}
	public void stopRotation() { this.rotating = false; this.rotateSpeed = 0f; this.rotateCount = 0; this.rotateAccum = 0f; }
	/**
	 * Counts absolute degrees turned. Each full 360 fires action 5. With numRevs 2, the first
	 * revolution fires 5 and the second stops rotation and fires 6; the 5 is skipped that time
	 * because rotating is then false.
	 */
	private void applyRotation(float deltaTime) {
		this.step = this.rotateSpeed * deltaTime;
		this.rotateAccum += Math.abs(this.step);
		if (this.rotateAccum >= 360f) {
			this.rotateAccum -= 360f;
			if (this.rotateCount > 0 && --this.rotateCount < 1) {
				this.stopRotation();
				if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireAction(this, onAction, 6);
			}
			if (this.rotating && Engine.getInstance().getEventHandler() != null) {
				Engine.getInstance().getEventHandler().fireAction(this, onAction, 5);
			}
		}
		this.rotate(this.step);
	}
	/**
	 * A non-positive duration turns instantly. Otherwise the speed is the signed angular
	 * difference divided by the duration, so the turn takes about duration seconds of deltaTime.
	 */
	public void startTurn(float degrees, float duration) {
		if (duration <= 0f) { this.stopTurn(); this.setAngle(degrees); return; }
		this.targetAngle = degrees;
		this.turnSpeed = Engine.angleDifference(this.getAngle(), this.targetAngle) / duration;
		this.turning = true;
	}
	public void stopTurn() { this.targetAngle = 0f; this.rotateSpeed = 0f; this.turning = false; }
	/**
	 * Steps toward the target along the shorter signed difference; when the remaining angle is
	 * smaller than one step, it snaps to the target and fires action 7.
	 */
	private void applyTurn(float deltaTime) {
		this.step = Math.abs(this.turnSpeed * deltaTime) * Math.signum(Engine.angleDifference(this.getAngle(), this.targetAngle));
		if (Math.abs(Engine.angleDifference(this.targetAngle, this.getAngle())) < Math.abs(this.step)) {
			this.setAngle(this.targetAngle); this.stopTurn();
			if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireAction(this, onAction, 7);
		} else this.rotate(this.step);
	}
	public void startSpin(float speed) { this.rotateSpeed = speed; this.spinning = true; }
	public void stopSpin() {
		this.spinning = false;
		this.rotateSpeed = 0f;
	}
	/** Turns the sprite towards its heading */
	private void applySpin(float deltaTime) {
		headingAngle = this.getHeading();
		if (this.getAngle() != headingAngle) {
			angleDelta = Engine.angleDifference(this.getAngle(), headingAngle);
			step = Math.abs(this.rotateSpeed * deltaTime) * Math.signum(angleDelta);
			if (Math.abs(angleDelta) < Math.abs(step)) this.setAngle(headingAngle);
			else this.rotate(step);
		}
	}
	/**
	 * A non-positive duration sets the colour at once without firing action 3. Otherwise each
	 * channel gets a speed that covers its gap in duration seconds; example: red 1 to 0 over 2 s
	 * gives speed -0.5.
	 */
	public void startColorTween(float r, float g, float b, float a, float duration) {
		if (duration <= 0f) {
			this.stopColorTween();
			this.red = r; this.green = g; this.blue = b; this.alpha = a;
			return;
		}
		this.targetRed = r;
		this.redSpeed = (r - this.red) / duration;
		this.targetGreen = g;
		this.greenSpeed = (g - this.green) / duration;
		this.targetBlue = b;
		this.blueSpeed = (b - this.blue) / duration;
		this.targetAlpha = a;
		this.alphaSpeed = (a - this.alpha) / duration;
		this.colorTweening = true;
	}
	public void stopColorTween() {
		this.colorTweening = false;
		this.targetRed = 0f; this.redSpeed = 0f; this.targetGreen = 0f; this.greenSpeed = 0f;
		this.targetBlue = 0f; this.blueSpeed = 0f; this.targetAlpha = 0f; this.alphaSpeed = 0f;
	}
	/**
	 * Each channel moves toward its target by its absolute speed times deltaTime and snaps when it
	 * would overshoot, zeroing its speed. With speed 0.5 and deltaTime 0.5, red moves 0.25 per
	 * frame. A channel that already started at its target has speed 0 from the start.
	 */
	private void applyColorTween(float deltaTime) {
		step = Math.abs(this.redSpeed * deltaTime);
		if (this.red < this.targetRed) {
			if (red + step > this.targetRed) {
				this.red = this.targetRed;
				this.redSpeed = 0f;
			} else this.red += step;
		} else if (red > this.targetRed) {
			if (red - step < this.targetRed) {
				this.red = this.targetRed;
				this.redSpeed = 0f;
			} else this.red -= step;
		}
		step = Math.abs(this.greenSpeed * deltaTime);
		if (this.green < this.targetGreen) {
			if (green + step > this.targetGreen) {
				this.green = this.targetGreen;
				this.greenSpeed = 0f;
			} else this.green += step;
		} else if (green > this.targetGreen) {
			if (green - step < this.targetGreen) {
				this.green = this.targetGreen;
				this.greenSpeed = 0f;
			} else this.green -= step;
		}
		step = Math.abs(this.blueSpeed * deltaTime);
		if (this.blue < this.targetBlue) {
			if (blue + step > this.targetBlue) {
				this.blue = this.targetBlue;
				this.blueSpeed = 0f;
			} else this.blue += step;
		} else if (this.blue > this.targetBlue) {
			if (blue - step < this.targetBlue) {
				this.blue = this.targetBlue;
				this.blueSpeed = 0f;
			} else this.blue -= step;
		}
		step = Math.abs(this.alphaSpeed * deltaTime);
		if (this.alpha < this.targetAlpha) {
			if (alpha + step > this.targetAlpha) {
				this.alpha = this.targetAlpha;
				this.alphaSpeed = 0f;
			} else this.alpha += step;
		} else if (this.alpha > this.targetAlpha) {
			if (alpha - step < this.targetAlpha) {
				this.alpha = this.targetAlpha;
				this.alphaSpeed = 0f;
			} else this.alpha -= step;
		}
		// The tween ends and action 3 fires only once all four speeds are zero, i.e. every channel
		// has reached its target.
		if (this.redSpeed == 0f && this.greenSpeed == 0f && this.blueSpeed == 0f && this.alphaSpeed == 0f) {
			this.stopColorTween();
			if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireAction(this, onAction, 3);
		}
	}
	/**
	 * A non-positive duration sets the scale at once; otherwise the per-axis speeds cover each gap
	 * in duration seconds.
	 */
	public void startScale(float x, float y, float duration) {
		if (duration <= 0f) { this.stopScale(); this.setScale(x, y); return; }
		this.targetScaleX = x;
		this.targetScaleY = y;
		this.scaleSpeedX = (x - this.getScaleX()) / duration;
		this.scaleSpeedY = (y - this.getScaleY()) / duration;
		this.scaling = true;
	}
	public void stopScale() { this.scaling = false; this.targetScaleX = 0f;
	this.targetScaleY = 0f; this.scaleSpeedX = 0f; this.scaleSpeedY = 0f; }
	/**
	 * Same step-and-snap scheme as the colour tween, for each axis. When both axes equal their
	 * targets, scaling stops and action 4 fires. The targets and speeds stay set, unlike
	 * stopScale.
	 */
	public void applyScale(float deltaTime) {
		this.step = Math.abs(this.scaleSpeedX * deltaTime);
		if (this.getScaleX() < this.targetScaleX) {
			if (getScaleX() + step > this.targetScaleX) this.setScaleX(this.targetScaleX);
			else this.setScaleX(this.getScaleX() + this.step);
		} else if (this.getScaleX() > this.targetScaleX) {
			if (getScaleX() - step < this.targetScaleX) this.setScaleX(this.targetScaleX);
			else this.setScaleX(this.getScaleX() - this.step);
		}
		this.step = Math.abs(this.scaleSpeedY * deltaTime);
		if (this.getScaleY() < this.targetScaleY) {
			if (getScaleY() + step > this.targetScaleY) this.setScaleY(this.targetScaleY);
			else this.setScaleY(this.getScaleY() + this.step);
		} else if (this.getScaleY() > this.targetScaleY) {
			if (getScaleY() - step < this.targetScaleY) this.setScaleY(this.targetScaleY);
			else this.setScaleY(this.getScaleY() - this.step);
		}
		if (this.getScaleX() == this.targetScaleX && this.getScaleY() == this.targetScaleY) {
			this.scaling = false;
			if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireAction(this, onAction, 4);
		}
	}
	/**
	 * Sets a constant velocity that covers the distance in duration seconds and records an end
	 * time by scaling duration by 1000 to compare with Engine.now(). The sprite then moves on its
	 * own until finishMoveTo snaps it to the target.
	 */
	public void startMoveTo(float newX, float newY, float duration) {
		if (duration <= 0f) { this.stopMoveTo(); this.setPosition(newX, newY); return; }
		this.pointTargetX = newX;
		this.pointTargetY = newY;
		this.pointMoveEnd = Engine.now() + (long) (duration * 1000f);
		setVelocity((newX - this.getX()) / duration, (newY - this.getY()) / duration);
		this.movingToPoint = true;
	}
	/** Radial distance, degrees, time */
	public void startMoveRadial(float distance, float angle, float duration) {
		float radians = (float) Math.toRadians(Engine.mod(angle, 360f));
		this.startMoveTo(this.getX() + (float) Math.cos(radians) * distance,
				this.getY() + (float) Math.sin(radians) * distance, duration);
	}
	/**
	 * Also clears motion, so cancelling a move stops the sprite where it is.
	 */
	public void stopMoveTo() {
		this.movingToPoint = false;
		this.pointTargetX = 0f;
		this.pointTargetY = 0f;
		this.pointMoveEnd = 0L;
		clearMotion();
	}
	/**
	 * Once the end time has passed, clears motion, places the sprite exactly on the target to
	 * remove any drift, and fires action 8.
	 */
	public void finishMoveTo() {
		if (Engine.now() > this.pointMoveEnd) {
			clearMotion();
			this.setPosition(pointTargetX, pointTargetY);
			this.pointTargetX = 0f;
			this.pointTargetY = 0f;
			this.movingToPoint = false;
			if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireAction(this, onAction, 8);
		}
	}
	/**
	 * Bounds-hit codes are 4 for left, 6 for right, 5 for top and 7 for bottom. Apart from wrap
	 * mode, the sides are tested with else-if, so at most one side is handled per frame, left and
	 * right taking priority.
	 */
	private void checkBounds() {
		switch (boundsMode) {
		case 0: // Report only
			// Report mode fires only on the frame the centre first leaves the bounds; the latch is
			// cleared once the centre is back inside.
			if (this.getCenterX() < this.boundsLeft) {
				if (!boundsHit && Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 4);
				boundsHit = true;
			} else if (this.getCenterX() > this.boundsRight) {
				if (!boundsHit && Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 6);
				boundsHit = true;
			} else if (this.getCenterY() < this.boundsTop) {
				if (!boundsHit && Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 5);
				boundsHit = true;
			} else if (this.getCenterY() > this.boundsBottom) {
				if (!boundsHit && Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 7);
				boundsHit = true;
			} else boundsHit = false;
			break;
		case 1: // Remove
			if (this.getCenterX() < this.boundsLeft) {
				// The sprite is removed before the event fires, so the handler sees a sprite that
				// is already removed.
				Engine.getInstance().removeSprite(this);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 4);
			} else if (this.getCenterX() > this.boundsRight) {
				Engine.getInstance().removeSprite(this);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 6);
			} else if (this.getCenterY() < this.boundsTop) {
				Engine.getInstance().removeSprite(this);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 5);
			} else if (this.getCenterY() > this.boundsBottom) {
				Engine.getInstance().removeSprite(this);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 7);
			}
			break;
		case 2: // Wrap
			// Wrap tests use separate ifs, so a sprite past a corner wraps on both axes in one
			// frame. It lands exactly on the opposite edge, which is not itself past the bounds.
			if (this.getCenterX() < this.boundsLeft) {
				this.setCenterX(this.boundsRight);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 4);
			}
			if (this.getCenterX() > this.boundsRight) {
				this.setCenterX(this.boundsLeft);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 6);
			}
			if (this.getCenterY() < this.boundsTop) {
				this.setCenterY(this.boundsBottom);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 5);
			}
			if (this.getCenterY() > this.boundsBottom) {
				this.setCenterY(this.boundsTop);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 7);
			}
			break;
		case 3: // Bounce
			// Bounce reverses both velocity and acceleration on the axis that was crossed and puts
			// the centre back on the edge, so the sprite does not stay outside and bounce again
			// next frame.
			if (this.getCenterX() < this.boundsLeft) {
				this.setVelocityX(-this.getVelocityX());
				this.setAcceleration(-this.getAccelerationX(), this.getAccelerationY());
				this.setCenterX(this.boundsLeft);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 4);
			} else if (this.getCenterX() > this.boundsRight) {
				this.setVelocityX(-this.getVelocityX());
				this.setAcceleration(-this.getAccelerationX(), this.getAccelerationY());
				this.setCenterX(this.boundsRight);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 6);
			} else if (this.getCenterY() < this.boundsTop) {
				this.setVelocityY(-this.getVelocityY());
				this.setAcceleration(this.getAccelerationX(), -this.getAccelerationY());
				this.setCenterY(this.boundsTop);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 5);
			} else if (this.getCenterY() > this.boundsBottom) {
				this.setVelocityY(-this.getVelocityY());
				this.setAcceleration(this.getAccelerationX(), -this.getAccelerationY());
				this.setCenterY(this.boundsBottom);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 7);
			}
			break;
		case 4: // Stop
			if (this.getCenterX() < this.boundsLeft) {
				// Stop clears all motion and clamps the centre to the crossed edge.
				this.clearMotion();
				this.setCenterX(this.boundsLeft);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 4);
			} else if (this.getCenterX() > this.boundsRight) {
				this.clearMotion();
				this.setCenterX(this.boundsRight);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 6);
			} else if (this.getCenterY() < this.boundsTop) {
				this.clearMotion();
				this.setCenterY(this.boundsTop);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 5);
			} else if (this.getCenterY() > this.boundsBottom) {
				this.clearMotion();
				this.setCenterY(this.boundsBottom);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 7);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Same five modes as checkBounds, but with the shared world edges, the static mode from
	 * initGrid, a separate report latch, and codes 0 left, 2 right, 1 top, 3 bottom.
	 */
	private void checkWorldBounds() {
		switch (worldBoundsMode) {
		case 0: // Report only
			if (this.getCenterX() < worldLeft) {
				if (!boundsHitWrap && Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 0);
				boundsHitWrap = true;
			} else if (this.getCenterX() > worldRight) {
				if (!boundsHitWrap && Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 2);
				boundsHitWrap = true;
			} else if (this.getCenterY() < worldTop) {
				if (!boundsHitWrap && Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 1);
				boundsHitWrap = true;
			} else if (this.getCenterY() > worldBottom) {
				if (!boundsHitWrap && Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 3);
				boundsHitWrap = true;
			} else boundsHitWrap = false;
			break;
		case 1: // Remove
			if (this.getCenterX() < worldLeft) {
				Engine.getInstance().removeSprite(this);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 0);
			} else if (this.getCenterX() > worldRight) {
				Engine.getInstance().removeSprite(this);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 2);
			} else if (this.getCenterY() < worldTop) {
				Engine.getInstance().removeSprite(this);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 1);
			} else if (this.getCenterY() > worldBottom) {
				Engine.getInstance().removeSprite(this);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 3);
			}
			break;
		case 2: // Wrap
			if (this.getCenterX() < worldLeft) {
				this.setCenterX(worldRight);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 0);
			}
			if (this.getCenterX() > worldRight) {
				this.setCenterX(worldLeft);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 2);
			}
			if (this.getCenterY() < worldTop) {
				this.setCenterY(worldBottom);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 1);
			}
			if (this.getCenterY() > worldBottom) {
				this.setCenterY(worldTop);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 3);
			}
			break;
		case 3: // Bounce
			if (this.getCenterX() < worldLeft) {
				this.setVelocityX(-this.getVelocityX());
				this.setAcceleration(-this.getAccelerationX(), this.getAccelerationY());
				this.setCenterX(worldLeft);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 0);
			} else if (this.getCenterX() > worldRight) {
				this.setVelocityX(-this.getVelocityX());
				this.setAcceleration(-this.getAccelerationX(), this.getAccelerationY());
				this.setCenterX(worldRight);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 2);
			} else if (this.getCenterY() < worldTop) {
				this.setVelocityY(-this.getVelocityY());
				this.setAcceleration(this.getAccelerationX(), -this.getAccelerationY());
				this.setCenterY(worldTop);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 1);
			} else if (this.getCenterY() > worldBottom) {
				this.setVelocityY(-this.getVelocityY());
				this.setAcceleration(this.getAccelerationX(), -this.getAccelerationY());
				this.setCenterY(worldBottom);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 3);
			}
			break;
		case 4: // Stop
			if (this.getCenterX() < worldLeft) {
				this.clearMotion();
				this.setCenterX(worldLeft);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 0);
			} else if (this.getCenterX() > worldRight) {
				this.clearMotion();
				this.setCenterX(worldRight);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 2);
			} else if (this.getCenterY() < worldTop) {
				this.clearMotion();
				this.setCenterY(worldTop);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 1);
			} else if (this.getCenterY() > worldBottom) {
				this.clearMotion();
				this.setCenterY(worldBottom);
				if (Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().fireBoundsHit(this, onBoundsHit, 3);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Advances at most one frame each time frameDelay has passed since the last change, measured
	 * in Engine.now() units. Without a frame list the next frame is the current tile plus 1; with
	 * a list it is the next list position.
	 */
	private void updateAnimation() {
		if (Engine.now() - this.lastFrameTime >= this.frameDelay) {
			// update the current frame
			if (this.frameList == null) this.frameIndex = this.getTileIndex() + 1;
			else this.frameIndex = this.frameListIndex + 1;
			// start the sequence again
			if (this.frameIndex > this.animEnd) {
				if (this.animRepeat == -1) {
					this.frameIndex = this.animStart;
					if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireFrameLoop(this, onFrameLoop, this.animRepeat);
				} else if (this.animRepeat > 0) {
					this.animRepeat--;
					if (this.animRepeat > 0) {
						this.frameIndex = this.animStart;
						if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireFrameLoop(this, onFrameLoop, this.animRepeat);
					} else {
						this.animating = false; this.frameIndex = this.animEndFrame;
						if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireFrameEnd(this, onFrameEnd);
					}
				} else {
					this.animating = false; this.frameIndex = this.animEndFrame;
					if (Engine.getInstance().getEventHandler() != null) Engine.getInstance().getEventHandler().fireFrameEnd(this, onFrameEnd);
				}
			}
			if (this.frameList == null) {
				if (this.randomFrame) {
					// Random frames are drawn from animStart up to but not including animEnd,
					// because the product is cast down to an int.
					if (this.animRepeat != 0) this.setTileIndex((int) (Math.random() * (this.animEnd - this.animStart)) + this.animStart);
					else this.setTileIndex(this.frameIndex + this.animStart);
				}
				else this.setTileIndex(this.frameIndex);
			} else {
				this.frameListIndex = this.frameIndex;
				if (this.randomFrame) {
					if (this.animRepeat > 0) this.setTileIndex(this.frameList[(int) (Math.random() * (this.animEnd - this.animStart)) + this.animStart]);
					else this.setTileIndex(this.frameList[this.frameIndex + animStart]);
				} else this.setTileIndex(this.animating ? this.frameList[frameIndex] : frameIndex);
			}
			this.lastFrameTime = Engine.now();
		}
	}
	/** Keeps this sprite's collision grid cell up to date and checks it and the neighbouring cells for collisions */
	public void updateGridCell() {
		// A sprite that is inactive or not solid gives up its grid slot and forgets its collision
		// partner, so others stop finding it.
		if (!this.isActive() || !this.isSolid()) {
			// Clear current cell position
			if (cellX >= 0 && cellSlot >= 0) grid[cellX][cellY][cellSlot] = null;
			cellX = -1; cellY = -1; cellSlot = -1; this.collidingWith = null;
			return;
		}
		// Forget the last collision once the sprites have separated
		if (this.collidingWith != null && (!this.collidingWith.isActive()
			|| distanceTo((Entity) this.collidingWith) > this.collisionRadius + this.collidingWith.collisionRadius)) this.collidingWith = null;
		// Example: with worldLeft -400, cellSize 64 and centre x 130, the pixel offset is 530,
		// giving column 8. Positions outside the world are clamped to the edge cells, and the int
		// cast rounds small negatives toward 0.
		if (cellSize > 0) {
			cellPixelX = (int) (this.getCenterX() - worldLeft);
			cellPixelY = (int) (this.getCenterY() - worldTop);
			newCellX = cellPixelX / cellSize;
			newCellY = cellPixelY / cellSize;
			if (newCellX < 0) newCellX = 0; else if (newCellX >= gridCols) newCellX = gridCols - 1;
			if (newCellY < 0) newCellY = 0; else if (newCellY >= gridRows) newCellY = gridRows - 1;
			// Has the sprite changed cells?
			if (newCellX != cellX || newCellY != cellY) {
				// Clear current cell position
				if (cellX >= 0 && cellSlot >= 0) grid[cellX][cellY][cellSlot] = null;
				// Assign new cell coordinates
				cellX = newCellX; cellY = newCellY; cellSlot = -1;
				// The sprite takes the first free slot of its new cell and returns, so no
				// collision is checked on the frame it changes cell. If all ten slots are full,
				// cellSlot stays -1 and collision checks are skipped until the sprite reaches
				// another cell.
				for (this.loopIndex = 0; this.loopIndex < 10; ++this.loopIndex) {
					if (grid[cellX][cellY][this.loopIndex] == null) {
						cellSlot = this.loopIndex;
						grid[cellX][cellY][cellSlot] = this;
						return;
					}
				}
			}
		}
		if (!this.isSolid()) return;
		nearestSprite = null; secondNearestSprite = null;
		// The sprite's own cell is checked first; a neighbouring cell is checked only when the
		// collision circle crosses that cell's edge. Example: with cellSize 64, offset x 5 and
		// radius 10, 5 - 10 < 0, so the left neighbour is searched. It stops at the first
		// collision found.
		if (cellX >= 0 && cellSlot >= 0) {
			if (checkCell(cellX, cellY)) return;
			cellOffsetX = cellPixelX % cellSize;
			cellOffsetY = cellPixelY % cellSize;
			if (cellOffsetX - this.collisionRadius < 0f) {
				if (checkCell(cellX - 1, cellY)) return;
				if (cellOffsetY - this.collisionRadius < 0f) {
					if (checkCell(cellX - 1, cellY - 1)) return;
					if (cellOffsetY + this.collisionRadius > cellSize && checkCell(cellX - 1, cellY + 1)) return;
				}
			} else if (cellOffsetX + this.collisionRadius > cellSize) {
				if (checkCell(cellX + 1, cellY)) return;
				if (cellOffsetY - this.collisionRadius < 0f) {
					if (checkCell(cellX + 1, cellY - 1)) return;
					if (cellOffsetY + this.collisionRadius > cellSize && checkCell(cellX + 1, cellY + 1)) return;
				}
			}
			if (cellOffsetY - this.collisionRadius < 0f) {
				if (checkCell(cellX, cellY - 1)) return;
				if (cellOffsetX + this.collisionRadius > cellSize) { checkCell(cellX + 1, cellY - 1); }
			} else if (cellOffsetY + this.collisionRadius > cellSize) {
				if (checkCell(cellX, cellY + 1)) return;
				if (cellOffsetX - this.collisionRadius < 0f) { checkCell(cellX - 1, cellY + 1); }
			}
		}
	}
	/**
	 * Returns true after resolving the first new collision found in the cell. Out-of-range cells,
	 * this sprite and inactive or non-solid candidates are skipped, and removed sprites are
	 * cleared from their slots on the way.
	 */
	private boolean checkCell(int column, int row) {
		if (!this.isActive() || !this.isSolid()) return false;
		if (column < 0 || row < 0 || column >= gridCols || row >= gridRows) return false;
		candidate = null;
		for (int slot = 0; slot < 10; ++slot) {
			candidate = grid[column][row][slot];
			if (candidate == null) continue;
			if (candidate.isRemoved()) { grid[column][row][slot] = null; continue; }
			if (candidate != this && candidate.isActive() && candidate.isSolid()) {
				candidateDistance = distanceTo((Entity) candidate);
				// Tracks the nearest candidate; a closer one moves the previous nearest into
				// second place.
				if (nearestSprite == null) {
					nearestSprite = candidate;
				} else if (candidateDistance < distanceTo((Entity) nearestSprite)) {
					secondNearestSprite = nearestSprite;
					nearestSprite = candidate;
				}
				// A pair already marked as colliding is skipped, so one contact is resolved once
				// rather than every frame. Sprites on different layers collide only if either is
				// cross-layer.
				if (collidingWith != candidate && candidate.collidingWith != this
					&& (crossLayer || candidate.crossLayer || getLayer() == candidate.getLayer())
					&& candidateDistance < collisionRadius + candidate.collisionRadius) {
					collidingWith = candidate;
					candidate.collidingWith = this;
					resolveCollision(candidate);
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Resolves a collision between two circles whose masses and normal velocities are given,
	 * treating it as perfectly elastic. It rewinds the centres to the moment of contact, exchanges
	 * momentum along the line between the centres and keeps the tangential parts. The sprites'
	 * positions are not changed, only their velocities.
	 */
	private void resolveCollision(Sprite other) {
		// Centre x, y
		this.x1 = this.getCenterX(); this.y1 = this.getCenterY(); this.x2 = other.getCenterX(); this.y2 = other.getCenterY();
		selfRadius = getCollisionRadius(); otherRadius = other.getCollisionRadius();
		// Distance between sprites
		deltaX = x2 - x1; deltaY = y2 - y1;
		separation = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		// Identical centres would make the normal undefined, so a tiny separation stands in to
		// avoid dividing by zero.
		if ((separation == 0.0f) || Float.isNaN(separation)) separation = 0.0001f;
		velocityX = this.getVelocityX(); velocityY = this.getVelocityY();
		otherVelocityX = other.getVelocityX(); otherVelocityY = other.getVelocityY();
		// Project velocities onto the line between the centres
		normalVelocity = (velocityX * deltaX + velocityY * deltaY) / separation;
		otherNormalVelocity = (otherVelocityX * deltaX + otherVelocityY * deltaY) / separation;
		// If neither sprite moves along the line between them, there is no impact to resolve, so
		// damage and bounce are skipped but the collide events still fire.
		if (normalVelocity != 0.0f || otherNormalVelocity != 0.0f) {
			if (normalVelocity == otherNormalVelocity) normalVelocity += 0.0001f;
			// Step both sprites back to the moment of contact
			overlapTime = (selfRadius + otherRadius - separation) / (normalVelocity - otherNormalVelocity);
			this.x1 -= velocityX * overlapTime;
			this.y1 -= velocityY * overlapTime;
			this.x2 -= otherVelocityX * overlapTime;
			this.y2 -= otherVelocityY * overlapTime;
			deltaX = x2 - x1;
			deltaY = y2 - y1;
			separation = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			if (separation == 0.0f || Float.isNaN(separation)) separation = 0.0001f;
			// Find the unit normal
			normalX = deltaX / separation;
			normalY = deltaY / separation;
			// Normal and tangent velocity for both sprites
			selfNormalComponent = velocityX * normalX + velocityY * normalY;
			selfTangentVelocity = -velocityX * normalY + velocityY * normalX;
			otherNormalComponent = otherVelocityX * normalX + otherVelocityY * normalY;
			otherTangentVelocity = -otherVelocityX * normalY + otherVelocityY * normalX;
			// New normal velocities of a 1D collision with a coefficient of restitution of 1
			restitution = 1.0f;
			// With restitution 1 and equal masses each sprite takes the other's normal speed.
			// Example: normal speeds 10 and 0 become 0 and 10.
			newSelfVelocity = selfNormalComponent +
					(1.0f + restitution) * (otherNormalComponent - selfNormalComponent) / (1.0f + getMass() / other.getMass());
			newOtherVelocity = otherNormalComponent +
					(1.0f + restitution) * (selfNormalComponent - otherNormalComponent) / (1.0f + other.getMass() / getMass());
			// Translate back into X and Y velocity vectors
			velocityX = newSelfVelocity * normalX - selfTangentVelocity * normalY;
			velocityY = newSelfVelocity * normalY + selfTangentVelocity * normalX;
			otherVelocityX = newOtherVelocity * normalX - otherTangentVelocity * normalY;
			otherVelocityY = newOtherVelocity * normalY + otherTangentVelocity * normalX;
			// New velocities are applied only when both sprites allow bouncing, and each one first
			// cancels its point move. A NaN result leaves that sprite, and any not yet updated,
			// unchanged.
			if (isBounceEnabled() && other.isBounceEnabled()) {
				if (Float.isNaN(velocityX) || Float.isNaN(velocityY)) return;
				stopMoveTo();
				setVelocity(velocityX, velocityY);
				if (Float.isNaN(otherVelocityX) || Float.isNaN(otherVelocityY)) return;
				other.stopMoveTo();
				other.setVelocity(otherVelocityX, otherVelocityY);
			}
			// Damage is mass times contact speed times 0.0001, plus 1, truncated. Example: mass
			// 4096 at contact speed 50 gives 20.48 + 1, so 21 damage. Each sprite takes damage
			// only from a partner that deals damage.
			contactSpeed = (Math.abs(normalVelocity) + Math.abs(otherNormalVelocity)) * 0.5f;
			// Damage is relative to the contact speed and the mass of the sprite dealing it
			if (other.isDealingDamage())
				takeDamage((long) (other.getMass() * contactSpeed * 0.0001f + 1f), other);
			if (this.isDealingDamage())
				other.takeDamage((long) (this.getMass() * contactSpeed * 0.0001f + 1f), this);
		}
		// User defined reactions
		if (Engine.getInstance().getEventHandler() != null) {
			// Both handlers receive the same argument order, this sprite first, so the second
			// sprite's handler sees itself as the second argument.
			Engine.getInstance().getEventHandler().fireCollide(this, other, onCollide);
			Engine.getInstance().getEventHandler().fireCollide(this, other, other.onCollide);
		}
	}
	public void setCollisionRadius(float radius) {this.collisionRadius = radius;}
	public float getCollisionRadius() {return this.collisionRadius;}
	/** Energy absorbs damage first, the rest goes to health */
	public final void applyDamage(long amount) {
		if (hasEnergy()) {
			if (amount > getEnergy()) {
				long shieldEnergy = getEnergy();
				changeEnergy(-amount);
				changeHealth(-(amount - shieldEnergy));
			} else {
				changeEnergy(-amount);
			}
		} else {
			changeHealth(-amount);
		}
	}
	/**
	 * The source is not used here; the base version just applies the amount.
	 */
	public void takeDamage(long amount, Sprite source) {
		applyDamage(amount);
	}
	/**
	 * For a rotated sprite, the point is rotated back by the sprite's angle around the position
	 * point, then tested against the unrotated rectangle. Edges count as inside.
	 */
	public boolean containsPoint(float x, float y) {
		if (this.getAngle() != 0f) {
			// Rotate the point into the sprite's unrotated frame
			float distance = this.distanceToPoint(x, y);
			float angle = (float) Math.toRadians(Engine.mod(this.angleTo(x, y) - this.getAngle(), 360f));
			x = this.getPositionX() + (float) Math.cos(angle) * distance;
			y = this.getPositionY() + (float) Math.sin(angle) * distance;
		}
		if (x >= this.getX() && x <= this.getX() + this.getScaledWidth()
				&& y >= this.getY() && y <= this.getY() + this.getScaledHeight()) return true;
		return false;
	}
	// Animations
	public void animate(int start, int end, float delay) {
		this.animating = true; this.animStart = start; this.animEnd = end;
		this.frameDelay = delay; this.animRepeat = -1; this.lastFrameTime = Engine.now();
		this.frameList = null;
		this.randomFrame = false; this.setTileIndex(start);
	}
	public void animate(int start, int end, float delay, int repeat, int endDisplayFrame) {
		this.animating = true; this.animStart = start; this.animEnd = end;
		this.frameDelay = delay; this.animRepeat = repeat; this.animEndFrame = endDisplayFrame;
		this.lastFrameTime = Engine.now(); this.frameList = null;
		this.randomFrame = false; this.setTileIndex(start);
	}
	public void animateRandom(int start, int end, float delay) {
		this.animating = true; this.animStart = start; this.animEnd = end;
		this.frameDelay = delay; this.animRepeat = -1; this.lastFrameTime = Engine.now();
		this.frameList = null;
		this.randomFrame = true; this.setTileIndex((int) (Math.random() * (end - start)) + start);
	}
	/**
	 * The animation steps through list positions 0..length-1 and shows frames[0] at once; an empty
	 * array throws.
	 */
	public void animate(int[] frames, float delay) {
		this.animating = true; this.animStart = 0; this.animEnd = frames.length - 1;
		this.frameList = frames; this.frameDelay = delay; this.animRepeat = -1;
		this.lastFrameTime = Engine.now(); this.setTileIndex(frames[0]);
	}
	public void animate(int[] frames, float delay, int repeat, int endDisplayFrame) {
		this.animating = true;
		this.animStart = 0; this.animEnd = frames.length - 1; this.frameList = frames;
		this.frameDelay = delay;
		this.animRepeat = repeat; this.animEndFrame = endDisplayFrame;
		this.lastFrameTime = Engine.now(); this.setTileIndex(frames[0]);
	}
	public void stopAnimation() { this.animating = false; }
	public boolean isAnimating() { return this.animating; }
	@Override
	public void stop() { stop(true); }
	/**
	 * resetTile puts the sprite back on tile 1.
	 */
	public void stop(boolean resetTile) {
		super.stop();
		clearMotion();
		stopAnimation();
		if (resetTile) setTileIndex(1);
	}
	public void setMass(float value) { this.mass = value; }
	public float getMass() { return this.mass; }
	public void setFrozen(boolean b) { this.frozen = b; }
	public boolean isFrozen() { return this.frozen; }
	/**
	 * Setting the maximum also refills health, so when restoring, setHealth must come after it.
	 */
	public void setMaxHealth(long value) { this.maxHealth = value; this.health = this.maxHealth; }
	public long getMaxHealth() { return this.maxHealth; }
	public long getHealth() { return this.health; }
	public void setHealth(long value) {
		this.health = value;
		if (this.health < 0L) this.health = 0L;
		else if (this.health > getMaxHealth()) this.health = getMaxHealth();
	}
	/**
	 * Frozen sprites and zero changes are ignored. A drop from positive health to zero or below
	 * shows the full change, sets health to 0 and calls onDeath. A gain past the maximum shows
	 * only the amount actually added: health 90 of 100 plus 25 shows +10.
	 */
	public void changeHealth(long value) {
		if (this.frozen) return;
		if (value == 0L) return;
		if (this.health > 0L && this.health + value <= 0L) {
			showHealthChange(value);
			this.health = 0L;
			onDeath();
		} else if (this.health + value > getMaxHealth()) {
			if (this.health < getMaxHealth()) showHealthChange(getMaxHealth() - this.health);
			this.health = getMaxHealth();
		} else { showHealthChange(value); this.health += value; }
	}
	/**
	 * Shows a floating number at the sprite's centre, red for losses and green for gains, and
	 * moves it with a MoveAction. This happens only when popups are on, the sprite is visible and
	 * the engine has a font.
	 */
	private void showHealthChange(long amount) {
		if (isShowPopups() && isVisible()) {
			BitmapFont font = Engine.getFont();
			if (font != null) {
				Sprite3 textSprite = new Sprite3("", font, this.getCenterX(), this.getCenterY(),
						font.getScale() * 20.0F, 0, interpreter);
				if (amount < 0L) {
					textSprite.setText(Long.toString(amount));
					textSprite.setTextColor(1.0F, 0.0F, 0.188F, 0.8F);
				} else {
					textSprite.setText("+" + Long.toString(amount));
					textSprite.setTextColor(0.0F, 1.0F, 0.0F, 0.8F);
				}
				Engine.getInstance().addSprite(textSprite, getLayer());
				textSprite.addModifier(new MoveAction(this, 270.0F, 3000L));
			}
		}
	}
	/**
	 * Fires effect code 1 with the effect handler.
	 */
	public void onDeath() {
		if (Engine.getInstance().getEventHandler() != null)
			Engine.getInstance().getEventHandler().fireEffect(this, onEffect, 1);
	}
	public void setMaxEnergy(long maxValue) { this.maxEnergy = maxValue; this.energy = this.maxEnergy; }
	public long getMaxEnergy() { return this.maxEnergy; }
	public void setHasEnergy(boolean enable) { this.hasEnergy = enable; }
	public boolean hasEnergy() { return this.hasEnergy; }
	public long getEnergy() { return this.energy; }
	public void setEnergy(long value) {
		this.energy = value;
		if (this.energy < 0L) this.energy = 0L;
		else if (this.energy > getMaxEnergy()) this.energy = getMaxEnergy();
	}
	/**
	 * Frozen sprites are ignored. A result of zero or below shows the requested change, sets
	 * energy to 0 and calls onEnergyDepleted. A gain past the maximum shows only the amount
	 * actually added.
	 */
	public void changeEnergy(long value) {
		if (this.frozen) return;
		if (this.energy + value <= 0L) {
			showEnergyChange(value);
			this.energy = 0L;
			this.onEnergyDepleted();
		} else if (this.energy + value > this.getMaxEnergy()) {
			if (this.energy < getMaxEnergy()) showEnergyChange(getMaxEnergy() - this.energy);
			this.energy = this.getMaxEnergy();
		} else { this.energy += value; showEnergyChange(value); }
	}
	private void showEnergyChange(long amount) {
		if (isShowPopups() && isVisible()) {
			BitmapFont font = Engine.getFont();
			if (font != null) {
				Sprite3 textSprite = new Sprite3("", font, this.getCenterX(), this.getCenterY(),
						font.getScale() * 20.0F, 0, interpreter);
				if (amount < 0L) {
					textSprite.setText(Long.toString(amount));
					textSprite.setTextColor(0.0F, 0.87F, 1.0F, 0.8F);
				} else {
					textSprite.setText("+" + Long.toString(amount));
					textSprite.setTextColor(0.0F, 1.0F, 0.753F, 0.8F);
				}
				Engine.getInstance().addSprite(textSprite, getLayer());
				textSprite.addModifier(new MoveAction(this, 225.0F, 3000L));
			}
		}
	}
	/**
	 * Fires effect code 2 only once, because it also turns the energy pool off.
	 */
	public void onEnergyDepleted() {
		if (this.hasEnergy) {
			hasEnergy = false;
			if (Engine.getInstance().getEventHandler() != null)
				Engine.getInstance().getEventHandler().fireEffect(this, onEffect, 2);
		}
	}
	/** Creates a new sprite with the same state */
	public Sprite copy() {
		Sprite sprite = new Placeholder(this.getX(), this.getY(), this.getWidth(), this.getHeight(),
				this.getTileset(), interpreter);
		sprite.setVelocity(this.getVelocityX(), this.getVelocityY());
		sprite.setAcceleration(this.getAccelerationX(), this.getAccelerationY());
		sprite.setPivot(this.getPivotX(), this.getPivotY());
		sprite.setScale(this.getScaleX(), this.getScaleY());
		sprite.setSpriteType(this.getSpriteType());
		sprite.setTileIndex(this.getTileIndex());
		sprite.setColor(this.getRed(), this.getGreen(), this.getBlue(), this.getAlpha());
		sprite.setCollisionRadius(this.getCollisionRadius());
		sprite.setSolid(this.isSolid());
		sprite.setDealsDamage(this.isDealingDamage());
		sprite.setBounceEnabled(this.isBounceEnabled());
		sprite.setCrossLayer(this.isCrossLayer());
		sprite.setAngle(this.getAngle());
		sprite.setShowHelper(this.showHelper);
		sprite.setHelperEffect(this.helperEffect);
		sprite.setHelperSize(this.helperSize);
		sprite.setMass(this.getMass());
		sprite.setMaxHealth(this.getMaxHealth());
		sprite.setHealth(this.getHealth());
		sprite.setMaxEnergy(this.getMaxEnergy());
		sprite.setEnergy(this.getEnergy());
		sprite.setHasEnergy(this.hasEnergy());
		sprite.setFrozen(this.isFrozen());
		// Animation
		sprite.animating = animating;
		sprite.animStart = animStart;
		sprite.animEnd = animEnd;
		sprite.animRepeat = animRepeat;
		sprite.frameDelay = frameDelay;
		sprite.animEndFrame = animEndFrame;
		sprite.lastFrameTime = lastFrameTime;
		sprite.randomFrame = randomFrame;
		sprite.frameListIndex = frameListIndex;
		sprite.frameList = frameList;
		sprite.frameIndex = frameIndex;
		// Timers and transformations
		sprite.timerEnd = timerEnd;
		sprite.timerDuration = timerDuration;
		sprite.secondTimerEnd = secondTimerEnd;
		sprite.secondTimerDuration = secondTimerDuration;
		sprite.rotateSpeed = rotateSpeed;
		sprite.rotateAccum = rotateAccum;
		sprite.rotateCount = rotateCount;
		sprite.rotating = rotating;
		sprite.targetAngle = targetAngle;
		sprite.turnSpeed = turnSpeed;
		sprite.turning = turning;
		sprite.spinning = spinning;
		sprite.targetRed = targetRed;
		sprite.redSpeed = redSpeed;
		sprite.targetGreen = targetGreen;
		sprite.greenSpeed = greenSpeed;
		sprite.targetBlue = targetBlue;
		sprite.blueSpeed = blueSpeed;
		sprite.targetAlpha = targetAlpha;
		sprite.alphaSpeed = alphaSpeed;
		sprite.colorTweening = colorTweening;
		sprite.targetScaleX = targetScaleX;
		sprite.targetScaleY = targetScaleY;
		sprite.scaleSpeedY = scaleSpeedY;
		sprite.scaleSpeedX = scaleSpeedX;
		sprite.scaling = scaling;
		sprite.pointTargetX = pointTargetX;
		sprite.pointTargetY = pointTargetY;
		sprite.pointMoveEnd = pointMoveEnd;
		sprite.movingToPoint = movingToPoint;
		sprite.boundsMode = boundsMode;
		sprite.boundsWidth = boundsWidth;
		sprite.boundsHeight = boundsHeight;
		sprite.boundsLeft = boundsLeft;
		sprite.boundsRight = boundsRight;
		sprite.boundsTop = boundsTop;
		sprite.boundsBottom = boundsBottom;
		sprite.hasBounds = hasBounds;
		if (this.properties != null) sprite.properties = (HashMap)
				((ObjectValue) new ObjectValue(9, this.properties, this.interpreter).deepCopy()).asRaw();
		sprite.onFrameLoop = onFrameLoop;
		sprite.onFrameEnd = onFrameEnd;
		sprite.onCollide = onCollide;
		sprite.onTick = onTick;
		sprite.onBoundsHit = onBoundsHit;
		sprite.onDestroy = onDestroy;
		sprite.onEffect = onEffect;
		sprite.onAction = onAction;
		// isActive is false for a removed sprite, so a copy of a removed sprite starts inactive.
		sprite.setActive(isActive());
		return sprite;
	}
	/**
	 * Appends one tab-separated record and returns the builder. A leading tab is added when the
	 * builder already has content, so several sprites can be joined. The field order must match
	 * readFrom exactly, including scaleSpeedY before scaleSpeedX.
	 */
	public StringBuilder writeTo(StringBuilder writer) {
		if (writer.length() > 0) writer.append('\t');
		DataStream.write(writer, this.getSpriteType());
		writer.append('\t');
		DataStream.write(writer, this.getX());
		writer.append('\t');
		DataStream.write(writer, this.getY());
		writer.append('\t');
		DataStream.write(writer, this.getWidth());
		writer.append('\t');
		DataStream.write(writer, this.getHeight());
		writer.append('\t');
		// The tileset name is URL-encoded so tabs inside it cannot split the record; without a
		// tileset the field is left empty.
		if (this.getTileset() != null) try {writer.append(URLEncoder.encode(this.getTileset().getName(), "utf-8"));} catch (Exception e) {}
		writer.append('\t');
		DataStream.write(writer, this.getTileIndex());
		writer.append('\t');
		DataStream.write(writer, this.getPivotX());
		writer.append('\t');
		DataStream.write(writer, this.getPivotY());
		writer.append('\t');
		DataStream.write(writer, this.getScaleX());
		writer.append('\t');
		DataStream.write(writer, this.getScaleY());
		writer.append('\t');
		DataStream.write(writer, this.getVelocityX());
		writer.append('\t');
		DataStream.write(writer, this.getVelocityY());
		writer.append('\t');
		DataStream.write(writer, this.getAccelerationX());
		writer.append('\t');
		DataStream.write(writer, this.getAccelerationY());
		writer.append('\t');
		DataStream.write(writer, this.getAngle());
		writer.append('\t');
		DataStream.write(writer, this.getRed());
		writer.append('\t');
		DataStream.write(writer, this.getGreen());
		writer.append('\t');
		DataStream.write(writer, this.getBlue());
		writer.append('\t');
		DataStream.write(writer, this.getAlpha());
		writer.append('\t');
		DataStream.write(writer, this.getCollisionRadius());
		writer.append('\t');
		DataStream.write(writer, this.isSolid());
		writer.append('\t');
		DataStream.write(writer, this.isDealingDamage());
		writer.append('\t');
		DataStream.write(writer, this.isBounceEnabled());
		writer.append('\t');
		DataStream.write(writer, this.isCrossLayer());
		writer.append('\t');
		DataStream.write(writer, this.showHelper);
		writer.append('\t');
		DataStream.write(writer, this.helperEffect);
		writer.append('\t');
		DataStream.write(writer, this.helperSize);
		writer.append('\t');
		DataStream.write(writer, this.getMass());
		writer.append('\t');
		DataStream.write(writer, this.getMaxHealth());
		writer.append('\t');
		DataStream.write(writer, this.getHealth());
		writer.append('\t');
		DataStream.write(writer, this.getMaxEnergy());
		writer.append('\t');
		DataStream.write(writer, this.getEnergy());
		writer.append('\t');
		DataStream.write(writer, this.hasEnergy());
		writer.append('\t');
		DataStream.write(writer, this.isFrozen());
		writer.append('\t');
		DataStream.write(writer, this.animating);
		writer.append('\t');
		DataStream.write(writer, this.animStart);
		writer.append('\t');
		DataStream.write(writer, this.animEnd);
		writer.append('\t');
		DataStream.write(writer, this.animRepeat);
		writer.append('\t');
		DataStream.write(writer, this.frameDelay);
		writer.append('\t');
		DataStream.write(writer, this.animEndFrame);
		writer.append('\t');
		DataStream.write(writer, this.lastFrameTime);
		writer.append('\t');
		DataStream.write(writer, this.randomFrame);
		writer.append('\t');
		DataStream.write(writer, this.frameList);
		writer.append('\t');
		DataStream.write(writer, this.frameListIndex);
		writer.append('\t');
		DataStream.write(writer, this.frameIndex);
		writer.append('\t');
		DataStream.write(writer, this.timerEnd);
		writer.append('\t');
		DataStream.write(writer, this.timerDuration);
		writer.append('\t');
		DataStream.write(writer, this.secondTimerEnd);
		writer.append('\t');
		DataStream.write(writer, this.secondTimerDuration);
		writer.append('\t');
		DataStream.write(writer, this.rotateSpeed);
		writer.append('\t');
		DataStream.write(writer, this.rotateAccum);
		writer.append('\t');
		DataStream.write(writer, this.rotateCount);
		writer.append('\t');
		DataStream.write(writer, this.rotating);
		writer.append('\t');
		DataStream.write(writer, this.targetAngle);
		writer.append('\t');
		DataStream.write(writer, this.turnSpeed);
		writer.append('\t');
		DataStream.write(writer, this.turning);
		writer.append('\t');
		DataStream.write(writer, this.spinning);
		writer.append('\t');
		DataStream.write(writer, this.targetRed);
		writer.append('\t');
		DataStream.write(writer, this.redSpeed);
		writer.append('\t');
		DataStream.write(writer, this.targetGreen);
		writer.append('\t');
		DataStream.write(writer, this.greenSpeed);
		writer.append('\t');
		DataStream.write(writer, this.targetBlue);
		writer.append('\t');
		DataStream.write(writer, this.blueSpeed);
		writer.append('\t');
		DataStream.write(writer, this.targetAlpha);
		writer.append('\t');
		DataStream.write(writer, this.alphaSpeed);
		writer.append('\t');
		DataStream.write(writer, this.colorTweening);
		writer.append('\t');
		DataStream.write(writer, this.targetScaleX);
		writer.append('\t');
		DataStream.write(writer, this.targetScaleY);
		writer.append('\t');
		DataStream.write(writer, this.scaleSpeedY);
		writer.append('\t');
		DataStream.write(writer, this.scaleSpeedX);
		writer.append('\t');
		DataStream.write(writer, this.scaling);
		writer.append('\t');
		DataStream.write(writer, this.pointTargetX);
		writer.append('\t');
		DataStream.write(writer, this.pointTargetY);
		writer.append('\t');
		DataStream.write(writer, this.pointMoveEnd);
		writer.append('\t');
		DataStream.write(writer, this.movingToPoint);
		writer.append('\t');
		DataStream.write(writer, this.boundsWidth);
		writer.append('\t');
		DataStream.write(writer, this.boundsHeight);
		writer.append('\t');
		DataStream.write(writer, this.boundsLeft);
		writer.append('\t');
		DataStream.write(writer, this.boundsRight);
		writer.append('\t');
		DataStream.write(writer, this.boundsTop);
		writer.append('\t');
		DataStream.write(writer, this.boundsBottom);
		writer.append('\t');
		DataStream.write(writer, this.boundsMode);
		writer.append('\t');
		DataStream.write(writer, this.hasBounds);
		// Properties are appended without a separator tab from this method, and only when the map
		// exists; readFrom tells whether they are present by the type tag it reads.
		if (this.properties != null) writer = new ObjectValue(9, this.properties, this.interpreter).appendTo(writer);
		return writer;
	}
	/**
	 * Reads fields in the order writeTo writes them. A tileset name that cannot be decoded or
	 * found leaves the tileset unchanged, and setTileIndex then logs an error if there is none.
	 */
	public void readFrom(DataStream stream, int versionCode) {
		this.setSpriteType(stream.readInt());
		this.setX(stream.readFloat());
		this.setY(stream.readFloat());
		this.setWidth(stream.readFloat());
		this.setHeight(stream.readFloat());
		try { this.setTileset(TextModifier.find(URLDecoder.decode(stream.readString(), "UTF-8"))); } catch (Exception e) {}
		this.setTileIndex(stream.readInt());
		this.setPivotX(stream.readFloat());
		this.setPivotY(stream.readFloat());
		this.setScaleX(stream.readFloat());
		this.setScaleY(stream.readFloat());
		this.setVelocityX(stream.readFloat());
		this.setVelocityY(stream.readFloat());
		this.setAccelerationX(stream.readFloat());
		this.setAccelerationY(stream.readFloat());
		this.setAngle(stream.readFloat());
		this.setRed(stream.readFloat());
		this.setGreen(stream.readFloat());
		this.setBlue(stream.readFloat());
		this.setAlpha(stream.readFloat());
		this.setCollisionRadius(stream.readFloat());
		this.setSolid(stream.readBoolean());
		this.setDealsDamage(stream.readBoolean());
		this.setBounceEnabled(stream.readBoolean());
		this.setCrossLayer(stream.readBoolean());
		this.showHelper = stream.readBoolean();
		this.helperEffect = stream.readBoolean();
		this.helperSize = stream.readFloat();
		this.setMass(stream.readFloat());
		// setMaxHealth refills health and setMaxEnergy refills energy, so the saved current values
		// must be read after them to survive.
		this.setMaxHealth(stream.readLong());
		this.setHealth(stream.readLong());
		this.setMaxEnergy(stream.readLong());
		this.setEnergy(stream.readLong());
		this.setHasEnergy(stream.readBoolean());
		this.setFrozen(stream.readBoolean());
		this.animating = stream.readBoolean();
		this.animStart = stream.readInt();
		this.animEnd = stream.readInt();
		this.animRepeat = stream.readInt();
		this.frameDelay = stream.readFloat();
		this.animEndFrame = stream.readInt();
		this.lastFrameTime = stream.readLong();
		this.randomFrame = stream.readBoolean();
		this.frameList = stream.readIntArray();
		this.frameListIndex = stream.readInt();
		this.frameIndex = stream.readInt();
		this.timerEnd = stream.readLong();
		this.timerDuration = stream.readLong();
		this.secondTimerEnd = stream.readLong();
		this.secondTimerDuration = stream.readLong();
		this.rotateSpeed = stream.readFloat();
		this.rotateAccum = stream.readFloat();
		this.rotateCount = stream.readInt();
		this.rotating = stream.readBoolean();
		this.targetAngle = stream.readFloat();
		this.turnSpeed = stream.readFloat();
		this.turning = stream.readBoolean();
		this.spinning = stream.readBoolean();
		this.targetRed = stream.readFloat();
		this.redSpeed = stream.readFloat();
		this.targetGreen = stream.readFloat();
		this.greenSpeed = stream.readFloat();
		this.targetBlue = stream.readFloat();
		this.blueSpeed = stream.readFloat();
		this.targetAlpha = stream.readFloat();
		this.alphaSpeed = stream.readFloat();
		this.colorTweening = stream.readBoolean();
		this.targetScaleX = stream.readFloat();
		this.targetScaleY = stream.readFloat();
		this.scaleSpeedY = stream.readFloat();
		this.scaleSpeedX = stream.readFloat();
		this.scaling = stream.readBoolean();
		this.pointTargetX = stream.readFloat();
		this.pointTargetY = stream.readFloat();
		this.pointMoveEnd = stream.readLong();
		this.movingToPoint = stream.readBoolean();
		this.boundsWidth = stream.readFloat();
		this.boundsHeight = stream.readFloat();
		this.boundsLeft = stream.readFloat();
		this.boundsRight = stream.readFloat();
		this.boundsTop = stream.readFloat();
		this.boundsBottom = stream.readFloat();
		this.boundsMode = stream.readInt();
		this.hasBounds = stream.readBoolean();
		// Properties are read only when the next type tag matches; otherwise the existing map is
		// kept.
		if (stream.readType() == 1009) {
			ObjectValue value = new ObjectValue(9, null);
			value.visit(stream);
			this.properties = (HashMap) value.asRaw();
		}
	}
	@Override
	public Object clone() { return this.copy(); }
}
