import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the MIDlet once in headless MicroEmulator, then ends its game loop so that each test
 * drives the same world frame by frame: keys go in through GameCanvas, and step() ticks and paints.
 */
public abstract class GameTestSupport {

    protected static GameCanvas canvas;
    protected static GameWorld world;
    protected static Graphics g;

    private static final PrintStream console = System.out;
    private static ByteArrayOutputStream printed;

    @Before
    public void startGame() throws Exception {
        if (canvas == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "240", "320", "Atlantis"});
            for (int i = 0; i < 100 && Atlantis.gameCanvas == null; i++) {
                Thread.sleep(50);
            }
            canvas = Atlantis.gameCanvas;
            world = canvas.world;
            // The game loop runs while the canvas is Atlantis's; clearing it ends the loop.
            Atlantis.gameCanvas = null;
            Thread.sleep(300);
            g = Image.createImage(GameWorld.screenWidth, GameWorld.screenHeight).getGraphics();
        }
        GameCanvas.soundEnabled = true;
        soundsAsked().removeAllElements();
        printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        releaseAll();
        synchronized (world) {
            world.score = 0;
            world.loadLevel(1);
        }
    }

    @After
    public void stopCapture() {
        System.setOut(console);
        GameCanvas.soundEnabled = false;
    }

    /** What the game printed since the test began. */
    protected static String printed() {
        return printed.toString();
    }

    /** The sounds asked of the SoundPlayer (its queue; no player consumes it under the emulator). */
    protected static Vector soundsAsked() throws Exception {
        Field queue = SoundPlayer.class.getDeclaredField("queue");
        queue.setAccessible(true);
        return (Vector) queue.get(canvas.soundPlayer);
    }

    /** Writes a spawn char into the map in view; the world brings it to life on the next frame. */
    protected static Enemy spawnEnemy(char c, int col, int row) {
        world.tiles[row][col] = c;
        step(1);
        for (int i = 0; i < world.opponents.length; i++) {
            if (world.opponents[i] != null && world.opponents[i].col == col && world.opponents[i].row == row) {
                return world.opponents[i];
            }
        }
        return null;
    }

    /** The first live element of a type, or null. */
    protected static SpriteElement element(int type) {
        for (int i = 0; i < world.sprites.size(); i++) {
            SpriteElement e = (SpriteElement) world.sprites.elementAt(i);
            if (e.type == type && !e.done) {
                return e;
            }
        }
        return null;
    }

    /** Ticks and paints n frames, as the game loop does. */
    protected static void step(int frames) {
        for (int i = 0; i < frames; i++) {
            synchronized (world) {
                world.tick();
                world.paint(g);
            }
        }
    }

    protected static void press(int keyCode) {
        canvas.keyPressed(keyCode);
    }

    protected static void release(int keyCode) {
        canvas.keyReleased(keyCode);
    }

    /** Presses a key for one frame. */
    protected static void tap(int keyCode) {
        press(keyCode);
        step(1);
        release(keyCode);
        step(1);
    }

    protected static void releaseAll() {
        int[] keys = {Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4,
                Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9};
        for (int i = 0; i < keys.length; i++) {
            release(keys[i]);
        }
        step(1);
    }

    /** Starts the level afresh with the hero at a map column, his feet on the top of the given row. */
    protected static void putHero(int col, int row) {
        synchronized (world) {
            world.loadLevel(GameWorld.gameMode);
            world.scrollX = Math.max(0, Math.min(col * 16 - 100, world.tiles[0].length * 16 - GameWorld.screenWidth));
            world.hero.x = col * 16 - world.scrollX;
            world.hero.y = row * 16 - 32;
        }
        step(2);
    }
}
