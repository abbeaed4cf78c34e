/*
 * Implements a tile-textured game sprite that the engine updates and draws each frame. On top of
 * the base Sprite it adds tile animation, timed rotations and tweens, velocity-driven moves,
 * bounds handling, grid-based circle collisions with an elastic response, health and shield
 * bookkeeping, an off-screen edge indicator, and copying and serialization. Each update runs in a
 * fixed order: gravity pull, timer expiry, rotation and tweens, base motion through super.update,
 * per-sprite and world bounds, animation, modifiers, then collisions and the indicator, so
 * collisions always see the position after this frame's movement. Outcomes are reported as
 * numbered events through the engine clock's fire methods, together with the PositionNode actions
 * assigned by the caller. All sprites share one static spatial grid of ten slots per cell and
 * static world bounds, which initGrid must set up before grid collisions or world-bounds checks
 * take effect.
 */
package com.velritix.basiccore.sprite;

import android.annotation.SuppressLint;
import android.os.Build;

import com.velritix.basiccore.PositionNode;
import com.velritix.basiccore.Serializer;
import com.velritix.basiccore.StringValue2;
import com.velritix.basiccore.Variable;
import com.velritix.basiccore.sprite.action.MoveAction;
import com.velritix.basiccore.sprite.action.WaitAction;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Position, size, velocity, acceleration, rotation, the vertex buffer and motion reset come from
 * Sprite. This class keeps its texture, collision and tween state in instance fields, and its grid
 * and world bounds in static fields shared by every instance.
 */
public class Sprite3 extends Sprite {
	private int typeId = 0;
	private boolean enabled;
	/**
	 * Inverted sense: true means the sprite is finished or pooled, and isActive then reports
	 * false. reset and markReady set it, markNotReady clears it, and checkCellForCollision evicts
	 * ready sprites from the grid.
	 */
	private boolean ready;
	private TilesetAtlas tileset;
	/**
	 * One-based column and row of the current tile inside the tileset grid; setTileset starts both
	 * at 1.
	 */
	private int tileCol, tileRow;
	/**
	 * Holds 32 bytes: four vertices, two floats each, four bytes per float. updateUvs fills it and
	 * draw hands it to glTexCoordPointer.
	 */
	private ByteBuffer texCoordBuffer;
	/**
	 * Layer value compared between sprites in checkCellForCollision and passed to addSprite for
	 * indicator and damage-text sprites. reset and markReady set it to -1.
	 */
	private int gridX, gridY;

	private float colorR, colorG, colorB, colorA;
	/**
	 * Shared by all sprites; indexed as [cell x][cell y][slot]. A sprite occupies at most one
	 * slot, which updateCollisions tracks in gridCellX, gridCellY and gridSlot.
	 */
	private static Sprite3[][][] spatialGrid = null; // x, y, slot (10 entries per square)

	/**
	 * Cell size in world units; while it is 0 (before initGrid) updateCollisions never places
	 * sprites in the grid.
	 */
	private static int gridCellSize = 0;
	private static int gridWidth = 0, gridHeight = 0;
	/**
	 * World rectangle set by setWorldBounds. checkGlobalBounds only runs once viewportInitialized
	 * is true, and the grid cell math measures positions from viewportLeft and viewportBottom.
	 */
	private static boolean viewportInitialized = false;
	private static float viewportWidth = 0, viewportHeight = 0, viewportLeft = 0, viewportRight = 0, viewportBottom = 0,
			viewportTop = 0;
	/**
	 * Per-sprite rectangle from setBounds; checkBounds runs only after boundsSet becomes true.
	 */
	private boolean boundsSet = false;
	private float boundsWidth = 0, boundsHeight = 0, boundsLeft = 0, boundsRight = 0, boundsBottom = 0, boundsTop = 0;
	/**
	 * Where this sprite currently sits in spatialGrid; -1 means not registered. A cell index with
	 * slot -1 means the cell was full.
	 */
	private int gridCellX = -1, gridCellY = -1, gridSlot = -1;
	/**
	 * Collision circle radius. Detection requires distance < sum of radii, so two sprites that
	 * both keep the default 0 never collide.
	 */
	private float collisionRadius = 0;

	/**
	 * collisionTarget is the partner of an ongoing collision. It stays set until the pair
	 * separates, so the pair is not resolved again every frame. The other two record the closest
	 * candidates seen during the last scan.
	 */
	private Sprite3 collisionTarget = null, nearestSprite = null, secondNearestSprite = null;

	private boolean hidden, collidable, solid, canPush, showIndicator, indicatorOn, showDamageText;
	/**
	 * globalBoundsMode applies to every sprite against the world rectangle; boundsMode applies to
	 * this sprite's own rectangle. Both use 0 report, 1 kill, 2 wrap, 3 bounce, 4 stop; other
	 * values do nothing.
	 */
	private static int globalBoundsMode = 0;
	private int boundsMode = 0;
	/**
	 * Fixed ten slots; null marks a free slot. addModifierInternal keeps at most one modifier per
	 * type.
	 */
	private SpriteModifier[] modifiers = new SpriteModifier[10];
	private PositionNode frameAction = null, animationEndAction = null, collisionAction = null, deathAction = null,
			boundsAction = null, tapAction = null, statusAction = null, moveAction = null;
	/**
	 * Created on first getAttributes call. While null, copy and appendTo skip attributes entirely.
	 */
	private HashMap<String, StringValue2> attributes = null;

	// CACHED RECTANGLE COORDINATES
	private float uvLeft, uvTop, uvRight, uvBottom; // VALUES WITHIN THE TEXTURE
	/**
	 * Width and height of one tile cell in texture pixels, derived from the region size and the
	 * column and row counts.
	 */
	private float uvStepX, uvStepY;
	/**
	 * Normalized 0..1 texture coordinates of the current tile, obtained by dividing pixel
	 * positions by the texture size.
	 */
	private float texLeft, texRight, texTop, texBottom; // COORDINATES GIVEN TO OPENGL

	/**
	 * Loop counter kept as a field and reused by every draw call.
	 */
	private int modifierIndex;
	private float indicatorSize = 16;

	/**
	 * Constructors
	 */

	public Sprite3(float x, float y, float width, float height, TilesetAtlas tileset) {
		// The tileset must be applied before setMass: setTileset sets the original size to one
		// tile cell, and the mass is taken as width times height, e.g. 32 by 16 gives 512.
		super(x, y, width, height);
		// Texture buffer
		if (Build.VERSION.SDK_INT == 3) {
			// Heap buffer on API level 3, direct buffer everywhere else.
			texCoordBuffer = ByteBuffer.allocate(4 * 2 * 4); // 4 bytes per float, 4 vertices per rect, 2 coords per vertex
		} else {
			texCoordBuffer = ByteBuffer.allocateDirect(4 * 2 * 4); // 4 bytes per float, 4 vertices per rect, 2 coords
																// per vertex
		}
		// OpenGL reads the raw bytes, so the floats must be stored in the platform's native byte
		// order.
		texCoordBuffer.order(ByteOrder.nativeOrder());

		// Details
		setTileset(tileset);

		setMass(getWidth() * getHeight());

		resetMotion();
		updateVertices();
	}

	/**
	 * Starts at the origin with zero size, which also gives a mass of 0 until setMass or the size
	 * changes it.
	 */
	public Sprite3(TilesetAtlas tileset) {
		this(0f, 0f, 0f, 0f, tileset);
	}

	/**
	 * Puts the sprite back in its pooled state: marked ready (so isActive is false), white and
	 * opaque, collidable, pushable, no modifiers, actions, tweens or attributes. tapAction and
	 * statusAction are not cleared here.
	 */
	@Override
	public void reset() {
		super.reset();
		ready = true;
		gridX = -1;
		gridY = -1;
		colorR = 1.0f;
		colorG = 1.0f;
		colorB = 1.0f;
		colorA = 1.0f;
		enabled = true;
		hidden = false;
		collidable = true;
		solid = false;
		canPush = true;
		showIndicator = false;
		indicatorCreated = false;
		indicatorOn = false;
		indicatorSize = 16;
		showDamageText = false;
		// clearModifiers only nulls the slots and keeps the array, so later addModifier calls
		// reuse it.
		clearModifiers();
		frameAction = null;
		animationEndAction = null;
		collisionAction = null;
		deathAction = null;
		boundsAction = null;
		moveAction = null;
		spinning = false;
		rotating = false;
		colorTweening = false;
		positionTweening = false;
		clearAttributes();
	}

	/**
	 * Getters and setters for actions
	 */

	public void setFrameAction(PositionNode action) {
		this.frameAction = action;
	}

	public void setAnimationEndAction(PositionNode action) {
		this.animationEndAction = action;
	}

	public void setCollisionAction(PositionNode action) {
		this.collisionAction = action;
	}

	public void setDeathAction(PositionNode action) {
		this.deathAction = action;
	}

	public void setBoundsAction(PositionNode boundsAction) {
		this.boundsAction = boundsAction;
	}

	public void setStatusAction(PositionNode statusAction) {
		this.statusAction = statusAction;
	}

	public void setMoveAction(PositionNode moveAction) {
		this.moveAction = moveAction;
	}

	public void setTapAction(PositionNode tapAction) {
		this.tapAction = tapAction;
	}

	public PositionNode getTapAction() {
		return this.tapAction;
	}

	/**
	 * Lazily creates the map, so callers always get a non-null map that is shared with this
	 * sprite.
	 */
	public HashMap<String, StringValue2> getAttributes() {
		if (this.attributes == null) {
			this.attributes = new HashMap<String, StringValue2>();
		}
		return this.attributes;
	}

	/**
	 * Setting the field to null, rather than emptying the map, makes copy and appendTo leave out
	 * the attribute block.
	 */
	public void clearAttributes() {
		this.attributes = null;
	}

