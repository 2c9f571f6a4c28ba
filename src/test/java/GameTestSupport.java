import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;

/**
 * Starts the MIDlet once in headless MicroEmulator, then stops its game thread so that each test
 * drives the same world frame by frame: keys go in through GameCanvas, and step() ticks and paints.
 */
public abstract class GameTestSupport {

    protected static GameCanvas canvas;
    protected static GameWorld world;
    protected static Graphics g;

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
            world.paused = true;
            Thread.sleep(300);
            g = Image.createImage(GameWorld.screenWidth, GameWorld.screenHeight).getGraphics();
        }
        releaseAll();
        synchronized (world) {
            world.score = 0;
            world.loadLevel(1);
        }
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

    /** Places the hero at a map tile, standing on the surface below it when there is one. */
    protected static void putHero(int col, int row) {
        world.scrollX = Math.max(0, Math.min(col * 16 - 100, world.tiles[0].length * 16 - GameWorld.screenWidth));
        world.hero.x = col * 16 - world.scrollX;
        world.hero.y = row * 16;
        world.hero.state = 0;
        step(2);
    }
}
