/*
 * Checks three things from the level-1 world that GameTestSupport resets before each test: the
 * hero's start and scrolling under a held right key, the way hideNotify and showNotify pause and
 * resume the game loop, and one sound request.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BuildStartTest extends GameTestSupport {

    @Test
    public void levelOneStartsWithTheHeroOnTheGroundAndHeldRightScrolls() {
        step(3);
        assertEquals(1, GameWorld.gameMode);
        assertTrue(GameWorld.onGround);
        assertEquals(0, world.hero.state);
        Enemy biter = world.opponents[0];
        // spawn() places an enemy at its map column times 16 minus scrollX, so column 10 gives 160
        // while the view has not yet scrolled.
        assertEquals(10 * 16, biter.x);
        press(Canvas.KEY_NUM6);
        step(40);
        // After 40 frames the hero has reached column world.x. From then on, scroll() turns each
        // step he takes into a larger scrollX, so his screen x stays fixed and the enemy moves
        // left by the same amount.
        int column = world.hero.x;
        int scroll = world.scrollX;
        step(10);
        assertEquals(1, world.hero.state);
        assertTrue(world.scrollX > scroll);
        assertEquals(column, world.hero.x);
        assertEquals(world.x, world.hero.x);
        assertEquals(10 * 16 - world.scrollX, biter.x);
    }

    @Test
    public void aHiddenCanvasPausesTheGameLoopAndShowingItResumes() throws Exception {
        step(2);
        // run() loops only while Atlantis.gameCanvas is this canvas. Setting it to null later ends
        // the loop so that join() returns.
        Atlantis.gameCanvas = canvas;
        Thread loop = new Thread(canvas);
        // The canvas is hidden before the thread starts, so no tick runs and phaseTimer, which
        // tick() advances, must stay the same.
        canvas.hideNotify();
        loop.start();
        int phase = world.phaseTimer;
        Thread.sleep(300);
        assertEquals(phase, world.phaseTimer);
        canvas.showNotify();
        Thread.sleep(300);
        Atlantis.gameCanvas = null;
        loop.join();
        assertTrue(world.phaseTimer != phase);
    }

    @Test
    public void theSoundThreadSkipsTheReservedSoundThatHasNoPlayer() throws Exception {
        // playSound is private, so it is reached by reflection. Any exception it throws arrives
        // wrapped and fails the test.
        Method playSound = SoundPlayer.class.getDeclaredMethod("playSound", new Class[] {int.class});
        playSound.setAccessible(true);
        playSound.invoke(canvas.soundPlayer, new Object[] {new Integer(4)});
    }
}
