/*
 * Drives the player character as a byte-coded state machine: update() runs once per tick and first
 * calls handleInput(), which turns GameWorld key bits into state changes. In game mode 6 it then
 * calls updateOpponent() to pick the opponent's reaction. After that it applies per-state motion,
 * falling, fall damage and animation. Each state sets an animGroup and frame, which update() folds
 * into spriteIndex; paint() uses spriteIndex to find a source rectangle in regionRects and a draw
 * offset for the current facing, then draws from the sprites slot named by imageIndex.
 * loadImages() must fill the static sprites array before the first paint, and update() must run
 * before paint() each tick, since paint only reads what update computed. Ground, rope, ledge and
 * hang-bar contact arrive as GameWorld flags, and the hero writes position, camera column, health
 * and projectiles back through the shared world.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hero {

    /**
     * Shared world that supplies rope and ledge coordinates and receives the camera column in
     * world.x/world.y, new projectiles, health loss and the game-over transition.
     */
    private GameWorld world;
    // x position of hero
    public int x;
    // y position of hero
    public int y;
    // size of the frame update() picked, read by the enemies and elements for their hit tests
    public int width;
    public int height;
    // set by the world when life runs out
    public boolean dead;

    /**
     * Horizontal screen anchor: while facing right, update() writes half the screen width minus
     * anchorX into world.x, minus 70 more in modes 2 and 5.
     */
    public int anchorX;

    /**
     * Vertical distance taken off y when the climb onto a ledge (state 24) finishes. The jump
     * states don't use it; they rise in fixed 8-pixel steps.
     */
    public int jumpHeight;

    // left and right
    public byte facing = 1;

    // image frames
    public byte frame;

    // ticks between frame changes
    public byte frameTick;
    // pick the respective hero image region
    private byte spriteIndex;

    // determine the speed of the hero
    public byte speed;
    // vertical speed
    public byte verticalSpeed;

    // exhaust animation frame of the vehicle
    public byte effectFrame;

    // determines how many steps we are taking
    public int stepCount;
    /**
     * Number of 8-pixel rising steps for the current jump-like state. It is set to 2, 3 or 4 on
     * entry and raised by one per tick while a jump key is held, capped at 4.
     */
    public int stepLimit;
    /**
     * Set once stepCount reaches stepLimit; on the next tick the rising state switches to its
     * falling state. Every new jump and every landing resets it to false.
     */
    public boolean stepDone;

    public boolean wasHit;

    /**
     * Vehicle-mode firing flag: set when fire is pressed in state 28, cleared when fire is
     * released, and read by paint() to draw the flash cell in front of the car.
     */
    public boolean attacking = false;

    // kind of hero texture image
    private byte animGroup = 0;

    /**
     * Public so other code can open a damage window. update() keeps it true for 16 ticks, counted
     * by drainTimer, and then clears it.
     */
    public boolean drainingEnergy = false;
    /**
     * Counts the ticks of a damage window from 0 to 15. Health is only taken on the tick where it
     * is 0, and paint() skips the hero on odd values so he blinks.
     */
    private byte drainTimer = 0;

    /**
     * Used only by state 20. While it is true the climb frame goes 2, 3 and then wraps to 1; at
     * that point it turns false and the frame stays at 1 for the rest of the climb.
     */
    private boolean toggle;

    /**
     * Static fall counter: it gains 16 per falling tick in states 6 and 7 and is reset to 0 at the
     * start of any tick spent in another state. Landing with more than 160 sets world.life to 0.
     */
    public static short fallCounter = 0;

    /**
     * Current state code, read by both handleInput() and update(). A state with no case in
     * update() keeps the previous animGroup, imageIndex and frame.
     */
    public byte state = 0;

    /**
     * Static index into world.opponents. In mode 6 it picks the opponent whose state the hero's
     * punches and kicks drive.
     */
    public static int opponentIndex;

    /**
     * Remembers that a run started from the shooting stance (31), so releasing the run keys goes
     * back to the stance instead of sliding to a stop. It is set to 1 once used.
     */
    public byte savedState = 0;

    /**
     * Slot in sprites to draw from; it must name a slot that loadImages() filled for the current
     * game mode.
     */
    private byte imageIndex;

    /**
     * Transform passed to drawRegion: TRANS_NONE or TRANS_MIRROR by facing, or in states 16 and 17
     * a value taken from effectTransforms.
     */
    private byte flip;

    private boolean attackPending;

    /**
     * Anchor selector for state 16, copied from effectKinds. paint() subtracts the drawn width
     * for 24, the drawn height for 36, both for 40, and nothing for any other value.
     */
    private byte effectKind;

    /**
     * The vehicle moves down only while y is at most screenHeight - 40. The value is read from the
     * static at construction, so screenHeight must already be set when a Hero is built.
     */
    private int upperLimit = GameWorld.screenHeight - 40;

    /**
     * The vehicle moves up only while y is at least screenHeight - 100. On a 320-pixel screen,
     * up-moves stop once y drops below 220 and down-moves stop once it passes 280.
     */
    private int lowerLimit = GameWorld.screenHeight - 100;

    /**
     * Static image slots shared by every Hero, filled by loadImages() and indexed by imageIndex.
     */
    public static Image[] sprites;

    /**
     * Latched by the fire key in state 31. update() clears it on the tick the shot leaves, which
     * can be several ticks later while the frame walks to its firing pose.
     */
    private boolean shootPending;
    /**
     * Chooses the shot in state 31: true fires at frame 3 using angle 315, false fires at frame 0
     * using angle 0. Key 16 sets it and key 1 clears it.
     */
    private boolean aimUp;

    /**
     * Gate for the shooting stance: key 2048 only enters state 31 while energy is above 0, and
     * state 31 drops back to stand when energy reaches 0.
     */
    private byte energy;

    {
        energy = 100;
    }

    /**
     * Two rows by facing (right, then left) and four columns, one for each quarter of the 8-tick
     * hold cycle. The chosen value becomes effectKind.
     */
    private byte effectKinds[][] = {{24, 20, 36, 40}, {20, 24, 40, 36}};

    /**
     * Same layout as effectKinds, holding the Sprite transform for each quarter of the hold
     * cycle. Values of 4 and above are rotated by 90 or 270 degrees, which paint() uses to swap
     * width and height.
     */
    private byte effectTransforms[][] =
            {
                    {0, 6, 3, 5},
                    {2, 7, 1, 4}};

    /**
     * Source rectangles, four shorts per sprite frame (x, y, width, height), read at
     * spriteIndex*4. For example, spriteIndex 5 reads entries 20 to 23, which are 76, 1, 15 and
     * 31.
     */
    public short regionRects[];

    {
        regionRects = new short[]{0, 0, 15, 32, 15, 0, 16, 32, 31, 1, 19, 31, 50, 1, 16, 31, 66, 1, 10, 31, 76, 1, 15, 31, 91,
                1, 16, 31, 107, 1, 9, 31, 116, 1, 15, 31, 0, 0, 15, 30, 15, 10, 14, 20, 30, 1, 14, 29, 44, 1, 14, 29,
                154, 31, 59, 66, 213, 0, 60, 97, 274, 0, 60, 97, 334, 31, 59, 66, 0, 1, 18, 30, 0, 1, 18, 30, 19, 6, 22,
                25, 41, 2, 19, 29, 60, 0, 13, 31, 73, 2, 12, 29, 0, 0, 7, 34, 7, 5, 12, 29, 19, 5, 9, 29, 28, 9, 12, 25,
                40, 16, 15, 18, 0, 0, 14, 36, 14, 0, 14, 36, 0, 2, 19, 30, 19, 2, 23, 30, 42, 1, 14, 31, 56, 0, 27, 32,
                83, 1, 16, 31, 0, 0, 15, 29, 15, 13, 23, 16, 38, 22, 29, 7, 0, 0, 47, 33, 0, 0, 30, 56, 31, 0, 36, 58,
                104, 1, 27, 57, 0, 0, 14, 24, 14, 3, 15, 21, 0, 0, 14, 24, 0, 0, 14, 31, 14, 0, 26, 31, 40, 0, 24, 31,
                64, 0, 23, 31, 87, 0, 22, 31, 0, 1, 13, 31, 14, 0, 25, 32, 0, 1, 13, 31, 39, 1, 13, 31, 53, 1, 22, 31,
                39, 1, 13, 31, 0, 0, 34, 17, 34, 0, 15, 37, 0, 17, 21, 16, 0, 0, 26, 53, 26, 0, 19, 53, 45, 0, 17, 53,
                62, 1, 19, 52, 81, 2, 24, 51, 0, 0, 25, 17, 25, 1, 43, 32, 68, 0, 35, 19, 0, 66, 34, 20, 34, 66, 34, 20,
                68, 66, 34, 20, 102, 66, 34, 20, 136, 66, 34, 20, 170, 66, 34, 19, 35, 0, 7, 39, 16, 0, 17, 35, 0, 0,
                15, 36, 0, 0, 25, 17, 25, 1, 43, 32, 105, 1, 37, 33, 145, 1, 37, 31, 182, 0, 43, 41, 68, 0, 35, 19, 1,
                76, 35, 19, 39, 75, 35, 19, 78, 76, 37, 23, 121, 72, 48, 32, 173, 72, 46, 44, 3, 97, 17, 17};
    }

    /**
     * Per-frame draw offsets for facing right: two bytes (dx, dy) at spriteIndex*2, added to x and
     * y. For example, spriteIndex 5 gives 6 and 1.
     */
    private byte offsetsRight[];

    {
        offsetsRight = new byte[]{0, 0, 0, 0, 2, 1, 3, 1, 8, 1, 6, 1, 3, 1, 8, 1, 5, 1, 0, 2, 1, 12, 1, 3, 1, 3, -7, -6, -8, -37,
                -8, -37, -9, -37, -1, 2, -1, 2, -4, 7, -2, 3, 1, 1, 2, 3, 13, -3, 11, -6, 12, -6, 6, -17, -1, -29, 0,
                -4, 0, -4, 0, 2, 0, 2, 9, 1, 8, 0, 4, 1, 1, 3, 2, 16, 3, 25, 0, 0, 0, 0, 0, 0, -4, -1, 1, 8, 0, 11, 1,
                8, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 1, 1, 0, 0, 1, 1, 1, 1, 2, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 4, 0,
                4, 0, -1, 0, 0, 0, -9, -7, -7, -8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -8, 0, 0, 0, -9, -7,
                -7, -8, -8, -7, -11, -12, 0, 0, 0, 0, 0, 0, -1, 1, -5, -3, -3, -9, 9, 9};
    }

    /**
     * Same layout as offsetsRight, used when facing left. Here spriteIndex 5 gives -6 and 1, so
     * the mirrored frame is drawn 12 pixels further left than the right-facing one.
     */
    private byte offsetsLeft[];

    {
        offsetsLeft = new byte[]{0, 0, -1, 0, -6, 1, -4, 1, -3, 1, -6, 1, -4, 1, -2, 1, -5, 1, 0, 2, 0, 12, 0, 3, 0, 3, -18, -6,
                -8, -37, -8, -37, -12, -37, -2, 2, -2, 2, -3, 7, -2, 3, 1, 1, 1, 3, -6, -6, -19, -4, -19, -4, -23, -14,
                3, -22, 1, -4, 1, -4, 0, 2, -4, 2, -4, 1, -14, 0, -1, 1, 0, 3, -10, 16, -16, 25, 0, 0, 0, 0, 0, 0, -7,
                -1, 1, 8, 0, 11, 1, 8, 1, 1, -11, 1, -9, 1, -8, 1, -7, 1, 1, 1, -10, 0, 1, 1, 1, 1, -9, 1, 1, 1, 0, 0,
                0, 0, 0, 0, 0, 0, 5, 0, 5, 0, 3, 0, 3, 0, 0, 0, -9, -7, -7, -8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2,
                0, -10, 0, 0, 0, 0, 0, -9, -7, -7, -8, -8, -7, -11, -12, 0, 0, 0, 0, 0, 0, -1, 1, -5, -3, -3, -9, 9, 9};
    }

    /**
     * First spriteIndex of each animGroup 0 to 16; update() adds the current frame to it. A
     * group's frames must stay below the next group's start, e.g. run (group 1) at frame 3 gives 2
     * + 3 = 5.
     */
    private byte animStarts[];

    {
        animStarts = new byte[]{
                0, 2, 9, 17,
                23, 28, 30, 35,
                38, 42, 45, 50,
                56, 59, 64, 73,
                76};
    }


    /**
     * Only stores the arguments. facing is narrowed to a byte and is expected to be 1 or -1,
     * because every horizontal move multiplies by it.
     */
    public Hero(int x, int y, int anchorX, int jumpHeight, int facing,
                GameWorld gameWorld) {
        this.world = gameWorld;
        this.x = x;
        this.y = y;
        this.anchorX = anchorX;
        this.jumpHeight = jumpHeight;
        this.facing = (byte) facing;
    }


    /**
     * Must run before the first paint(). Car modes 2, 3 and 5 fill only slot 8; other modes fill
     * slots 0 to 3 and 5 to 13. A failed load is printed, and every slot after it stays null.
     */
    public static void loadImages() {
        try {
            // load the sprites
            sprites = new Image[14];
            if (GameWorld.gameMode == 2 || GameWorld.gameMode == 3
                    || GameWorld.gameMode == 5) {
                sprites[8] = Image.createImage("/hero_car.png");
            } else {
                sprites[0] = Image.createImage("/h_st_run.png");
                sprites[1] = Image.createImage("/h_swing.png");
                sprites[2] = Image.createImage("/h_longjump.png");
                sprites[3] = Image.createImage("/h_die.png");
                sprites[5] = Image.createImage("/h_eg_hang.png");
                sprites[6] = Image.createImage("/h_rope.png");
                sprites[7] = Image.createImage("/h_kick.png");
                sprites[8] = Image.createImage("/h_jump_role.png");
                sprites[9] = Image.createImage("/h_cruchwalk.png");
                sprites[10] = Image.createImage("/h_shoot.png");
                sprites[11] = Image.createImage("/h_punch.png");
                sprites[12] = Image.createImage("/h_jump.png");
                sprites[13] = Image.createImage("/h_ceiling.png");
            }
        } catch (Exception e) {
            System.out.println("Error in Hero Image Creation :" + e.toString());
        }
    }

    // key bits: 1 up, 16 down, 4 right, 64 left, 2 up-right, 128 up-left, 256 fire
    private void handleInput() {
        try {
            // Only the states listed here read keys. States such as 5, 17, 20, 24 or 30 ignore
            // input until update() moves them on.
            switch (state) {
                case 0: // stand
                    // In car modes the stand state is never kept: the first input tick moves the
                    // hero into vehicle state 28.
                    if (GameWorld.gameMode == 2 || GameWorld.gameMode == 3 || GameWorld.gameMode == 5) {
                        state = 28;
                    } else {

                        // The checks below don't exclude each other. A later match in the same
                        // tick overwrites the state set here, so entering the stance and pressing
                        // jump together ends in a jump.
                        if (GameWorld.isKeyPressed(2048)
                                && energy > 0 && GameWorld.gameMode != 6) {
                            state = 31;
                            frame = 2;
                        }
                        // A press of right or left only turns the hero this tick. The held
                        // branches start the run on a later tick, when the key is held without a
                        // fresh press.
                        if (GameWorld.isKeyPressed(4)) {
                            facing = 1;
                        } else if (GameWorld.isKeyPressed(64)) {
                            facing = -1;
                        } else if (GameWorld.isKeyPressed(256)) {
                            // Fire starts a punch (34) or a kick (35) chosen at random. In mode 6
                            // only about 60 percent of presses do this; the rest only reset the
                            // frame.
                            if (GameWorld.gameMode != 6 || GameWorld.randomInt(0, 100) < 60) {
                                state = (byte) GameWorld.randomInt(34, 35);
                            }
                            frame = 0;
                        } else if (GameWorld.isKeyHeld(4)) {
                            // run
                            state = 1;
                            facing = 1;
                        } else if (GameWorld.isKeyHeld(64)) {
                            // run
                            state = 1;
                            facing = -1;
                        }
                        // Jump keys are ignored in mode 6. Up starts a straight jump: frame -1
                        // gives one still tick before rising, and stepLimit 3 means 24 pixels
                        // unless up is held.
                        if (GameWorld.isKeyPressed(1) && GameWorld.gameMode != 6) {
                            // jump
                            state = 2;
                            frame = -1;
                            stepLimit = 3;
                            stepCount = 0;
                            stepDone = false;
                        } else if (GameWorld.isKeyPressed(2)
                                && GameWorld.gameMode != 6) {
                            // Up-right only jumps when the hero already faces right; otherwise the
                            // first press just turns him. The up-left branch below works the same
                            // way.
                            if (facing == 1) {
                                // forward jump
                                state = 3;
                                frame = -1;
                                stepLimit = 2;
                                stepCount = 0;
                                stepDone = false;
                                facing = (byte) (GameWorld.isKeyPressed(2) ? 1
                                        : -1);
                                speed = 6;
                            } else {
                                facing = 1;
                            }
                        } else if (GameWorld.isKeyPressed(128)
                                && GameWorld.gameMode != 6) {
                            if (facing == -1) {
                                // forward jump
                                state = 3;
                                frame = -1;
                                stepLimit = 2;
                                stepCount = 0;
                                stepDone = false;
                                facing = (byte) (GameWorld.isKeyPressed(2) ? 1
                                        : -1);
                                speed = 6;
                            } else {
                                facing = -1;
                            }
                        }
                        // Runs after the jump checks, so a rope within reach (and not at its top)
                        // overrides the jump set above and snaps x to the rope instead.
                        if (GameWorld.isKeyPressed(1)) {
                            if (GameWorld.nearRope && !GameWorld.atRopeTop) {
                                // go to rope
                                x = world.ropeX;
                                state = 21;
                                frame = 0;
                            } else {
                                if (GameWorld.gameMode != 6) {
                                    // jump if you are not on rope
                                    state = 2;
                                    frame = -1;
                                    stepLimit = 3;
                                    stepCount = 0;
                                    stepDone = false;
                                }
                            }
                        } else if (GameWorld.isKeyPressed(16)) {
                            // At the rope's top, down steps 16 pixels onto the rope; anywhere
                            // else, down starts the three-tick crouch.
                            if (GameWorld.atRopeTop) {
                                // go down onto the rope
                                x = world.ropeX;
                                y = y + 16;
                                state = 21;
                                frame = 0;
                            } else {
                                // just crouch
                                state = 30;
                                frame = 0;
                            }
                        }
                    }
                    break;
                case 21: // rope
                    // Holding up climbs 4 pixels a tick, and the frame flips between 0 and 1 every
                    // second tick to animate the climb.
                    if (GameWorld.isKeyHeld(1)) {
                        if (GameWorld.atRopeTop) {
                            // climb off the top of the rope
                            y -= world.ropeTopOffset;
                            state = 0;
                        } else {
                            y = y - 4;
                            frameTick++;
                            if (frameTick > 1) {
                                if (frame == 0) {
                                    frame++;
                                } else {
                                    frame = 0;
                                }
                                frameTick = 0;
                            }
                        }
                    } else if (GameWorld.isKeyHeld(16)) {
                        // Holding down at the foot of the rope, on the ground, returns to stand
                        // instead of moving further down.
                        if (GameWorld.onGround && GameWorld.nearRope && !GameWorld.atRopeTop) {
                            state = 0;
                        } else {
                            // climb down the rope
                            y += 4;
                            frameTick++;
                            if (frameTick > 1) {
                                if (frame == 0) {
                                    frame++;
                                } else {
                                    frame = 0;
                                }
                                frameTick = 0;
                            }
                        }
                    }
                    break;
                case 28: // vehicle
                    // Reads the damage flag through world.hero. It picks frame 1 during a damage
                    // window and 0 otherwise, while mode 5 always uses frame 5.
                    if (world.hero.drainingEnergy) {
                        if (GameWorld.gameMode == 5) {
                            frame = 5;
                        } else {
                            frame = 1;
                        }
                    } else {
                        if (GameWorld.gameMode == 5) {
                            frame = 5;
                        } else {
                            frame = 0;
                        }
                    }
                    // verticalSpeed is cleared every tick, so the car only moves vertically on
                    // ticks where up or down is active. The branches below form one else-if chain,
                    // so at most one action happens per tick.
                    verticalSpeed = 0;
                    facing = 1;
                    if (GameWorld.isKeyPressed(1)
                            || GameWorld.isKeyHeld(1)) {
                        frame = 0;
                        if (!GameWorld.verticalLocked) {
                            if (GameWorld.gameMode == 5) {
                                verticalSpeed -= 4;
                            } else {
                                // Outside mode 5, up is allowed only while y >= lowerLimit and
                                // down only while y <= upperLimit, which keeps the car inside a
                                // band. Mode 5 has no band.
                                if (y >= lowerLimit) {
                                    verticalSpeed -= 4;
                                }
                            }
                        }
                    } else if (GameWorld.isKeyPressed(16)
                            || GameWorld.isKeyHeld(16)) {
                        frame = 0;
                        if (!GameWorld.verticalLocked) {
                            if (GameWorld.gameMode == 5) {
                                verticalSpeed += 4;
                            } else {
                                if (y <= upperLimit) {
                                    verticalSpeed += 4;
                                }
                            }
                        }
                    } else if (GameWorld.isKeyPressed(4)
                            || GameWorld.isKeyHeld(4)) {
                        // Each tick with right active adds one unit of speed, up to 8. A stopped
                        // car is held at 0 instead.
                        if (!GameWorld.carStopped) {
                            if (speed < 8) {
                                speed++;
                            }
                        } else {
                            speed = 0;
                        }
                        // This method only ever sets accelerating to true; it never clears it.
                        GameWorld.accelerating = true;
                    } else if (GameWorld.isKeyPressed(256)) {

                        attacking = true;
                        if (GameWorld.gameMode == 5) {
                            // Mode 5 spawns its shot at x, or 16 pixels behind x when facing left;
                            // the other vehicle modes spawn it 20 pixels ahead, with different
                            // size and id arguments. The angle term is GameWorld.sin(0) times 16,
                            // shifted right by 9.
                            world.addSprite(new SpriteElement(x
                                    + (facing > 0 ? 0 : -16), y + 16,
                                    20, 11, 30, -(16 * GameWorld
                                    .sin(0) >> 9),
                                    false, 38, 0, 0, world));
                        } else {
                            world.addSprite(new SpriteElement(x
                                    + (facing > 0 ? 20 : 0), y + 8,
                                    4, 4, 30, -(16 * GameWorld.sin(0) >> 9),
                                    false, 1, 0, 0, world));
                        }
                    } else if (GameWorld.gameMode == 5 && GameWorld.isKeyPressed(8)) {

                        attacking = true;
                        // Key 8 in mode 5 fires a second weapon from 40 pixels ahead. Its terms
                        // are built from GameWorld.cos(270) and sin(270), with the horizontal one
                        // signed by facing.
                        world.addSprite(new SpriteElement(x
                                + (facing > 0 ? 40 : 0), y + 12,
                                16, 5, (16 * GameWorld.cos(270) >> 9)
                                * facing, -(16 * GameWorld.sin(270) >> 9), false, 37, 0, 0, world));
                    }

                    // Checked after the chain, so the flash ends on the release tick even when
                    // another key matched above.
                    if (GameWorld.isKeyReleased(256)) {
                        attacking = false;
                    }

                    break;
                case 1: // run
                case 9: // stop running
                    // Releasing either direction ends the run, but the held checks just below
                    // restart it at once if a direction is still held.
                    if (GameWorld.isKeyReleased(4)
                            || GameWorld.isKeyReleased(64)) {

                        frame = 0;
                        // When stopRunning or forceStand is set, the one-tick slide of state 9 is
                        // skipped and the hero goes straight to stand.
                        if (GameWorld.stopRunning
                                || GameWorld.forceStand) {
                            // bring to stand
                            state = 0;
                        } else {

                            // return to the shooting stance or stop
                            if (savedState == 31) {
                                // Returns to the stance with the frame that matches the last aim,
                                // so the shot sequence in update() counts from the right resting
                                // pose.
                                state = 31;
                                if (aimUp) {
                                    frame = 3;
                                } else {
                                    frame = 2;
                                }
                                savedState = 1;
                            } else {
                                state = 9;
                            }
                        }
                        frameTick = 0;
                    }
                    if (GameWorld.isKeyHeld(4)) {
                        // run
                        state = 1;
                        facing = 1;
                    } else if (GameWorld.isKeyHeld(64)) {
                        // run
                        state = 1;
                        facing = -1;
                    }
                    // Pressing up while running always makes a forward jump at speed 6 with
                    // stepLimit 2.
                    if (GameWorld.isKeyPressed(1)) {
                        // take a jump
                        state = 3;
                        frame = -1;
                        stepLimit = 2;
                        stepCount = 0;
                        stepDone = false;
                        speed = 6;
                    }
                    break;
                case 2: // jump
                    // Each tick up is held adds a rising step until stepLimit is 4. handleInput()
                    // runs before the motion code in the same update(), so the extra step counts
                    // on this very tick.
                    if (GameWorld.isKeyHeld(1)) {
                        // extend the jump
                        if (stepLimit < 4) {
                            stepLimit++;
                        }
                    }
                    break;
                case 3: // forward jump
                    if (GameWorld.isKeyHeld(1)
                            || GameWorld.isKeyHeld(2)
                            || GameWorld.isKeyHeld(128)) {
                        // extend the jump
                        if (stepLimit < 4) {
                            stepLimit++;
                        }
                    }
                    // The direction can change mid-air, and speed is set back to 6 when it does.
                    if (GameWorld.isKeyHeld(4)) {
                        facing = 1;
                        speed = 6;
                    } else if (GameWorld.isKeyHeld(64)) {
                        facing = -1;
                        speed = 6;
                    }
                    break;
                case 6: // fall
                    // Speed drops to 0 unless a direction is held, in which case the hero drifts 2
                    // pixels a tick that way.
                    speed = 0;
                    if (GameWorld.isKeyHeld(4)
                            || GameWorld.isKeyHeld(2)) {
                        // With a ledge in reach, holding toward it snaps x and y to the ledge grab
                        // point and switches to ledge hang. Frame is set to -1 here, but state 8's
                        // update sets it to 0.
                        if (GameWorld.ledgeInReach) {
                            state = 8;
                            x = world.ledgeX;
                            y = world.ledgeY;
                            frame = -1;
                        }
                        facing = 1;
                        speed = 2;
                    } else if (GameWorld.isKeyHeld(64)
                            || GameWorld.isKeyHeld(128)) {
                        if (GameWorld.ledgeInReach) {
                            state = 8;
                            x = world.ledgeX;
                            y = world.ledgeY;
                            frame = -1;
                        }
                        facing = -1;
                        speed = 2;
                    }
                    break;
                case 7: // forward jump fall
                    speed = 0;
                    if (GameWorld.isKeyHeld(4)
                            || GameWorld.isKeyHeld(2)) {
                        if (GameWorld.ledgeInReach) {
                            state = 8;
                            x = world.ledgeX;
                            y = world.ledgeY;
                            frame = -1;
                        }
                        facing = 1;
                        speed = 2;
                    } else if (GameWorld.isKeyHeld(64)
                            || GameWorld.isKeyHeld(128)) {
                        if (GameWorld.ledgeInReach) {
                            state = 8;
                            x = world.ledgeX;
                            y = world.ledgeY;
                            frame = -1;
                        }
                        facing = -1;
                        speed = 2;
                    }
                    break;
                case 8: // ledge hang
                    // Climbing needs the ledge to still be in reach, and the hero is snapped back
                    // to the grab point before the climb animation starts.
                    if (GameWorld.isKeyPressed(1)) {
                        // climb onto the ledge
                        if (GameWorld.ledgeInReach) {
                            state = 24;
                            x = world.ledgeX;
                            y = world.ledgeY;
                        }
                    } else if (GameWorld.isKeyPressed(16)) {
                        // let go
                        state = 6;
                        // Letting go moves y down by 4 so the fall starts below the grab point.
                        y = y + 4;
                    }
                    break;
                case 38: // pull up
                    if (GameWorld.isKeyPressed(1)
                            || GameWorld.isKeyPressed(4)
                            || GameWorld.isKeyPressed(64)) {
                        // Keeps facing when frame is 1 and reverses it otherwise. It then moves 32
                        // pixels that way and starts a short jump with stepLimit 2 at speed 3.
                        facing = (byte) ((frame == 1) ? facing : -facing);
                        speed = 3;
                        if (facing == 1)
                            x += 32;
                        else {
                            x -= 32;
                        }
                        state = 2;
                        frame = 0;
                        stepLimit = 2;
                        stepCount = 0;
                        stepDone = false;
                    } else if (GameWorld.isKeyPressed(16)) {
                        state = 6;
                        frame = 0;
                        speed = 0;
                        y = y + 4;
                    }
                    break;
                case 16: // hold
                    // Either direction leaps out of the hold into state 17 at speed 8 with three
                    // rising steps.
                    if (GameWorld.isKeyPressed(4)
                            || GameWorld.isKeyPressed(64)) {
                        System.out.println("in  HolD");

                        speed = 8;
                        state = 17;
                        frame = 0;
                        stepLimit = 3;
                        stepCount = 0;
                        stepDone = false;
                        frameTick = 0;
                        effectKind = 0;
                    }
                    break;
                case 27: // move along hang bar
                    break;
                case 22: // hang
                    // Up starts the four-step climb of state 20 with frame 1 and toggle set; down
                    // drops 16 pixels into state 26.
                    if (GameWorld.isKeyPressed(1)) {
                        // climb up from the hang bar
                        state = 20;
                        stepLimit = 4;
                        stepCount = 0;
                        stepDone = false;
                        frame = 1;
                        toggle = true;
                    } else if (GameWorld.isKeyPressed(16)) {
                        // drop down
                        state = 26;
                        y += 16;
                    }
                    // Checked after up and down, so a direction press in the same tick wins and
                    // moves the hero along the bar instead.
                    if (GameWorld.isKeyPressed(4)) {
                        state = 27;
                        facing = 1;
                    } else if (GameWorld.isKeyPressed(64)) {
                        state = 27;
                        facing = -1;
                    }
                    break;
                case 31: // shooting stance
                    // A tap turns the hero in place. Holding a direction runs and stores
                    // savedState 31, so releasing the key comes back to this stance.
                    if (GameWorld.isKeyPressed(4)) {
                        facing = 1;
                    } else if (GameWorld.isKeyPressed(64)) {
                        facing = -1;
                    }
                    if (GameWorld.isKeyHeld(4)) {
                        // run
                        savedState = 31;
                        state = 1;
                        facing = 1;
                    } else if (GameWorld.isKeyHeld(64)) {
                        // run
                        savedState = 31;
                        state = 1;
                        facing = -1;
                    }
                    // Key 1 rests on frame 2 (aimUp false) and key 16 on frame 3 (aimUp true); the
                    // shot sequence in update() counts from these frames.
                    if (GameWorld.isKeyPressed(1)) {
                        frame = 2;
                        aimUp = false;
                    } else if (GameWorld.isKeyPressed(16)) {
                        frame = 3;
                        aimUp = true;
                    }
                    // Key 2048 leaves the stance, the same key that entered it from stand.
                    if (GameWorld.isKeyPressed(2048)) {
                        state = 0;

                    }

                    if (GameWorld.isKeyPressed(256)) {
                        // fire
                        shootPending = true;
                    }
                    break;
            }

        } catch (Exception e) {
            // An exception here is printed, and the tick goes on with whatever state had been set
            // before it.
            System.out.println("err in handleInput>>" + e);
        }
    }


    /**
     * Only reached from update() in mode 6 when the opponent exists. While the hero is punching
     * (34) or kicking (35) and that opponent has health left, it picks the opponent's next state
     * at random every tick.
     */
    public final void updateOpponent() {
        try {
            switch (state) {

                case 34:
                    if (world.opponents[opponentIndex].health > 0) {
                        // Each comparison draws its own randomInt, so a branch is taken only when
                        // both of its draws land in range. If every branch misses, the opponent
                        // keeps its state this tick.
                        if (GameWorld.randomInt(0, 100) > 0
                                && GameWorld.randomInt(0, 100) < 40) {
                            world.opponents[opponentIndex].setState((byte) 0);
                        } else if (GameWorld.randomInt(0, 100) > 40
                                && GameWorld.randomInt(0, 100) < 75) {
                            world.opponents[opponentIndex]
                                    .setState((byte) GameWorld
                                            .randomInt(1, 2));
                        } else if (GameWorld.randomInt(0, 100) > 75
                                && GameWorld.randomInt(0, 100) < 100) {
                            world.opponents[opponentIndex].setState((byte) 4);
                        } else if (GameWorld.randomInt(0, 100) > 50) {
                            // move
                            world.opponents[opponentIndex].state = 6;
                        } else if (GameWorld.randomInt(0, 100) < 50) {
                            // attack
                            world.opponents[opponentIndex]
                                    .setState((byte) GameWorld
                                            .randomInt(1, 2));
                        }

                    }
                    break;
                case 35:

                    // Same random selection as the punch case, applied while the hero kicks.
                    if (world.opponents[opponentIndex].health > 0) {
                        if (GameWorld.randomInt(0, 100) > 0
                                && GameWorld.randomInt(0, 100) < 40) {
                            world.opponents[opponentIndex].setState((byte) 0);
                        } else if (GameWorld.randomInt(0, 100) > 40
                                && GameWorld.randomInt(0, 100) < 75) {
                            world.opponents[opponentIndex]
                                    .setState((byte) GameWorld
                                            .randomInt(1, 2));
                        } else if (GameWorld.randomInt(0, 100) > 75
                                && GameWorld.randomInt(0, 100) < 100) {
                            world.opponents[opponentIndex].setState((byte) 4);
                        } else if (GameWorld.randomInt(0, 100) > 50) {
                            // move
                            world.opponents[opponentIndex].state = 6;
                        } else if (GameWorld.randomInt(0, 100) < 50) {
                            // attack
                            world.opponents[opponentIndex]
                                    .setState((byte) GameWorld
                                            .randomInt(1, 2));
                            break;
                        }
                    }
            }
        } catch (Exception e) {
            System.out.println("err in updateOpponent" + e);
        }
    }

    /**
     * Per-tick step; it must run before paint(), which draws from the spriteIndex, flip, x and y
     * set here.
     */
    public final void update() {
        try {
            // In gameState 18 no input or opponent logic runs, but the current state's motion and
            // animation still advance.
            if (world.gameState != 18) {

                handleInput();
                // The opponent is only driven in mode 6, and only when an opponent exists at
                // opponentIndex.
                if (world.opponents[opponentIndex] != null
                        && GameWorld.gameMode == 6) {

                    updateOpponent();
                }
            }
            // keep the hero at a fixed position on the screen
            if (GameWorld.gameMode == 5) {
                // Mode 5 uses the same camera column for both facings; only the mirror flag
                // changes.
                if (facing == 1) {
                    flip = Sprite.TRANS_NONE;
                    // For example, with screenWidth 240 and anchorX 20 this gives 120 - 20 - 70 =
                    // 30. The same formula is used in mode 2, while mode 3 and the other modes
                    // drop the 70 and get 100.
                    world.x = (GameWorld.screenWidth >> 1) - anchorX
                            - 70;
                    world.y = (GameWorld.screenHeight >> 1);

                } else {
                    flip = Sprite.TRANS_MIRROR;
                    world.x = (GameWorld.screenWidth >> 1)
                            - anchorX - 70;
                    world.y = (GameWorld.screenHeight >> 1);
                }
            } else {
                if (facing == 1) {

                    flip = Sprite.TRANS_NONE;
                    if (GameWorld.gameMode == 2) {
                        world.x = (GameWorld.screenWidth >> 1)
                                - anchorX - 70;
                        System.out.println("canvas.HeroXposOnScr "
                                + world.x);
                    } else if (GameWorld.gameMode == 3) {
                        world.x = (GameWorld.screenWidth >> 1)
                                - anchorX;
                    } else {

                        world.x = (GameWorld.screenWidth >> 1)
                                - anchorX;
                    }

                } else { // is facing negative so the xpos is different
                    flip = Sprite.TRANS_MIRROR;
                    // When facing left, these modes use plain half width without anchorX, so the
                    // column shifts by anchorX compared with facing right.
                    world.x = (GameWorld.screenWidth >> 1);
                }
            }
            // The fall counter is cleared whenever the hero isn't falling, so only one unbroken
            // fall can pass the fatal 160.
            if (state != 6 && state != 7) {
                fallCounter = 0;
            }
            switch (state) {
                case 0: // stand
                    animGroup = 0;
                    // Idle loops frames 0 and 1, advancing every fourth tick.
                    frameTick++;
                    if (frameTick > 3) {
                        frame++;

                        frameTick = 0;
                    }
                    imageIndex = 0;
                    if (frame > 1) {
                        frame = 0;
                    }

                    // Standing with neither ground nor platform underneath turns into a fall that
                    // starts on frame 3.
                    if (!GameWorld.onGround && !GameWorld.onPlatform) {
                        animGroup = 3;
                        imageIndex = 2;
                        frame = 3;
                        state = 6;
                    }
                    GameWorld.heroAirborne = false;
                    speed = 0;
                    break;
                case 1: // begin run
                    animGroup = 1;
                    // Run cycles frames 0 to 6, one per tick, and moves 4 pixels a tick (3 in mode
                    // 6).
                    frame++;
                    imageIndex = 0;
                    if (frame > 6) {
                        frame = 0;
                    }

                    if (GameWorld.gameMode != 6) {
                        x += (4 * facing);
                    } else {
                        x += (3 * facing);
                    }

                    if (!GameWorld.onGround && !GameWorld.onPlatform) {
                        imageIndex = 12;
                        frame = 3;
                        state = 6;
                        animGroup = 2;
                    }
                    break;
                case 2: // jump
                    animGroup = 2;
                    imageIndex = 12;
                    // Horizontal drift comes from speed, which is 0 for a jump from stand and 3
                    // for a jump out of the pull-up.
                    x = x + speed * facing;
                    if (!stepDone) {
                        if (stepCount < stepLimit) {
                            // Trace with stepLimit 3: the first tick takes frame from -1 to 0 and
                            // doesn't rise. The next three ticks rise 8 pixels each (24 in all)
                            // and set stepDone, and the tick after that turns into a fall.
                            if (frame < 1) {
                                frame++;
                            }
                            if (frame != 0) { // pause to skip hold frame
                                y = y - 8;
                                stepCount++;
                            }
                            if (stepCount >= stepLimit) {
                                stepDone = true;
                            }
                        }
                    } else if (!GameWorld.onGround) {
                        if (frame < 2) {
                            frame++;
                        }
                        // Both branches end the rise the same way: fall frame 3, state 6, and a
                        // 4-pixel drop.
                        frame = 3;
                        state = 6;
                        y = y + 4;
                    } else {
                        frame = 3;
                        state = 6;
                        y = y + 4;
                    }
                    break;
                case 3: // forward jump
                    animGroup = 3;
                    imageIndex = 2;
                    // Unlike the straight jump, every tick rises, including the first, so
                    // stepLimit 2 gives 16 pixels and a held key up to 32.
                    x += (speed) * facing;
                    if (!stepDone) {
                        if (stepCount < stepLimit) {
                            if (frame < 1) {
                                frame++;
                            }
                            y -= 8;
                            stepCount++;
                            if (stepCount >= stepLimit) {
                                stepDone = true;
                            }
                        }
                    } else if (!GameWorld.onGround) {
                        if (frame < 2) {
                            frame++;
                        }
                        // Switches to the forward fall, which keeps moving in the facing
                        // direction.
                        state = 7;
                        y++;
                    } else {
                        frame = 2;
                        state = 7;
                        y++;
                    }
                    break;
                case 5: // hit and down
                    imageIndex = 3;
                    animGroup = 7; // dying sequence
                    // The dying animation advances one frame every 9 ticks, and sound 3 plays
                    // once, when the frame first reaches 1.
                    if (frameTick < 8) {
                        frameTick++;
                    } else {
                        frame++;
                        frameTick = 0;
                        if (frame == 1) {
                            world.playSound(3);
                        }
                    }
                    // After frame 2 the frame stays pinned and gameState 9 begins with a 32-tick
                    // transition. This repeats on every later tick while the state stays 5.
                    if (frame > 2) {
                        frame = 2;
                        // death sequence finished, leave the game
                        world.gameState = 9;
                        world.transitionTick = 0;
                        world.transitionLength = 32;
                        break;
                    }
                    break;
                case 6: // fall
                    animGroup = 2;
                    // Falling flips between frames 2 and 3 every second tick, drops 8 pixels a
                    // tick and carries speed sideways.
                    frameTick++;
                    if (!GameWorld.onGround) {
                        x += (speed) * facing;
                        animGroup = 2;
                        imageIndex = 12;
                        if (frameTick > 1) {
                            if (frame == 3) {
                                frame = 2;
                            } else {
                                frame = 3;
                            }
                            frameTick = 0;
                        }
                        // For example, an 11-tick fall drops 88 pixels and brings fallCounter to
                        // 176, which is over the limit; a 10-tick fall reaches exactly 160 and is
                        // survived.
                        y += 8;
                        fallCounter += 16;
                    } else if (GameWorld.onGround) {

                        // Landing resets all jump bookkeeping so the next jump starts fresh.
                        stepDone = false;
                        speed = 0;
                        frame = 0;
                        imageIndex = 0;
                        state = 0;
                        animGroup = 0;
                        frameTick = 0;
                        // a long fall kills the hero
                        if (fallCounter > 160) {
                            world.life = 0;
                        }

                        // Landing on a lift sets world.liftCounter to 6.
                        if (GameWorld.landedOnLift) {
                            world.liftCounter = 6;
                        }
                    }
                    break;
                case 7: // forward jump fall
                    frameTick++;
                    if (frameTick > 1) {
                        if (frame == 3) {
                            frame = 2;
                        } else {

                            frame = 3;
                        }
                        frameTick = 0;
                    }

                    // The forward fall always moves 4 pixels a tick in the facing direction; it
                    // ignores the speed set by handleInput().
                    x += (4 * facing);

                    animGroup = 2;
                    imageIndex = 12;
                    if (!GameWorld.onGround) {

                        y += 8;
                        fallCounter += 16;
                    } else if (GameWorld.onGround) {

                        stepDone = false;
                        speed = 0;
                        frame = 0;
                        imageIndex = 0;
                        state = 0;
                        animGroup = 0;
                        // a long fall kills the hero
                        if (fallCounter > 160) {
                            world.life = 0;
                        }
                    }
                    break;
                case 8: // ledge hang
                    animGroup = 4;
                    imageIndex = 5;
                    frame = 0;
                    break;
                case 9: // stop running
                    // Stop-run trace from frameTick 0: the first tick shows frame 3 and slides 3
                    // pixels, and the second tick returns to stand.
                    frameTick++;
                    frame = 3;
                    imageIndex = 0;
                    animGroup = 1;
                    if (frameTick > 1) {
                        frame = 0;
                        frameTick = 0;
                        state = 0;
                        animGroup = 0;
                    } else {
                        x += (3 * facing);

                    }
                    break;
                case 16: {// hold
                    // The hold animation (group 12, slot 8) runs a tick cycle, and frame
                    // alternates between 0 and 1 with frameTick.
                    animGroup = 12;
                    imageIndex = 8;
                    frame = 0;
                    // frameTick counts 1 to 8 and then wraps to 0.
                    frameTick = (byte) (frameTick >= 8 ? 0 : ++frameTick);
                    frame = (byte) (frameTick % 8 % 2);
                    // The quarter index is (frameTick % 8) >> 1. For example, facing right at
                    // frameTick 5 gives index 2, effectKind 36, flip 3 and frame 1.
                    effectKind = effectKinds[(facing == 1 ? 0 : 1)][(frameTick
                            % 8 >> 1)];
                    flip = effectTransforms[(facing == 1 ? 0 : 1)][(frameTick % 8 >> 1)];
                }
                break;
                case 17: // leap from hold

                    animGroup = 12;
                    imageIndex = 8;
                    frame = 2;
                    // Counts 3, 2, 1 and then back to 3, so the leap only uses columns 1 to 3 of
                    // the first effectTransforms row.
                    frameTick = (byte) ((frameTick > 1 ? --frameTick
                            : 3));
                    flip = effectTransforms[0][frameTick];
                    x += speed * facing;
                    // Rises while steps remain, even on the ground; once stepDone is set and the
                    // hero is airborne, the leap becomes a fall. With stepLimit 3 it climbs 24
                    // pixels over three ticks while moving 8 pixels a tick sideways.
                    if (!stepDone || GameWorld.onGround) {
                        if (stepCount < stepLimit) {
                            y -= 8;
                            stepCount++;
                            if (stepCount >= stepLimit) {
                                stepDone = true;
                            }
                        }
                    } else if (!GameWorld.onGround) {
                        state = 6;
                        y = y + 4;
                    }

                    break;
                case 20: // climb up from the hang bar
                    animGroup = 5;
                    imageIndex = 6;
                    if (!stepDone) {
                        if (stepCount < stepLimit) {
                            // Trace from frame 1 with toggle true: the frame goes 2, then 3, then
                            // wraps to 1 and toggle turns false. From then on the frame stays 1
                            // and each tick rises 8, so stepLimit 4 climbs 32 pixels after a
                            // two-tick wind-up.
                            if (toggle) {
                                frame++;
                                frame = (byte) ((frame < 4 ? frame
                                        : 1));
                                toggle = frame != 1;
                            }
                            if (frame == 1) {
                                y -= 8;
                                stepCount++;
                            }
                            if (stepCount >= stepLimit) {
                                stepDone = true;
                            }
                        }
                    } else if (!GameWorld.onGround) {
                        // After the climb the hero enters the hang-bar drop state, which hangs
                        // again if it finds a bar.
                        frame = 1;
                        state = 26;
                        y = y + 4;
                    } else {
                        frame = 1;
                        state = 26;
                        y = y + 4;
                    }
                    break;
                case 21: // rope
                    imageIndex = 6;
                    animGroup = 5;
                    // Rope frames are always drawn facing right.
                    facing = 1;
                    // The fall only begins when the rope and the ground are both gone; standing on
                    // the ground beside a rope keeps the rope state.
                    if (!GameWorld.nearRope && !GameWorld.onGround) {
                        // fall off the rope, x pos is kept constant
                        imageIndex = 12;
                        frame = 3;
                        state = 6;
                        animGroup = 3;
                    }

                    break;
                case 22: // hang
                    imageIndex = 6;
                    animGroup = 5;
                    if (!GameWorld.onHangBar) {
                        frame = 2;
                        state = 26;
                    }
                    break;
                case 23: // move along the ceiling
                    animGroup = 13;
                    imageIndex = 13;
                    // The ceiling crawl cycles frames 0 to 4 and moves 6 pixels a tick. Losing the
                    // ceiling in mid-air goes to state 36, which turns into a fall on its next
                    // update.
                    frame++;
                    if (frame > 4) {
                        frame = 0;
                    }
                    x += 6 * facing;
                    if (!GameWorld.onCeiling && !GameWorld.onGround) {
                        state = 36;
                        GameWorld.onCeiling = false;
                    }
                    break;
                case 24: // climb onto the ledge
                    animGroup = 4;
                    imageIndex = 5;
                    // The climb takes four ticks: frames 1, 2 and 3, then at frame 4 the hero
                    // stands, raised by jumpHeight and moved 16 pixels onto the ledge.
                    frame++;
                    if (frame > 3) {
                        animGroup = 0;
                        imageIndex = 0;
                        state = 0;
                        y = y - jumpHeight;
                        x += (16 * facing);

                    }
                    break;
                case 25: // lower onto the ledge
                    animGroup = 4;
                    imageIndex = 5;
                    // Keeps the hero on the grab point while the frame counts down; once it drops
                    // below 2 the hero settles into ledge hang.
                    x = world.ledgeX;
                    y = world.ledgeY;
                    frame--;
                    if (frame < 2) {
                        state = 8;
                    }
                    break;
                case 26: // drop from the hang bar
                    imageIndex = 6;
                    animGroup = 5;
                    // The two checks are independent. Over a bar the hero hangs again, even on the
                    // ground; otherwise he moves down 4 pixels with frame 2, including on the tick
                    // he lands.
                    if (GameWorld.onGround) {
                        stepDone = false;
                        speed = 0;
                        frame = 0;
                        imageIndex = 0;
                        state = 0;
                        animGroup = 0;
                    }
                    if (GameWorld.onHangBar) {
                        frame = 1;
                        state = 22; // hang from the bar again
                    } else {
                        frame = 2;
                        y = y + 4;
                    }
                    break;
                case 27: // move along hang bar
                    animGroup = 5;
                    frame++;
                    imageIndex = 6;
                    // Frames 4, 5 and 6 loop while the hero moves 6 pixels a tick along the bar; a
                    // lower frame carried over from the hang state jumps straight to 4.
                    frame = (byte) ((frame < 4 ? 4 : frame));
                    if (frame > 6) {
                        frame = 4;
                    }
                    x = x + 6 * facing;
                    if (!GameWorld.onHangBar) {
                        frame = 2;
                        state = 26;
                    }
                    break;
                case 28: // vehicle
                    imageIndex = 8;
                    // In modes 2 and 3 a stopped car has speed 0. Mode 3 restarts at speed 4 once
                    // frameTick passes 5, on the sixth tick, while mode 2 keeps speed 0 for as
                    // long as carStopped is true.
                    if (GameWorld.carStopped && (GameWorld.gameMode == 2 || GameWorld.gameMode == 3)) {
                        speed = 0;
                        // wait before resuming speed 4
                        frameTick++;
                        if (frameTick > 5) {
                            if (GameWorld.gameMode == 3) {
                                GameWorld.carStopped = false;
                                frameTick = 0;
                                speed = 4;
                            }

                        }
                    }
                    animGroup = 16;
                    if (GameWorld.gameMode == 5) {
                        frame = 5;
                    } else {
                        frame = 0;
                    }
                    // speed and verticalSpeed were set by handleInput() this tick; for example,
                    // speed 8 with up held moves the car by (+8, -4).
                    x = x + speed;
                    y = y + verticalSpeed;
                    break;
                case 30: // crouch
                    animGroup = 9;
                    imageIndex = 9;
                    frame++;
                    if (frame > 2) {
                        frame = 0;
                        state = 0;
                    }
                    break;
                case 31: // shooting stance
                    // The energy check comes before the shot logic, so a pending shot can still
                    // fire on the tick the stance is left.
                    if (energy == 0) {
                        state = 0;
                    }
                    animGroup = 10;
                    imageIndex = 10;
                    if (shootPending) {
                        // make shot
                        if (aimUp) {
                            // Trace for aimUp from resting frame 3: on the first tick the frame
                            // becomes 4; on the second it is above 3, so it snaps back to 3 and
                            // the shot leaves along angle 315 with a doubled horizontal term.
                            if (frame > 3) {
                                frame = 3;
                                shootPending = false;
                                // The shot starts 23 pixels ahead of x when facing right, or 11
                                // pixels behind it when facing left, and 14 pixels below y.
                                world.addSprite(new SpriteElement(x
                                        + (facing > 0 ? 23 : -11), y + 14,
                                        4, 4, 2 * (16 * GameWorld.cos(315) >> 9)
                                        * facing,
                                        -(16 * GameWorld.sin(315) >> 9), false,
                                        1, 0, 0, world));
                            } else {
                                ++frame;
                            }
                        } else {
                            // Trace for the straight aim from resting frame 2: the frame goes to 1
                            // and then 0, and on the third tick frame 0 fires along angle 0 and
                            // moves to frame 1.
                            if (frame == 0) {
                                frame = 1;
                                shootPending = false;
                                // The shot starts 24 pixels ahead of x when facing right, or 10
                                // pixels behind it when facing left, and 3 pixels below y.
                                world.addSprite(new SpriteElement(x
                                        + (facing > 0 ? 24 : -10), y + 3,
                                        4, 4, 2 * (16 * GameWorld.cos(0) >> 9)
                                        * facing,
                                        -(16 * GameWorld.sin(0) >> 9), false,
                                        1, 0, 0, world));
                            } else {
                                --frame;
                            }
                        }
                    }
                    break;
                case 32: // punch
                    animGroup = 11;
                    imageIndex = 11;
                    // The punch plays frames 1 to 5, one per tick, and then returns to stand;
                    // state 33 below works the same way with fewer frames.
                    frame++;
                    if (frame > 5) {
                        frame = 0;
                        state = 0;
                    }

                    break;
                case 33: // short punch
                    animGroup = 11;
                    imageIndex = 11;
                    frame++;
                    if (frame > 2) {
                        frame = 0;
                        state = 0;
                    }
                    break;
                case 34: // stand punching
                    animGroup = 11;
                    imageIndex = 11;
                    // Stand attacks advance every second tick, so the punch shows frames 0 to 5
                    // over about 12 ticks and the kick (state 35) frames 0 to 4 over about 10,
                    // before returning to stand.
                    frameTick++;
                    if (frameTick > 1) {
                        frame++;
                        frameTick = 0;
                    }
                    if (frame > 5) {
                        frame = 0;
                        state = 0;
                    }
                    break;
                case 35: // stand kicking
                    animGroup = 6;
                    imageIndex = 7;
                    frameTick++;
                    if (frameTick > 1) {
                        frame++;
                        frameTick = 0;
                    }
                    if (frame > 4) {
                        frame = 0;
                        state = 0;
                    }
                    break;
                case 36: // on the ceiling
                    animGroup = 13;
                    imageIndex = 13;
                    if (!GameWorld.onCeiling && !GameWorld.onGround) {
                        imageIndex = 12;
                        frame = 3;
                        state = 6;
                        animGroup = 2;
                    }
                    break;
                case 37: // vehicle crash
                    imageIndex = 8;
                    animGroup = 16;
                    if (GameWorld.gameMode == 5) {
                        // The crash advances every 2 ticks in mode 5 (12 frames) and every 3 ticks
                        // in other modes (5 frames). It then pins the last frame and starts
                        // gameState 9.
                        if (frameTick < 1) {
                            frameTick++;
                        } else {
                            frame++;
                            frameTick = 0;
                        }

                    } else {
                        if (frameTick < 2) {
                            frameTick++;
                        } else {
                            frame++;
                            frameTick = 0;
                        }
                    }
                    if (GameWorld.gameMode == 5) {
                        if (frame > 11) {
                            frame = 11;
                            world.gameState = 9;
                            world.transitionTick = 0;
                            world.transitionLength = 32;
                            break;
                        }
                    } else {
                        if (frame > 4) {
                            frame = 4;
                            world.gameState = 9;
                            world.transitionTick = 0;
                            world.transitionLength = 32;
                            break;
                        }
                    }
                    break;
                case 38: // pull up
                    // With attackPending, the hero drops 8 pixels a tick and switches to the dying
                    // state on landing, or at once in mode 2. Otherwise the pull-up pose (group
                    // 15, slot 1) is shown.
                    if (attackPending) {
                        frame = 0;
                        y = y + 8;
                        if (GameWorld.onGround) {
                            state = 5;
                            System.out.println("is not here to come");
                        }

                        if (!GameWorld.onGround && GameWorld.gameMode == 2) {
                            state = 5;
                            System.out.println("is here to come in swing");
                        }
                    } else {
                        imageIndex = 1;
                        animGroup = 15;
                    }
                    break;
            }
            // Every state ends here: spriteIndex = animStarts[animGroup] + frame. For example,
            // stand at frame 1 gives 1, and mode 5's vehicle (group 16, frame 5) gives 76 + 5 =
            // 81; paint() then multiplies it by 4 and by 2 to index the tables.
            spriteIndex = (byte) (animStarts[animGroup] + frame);
            width = regionRects[spriteIndex * 4 + 2];
            height = regionRects[spriteIndex * 4 + 3];
            if (drainingEnergy) {
                if (!GameWorld.invincible) {
                    // Damage is dealt once per window, on its first tick, and only in the grounded
                    // states 0, 1, 9 and 30. Invincibility skips the damage, but the window and
                    // its blinking still run.
                    if (((state == 0) || (state == 9) || (state == 1) || (state == 30))
                            && (drainTimer == 0)) {
                        world.life -= 5;
                    }
                }

                // The window lasts 16 update ticks: drainTimer runs from 1 to 16, and reaching 16
                // ends the window and resets the timer to 0.
                drainTimer++;
                if (drainTimer > 15) {
                    drainingEnergy = false;
                    drainTimer = 0;
                }
            }
        } catch (Exception e) {
            // A failing tick is printed and skipped; fields keep whatever they were set to before
            // the exception.
            System.out.println("err in hero update>>" + e);
        }
    }

    // Steps the hero back against its facing, to stand; the opponent in mode 6 calls it. A dead
    // hero stays down.
    public final void pushBack() {
        if (dead) {
            return;
        }
        x -= 8 * facing;
        state = 0;
        frame = 0;
    }

    /**
     * Draws from the last update(). In non-car modes it draws a regionRects rectangle at x and y
     * plus the offset for the current facing. In car modes 2 and 3 it draws the exhaust, then the
     * firing flash if active, then the car frame.
     */
    public final void paint(Graphics graphic) {
        try {
            // blink while taking damage
            if (drainTimer % 2 != 0 && state != 5 && state != 37) {
                return;
            }
            short drawnWidth;
            short drawnHeight;
            int drawX = 0;
            int drawY = 0;
            if (GameWorld.gameMode != 2 && GameWorld.gameMode != 3) {
                switch (state) {
                    // Only the hold state uses rotated transforms, so only it needs the extra
                    // anchor correction below.
                    case 16: {
                        // rotated frames swap width and height
                        if (flip >= 4) {
                            drawnWidth = regionRects[spriteIndex * 4 + 3];
                            drawnHeight = regionRects[spriteIndex * 4 + 2];

                        } else {
                            drawnWidth = regionRects[spriteIndex * 4 + 2];
                            drawnHeight = regionRects[spriteIndex * 4 + 3];
                        }

                        // drawnWidth and drawnHeight hold the size after the swap above. For
                        // example, a 15x32 region drawn with flip 5 counts as 32 wide and 15 tall
                        // for these corrections.
                        switch (effectKind) {
                            case 24: // shifted along the x-axis
                                drawX = x
                                        + (facing == 1 ? offsetsRight[spriteIndex * 2]
                                        : offsetsLeft[spriteIndex * 2])
                                        - drawnWidth;
                                drawY = y
                                        + (facing == 1 ? offsetsRight[spriteIndex * 2 + 1]
                                        : offsetsLeft[spriteIndex * 2 + 1]);
                                break;
                            case 36: // shifted along the y-axis
                                drawX = x
                                        + (facing == 1 ? offsetsRight[spriteIndex * 2]
                                        : offsetsLeft[spriteIndex * 2]);
                                drawY = y
                                        + (facing == 1 ? offsetsRight[spriteIndex * 2 + 1]
                                        : offsetsLeft[spriteIndex * 2 + 1])
                                        - drawnHeight;
                                break;
                            case 40:
                                drawX = x
                                        + (facing == 1 ? offsetsRight[spriteIndex * 2]
                                        : offsetsLeft[spriteIndex * 2])
                                        - drawnWidth;
                                drawY = y
                                        + (facing == 1 ? offsetsRight[spriteIndex * 2 + 1]
                                        : offsetsLeft[spriteIndex * 2 + 1])
                                        - drawnHeight;
                                break;
                            default:
                                drawX = x
                                        + (facing == 1 ? offsetsRight[spriteIndex * 2]
                                        : offsetsLeft[spriteIndex * 2]);
                                drawY = y
                                        + (facing == 1 ? offsetsRight[spriteIndex * 2 + 1]
                                        : offsetsLeft[spriteIndex * 2 + 1]);
                                break;
                        }
                        // An anchor of 0 makes drawRegion treat the computed point as the top-left
                        // corner of the drawn region.
                        graphic.drawRegion(
                                sprites[imageIndex],
                                regionRects[spriteIndex * 4],
                                regionRects[spriteIndex * 4 + 1],
                                regionRects[spriteIndex * 4 + 2],
                                regionRects[spriteIndex * 4 + 3],
                                flip,
                                drawX,
                                drawY,
                                0);
                    }
                    break;
                    default:
                        // Mode 6 always draws facing right and unmirrored, and it writes facing
                        // back to 1, so the next update() also sees facing 1.
                        if (GameWorld.gameMode == 6) {
                            facing = 1;
                            flip = Sprite.TRANS_NONE;
                        }
                        graphic.drawRegion(
                                sprites[imageIndex],
                                regionRects[spriteIndex * 4],
                                regionRects[spriteIndex * 4 + 1],
                                regionRects[spriteIndex * 4 + 2],
                                regionRects[spriteIndex * 4 + 3],
                                flip,
                                (x + (facing == 1 ? offsetsRight[spriteIndex * 2]
                                                : offsetsLeft[spriteIndex * 2])),
                                (y + (facing == 1 ? offsetsRight[spriteIndex * 2 + 1]
                                                : offsetsLeft[spriteIndex * 2 + 1])),
                                0);
                        break;
                }
            } else {
                // car code
                effectFrame++;
                // effectFrame is increased before the switch and set to 0 in case 5, so successive
                // paints draw cases 1 to 5 in turn. Each is a 17x10 cell from effectsImage, drawn
                // 15 pixels behind x and 3 below y.
                switch (effectFrame) {
                    case 0:
                        graphic.drawRegion(
                                GameWorld.effectsImage,
                                140,
                                29,
                                17,
                                10,
                                Sprite.TRANS_NONE,
                                x - 15,
                                y + 3,
                                Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        graphic.drawRegion(
                                GameWorld.effectsImage,
                                157,
                                29,
                                17,
                                10,
                                Sprite.TRANS_NONE,
                                x - 15,
                                y + 3,
                                Graphics.LEFT | Graphics.TOP);
                        break;
                    case 2:
                        graphic.drawRegion(
                                GameWorld.effectsImage,
                                140,
                                39,
                                17,
                                10,
                                Sprite.TRANS_NONE,
                                x - 15,
                                y + 3,
                                Graphics.LEFT | Graphics.TOP);
                        break;
                    case 3:
                        graphic.drawRegion(
                                GameWorld.effectsImage,
                                157,
                                39,
                                17,
                                10,
                                Sprite.TRANS_NONE,
                                x - 15,
                                y + 3,
                                Graphics.LEFT | Graphics.TOP);
                        break;
                    case 4:
                        graphic.drawRegion(
                                GameWorld.effectsImage,
                                140,
                                49,
                                17,
                                10,
                                Sprite.TRANS_NONE,
                                x - 15,
                                y + 3,
                                Graphics.LEFT | Graphics.TOP);
                        break;
                    case 5:
                        graphic.drawRegion(
                                GameWorld.effectsImage,
                                157,
                                49,
                                17,
                                10,
                                Sprite.TRANS_NONE,
                                x - 15,
                                y + 3,
                                Graphics.LEFT | Graphics.TOP);
                        effectFrame = 0;
                        break;
                }
                // The flash is drawn before the car, so the car frame covers any overlap.
                if (attacking) {
                    graphic.drawRegion(
                            GameWorld.effectsImage,
                            123,
                            29,
                            15,
                            6,
                            Sprite.TRANS_MIRROR,
                            x + 24,
                            y + 6,
                            Graphics.LEFT | Graphics.TOP);
                }
                // The car frame itself uses the same table lookup as the other modes and is drawn
                // last.
                graphic.drawRegion(
                        sprites[imageIndex],
                        regionRects[spriteIndex * 4],
                        regionRects[spriteIndex * 4 + 1],
                        regionRects[spriteIndex * 4 + 2],
                        regionRects[spriteIndex * 4 + 3],
                        flip,
                        (x + (facing == 1 ? offsetsRight[spriteIndex * 2]
                                        : offsetsLeft[spriteIndex * 2])),
                        (y + (facing == 1 ? offsetsRight[spriteIndex * 2 + 1]
                                        : offsetsLeft[spriteIndex * 2 + 1])),
                        0);
            }
        } catch (Exception e) {
            // Logs state, animGroup, imageIndex and frame so that a bad table index or an empty
            // sprite slot can be traced back to the state that chose it.
            System.out.println(state + " " + animGroup + " " + imageIndex
                    + " err in hero draw>>" + e + frame);
        }
    }

}
