/*
 * MIDlet entry point that keeps a static reference to itself and, on first start, creates the game
 * canvas, shows it and runs it on its own thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Atlantis extends MIDlet {

    /** 保存对当前实例对象的引用*/
    public static Atlantis instance;
    
    public static GameCanvas gameCanvas;

    public Atlantis() {
        instance = this;
    }

    public void startApp() {
        // startApp can run again after a pause, so the null check stops a second canvas and thread
        // from being made.
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(gameCanvas);
            new Thread(gameCanvas).start();
        }
    }

    public void pauseApp() {
        notifyPaused();
    }

    public void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
        gameCanvas = null;
    }
}
