/*
 * Checks the hero's on-foot moves as driven by keypad keys: running, jumping, the forward jump and
 * crouch, ledges, the rope, bars, ceilings, walls, the hook swing and the shooting stance.
 * Positions are read as map x (scrollX plus hero x, through mapX) and as feet height (hero y plus
 * 32), compared with multiples of the 16-pixel tile; for example, 272 is row 17 times 16. Tests
 * that need a map feature start with putHero next to it. The others begin with two idle ticks at
 * the starting spot, where the ground puts y at 240.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Levels 1 and 4: the hero's moves from the keys, enemies, map elements, death and the level end. */
public class OnFootTest extends GameTestSupport {

    /**
     * Keypad digits 2, 8, 4 and 6 are the directions, 5 fires, 0 toggles the stance and 3 is the
     * up-right jump.
     */
    private static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4,
            RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5, STANCE = Canvas.KEY_NUM0, UP_RIGHT = Canvas.KEY_NUM3;

    /**
     * Adds the scroll offset so the position stays comparable whether the view scrolls or the hero
     * moves on screen.
     */
    private static int mapX() {
        return world.scrollX + world.hero.x;
    }

    @Test
    public void runsWhileHeldAndStopsOnRelease() {
        // After 12 held ticks he is running (state 1) at 4 pixels per tick, so 5 more ticks add
        // 20. On release he is in state 9 for one tick and standing (state 0) two ticks later.
        step(2);
        press(RIGHT);
        step(12);
        assertEquals(1, world.hero.state);
        int x = mapX();
        step(5);
        assertEquals(x + 20, mapX());
        release(RIGHT);
        step(1);
        assertEquals(9, world.hero.state);
        step(2);
        assertEquals(0, world.hero.state);
    }

    @Test
    public void jumpRisesAndLandsAndRisesHigherWhileUpIsHeld() {
        step(2);
        // minY starts at ground level and tracks the highest point reached. A tapped UP peaks at
        // 216, 24 above the ground, and lands within 10 ticks; holding UP reaches 208, 8 higher.
        int minY = 240;
        tap(UP);
        for (int i = 0; i < 10; i++) {
            step(1);
            minY = Math.min(minY, world.hero.y);
        }
        assertEquals(216, minY);
        assertEquals(240, world.hero.y);
        assertEquals(0, world.hero.state);
        press(UP);
        for (int i = 0; i < 10; i++) {
            step(1);
            minY = Math.min(minY, world.hero.y);
        }
        assertEquals(208, minY);
    }

    @Test
    public void forwardJumpCarriesTheHeroForwardAndCrouchReturnsToStand() {
        step(2);
        int x = mapX();
        // A tap of 3 enters state 3 at once and leaves him standing more than 24 pixels further
        // right 12 ticks later. DOWN gives state 30, which returns to 0 within 3 ticks.
        tap(UP_RIGHT);
        assertEquals(3, world.hero.state);
        step(12);
        assertEquals(0, world.hero.state);
        assertTrue(mapX() > x + 24);
        tap(DOWN);
        assertEquals(30, world.hero.state);
        step(3);
        assertEquals(0, world.hero.state);
    }

    @Test
    public void ledgeIsHungFromAFallAndClimbedWithUpOrLetGoWithDown() {
        // At column 17 a running jump must hang (state 8) within 5 ticks. DOWN drops him back to y
        // 240, while UP climbs up to stand on the ledge with his feet at 224 (row 14). At column
        // 58, row 19, the same is done leftwards, and DOWN lands him on row 19 (304).
        putHero(17, 17);
        press(RIGHT);
        tap(UP);
        step(5);
        assertEquals(8, world.hero.state);
        release(RIGHT);
        tap(DOWN);
        step(6);
        assertEquals(0, world.hero.state);
        assertEquals(240, world.hero.y);
        press(RIGHT);
        tap(UP);
        step(5);
        release(RIGHT);
        tap(UP);
        step(3);
        assertEquals(0, world.hero.state);
        assertEquals(224, world.hero.y + 32);
        assertTrue(GameWorld.onGround);
        putHero(58, 19);
        press(LEFT);
        tap(UP);
        for (int i = 0; i < 12 && world.hero.state != 8; i++) {
            step(1);
        }
        assertEquals(8, world.hero.state);
        release(LEFT);
        tap(DOWN);
        step(3);
        assertEquals(0, world.hero.state);
        assertEquals(304, world.hero.y + 32);
    }