	/**
	 * Runs when the engine removes the sprite. It fires the death action only while an engine
	 * clock exists; with no clock, the removal is silent.
	 */
	@Override
	public void onRemoved() {
		if (GameEngine.getInstance().getClock() != null) {
			GameEngine.getInstance().getClock().fireDeath(this, this.deathAction);
		}
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	/**
	 * Disabled/Enabled
	 */

	public boolean isReady() {
		return ready;
	}

	/**
	 * Also clears the grid layer to -1, so a pooled sprite no longer matches a layer in collision
	 * checks.
	 */
	public void markReady() {
		ready = true;
		gridX = -1;
		gridY = -1;
	}

	public void markNotReady() {
		ready = false;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Enabled and not marked ready. Update, collision, drawing and indicator logic all gate on
	 * this.
	 */
	public boolean isActive() {
		return enabled && !isReady();
	}

	/**
	 * Image
	 */

	public void setTileset(TilesetAtlas tileset) {
		// A null tileset is ignored and keeps the current one. Otherwise the original size becomes
		// one cell, e.g. a 256 by 128 region with 4 columns and 2 rows gives 64 by 64, and the
		// tile resets to column 1, row 1.
		if (tileset != null) {
			setOriginalWidth(tileset.getRegionWidth() / tileset.getColumns());
			setOriginalHeight(tileset.getRegionHeight() / tileset.getRows());
			this.tileset = tileset;
			tileCol = 1;
			tileRow = 1;
			updateUvs();
		}
	}

	public void setTileIndex(int i) {
		if (tileset == null) {
			EngineLog.warn("Error - Tried setting tileIndex of null tileset - Type: " + getTypeId());
			return;
		}
		// Indices are one-based, row-major. With 4 columns, index 6 becomes 5, so column = 5 % 4 +
		// 1 = 2 and row = (5 - 1) / 4 + 1 = 2.
		i -= 1;
		tileCol = (i % tileset.getColumns()) + 1;
		tileRow = ((i - (tileCol - 1)) / tileset.getColumns()) + 1;
		updateUvs();
	}

	public int getTileIndex() {
		if (tileset == null) {
			return 0;
		}
		// Inverse of setTileIndex: column 2, row 2 with 4 columns gives 2 + 1 * 4 = 6. Returns 0
		// when there is no tileset.
		return 0 + tileCol + (tileRow - 1) * tileset.getColumns();
	}

	public TilesetAtlas getTileset() {
		return tileset;
	}

	public int getGridX() {
		return gridX;
	}

	public int getGridY() {
		return gridY;
	}

	public void setGrid(int gridX, int gridY) {
		this.gridX = gridX;
		this.gridY = gridY;
	}

	/**
	 * Synchronized so that updating the cached rectangle and writing the buffer happen as one
	 * step. Returns early without a tileset or texture, leaving the previous coordinates in the
	 * buffer.
	 */
	private synchronized void updateUvs() {
		if (tileset == null) {
			return;
		}
		if (tileset.getTexture() == null) {
			return;
		}
		// Cache a rectangle for coordinates
		uvLeft = tileset.getRegionX();
		uvTop = tileset.getRegionY();
		uvRight = tileset.getRegionX() + tileset.getRegionWidth();
		uvBottom = tileset.getRegionY() + tileset.getRegionHeight();

		// Size of a single cell
		uvStepX = (uvRight - uvLeft) / tileset.getColumns();
		uvStepY = (uvBottom - uvTop) / tileset.getRows();
		uvLeft = tileset.getRegionX() + uvStepX * (tileCol - 1);
		uvRight = tileset.getRegionX() + uvStepX * (tileCol - 1) + uvStepX;

		// Find out the rect Y coord within the tileset
		uvTop = tileset.getRegionY() + uvStepY * (tileRow - 1);
		uvBottom = tileset.getRegionY() + uvStepY * (tileRow - 1) + uvStepY;

		// Convert according to the size of the texture
		texLeft = uvLeft / tileset.getTexture().getWidth();
		texRight = uvRight / tileset.getTexture().getWidth();
		texTop = uvTop / tileset.getTexture().getHeight();
		texBottom = uvBottom / tileset.getTexture().getHeight();

		// Fill up the texture coords buffer
		try {
			// Corners are written top-left, top-right, bottom-left, bottom-right for the
			// four-vertex triangle strip in draw. A flipped tileset swaps the top and bottom rows.
			// The position is rewound to 0 afterwards so GL reads from the first float.
			if (!tileset.isFlipped()) {
				texCoordBuffer.position(0);
				texCoordBuffer.putFloat(texLeft);
				texCoordBuffer.putFloat(texTop);

				texCoordBuffer.putFloat(texRight);
				texCoordBuffer.putFloat(texTop);

				texCoordBuffer.putFloat(texLeft);
				texCoordBuffer.putFloat(texBottom);

				texCoordBuffer.putFloat(texRight);
				texCoordBuffer.putFloat(texBottom);

				texCoordBuffer.position(0);
			} else {
				texCoordBuffer.position(0);
				texCoordBuffer.putFloat(texLeft);
				texCoordBuffer.putFloat(texBottom);

				texCoordBuffer.putFloat(texRight);
				texCoordBuffer.putFloat(texBottom);

				texCoordBuffer.putFloat(texLeft);
				texCoordBuffer.putFloat(texTop);

				texCoordBuffer.putFloat(texRight);
				texCoordBuffer.putFloat(texTop);

				texCoordBuffer.position(0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Coloring
	 */

	public void setColorR(float r) {
		this.colorR = r;
	}

	public void setColorG(float g) {
		this.colorG = g;
	}

	public void setColorB(float b) {
		this.colorB = b;
	}

	public void setColorA(float a) {
		this.colorA = a;
	}

	public float getColorA() {
		return this.colorA;
	}

	public void setColor(float r, float g, float b, float a) {
		this.setColorR(r);
		this.setColorG(g);
		this.setColorB(b);
		this.setColorA(a);
	}

	public float getColorR() {
		return this.colorR;
	}

	public float getColorG() {
		return this.colorG;
	}

	public float getColorB() {
		return this.colorB;
	}

	/**
	 * Drawing
	 */

	@Override
	public boolean isDrawable() {
		// An inactive sprite is never drawable, whatever the base class would report.
		if (!isActive()) {
			return false;
		}
		return super.isDrawable();
	}

	@SuppressLint("WrongCall")
	public void draw(GL10 gl, float delta) {
		// Drawing is skipped only when the sprite is not drawable and engine rendering is also
		// disabled; otherwise execution continues to the GL calls.
		if (!isDrawable()) {
			if (!GameEngine.getInstance().isRenderEnabled()) {
				return;
			}
		}

		// Bind the texture for this sprite
		if (tileset == null) {
			// Draw with color alone
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
		} else {
			tileset.bind(gl);
		}

		// Load the vertexes and texture coords
		gl.glLoadIdentity();
		// glLoadIdentity just above resets the model-view matrix, so transforms from the
		// previously drawn sprite do not carry over into this one.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, getVertexBuffer());

		// Modifiers draw before the sprite's own rotation is applied, so any transform they issue
		// on gl is composed with the rotation below.
		for (modifierIndex = 0; modifierIndex < 10; modifierIndex++) { // HANDLE MODIFIER ROTATION AND POSITION
			if (modifiers[modifierIndex] != null) {
				modifiers[modifierIndex].draw(this, gl, delta);
			}
		}
		// Rotates about the z axis around a pivot by translating to it, rotating, and translating
		// back. isInheritRotation selects the sprite's left/top plus center offset; otherwise the
		// explicit rotation origin is used.
		if (getRotation() != 0) {
			if (isInheritRotation()) {
				gl.glTranslatef(getLeft() + getCenterX(), getTop() + getCenterY(), 0);
				gl.glRotatef(getRotation(), 0, 0, 1);
				gl.glTranslatef(-(getLeft() + getCenterX()), -(getTop() + getCenterY()), 0);
			} else {
				gl.glTranslatef(getRotationOriginX(), getRotationOriginY(), 0);
				gl.glRotatef(getRotation(), 0, 0, 1);
				gl.glTranslatef(-getRotationOriginX(), -getRotationOriginY(), 0);
			}
		}

		// The color multiplies the texel color, or is the fill color when there is no tileset.
		gl.glColor4f(colorR, colorG, colorB, colorA);
		// Only set texture coordinates if a texture exists
		if (tileset != null) gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		// Four vertices as a triangle strip form the quad, matching the corner order written by
		// updateUvs.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		if (tileset == null) {
			// Restore the texture state
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			// Restores the client state and texturing that the untextured path disabled, so the
			// next textured sprite finds them enabled.
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}

	/**
	 * Scans all ten slots. A modifier of the same type is replaced in place with a warning.
	 * Otherwise the new one goes into the first free slot, or the last free slot when replace is
	 * true. If every slot is taken, it logs each occupant's type and drops the new modifier.
	 */
	private void addModifierInternal(SpriteModifier modifier, boolean replace) {
		int firstEmpty = -1;
		for (int i = 0; i < 10; i++) {
			if (modifiers[i] == null) {
				// With replace false, only the first empty slot is kept; with replace true, every
				// later empty slot overwrites it, leaving the highest free index.
				if ((replace) || (firstEmpty < 0)) {
					firstEmpty = i;
				}
			} else {
				if (modifiers[i].getType() == modifier.getType()) { // Replace the one of the same type
					EngineLog.warn("DUPLICATE SPRITE MODIFIER - " + modifier.getType());
					modifiers[i] = modifier;
					return;
				}
			}
		}
		// Reached only when no slot is null, so every modifiers[i] in the dump loop below is
		// non-null.
		if (firstEmpty < 0) {
			EngineLog.warn("TOO MANY SPRITE MODIFIERS - " + this.getTypeId() + " - " + modifier.getType());
			for (int i = 0; i < 10; i++) {
				EngineLog.warn("TOO MANY SPRITE MODIFIERS Dump - " + modifiers[i].getType());
			}
			return;
		}

		modifiers[firstEmpty] = modifier;
	}

	public void addModifier(SpriteModifier modifier) {
		addModifierInternal(modifier, false);
	}

	/**
	 * Clears every slot holding that type, not just the first one found.
	 */
	public void removeModifier(int type) {
		for (int i = 0; i < 10; i++) {
			if ((modifiers[i] != null) && (modifiers[i].getType() == type)) {
				modifiers[i] = null;
			}
		}
	}

	public void clearModifiers() {
		// Guards against modifiers being null. In Java that is the case if reset runs from a
		// superclass constructor, before this class's field initializers have run.
		if (modifiers != null) {
			for (int i = 0; i < 10; i++) {
				modifiers[i] = null;
			}
		}
	}

	/**
	 * Sprite Grid
	 */

	public static void initGrid(int screenWidth, int screenHeight, int worldWidth, int worldHeight, int cellSize,
			int boundsMode) {
		// Must run before grid collisions or world-bounds checks have any effect. It sizes the
		// shared grid, empties it, centers the world on the screen and sets the shared bounds
		// mode. A cellSize of 0 throws an ArithmeticException in the divisions below.
		gridCellSize = cellSize;
		// Integer division drops partial cells: a 1000-wide world with 64-unit cells gives 15
		// columns. The leftover 40 units map into the last column through the clamping in
		// updateCollisions.
		gridWidth = worldWidth / gridCellSize;
		gridHeight = worldHeight / gridCellSize;
		spatialGrid = new Sprite3[gridWidth][gridHeight][10];

		// A fresh array already holds nulls, but clearGrid is also callable on its own to empty an
		// existing grid.
		clearGrid();

		// World area centered on the screen
		setWorldBounds(screenHeight / 2 - worldHeight / 2, screenWidth / 2 - worldWidth / 2,
				screenHeight / 2 + worldHeight / 2, screenWidth / 2 + worldWidth / 2);
		// With an 800 by 480 screen and a 1000 by 600 world, the call above gives left -100, right
		// 900, bottom -60, top 540.
		globalBoundsMode = boundsMode;
	}

	/**
	 * Before initGrid both grid sizes are 0, so the loops run zero times.
	 */
	public static void clearGrid() {
		for (int x = 0; x < gridWidth; x++) {
			for (int y = 0; y < gridHeight; y++) {
				for (int i = 0; i < 10; i++) {
					spatialGrid[x][y][i] = null;
				}
			}
		}
	}

	/**
	 * Arguments are ordered bottom, left, top, right, which differs from setBounds' left, bottom,
	 * right, top.
	 */
	private static void setWorldBounds(float bottom, float left, float top, float right) {
		viewportInitialized = true;
		viewportLeft = left;
		viewportRight = right;
		viewportBottom = bottom;
		viewportTop = top;
		viewportWidth = right - left;
		viewportHeight = top - bottom;
	}

	public static float getViewportLeft() {
		return viewportLeft;
	}

	public static float getViewportRight() {
		return viewportRight;
	}

	public static float getViewportBottom() {
		return viewportBottom;
	}

	public static float getViewportTop() {
		return viewportTop;
	}

	/**
	 * Enables per-sprite bounds checking in update; mode uses the same 0-4 meanings as the world
	 * bounds mode.
	 */
	public void setBounds(float left, float bottom, float right, float top, int mode) {
		boundsSet = true;
		boundsLeft = left;
		boundsBottom = bottom;
		boundsRight = right;
		boundsTop = top;
		boundsWidth = right - left;
		boundsHeight = top - bottom;
		boundsMode = mode;
	}

	public float getBoundsLeft() {
		return boundsLeft;
	}

	public float getBoundsRight() {
		return boundsRight;
	}

	public float getBoundsBottom() {
		return boundsBottom;
	}

	public float getBoundsTop() {
		return boundsTop;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setShowIndicator(boolean z) {
		showIndicator = z;
	}

	public void setIndicatorSize(float indicatorSize) {
		this.indicatorSize = indicatorSize;
	}

	public void setIndicatorOn(boolean z) {
		indicatorOn = z;
	}

	public void setShowDamageText(boolean z) {
		showDamageText = z;
	}

	public boolean isShowDamageText() {
		return showDamageText;
	}

	public void setCollidable(boolean z) {
		collidable = z;
	}

	public boolean isCollidable() {
		return collidable;
	}

	public void setCanPush(boolean z) {
		canPush = z;
	}

	public boolean canPush() {
		return canPush;
	}

	public void setSolid(boolean z) {
		solid = z;
	}

	public boolean isSolid() {
		return solid;
	}

	public boolean hasCollisionTarget() {
		return collisionTarget != null;
	}

	/**
	 * When false, the partner in a collision skips the hit it would deal to this sprite's
	 * counterpart: resolveCollision applies damage to A only if B reacts, and to B only if A
	 * reacts.
	 */
	private boolean reactsToCollision = true;

	public void setReactsToCollision(boolean reactsToCollision) {
		this.reactsToCollision = reactsToCollision;
	}

	public boolean reactsToCollision() {
		return this.reactsToCollision;
	}

	// START GRAVITY
	private static final Sprite3[] gravityWells = new Sprite3[4];
	/**
	 * Static scratch values shared by every instance and overwritten on each update; they carry
	 * nothing between calls.
	 */
	private static float attractDistance, attractForce, attractAccelX, attractAccelY;
	/**
	 * When true, update skips the gravity pull for this sprite.
	 */
	private boolean gravityImmune = false;
	private static Sprite3 nearestGravityWell;
	/**
	 * True while the indicator sprite carries the WaitAction modifier added for indicatorOn; it
	 * lets updateIndicator add or remove that modifier only once per change.
	 */
	private boolean indicatorCreated = false;
	/**
	 * Edge marker sprite created lazily by updateIndicator and dropped when this sprite becomes
	 * inactive.
	 */
	private Sprite3 indicatorSprite = null;

	/**
	 * Scans the four static slots and skips empty ones; returns null when all four are empty, in
	 * which case update applies no pull.
	 */
	private static Sprite3 findNearestGravityWell(Sprite3 emitter) {
		Sprite3 nearest = null;
		for (int i = 0; i < 4; i++) {
			if (gravityWells[i] != null) {
				float distance = gravityWells[i].distanceTo(emitter);
				if (nearest == null) {
					nearest = gravityWells[i]; // set to first non-null
				} else {
					if (nearest.distanceTo(emitter) < distance) {
						nearest = gravityWells[i];
					}
				}
			}
		}
		return nearest;
	}

	// END GRAVITY

	@Override
	public void update(float delta) {
		// An inactive sprite tears down its indicator (disabled, marked ready, reference dropped)
		// and skips all movement, collision and event processing for the frame.
		if (!isActive()) {
			if (indicatorSprite != null) {
				showIndicator = false;
				indicatorOn = false;
				indicatorCreated = false;
				indicatorSprite.setEnabled(false);
				indicatorSprite.markReady();
				indicatorSprite = null;
			}
			return;
		}

		// HANDLE GRAVITATIONAL ATTRACTION
		if ((!gravityImmune) && isCollidable() && (!isHidden())) {
			// The pull only applies to collidable, visible sprites that are not immune, and never
			// from a well to itself or from an inactive well.
			nearestGravityWell = findNearestGravityWell(this);
			if (nearestGravityWell != null) {
				if (nearestGravityWell != this && nearestGravityWell.isActive()) {
					attractDistance = this.distanceTo(nearestGravityWell);
					// Force = 6.673 * wellMass / distance² * delta, e.g. mass 1000 at distance 100
					// with delta 0.02 gives 0.6673 * 0.02 ≈ 0.0133. Each component is then that
					// force times the offset on that axis divided by the distance, and is added
					// straight onto the velocity.
					attractForce = (6.673f * nearestGravityWell.getMass()) / (attractDistance * attractDistance) * delta;
					attractAccelX = (attractForce * (nearestGravityWell.getPivotX() - this.getPivotX())) / attractDistance;
					attractAccelY = (attractForce * (nearestGravityWell.getY() - this.getY())) / attractDistance;
					setVelocity(getVelocityX() + attractAccelX, getVelocityY() + attractAccelY);
				}
			}
		}

		// A running timer that has passed its end is stopped before the event fires, so a handler
		// can call setTimer again to restart it. Event code 1 is the first timer, 2 the second.
		if (isTimerRunning() && isTimerExpired()) {
			stopTimer();
			if (GameEngine.getInstance().getClock() != null) {
				GameEngine.getInstance().getClock().fireMove(this, this.moveAction, 1); // Interval elapsed - Timer
			}
		}
		if (isSecondTimerRunning() && isSecondTimerExpired()) {
			stopSecondTimer();
			if (GameEngine.getInstance().getClock() != null) {
				GameEngine.getInstance().getClock().fireMove(this, this.moveAction, 2); // Interval elapsed - 2nd timer
			}
		}

		// Handle movements
		if (rotating) {
			// Only one rotation mode advances per frame: rotating takes precedence over
			// rotatingToTarget, which takes precedence over spinning. Spinning also pauses while
			// isTweenBlocked is true.
			updateRotation(delta);
		} else if (rotatingToTarget) {
			updateRotateTo(delta);
		} else if (spinning && (!isTweenBlocked())) {
			updateSpin(delta);
		}
		// Color and position tweens run independently of the rotation modes and of each other.
		if (colorTweening) {
			updateColorTween(delta);
		}
		if (positionTweening) {
			updatePositionTween(delta);
		}
		if (movingTo) {
			// Only checks the deadline; the movement itself comes from the velocity set by
			// startMoveTo and applied in super.update.
			updateMoveTo();
		}

		// Base motion runs after tweens and before bounds, so bounds checks see this frame's new
		// position.
		super.update(delta);

		// Handle movement events
		if (boundsSet) {
			// Per-sprite bounds are checked before world bounds; both can fire, or both can
			// reposition the sprite, in the same frame.
			checkBounds();
		}

		if (viewportInitialized) {
			checkGlobalBounds();
		}
		if (animating) {
			updateAnimation();
		}

		// Update modifiers after base movement, so that we can adjust the results if
		// needed
		for (modifierLoop = 0; modifierLoop < 10; modifierLoop++) {
			// Modifiers run after base movement and bounds so they can adjust the results. A
			// modifier reporting isFinished is removed in the same pass.
			if (modifiers[modifierLoop] != null) {
				modifiers[modifierLoop].update(this, delta);
				if (modifiers[modifierLoop].isFinished()) {
					modifiers[modifierLoop] = null;
				}
			}
		}
		// Must update collisions *after* base position change
		updateCollisions();

		// Update the indicator, if active
		if (showIndicator) {
			// Runs last so the indicator tracks the position and drawability after collisions.
			updateIndicator();
		}
	}

	/**
	 * Timer end times are absolute values of GameEngine.elapsedMillis; durations are in the same
	 * milliseconds. A duration of 0 means the timer is not running.
	 */
	private long timerEnd = 0, timerDuration = 0, secondTimerEnd = 0, secondTimerDuration = 0;
	private boolean rotating = false;
	/**
	 * rotationSpeed is shared by startRotation, startSpin and stopRotateTo, so stopping one mode
	 * also zeroes the speed used by the others.
	 */
	private float rotationSpeed = 0, rotationAccum = 0;
	private int rotationCount = 0;
	private boolean rotatingToTarget = false;
	private float targetRotation = 0, rotationRate;
	private boolean spinning = false;
	private boolean colorTweening = false;
	private float targetColorR = 0, rateColorR = 0, targetColorG = 0, rateColorG = 0, targetColorB = 0, rateColorB = 0,
			targetColorA = 0, rateColorA = 0;
	private boolean positionTweening = false;
	/**
	 * Position tween target and per-unit-time rates; they are used only while positionTweening is
	 * true.
	 */
	private float targetX = 0, targetY = 0, rateX, rateY;
	private boolean movingTo = false;
	private float moveTargetX = 0, moveTargetY = 0;
	/**
	 * Absolute elapsedMillis deadline for startMoveTo, at which updateMoveTo snaps to the target.
	 */
	private long moveEndTime = 0l;

	// Shows an indicator at the screen edge while this sprite is off-screen
	public void updateIndicator() {
		// Only acts while this sprite is not drawable. It places a marker sprite where the line
		// from the screen center to this sprite meets the screen edge, inset by half the marker's
		// size; when this sprite is drawable again, the marker is only disabled.
		if (!isDrawable()) {
			if (this.indicatorSprite == null) {

				if (this.getTileset() == null)
					return;

				// Needs a tileset to build the marker from; without one, no indicator is shown.
				// The marker is sized to indicatorSize on both axes and added at this sprite's
				// grid layer.
				this.indicatorSprite = new Sprite3(0, 0, this.getTileset().getTileWidth(),
						this.getTileset().getTileHeight(), this.getTileset());
				this.indicatorSprite.setTileIndex(this.getTileIndex());
				this.indicatorSprite.setSize(indicatorSize, indicatorSize);
				GameEngine.getInstance().addSprite(indicatorSprite, this.getGridX());
			}
			// indicatorOn toggles a WaitAction modifier on the marker. Removal uses
			// removeModifier(1), which clears every modifier of type 1.
			if (indicatorOn && (!indicatorCreated)) {
				indicatorSprite.addModifier(new WaitAction(indicatorSprite.getWorldX()));
				indicatorCreated = true;
			} else if ((!indicatorOn) && indicatorCreated) {
				indicatorSprite.removeModifier(1);
				indicatorCreated = false;
			}

			// Line from the screen center through this sprite
			cameraSlope = (GameEngine.getScreenHeight() / 2 - this.getY())
					/ (GameEngine.getScreenWidth() / 2 - this.getX());
			// Example on an 800 by 480 screen with the sprite at (-200, 540): slope = (240 - 540)
			// / (400 + 200) = -0.5, and intercept = 540 - (-0.5 * -200) = 440.
			cameraIntercept = this.getY() - (cameraSlope * this.getX());
			indicatorHalfWidth = indicatorSprite.getWidth()
					/ 2;
			// The marker is square, so half its width is also half its height, and maxX and maxY
			// are the far edges inset by that amount.
			maxX = GameEngine.getScreenWidth()
					- indicatorHalfWidth;
			indicatorHalfHeight = indicatorSprite.getHeight()
					/ 2;
			maxY = GameEngine.getScreenHeight()
					- indicatorHalfWidth;
			// Off to the left: pin x to the left inset and solve the line for y. If y falls
			// outside the vertical range, pin y instead and solve for x. Continuing the example
			// with a 16-unit marker: x = 8, y = 8 * -0.5 + 440 = 436, inside 8..472.
			if (this.getX() < indicatorHalfWidth) { // left
				clampedX = indicatorHalfWidth;
				clampedY = (clampedX * cameraSlope) + cameraIntercept;
				if (clampedY < indicatorHalfHeight) {
					clampedY = indicatorHalfHeight;
					clampedX = (clampedY - cameraIntercept) / cameraSlope;
				} else if (clampedY > maxY) {
					clampedY = maxY;
					clampedX = (clampedY - cameraIntercept) / cameraSlope;
				}
			} else if (this.getX() > maxX) { // right
				clampedX = maxX;
				clampedY = (clampedX * cameraSlope) + cameraIntercept;
				if (clampedY < indicatorHalfHeight) {
					clampedY = indicatorHalfHeight;
					clampedX = (clampedY - cameraIntercept) / cameraSlope;
				} else if (clampedY > maxY) {
					clampedY = maxY;
					clampedX = (clampedY - cameraIntercept) / cameraSlope;
				}
			} else if (this.getY() < indicatorHalfHeight) { // bottom
				// Neither horizontal case applies, so the sprite is above or below the screen: pin
				// y to that edge and solve the line for x.
				clampedY = indicatorHalfHeight;
				clampedX = (clampedY - cameraIntercept) / cameraSlope;
			} else { // top
				clampedY = maxY;
				clampedX = (clampedY - cameraIntercept) / cameraSlope;
			}

			// The marker mirrors this sprite's rotation, tile and alpha every frame, so animation
			// and fades show on the edge marker too.
			indicatorSprite.setPosition(clampedX, clampedY);
			indicatorSprite.setRotation(this.getRotation());

			indicatorSprite.setTileIndex(this.getTileIndex());
			indicatorSprite.setColorA(this.getColorA());
			indicatorSprite.setEnabled(true);
		} else {
			if (indicatorSprite != null) {
				// Disabled rather than removed, so the same marker is reused the next time this
				// sprite leaves the screen.
				indicatorSprite.setEnabled(false);
			}
		}

	}

	/**
	 * Per-call scratch values for updateIndicator; they carry nothing between calls.
	 */
	private float cameraSlope, cameraIntercept, clampedX, clampedY, indicatorHalfWidth, maxX, indicatorHalfHeight, maxY;

	/**
	 * Duration in milliseconds from now, e.g. 2000 fires about two seconds later through update. A
	 * duration of 0 leaves the timer stopped, because running means duration != 0.
	 */
	public void setTimer(long duration) {
		this.timerDuration = duration;
		this.timerEnd = GameEngine.elapsedMillis() + this.timerDuration;
	}

	public long getTimerRemaining() {
		return this.timerEnd - GameEngine.elapsedMillis();
	}

	public long getTimerDuration() {
		return this.timerDuration;
	}

	// Return number 0-1 representing the fraction of total timer duration
	public float getTimerFraction() {
		// Fraction remaining, e.g. 500 of 2000 ms left gives 0.25 and an elapsed fraction of 0.75.
		// Returns 0 once expired or when stopped, which makes the elapsed fraction 1.
		if (isTimerExpired() || getTimerDuration() == 0) {
			return 0;
		}
		return (float) (getTimerRemaining() / (double) getTimerDuration());
	}

	public float getTimerElapsedFraction() {
		return 1f - getTimerFraction();
	}

	public boolean isTimerExpired() {
		// Strictly greater, so the timer counts as expired only after its end time. A stopped
		// timer has end 0, so it reads as expired whenever elapsedMillis is positive.
		return GameEngine.elapsedMillis() > this.timerEnd;
	}

	public boolean isTimerRunning() {
		return this.timerDuration != 0;
	}

	public void stopTimer() {
		this.timerDuration = 0;
		this.timerEnd = 0;
	}

	public void setSecondTimer(long duration) {
		this.secondTimerDuration = duration;
		this.secondTimerEnd = GameEngine.elapsedMillis() + this.secondTimerDuration;
	}

	public long getSecondTimerRemaining() {
		return this.secondTimerEnd - GameEngine.elapsedMillis();
	}

	public long getSecondTimerDuration() {
		return this.secondTimerDuration;
	}

	public float getSecondTimerFraction() {
		if (isSecondTimerExpired() || getSecondTimerDuration() == 0) {
			return 0;
		}
		return (float) (getSecondTimerRemaining() / (double) getSecondTimerDuration());
	}

	public float getSecondTimerElapsedFraction() {
		return 1f - getSecondTimerFraction();
	}

	public boolean isSecondTimerExpired() {
		return GameEngine.elapsedMillis() > this.secondTimerEnd;
	}

	public boolean isSecondTimerRunning() {
		return this.secondTimerDuration != 0;
	}

	public void stopSecondTimer() {
		this.secondTimerDuration = 0;
		this.secondTimerEnd = 0;
	}

	/**
	 * A rotationCount of 0 or less rotates indefinitely, since updateRotation only counts down
	 * positive counts.
	 */
	public void startRotation(float rotationSpeed, int rotationCount) {
		this.rotationSpeed = rotationSpeed;
		this.rotationCount = rotationCount;
		rotationAccum = 0f;
		this.rotating = true;
	}

	public void stopRotation() {
		this.rotating = false;
		this.rotationSpeed = 0;
		this.rotationCount = 0;
		this.rotationAccum = 0;
	}

	private float frameDelta = 0f;

	/**
	 * Adds the absolute frame step to an accumulator; every 360 degrees is one turn. Example:
	 * speed 180 with delta 0.5 gives 90 per frame, so a turn completes every fourth frame and a
	 * count of 2 finishes after eight frames.
	 */
	private void updateRotation(float delta) {
		frameDelta = this.rotationSpeed * delta;
		rotationAccum += Math.abs(frameDelta);
		if (rotationAccum >= 360) {
			rotationAccum -= 360;
			// When the count reaches 0, rotation stops and event 6 fires. Because rotating is then
			// false, the repeat event 5 below is skipped for that final turn.
			if (rotationCount > 0) {
				rotationCount--;
				if (rotationCount < 1) {
					stopRotation();
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireMove(this, this.moveAction, 6); // Rotation - Complete
					}
				}
			}
			if (rotating) {
				if (GameEngine.getInstance().getClock() != null) {
					GameEngine.getInstance().getClock().fireMove(this, this.moveAction, 5); // Rotation - Repeat
				}
			}
		}
		// The step computed at the start of this call is still applied after stopRotation, so the
		// final frame keeps its rotation.
		rotateBy(frameDelta);
	}

	/**
	 * A time of 0 or less jumps straight to the angle and cancels any rotate-to in progress.
	 */
	public void setRotateTo(float targetAngle, float time) {
		if (time <= 0) {
			stopRotateTo();
			setRotation(targetAngle); // Zero out motion and set rotation immediately
			return;
		}
		targetRotation = targetAngle;
		// Rate is the signed angular difference divided by time, e.g. a 90-degree difference over
		// 2 gives 45 per unit of delta.
		rotationRate = GameEngine.angleDifference(getRotation(), targetRotation) / time;
		rotatingToTarget = true;
	}

	/**
	 * Also zeroes rotationSpeed, which startRotation and startSpin use.
	 */
	public void stopRotateTo() {
		targetRotation = 0;
		rotationSpeed = 0;
		rotatingToTarget = false;
	}

	private void updateRotateTo(float delta) {
		// The step size comes from the stored rate, but the direction is recomputed from the
		// remaining difference each frame, so the rotation keeps heading toward the target.
		frameDelta = Math.abs(rotationRate * delta) * Math.signum(GameEngine.angleDifference(getRotation(), targetRotation));
		// Arrives once the remaining gap is smaller than one step, snapping to the exact target to
		// avoid overshoot; event 7 then fires.
		if (Math.abs(GameEngine.angleDifference(targetRotation, getRotation())) < Math.abs(frameDelta)) {
			setRotation(targetRotation); // Arrived
			stopRotateTo();
			if (GameEngine.getInstance().getClock() != null) {
				GameEngine.getInstance().getClock().fireMove(this, this.moveAction, 7); // Rotation to angle - Complete
			}
		} else {
			this.rotateBy(frameDelta);
		}
	}

	private float spinTarget = 0, spinDelta = 0;

	/**
	 * Only sets the speed; the direction and the angle to stop at are worked out each frame by
	 * updateSpin.
	 */
	public void startSpin(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
		spinning = true;
	}

	public void stopSpin() {
		spinning = false;
		rotationSpeed = 0;
	}

	/**
	 * Turns toward the angle returned by getNearestAngle at up to rotationSpeed * delta per frame,
	 * and does nothing once the rotation equals that angle.
	 */
	private void updateSpin(float delta) {
		spinTarget = getNearestAngle();
		if (getRotation() != spinTarget) {
			spinDelta = GameEngine.angleDifference(spinTarget, getRotation());
			frameDelta = Math.abs(rotationSpeed * delta) * Math.signum(spinDelta);
			// When the remaining gap is smaller than one step, snap to the exact angle rather than
			// overshoot.
			if (Math.abs(spinDelta) < Math.abs(frameDelta)) {
				// Snap exact angle
				setRotation(spinTarget);
			} else {
				rotateBy(frameDelta);
			}
		}
	}

	/**
	 * A time of 0 or less applies the color at once without firing a completion event.
	 */
	public void setColorTween(float colorR, float colorG, float colorB, float colorA, float time) {
		if (time <= 0) {
			stopColorTween();
			this.colorR = colorR;
			this.colorG = colorG;
			this.colorB = colorB;
			this.colorA = colorA;
			return;
		}
		targetColorR = colorR;
		// Per-channel rate = (target - current) / time, in the same time unit as delta. Example:
		// alpha 1.0 to 0.0 over 2 gives -0.5, so a 0.1 delta moves 0.05 per frame.
		rateColorR = (colorR - this.colorR) / time;
		targetColorG = colorG;
		rateColorG = (colorG - this.colorG) / time;
		targetColorB = colorB;
		rateColorB = (colorB - this.colorB) / time;
		targetColorA = colorA;
		rateColorA = (colorA - this.colorA) / time;
		colorTweening = true;
	}

	public void stopColorTween() {
		colorTweening = false;
		targetColorR = 0;
		rateColorR = 0;
		targetColorG = 0;
		rateColorG = 0;
		targetColorB = 0;
		rateColorB = 0;
		targetColorA = 0;
		rateColorA = 0;
	}

	/**
	 * Each channel moves toward its target by |rate * delta|. On reaching or passing it, the
	 * channel snaps to the target and its rate is set to 0, which marks that channel as done.
	 */
	private void updateColorTween(float delta) {
		frameDelta = Math.abs(rateColorR * delta);
		if (colorR < targetColorR) { // Increase until target is reached
			if (colorR + frameDelta > targetColorR) {
				colorR = targetColorR;
				rateColorR = 0;
			} else {
				colorR += frameDelta;
			}
		} else if (colorR > targetColorR) { // Decrease until target is reached
			if (colorR - frameDelta < targetColorR) {
				colorR = targetColorR;
				rateColorR = 0;
			} else {
				colorR -= frameDelta;
			}
		}
		frameDelta = Math.abs(rateColorG * delta);
		if (colorG < targetColorG) { // Increase until target is reached
			if (colorG + frameDelta > targetColorG) {
				colorG = targetColorG;
				rateColorG = 0;
			} else {
				colorG += frameDelta;
			}
		} else if (colorG > targetColorG) { // Decrease until target is reached
			if (colorG - frameDelta < targetColorG) {
				colorG = targetColorG;
				rateColorG = 0;
			} else {
				colorG -= frameDelta;
			}
		}
		frameDelta = Math.abs(rateColorB * delta);
		if (colorB < targetColorB) { // Increase until target is reached
			if (colorB + frameDelta > targetColorB) {
				colorB = targetColorB;
				rateColorB = 0;
			} else {
				colorB += frameDelta;
			}
		} else if (colorB > targetColorB) { // Decrease until target is reached
			if (colorB - frameDelta < targetColorB) {
				colorB = targetColorB;
				rateColorB = 0;
			} else {
				colorB -= frameDelta;
			}
		}
		frameDelta = Math.abs(rateColorA * delta);
		if (colorA < targetColorA) { // Increase until target is reached
			if (colorA + frameDelta > targetColorA) {
				colorA = targetColorA;
				rateColorA = 0;
			} else {
				colorA += frameDelta;
			}
		} else if (colorA > targetColorA) { // Decrease until target is reached
			if (colorA - frameDelta < targetColorA) {
				colorA = targetColorA;
				rateColorA = 0;
			} else {
				colorA -= frameDelta;
			}
		}
		// All four rates at 0 means every channel has finished (or had nothing to change); the
		// tween is cleared and event 3 fires.
		if (rateColorR == 0 && rateColorG == 0 && rateColorB == 0 && rateColorA == 0) {
			stopColorTween();
			if (GameEngine.getInstance().getClock() != null) {
				GameEngine.getInstance().getClock().fireMove(this, this.moveAction, 3); // Color change - Complete
			}
		}
	}

	/**
	 * Works in world coordinates. A time of 0 or less jumps immediately and fires no event.
	 */
	public void startPositionTween(float targetX, float targetY, float time) {
		if (time <= 0) {
			stopPositionTween();
			setWorldPosition(targetX, targetY);
			return;
		}
		this.targetX = targetX;
		this.targetY = targetY;
		// Example: from world x 100 to 300 over 2 gives rateX 100 per unit of delta.
		rateX = (targetX - getWorldX()) / time;
		rateY = (targetY - getWorldY()) / time;
		positionTweening = true;
	}

	public void stopPositionTween() {
		positionTweening = false;
		targetX = 0;
		targetY = 0;
		rateX = 0;
		rateY = 0;
	}

	/**
	 * Moves each axis toward its target by |rate * delta| and snaps on overshoot. Position is set
	 * directly, so velocity and collisions do not steer it.
	 */
	public void updatePositionTween(float delta) {
		frameDelta = Math.abs(rateX * delta);
		if (getWorldX() < targetX) {
			if (getWorldX() + frameDelta > targetX) {
				setWorldX(targetX);
			} else {
				setWorldX(getWorldX() + frameDelta);
			}
		} else if (getWorldX() > targetX) {
			if (getWorldX() - frameDelta < targetX) {
				setWorldX(targetX);
			} else {
				setWorldX(getWorldX() - frameDelta);
			}
		}
		frameDelta = Math.abs(rateY * delta);
		if (getWorldY() < targetY) {
			if (getWorldY() + frameDelta > targetY) {
				setWorldY(targetY);
			} else {
				setWorldY(getWorldY() + frameDelta);
			}
		} else if (getWorldY() > targetY) {
			if (getWorldY() - frameDelta < targetY) {
				setWorldY(targetY);
			} else {
				setWorldY(getWorldY() - frameDelta);
			}
		}
		// Snapping sets the exact target, so this equality holds once both axes arrive; event 4
		// then fires.
		if (getWorldX() == targetX && getWorldY() == targetY) {
			positionTweening = false;
			if (GameEngine.getInstance().getClock() != null) {
				GameEngine.getInstance().getClock().fireMove(this, this.moveAction, 4); // Position change - Complete
			}
		}
	}

	/**
	 * Like Position Tween, but uses velocity, so that collisions can be handled
	 */

	public void startMoveTo(float targetX, float targetY, float time) {
		// Uses the pivot point, not the world position. A time of 0 or less cancels any move and
		// jumps there directly.
		if (time <= 0) {
			stopMoveTo();
			setPivotPosition(targetX, targetY);
			return;
		}
		moveTargetX = targetX;
		moveTargetY = targetY;
		// time is in seconds, converted to milliseconds to match elapsedMillis.
		moveEndTime = GameEngine.elapsedMillis() + (long) (time * 1000f); // time is in seconds, here
		// Example: pivot (0,0) to (100,50) over 2 seconds gives velocity (50,25) and a deadline
		// 2000 ms ahead.
		setVelocity((targetX - getPivotX()) / time, (targetY - getPivotY()) / time);
		movingTo = true;
	}

	public void moveInDirection(float targetDistance, float targetAngle, float time) {
		// The angle is wrapped into 0..360 and converted to radians. Distance 100 at 90 degrees
		// gives cos 0 and sin 1, so the target is 100 units along +y from the pivot.
		float testAngle = GameEngine.floatMod(targetAngle, 360);
		testAngle = (float) Math.toRadians(testAngle);
		startMoveTo(this.getPivotX() + ((float) Math.cos(testAngle)) * targetDistance,
				this.getPivotY() + ((float) Math.sin(testAngle)) * targetDistance, time);
	}

	/**
	 * Calls resetMotion as well, so cancelling a move also ends the motion it started.
	 */
	public void stopMoveTo() {
		movingTo = false;
		moveTargetX = 0;
		moveTargetY = 0;
		moveEndTime = 0;
		resetMotion();
	}

	public void updateMoveTo() {
		// When the deadline passes, the sprite stops and snaps to the target pivot whether or not
		// it got there, then fires event 8. A collision in between calls stopMoveTo, so it never
		// arrives.
		if (GameEngine.elapsedMillis() > moveEndTime) {
			resetMotion();
			setPivotPosition(moveTargetX, moveTargetY);
			moveTargetX = 0;
			moveTargetY = 0;
			movingTo = false;
			if (GameEngine.getInstance().getClock() != null) {
				GameEngine.getInstance().getClock().fireMove(this, this.moveAction, 8); // MoveTo - Complete
			}
		}
	}

	/**
	 * Check whether sprite is outside its own boundaries. if so, it can be
	 * reported, killed, wrapped, bounced or stopped
	 */

	private void checkBounds() {
		// Event codes for the sprite's own bounds are 4 left, 5 bottom, 6 right, 7 top. Tests
		// compare the base position against the rectangle, and only the first failing side counts
		// except in wrap mode.
		switch (boundsMode) {
			case 0 : // Report only
				if (getX() < boundsLeft) {
					// boundsHit makes report mode fire once per excursion; it resets only after
					// the sprite is back inside, so the next exit fires again.
					if (boundsHit == false) {
						if (GameEngine.getInstance().getClock() != null) {
							GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 4); // bounds - left
						}
					}
					boundsHit = true;
				} else if (getX() > boundsRight) {
					if (boundsHit == false) {
						if (GameEngine.getInstance().getClock() != null) {
							GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 6); // bounds - right
						}
					}
					boundsHit = true;
				} else if (getY() < boundsBottom) {
					if (boundsHit == false) {
						if (GameEngine.getInstance().getClock() != null) {
							GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 5); // bounds - bottom
						}
					}
					boundsHit = true;
				} else if (getY() > boundsTop) {
					if (boundsHit == false) {
						if (GameEngine.getInstance().getClock() != null) {
							GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 7); // bounds - top
						}
					}
					boundsHit = true;
				} else {
					boundsHit = false;
				}
				break;
			case 1 : // Kill
				if (getX() < boundsLeft) {
					// The sprite is removed before its bounds event fires; it fires again on every
					// frame the sprite is still updated and outside.
					GameEngine.getInstance().remove(this);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 4); // bounds - left
					}
				} else if (getX() > boundsRight) {
					GameEngine.getInstance().remove(this);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 6); // bounds - right
					}
				} else if (getY() < boundsBottom) {
					GameEngine.getInstance().remove(this);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 5); // bounds - bottom
					}
				} else if (getY() > boundsTop) {
					GameEngine.getInstance().remove(this);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 7); // bounds - top
					}
				}
				break;
			case 2 : // Wrap
				// Wrap tests every side independently, so a corner exit wraps both axes in one
				// frame and can fire two events.
				if (getX() < boundsLeft) {
					setX(boundsRight);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 4); // bounds - left
					}
				}
				if (getX() > boundsRight) {
					setX(boundsLeft);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 6); // bounds - right
					}
				}
				if (getY() < boundsBottom) {
					setY(boundsTop);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 5); // bounds - bottom
					}
				}
				if (getY() > boundsTop) {
					setY(boundsBottom);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 7); // bounds - top
					}
				}
				break;
			case 3 : // Bounce
				if (getX() < boundsLeft) {
					// Bounce reverses velocity and acceleration on the crossed axis only and
					// clamps the position onto the edge, so the next frame starts inside.
					setVelocityX(-getVelocityX());
					setAcceleration(-getAccelerationX(), getAccelerationY());
					setX(boundsLeft);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 4); // bounds - left
					}
				} else if (getX() > boundsRight) {
					setVelocityX(-getVelocityX());
					setAcceleration(-getAccelerationX(), getAccelerationY());
					setX(boundsRight);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 6); // bounds - right
					}
				} else if (getY() < boundsBottom) {
					setVelocityY(-getVelocityY());
					setAcceleration(getAccelerationX(), -getAccelerationY());
					setY(boundsBottom);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 5); // bounds - bottom
					}
				} else if (getY() > boundsTop) {
					setVelocityY(-getVelocityY());
					setAcceleration(getAccelerationX(), -getAccelerationY());
					setY(boundsTop);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 7); // bounds - top
					}
				}
				break;
			case 4 : // Stop
				if (getX() < boundsLeft) {
					// Stop calls resetMotion and clamps to the edge; the sprite stays there until
					// something moves it again.
					resetMotion();
					setX(boundsLeft);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 4); // bounds - left
					}
				} else if (getX() > boundsRight) {
					resetMotion();
					setX(boundsRight);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 6); // bounds - right
					}
				} else if (getY() < boundsBottom) {
					resetMotion();
					setY(boundsBottom);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 5); // bounds - bottom
					}
				} else if (getY() > boundsTop) {
					resetMotion();
					setY(boundsTop);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 7); // bounds - top
					}
				}
				break;
			default :
				break;
		}
	}

	private void checkGlobalBounds() {
		// Same logic as checkBounds but against the shared world rectangle and globalBoundsMode,
		// with codes 0 left, 1 bottom, 2 right, 3 top, and its own globalBoundsHit flag for report
		// mode.
		switch (globalBoundsMode) {
			case 0 : // Report only
				if (getX() < viewportLeft) {
					if (globalBoundsHit == false) {
						if (GameEngine.getInstance().getClock() != null) {
							GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 0); // bounds - left
						}
					}
					globalBoundsHit = true;
				} else if (getX() > viewportRight) {
					if (globalBoundsHit == false) {
						if (GameEngine.getInstance().getClock() != null) {
							GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 2); // bounds - right
						}
					}
					globalBoundsHit = true;
				} else if (getY() < viewportBottom) {
					if (globalBoundsHit == false) {
						if (GameEngine.getInstance().getClock() != null) {
							GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 1); // bounds - bottom
						}
					}
					globalBoundsHit = true;
				} else if (getY() > viewportTop) {
					if (globalBoundsHit == false) {
						if (GameEngine.getInstance().getClock() != null) {
							GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 3); // bounds - top
						}
					}
					globalBoundsHit = true;
				} else {
					globalBoundsHit = false;
				}
				break;
			case 1 : // Kill
				if (getX() < viewportLeft) {
					GameEngine.getInstance().remove(this);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 0); // bounds - left
					}
				} else if (getX() > viewportRight) {
					GameEngine.getInstance().remove(this);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 2); // bounds - right
					}
				} else if (getY() < viewportBottom) {
					GameEngine.getInstance().remove(this);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 1); // bounds - bottom
					}
				} else if (getY() > viewportTop) {
					GameEngine.getInstance().remove(this);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 3); // bounds - top
					}
				}
				break;
			case 2 : // Wrap
				// Wrapping here also moves the sprite to the opposite world edge, so it reappears
				// on the far side of the world rectangle.
				if (getX() < viewportLeft) {
					setX(viewportRight);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 0); // bounds - left
					}
				}
				if (getX() > viewportRight) {
					setX(viewportLeft);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 2); // bounds - right
					}
				}
				if (getY() < viewportBottom) {
					setY(viewportTop);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 1); // bounds - bottom
					}
				}
				if (getY() > viewportTop) {
					setY(viewportBottom);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 3); // bounds - top
					}
				}
				break;
			case 3 : // Bounce
				if (getX() < viewportLeft) {
					setVelocityX(-getVelocityX());
					setAcceleration(-getAccelerationX(), getAccelerationY());
					setX(viewportLeft);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 0); // bounds - left
					}
				} else if (getX() > viewportRight) {
					setVelocityX(-getVelocityX());
					setAcceleration(-getAccelerationX(), getAccelerationY());
					setX(viewportRight);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 2); // bounds - right
					}
				} else if (getY() < viewportBottom) {
					setVelocityY(-getVelocityY());
					setAcceleration(getAccelerationX(), -getAccelerationY());
					setY(viewportBottom);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 1); // bounds - bottom
					}
				} else if (getY() > viewportTop) {
					setVelocityY(-getVelocityY());
					setAcceleration(getAccelerationX(), -getAccelerationY());
					setY(viewportTop);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 3); // bounds - top
					}
				}
				break;
			case 4 : // Stop
				if (getX() < viewportLeft) {
					resetMotion();
					setX(viewportLeft);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 0); // bounds - left
					}
				} else if (getX() > viewportRight) {
					resetMotion();
					setX(viewportRight);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 2); // bounds - right
					}
				} else if (getY() < viewportBottom) {
					resetMotion();
					setY(viewportBottom);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 1); // bounds - bottom
					}
				} else if (getY() > viewportTop) {
					resetMotion();
					setY(viewportTop);
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireBounds(this, this.boundsAction, 3); // bounds - top
					}
				}
				break;
			default :
				break;
		}
	}

	// Keep flags on whether these have been fired, so that they can be reset
	private boolean boundsHit = false, globalBoundsHit = false;
	// Animations
	private boolean animating;
	/**
	 * animStart and animEnd are tile indices in sequential mode and positions in animFrames in
	 * frame-list mode. animRepeats of -1 loops forever.
	 */
	private int animStart, animEnd, animRepeats;
	private float animFrameTime;
	private int animEndFrame;
	private long animLastTime;
	private boolean animRandom;
	private int[] animFrames; // If = null, simply cycle through tileIndices animStart - animEnd
	/**
	 * In frame-list mode animLastFrame is the position in animFrames shown last; sequential mode
	 * reads the current tile instead.
	 */
	private int animLastFrame, animCurrentFrame;

	private void updateAnimation() {
		// animFrameTime is compared with a difference of elapsedMillis values, so it is in
		// milliseconds; at most one frame advances per update however long the gap.
		if (GameEngine.elapsedMillis() - animLastTime >= animFrameTime) {
			if (animFrames == null) {
				// Sequential mode advances from the current tile, so a setTileIndex call from
				// elsewhere changes where the sequence continues.
				animCurrentFrame = (getTileIndex() + 1);
			} else {
				animCurrentFrame = animLastFrame + 1;
			}
			// Example: playAnimation(3, 6, 100) shows 3, 4, 5, 6 at 100 ms steps; at 7 it wraps to
			// 3 and fires the frame action with -1.
			if (animCurrentFrame > animEnd) {
				if (animRepeats == -1) { // Repeat forever
					animCurrentFrame = animStart;
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireFrame(this, this.frameAction, animRepeats);
					}
				} else if (animRepeats > 0) {
					// Example: repeats 2 counts down to 1 at the first wrap (restart, frame event
					// 1), then to 0 at the second, which stops the animation and fires
					// animation-end.
					animRepeats--;
					if (animRepeats > 0) {
						animCurrentFrame = animStart;
						if (GameEngine.getInstance().getClock() != null) {
							GameEngine.getInstance().getClock().fireFrame(this, this.frameAction, animRepeats);
						}
					} else {
						animating = false;
						// In sequential mode the end frame is a tile index; in frame-list mode it
						// is a position in animFrames, because it is looked up through the array
						// below.
						animCurrentFrame = animEndFrame;
						if (GameEngine.getInstance().getClock() != null) {
							GameEngine.getInstance().getClock().fireAnimationEnd(this, this.animationEndAction);
						}
					}
				} else {
					animating = false;
					animCurrentFrame = animEndFrame;
					if (GameEngine.getInstance().getClock() != null) {
						GameEngine.getInstance().getClock().fireAnimationEnd(this, this.animationEndAction);
					}
				}
			}
			if (animFrames == null) { // Sequential
				if (animRandom) {
					// Random sequential mode picks a tile from animStart up to animEnd - 1, since
					// the cast truncates Math.random() * (end - start).
					if (animRepeats != 0) {
						setTileIndex(
								(int) (Math.random() * (animEnd - animStart)) + animStart);
					} else {
						setTileIndex(animCurrentFrame + animStart);
					}
				} else {
					setTileIndex(animCurrentFrame);
				}
			} else { // Lookup frame
				// Remembers the position reached so the next step continues from it.
				animLastFrame = animCurrentFrame;
				if (animRandom) {
					if (animRepeats > 0) {
						setTileIndex(
								animFrames[(int) (Math.random() * (animEnd - animStart)) + animStart]);
					} else {
						setTileIndex(animFrames[animCurrentFrame + animStart]);
					}
				} else {
					// Frame-list mode shows the tile stored at the current position.
					setTileIndex(animFrames[animCurrentFrame]);
				}
			}
			// Restarts the frame interval from now rather than from the scheduled time, so frame
			// timing does not catch up after a slow frame.
			animLastTime = GameEngine.elapsedMillis();
		}
	}

	/**
	 * Scratch for checkCellForCollision; it carries nothing between calls.
	 */
	private Sprite3 collisionCandidate = null;
	/**
	 * Scratch grid coordinates. modifierLoop also serves as the slot counter in updateCollisions,
	 * besides its use in update's modifier loop.
	 */
	private int localX, localY, cellX, cellY, cellLocalX, cellLocalY, modifierLoop;

	public void updateCollisions() {
		// An inactive or non-collidable sprite frees its grid slot, forgets its position and
		// partner, and does no checks.
		if (!isActive() || (!isCollidable())) {
			if (gridCellX >= 0 && gridSlot >= 0) {
				spatialGrid[gridCellX][gridCellY][gridSlot] = null;
			}
			gridCellX = -1;
			gridCellY = -1;
			gridSlot = -1;
			collisionTarget = null;
			return;
		}

		// Release the current collision partner once it is inactive or no longer overlapping
		if (collisionTarget != null && (!collisionTarget.isActive()
				|| distanceTo(collisionTarget) > collisionRadius + collisionTarget.collisionRadius)) {
			// A partner is released once inactive or farther apart than the sum of radii. Capture
			// needs distance < sum, so a pair exactly at the sum stays paired but is not newly
			// captured.
			collisionTarget = null;
		}

		// Convert current position to an x, y for the collision grid, taking the
		// viewport into account
		if (gridCellSize > 0) {
			// Position relative to the world's lower-left corner. Example: viewportLeft -100,
			// viewportBottom -60 and a sprite at (30,10) give local (130,70), which with 64-unit
			// cells is cell (2,1).
			localX = (int) (getX() - viewportLeft);
			localY = (int) (getY() - viewportBottom);
			cellX = localX / gridCellSize;
			cellY = localY / gridCellSize;

			// Positions outside the world are clamped into the border cells, so every sprite maps
			// to a valid cell.
			if (cellX < 0) {
				cellX = 0;
			} else if (cellX >= gridWidth) {
				cellX = gridWidth - 1;
			}
			if (cellY < 0) {
				cellY = 0;
			} else if (cellY >= gridHeight) {
				cellY = gridHeight - 1;
			}

			// If this is a new square, remove the entry from the old one and migrate
			// to this one
			if (cellX != gridCellX || cellY != gridCellY) {
				// On changing cells the old slot is freed before claiming a new one, keeping at
				// most one slot per sprite.
				if (gridCellX >= 0 && gridSlot >= 0) {
					spatialGrid[gridCellX][gridCellY][gridSlot] = null;
				}
				gridCellX = cellX;
				gridCellY = cellY;
				// Find an empty slot, if any; collisions are checked from the next update
				gridSlot = -1;
				// Takes the first free slot and returns, so checks start on the next update. When
				// all ten are taken, gridSlot stays -1 and the sprite is neither registered nor
				// checked until it enters another cell.
				for (modifierLoop = 0; modifierLoop < 10; modifierLoop++) {
					if (spatialGrid[gridCellX][gridCellY][modifierLoop] == null) {
						gridSlot = modifierLoop;
						spatialGrid[gridCellX][gridCellY][gridSlot] = this;
						return;
					}
				}
			}
		}

		// Now, scan the x, y squares the sprite touches in the spatial grid
		// Sprite at center will be in a square on its own
		// Sprite at left edge will overlap 2 squares
		// Sprite in corner will overlap 4

		if (!isCollidable())
			return;

		// Cleared each call, so they only reflect the cells scanned this update.
		nearestSprite = null;
		secondNearestSprite = null;
		if (gridCellX >= 0 && gridSlot >= 0) {
			// The own cell is checked first; the first collision found ends the scan.
			if (checkCellForCollision(gridCellX, gridCellY)) {
				return;
			}
			// Offsets inside the cell, from the example: (130 % 64, 70 % 64) = (2, 6). With radius
			// 10 the circle reaches past the left and bottom edges.
			cellLocalX = localX % gridCellSize;
			cellLocalY = localY % gridCellSize;

			// Continuing the example, cells (1,1) and (1,0) are checked here and (2,0) in the
			// bottom-edge block below; the top and right tests fail because 6 + 10 and 2 + 10 are
			// below 64.
			if (cellLocalX - collisionRadius < 0) { // Left edge
				// Check the square to the left
				if (checkCellForCollision(gridCellX - 1, gridCellY)) {
					return;
				}
				if (cellLocalY - collisionRadius < 0) { // Lower
					if (checkCellForCollision(gridCellX - 1, gridCellY - 1)) {
						return;
					}
					if (cellLocalY + collisionRadius > gridCellSize) { // Top
						if (checkCellForCollision(gridCellX - 1, gridCellY + 1)) {
							return;
						}
					}
				}
			} else if (cellLocalX + collisionRadius > gridCellSize) { // Right
				// Check the square to the right
				if (checkCellForCollision(gridCellX + 1, gridCellY)) {
					return;
				}
				if (cellLocalY - collisionRadius < 0) { // Lower
					if (checkCellForCollision(gridCellX + 1, gridCellY - 1)) {
						return;
					}
					if (cellLocalY + collisionRadius > gridCellSize) { // Top
						if (checkCellForCollision(gridCellX + 1, gridCellY + 1)) {
							return;
						}
					}
				}
			}
			// Vertical neighbours are checked separately from the horizontal block above, so an
			// edge crossing is still caught when neither side edge is crossed.
			if (cellLocalY - collisionRadius < 0) { // Bottom edge
				// Check the square below
				if (checkCellForCollision(gridCellX, gridCellY - 1)) {
					return;
				}
				if (cellLocalX + collisionRadius > gridCellSize) {// Right
					// Check the lower right corner also
					if (checkCellForCollision(gridCellX + 1, gridCellY - 1)) {
						return;
					}
				}
			} else if (cellLocalY + collisionRadius > gridCellSize) { // Top
				// Check the square above
				if (checkCellForCollision(gridCellX, gridCellY + 1)) {
					return;
				}
				if (cellLocalX - collisionRadius < 0) { // Left
					// Check the upper left corner also
					if (checkCellForCollision(gridCellX - 1, gridCellY + 1)) {
						return;
					}
				}
			}
		}
	}

	private float collisionDistance = 0;

	/**
	 * Scans one cell's ten slots. It tracks the closest candidates and resolves the first overlap
	 * with a valid partner, returning true so the caller stops scanning.
	 */
	private boolean checkCellForCollision(int x, int y) {
		if ((!isActive()) || (!isCollidable())) {
			return false;
		}
		// Neighbour coordinates past the grid edge are passed in by updateCollisions and simply
		// yield no collision.
		if (x < 0 || y < 0 || x >= gridWidth || y >= gridHeight) {
			return false;
		}

		collisionCandidate = null;
		for (int i = 0; i < 10; i++) {
			collisionCandidate = spatialGrid[x][y][i];
			if (collisionCandidate != null) {
				// If the sprite in the cell is finished, remove it from the grid
				if (collisionCandidate.isReady()) {
					// Ready sprites are evicted from the grid here, so finished sprites are
					// cleared the next time any neighbour scans the cell.
					spatialGrid[x][y][i] = null;
				} else {
					// Skip unless the candidate is active
					if ((collisionCandidate == this) || (!collisionCandidate.isActive())
							|| (!collisionCandidate.isCollidable())) {
						continue;
					}

					// Record nearest sprite
					collisionDistance = distanceTo(
							collisionCandidate);
					// Candidates that already paired with this sprite still count toward the
					// closest-sprite tracking, because that happens before the pairing check.
					if (nearestSprite == null) {
						nearestSprite = collisionCandidate;
					} else if (collisionDistance < distanceTo(
							nearestSprite)) {
						// A previous nearest moves to second place only when displaced, so a
						// candidate closer than the second but farther than the first is not
						// recorded.
						secondNearestSprite = nearestSprite;
						nearestSprite = collisionCandidate;
					}

					// Skip if currently registered as in collision with the candidate
					if ((collisionTarget == collisionCandidate) || (collisionCandidate.collisionTarget == this)) {
						// A pair already in collision, from either side's view, is not resolved
						// again until updateCollisions releases it.
						continue;
					}

					// Skip all collisions unless the candidates are in the same layer, or solid
					if (solid || collisionCandidate.solid || (getGridX() == collisionCandidate.getGridX())) {
						// Overlap test on circles: the distance must be below the sum of radii.
						// Different layers collide only when at least one of the two is solid.
						if (collisionDistance < collisionRadius + collisionCandidate.collisionRadius) {
							// Both sides record the pairing, so neither resolves the same contact
							// from its own update while they overlap.
							collisionTarget = collisionCandidate;
							// Flag the other as collided
							collisionCandidate.collisionTarget = this;
							// Handle collision
							this.resolveCollision(collisionCandidate);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Resolve collision between two sprites in a semi-physically correct fashion.
	 * Uses a coefficient of restitution of 1, so the collision is completely
	 * elastic
	 */
	private float collisionRadiusSelf, collisionRadiusOther, collisionDx, collisionDy, collisionDist, velocityAX,
			velocityAY, velocityBX, velocityBY;
	private float normalVelocityA, normalVelocityB, impulseTime, normalX, normalY;
	private float tangentVelocityA = 0, tangentialA = 0, tangentVelocityB = 0, tangentialB = 0, restitution = 0;
	private float newNormalA = 0, newNormalB = 0;
	private float contactMagnitude = 0;

	private void resolveCollision(Sprite3 other) {

		// The texture rectangle fields are reused as scratch positions here
		uvLeft = getX();
		uvTop = getY();
		uvRight = other.getX();
		uvBottom = other.getY();
		// uvLeft, uvTop, uvRight and uvBottom are reused as scratch positions for this sprite and
		// the other. The texture coordinates already sit in texCoordBuffer, and updateUvs
		// recomputes these fields from the tileset.
		collisionRadiusSelf = getCollisionRadius();
		collisionRadiusOther = other.getCollisionRadius();

		// Calculate collision
		collisionDx = uvRight - uvLeft;
		collisionDy = uvBottom - uvTop;
		collisionDist = (float) Math.sqrt(collisionDx * collisionDx + collisionDy * collisionDy);
		// Exact overlap gives a zero distance; a tiny value avoids dividing by zero below.
		if (collisionDist == 0.0f || Float.isNaN(collisionDist)) { // can happen if something overlaps exactly
			collisionDist = 0.0001f;
		}

		// Speed in collision direction (parallel)
		velocityAX = getVelocityX();
		velocityAY = getVelocityY();
		velocityBX = other.getVelocityX();
		velocityBY = other.getVelocityY();
		// Each velocity projected onto the line from this sprite to the other. A positive A speed
		// moves toward B; a positive B speed moves away from A.
		normalVelocityA = (velocityAX * collisionDx + velocityAY * collisionDy) / collisionDist;
		normalVelocityB = (velocityBX * collisionDx + velocityBY * collisionDy) / collisionDist;
		if (normalVelocityA != 0 || normalVelocityB != 0) {
			// Equal normal speeds would make the impulse-time divisor zero, so A's speed is nudged
			// slightly.
			if (normalVelocityA == normalVelocityB) {
				normalVelocityA += 0.0001f;
			}
			// Time since contact: overlap divided by closing speed. Example: radii 10 + 10,
			// distance 15, speeds 5 and -5 give (20 - 15) / 10 = 0.5, so each position is stepped
			// back by half its velocity.
			impulseTime = ((collisionRadiusSelf + collisionRadiusOther) - collisionDist)
					/ (normalVelocityA - normalVelocityB);
			// Reconstruct position at the moment of contact
			uvLeft -= velocityAX * impulseTime;
			uvTop -= velocityAY * impulseTime;
			uvRight -= velocityBX * impulseTime;
			uvBottom -= velocityBY * impulseTime;
			// Calculate vector between the masses at their moment of contact
			collisionDx = uvRight - uvLeft;
			collisionDy = uvBottom - uvTop;
			collisionDist = (float) Math.sqrt(collisionDx * collisionDx + collisionDy * collisionDy);
			if (collisionDist == 0.0f || Float.isNaN(collisionDist)) {
				collisionDist = 0.0001f;
			}
			// Unit contact normal from this sprite toward the other, taken at the moment of
			// contact.
			normalX = collisionDx / collisionDist;
			normalY = collisionDy / collisionDist;

			// Velocity vectors projected onto the normal of the collision and its perpendicular
			tangentVelocityA = velocityAX * normalX + velocityAY * normalY;
			// Velocities split into a component along the normal and one along the perpendicular;
			// only the normal components are exchanged below.
			tangentialA = -velocityAX * normalY + velocityAY * normalX;
			tangentVelocityB = velocityBX * normalX + velocityBY * normalY;
			tangentialB = -velocityBX * normalY + velocityBY * normalX;

			// Scalar normal velocities after the collision
			// For restitution, when e = 1, perfectly elastic. When e = 0, perfectly
			// inelastic (bodies stick)
			restitution = 1f;
			// One-dimensional collision with restitution 1. Example: masses 2 and 1 with normal
			// speeds 3 and 0 give new speeds 3 + 2*(0 - 3)/(1 + 2) = 1 and 0 + 2*(3 - 0)/(1 + 0.5)
			// = 4; momentum stays 6.
			newNormalA = tangentVelocityA
					+ (1 + restitution) * (tangentVelocityB - tangentVelocityA) / (1 + getMass() / other.getMass());
			newNormalB = tangentVelocityB
					+ (1 + restitution) * (tangentVelocityA - tangentVelocityB) / (1 + other.getMass() / getMass());

			// Convert scalars back to vectors
			velocityAX = newNormalA * normalX - tangentialA * normalY;
			velocityAY = newNormalA * normalY + tangentialA * normalX;
			velocityBX = newNormalB * normalX - tangentialB * normalY;
			velocityBY = newNormalB * normalY + tangentialB * normalX;
			// Velocities change only when both sprites can push; damage and events below apply
			// either way.
			if (canPush() && other.canPush()) {
				if (Float.isNaN(velocityAX) || Float.isNaN(velocityAY)) {
					return;
				}
				// stopMoveTo cancels any scripted move and calls resetMotion, so it must come
				// before setVelocity or the new velocity would be set before that reset.
				stopMoveTo();
				setVelocity(velocityAX, velocityAY);
				if (Float.isNaN(velocityBX) || Float.isNaN(velocityBY)) {
					return;
				}

				other.stopMoveTo();
				other.setVelocity(velocityBX, velocityBY);
			}
			// Mean absolute normal speed, taken from the values before the response.
			contactMagnitude = (Math.abs(normalVelocityA) + Math.abs(normalVelocityB)) * 0.5f;
			if (other.reactsToCollision()) {
				// Damage = otherMass * contact * 0.0001 + 1, truncated, so at least 1. Example:
				// mass 1000 at contact speed 50 gives 5 + 1 = 6.
				applyHit((long) (other.getMass() * contactMagnitude * 0.0001f + 1), other);
			}
			if (this.reactsToCollision()) {
				other.applyHit((long) (this.getMass() * contactMagnitude * 0.0001f + 1), this);
			}
		}
		// Always fire the collision event, even if it didn't result in motion
		if (GameEngine.getInstance().getClock() != null) {
			// Both actions fire with this sprite as the first argument, even when neither body was
			// moving along the normal.
			GameEngine.getInstance().getClock().fireCollision(this, other, this.collisionAction);
			GameEngine.getInstance().getClock().fireCollision(this, other, other.collisionAction);
		}
	}

	/**
	 * Used by the overlap test, the release test and the cell-edge checks in updateCollisions.
	 */
	public void setCollisionRadius(float radius) {
		collisionRadius = radius;
	}

	public float getCollisionRadius() {
		return collisionRadius;
	}

	// Positive numbers reduce shield and health
	public final void applyHealthDelta(long l) {
		// Positive amounts are damage and drain the shield first, with the rest spilling into
		// health. Example: shield 30 and damage 50 break the shield and take 20 health; damage 20
		// leaves the shield at 10. A negative amount while shielded recharges the shield instead
		// of healing.
		if (hasShield()) {
			if (l > getShield()) {
				long previous = getShield();
				changeShield(-l); // Shield runs out first
				changeHealth(-(l - previous));
			} else {
				changeShield(-l);
			}
		} else {
			changeHealth(-l);
		}
	}

	/**
	 * Collision damage path; it adds nothing beyond applyHealthDelta here.
	 */
	public void applyHit(long damage, Sprite3 other) {
		applyHealthDelta(damage);
	}

	/**
	 * Bounding box collision
	 */

	public boolean containsPoint(float x, float y) {
		// For a rotated sprite the point is turned by the negative rotation around the pivot, then
		// tested against the unrotated box.
		if (this.getRotation() != 0) {
			// Rotate the point into the sprite's unrotated frame
			float angleDist = distanceToPoint(x, y);
			float testAngle = (float) Math.toRadians(GameEngine.floatMod(angleToPoint(x, y) - this.getRotation(), 360));
			x = getPivotX() + ((float) Math.cos(testAngle)) * angleDist;
			y = getPivotY() + ((float) Math.sin(testAngle)) * angleDist;
		}
		// Inclusive bounds on all four sides: x from getLeft to getLeft + width, y from getTop to
		// getTop + height.
		if (x >= getLeft() && x <= getLeft() + getWidth() && y >= getTop() && y <= getTop() + getHeight()) {
			return true;
		}
		return false;
	}

	/**
	 * Loops tile indices i..j forever at f milliseconds per frame, starting on tile i right away.
	 */
	public void playAnimation(int i, int j, float f) {
		animating = true;
		animStart = i;
		animEnd = j;
		animFrameTime = f;
		animRepeats = -1;
		animLastTime = GameEngine.elapsedMillis();
		animFrames = null;
		animRandom = false;
		setTileIndex(i);
	}

	/**
	 * Plays i..j, counting down repeats at each wrap; when the count reaches 0 it stops on tile
	 * endIndex and fires animation-end. A repeats of 0 stops at the first wrap.
	 */
	public void playAnimationRepeat(int i, int j, float f, int repeats, int endIndex) {
		animating = true;
		animStart = i;
		animEnd = j;
		animFrameTime = f;
		animRepeats = repeats;
		animEndFrame = endIndex;
		animLastTime = GameEngine.elapsedMillis();
		animFrames = null;
		animRandom = false;
		setTileIndex(i);
	}

	/**
	 * Picks a random tile from i to j - 1 at each step, forever.
	 */
	public void playRandomAnimation(int i, int j, float f) {
		animating = true;
		animStart = i;
		animEnd = j;
		animFrameTime = f;
		animRepeats = -1;
		animLastTime = GameEngine.elapsedMillis();
		animFrames = null;
		animRandom = true;
		setTileIndex(
				(int) (Math.random() * (j - i)) + i);
	}

	/**
	 * Steps through the given tile numbers in order, looping forever. The array is kept by
	 * reference, so later changes to it affect playback.
	 */
	public void playAnimationFrames(int[] frames, float f) {
		animating = true;
		animStart = 0;
		animEnd = frames.length - 1;
		animFrames = frames;
		animFrameTime = f;
		animRepeats = -1;
		animLastTime = GameEngine.elapsedMillis();
		setTileIndex(frames[0]);
	}

	/**
	 * endIdx is a position in frames, not a tile number; the animation finishes on frames[endIdx].
	 */
	public void playAnimationFramesRepeat(int[] frames, float f, int repeats, int endIdx) {
		animating = true;
		animStart = 0;
		animEnd = frames.length - 1;
		animFrames = frames;
		animFrameTime = f;
		animRepeats = repeats;
		animEndFrame = endIdx;
		animLastTime = GameEngine.elapsedMillis();
		setTileIndex(frames[0]);
	}

	/**
	 * Leaves the current tile showing.
	 */
	public void stopAnimation() {
		animating = false;
	}

	/**
	 * Pool path: base recycle, motion reset, animation stopped and the first tile restored.
	 */
	@Override
	public void recycle() { // Default to resetting tile index
		resetForPool(true);
	}

	public void resetForPool(boolean resetTileIndex) {
		// Base recycle runs first, then local motion and animation are cleared on top of it.
		super.recycle();
		resetMotion();
		stopAnimation();
		if (resetTileIndex) {
			setTileIndex(1); //default to base frame
		}
	}

	/**
	 * Physics
	 */
	private float mass;

	/**
	 * Only the ratio of two masses matters in the collision response; mass also scales collision
	 * damage and gravity pull.
	 */
	public void setMass(float d) {
		mass = d;
	}

	public float getMass() {
		return mass;
	}

	/**
	 * Health
	 */
	private boolean invulnerable = false;
	private long maxHealth, health;

	public void setInvulnerable(boolean b) {
		invulnerable = b;
	}

	public boolean isInvulnerable() {
		return invulnerable;
	}

	/**
	 * Also refills health to the new maximum, so call it before setHealth when restoring a saved
	 * value.
	 */
	public void setMaxHealth(long max) {
		maxHealth = max;
		health = maxHealth;
	}

	public long getMaxHealth() {
		return maxHealth;
	}

	public long getHealth() {
		return health;
	}

	/**
	 * Clamped to 0..maxHealth without showing text or firing a death event.
	 */
	public void setHealth(long health) {
		this.health = health;
		if (this.health < 0) {
			this.health = 0;
		} else if (this.health > getMaxHealth()) {
			this.health = getMaxHealth();
		}
	}

	/**
	 * @param health
	 *            Positive numbers add to the current health. Negative numbers
	 *            subtract. Health is capped at maxHealth.
	 */
	public void changeHealth(long health) {
		// Invulnerability blocks healing as well as damage, and a zero change is ignored.
		if (invulnerable) {
			return; // Can't hurt
		}
		if (health == 0) {
			return;
		}
		// A drop from positive health to 0 or below clamps to 0 and fires the death status event
		// once for that drop.
		if (this.health > 0 && (this.health + health <= 0)) {
			showHpChange(health);
			this.health = 0;
			fireDeathEvent();

		} else if ((this.health + health) > getMaxHealth()) {
			// Overheal clamps to the maximum and shows only the amount actually gained, e.g. 90 of
			// 100 healed by 30 shows +10.
			if (this.health < getMaxHealth()) {
				showHpChange((getMaxHealth() - this.health));
			}
			this.health = getMaxHealth();
		} else {
			showHpChange(health);
			this.health += health;
		}
	}

	/**
	 * Spawns a short-lived floating text sprite at this sprite's position and layer, only when
	 * damage text is enabled and this sprite is drawable, and only if a default font exists.
	 */
	private void showHpChange(long l) {
		if (isShowDamageText() && isDrawable()) {
			SpriteFont font = GameEngine.getDefaultFont();
			if (font != null) {
				// Print as a temporary overlay
				TextSprite indic = new TextSprite("", font, getX(), getY(),
						font.getScale() * 20f, 0);
				// Losses show the negative number in red; gains get a "+" sign and show in green.
				if (l < 0) {
					indic.setText(Long.toString(l));
					indic.setTextColor(1, 0, 0.188f, 0.8f);
				} else {
					indic.setText("+" + Long.toString(l));
					indic.setTextColor(0, 1, 0, 0.8f);
				}
				GameEngine.getInstance().addSprite(indic, this.getGridX());
				indic.addModifier(new MoveAction(this, 270f, 3000L));
			}
		}
	}

	/**
	 * Status code 1 means destroyed; fired only while an engine clock exists.
	 */
	public void fireDeathEvent() {
		if (GameEngine.getInstance().getClock() != null) {
			GameEngine.getInstance().getClock().fireStatus(this, this.statusAction, 1); // On being destroyed
		}
	}

	/**
	 * Shield
	 */
	public void setMaxShield(long max) {
		// Also refills the shield to the new maximum, so it must precede setShield when restoring.
		maxShield = max;
		shield = maxShield;
	}

	public long getMaxShield() {
		return maxShield;
	}

	public void setHasShield(boolean shield) {
		hasShield = shield;
	}

	public boolean hasShield() {
		return hasShield;
	}

	public long getShield() {
		return shield;
	}

	/**
	 * Clamped to 0..maxShield without events or text.
	 */
	public void setShield(long shield) {
		this.shield = shield;
		if (this.shield < 0) {
			this.shield = 0;
		} else if (this.shield > getMaxShield()) {
			this.shield = getMaxShield();
		}
	}

	/**
	 * @param shield
	 *            Positive numbers recharge. Negative numbers drain. Shield stops at 0
	 *            (shield broken) and maxShield.
	 */
	public void changeShield(long shield) {
		// Invulnerability blocks recharge as well as drain.
		if (invulnerable) {
			return; // Can't hurt
		}
		// Reaching 0 or below clamps to 0 and calls onShieldBroken. This also happens for a change
		// of 0 when the shield is already empty.
		if (this.shield + shield <= 0) {
			showShieldChange(shield);
			this.shield = 0;
			onShieldBroken();

		} else if ((this.shield + shield) > getMaxShield()) {
			if (this.shield < getMaxShield()) {
				showShieldChange((getMaxShield() - this.shield));
			}
			this.shield = getMaxShield();
		} else {
			this.shield += shield;
			showShieldChange(shield);
		}
	}

	private void showShieldChange(long l) {
		if (isShowDamageText() && isDrawable()) {
			SpriteFont font = GameEngine.getDefaultFont();
			if (font != null) {
				// Print as a temporary overlay
				TextSprite indic = new TextSprite("", font, getX(), getY(),
						font.getScale() * 20f, 0);
				if (l < 0) {
					indic.setText(Long.toString(l));
					indic.setTextColor(0, 0.87f, 1, 0.8f);
				} else {
					indic.setText("+" + Long.toString(l));
					indic.setTextColor(0, 1, 0.753f, 0.8f);
				}
				GameEngine.getInstance().addSprite(indic, this.getGridX());
				indic.addModifier(new MoveAction(this, 225f, 3000L));
			}
		}

	}

	private long maxShield, shield;
	private boolean hasShield = false;

	/**
	 * Clears hasShield so the break event (status 2) fires only once; later damage then goes
	 * straight to health through applyHealthDelta.
	 */
	public void onShieldBroken() {
		if (hasShield) {
			hasShield = false;
			if (GameEngine.getInstance().getClock() != null) {
				GameEngine.getInstance().getClock().fireStatus(this, this.statusAction, 2); // Shield depleted
			}
		}
	}

	/**
	 * Copy (for cloning)
	 */
	public Sprite3 copy() {
		// Builds a new sprite from the original size and tileset, then copies motion, appearance,
		// physics, health, animation, timers, tweens and bounds. Grid slot, collision partner,
		// modifiers and the indicator sprite are not copied.
		Sprite3 result = new Sprite3(this.getLeft(), this.getTop(), getOriginalWidth(),
				this.getOriginalHeight(), this.getTileset());
		result.setVelocity(getVelocityX(), getVelocityY());
		result.setAcceleration(getAccelerationX(), getAccelerationY());
		result.setCenter(getCenterX(), getCenterY());
		// The world position is set after the center, so it is applied last.
		result.setWorldPosition(getWorldX(), getWorldY());

		result.setTypeId(getTypeId());
		result.setTileIndex(getTileIndex());
		result.setColor(getColorR(), getColorG(), getColorB(), getColorA());

		result.setCollisionRadius(getCollisionRadius());
		result.setCollidable(isCollidable());
		result.setReactsToCollision(this.reactsToCollision());
		result.setCanPush(canPush());
		result.setSolid(isSolid());
		result.setRotation(getRotation());
		result.setShowIndicator(showIndicator);
		result.setIndicatorOn(indicatorOn);
		result.setIndicatorSize(indicatorSize);
		result.setMass(getMass());

		// Maximum before current, since setMaxHealth refills health and setHealth clamps to the
		// maximum.
		result.setMaxHealth(getMaxHealth());
		result.setHealth(getHealth());
		result.setMaxShield(getMaxShield());
		result.setShield(getShield());
		result.setHasShield(hasShield());
		result.setInvulnerable(isInvulnerable());

		// Animation
		result.animating = animating;
		result.animStart = animStart;
		result.animEnd = animEnd;
		result.animRepeats = animRepeats;
		result.animFrameTime = animFrameTime;
		result.animEndFrame = animEndFrame;
		result.animLastTime = animLastTime;
		result.animRandom = animRandom;
		result.animLastFrame = animLastFrame;
		// The frames array is shared with the copy, not duplicated.
		result.animFrames = animFrames;
		result.animCurrentFrame = animCurrentFrame;
		// Timers
		result.timerEnd = timerEnd;
		result.timerDuration = timerDuration;
		result.secondTimerEnd = secondTimerEnd;
		result.secondTimerDuration = secondTimerDuration;
		// Rotation
		result.rotationSpeed = rotationSpeed;
		result.rotationAccum = rotationAccum;
		result.rotationCount = rotationCount;
		result.rotating = rotating;
		result.targetRotation = targetRotation;
		result.rotationRate = rotationRate;
		result.rotatingToTarget = rotatingToTarget;
		result.spinning = spinning;
		// Color
		result.targetColorR = targetColorR;
		result.rateColorR = rateColorR;
		result.targetColorG = targetColorG;
		result.rateColorG = rateColorG;
		result.targetColorB = targetColorB;
		result.rateColorB = rateColorB;
		result.targetColorA = targetColorA;
		result.rateColorA = rateColorA;
		result.colorTweening = colorTweening;
		// Position
		result.targetX = targetX;
		result.targetY = targetY;
		result.rateY = rateY;
		result.rateX = rateX;
		result.positionTweening = positionTweening;
		// MoveTo command
		result.moveTargetX = moveTargetX;
		result.moveTargetY = moveTargetY;
		result.moveEndTime = moveEndTime;
		result.movingTo = movingTo;
		// Boundaries
		result.boundsMode = boundsMode;
		result.boundsWidth = boundsWidth;
		result.boundsHeight = boundsHeight;
		result.boundsLeft = boundsLeft;
		result.boundsRight = boundsRight;
		result.boundsBottom = boundsBottom;
		result.boundsTop = boundsTop;
		result.boundsSet = boundsSet;
		// Attributes pass through a Variable of type 9 and its copy method rather than assigning
		// this sprite's map directly.
		if (attributes != null) {
			result.attributes = (HashMap<String, StringValue2>) ((Variable) new Variable(
					9, attributes).copy()).getValue();
		}
		// Actions are shared PositionNode references.
		result.frameAction = this.frameAction;
		result.animationEndAction = animationEndAction;
		result.collisionAction = collisionAction;
		result.deathAction = deathAction;
		result.boundsAction = boundsAction;
		result.tapAction = tapAction;
		result.statusAction = statusAction;
		result.moveAction = moveAction;
		// The copy is enabled only if this sprite is active, i.e. enabled and not marked ready.
		result.setEnabled(isActive());
		return result;
	}

	/**
	 * Serialization
	 */

	public StringBuilder appendTo(StringBuilder sb) {
		// Writes one tab-separated record; a leading tab is added when the builder already holds
		// data, so records can be chained. The field order must match deserialize exactly.
		if (sb.length() > 0) {
			sb.append('\t');
		}
		Serializer.write(sb, getTypeId());
		sb.append('\t');
		Serializer.write(sb, getLeft());
		sb.append('\t');
		Serializer.write(sb, getTop());
		sb.append('\t');
		Serializer.write(sb, getOriginalWidth());
		sb.append('\t');
		Serializer.write(sb, getOriginalHeight());
		sb.append('\t');
		if (this.getTileset() != null) {
			try {
				// URL-encoding keeps tabs in a tileset name from splitting the field. With no
				// tileset, or if encoding fails, the field is empty.
				sb.append(URLEncoder.encode(this.getTileset().getName(), "utf-8"));
			} catch (Exception e) {
			}
		}
		sb.append('\t');
		Serializer.write(sb, getTileIndex());
		sb.append('\t');
		Serializer.write(sb, getCenterX());
		sb.append('\t');
		Serializer.write(sb, getCenterY());
		sb.append('\t');
		Serializer.write(sb, getWorldX());
		sb.append('\t');
		Serializer.write(sb, getWorldY());
		sb.append('\t');
		Serializer.write(sb, getVelocityX());
		sb.append('\t');
		Serializer.write(sb, getVelocityY());
		sb.append('\t');
		Serializer.write(sb, getAccelerationX());
		sb.append('\t');
		Serializer.write(sb, getAccelerationY());
		sb.append('\t');
		Serializer.write(sb, getRotation());
		sb.append('\t');
		Serializer.write(sb, getColorR());
		sb.append('\t');
		Serializer.write(sb, getColorG());
		sb.append('\t');
		Serializer.write(sb, getColorB());
		sb.append('\t');
		Serializer.write(sb, getColorA());
		sb.append('\t');
		Serializer.write(sb, getCollisionRadius());
		sb.append('\t');
		Serializer.write(sb, isCollidable());
		sb.append('\t');
		Serializer.write(sb, reactsToCollision());
		sb.append('\t');
		Serializer.write(sb, canPush());
		sb.append('\t');
		Serializer.write(sb, isSolid());
		sb.append('\t');
		Serializer.write(sb, showIndicator);
		sb.append('\t');
		Serializer.write(sb, indicatorOn);
		sb.append('\t');
		Serializer.write(sb, indicatorSize);
		sb.append('\t');
		Serializer.write(sb, getMass());
		sb.append('\t');
		Serializer.write(sb, getMaxHealth());
		sb.append('\t');
		Serializer.write(sb, getHealth());
		sb.append('\t');
		Serializer.write(sb, getMaxShield());
		sb.append('\t');
		Serializer.write(sb, getShield());
		sb.append('\t');
		Serializer.write(sb, hasShield());
		sb.append('\t');
		Serializer.write(sb, isInvulnerable());
		sb.append('\t');
		// Animation
		Serializer.write(sb, animating);
		sb.append('\t');
		Serializer.write(sb, animStart);
		sb.append('\t');
		Serializer.write(sb, animEnd);
		sb.append('\t');
		Serializer.write(sb, animRepeats);
		sb.append('\t');
		Serializer.write(sb, animFrameTime);
		sb.append('\t');
		Serializer.write(sb, animEndFrame);
		sb.append('\t');
		Serializer.write(sb, animLastTime);
		sb.append('\t');
		Serializer.write(sb, animRandom);
		sb.append('\t');
		// The frames array is written even when null; deserialize reads it back with readIntArray.
		Serializer.write(sb, animFrames);
		sb.append('\t');
		Serializer.write(sb, animLastFrame);
		sb.append('\t');
		Serializer.write(sb, animCurrentFrame);
		sb.append('\t');
		// Timers
		Serializer.write(sb, timerEnd);
		sb.append('\t');
		Serializer.write(sb, timerDuration);
		sb.append('\t');
		Serializer.write(sb, secondTimerEnd);
		sb.append('\t');
		Serializer.write(sb, secondTimerDuration);
		sb.append('\t');
		// Rotation
		Serializer.write(sb, rotationSpeed);
		sb.append('\t');
		Serializer.write(sb, rotationAccum);
		sb.append('\t');
		Serializer.write(sb, rotationCount);
		sb.append('\t');
		Serializer.write(sb, rotating);
		sb.append('\t');
		Serializer.write(sb, targetRotation);
		sb.append('\t');
		Serializer.write(sb, rotationRate);
		sb.append('\t');
		Serializer.write(sb, rotatingToTarget);
		sb.append('\t');
		Serializer.write(sb, spinning);
		sb.append('\t');
		// Color
		Serializer.write(sb, targetColorR);
		sb.append('\t');
		Serializer.write(sb, rateColorR);
		sb.append('\t');
		Serializer.write(sb, targetColorG);
		sb.append('\t');
		Serializer.write(sb, rateColorG);
		sb.append('\t');
		Serializer.write(sb, targetColorB);
		sb.append('\t');
		Serializer.write(sb, rateColorB);
		sb.append('\t');
		Serializer.write(sb, targetColorA);
		sb.append('\t');
		Serializer.write(sb, rateColorA);
		sb.append('\t');
		Serializer.write(sb, colorTweening);
		sb.append('\t');
		// Position
		Serializer.write(sb, targetX);
		sb.append('\t');
		Serializer.write(sb, targetY);
		sb.append('\t');
		// rateY is written before rateX, and deserialize reads them in the same order.
		Serializer.write(sb, rateY);
		sb.append('\t');
		Serializer.write(sb, rateX);
		sb.append('\t');
		Serializer.write(sb, positionTweening);
		sb.append('\t');
		// MoveTo
		Serializer.write(sb, moveTargetX);
		sb.append('\t');
		Serializer.write(sb, moveTargetY);
		sb.append('\t');
		Serializer.write(sb, moveEndTime);
		sb.append('\t');
		Serializer.write(sb, movingTo);
		sb.append('\t');
		// Boundaries
		Serializer.write(sb, boundsWidth);
		sb.append('\t');
		Serializer.write(sb, boundsHeight);
		sb.append('\t');
		Serializer.write(sb, boundsLeft);
		sb.append('\t');
		Serializer.write(sb, boundsRight);
		sb.append('\t');
		Serializer.write(sb, boundsBottom);
		sb.append('\t');
		Serializer.write(sb, boundsTop);
		sb.append('\t');
		Serializer.write(sb, boundsMode);
		sb.append('\t');
		Serializer.write(sb, boundsSet);
		// Attributes are appended only when the map exists; deserialize detects them by peeking at
		// the next type.
		if (attributes != null) {
			sb = (new Variable(9, attributes)).appendTo(sb);
		}
		return sb;
	}

	public void deserialize(Serializer reader, int count) {
		// Reads fields in exactly the order appendTo writes them. The count parameter is not used
		// here.
		this.setTypeId(reader.readInt());
		setLeft(reader.readFloat());
		setTop(reader.readFloat());
		setOriginalWidth(reader.readFloat());
		setOriginalHeight(reader.readFloat());
		try {
			// A missing or undecodable tileset name is ignored and the current tileset is kept,
			// since setTileset skips null.
			this.setTileset(TilesetAtlas.findByName(URLDecoder.decode(reader.readString(), "UTF-8")));
		} catch (Exception e) {
		}
		// Must follow the tileset: setTileset resets the tile to 1, and setTileIndex needs a
		// tileset to compute column and row.
		this.setTileIndex(reader.readInt());
		setCenterX(reader.readFloat());
		setCenterY(reader.readFloat());
		setWorldX(reader.readFloat());
		setWorldY(reader.readFloat());
		setVelocityX(reader.readFloat());
		setVelocityY(reader.readFloat());
		setAccelerationX(reader.readFloat());
		setAccelerationY(reader.readFloat());
		setRotation(reader.readFloat());
		setColorR(reader.readFloat());
		setColorG(reader.readFloat());
		setColorB(reader.readFloat());
		setColorA(reader.readFloat());
		setCollisionRadius(reader.readFloat());
		setCollidable(reader.readBoolean());
		setReactsToCollision(reader.readBoolean());
		setCanPush(reader.readBoolean());
		setSolid(reader.readBoolean());
		showIndicator = reader.readBoolean();
		indicatorOn = reader.readBoolean();
		indicatorSize = reader.readFloat();
		setMass(reader.readFloat());
		// Maximum before current for health and shield, because the set-max calls refill the value
		// and the setters clamp to the maximum.
		setMaxHealth(reader.readLong());
		setHealth(reader.readLong());
		setMaxShield(reader.readLong());
		setShield(reader.readLong());
		setHasShield(reader.readBoolean());
		setInvulnerable(reader.readBoolean());
		// Animation
		animating = reader.readBoolean();
		animStart = reader.readInt();
		animEnd = reader.readInt();
		animRepeats = reader.readInt();
		animFrameTime = reader.readFloat();
		animEndFrame = reader.readInt();
		animLastTime = reader.readLong();
		animRandom = reader.readBoolean();
		animFrames = reader.readIntArray();
		animLastFrame = reader.readInt();
		animCurrentFrame = reader.readInt();
		// Timers
		timerEnd = reader.readLong();
		timerDuration = reader.readLong();
		secondTimerEnd = reader.readLong();
		secondTimerDuration = reader.readLong();
		// Rotation
		rotationSpeed = reader.readFloat();
		rotationAccum = reader.readFloat();
		rotationCount = reader.readInt();
		rotating = reader.readBoolean();
		targetRotation = reader.readFloat();
		rotationRate = reader.readFloat();
		rotatingToTarget = reader.readBoolean();
		spinning = reader.readBoolean();
		// Color
		targetColorR = reader.readFloat();
		rateColorR = reader.readFloat();
		targetColorG = reader.readFloat();
		rateColorG = reader.readFloat();
		targetColorB = reader.readFloat();
		rateColorB = reader.readFloat();
		targetColorA = reader.readFloat();
		rateColorA = reader.readFloat();
		colorTweening = reader.readBoolean();
		// Position
		targetX = reader.readFloat();
		targetY = reader.readFloat();
		// Same rateY-then-rateX order as appendTo.
		rateY = reader.readFloat();
		rateX = reader.readFloat();
		positionTweening = reader.readBoolean();
		// MoveTo
		moveTargetX = reader.readFloat();
		moveTargetY = reader.readFloat();
		moveEndTime = reader.readLong();
		movingTo = reader.readBoolean();
		// Boundaries
		boundsWidth = reader.readFloat();
		boundsHeight = reader.readFloat();
		boundsLeft = reader.readFloat();
		boundsRight = reader.readFloat();
		boundsBottom = reader.readFloat();
		boundsTop = reader.readFloat();
		boundsMode = reader.readInt();
		boundsSet = reader.readBoolean();
		// The attribute block is optional; it is read only when the reader reports type code 1009
		// next, otherwise attributes keep their current value.
		if (reader.nextType() == 1009) {
			Variable value = new Variable(9, null);
			value.readFrom(reader);
			attributes = (HashMap<String, StringValue2>) value.getValue();
		}
	}

	/**
	 * Cloneable stuff
	 */
	@Override
	public Object clone() {
		// Cloning delegates to copy, so it carries the same state and shares the same references.
		return copy();
	}
}
