/*
 * Drives the shared game world tick by tick through the level map's elements and checks what each
 * does to the hero: the slider and lift, phase-timed axes, damaging hazards, a refiring spawner,
 * the rising strip, the fall-height limit, death with restart, and the level end. Each test places
 * the hero with putHero before acting and advances time only through step, so the results depend
 * on that placement and on the exact number of ticks taken. Keys reach the game through press,
 * release and tap.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Levels 1 and 4: the map elements, the fall damage limit, death and the level end. */
public class MapElementsTest extends GameTestSupport {

    private static final int RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5;

    @Test
    public void heroStandsOnTheSliderAndRidesTheLiftUpOntoTheBlock() {
        // From column 60 the hero must be standing and carried sideways within 8 ticks. From
        // column 81 the lift must lift him until walking right ends with his feet at 192 (row 12
        // times 16) and map x past column 83.
        putHero(60, 17);
        int x = world.hero.x;
        step(8);
        assertEquals(0, world.hero.state);
        assertTrue(GameWorld.onPlatform);
        assertTrue(world.hero.x != x);
        putHero(81, 17);
        // The loop ends as soon as the feet are at 200 or higher on screen, so the lift's travel
        // time need not be exact. The cap of 120 ticks stops a lift that never rises from hanging
        // the test.
        for (int i = 0; i < 120 && world.hero.y + 32 > 200; i++) {
            step(1);
        }
        assertTrue(GameWorld.onPlatform);
        press(RIGHT);
        step(12);
        release(RIGHT);
        step(4);
        assertEquals(192, world.hero.y + 32);
        assertTrue(world.scrollX + world.hero.x >= 83 * 16);
    }

    @Test
    public void hangingAxesKillOnlyInTheirPartOfThePhaseCycle() {
        // The axes are elements 6, 7 and 8. Their deadly windows are inclusive tick ranges within
        // t = 0..35, each starting 6 ticks after the previous axe's window (7, 13, 19).
        int[] cols = {72, 75, 78};
        int[][] deadly = {{7, 23}, {13, 29}, {19, 35}};
        for (int a = 0; a < 3; a++) {
            putHero(cols[a], 17);
            for (int t = 0; t < 36; t++) {
                // Life is refilled before every tick so that one kill cannot hide the result of
                // the next tick. The hero is put 4 pixels inside the axe's x.
                world.life = 100;
                world.hero.x = element(6 + a).posX + 4;
                // phaseTimer is set one below t because the single step is expected to advance it
                // before the axe is checked. For example, t = 7 stores 6, and axe 6 must then
                // kill.
                world.phaseTimer = t - 1;
                step(1);
                // Life must be exactly 0 inside the window and not 0 outside it. For axe 7, ticks
                // 13 to 29 kill and ticks 12 and 30 do not.
                assertEquals("axe " + (6 + a) + " at " + t, t >= deadly[a][0] && t <= deadly[a][1], world.life == 0);
            }
        }
    }

    @Test
    public void swingAxeDrillsSentrySpikeAndWalkerHurtTheHero() {
        int[] cols = {66, 92, 95, 98, 100, 102};
        for (int i = 0; i < cols.length; i++) {
            putHero(cols[i], 17);
            for (int t = 0; t < 40 && world.life == 100; t++) {
                // Each tick pins the hero to the hazard column's screen x: column 92 is map x
                // 1472, less scrollX. Each column gets up to 40 ticks, and the loop ends at the
                // first loss of life.
                world.hero.x = cols[i] * 16 - world.scrollX;
                world.hero.drainingEnergy = false;
                step(1);
            }
            assertTrue("at column " + cols[i], world.life < 100);
        }
    }

    @Test
    public void aSpawnerFiresAgainWhenItsElementExpires() {
        putHero(100, 17);
        step(1);
        SpriteElement first = element(30);
        assertNotNull(first);
        // Up to 30 ticks are allowed for the first element to finish. One more step must then put
        // a different object in slot 30, so the spawner makes a new element rather than reusing
        // the old one.
        for (int i = 0; i < 30 && !first.done; i++) {
            step(1);
        }
        assertTrue(first.done);
        step(1);
        assertNotNull(element(30));
        assertNotSame(first, element(30));
    }

    @Test
    public void theRisingStripStopsAtTheItemAndEnemy13Falls() {
        putHero(109, 17);
        Enemy fallen = null;
        // The strip must touch the item within 60 ticks, and riseStopped is checked one tick
        // later. The loop below keeps the last opponent of type 13, and the test relies on one
        // being present.
        for (int i = 0; i < 60 && !world.itemTouched; i++) {
            step(1);
        }
        assertTrue(world.itemTouched);
        step(1);
        assertTrue(world.riseStopped);
        for (int i = 0; i < world.opponents.length; i++) {
            if (world.opponents[i] != null && world.opponents[i].type == 13) {
                fallen = world.opponents[i];
            }
        }
        int y = fallen.y;
        step(3);
        assertTrue(fallen.y > y);
        // After three ticks the enemy must have moved down, and gameState must not have become 9.
        assertFalse(world.gameState == 9);
    }

    @Test
    public void aFallOfTenTicksIsSurvivedAndALongerOneKills() {
        // From row 12, after 12 ticks he stands with his feet at 272 (row 17) and full life.
        // Starting one row higher, at row 11, 14 ticks leave life at or below 0 and state 5.
        putHero(5, 12);
        step(12);
        assertEquals(0, world.hero.state);
        assertEquals(272, world.hero.y + 32);
        assertEquals(100, world.life);
        putHero(5, 11);
        step(14);
        assertTrue(world.life <= 0);
        assertEquals(5, world.hero.state);
    }

    @Test
    public void deathAsksForTheDieSoundEndsTheGameAndFireStartsTheLevelAgain() throws Exception {
        putHero(2, 17);
        // Zero life is enough for the hero to die on the next tick. The loop then waits up to 40
        // ticks for gameState 9, by which time sound 3 must have been asked for. gameOver must
        // still be false 31 ticks later and true on the 32nd.
        world.life = 0;
        step(1);
        assertEquals(5, world.hero.state);
        assertTrue(world.hero.dead);
        for (int i = 0; i < 40 && world.gameState != 9; i++) {
            step(1);
        }
        assertTrue(soundsAsked().contains(new Integer(3)));
        step(31);
        assertFalse(world.gameOver);
        step(1);
        assertTrue(world.gameOver);
        // A FIRE tap on the game-over screen restarts with life 100, state 0 and game mode 1.
        tap(FIRE);
        assertFalse(world.gameOver);
        assertEquals(100, world.life);
        assertEquals(0, world.hero.state);
        assertEquals(1, GameWorld.gameMode);
    }

    @Test
    public void theEndOfTheMapCompletesTheLevel() throws Exception {
        // Life is refilled on every tick so that hazards near the end cannot stop the run. Mode 1
        // must become 2 and sound 1 must be asked for. The same check is then made for mode 4
        // becoming 5, with putHero called again after the mode is set.
        putHero(114, 17);
        press(RIGHT);
        for (int i = 0; i < 40 && GameWorld.gameMode == 1; i++) {
            world.life = 100;
            step(1);
        }
        assertEquals(2, GameWorld.gameMode);
        assertTrue(soundsAsked().contains(new Integer(1)));
        putHero(85, 17);
        GameWorld.gameMode = 4;
        putHero(86, 17);
        press(RIGHT);
        for (int i = 0; i < 40 && GameWorld.gameMode == 4; i++) {
            world.life = 100;
            step(1);
        }
        assertEquals(5, GameWorld.gameMode);
    }
}
