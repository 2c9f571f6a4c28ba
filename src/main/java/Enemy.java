/*
 * Simulates and draws one enemy of a side-scrolling game. Each call to render() first runs
 * update(g), which picks a behavior by type (patrolling, shooting, flying, falling, blocking or a
 * boss state machine) and then draws the frame chosen by animBase and frame from the shared images
 * table. Behaviors read and change the GameWorld given to the constructor: the hero's position and
 * drainingEnergy flag, world.life, world.score, the map tiles and the sprite list that receives
 * shots and effects. An enemy ends by setting dead, and nothing in this class removes it from
 * anywhere. loadImages() must run after GameWorld.gameMode is set and before any render, because
 * every draw indexes the static images array.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Most int fields are pixel coordinates or sizes in MIDP Graphics space, where y grows downward.
 * Type 1 respawns at col * 16 - world.scrollX, so x is measured in the scrolled view rather than
 * in map space.
 */
public final class Enemy {
    /**
     * Gives access to the hero, life, score, tiles, sprite list and scroll state. Every update
     * path dereferences it, so it has to be set before the first render.
     */
    private GameWorld world;
    /**
     * Top-left corner of the enemy's box as passed to GameWorld.intersects. The drawn frame is
     * placed relative to this point through the frameOffsetLeft/Right tables.
     */
    public int x;
    public int y;
    /**
     * Size of the collision box, also used to scale the range checks. Type 12 grows height by 2 on
     * each tick that it rises.
     */
    public int width;
    public int height;
    /**
     * Horizontal offset of this enemy's center from the hero's center, recomputed by most
     * behaviors each tick; positive means the enemy is right of the hero. Example: x 100 and width
     * 40 against hero x 50 and width 20 gives 120 - 60 = 60. Type 9 measures against a point 80 px
     * right of the hero's center, and type 10 uses its own right edge.
     */
    public int relX;
    /**
     * Difference y - hero.y of the two top edges. It is positive when this enemy's top is lower on
     * screen than the hero's.
     */
    public int relY;
    /**
     * Each enemy's own facing, set by its constructor and its updates; it is also used in the
     * render offsets.
     */
    public byte direction;
    /**
     * Selects the behavior branch in update. A value without a case there only gets the mirror,
     * frameIndex and off-view steps that follow the switch.
     */
    public byte type;
    /**
     * dying is the request set by a hit or a contact; each type then plays its own exit (an effect
     * sprite, a falling arc or a death state). dead is the final flag, set at the end of that exit
     * or by the off-view check.
     */
    public boolean dead;
    public boolean dying;
    /**
     * Ping-pong flag for frame animations that run up and then back down. Whether true means
     * counting up or down differs per type, so read it together with the branch that uses it.
     */
    public boolean reversing;
    /**
     * Signed pixels walked, in steps of 2 * direction. Patrol branches walk only while its
     * absolute value stays below 32 (below 4 for type 23). Types 1 and 13 overwrite it with their
     * center x.
     */
    private int patrolOffset;
    /**
     * Pause counter at a patrol end. It steps 1..6 and then wraps to 0, and the direction flips
     * only on the wrap, so one turn takes seven steps.
     */
    private int turnCount;
    /**
     * Last GameWorld.randomInt(0, 100) draw, kept for the comparison that follows it.
     */
    private int roll;
    /**
     * Hits needed to kill. setState(4) counts it down for type 24, while type 22 leaves it
     * unchanged and compares hitCount against it.
     */
    public byte health = 1;
    public byte hitCount;
    /**
     * Sub-state of the current behavior. setState gives codes 0 to 6 a fixed image slot and start
     * frame, but several types also assign state directly with meanings of their own.
     */
    public byte state = 0;
    /**
     * Slot of the static images array that render draws from. It must name a slot that loadImages
     * filled for the current game mode.
     */
    private byte imageIndex;
    /**
     * Sprite transform passed to drawRegion, recomputed after the type switch on every update.
     */
    private byte mirror;
    /**
     * Frame number relative to GameWorld.animStart[animBase]. The absolute frameIndex is derived
     * from it once per update.
     */
    public byte frame;
    /**
     * Step counter of type 10's burst sequence.
     */
    public byte animStep;
    /**
     * Per-type tick counter used to slow down animation or fire rates. setState zeroes it.
     */
    public byte timer;
    /**
     * Absolute frame number into GameWorld.frameRects (four entries per frame) and
     * frameOffsetLeft/Right (two entries per frame). Hit tests inside update read the value left
     * by the previous tick, because it is recomputed after the type switch; type 22 refreshes it
     * early where it needs the current frame.
     */
    private byte frameIndex;
    /**
     * Velocity in pixels per tick, written by moveTowards or directly by the behaviors. Each
     * caller adds it to x and y itself.
     */
    public byte speedX;
    public byte speedY;
    /**
     * Index into GameWorld.animStart that gives the first frame of this enemy's animation set.
     */
    public byte animBase;
    /**
     * Secondary counter whose role differs by type: pause length, wake delay or attack cadence.
     * setState zeroes it.
     */
    private byte subTimer;
    /**
     * Map cell this enemy came from and the tile character it stood for. When the off-view check
     * ends the enemy, mapChar is written back to world.tiles[row][col].
     */
    public int col;
    public int row;
    public char mapChar;
    public static boolean heroHit;
    /**
     * Shared by all enemies. While it is true, type 3 drops at 14 px per tick instead of rising at
     * 2.
     */
    public static boolean enraged;
    /**
     * Shared image table filled by loadImages. render indexes it with imageIndex, and types 12 and
     * 23 read slots 0 and 6 directly.
     */
    public static Image[] images;
    /**
     * Distances from the last moveTowards call, kept as public fields.
     */
    public int absDx;
    public int absDy;

