package com.velritix.basiccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The game engine: its frame loop runs under the host, its GL calls draw nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameEngineTest {
    static final String ON = "Orientation 1\nGameEngine On, 800, 600\n";
    static final String TILES = "t = GenTileSet(\"tiles.png\", 32, 32, \"tiles\")\n";
    static final String SPRITE = TILES + "s = GenSprite(t)\n";

    // Waits until the game has been played for the milliseconds
    static String waitPlayed(int millis) {
        return "Do\nWait 20\nLoop Until GenGetPlayedTime() > " + millis + "\n";
    }

    static String error(String name) throws Exception {
        return RuntimeEnvironment.getApplication().getString(R.string.class.getField(name).getInt(null));
    }

    // The runner can show the text screen without the lines printed just before the program ends: the program
    // waits a moment after its last Print and prints nothing once more
    static String run(String program) throws Exception {
        BasicHost.Result result = BasicRun.run(program + "Wait 100\nPrint \"\";\n");
        return result.screen.replace("\r", "") + String.join("\n", result.dialogs);
    }

    // The program's data folder holds a 64x32 image of two tiles (red, blue) and a Tiled map of them
    @Before
    public void dataFiles() throws Exception {
        File dir = new File(Settings.getStorageLocation(RuntimeEnvironment.getApplication()), "Velritix.Basic/Data");
        dir.mkdirs();
        Bitmap tiles = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 32; y++) tiles.setPixel(x, y, x < 32 ? Color.RED : Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "tiles.png"))) {
            tiles.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String map = "<?xml version=\"1.0\"?>\n<map orientation=\"orthogonal\" width=\"4\" height=\"3\" tilewidth=\"32\" tileheight=\"32\">\n"
                + " <tileset firstgid=\"1\" name=\"tiles\" tilewidth=\"32\" tileheight=\"32\"><image source=\"tiles.png\" width=\"64\" height=\"32\"/></tileset>\n"
                + " <layer name=\"ground\" width=\"4\" height=\"3\"><data encoding=\"csv\">1,2,1,2,2,1,2,1,1,1,2,2</data></layer>\n</map>\n";
        Files.write(new File(dir, "map.tmx").toPath(), map.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void engineRunsItsFrameLoopPausesAndReportsItsSize() throws Exception {
        String screen = run("Print isGameEngineOn()\n" + ON + "Print isGameEngineOn(); \" \"; GenGetWidth(); \"x\"; GenGetHeight()\n"
                + waitPlayed(1100) + "Print GenGetFps() > 20\nGenPause On\nt = GenGetPlayedTime()\n"
                + "Wait 200\nPrint isGenPaused(); GenGetPlayedTime() - t\nGenPause Off\nPrint isGenPaused()\n"
                + "GameEngine Off\nPrint isGameEngineOn()\n");
        assertEquals("0\n1 800x600\n1\n10\n0\n0\n", screen);
    }

    @Test
    public void tilesetsAndFontsAreMappedToAtlases() throws Exception {
        String screen = run(ON + TILES + "f = GenFont(\"tiles.png\", 16, 8, \"0123456789\")\nd = GenDefaultFont()\n"
                + "a = GenTileAtlas(512, 512)\nGenMapToAtlas a, t, 0, 0\nGenMapToAtlas a, f, 0, 32\nGenMapToAtlas a, d, 0, 128\n"
                + "GenLoadAtlas a\nGenSetSystemFont d\ns = GenSprite(t)\n"
                + "Print GenGetSpriteUnscaledWidth(s); \"x\"; GenGetSpriteUnscaledHeight(s); \" \"; GenGetMaxAtlasSize() >= 1024\n"
                + "GenReloadAtlas a\nGenReloadAllAtlases\nGenRemoveFromAtlas t\nGenMapToAtlas a, t, 256, 0\nGenRemoveAtlas a\nPrint \"done\"\n");
        assertEquals("32x32 1\ndone\n", screen);
    }

    @Test
    public void spriteGettersReportWhereItsVelocityTookIt() throws Exception {
        String screen = run(ON + SPRITE + "GenSetSpriteXY s, 100, 50\nGenAddSprite s, 1\nc = GenCloneSprite(s)\nGenAddSprite c, 2\n"
                + "GenChangeSpriteLayer c, 3\nGenSetSpriteMaxHitPoints c, 10\nGenIncSpriteHitPoints c, -4\nGenAnimateSprite c, 1, 2, 100\n"
                + "GenPause On\nGenSetSpriteVelocityXY s, 200, 100\nGenSetPlayedTime 0\nGenPause Off\n" + waitPlayed(500)
                + "GenPause On\nPrint GenGetPlayedTime()\nPrint GenGetSpriteX(s)\nPrint GenGetSpriteY(s)\n"
                + "Print GenGetSpriteLayer(c); \" \"; GenGetSpriteHitPoints(c); \" \"; GenGetSpriteTile(c) > 0; \" \"; GenGetSpriteX(c)\n");
        String[] lines = screen.split("\n");
        double played = Double.parseDouble(lines[0]), x = Double.parseDouble(lines[1]), y = Double.parseDouble(lines[2]);
        // it moves from the first frame after the pause ends (within 50 ms)
        assertTrue(screen, played > 500 && x > 100 + 0.2 * (played - 50) && x <= 100 + 0.2 * played);
        assertEquals(screen, (x - 100) / 2, y - 50, 0.01);
        assertEquals("3 6 1 100", lines[3]);
    }

    // From 0 to 270 degrees the short way is down through 360
    @Test
    public void spriteTurnsTheShortWay() throws Exception {
        String screen = run(ON + SPRITE + "GenAddSprite s, 1\nGenSetPlayedTime 0\nGenRotateSpriteTo s, 270, 1000\n" + waitPlayed(500)
                + "Print GenGetSpriteRotation(s)\n");
        double angle = Double.parseDouble(screen.trim());
        assertTrue(screen, angle > 270 && angle < 330);
    }

    @Test
    public void textFades() throws Exception {
        String screen = run(ON + "f = GenDefaultFont()\nx = GenText(\"Hello\", f, 400, 300, 300, 0)\nGenAddText x, 2\n"
                + "Print GenGetText$(x); \" \"; GenGetTextAlpha(x)\nGenSetPlayedTime 0\nGenFadeText x, 100, 100, 100, 0, 300\n"
                + waitPlayed(400) + "GenSetText x, \"Bye\"\nPrint GenGetText$(x); \" \"; GenGetTextAlpha(x)\n");
        assertEquals("Hello 1\nBye 0\n", screen);
    }

    @Test
    public void backgroundsOfEachTypeAndATiledMap() throws Exception {
        String screen = run(ON + TILES + "g = GenBackground(1)\nm = GenBackground(5, \"map.tmx\")\n"
                + "GenSetParallaxLayer g, m, 0\nGenSetParallaxLayer g, GenBackground(2, t), 1, 0.5, 0.5\n"
                + "GenSetBackground GenBackground(4, t, 10, 20, 30, 40)\nGenSetBackground GenBackground(3, t)\nGenSetBackground g\n"
                + "Print GenGetBackgroundType(GenGetBackground()); GenGetBackgroundType(GenGetParallaxLayer(g, 1)); GenGetBackgroundType(m)\n"
                + "Print GenGetBackgroundWidth(m); \"x\"; GenGetBackgroundHeight(m)\n"
                + "GenSetPlayedTime 0\nGenFadeBackground m, 0, 0, 0, 0, 200\n" + waitPlayed(300) + "Print GenGetBackgroundAlpha(m)\n");
        assertEquals("125\n128x96\n0\n", screen);
    }

    @Test
    public void engineEventsRunTheProgramsSubs() throws Exception {
        String screen = run(ON + SPRITE + "f = GenDefaultFont()\nb = GenSprite(t)\nGenSetSpriteXY s, 100, 300\nGenSetSpriteXY b, 600, 300\n"
                + "GenSetSpriteType s, 2\nGenSetSpriteType b, 2\nGenAddSprite s, 1\nGenAddSprite b, 1\nSetOnGenSpriteCollisionSub s, hit()\nSetOnGenSpriteModifierSub b, modified()\n"
                + "SetOnGenSpriteAnimEndSub b, animEnd()\nSetOnGenSpriteStatsSub b, stats()\nSetOnGenSpriteTermVelSub b, termVel()\n"
                + "x = GenText(\"Hi\", f, 400, 100, 300, 0)\nGenAddText x, 2\nSetOnGenTextModifierSub x, textDone()\n"
                + "g = GenBackground(3, t)\nGenSetBackground g\nSetOnGenBackgroundModifierSub g, bgDone()\nGenSetBackgroundTimerA g, 100\n"
                + "GenFadeText x, 0, 0, 0, 0, 200\nGenSetSpriteTimerA b, 150\nGenAnimateSprite b, 1, 2, 20, 1, 1\n"
                + "GenSetSpriteMaxHitPoints b, 10\nGenIncSpriteHitPoints b, -10\nGenSetSpriteVelocityXY s, 200, 0\n"
                + "GenSetSpriteVelocityXY b, -100, 0\nGenSetSpriteAccelerationXY b, -400, 0, 200\nDo\nWait 50\nLoop\n"
                + "Sub hit(a, other)\nPrint \"collision \"; GenGetSpriteType(other)\nWait 100\nPrint \"\";\nEnd\nEnd Sub\n"
                + "Sub modified(a, n)\nPrint \"sprite modifier \"; n\nEnd Sub\nSub animEnd(a)\nPrint \"animation end\"\nEnd Sub\n"
                + "Sub stats(a, n)\nPrint \"stats \"; n\nEnd Sub\nSub termVel(a)\nPrint \"terminal velocity\"\nEnd Sub\n"
                + "Sub textDone(a, n)\nPrint \"text modifier \"; n\nEnd Sub\nSub bgDone(a, n)\nPrint \"background modifier \"; n\nEnd Sub\n");
        for (String line : new String[] { "sprite modifier 1", "animation end", "stats 1", "terminal velocity", "text modifier 3",
                "background modifier 1", "collision 2" }) assertTrue(screen, screen.contains(line + "\n"));
        assertTrue(screen, screen.endsWith("collision 2\n"));
    }

    // A score trailer lives 3 s: 100 of them fill the sprite's layer, which then has no place for a text
    @Test
    public void scoreTrailersLiveTheirThreeSeconds() throws Exception {
        String screen = run(ON + SPRITE + "f = GenDefaultFont()\nGenSetSystemFont f\nGenAddSprite s, 1\nGenShowScoreTrailers s, 1\n"
                + "GenSetSpriteMaxHitPoints s, 1000\nFor i = 1 To 100 Step 1\nGenIncSpriteHitPoints s, -1\nNext i\n"
                + "x = GenText(\"Hi\", f, 400, 100, 300, 0)\nPrint isGenTextDead(x)\nGenAddText x, 2\nPrint isGenTextDead(x)\n"
                + waitPlayed(500) + "GenAddText x, 1\n");
        assertTrue(screen, screen.startsWith("1\n0\n") && screen.contains(error("ERR_GEN_TOOMANYTEXT")));
    }

    @Test
    public void offClearsTheTerminalVelocitySub() throws Exception {
        assertEquals("ok\n", run(ON + SPRITE + "GenAddSprite s, 1\nSetOnGenSpriteTermVelSub s, Off\nPrint \"ok\"\n"));
    }

    // One error a test: the second error dialog of a test reads back the colour settings the first one saved
    @Test
    public void anObjectHandleOfTheWrongTypeIsAnError() throws Exception {
        assertTrue(run(ON + SPRITE + "GenAddSprite t, 1\n").contains(error("ERR_TYPEMISMATCHOBJECTNOTSUPPORTED")));
    }

    @Test
    public void aDoesDamageSwitchOnAMissingSpriteIsAnError() throws Exception {
        assertTrue(run(ON + "GenSetSpriteDoesDamage 99, On\n").contains(error("ERR_EXPECTINGOBJECT")));
    }

    @Test
    public void aLayerOutOfRangeIsAnError() throws Exception {
        assertTrue(run(ON + SPRITE + "GenAddSprite s, 16\n").contains(error("ERR_GEN_INVALIDLAYER")));
    }

    @Test
    public void aMissingMapFileIsAnError() throws Exception {
        assertTrue(run(ON + "m = GenBackground(5, \"none.tmx\")\n").contains(error("ERR_GEN_TILEMAPFILENOTFOUND")));
    }

    @Test
    public void theSystemFontIsGotBackAndUsedByText() throws Exception {
        String screen = run(ON + "d = GenDefaultFont()\nGenSetSystemFont d\nf = GenGetSystemFont()\n"
                + "x = GenText(\"Hello\", f, 400, 300, 300, 0)\nGenAddText x, 2\nPrint GetObjType(f); \" \"; GenGetText$(x)\n");
        assertEquals("16 Hello\n", screen);
    }
}
