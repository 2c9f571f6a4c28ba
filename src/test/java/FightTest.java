/*
 * Plays the level-6 boss fight frame by frame. fight() reloads the level and takes the boss from
 * opponents at Hero.opponentIndex. Each test then sets hero and boss fields directly, steps
 * frames, and checks attacks, boss strikes, push-back, damage, the boss's choice of attack, and
 * both endings.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Level 6: the fight with the boss and the end of the game. */
public class FightTest extends GameTestSupport {

    /**
     * GameCanvas.keyBits maps keypad 6 to key bit 4 (right) and keypad 5 to bit 256 (fire).
     */
    private static final int RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5;
    private static Enemy boss;

    /**
     * The reload holds the world's lock, like step() and paint(). One step then runs spawn(),
     * which creates the boss.
     */
    private static void fight() {
        synchronized (world) {
            world.loadLevel(6);
        }
        step(1);
        boss = world.opponents[Hero.opponentIndex];
        assertEquals(24, boss.type);
    }

    @Test
    public void fireStartsAPunchOrKickOnAboutSixOfTenPressesAndTheHeroWalksThreePixels() {
        fight();
        int x = world.hero.x;
        press(RIGHT);
        step(5);
        // readKeys() reports the key as pressed on the first frame and as held on the next four.
        // Twelve pixels matches three pixels on each held frame.
        assertEquals(x + 12, world.hero.x);
        release(RIGHT);
        int attacks = 0;
        // The state is reset to 0 before each press so every trial starts idle. Bounds of 40 to 80
        // out of 100 accept a rate near six in ten.
        for (int i = 0; i < 100; i++) {
            world.hero.state = 0;
            press(FIRE);
            step(1);
            release(FIRE);
            attacks += world.hero.state == 34 || world.hero.state == 35 ? 1 : 0;
            world.hero.state = 0;
            step(1);
        }
        assertTrue("attacks " + attacks, attacks > 40 && attacks < 80);
    }

    @Test
    public void theBossStrikesOnFrameSixForTenLifeWithAHitEffect() {
        fight();
        world.hero.x = boss.x - 20;
        boss.setState((byte) 1);
        // The loop stops at the first lost life, with a limit of 10 frames. The hero is put back
        // 20 pixels left of the boss before each frame.
        for (int i = 0; i < 10 && world.life == 100; i++) {
            world.hero.x = boss.x - 20;
            step(1);
        }
        assertEquals(90, world.life);
        assertEquals(6, boss.frame);
        assertNotNull(element(33));
    }

    @Test
    public void aHeroWhoComesCloseWhileNotIdleIsPushedBack() {
        fight();
        boss.setState((byte) 0);
        world.hero.x = boss.x + 5;
        world.hero.state = 1;
        step(1);
        assertEquals(0, world.hero.state);
        assertEquals(boss.x + world.hero.width - 2 - 8, world.hero.x);
    }

    @Test
    public void aPunchFacingTheBossKnocksItBack() {
        fight();
        boss.setState((byte) 4);
        int x = boss.x;
        world.hero.x = boss.x - 30;
        world.hero.state = 34;
        world.hero.frame = 0;
        world.hero.frameTick = 1;
        step(1);
        // The boss is set to state 4 before the punch; the test expects it to end 2 pixels to the
        // right, with an element of type 24 live.
        assertEquals(x + 2, boss.x);
        assertNotNull(element(24));
    }

    @Test
    public void setStateFourCostsOneHealthNeverBelowZeroAndZeroStartsTheDeath() {
        fight();
        boss.health = 1;
        boss.setState((byte) 4);
        assertEquals(0, boss.health);
        assertEquals(5, boss.state);
        // A second setState(4) at health 0 must neither go below zero nor leave state 5.
        boss.setState((byte) 4);
        assertEquals(0, boss.health);
        assertEquals(5, boss.state);
    }

    @Test
    public void chooseAttackPicksOnlyStrikesWhileLifeIsBetweenFiftyAndNinety() {
        fight();
        boolean[] chosen = new boolean[7];
        boolean[] chosenAtFull = new boolean[7];
        for (int i = 0; i < 300; i++) {
            // The first 150 rounds run at life 70 and the rest at 100. The state reached after six
            // frames marks a 7-slot array, so every state chosen must be below 7.
            world.life = i < 150 ? 70 : 100;
            boss.setState((byte) 0);
            for (int t = 0; t < 6; t++) {
                world.hero.state = 0;
                world.hero.x = boss.x + 5;
                step(1);
            }
            (i < 150 ? chosen : chosenAtFull)[boss.state] = true;
        }
        assertTrue(chosen[1] && chosen[2]);
        assertFalse(chosen[6] || chosen[3]);
        assertTrue(chosenAtFull[6]);
    }

    @Test
    public void theBossDiesAsksForTheDieSoundAndTheWinnerStartsANewGameWithFire() throws Exception {
        fight();
        world.score = 500;
        boss.health = 1;
        boss.setState((byte) 4);
        for (int i = 0; i < 100 && world.gameState != 10; i++) {
            // Life is refilled each frame so the hero cannot die before gameState reaches 10.
            world.life = 100;
            step(1);
        }
        assertEquals(10, world.gameState);
        assertTrue(soundsAsked().contains(new Integer(3)));
        step(3);
        assertEquals(6, GameWorld.gameMode);
        // tick() skips play while gameState is 10 in mode 6. The fire press makes it zero the
        // score and call loadLevel(1).
        tap(FIRE);
        assertEquals(1, GameWorld.gameMode);
        assertEquals(0, world.score);
        assertEquals(100, world.life);
    }

    @Test
    public void theHerosDeathNextToTheBossEndsTheGameAndFireStartsTheFightAgain() {
        fight();
        boss.setState((byte) 0);
        world.hero.x = boss.x + 5;
        // At life 0, tick() marks the hero dead with state 5, because mode 6 is not a vehicle
        // level. A fire press after game over reloads the same mode.
        world.life = 0;
        for (int i = 0; i < 100 && !world.gameOver; i++) {
            step(1);
        }
        assertTrue(world.gameOver);
        assertEquals(5, world.hero.state);
        tap(FIRE);
        assertEquals(6, GameWorld.gameMode);
        assertEquals(100, world.life);
        assertNotNull(world.opponents[0]);
    }
}