    @Test
    public void ropeIsGrabbedHoldsAtItsTopmostStepIsLeftAtTheTopAndSteppedOntoWithDown() {
        // UP at column 30 grabs the rope (state 21). Holding it climbs until y is at most 124, and
        // 10 idle ticks show he stays at 124, the top hold. Two more UP ticks take him off at the
        // top, with his feet at 144 (row 9). DOWN puts him back on the rope one tile lower (160),
        // and 40 ticks of held DOWN bring him to the ground at 272.
        putHero(30, 17);
        tap(UP);
        assertEquals(21, world.hero.state);
        press(UP);
        for (int i = 0; i < 40 && world.hero.y > 124; i++) {
            step(1);
        }
        release(UP);
        step(10);
        assertEquals(21, world.hero.state);
        assertEquals(124, world.hero.y);
        press(UP);
        step(2);
        release(UP);
        step(2);
        assertEquals(0, world.hero.state);
        assertEquals(144, world.hero.y + 32);
        assertTrue(GameWorld.atRopeTop);
        tap(DOWN);
        assertEquals(21, world.hero.state);
        assertEquals(160, world.hero.y + 32);
        press(DOWN);
        step(40);
        assertEquals(0, world.hero.state);
        assertEquals(272, world.hero.y + 32);
    }

    private static void jumpToTheBar() {
        // Helper shared by the three exits of the next test: from column 35 an UP tap must catch
        // the bar (state 22) within 2 ticks.
        putHero(35, 17);
        tap(UP);
        step(2);
        assertEquals(22, world.hero.state);
    }

    @Test
    public void risingJumpHangsFromABarThenClimbsMovesAlongOrDrops() {
        // From the bar, UP climbs up to stand with his feet at 208 (row 13) within 8 ticks. RIGHT
        // enters state 27 and moves him right at once, and within 20 ticks he is back on the
        // ground at 272. DOWN drops him to that same ground.
        jumpToTheBar();
        tap(UP);
        step(8);
        assertEquals(0, world.hero.state);
        assertEquals(208, world.hero.y + 32);
        jumpToTheBar();
        int x = mapX();
        tap(RIGHT);
        assertEquals(27, world.hero.state);
        assertTrue(mapX() > x);
        step(20);
        assertEquals(0, world.hero.state);
        assertEquals(272, world.hero.y + 32);
        jumpToTheBar();
        tap(DOWN);
        step(12);
        assertEquals(0, world.hero.state);
        assertEquals(272, world.hero.y + 32);
    }

    @Test
    public void risingJumpUnderACeilingCrawlsToItsEndAndFalls() {
        // Under the ceiling at column 45 he holds state 23 and moves 6 pixels per tick, 12 in 2
        // ticks. Within 30 more ticks he reaches its end and lands at 272, and the text "err in
        // hero" must never have been printed.
        putHero(45, 17);
        tap(UP);
        step(2);
        assertEquals(23, world.hero.state);
        int x = mapX();
        step(2);
        assertEquals(x + 12, mapX());
        step(30);
        assertEquals(0, world.hero.state);
        assertEquals(272, world.hero.y + 32);
        assertFalse(printed().contains("err in hero"));
    }

