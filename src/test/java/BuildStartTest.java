import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BuildStartTest extends GameTestSupport {

    @Test
    public void levelOneStartsWithTheHeroOnTheGroundAndHeldRightScrolls() {
        step(3);
        assertEquals(1, GameWorld.gameMode);
        assertTrue(GameWorld.onGround);
        assertEquals(0, world.hero.state);
        press(Canvas.KEY_NUM6);
        step(40);
        int column = world.hero.x;
        int scroll = world.scrollX;
        step(10);
        assertEquals(1, world.hero.state);
        assertTrue(world.scrollX > scroll);
        assertEquals(column, world.hero.x);
        assertEquals(world.x, world.hero.x);
    }
}
