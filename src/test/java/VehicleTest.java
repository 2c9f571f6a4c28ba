/*
 * Covers the driving levels 2, 3 and 5, where the hero is a craft in state 28: steering limits,
 * speed and scrolling, stopping on rock, gun and bomb, each level's enemies, the bosses, the crash
 * when life runs out, and the end of the map. drive loads a level and runs one tick, so tests can
 * switch levels partway through. ticksUntilGameState9 measures how long the crash takes. Loops
 * refill life so that collisions cannot end a run early.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Levels 2, 3 and 5: driving, firing, their enemies, the crash and the level end. */
public class VehicleTest extends GameTestSupport {

    private static final int UP = Canvas.KEY_NUM2, RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5,
            BOMB = Canvas.KEY_NUM9;

    private static void drive(int level) {
        // The load runs while holding the world's monitor, so it cannot interleave with other code
        // synchronizing on the same world object.
        synchronized (world) {
            world.loadLevel(level);
        }
        step(1);
        assertEquals(28, world.hero.state);
    }

    /**
     * Stops at 100 ticks, so a gameState that never reaches 9 makes the exact-count assertions
     * fail instead of looping forever.
     */
    private static int ticksUntilGameState9() {
        int ticks = 0;
        while (world.gameState != 9 && ticks < 100) {
            step(1);
            ticks++;
        }
        return ticks;
    }

    @Test
    public void upKeepsToTheBandInLevelsTwoAndThreeButNotInLevelFive() {
        // On level 2, 20 ticks of UP leave y at 218 and no higher. On level 5 the same input
        // climbs above 218.
        drive(2);
        press(UP);
        step(20);
        assertEquals(218, world.hero.y);
        release(UP);
        drive(5);
        press(UP);
        step(20);
        assertTrue(world.hero.y < 218);
    }

    @Test
    public void rightAcceleratesToEightAndTheWorldScrollsByTheSpeed() {
        drive(2);
        press(RIGHT);
        step(8);
        // After 8 ticks of RIGHT the speed is 8, and 3 ticks at speed 8 scroll 24 pixels. The
        // hero's screen x stays equal to world.x.
        assertEquals(8, world.hero.speed);
        assertTrue(GameWorld.accelerating);
        int scroll = world.scrollX;
        step(3);
        assertEquals(scroll + 24, world.scrollX);
        assertEquals(world.x, world.hero.x);
    }

    @Test
    public void runningIntoRockStopsTheCraftWhichPicksUpAgainOnlyOnLevelThree() {
        // Level 3 is run first, then level 2. After the stop, the highest speed seen in 8 ticks
        // must be 4 on level 3 and 0 on level 2.
        int[] levels = {3, 2};
        for (int i = 0; i < 2; i++) {
            drive(levels[i]);
            press(RIGHT);
            for (int t = 0; t < 200 && !GameWorld.carStopped; t++) {
                world.life = 100;
                step(1);
            }
            release(RIGHT);
            step(1);
            assertTrue(GameWorld.carStopped);
            assertEquals(0, world.hero.speed);
            int speed = 0;
            for (int t = 0; t < 8; t++) {
                world.life = 100;
                step(1);
                speed = Math.max(speed, world.hero.speed);
            }
            assertEquals(levels[i] == 3 ? 4 : 0, speed);
        }
    }

    @Test
    public void fireShootsTheGunAndLevelFivesBombKeyDropsABomb() {
        drive(2);
        tap(FIRE);
        // Level 2's shot is element 1 with dx 30. On level 5, FIRE creates element 38, and BOMB
        // creates element 37 moving down.
        assertEquals(30, element(1).dx);
        drive(5);
        tap(FIRE);
        assertNotNull(element(38));
        press(BOMB);
        step(1);
        assertTrue(element(37).dy > 0);
    }

    @Test
    public void aShotKillsAFishAndScores() {
        drive(2);
        Enemy fish = spawnEnemy('f', 8, 16);
        tap(FIRE);
        for (int i = 0; i < 6 && !fish.dying; i++) {
            step(1);
        }
        assertTrue(fish.dying);
        assertEquals(100, world.score);
    }

    @Test
    public void levelsTwoThreeAndFiveRunEachOfTheirEnemiesWithoutAnError() {
        // Each letter string lines up with the level at the same index in levels.
        String[] enemies = {"dfghij", "k", "eprsxy"};
        int[] levels = {2, 3, 5};
        for (int l = 0; l < 3; l++) {
            for (int i = 0; i < enemies[l].length(); i++) {
                drive(levels[l]);
                assertNotNull(spawnEnemy(enemies[l].charAt(i), 10, 15));
                for (int t = 0; t < 60; t++) {
                    world.life = 100;
                    step(1);
                }
            }
        }
        assertFalse(printed(), printed().contains("err in"));
    }

    @Test
    public void anEnemyReachingTheBottomEdgeGoes() {
        drive(3);
        Enemy fish = spawnEnemy('g', 10, 15);
        // A fish moved to y equal to screenHeight must be gone from opponents after one tick.
        fish.y = GameWorld.screenHeight;
        step(1);
        assertFalse(java.util.Arrays.asList(world.opponents).contains(fish));
    }

