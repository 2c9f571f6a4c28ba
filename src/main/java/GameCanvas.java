import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one screen: a full-screen canvas that owns the sound and the world, turns key presses
 * and releases into the world's key bits, and runs the game loop on the thread Atlantis starts.
 */
public final class GameCanvas extends Canvas implements Runnable {

    // Set by SoundPlayer once every player is ready; off when the host cannot play the sounds.
    public static boolean soundEnabled;

    public SoundPlayer soundPlayer;
    public GameWorld world;

    public GameCanvas() {
        setFullScreenMode(true);
        // The world and its Hero read the screen size, so it is set before they are built.
        GameWorld.screenWidth = getWidth();
        GameWorld.screenHeight = getHeight();
        soundPlayer = new SoundPlayer(this);
        world = new GameWorld(this);
    }

    public void run() {
        while (Atlantis.gameCanvas == this) {
            long start = System.currentTimeMillis();
            if (!world.paused) {
                synchronized (world) {
                    world.tick();
                }
                repaint();
                serviceRepaints();
            }
            long wait = 70 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 10 ? wait : 10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        synchronized (world) {
            world.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        GameWorld.pressKey(keyBits(keyCode));
    }

    protected void keyReleased(int keyCode) {
        GameWorld.releaseKey(keyBits(keyCode));
    }

    // The keypad gives all eight directions, fire (5) and the shooting stance (0); the game
    // actions give the four directions and fire.
    private int keyBits(int keyCode) {
        switch (keyCode) {
            case KEY_NUM1: return 128;
            case KEY_NUM2: return 1;
            case KEY_NUM3: return 2;
            case KEY_NUM4: return 64;
            case KEY_NUM5: return 256;
            case KEY_NUM6: return 4;
            case KEY_NUM7: return 32;
            case KEY_NUM8: return 16;
            case KEY_NUM9: return 8;
            case KEY_NUM0: return 2048;
        }
        switch (getGameAction(keyCode)) {
            case UP: return 1;
            case RIGHT: return 4;
            case DOWN: return 16;
            case LEFT: return 64;
            case FIRE: return 256;
        }
        return 0;
    }

    protected void hideNotify() {
        world.paused = true;
    }

    protected void showNotify() {
        world.paused = false;
    }
}
