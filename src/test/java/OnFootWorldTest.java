/*
 * Exercises enemies on the on-foot levels 1 and 4. Each enemy letter of those levels runs for 60
 * ticks without any printed "err in" text. Shots, a stomp and repeated blows kill and score 100, a
 * rock falls again from above the screen, and touching an enemy costs 5 life once. Enemies come
 * from spawnEnemy with a letter, a column and a row, and gameMode chooses the level.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Levels 1 and 4: enemies, kills, hurt, map elements, death and the level end. */
public class OnFootWorldTest extends GameTestSupport {

    private static final int UP = Canvas.KEY_NUM2, RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5,
            STANCE = Canvas.KEY_NUM0;

    @Test
    public void levelsOneAndFourRunEachOfTheirEnemiesWithoutAnError() {
        String[] levels = {"abcmnqo", "tuvw"};
        for (int level = 0; level < 2; level++) {
            // level * 3 + 1 maps index 0 to mode 1 and index 1 to mode 4; the letter strings
            // follow the same order.
            GameWorld.gameMode = level * 3 + 1;
            for (int i = 0; i < levels[level].length(); i++) {
                putHero(2, 17);
                Enemy enemy = spawnEnemy(levels[level].charAt(i), 10, 16);
                assertNotNull(enemy);
                world.life = 100;
                step(60);
            }
        }
        assertFalse(printed(), printed().contains("err in"));
    }

    @Test
    public void aHeroShotKillsAnEnemyScoresAndEndsOnItsFirstContact() {
        putHero(2, 17);
        tap(STANCE);
        // In the stance, one shot at the 'q' four columns away must mark it dying within 10 ticks,
        // add 100 to the score and leave no element 1.
        Enemy enemy = spawnEnemy('q', 6, 16);
        tap(FIRE);
        for (int i = 0; i < 10 && !enemy.dying; i++) {
            step(1);
        }
        assertTrue(enemy.dying);
        assertEquals(100, world.score);
        assertNull(element(1));
    }

    @Test
    public void aFallingEnemyThatMeetsAHeroShotIsHitAndTheShotEnds() {
        putHero(2, 17);
        Enemy bug = spawnEnemy('b', 10, 3);
        // The shot is built by hand 8 pixels below the bug's bottom edge. One step must then mark
        // the bug dying and the shot done, score 100 and remove the shot from sprites.
        SpriteElement shot = new SpriteElement(bug.x, bug.y + bug.height + 8, 4, 4, 0, 0, false, 1, 0, 0, world);
        world.addSprite(shot);
        step(1);
        assertTrue(bug.dying);
        assertTrue(shot.done);
        assertEquals(100, world.score);
        assertFalse(world.sprites.contains(shot));
    }

    @Test
    public void aRockThatBreaksUpOnTheHeroFallsAgainFromAboveTheScreen() {
        putHero(10, 17);
        Enemy rock = spawnEnemy('b', 10, 3);
        int falls = 0;
        for (int i = 0; i < 200 && falls < 3; i++) {
            world.life = 100;
            int y = rock.y;
            step(1);
            // A fall is counted when the rock started the tick above the screen (y below 0) and
            // moved down. Life is refilled each tick so the hero lasts through three falls within
            // 200 ticks.
            falls += y < 0 && rock.y > y ? 1 : 0;
        }
        assertEquals(3, falls);
    }

    @Test
    public void aStompFromAFallKillsTheTurretAndScores() {
        GameWorld.gameMode = 4;
        putHero(9, 17);
        Enemy turret = spawnEnemy('t', 12, 16);
        press(UP);
        // Four ticks of held UP start a jump, then the turret is moved under the hero so that the
        // next 6 ticks bring him down on it.
        step(4);
        release(UP);
        turret.x = world.hero.x;
        step(6);
        assertTrue(turret.dying || turret.dead);
        assertEquals(100, world.score);
    }

    @Test
    public void punchesAndKicksKillTheAtlanteanOnItsThirdHit() {
        GameWorld.gameMode = 4;
        putHero(2, 17);
        Enemy atlantean = spawnEnemy('w', 4, 16);
        for (int i = 0; i < 200 && !atlantean.dying; i++) {
            world.life = 100;
            // Each tick resets the Atlantean 12 pixels in front of the hero with state and timer
            // 0, and FIRE is pressed only while the hero stands. Blows follow one another until
            // the third hit kills.
            atlantean.x = world.hero.x + 12;
            atlantean.state = 0;
            atlantean.timer = 0;
            if (world.hero.state == 0) {
                press(FIRE);
            }
            step(1);
            release(FIRE);
        }
        assertTrue(atlantean.dying);
        assertEquals(3, atlantean.hitCount);
    }

    @Test
    public void touchingAnEnemyOpensTheDamageWindowWhichCostsFiveLifeOnce() {
        putHero(2, 17);
        spawnEnemy('q', 6, 16);
        // Contact with the 'q' must set drainingEnergy within 30 ticks, and 15 more ticks must
        // leave life at exactly 95.
        for (int i = 0; i < 30 && !world.hero.drainingEnergy; i++) {
            step(1);
        }
        assertTrue(world.hero.drainingEnergy);
        step(15);
        assertEquals(95, world.life);
    }
}