    @Test
    public void theMonsterWakesAndBreathesItsBall() {
        drive(3);
        spawnEnemy('k', 12, 15);
        // The 'k' must set monsterAwake within 11 ticks, and its element 44 must appear within 60
        // more.
        step(11);
        assertTrue(GameWorld.monsterAwake);
        for (int i = 0; i < 60 && element(44) == null; i++) {
            world.life = 100;
            step(1);
        }
        assertNotNull(element(44));
    }

    @Test
    public void theBigFishDyingEndsLevelTwo() throws Exception {
        drive(2);
        Enemy boss = spawnEnemy('j', 12, 15);
        // Spawning the 'j' sets bossActive. Forcing dying clears it on the next tick, and the tick
        // after moves the mode to 3 and asks for sound 1.
        assertTrue(GameWorld.bossActive);
        boss.dying = true;
        step(1);
        assertFalse(GameWorld.bossActive);
        step(1);
        assertEquals(3, GameWorld.gameMode);
        assertTrue(soundsAsked().contains(new Integer(1)));
    }

    @Test
    public void theTowerBlocksUntilShotDownAndItsBombEndsLevelFive() {
        drive(5);
        Enemy tower = spawnEnemy('x', 10, 17);
        press(RIGHT);
        step(30);
        release(RIGHT);
        // After 30 ticks of RIGHT the plane's right edge must stay at or left of the tower. FIRE
        // taps go on until the tower is dead, which must leave element 42.
        assertTrue(world.hero.x + world.hero.width <= tower.x);
        for (int i = 0; i < 100 && !tower.dead; i++) {
            world.life = 100;
            tap(FIRE);
        }
        assertTrue(tower.dead);
        SpriteElement bomb = element(42);
        assertNotNull(bomb);
        step(20);
        // After 20 ticks the bomb's bottom must be on screen. Moving the hero onto it must finish
        // level 5 into mode 6 within 40 ticks.
        assertTrue(bomb.posY + bomb.height <= GameWorld.screenHeight);
        world.hero.x = bomb.posX;
        world.hero.y = bomb.posY;
        for (int i = 0; i < 40 && GameWorld.gameMode == 5; i++) {
            world.life = 100;
            step(1);
        }
        assertEquals(6, GameWorld.gameMode);
    }

    @Test
    public void aNewEnemyLeavesTheOthersFacingTheirOwnWay() {
        drive(5);
        // The plane climbs out of their sight, so both keep to their patrols.
        press(UP);
        step(60);
        release(UP);
        // The first 'e' gets up to 60 ticks to start moving right. A second one is then spawned
        // further right; on the next tick the first must still move right and the second left.
        Enemy first = spawnEnemy('e', 10, 17);
        int x = first.x;
        for (int i = 0; i < 60 && first.x <= x; i++) {
            x = first.x;
            step(1);
        }
        Enemy second = spawnEnemy('e', 13, 17);
        x = first.x;
        int secondX = second.x;
        step(1);
        assertTrue(first.x > x);
        assertTrue(second.x < secondX);
    }

    @Test
    public void theBossOnLevelFiveWalksOnlyWhileTheHeroIsFarToItsLeft() {
        drive(5);
        Enemy boss = spawnEnemy('y', 12, 17);
        int x = boss.x;
        step(10);
        // After 10 ticks the boss at column 12 has moved left but stays more than 56 pixels (96 -
        // 40) to the right of the hero.
        assertTrue(boss.x < x);
        assertTrue(boss.x - world.hero.x > 96 - 40);
    }

    @Test
    public void lifeRunningOutCrashesTheCraftForItsModesLengthThenTheGameIsOver() {
        drive(2);
        world.life = 0;
        // On level 2 the crash takes 15 ticks to reach gameState 9 and leaves state 37. On level 5
        // it takes 24, and 32 more ticks bring gameOver. A FIRE tap then restarts mode 5 with life
        // 100.
        assertEquals(15, ticksUntilGameState9());
        assertEquals(37, world.hero.state);
        drive(5);
        world.life = 0;
        assertEquals(24, ticksUntilGameState9());
        step(32);
        assertTrue(world.gameOver);
        tap(FIRE);
        assertEquals(5, GameWorld.gameMode);
        assertEquals(100, world.life);
    }

    @Test
    public void theEndOfTheMapCompletesAVehicleLevelTheWidePlaneToo() throws Exception {
        int[] levels = {2, 5};
        for (int l = 0; l < 2; l++) {
            drive(levels[l]);
            // scrollX is set to the map width in pixels (tiles[0].length times 16) minus the
            // screen width, which is the last screen. Held RIGHT must raise the mode by one within
            // 60 ticks on both levels.
            world.scrollX = world.tiles[0].length * 16 - GameWorld.screenWidth;
            press(RIGHT);
            for (int i = 0; i < 60 && GameWorld.gameMode == levels[l]; i++) {
                world.life = 100;
                step(1);
            }
            release(RIGHT);
            assertEquals(levels[l] + 1, GameWorld.gameMode);
        }
        assertTrue(soundsAsked().contains(new Integer(1)));
    }
}