    /**
     * Narrows direction, type, imageIndex, animBase and health to bytes, so values outside
     * -128..127 wrap. state starts at 0 and every counter at zero, and no image is loaded here.
     */
    public Enemy(int x, int y, int width, int height, int direction, int health, int type, int imageIndex, int animBase,
            GameWorld world, int col, int row, char mapChar) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.direction = (byte) direction;
        this.type = (byte) type;
        this.imageIndex = (byte) imageIndex;
        this.animBase = (byte) animBase;
        this.health = (byte) health;
        this.col = col;
        this.row = row;
        this.mapChar = mapChar;
    }

    /**
     * Call this after GameWorld.gameMode is set. It replaces the whole array, so images from the
     * previous level are dropped. Level 3 also matches the level 2/3 block and then adds slot 3.
     * An exception is only printed, and the slots after the failing load stay null.
     */
    public static void loadImages() {
        try {
            // Slots filled per mode: 1 fills 0 and 4; 2 fills 1, 2 and 7; 3 fills 1, 2, 3 and 7; 4
            // fills 5, 6 and 7; 5 fills 1, 4, 5 and 6; 6 fills 1, 2 and 6. All other slots stay
            // null for that mode.
            images = new Image[10];
            if (GameWorld.gameMode == 1) {
                images[0] = Image.createImage("/OT.png");
                images[4] = Image.createImage("/bug.png");
            }
            if (GameWorld.gameMode == 6) {
                images[1] = Image.createImage("/tiberius_1.png");
                images[2] = Image.createImage("/tiberius_2.png");
                images[6] = Image.createImage("/effects_L6.png");
            }
            if (GameWorld.gameMode == 5) {
                images[4] = Image.createImage("/enemyPlaneCrash.png");
                images[5] = Image.createImage("/commando.png");
                images[6] = Image.createImage("/parachute.png");
                images[1] = Image.createImage("/tiberius_1.png");
            }
            if (GameWorld.gameMode == 4) {
                images[5] = Image.createImage("/atlantean_2.png");
                // These printed markers between the mode 4 loads show how far the loading got
                // before an exception.
                System.out.println("in 1");
                images[6] = Image.createImage("/bees.png");
                System.out.println("in 2");
                images[7] = Image.createImage("/atlantean_1.png");
                System.out.println("in 3");
            }
            if (GameWorld.gameMode == 2 || GameWorld.gameMode == 3) {
                images[1] = Image.createImage("/bigfish.png");
                images[2] = Image.createImage("/smallfish.png");
                images[7] = Image.createImage("/jillyfish.png");
            }
            if (GameWorld.gameMode == 3) {
                images[3] = Image.createImage("/monster.png");
            }
        } catch (Exception exception) {
            System.out.println("Error in Enemy Image Creation :" + exception.toString());
        }
    }

    /**
     * Picks the next state for the type 24 fighter while the hero is idle, using relX and relY
     * recomputed here. Each comparison draws a new random number, so the branches are not
     * complements of each other and some ticks leave state unchanged. Every change goes through
     * setState, which also resets timer and subTimer.
     */
    private void chooseAttack() {
        try {
            relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
            relY = y - world.hero.y;

            // Close range means a vertical gap under half this enemy's height and a horizontal gap
            // under the hero's width plus a fifth of ours. For example, width 40 and hero width 20
            // give |relX| < 28.
            if (Math.abs(relY) < height >> 1 && Math.abs(relX) < world.hero.width + width / 5) {
                // While world.life is between 51 and 89, close range leads to attack states 1 and
                // 2. At any other life value the step-back state 6 comes first, with attacks only
                // on a second draw.
                if (world.life < 90 && world.life > 50) {
                    if (GameWorld.randomInt(0, 100) < 50) {
                        setState((byte) 1);

                    } else if (GameWorld.randomInt(0, 100) > 50) {
                        setState((byte) 2);

                    }
                } else if (GameWorld.randomInt(0, 100) < 70) {
                    setState((byte) 6);

                } else if (GameWorld.randomInt(0, 100) > 70) {
                    setState((byte) GameWorld.randomInt(1, 2));

                }
            } else {

                // Away from the hero, a new choice is made only while the patrol is within range
                // and no turn is in progress; otherwise the state stays as it is.
                if (Math.abs(patrolOffset) < 32 && turnCount == 0) {

                    if (GameWorld.randomInt(0, 100) < 25) {

                        if (GameWorld.randomInt(0, 100) < 10) {
                            setState((byte) GameWorld.randomInt(1, 2));

                        } else if (GameWorld.randomInt(0, 100) > 15) {
                            setState((byte) 0);

                        }
                    } else if (GameWorld.randomInt(0, 100) > 25) {
                        setState((byte) GameWorld.randomInt(1, 2));

                    }

                }
            }

        } catch (Exception e) {
            // Failures are printed and the enemy keeps its current state.
            System.out.println("err in chooseAttack" + e);
        }
    }

    /**
     * Starts a state with its image slot and first frame and always zeroes subTimer and timer.
     * Codes 0, 3 and 6 start at frame 0 of slot 1, code 1 at frame 4 and code 2 at frame 8. Any
     * code without a case only resets the two timers and leaves state unchanged.
     */
    public final void setState(byte newState) {
        subTimer = 0;
        timer = 0;
        switch (newState) {
            case 0:
            case 3:
            case 6:
                state = newState;
                imageIndex = 1;
                frame = 0;
                return;

            case 1:
                state = newState;
                imageIndex = 1;
                frame = 4;
                return;

            case 2:
                state = newState;
                imageIndex = 1;
                frame = 8;
                return;

            // Hit: health drops by one but never below zero, and frame 18 of slot 2 is shown.
            // Reaching zero chains into state 5 in the same call, so health 1 goes 1 → 0 → state
            // 5, and a hit at health 0 also ends in state 5.
            case 4:
                if (health > 0) {
                    health--;
                } else {
                    health = 0;
                }
                state = newState;
                imageIndex = 2;
                frame = 18;
                if (health == 0) {
                    setState((byte) 5);
                }
                System.out.println("hitCounter " + health);
                return;

            // Death state at frame 12 of slot 2. Type 24 advances it up to 17 and then changes
            // world.gameState.
            case 5:
                state = newState;
                imageIndex = 2;
                frame = 12;
                return;
        }
    }

    /**
     * Runs one tick of the behavior chosen by type, then sets mirror and frameIndex for render. g
     * is passed so that types 10, 12 and 23 can draw extra parts before render draws the body. An
     * exception inside the switch is printed, and the tick still reaches the off-view check, which
     * sits outside the try.
     */
    private void update(Graphics g) {
        try {
            switch (type) {
                // Types 0 and 2 share this cycle: frame counts down from 4 to 0, waits, counts
                // back up to 4 and waits again. Trace from frame 4 with reversing false: frames 3,
                // 2, 1, 0, then subTimer runs 1..10 and resets to 0 (about ten ticks), then frames
                // 1..4 with the same pause at 4.
                case 0:
                    if (subTimer == 0) {
                        if (reversing) {
                            if (frame < 4) {
                                frame++;
                            } else {
                                frame = 4;
                            }
                            reversing = frame != 4;
                            subTimer = (byte) (!reversing ? 1 : 0);
                        } else {
                            if (frame > 0) {
                                frame--;
                            } else {
                                frame = 0;
                            }
                            reversing = frame == 0;
                            subTimer = (byte) (!reversing ? 0 : 1);
                        }
                    } else if (subTimer < 10) {
                        subTimer = (byte) (subTimer + 1);
                    } else {
                        subTimer = 0;
                    }
                    // Contact is tested only on frames 0 and 1 and only while the hero is not
                    // already draining. The test result is written to drainingEnergy without
                    // touching world.life. The box is the frame rectangle from frameRects, moved
                    // by the frameOffset table for the facing side.
                    if (frame < 2 && !world.hero.drainingEnergy) {
                        world.hero.drainingEnergy = GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3]);
                    }
                    break;

                // Type 1 drops 12 px per tick. When it is shot or touches the hero, it advances
                // through frames 1 to 3 and then respawns above the screen at its map column.
                case 1:
                    if (dying) {
                        if (timer == 0) {
                            frame++;
                            if (frame > 3) {
                                frame = 0;
                                turnCount = 0;
                                dying = false;
                                // The respawn x follows the view: col 5 with scrollX 32 gives x
                                // 48. Setting y to -height puts the bottom edge exactly at the top
                                // of the screen.
                                x = (col * 16) - world.scrollX;
                                y = -height;
                            }
                        }
                    } else {
                        // Here patrolOffset holds the center x, and turnCount is kept at 0.
                        y += 12;
                        patrolOffset = x + (width >> 1);
                        turnCount = 0;
                        // A hero shot ends the fall before map collision, so the scoring tick does
                        // not call collideWithMap.
                        if (checkHit()) {
                            dying = true;
                            world.score += 100;
                            break;
                        }
                        world.collideWithMap(this);
                        // Touching the hero costs 2 life and also starts the respawn sequence.
                        if (!world.hero.drainingEnergy && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3])) {
                            world.hero.drainingEnergy = true;
                            world.life -= 2;
                            dying = true;
                        }
                    }
                    break;

                case 2:
                    if (subTimer == 0) {
                        if (reversing) {
                            if (frame < 4) {
                                frame++;
                            } else {
                                frame = 4;
                            }
                            reversing = frame != 4;
                            subTimer = (byte) (!reversing ? 1 : 0);
                        } else {
                            if (frame > 0) {
                                frame--;
                            } else {
                                frame = 0;
                            }
                            reversing = frame == 0;
                            subTimer = (byte) (!reversing ? 0 : 1);
                        }
                    } else if (subTimer < 10) {
                        subTimer = (byte) (subTimer + 1);
                    } else {
                        subTimer = 0;
                    }
                    if (frame < 2 && !world.hero.drainingEnergy) {
                        world.hero.drainingEnergy = GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3]);
                    }
                    break;

                // Type 3 rises 2 px per tick, or drops 14 px per tick once enraged is set or the
                // hero is dead. Its contact box is a fixed 5x16 at x, y, tested against a hero box
                // 2 px taller. The first contact costs 15 life and sets dead, which also blocks
                // repeat damage.
                case 3:
                    if (enraged || world.hero.dead) {
                        speedY = 14;

                    } else {
                        speedY = -2;

                    }
                    y += speedY;
                    frame = 11;
                    if (!dead && GameWorld.intersects(x, y, 5, 16, world.hero.x, world.hero.y, world.hero.width, world.hero.height + 2)) {
                        world.life -= 15;
                        dead = true;
                    }
                    break;

                // Type 4 patrols, and when the hero is in front at close range it turns to face
                // the hero and fires.
                case 4:
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    if (dying) {
                        world.addSprite(new SpriteElement(x, y, 0, 0, 0, 0, false, 17, 0, 0, world));
                        dead = true;
                        break;
                    } else if (Math.abs(relY) < height >> 1 && Math.abs(relX) < world.hero.width + (width * 3) / 2) {
                        // relX <= 0 means the hero's center is at or right of ours, so direction 1
                        // faces right.
                        direction = (byte) (relX <= 0 ? 1 : -1);
                        timer++;
                        // Every ninth tick the frame toggles between 0 and 1, and a kind 20 shot
                        // leaves on frame 1, so one shot per 18 ticks. It starts 60 px in when
                        // facing right or 8 px in when facing left and moves 20 px per tick. Its
                        // vertical speed is -((16 * GameWorld.sin(0)) >> 9), because * binds
                        // tighter than >>.
                        if (timer > 8) {
                            timer = 0;
                            frame = (byte) (frame != 0 ? 0 : 1);
                            if (frame == 1) {
                                world.addSprite(new SpriteElement(x + (direction <= 0 ? 8 : 60), y + 30, 4, 4, 20 * direction, -(16 * GameWorld.sin(0) >> 9), false, 20, 0, 0, world));
                            }
                            if (subTimer != 0) {
                                subTimer++;
                            }
                            if (subTimer > 10) {
                                subTimer = 0;
                                frame = 0;
                            }
                        }
                    } else if (Math.abs(patrolOffset) < 32 && turnCount == 0) {
                        patrolOffset += 2 * direction;
                        x += 2 * direction;
                        if (reversing) {
                            if (frame > 0) {
                                frame--;
                            } else {
                                frame = 0;
                            }
                            frame = frame >= 0 && frame <= 0 ? (byte) 0 : frame;
                            if (frame <= 0) {
                                reversing = false;
                            }
                        } else {
                            if (frame < 0) {
                                frame++;
                            } else {
                                frame = 0;
                            }
                            frame = frame >= 0 && frame <= 0 ? (byte) 0 : frame;
                            if (frame >= 0) {
                                reversing = true;
                            }
                        }
                    } else {
                        timer++;
                        if (timer > 2) {
                            timer = 0;
                            frame = 0;
                            turnCount = turnCount <= 5 ? turnCount + 1 : 0;
                            if (turnCount == 0) {
                                direction *= -1;
                                patrolOffset += 4 * direction;
                                x += 4 * direction;
                            }
                        } else {
                            // A tick that does not advance the turn leaves the switch here and
                            // skips the contact test.
                            break;
                        }
                    }
                    // Contact costs 10 life, once until drainingEnergy is cleared elsewhere.
                    if (!world.hero.drainingEnergy && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3])) {
                        frame = 0;
                        world.hero.drainingEnergy = true;
                        world.life -= 10;
                    }
                    break;

                // Type 15 is a ranged shooter with a wider reach than type 4: |relY| under four of
                // its heights and |relX| under twice the hero's width plus twice its own.
                case 15:
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    if (dying) {
                        world.addSprite(new SpriteElement(x, y, 0, 0, 0, 0, false, 39, 0, 0, world));
                        dead = true;
                        break;

                    } else if (Math.abs(relY) < height * 4 && Math.abs(relX) < (world.hero.width * 2) + (width * 2)) {
                        direction = (byte) (relX <= 0 ? 1 : -1);
                        // While the hero is in range, timer advances once here and once more in
                        // the waiting branch, so a shot fires every sixth tick (2, 4, 6, 8, 10,
                        // then 11 exceeds 10).
                        timer++;
                        if (timer > 10) {
                            timer = 0;
                            // The aim depends on where the hero is. Level with us and farther than
                            // the hero's width plus ours gives a 30 degree shot on frame 5. Far
                            // above or below and within our width horizontally gives 90 degrees on
                            // frame 9. Anything else gives 60 degrees on frame 7. Velocity is ((16
                            // * cos(a)) >> 9) * direction across and -((16 * sin(a)) >> 9)
                            // vertically, so a positive sine moves the shot up the screen.
                            if (Math.abs(relY) < height && Math.abs(relX) > world.hero.width + width) {
                                frame = 5;
                                world.addSprite(new SpriteElement(x + (direction <= 0 ? 5 : 0), y, 4, 4, (16 * GameWorld.cos(30) >> 9) * direction, -(16 * GameWorld.sin(30) >> 9), false, 36, 0, 0, world));
                            } else if (Math.abs(relY) > height && Math.abs(relX) < width) {
                                frame = 9;
                                world.addSprite(new SpriteElement(x + (direction <= 0 ? (world.hero.width >> 1) : 0), y, 4, 4, (16 * GameWorld.cos(90) >> 9) * direction, -(16 * GameWorld.sin(90) >> 9), false, 36, 0, 0, world));
                            } else {
                                frame = 7;
                                world.addSprite(new SpriteElement(x + (direction <= 0 ? 5 : 0), y, 4, 4, (16 * GameWorld.cos(60) >> 9) * direction, -(16 * GameWorld.sin(60) >> 9), false, 36, 0, 0, world));
                            }

                            if (subTimer != 0) {
                                subTimer++;
                            }
                            if (subTimer > 10) {
                                subTimer = 0;
                                frame = 0;
                            }
                        } else {
                            // Between shots, aiming frames 6, 10 and 8 match the three firing
                            // cases.
                            timer++;
                            if (Math.abs(relY) < height && Math.abs(relX) > world.hero.width + width) {
                                frame = 6;
                            } else if (Math.abs(relY) > height && Math.abs(relX) < width) {
                                frame = 10;
                            } else {
                                frame = 8;
                            }
                        }
                    } else if (Math.abs(patrolOffset) < 32) {
                        patrolOffset += 2 * direction;
                        x += 2 * direction;

                        if (reversing) {
                            if (frame > 0) {
                                frame--;
                            } else {
                                frame = 0;
                            }
                            frame = frame >= 4 && frame <= 0 ? (byte) 0 : frame;
                            if (frame <= 0) {
                                reversing = false;
                            }
                        } else {
                            if (frame < 4) {
                                frame++;
                            } else {
                                frame = 0;
                            }
                            frame = frame >= 4 && frame <= 0 ? (byte) 0 : frame;
                            if (frame >= 4) {
                                reversing = true;
                            }
                        }
                    } else {
                        timer++;
                        if (timer > 2) {
                            timer = 0;
                            frame = 0;
                            turnCount = turnCount <= 5 ? turnCount + 1 : 0;
                            if (turnCount == 0) {
                                direction *= -1;
                                patrolOffset += 4 * direction;
                                x += 4 * direction;
                            }
                        } else {
                            break;
                        }
                    }
                    // Printed on every tick that reaches this line.
                    System.out.println("commando dir " + direction);
                    break;

                // Types 5, 6 and 8 run the same drifting flyer. It always faces left, speedX is
                // reset to -2 each tick, and every 17th tick a random target is picked so that
                // moveTowards at speed 1 replaces speedX and speedY for that tick. speedY keeps
                // its last value between retargets, so the vertical drift persists.
                case 5:
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    direction = -1;
                    if (dying) {
                        dead = true;

                    } else {
                        speedX = -2;

                        if (timer > 15) {
                            // The target x is drawn between -GameWorld.screenHeight and the
                            // current x, and the target y over the screen height. The call is made
                            // only for the speeds it sets.
                            moveTowards(x, y, GameWorld.randomInt(-GameWorld.screenHeight, x), GameWorld.randomInt(0, GameWorld.screenHeight), 1);
                            timer = 0;
                        } else {
                            timer++;
                        }
                        x += speedX;
                        y += speedY;
                        if (subTimer > 8) {
                            subTimer = 0;
                        } else {
                            subTimer++;
                        }
                        // State 1 plays frames 1 and 2 and then returns to state 0, which holds
                        // frame 0.
                        switch (state) {
                            case 1:
                                frame++;
                                if (frame > 2) {
                                    state = 0;
                                    frame = 0;
                                    subTimer = 0;
                                }
                                break;

                            case 0:
                                frame = 0;
                                break;
                        }
                    }
                    break;

                // Same flyer as type 5.
                case 6:
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    direction = -1;
                    if (dying) {
                        dead = true;

                    } else {
                        speedX = -2;

                        if (timer > 15) {
                            moveTowards(x, y, GameWorld.randomInt(-GameWorld.screenHeight, x), GameWorld.randomInt(0, GameWorld.screenHeight), 1);
                            timer = 0;
                        } else {
                            timer++;
                        }
                        x += speedX;
                        y += speedY;
                        if (subTimer > 8) {
                            subTimer = 0;
                        } else {
                            subTimer++;
                        }
                        switch (state) {
                            case 1:
                                frame++;
                                if (frame > 2) {
                                    state = 0;
                                    frame = 0;
                                    subTimer = 0;
                                }
                                break;

                            case 0:
                                frame = 0;
                                break;
                        }
                    }
                    break;

                // Type 7 sweeps 4 px per tick horizontally and bounces off the screen edges. Near
                // the hero it only adjusts y, using the speedY that moveTowards sets at speed 2.
                case 7:
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    if (dying) {
                        dead = true;

                    } else {
                        timer++;
                        // Once timer has passed 1, the frame advances every tick and cycles 0..2.
                        if (timer > 1) {
                            frame++;
                        }
                        if (frame > 2) {
                            frame = 0;
                        }
                        x += 4 * direction;
                        // relX * -direction > 0 means the hero lies ahead in the travel direction:
                        // moving right with relX -30 gives 30. When the hero is ahead, it homes on
                        // the hero's center an eighth of the hero's height down. Once it has
                        // passed, and with relY under our height, it homes on a point a quarter of
                        // the hero's height above the hero's top.
                        if (Math.abs(relX) <= world.hero.width * 2) {
                            if (relX * (-direction) > 0) {
                                if (!moveTowards(x, y, world.hero.x + (world.hero.width >> 1), world.hero.y + (world.hero.height >> 3), 2)) {
                                    timer++;
                                    if (timer > 1) {
                                        frame++;
                                    }
                                    System.out.println("in 1");
                                    if (frame > 2) {
                                        frame = 0;
                                    }
                                    y += speedY;
                                }
                            } else if (relX * (-direction) < 0 && relY < height) {
                                if (!moveTowards(x, y, world.hero.x + (world.hero.width >> 1), world.hero.y - (world.hero.height >> 2), 2)) {
                                    y += speedY;
                                    System.out.println("in 2");
                                }
                            }
                        }
                        // The flip happens only while moving outward past an edge, so a tick spent
                        // beyond the edge does not flip the direction back.
                        if (x < 0 && direction < 0 || (x + width) > GameWorld.screenWidth && direction > 0) {
                            direction *= -1;
                            System.out.println("in 3");
                        }
                    }
                    break;

                // Type 9 closes in on the hero and fires, and dying also clears
                // GameWorld.bossActive. Its horizontal reference is 80 px right of the hero's
                // center, so an enemy center of 200 and a hero center of 100 give relX 20.
                case 9:
                    if (dying) {
                        world.addSprite(new SpriteElement(x, y, 0, 0, 0, 0, false, 17, 0, 0, world));
                        dead = true;
                        GameWorld.bossActive = false;
                        break;
                    }
                    relX = x + (width >> 1) - (world.hero.x + (world.hero.width >> 1) + 80);
                    relY = y - world.hero.y;
                    timer++;
                    if (timer > 5) {
                        frame++;
                    }
                    if (frame > 2) {
                        frame = 0;
                    }
                    // Nothing more happens while |relX| exceeds twice the hero's width.
                    if (Math.abs(relX) > world.hero.width * 2) {
                        break;
                    }
                    // Hero ahead: home from a point 20 px below our top toward the hero's center;
                    // hero.height >> 8 is 0 for any height under 256. While not yet arrived, timer
                    // gets a second step, and past 12 the frame advances, a kind 20 shot fires if
                    // that makes frame 1, and timer restarts.
                    if (relX * (-direction) > 0) {
                        if (!moveTowards(x, y + 20, world.hero.x + (world.hero.width >> 1), world.hero.y + (world.hero.height >> 8), 2)) {
                            timer++;
                            if (timer > 12) {
                                frame++;
                                if (frame == 1) {
                                    world.addSprite(new SpriteElement(x + (direction <= 0 ? 8 : 60), y + 30, 4, 4, 20 * direction, -(16 * GameWorld.sin(0) >> 9), false, 20, 0, 0, world));
                                }
                                timer = 0;
                            }
                            if (frame > 2) {
                                frame = 0;
                            }
                            y += speedY;
                        }
                        // Frame-box contact here costs 5 life.
                        if (!world.hero.drainingEnergy && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3])) {
                            frame = 0;
                            world.hero.drainingEnergy = true;
                            world.life -= 5;
                        }
                        break;
                    }
                    // Hero behind and relY under our height: home on the hero's top edge and apply
                    // only speedY.
                    if (relX * (-direction) < 0 && relY < height) {
                        if (!moveTowards(x, y, world.hero.x + (world.hero.width >> 1), world.hero.y - (world.hero.height >> 8), 2)) {
                            y += speedY;
                        }
                    }
                    break;

                // Type 10 waits, then chases the hero and periodically fires a burst drawn
                // straight onto g. Its reference point is its own right edge: relX = x + width -
                // hero.x.
                case 10:
                    if (dying) {
                        dead = true;
                        System.out.println("in hiddennnnnnnnnnnnnnn monter");
                        break;
                    }
                    direction = -1;
                    relX = x + width - world.hero.x;
                    relY = y - world.hero.y;
                    // Before waking, subTimer is advanced here and again below, so it grows by 2
                    // per tick, and GameWorld.monsterAwake turns on in the sixth tick when
                    // subTimer reaches 11. The flag is static, so it is shared by every type 10
                    // enemy, and nothing here clears it.
                    if (!GameWorld.monsterAwake) {
                        subTimer++;
                        if (subTimer > 10) {
                            GameWorld.monsterAwake = true;
                        }
                    }
                    if (GameWorld.monsterAwake) {
                        // The chase targets a point one hero height above the hero's top. Speed
                        // drops from 3 to 2 within 48 px horizontally.
                        if (Math.abs(relX) > 48) {
                            moveTowards(x, y, world.hero.x, world.hero.y - world.hero.height, 3);

                        } else {
                            moveTowards(x, y, world.hero.x, world.hero.y - world.hero.height, 2);

                        }
                        x += speedX;
                        y += speedY;
                    }
                    frame++;
                    if (frame > 4) {
                        frame = 0;
                    }
                    // A burst starts each time subTimer reaches exactly 40, about every 41 ticks
                    // once awake.
                    if (subTimer == 40) {
                        subTimer = 0;
                        state = 1;

                    } else {
                        subTimer++;
                    }
                    if (state == 1) {
                        // animStep is bumped before the switch, so a burst draws steps 1 to 4 from
                        // effectSheet, and step 4 also fires a kind 44 shot moving 25 px per tick.
                        // The fifth tick resets animStep and state to 0.
                        animStep++;
                        switch (animStep) {
                            case 0:
                                g.drawRegion(GameWorld.effectSheet, 2, 149, 10, 37, 0, (x + width) - 5, y + 5, 0);
                                break;

                            case 1:
                                g.drawRegion(GameWorld.effectSheet, 12, 149, 10, 37, 0, (x + width) - 5, y + 8, 0);
                                break;

                            case 2:
                                g.drawRegion(GameWorld.effectSheet, 22, 149, 11, 37, 0, (x + width) - 5, y + 8, 0);
                                break;

                            case 3:
                                g.drawRegion(GameWorld.effectSheet, 33, 149, 13, 37, 0, (x + width) - 5, y + 8, 0);
                                break;

                            case 4:
                                g.drawRegion(GameWorld.effectSheet, 47, 149, 13, 37, 0, (x + width) - 5, y + 8, 0);
                                world.addSprite(new SpriteElement(x + (direction <= 0 ? width : width - 15), y + 24, 4, 4, 25, -(16 * GameWorld.sin(0) >> 9), false, 44, 0, 0, world));
                                break;

                            default:
                                animStep = 0;
                                state = 0;
                                break;
                        }
                    }

                    // Contact uses a hero box twice as wide and sets world.life straight to 0.
                    if (!world.hero.drainingEnergy && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width << 1, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3])) {
                        frame = 0;
                        world.hero.drainingEnergy = true;
                        world.life = 0;
                        break;
                    }
                    break;

                case 12:
                    // Draws the strip rows from the current top down to the bottom of the screen
                    int lineY = y;
                    // lineY moves down 1 px only when timer passes 5, so each position is drawn
                    // seven times before the next. The loop ends once lineY passes screenHeight,
                    // leaving timer at whatever phase it reached.
                    while (lineY < GameWorld.screenHeight + 1) {
                        g.drawRegion(images[0], 0, 16, 120, 8, 0, 0, lineY, 0);
                        g.drawRegion(images[0], 0, 16, 120, 8, 0, 120, lineY, 0);
                        if (timer > 5) {
                            lineY++;
                            timer = 0;
                        } else {
                            timer++;
                        }
                    }
                    // The frame advances only when the loop left timer at 0.
                    if (timer == 0) {
                        frame++;
                        if (frame > 2) {
                            frame = 0;
                        }
                    }
                    // Rising keeps the bottom edge fixed: y 200 with height 40 becomes y 198 with
                    // height 42, so the bottom stays at 240.
                    if (!world.riseStopped) {
                        y -= 2;
                        height += 2;
                    }
                    // Reaching the 16x16 item at world.itemX/itemY sets world.itemTouched, which
                    // makes type 13 start falling.
                    if (GameWorld.intersects(world.itemX, world.itemY, 16, 16, x, y, width, height)) {
                        world.itemTouched = true;
                    }
                    // Only the upper half of the hero is tested. Touching it switches
                    // world.gameState to 9 with a 32-tick transition.
                    if (GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height / 2, x, y, width, height)) {
                        world.gameState = 9;
                        world.transitionTick = 0;
                        world.transitionLength = 32;
                    }
                    break;

                // Type 13 flickers between frames 0 and 1 until world.itemTouched is set, then
                // falls 12 px per tick on frame 2. A shot scores 100, and touching the hero sets
                // drainingEnergy without taking life; both start the exit.
                case 13:
                    if (dying) {
                        // Exit: while timer is 0 the frame advances up to 4, then
                        // world.itemTouched is cleared and dead is set.
                        if (timer == 0) {
                            frame++;
                            if (frame > 4) {
                                frame = 4;
                                world.itemTouched = false;
                                dead = true;
                            }
                        }
                    } else {
                        frame = frame == 0 ? (byte) (frame + 1) : 0;
                        if (world.itemTouched) {
                            y += 12;
                            patrolOffset = x + (width >> 1);
                            frame = 2;
                        }
                        if (checkHit()) {
                            dying = true;
                            world.score += 100;
                            break;
                        }
                        world.collideWithMap(this);
                        if (!world.hero.drainingEnergy && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3])) {
                            world.hero.drainingEnergy = true;
                            dying = true;
                        }
                    }
                    break;

                // Type 20 flips direction every tick and then runs type 21's code, so its art
                // alternates mirroring each tick.
                case 20:
                    direction = (byte) -direction;
                case 21:
                    relX = x + (width >> 1) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    if (dying) {
                        // Dying spawns a kind 5 effect at its position and sets dead.
                        world.addSprite(new SpriteElement(x, y, 0, 0, 0, 0, false, 5, 0, 0, world));
                        dead = true;

                    } else {
                        // Contact is tested with a plain distance check rather than frame
                        // rectangles. It costs 1 life, once until drainingEnergy is cleared.
                        if (!world.hero.drainingEnergy && Math.abs(relY) < height && Math.abs(relX) < world.hero.width) {
                            world.life -= 1;
                            world.hero.drainingEnergy = true;
                        }
                        // frame cycles 0..19.
                        if (++frame >= 20) {
                            frame = 0;

                        }
                    }
                    break;

                // Type 22 is a melee fighter with states 0 idle, 1 and 2 walking, 3 strike, 4 shot
                // and 5 dying. It turns toward the hero whenever the two are within 32 px
                // vertically.
                case 22:
                    relX = x + (width >> 1) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    if (Math.abs(relY) <= 32) {
                        direction = (byte) (relX <= 0 ? 1 : -1);
                    }
                    if (dying && state != 5) {
                        state = 5;
                        imageIndex = 5;
                        frame = 7;
                    }
                    // It is solid: if the hero overlaps a box that starts 10 px above our top, the
                    // hero is moved to our left (x - hero.width / 2) or to our right edge,
                    // depending on which side of our center the hero is on.
                    if (GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y - 10, width, height)) {
                        if (relX > 0) {
                            world.hero.x = x - (world.hero.width >> 1);
                        } else {
                            world.hero.x = x + width;
                        }
                    }
                    // It takes a hit only from hero state 34 on frames 1 or 4, or state 35 on
                    // frame 3, when the hero's facing differs from ours and the boxes overlap.
                    // Each hit moves it 2 px against its facing and spawns kinds 24 and 41. With
                    // health 3, the third hit sets dying and skips the state switch for this tick.
                    if (!dying && world.hero.facing != direction && (world.hero.state == 34 && (world.hero.frame == 1 || world.hero.frame == 4) || world.hero.state == 35 && world.hero.frame == 3) && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height, x, y, GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3])) {
                        hitCount++;
                        x -= 2 * direction;
                        // frameIndex is refreshed here so that the effect is centered on the
                        // current frame's width.
                        frameIndex = (byte) (GameWorld.animStart[animBase] + frame);
                        world.addSprite(new SpriteElement(x + (GameWorld.frameRects[frameIndex * 4 + 2] >> 1), y - 14, 0, 0, 0, 0, false, 24, 0, 0, world));
                        world.addSprite(new SpriteElement(world.hero.x + relX, y - 14, 0, 0, 0, 0, false, 41, 0, 0, world));
                        if (hitCount >= health) {
                            dying = true;
                            break;
                        }
                    }
                    switch (state) {
                        case 0:
                            imageIndex = 7;
                            frame = 11;
                            // Idle outside reach, where reach is 32 px vertically and twice the
                            // hero's width plus ours horizontally (e.g. 2 * 20 + 30 = 70). Every
                            // 11th tick, a roll under 30 starts walk state 1 (slot 7, frames
                            // 16..19) and any other roll starts walk state 2 (slot 5, frames
                            // 1..6), facing the hero.
                            if (Math.abs(relY) >= 32 || Math.abs(relX) >= (world.hero.width << 1) + width) {
                                if (timer > 10) {
                                    timer = 0;
                                    roll = GameWorld.randomInt(0, 100);
                                    if (roll < 30) {
                                        frame = 16;
                                        state = 1;

                                    } else {
                                        frame = 1;
                                        imageIndex = 5;
                                        state = 2;

                                    }
                                    direction = (byte) (relX <= 0 ? 1 : -1);
                                    // This 2 px nudge moves patrolOffset toward the hero. Walking
                                    // stops once |patrolOffset| reaches 32, and nothing in type 22
                                    // resets it, so it bounds how far the enemy drifts from its
                                    // start.
                                    patrolOffset += 2 * direction;
                                    break;
                                }
                                frame = 11;
                                timer++;
                                break;
                            }
                            // Within reach, every 11th tick a roll under 30 starts strike state 3
                            // at frame 11; any other roll starts shot state 4 at frame 20.
                            if (timer > 10) {
                                timer = 0;
                                roll = GameWorld.randomInt(0, 100);
                                if (roll < 30) {
                                    frame = 11;
                                    state = 3;
                                    break;
                                }
                                frame = 20;
                                state = 4;
                            } else {
                                frame = 11;
                                timer++;
                            }
                            break;

                        // Walk: it steps 2 px unless the hero's doubled box overlaps ours, which
                        // drops it back to idle. frame ping-pongs between 16 and 19.
                        case 1:
                            imageIndex = 7;
                            if (Math.abs(patrolOffset) < 32) {
                                if (!GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width << 1, world.hero.height, x, y, width, height)) {
                                    x += 2 * direction;
                                    patrolOffset += 2 * direction;
                                } else {
                                    state = 0;
                                    imageIndex = 7;
                                    frame = 11;
                                }
                                if (reversing) {
                                    if (frame > 16) {
                                        frame--;
                                    } else {
                                        frame = 16;
                                    }
                                    frame = frame <= 19 && frame > 16 ? frame : (byte) 16;
                                    if (frame <= 16) {
                                        reversing = false;
                                    }
                                    break;
                                }
                                if (frame < 19) {
                                    frame++;
                                } else {
                                    frame = 16;
                                }
                                frame = frame <= 19 && frame > 16 ? frame : (byte) 16;
                                if (frame >= 19) {
                                    reversing = true;
                                }
                                break;
                            }
                            state = 0;
                            frame = 11;
                            break;



                        // Same walk using slot 5 and frames 0..6.
                        case 2:
                            imageIndex = 5;
                            if (Math.abs(patrolOffset) < 32) {
                                if (!GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width << 1, world.hero.height, x, y, width, height)) {

                                    x += 2 * direction;
                                    patrolOffset += 2 * direction;
                                } else {
                                    imageIndex = 7;
                                    state = 0;
                                    frame = 11;
                                }
                                if (reversing) {
                                    if (frame > 0) {
                                        frame--;
                                    } else {
                                        frame = 0;
                                    }
                                    frame = frame <= 6 && frame > 0 ? frame : (byte) 0;
                                    if (frame <= 0) {
                                        reversing = false;
                                    }
                                    break;
                                }
                                if (frame < 6) {
                                    frame++;
                                } else {
                                    frame = 0;
                                }
                                frame = frame <= 6 && frame > 0 ? frame : (byte) 0;
                                if (frame >= 6) {
                                    reversing = true;
                                }
                                break;
                            }
                            state = 0;
                            imageIndex = 7;
                            frame = 11;
                            break;



                        // Strike: the frame advances every second tick from 11 to 15, then the
                        // enemy goes idle. An overlap of our full box at the frame offset sets
                        // drainingEnergy and spawns a kind 35 effect at the hero's side, and no
                        // life is taken here.
                        case 3:
                            imageIndex = 7;
                            if (timer > 0) {
                                timer = 0;
                                if (frame < 15) {
                                    frame++;

                                } else {
                                    frame = 11;
                                    state = 0;

                                }
                            } else {
                                ++timer;
                            }
                            frameIndex = (byte) (GameWorld.animStart[animBase] + frame);
                            if (!world.hero.drainingEnergy && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), width, height)) {
                                // Under the guard above, this toggle always sets drainingEnergy to
                                // true.
                                world.hero.drainingEnergy = !world.hero.drainingEnergy;
                                world.addSprite(new SpriteElement(world.hero.x + (direction != 1 ? world.hero.width : 0), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]) + 20, 0, 0, 0, 0, false, 35, 0, 0, world));
                                break;
                            }
                            break;



                        // Shot: the frame moves 20 → 21 → 22 every third tick. On reaching 21, a
                        // kind 34 shot leaves from x + 29 facing right or x + 13 facing left, and
                        // the step after 22 returns to idle.
                        case 4:
                            imageIndex = 7;
                            if (timer > 1) {
                                timer = 0;
                                if (frame < 22) {
                                    frame++;
                                    if (frame == 21) {
                                        world.addSprite(new SpriteElement(x + (direction <= 0 ? 13 : 29), y + 23, 4, 4, (16 * GameWorld.cos(0) >> 9) * direction, -(16 * GameWorld.sin(0) >> 9), false, 34, 0, 0, world));
                                    }
                                    break;
                                }
                                frame = 11;
                                state = 0;
                                break;
                            } else {
                                ++timer;
                                break;
                            }



                        // Death: the frame advances every sixth tick until it passes 10, then dead
                        // is set. Entering at frame 7, this takes four cycles, about 24 ticks.
                        case 5:
                            imageIndex = 5;
                            if (timer > 4) {
                                timer = 0;
                                if (frame < 10) {
                                    frame++;
                                    break;

                                }
                                dead = true;
                                break;

                            }
                            timer++;
                            break;
                    }
                    break;
                    // Type 14 patrols and lobs 45 degree kind 23 shots at a hero in front of it.
                    // It dies, scoring 100, when the hero is in state 6 or 7 and the hero's left
                    // half overlaps its frame box.
                    case 14:
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    if (dying) {
                        world.addSprite(new SpriteElement(x, y, 0, 0, 0, 0, false, 5, 0, 0, world));
                        dead = true;

                    } else {
                        if ((world.hero.state == 7 || world.hero.state == 6) && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width >> 1, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3])) {
                            dying = true;
                            world.score += 100;

                        } else {
                            // Range is |relY| under our height and |relX| under the hero's width
                            // plus twice ours. timer rises twice per waiting tick, so a shot goes
                            // out every 11th tick (2, 4, ..., 20, then 21).
                            if (Math.abs(relY) < height && Math.abs(relX) < world.hero.width + (width * 2)) {
                                direction = (byte) (relX <= 0 ? 1 : -1);
                                timer++;
                                if (timer > 20) {
                                    timer = 0;
                                    world.addSprite(new SpriteElement(x + (direction <= 0 ? 10 : 2), y - 1, 4, 4, (16 * GameWorld.cos(45) >> 9) * direction, -(16 * GameWorld.sin(45) >> 9), false, 23, 0, 0, world));
                                    frame = (byte) (frame != 0 ? 0 : 1);
                                    if (subTimer != 0) {
                                        subTimer++;
                                    }
                                    if (subTimer > 10) {
                                        subTimer = 0;
                                        frame = 0;

                                    }
                                } else {
                                    timer++;
                                }
                            } else if (Math.abs(patrolOffset) < 32 && turnCount == 0) {
                                patrolOffset += 2 * direction;
                                x += 2 * direction;

                                if (reversing) {
                                    if (frame > 0) {
                                        frame--;
                                    } else {
                                        frame = 0;
                                    }
                                    frame = frame >= 2 && frame <= 0 ? (byte) 0 : frame;
                                    if (frame <= 0) {
                                        reversing = false;
                                    }
                                } else {
                                    if (frame < 2) {
                                        frame++;
                                    } else {
                                        frame = 0;
                                    }
                                    frame = frame >= 2 && frame <= 0 ? (byte) 0 : frame;
                                    if (frame >= 2) {
                                        reversing = true;
                                    }
                                }
                            } else {
                                timer++;
                                if (timer > 2) {
                                    timer = 0;
                                    frame = 0;
                                    turnCount = turnCount <= 5 ? turnCount + 1 : 0;
                                    if (turnCount == 0) {
                                        direction *= -1;
                                        patrolOffset += 4 * direction;
                                        x += 4 * direction;

                                    }
                                }
                            }
                        }
                    }
                    break;

                // Type 8 repeats the type 5 flyer, but unlike types 5 and 6 it is subject to the
                // off-view check after the switch.
                case 8:
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    direction = -1;
                    if (dying) {
                        dead = true;

                    } else {
                        speedX = -2;

                        if (timer > 15) {
                            moveTowards(x, y, GameWorld.randomInt(-GameWorld.screenHeight, x), GameWorld.randomInt(0, GameWorld.screenHeight), 1);
                            timer = 0;
                        } else {
                            timer++;
                        }
                        x += speedX;
                        y += speedY;
                        if (subTimer > 8) {
                            subTimer = 0;
                        } else {
                            subTimer++;
                        }
                        switch (state) {
                            case 1:
                                frame++;
                                if (frame > 2) {
                                    state = 0;
                                    frame = 0;
                                    subTimer = 0;
                                }
                                break;

                            case 0:
                                frame = 0;
                                break;
                        }
                    }
                    break;

                // Type 18 flies like type 5 but retargets every 11th tick at speed 2, opens fire
                // every third tick, and falls away when dying.
                case 18:
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    direction = -1;
                    if (dying) {
                        // Dying arc: each tick speedX gains -2 and speedY gains +4, so (-2, 0)
                        // becomes (-4, 4), then (-6, 8), and x and y take the new speeds. Frames
                        // advance to 6 and hold there.
                        speedX += direction * 2;
                        speedY += 4;
                        x += speedX;
                        y += speedY;
                        roll = GameWorld.randomInt(0, 100);
                        // Frame 3 lasts a single tick of the fall, so there is one roll per fall.
                        // A roll under 10 spawns a kind 21 sprite and restores 20 life capped at
                        // 100: 75 becomes 95, and 85 becomes 100.
                        if (roll < 10 && frame == 3) {
                            world.addSprite(new SpriteElement(x, y, 0, 0, 0, 0, false, 21, 0, 0, world));
                            if (world.life < 80) {
                                world.life += 20;

                            } else {
                                world.life = 100;

                            }
                            System.out.println("canvas.life " + world.life);
                        }
                        if (frame < 6) {
                            frame++;

                        } else {
                            frame = 6;

                        }
                        break;
                    }
                    speedX = -2;
                    // Body contact within half the hero's height vertically and half our width
                    // horizontally costs 10 life, once until drainingEnergy is cleared.
                    if (!world.hero.drainingEnergy && !dead && Math.abs(relY) < world.hero.height >> 1 && Math.abs(relX) < width >> 1) {
                        world.hero.drainingEnergy = true;
                        world.life -= 10;
                    }
                    if (timer > 10) {
                        moveTowards(x, y, GameWorld.randomInt(-GameWorld.screenHeight, x), GameWorld.randomInt(0, GameWorld.screenHeight), 2);
                        timer = 0;
                    } else {
                        timer++;
                    }
                    x += speedX;
                    y += speedY;
                    // subTimer > 1 restarts state 1 every third tick.
                    if (subTimer > 1) {
                        subTimer = 0;
                        state = 1;

                    } else {
                        subTimer++;
                    }
                    switch (state) {
                        case 1:
                            frame++;
                            // On frame 1, with the hero within our height vertically and within
                            // the hero's width plus three of ours horizontally, a kind 20 shot
                            // goes out at 40 px per tick. With direction fixed at -1, it starts at
                            // x.
                            if (Math.abs(relY) < height && Math.abs(relX) < world.hero.width + (width * 3) && frame == 1) {
                                world.addSprite(new SpriteElement(x + (direction > 0 ? 70 : 0), y + 8, 4, 4, 40 * direction, -(16 * GameWorld.sin(0) >> 9), false, 20, 0, 0, world));
                            }
                            if (frame > 2) {
                                state = 0;
                                frame = 0;
                                subTimer = 0;
                            }
                            break;

                        case 0:
                            frame = 0;
                            break;
                    }
                    break;

                // Type 17 is the type 18 flyer without the falling death: dying spawns a kind 17
                // effect and sets dead. It enters state 1 every sixth tick and fires 20 px per
                // tick from 8 px left of x, but only when the hero is within half our height
                // vertically.
                case 17:
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    direction = -1;
                    if (dying) {
                        world.addSprite(new SpriteElement(x, y, 0, 0, 0, 0, false, 17, 0, 0, world));
                        dead = true;
                        break;

                    } else {
                        speedX = -2;

                        if (timer > 10) {
                            moveTowards(x, y, GameWorld.randomInt(-GameWorld.screenHeight, x), GameWorld.randomInt(0, GameWorld.screenHeight), 2);
                            timer = 0;
                        } else {
                            timer++;
                        }
                        x += speedX;
                        y += speedY;
                        if (subTimer > 4) {
                            subTimer = 0;
                            state = 1;

                        } else {
                            subTimer++;
                        }
                        switch (state) {
                            case 1:
                                frame++;
                                if (Math.abs(relY) < height >> 1 && Math.abs(relX) < world.hero.width + (width * 3) && frame == 1) {
                                    world.addSprite(new SpriteElement(x + (direction > 0 ? 70 : -8), y + 30, 4, 4, 20 * direction, -(16 * GameWorld.sin(0) >> 9), false, 20, 0, 0, world));
                                }
                                if (frame > 2) {
                                    state = 0;
                                    frame = 0;
                                    subTimer = 0;
                                }
                                break;

                            case 0:
                                frame = 0;
                                break;
                        }
                    }
                    // Frame-box contact costs 10 life.
                    if (!world.hero.drainingEnergy && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3])) {
                        frame = 0;
                        world.hero.drainingEnergy = true;
                        world.life -= 10;
                    }
                    break;

                // Type 19 is a stationary two-muzzle shooter, killed like type 14 by hero states 6
                // and 7. Dying writes tile 38 into the map cell directly below its own.
                case 19:
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    if (dying) {
                        world.addSprite(new SpriteElement(x, y, 0, 0, 0, 0, false, 39, 0, 0, world));
                        dead = true;
                        world.tiles[row + 1][col] = 38;

                    } else {
                        if ((world.hero.state == 7 || world.hero.state == 6) && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width >> 1, world.hero.height, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3])) {
                            dying = true;
                            world.score += 100;

                        } else {
                            // Range is within 128 px vertically and within the hero's width plus
                            // two of ours horizontally. timer rises twice per waiting tick, so a
                            // shot goes out every 11th tick.
                            if (Math.abs(relY) < 128 && Math.abs(relX) < world.hero.width + (width * 2)) {
                                direction = (byte) (relX <= 0 ? 1 : -1);
                                timer++;
                                if (timer > 20) {
                                    timer = 0;
                                    // With the hero far above or below and close horizontally, a
                                    // straight 90 degree shot leaves from x + 12 or x + 40.
                                    // Otherwise a 60 degree shot leaves from x + 7 or x + 37. A
                                    // randomInt(0, 1) result of 0 picks the first muzzle of each
                                    // pair.
                                    if (Math.abs(relY) > height && Math.abs(relX) < world.hero.width + (width / 2)) {
                                        frame = 1;
                                        if (GameWorld.randomInt(0, 1) == 0) {
                                            world.addSprite(new SpriteElement(x + 12, y + 5, 4, 4, (16 * GameWorld.cos(90) >> 9) * direction, -(16 * GameWorld.sin(90) >> 9), false, 36, 0, 0, world));
                                        } else {
                                            world.addSprite(new SpriteElement(x + 40, y + 5, 4, 4, (16 * GameWorld.cos(90) >> 9) * direction, -(16 * GameWorld.sin(90) >> 9), false, 36, 0, 0, world));
                                        }
                                    } else {
                                        frame = 0;
                                        if (GameWorld.randomInt(0, 1) == 0) {
                                            world.addSprite(new SpriteElement(x + 7, y + 5, 4, 4, (16 * GameWorld.cos(60) >> 9) * direction, -(16 * GameWorld.sin(60) >> 9), false, 36, 0, 0, world));
                                        } else {
                                            world.addSprite(new SpriteElement(x + 30 + 7, y + 5, 4, 4, (16 * GameWorld.cos(60) >> 9) * direction, -(16 * GameWorld.sin(60) >> 9), false, 36, 0, 0, world));
                                        }
                                    }
                                    if (subTimer != 0) {
                                        subTimer++;
                                    }
                                    if (subTimer > 10) {
                                        subTimer = 0;
                                        frame = 0;

                                    }
                                } else {
                                    timer++;
                                }
                            } else {
                                // Out of range, timer just cycles 0..3.
                                timer++;
                                if (timer > 2) {
                                    timer = 0;
                                }
                            }
                        }
                    }
                    break;
                // Type 16 runs 4 px per tick with frames 0..3 and bounces off the screen edges.
                // Contact shows frame 4 and sets drainingEnergy without taking life. In hero state
                // 30 only the lower half of the hero counts (height 32 tests y + 16 with height
                // 16); otherwise the box starts 1 px below hero.y at full height.
                case 16:
                    if (dying) {
                        // Dying holds frame 5 and sets dead once timer passes 1.
                        frame = 5;
                        timer++;
                        if (timer > 1) {
                            dead = true;

                        }
                    } else {
                        relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                        relY = y - world.hero.y;
                        if (frame < 3) {
                            frame++;
                        } else {
                            frame = 0;

                        }
                        x += 4 * direction;
                        if (!world.hero.drainingEnergy && GameWorld.intersects(world.hero.x, world.hero.y + (world.hero.state != 30 ? 1 : world.hero.height / 2), world.hero.width, world.hero.height / (world.hero.state != 30 ? 1 : 2), x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3])) {
                            frame = 4;
                            world.hero.drainingEnergy = true;

                        }
                        if (x < 0 && direction < 0 || (x + width) > GameWorld.screenWidth && direction > 0) {
                            direction *= -1;

                        }
                    }
                    break;

                // Type 23 is a barrier. Before the body is drawn, it draws a two-phase flicker
                // from images[6] at (x + 21, y + 125), switching phase every tick as timer toggles
                // between 0 and 1.
                case 23:
                    if (timer % 2 == 0) {
                        GameWorld.drawSprite(g, x + 21, y + 125, images[6], 37, 31, 5, 7);

                    } else {
                        GameWorld.drawSprite(g, x + 21, y + 125, images[6], 58, 59, 11, 14);

                    }
                    timer = (byte) (timer != 0 ? 0 : 1);
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    // Acts as a wall: an overlapping hero is pushed to its left and the hero's
                    // speed is reset to 0.
                    if (GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width << 1, world.hero.height, x, y, width, height)) {
                        world.hero.x = x - (world.hero.width << 1);
                        world.hero.speed = 0;
                    }

                    // Dying spawns kinds 39 and 42 at 80 and 160 px below its top and sets dead.
                    if (dying) {
                        world.addSprite(new SpriteElement(x, y + 80, 0, 0, 0, 0, false, 39, 0, 0, world));
                        world.addSprite(new SpriteElement(x, y + 160, 43, 46, 0, 0, false, 42, 0, 0, world));
                        dead = true;

                    } else {
                        // Otherwise it sways 1 px per tick while |patrolOffset| < 4. At the limit,
                        // turnCount counts every tick, so it flips after seven ticks and steps 1
                        // px back in.
                        if (Math.abs(patrolOffset) < 4) {
                            patrolOffset += 1 * direction;
                            x += 1 * direction;

                        } else {
                            frame = 0;
                            turnCount = turnCount <= 5 ? turnCount + 1 : 0;
                            if (turnCount == 0) {
                                direction *= -1;
                                patrolOffset += 1 * direction;
                                x += 1 * direction;

                            }
                            break;
                        }
                    }
                    break;
                // Type 24 is the fighter driven by setState and chooseAttack, with states 0
                // decide, 1 and 2 attacks, 3 walk, 4 hit, 5 death and 6 step back. It faces the
                // hero within 32 px vertically and blocks the hero over the full screen height.
                case 24:
                    relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                    relY = y - world.hero.y;
                    if (Math.abs(relY) <= 32) {
                        direction = (byte) (relX <= 0 ? 1 : -1);
                    }
                    // Blocking pushes a hero on our left to x - hero.width - width / 2 and a hero
                    // on our right to x + hero.width - 2.
                    if (GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width, world.hero.height, x, y, width, GameWorld.screenHeight)) {
                        if (world.hero.x < x) {
                            world.hero.x = x - world.hero.width - (width >> 1);
                        } else {
                            world.hero.x = x + world.hero.width - 2;
                        }
                    }
                    // The hero's attack frames (the same combinations as type 22, with a box 2.5
                    // hero widths wide) only knock it back 2 px and spawn a kind 24 effect. Within
                    // this class, health changes only through setState(4).
                    if (world.hero.facing != direction && (world.hero.state == 34 && (world.hero.frame == 1 || world.hero.frame == 4) || world.hero.state == 35 && world.hero.frame == 3) && GameWorld.intersects(world.hero.x, world.hero.y, 5 * (world.hero.width >> 1), world.hero.height, x, y, width, height)) {
                        x -= 2 * direction;
                        world.addSprite(new SpriteElement(x, y - 4, 0, 0, 0, 0, false, 24, 0, 0, world));
                    }

                    // timer rises every tick; subTimer does too, except while world.gameState is
                    // 18.
                    timer++;
                    if (world.gameState != 18) {
                        subTimer++;
                    }
                    switch (state) {
                        // Attack 1 starts at frame 4 (from setState) and advances one frame per
                        // tick. On frame 6, with the doubled hero box overlapping our doubled box,
                        // it costs 10 life and spawns kind 33. After frame 8, a new state 0..2 is
                        // drawn.
                        case 1:
                            if (timer > 0) {
                                frame++;
                                timer = 0;
                            }
                            if (world.life > 0 && frame == 6 && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width << 1, world.hero.height, x, y, width << 1, height)) {
                                world.life -= 10;
                                world.addSprite(new SpriteElement(world.hero.x + (world.hero.width >> 1), y - 2, 0, 0, 0, 0, false, 33, 0, 0, world));
                            }
                            if (frame > 8) {
                                frame = 0;
                                setState((byte) GameWorld.randomInt(0, 2));
                            }
                            break;

                        // Attack 2 starts at frame 8 and hits on frame 11 with a normal-width box.
                        // After frame 12, a new state 0..2 is drawn.
                        case 2:
                            if (timer > 0) {
                                frame++;
                                timer = 0;
                            }
                            if (world.life > 0 && frame == 11 && GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width << 1, world.hero.height, x, y, width, height)) {
                                world.life -= 10;
                                world.addSprite(new SpriteElement(world.hero.x + (world.hero.width >> 1), y - 1, 0, 0, 0, 0, false, 33, 0, 0, world));
                            }
                            if (frame > 12) {
                                frame = 0;
                                setState((byte) GameWorld.randomInt(0, 2));
                            }
                            break;

                        // Walk: frames cycle 0..3, and x moves 2 px while the hero's doubled box
                        // is clear. In game mode 5 it always walks left and returns to state 0
                        // once relX drops under 96. Bumping into the hero passes randomInt(0, 4)
                        // to setState, where a 4 runs the hit path and costs a health point, and
                        // patrolOffset is reset.
                        case 3:
                            if (frame < 3) {
                                frame++;

                            } else {
                                frame = 0;

                            }
                            if (!GameWorld.intersects(world.hero.x, world.hero.y, world.hero.width << 1, world.hero.height, x, y, width, height)) {
                                patrolOffset += 2 * direction;
                                x += 2 * direction;
                                if (GameWorld.gameMode == 5) {
                                    direction = -1;
                                    if (relX < 96) {
                                        setState((byte) 0);

                                    }
                                }
                                break;
                            }
                            setState((byte) GameWorld.randomInt(0, 4));
                            patrolOffset = 0;
                            break;

                        // The hit reaction lasts until subTimer, zeroed by setState(4), passes 5;
                        // then attack 1 or 2 follows.
                        case 4:
                            if (subTimer > 5) {
                                setState((byte) GameWorld.randomInt(1, 2));

                            }
                            break;

                        // Death from frame 12: one frame every fourth tick, sound 3 at frame 15.
                        // Past 17 the enemy is marked dead and dying, held on frame 17, and
                        // world.gameState becomes 10.
                        case 5:
                            if (timer > 3) {
                                frame++;
                                timer = 0;
                                if (frame == 15) {
                                    world.playSound(3);

                                }
                            }
                            if (frame > 17) {
                                dead = true;
                                dying = true;
                                frame = 17;
                                world.gameState = 10;

                            }
                            break;

                        // Step back: every fourth tick a frame advances and x moves 2 px against
                        // the facing. After frame 4, attack 1 or 2 follows.
                        case 6:
                            if (timer > 3) {
                                frame++;
                                timer = 0;
                                x -= 2 * direction;

                            }
                            if (frame > 4) {
                                setState((byte) GameWorld.randomInt(1, 2));

                            }
                            break;

                        // Decision. In game mode 5 it only faces left and starts walking once relX
                        // exceeds 96. Otherwise the hero's state 1 and facing bias a random
                        // choice, and then a level hero more than 32 px away forces the walk. Each
                        // setState overwrites state, so the last call in a tick wins.
                        case 0:
                            relX = (x + (width >> 1)) - (world.hero.x + (world.hero.width >> 1));
                            relY = y - world.hero.y;
                            if (GameWorld.gameMode == 5) {
                                direction = -1;
                                if (relX > 96) {
                                    setState((byte) 3);

                                }
                                break;
                            }
                            if (world.hero.state == 1) {
                                if (world.hero.facing == -1) {
                                    if (GameWorld.randomInt(0, 100) > 50 && Math.abs(relX) > 32) {
                                        setState((byte) 3);

                                    } else {
                                        setState((byte) GameWorld.randomInt(1, 2));

                                    }
                                } else if (GameWorld.randomInt(0, 100) > 50 && Math.abs(relX) > 32) {
                                    setState((byte) 0);

                                } else if (GameWorld.randomInt(0, 100) < 50) {
                                    setState((byte) GameWorld.randomInt(1, 2));

                                }
                            }
                            if (Math.abs(relY) < height >> 1 && Math.abs(relX) > 32) {
                                setState((byte) 3);

                            } else if (world.hero.state == 0 && subTimer > 5) {
                                chooseAttack();
                                subTimer = 0;
                            }
                            // A hero who is not idle and overlaps our center region is pushed back
                            // through hero.pushBack().
                            if (world.hero.state != 0 && Math.abs(relY) < height >> 1 && Math.abs(relX) < world.hero.width + (width / 4)) {
                                world.hero.pushBack();

                            }
                            break;
                    }
                    break;



            }

            // Facing right (direction 1) mirrors the art, except for type 23, which is always drawn
            // unmirrored.
            if (direction == 1 && type != 23) {
                mirror = Sprite.TRANS_MIRROR;
            } else {
                mirror = Sprite.TRANS_NONE;

            }

            // frameIndex is derived once per tick from the animation base and frame and narrowed
            // to a byte. render and the next tick's hit tests use it.
            frameIndex = (byte) (GameWorld.animStart[animBase] + frame);
            // In game modes 2 and 3, any enemy whose top reaches the screen bottom is set dead.
            if ((GameWorld.gameMode == 2 || GameWorld.gameMode == 3) && y >= GameWorld.screenHeight) {
                dead = true;

            }
        } catch (Exception exception) {
            System.out.println("err in Enemy update in " + type + " type>>" + exception);
        }
        // This runs even after an exception above. Types 5, 6, 7, 10 and 18 are never ended here.
        // Any other live enemy outside world.isInView is set dead, and its map tile is restored
        // from mapChar.
        if (!dead && type != 10 && type != 5 && type != 6 && type != 7 && type != 18 && !world.isInView(x, y, height, width)) {
            System.out.println("in here to isinView " + type);
            dead = true;
            world.tiles[row][col] = mapChar;
        }
    }

    /**
     * Advances the enemy one tick and draws it. update is called only from here, so each render is
     * one game tick for this enemy, and parts drawn inside update (types 10, 12 and 23) end up
     * under the body.
     */
    public final void render(Graphics g) {
        try {
            update(g);
            // The source rectangle is frameRects[frameIndex * 4] to [frameIndex * 4 + 3] as x, y,
            // width, height in images[imageIndex]. The destination is x, y plus the left or right
            // frameOffset pair chosen by direction, with mirror applied, and anchor 0 acts as TOP
            // | LEFT.
            g.drawRegion(images[imageIndex], GameWorld.frameRects[frameIndex * 4], GameWorld.frameRects[frameIndex * 4 + 1], GameWorld.frameRects[frameIndex * 4 + 2], GameWorld.frameRects[frameIndex * 4 + 3], mirror, x + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2] : GameWorld.frameOffsetLeft[frameIndex * 2]), y + (direction == 1 ? GameWorld.frameOffsetRight[frameIndex * 2 + 1] : GameWorld.frameOffsetLeft[frameIndex * 2 + 1]), 0);
        } catch (Exception exception) {
            System.out.println(frameIndex + " " + GameWorld.frameRects[frameIndex * 4] + " " + GameWorld.frameRects[frameIndex * 4 + 1]);
            System.out.println(frame + " <--=frame  imageNo=--> " + imageIndex + " err in Enemy in " + type + " framePtr " + frameIndex + " type draw>>" + exception);
        }

    }

    // Reports a live hero shot overlapping this enemy; that shot ends.
    private boolean checkHit() {
        // Scans world.sprites in order and consumes only the first live shot of kind 1, 37 or 38
        // that overlaps our box, so one shot ends at most one enemy per check. An empty list
        // returns false.
        for (int i = 0; i < world.sprites.size(); i++) {
            SpriteElement shot = (SpriteElement) world.sprites.elementAt(i);
            if (!shot.done && (shot.type == 1 || shot.type == 37 || shot.type == 38)
                    && GameWorld.intersects(shot.posX, shot.posY, shot.width, shot.height, x, y, width, height)) {
                shot.done = true;
                return true;
            }
        }
        return false;
    }

    // Sets speedX/speedY to step toward the target; returns true once the target is within one step.
    private boolean moveTowards(int currentX, int currentY, int targetX, int targetY, int speed) {
        // The arrival test scales the current speeds by speed. For example, speedX -2 and speedY 3
        // at speed 1 count the target as reached within 2 px horizontally and 3 px vertically. A
        // zero component requires exact alignment on that axis, and on arrival the speeds are left
        // as they were.
        absDx = Math.abs(currentX - targetX);
        absDy = Math.abs(currentY - targetY);
        if (absDx <= Math.abs(this.speedX * speed) && absDy <= Math.abs(this.speedY * speed)) {
            return true;
        }
        this.speedX = 0;
        speedY = 0;
        // Magnitudes come from the ratio of the distances, in units of speed. Equal distances give
        // (3, 3). When x dominates, the result is (3, 2) if absDy exceeds a tenth of absDx,
        // otherwise (4, 1), or (4, 0) when absDy is 0; the y-dominant cases mirror this. Example:
        // absDx 100 and absDy 5 at speed 2 give speedX 8 and speedY 2.
        if (absDx == absDy) {
            speedY = (byte) (3 * speed);
            this.speedX = (byte) (3 * speed);

        } else if (absDx > absDy) {
            if (absDy > absDx / 10) {
                speedY = (byte) (2 * speed);
                this.speedX = (byte) (3 * speed);

            } else if (absDy != 0) {
                speedY = (byte) (1 * speed);
                this.speedX = (byte) (4 * speed);

            } else {
                speedY = (byte) (0 * speed);
                this.speedX = (byte) (4 * speed);

            }
        } else if (absDx > absDy / 10) {
            speedY = (byte) (3 * speed);
            this.speedX = (byte) (2 * speed);

        } else if (absDx != 0) {
            speedY = (byte) (4 * speed);
            this.speedX = (byte) (1 * speed);

        } else {
            speedY = (byte) (4 * speed);
            this.speedX = (byte) (0 * speed);

        }
        // Signs are set by quadrant with y pointing down, so a target up and to the right gives a
        // positive speedX and a negative speedY. When one axis is tied, the first matching branch
        // is taken, and that component is already 0 from the step above.
        if (targetX >= currentX && targetY <= currentY) {
            this.speedX *= 1;
            speedY *= -1;

        } else if (targetX >= currentX && targetY >= currentY) {
            this.speedX *= 1;
            speedY *= 1;

        } else if (targetX <= currentX && targetY >= currentY) {
            this.speedX *= -1;
            speedY *= 1;

        } else if (targetX <= currentX && targetY <= currentY) {
            this.speedX *= -1;
            speedY *= -1;
        }
        return false;
    }
}