    @Test
    public void aWallStopsTheHeroFlushSoAForwardJumpHangsAndHeWalksAndClimbsOutOfThePit() {
        // At column 15, a right tap and 7 ticks of held 3 must end in state 8 against the wall.
        // From column 56 he runs until map x reaches 920, and 10 idle ticks then settle him at
        // 923.
        putHero(15, 17);
        tap(RIGHT);
        press(UP_RIGHT);
        step(7);
        release(UP_RIGHT);
        assertEquals(8, world.hero.state);
        putHero(56, 17);
        press(RIGHT);
        for (int i = 0; i < 40 && mapX() < 920; i++) {
            step(1);
        }
        release(RIGHT);
        step(10);
        assertEquals(923, mapX());
        press(RIGHT);
        step(3);
        release(RIGHT);
        // Pressing right takes him past 923, and 14 ticks of left then stop him at 928. A left
        // jump and an UP from the hang take him out onto the ground at 272.
        assertTrue(mapX() > 923);
        press(LEFT);
        step(14);
        release(LEFT);
        assertEquals(928, mapX());
        press(LEFT);
        tap(UP);
        step(6);
        release(LEFT);
        tap(UP);
        step(6);
        assertEquals(0, world.hero.state);
        assertEquals(272, world.hero.y + 32);
    }

    // A forward jump from the left of the pit under the hook.
    private static void catchTheHook() {
        putHero(23, 17);
        tap(RIGHT);
        press(UP_RIGHT);
        // Up to 30 ticks are allowed for the hook hold (state 38); the assertion below reports a
        // miss.
        for (int i = 0; i < 30 && world.hero.state != 38; i++) {
            step(1);
        }
        release(UP_RIGHT);
        assertEquals(38, world.hero.state);
    }

    @Test
    public void aHeroWhoLetGoOfTheHookIsNotTakenAgainBeforeHeHasLanded() {
        catchTheHook();
        // The hero lets go only once the swing's frame is back at 0. While he falls, each tick
        // must show state 6 with grabbed still true. He lands one tick after the loop, with his
        // feet at 304 (row 19).
        for (int i = 0; i < 30 && world.hero.frame != 0; i++) {
            step(1);
        }
        tap(DOWN);
        for (int i = 0; i < 20 && world.hero.state != 0; i++) {
            assertEquals(6, world.hero.state);
            assertTrue(GameWorld.grabbed);
            step(1);
        }
        step(1);
        assertEquals(0, world.hero.state);
        assertEquals(304, world.hero.y + 32);
    }

    @Test
    public void theSwingIsClearOfWallsAndEveryWayOffTheHookLandsAlive() {
        // For each of the four keys and each release moment from 0 to 23 ticks into the swing, 96
        // runs in all, his box must stay clear of walls on every tick of the swing. He must never
        // return to state 38 after leaving it and must end standing with full life.
        int[] keys = {DOWN, LEFT, RIGHT, UP};
        for (int k = 0; k < keys.length; k++) {
            for (int wait = 0; wait < 24; wait++) {
                catchTheHook();
                for (int i = 0; i < wait; i++) {
                    step(1);
                    assertTrue(world.isClear(world.hero.x, world.hero.y, world.hero.width, world.hero.height));
                }
                press(keys[k]);
                for (int i = 0; i < 30 && world.hero.state != 0; i++) {
                    step(1);
                    // Keys other than UP are released after one tick; UP stays held until he
                    // stands and is released after the loop.
                    if (keys[k] != UP) {
                        release(keys[k]);
                    }
                    assertTrue(world.hero.state != 38);
                }
                release(UP);
                assertEquals(0, world.hero.state);
                assertEquals(100, world.life);
            }
        }
        assertFalse(printed(), printed().contains("err in"));
    }

    @Test
    public void shootingStanceNeedsItsKeyAndFireShoots() {
        // STANCE enters state 31, and FIRE there makes shot element 1 with dy 0. After 20 ticks,
        // DOWN followed by FIRE gives a shot with nonzero dy. A second STANCE tap returns to state
        // 0, where FIRE gives state 34 or 35.
        step(2);
        tap(STANCE);
        assertEquals(31, world.hero.state);
        tap(FIRE);
        step(3);
        assertEquals(0, element(1).dy);
        step(20);
        tap(DOWN);
        tap(FIRE);
        assertTrue(element(1).dy != 0);
        tap(STANCE);
        assertEquals(0, world.hero.state);
        tap(FIRE);
        assertTrue(world.hero.state == 34 || world.hero.state == 35);
    }
}
