/*
 * Simulates and paints one level element per instance, such as a hazard, platform, projectile,
 * hook or short effect, with all behaviour chosen by the byte type. Each call to draw advances the
 * element one step while painting it: it moves it, steps its frame and tick counters, and swings
 * or slides it. Then it marks the element done when world.isClear rejects its box (for types not
 * exempt), and finally calls checkCollision to apply that type's effect on the hero, the opponents
 * array, life, score or platform state. State is shared both ways with GameWorld: the element
 * reads the static gameMode to pick sheets and offsets, reads hero and phaseTimer, and writes
 * life, score, tiles, hero position and the static flags onPlatform and grabbed. Because motion
 * lives inside draw, calling it once per frame sets every speed. done only flags the element for
 * removal; nothing here removes it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Fields are public and act as per-type scratch state: swing, swingY, offsetX, offsetY, dropY,
 * frame and tick mean different things for different types, so changing how one type uses a field
 * must keep the other types' readings intact.
 */
public final class SpriteElement {

    /**
     * World this element reads and mutates; tiles, life, score, hero, opponents, phaseTimer,
     * variant and nextPhase are all reached through it.
     */
    private GameWorld world;

    //  SpriteElements variables
    public int posX;
    /**
     * With posX, the element's top-left point in the same pixel space as world.hero; width and
     * height complete the box given to world.isClear and to many collision tests, though some
     * types test fixed sizes instead, such as the drills at 15 by 11 and the bazooka ball at 20 by
     * 20.
     */
    public int posY;
    public int width;
    public int height;
    /**
     * Per-step velocity held as bytes, so the constructor's int arguments are narrowed and values
     * outside -128 to 127 wrap. Types reuse them freely: the axe and drills step by them, the hook
     * treats dx as a direction sign it flips by multiplying with -1, and the drill overwrites dy
     * with 8 or 10 itself.
     */
    public byte dx;
    public byte dy;
    /**
     * Calls spent in the barrier's falling stage; type 0 is its only user and expires once it
     * passes 5.
     */
    public byte hitCounter;
    /**
     * Only type 0 uses it; checkCollision raises it one step per contact and draw reads it.
     */
    public byte stage;  // staging of object's animations/collisions
    /**
     * Centre of the slider's travel in the same units as offsetX, which is added to posX when
     * drawing, so it is an offset from posX rather than a screen x. Only read here.
     */
    public int centerX;
    /**
     * Types 25 and 26 overwrite it on every call from centerX or baseY, so a value set from
     * outside lasts only until the next draw.
     */
    public int limit;    // border points for moving objects
    /**
     * Rest counter: the slider and the vertical platform hold at each end while it counts up to
     * 11, and the boss explosion uses it to step its frame every third call.
     */
    public int counter;
    /**
     * Resting reference for the vertical platform; dropY travels between baseY - 80 and baseY +
     * 16. Only read here.
     */
    public int baseY;
    /**
     * Selects the branch taken in draw, in the isClear culling test and in checkCollision; a type
     * with no case in a switch simply skips that step.
     */
    public byte type;
    public boolean done; // expired element needing removal
    /**
     * Rope length of the hook, reset to 75 on every draw of type 27.
     */
    private int length;
    private boolean flip;   // swing direction
    private boolean descending;   // drill2 moving down
    private boolean returning;  // atack return trip of animation
    /**
     * Drill2 phase in which it moves back along x, between descending and returning.
     */
    private boolean retreating;
    /**
     * Starts at 4. Type 12 sweeps it between -4 and 22 as the sentry head's vertical offset; type
     * 4's collision test adds it to posX as a horizontal offset instead.
     */
    public int offsetY = 4;  // animation tracker
    private boolean reversing; // reverse directions y or x axis
    /**
     * Horizontal slide offset added to posX for type 25; for the hook it is overwritten on each
     * call with posX as the rope's anchor x.
     */
    public int offsetX;
    /**
     * Vertical offset added to posY for type 26; for the hook it holds the anchor y, posY -
     * length.
     */
    public int dropY;
    /**
     * Per-type offset: the axe's horizontal swing (type 3), the drill's extension below posY (type
     * 9), drill2's x offset (type 10) and the hook tip's absolute x (type 27).
     */
    public int swing;
    /**
     * Drill2's y offset below posY, and the hook tip's absolute y.
     */
    public int swingY;
    /**
     * Hook angle in degrees passed to GameWorld.cos and sin; 0 is treated as unset and replaced by
     * 85 on the next draw.
     */
    public int angle;
    /**
     * Grid cell, indexed as tiles[tileY][tileX], that some types write when they expire: the
     * barrier sets it to '.', and the culled types 28, 30, 31 and 33 store a marker character
     * there.
     */
    public int tileX;
    public int tileY;
    /**
     * Animation step, a byte like tick and frameB. Each type decides whether to step it before or
     * after drawing, which decides whether its case 0 is ever shown.
     */
    public byte frame = 0;
    /**
     * Second animation counter, used only by the laser cannon, type 15.
     */
    public byte frameB = 0;
    /**
     * Sub-step counter that slows animations: a type steps frame only once tick passes its
     * threshold, then sets tick back to 0.
     */
    public byte tick = 0;
    /**
     * For the hook, set when the hero latches on and never cleared here; for the walker, switches
     * it to its death animation.
     */
    public boolean dead;

    /**
     * Copies the arguments as given, with dx, dy and type cast to byte; the done argument lets an
     * element start already expired.
     */
    public SpriteElement(int posX, int posY, int width, int height, int dx, int dy, boolean done, int type, int tileX, int tileY, GameWorld world) {
        this.world = world;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.dx = (byte) dx;
        this.dy = (byte) dy;
        this.done = done;
        this.tileX = tileX;
        this.tileY = tileY;
        this.type = (byte) type;
        // Only type 11 gets a random starting frame; every other type starts at frame 0.
        if (type == 11) frame = (byte) GameWorld.randomInt(0, 15);
    }

    /**
     * Advances this element one step and paints it in the same pass, so each call is one tick of
     * its motion and animation. After the type switch it culls non-exempt types whose box
     * world.isClear rejects, then runs checkCollision; both run even if a draw case threw, because
     * that exception is caught inside. Calling draw more than once per frame speeds the element
     * up.
     */
    public final void draw(Graphics g) {
        try {
            // Each case draws a sheet region given as x, y, width and height; gameMode picks the
            // sheet and the offsets wherever the look differs between modes.
            switch (type) {
                case 0:  // wood barrier
                    // Stages 0 and 1 differ only in gameMode 5, where stage 1 uses a second
                    // region; stage 2 is the falling phase.
                    switch (stage) {
                        case 0:
                            if (GameWorld.gameMode == 5) {
                                // The barrier is drawn as two copies of one region, the second
                                // mirrored, placed at posX - 16 and posX + 8.
                                GameWorld.drawSprite(g, posX - 16, posY - 7, GameWorld.spritesA, 64, 0, 48, 39);
                                g.drawRegion(GameWorld.spritesA, 64, 0, 48, 39, Sprite.TRANS_MIRROR, posX + 8, posY - 7, 0);
                            } else {
                                GameWorld.drawSprite(g, posX - 16, posY - 7, GameWorld.spritesA, 83, 50, 24, 24);
                                g.drawRegion(GameWorld.spritesA, 83, 50, 24, 24, Sprite.TRANS_MIRROR, posX + 8, posY - 7, 0);
                            }
                            break;
                        case 1:

                            if (GameWorld.gameMode == 5) {
                                GameWorld.drawSprite(g, posX - 16, posY - 7, GameWorld.spritesA, 112, 0, 48, 39);
                                g.drawRegion(GameWorld.spritesA, 112, 0, 48, 39, Sprite.TRANS_MIRROR, posX + 8, posY - 7, 0);
                            } else {
                                GameWorld.drawSprite(g, posX - 16, posY - 7, GameWorld.spritesA, 83, 50, 24, 24);
                                g.drawRegion(GameWorld.spritesA, 83, 50, 24, 24, Sprite.TRANS_MIRROR, posX + 8, posY - 7, 0);
                            }
                            break;
                        case 2: {
                            // In stage 2 the barrier sinks 4 pixels per call. hitCounter reaches 6
                            // on the sixth call, so after 24 pixels of fall it is done and its
                            // tile cell becomes '.'.
                            posY += 4;
                            if (GameWorld.gameMode == 5) {
                                GameWorld.drawSprite(g, posX - 16, posY - 7, GameWorld.spritesA, 161, 0, 52, 43);
                                g.drawRegion(GameWorld.spritesA, 161, 0, 52, 43, Sprite.TRANS_MIRROR, posX + 8, posY - 7, 0);
                            } else {
                                GameWorld.drawSprite(g, posX - 16, posY - 7, GameWorld.spritesA, 83, 50, 24, 24);
                                g.drawRegion(GameWorld.spritesA, 83, 50, 24, 24, Sprite.TRANS_MIRROR, posX + 8, posY - 7, 0);
                            }
                            hitCounter++;
                            done = (hitCounter > 5);
                            if (done) world.tiles[tileY][tileX] = '.';
                        }
                        break;
                    }
                    break;
                case 1: // bullet Launcher
                    // Movement rule: in gameModes 1 and 4 the bullet stays at its spawn point
                    // while frame is 0 and moves from the next call; in every other mode it moves
                    // by dx and dy on every call, the first included.
                    if (GameWorld.gameMode == 2 || GameWorld.gameMode == 3) {
                        posX += dx;
                        posY += dy;
                    } else if (frame != 0 && (GameWorld.gameMode == 1 || GameWorld.gameMode == 4)) {
                        posX += dx;
                        posY += dy;
                    } else if (GameWorld.gameMode != 1 && GameWorld.gameMode != 4) {
                        posX += dx;
                        posY += dy;
                    }
                    // Sheet by mode: 2 and 3 use spritesC, 4 uses spritesB, and the rest use
                    // Enemy.images[0]. In modes 2 and 3 the image is mirrored when dx > 0, while
                    // the other branches mirror it when dx <= 0; there dy > 0 picks a different
                    // region than dy <= 0, and frame 0 shows a different region from later frames.
                    if (GameWorld.gameMode == 2 || GameWorld.gameMode == 3) {
                        if (dx > 0) {
                            g.drawRegion(GameWorld.spritesC, 123, 36, 11, 3, Sprite.TRANS_MIRROR, posX, posY, 0);
                        } else {
                            g.drawRegion(GameWorld.spritesC, 123, 36, 11, 3, 0, posX, posY, 0);
                        }
                        frame++;
                    } else if (GameWorld.gameMode == 4) {
                        if (dx > 0) {
                            if (dy > 0) {
                                if (frame == 0)
                                    g.drawRegion(GameWorld.spritesB, 101, 32, 4, 4, 0, posX, posY, 0);
                                else
                                    g.drawRegion(GameWorld.spritesB, 101, 37, 3, 3, 0, posX, posY, 0);
                            } else {
                                if (frame == 0)
                                    g.drawRegion(GameWorld.spritesB, 101, 21, 3, 5, 0, posX, posY, 0);
                                else
                                    g.drawRegion(GameWorld.spritesB, 101, 28, 3, 2, 0, posX, posY, 0);

                            }
                        } else {
                            if (dy > 0) {
                                if (frame == 0)
                                    g.drawRegion(GameWorld.spritesB, 101, 32, 4, 4, Sprite.TRANS_MIRROR, posX, posY, 0);
                                else
                                    g.drawRegion(GameWorld.spritesB, 101, 37, 3, 3, Sprite.TRANS_MIRROR, posX, posY, 0);
                            } else {
                                if (frame == 0)
                                    g.drawRegion(GameWorld.spritesB, 101, 21, 3, 5, Sprite.TRANS_MIRROR, posX, posY, 0);
                                else
                                    g.drawRegion(GameWorld.spritesB, 101, 28, 3, 2, Sprite.TRANS_MIRROR, posX, posY, 0);

                            }
                        }
                        // frame keeps counting up; only whether it is 0 matters for the choice of
                        // region.
                        frame++;
                    } else {
                        if (dx > 0) {
                            if (dy > 0) {
                                if (frame == 0)
                                    g.drawRegion(Enemy.images[0], 158, 12, 4, 4, 0, posX, posY, 0);
                                else
                                    g.drawRegion(Enemy.images[0], 158, 17, 3, 3, 0, posX, posY, 0);
                            } else {
                                if (frame == 0)
                                    g.drawRegion(Enemy.images[0], 158, 1, 3, 5, 0, posX, posY, 0);
                                else
                                    g.drawRegion(Enemy.images[0], 158, 8, 3, 2, 0, posX, posY, 0);

                            }
                        } else {
                            if (dy > 0) {
                                if (frame == 0)
                                    g.drawRegion(Enemy.images[0], 158, 12, 4, 4, Sprite.TRANS_MIRROR, posX, posY, 0);
                                else
                                    g.drawRegion(Enemy.images[0], 158, 17, 3, 3, Sprite.TRANS_MIRROR, posX, posY, 0);
                            } else {
                                // For this direction the frame-0 region is drawn on every call,
                                // and the later region is drawn over it once frame is non-zero.
                                g.drawRegion(Enemy.images[0], 158, 1, 3, 5, Sprite.TRANS_MIRROR, posX, posY, 0);
                                if (frame != 0) {
                                    g.drawRegion(Enemy.images[0], 158, 8, 3, 2, Sprite.TRANS_MIRROR, posX, posY, 0);
                                }
                            }
                        }
                        frame++;
                        g.setColor(0x000000);
                    }
                    break;
                case 2: // arrow hanger
                    // Falls with gravity: dy grows by 1 per call, up to 20, before posY moves, so
                    // from dy 0 the drops are 1, 2, 3 and so on, 6 pixels after three calls. It
                    // expires once posY passes GameWorld.groundY.
                    GameWorld.drawSprite(g, posX, posY, GameWorld.spritesB, 5, 28, 12, 12);
                    if (dy < 20) dy++;
                    posY += dy;
                    done = (posY > GameWorld.groundY);
                    break;
                case 3: // Swing Axe
                    // The head is drawn at posX, posY and a red line runs from (posX + 10, posY +
                    // 10) to (posX + swing, posY + 80); the line is skipped while paused or after
                    // game over, but the swing below still advances.
                    GameWorld.drawSprite(g, posX, posY, GameWorld.spritesA, 216, 23, 22, 16);

                    g.setColor(255, 0, 0);
                    if (!world.paused && !world.gameOver) g.drawLine(posX + 10, posY + 10, posX + swing, posY + 80);
                    // swing grows by dx until it reaches 48, then shrinks by dx until it reaches
                    // -32. Both tests run in one call, so the turning call also takes the first
                    // step back: with dx 4 and swing 44, the next call adds 4 to reach 48, sets
                    // flip and subtracts 4 again, leaving 44.
                    if (!flip) {
                        if (swing < 48) swing += dx;
                        if (swing >= 48) flip = true;
                    }
                    if (flip) {
                        swing -= dx;
                        if (swing <= -32) flip = false;
                    }
                    break;
                case 5: //  Arrow object
                    if (GameWorld.gameMode != 5) {
                        // Each frame takes a 15-pixel-wide column at x = frame * 15 of spritesD.
                        // In gameMode 5 nothing is drawn, but frame still advances, so the timing
                        // is the same.
                        GameWorld.drawSprite(g, posX, posY, GameWorld.spritesD, frame * 15, 0, 15, 17);
                    }
                    frame++;

                    // The arrow lasts 5 frames, 0 to 4. On expiry, a pending heroHit flag sets
                    // world.life to 0 and is then cleared.
                    if (frame > 4) {
                        done = true;
                        if (Enemy.heroHit) {
                            world.life = 0;
                            Enemy.heroHit = false;
                        }
                    }
                    break;
                // Types 6, 7 and 8 are fixed axes whose coloured line is drawn only while
                // world.phaseTimer is inside the window their checkCollision case treats as
                // lethal: above 6 and below 24, above 12 and below 30, and above 18.
                case 6: // Swing Axe
                    GameWorld.drawSprite(g, posX, posY, GameWorld.spritesA, 216, 23, 22, 16);
                    g.setColor(255, 0, 0);
                    if (world.phaseTimer > 6 && world.phaseTimer < 24)
                        g.drawLine(posX + 10, posY + 10, posX + 10, posY + 96);
                    break;
                case 7: // Swing Axe
                    GameWorld.drawSprite(g, posX, posY, GameWorld.spritesA, 216, 23, 22, 16);
                    g.setColor(0, 255, 0);
                    if (world.phaseTimer > 12 && world.phaseTimer < 30)
                        g.drawLine(posX + 10, posY + 10, posX + 10, posY + 96);
                    break;
                case 8: // Swing Axe
                    GameWorld.drawSprite(g, posX, posY, GameWorld.spritesA, 216, 23, 22, 16);
                    g.setColor(0, 0, 255);
                    if (world.phaseTimer > 18) g.drawLine(posX + 10, posY + 10, posX + 10, posY + 96);
                    break;
                case 9: // Drill
                    // A new world.variant from GameWorld.randomInt(0, 1) picks one of two drill
                    // regions on each call; the value stays in the world field after this call.
                    world.variant = (byte) GameWorld.randomInt(0, 1);
                    switch (world.variant) {
                        case 0:
                            GameWorld.drawSprite(g, posX, posY + swing, Enemy.images[4], 0, 0, 19, 14);
                            break;
                        case 1:
                            GameWorld.drawSprite(g, posX, posY + swing, Enemy.images[4], 0, 15, 19, 14);
                            break;
                    }
                    g.setColor(128, 128, 128);
                    // In gameMode 3 the cable starts 8 pixels above posY, elsewhere at posY; it
                    // always ends at the drill's current extension, posY + swing.
                    if (GameWorld.gameMode == 3)
                        g.drawLine(posX + 9, posY - 8, posX + 9, posY + swing);
                    else
                        g.drawLine(posX + 9, posY, posX + 9, posY + swing);
                    // Extension cycle: below 32 it steps by 8, from 32 to 80 by 10, and at 80 or
                    // more it turns and retracts by dy, which still holds the last step of 10,
                    // until 6 or less. The checks run in order within one call, so a call can take
                    // two steps: from 24 it adds 8 to reach 32 and then 10 to reach 42.
                    if (!flip) {
                        if (swing < 32) {
                            dy = 8;
                            swing += dy;
                        }
                        if (swing >= 32 && swing <= 80) {
                            dy = 10;
                            swing += dy;
                        }
                        if (swing >= 80) flip = true;
                    }
                    if (flip) {
                        swing -= dy;
                        if (swing <= 6) flip = false;
                    }
                    break;
                case 10: // Drill2
                    // Same random two-region draw as type 9, offset by swing on x and swingY on y.
                    world.variant = (byte) GameWorld.randomInt(0, 1);
                    switch (world.variant) {
                        case 0:
                            GameWorld.drawSprite(g, posX + swing, posY + swingY, Enemy.images[4], 0, 0, 19, 14);
                            break;
                        case 1:
                            GameWorld.drawSprite(g, posX + swing, posY + swingY, Enemy.images[4], 0, 15, 19, 14);
                            break;
                    }
                    // Four phases driven by flags: with flip off, swing grows by dx until 32 in
                    // gameMode 3 or 56 elsewhere; descending adds dy to swingY until 64;
                    // retreating subtracts dx until swing is below 16; returning subtracts dy
                    // until swingY is 36 or less, which clears flip and starts over. swingY starts
                    // at 0, so the first descent is longer than later ones. The ifs run in order,
                    // so a phase change takes effect within the same call.
                    if (!flip) {
                        swing += dx;
                        if (GameWorld.gameMode == 3) {
                            if (swing >= 32) {
                                descending = true;
                                flip = true;
                            }
                        } else {
                            if (swing >= 56) {
                                descending = true;
                                flip = true;
                            }
                        }
                    }
                    if (descending) {
                        swingY += dy;
                        if (swingY >= 64) {
                            retreating = true;
                            descending = false;
                        }
                    }
                    if (retreating) {
                        swing -= dx;
                        if (swing < 16) {
                            returning = true;
                            retreating = false;
                        }
                    }
                    if (returning) {
                        swingY -= dy;
                        if (swingY <= 36) {
                            returning = false;
                            flip = false;
                        }
                    }
                    break;
                case 12: // Sentry attack
                    // The sentry body is drawn rotated at posX, posY, and the head below it rides
                    // on offsetY.
                    g.drawRegion(Enemy.images[0], 0, 38, 48, 10, Sprite.TRANS_MIRROR_ROT270, posX, posY, 0);
                    // frame is stepped before the switch: from 0 it becomes 1 and shows the second
                    // region, then 2 falls to default, which shows the first region and resets to
                    // 0, so the two regions alternate every call.
                    frame++;
                    switch (frame) {
                        case 0:
                            g.drawRegion(Enemy.images[0], 133, 0, 19, 18, Sprite.TRANS_MIRROR, posX - 5, posY + offsetY, 0);
                            break;
                        case 1:
                            g.drawRegion(Enemy.images[0], 152, 0, 19, 18, Sprite.TRANS_MIRROR, posX - 5, posY + offsetY, 0);
                            break;
                        default:
                            g.drawRegion(Enemy.images[0], 133, 0, 19, 18, Sprite.TRANS_MIRROR, posX - 5, posY + offsetY, 0);
                            frame = 0;
                            break;
                    }
                    // offsetY grows by dy to 22, then shrinks back to -4. As with the axe, the
                    // turning call already steps back: with dy 2 and offsetY 20, the next call
                    // reaches 22, sets reversing and returns to 20.
                    if (!reversing) {
                        if (offsetY < 22) {
                            offsetY += dy;
                        }
                        if (offsetY >= 22) {
                            reversing = true;
                        }
                    }
                    if (reversing) {
                        offsetY -= dy;
                        if (offsetY <= -4) reversing = false;
                    }
                    break;
                case 13: // Drone
                    // frame steps every second call. Frames 1, 2 and 3 pick three regions; frames
                    // 4 and 0 fall to default, which draws the third region and sets frame to 0.
                    // So in each cycle the first two regions show for two calls each and the third
                    // for four.
                    tick++;
                    if (tick > 1) {
                        frame++;
                        tick = 0;
                    }
                    switch (frame) {
                        case 1:
                            g.drawRegion(GameWorld.spritesC, 123, 0, 17, 29, 0, posX, posY, 0);
                            break;
                        case 2:
                            g.drawRegion(GameWorld.spritesC, 140, 0, 17, 29, 0, posX, posY, 0);
                            break;
                        case 3:
                            g.drawRegion(GameWorld.spritesC, 157, 0, 17, 29, 0, posX, posY, 0);
                            break;
                        default:
                            g.drawRegion(GameWorld.spritesC, 157, 0, 17, 29, 0, posX, posY, 0);
                            frame = 0;
                            break;
                    }
                    break;
                case 14: // Cannon Shot
                    // frame steps every second call from 0 to 9, and frame 9 sends it back to 2,
                    // so frames 0 and 1 play once as a lead-in, and frames 2 to 9 then loop,
                    // running the regions out to frame 5 and back in reverse.
                    tick++;
                    if (tick > 1) {
                        frame++;
                        tick = 0;
                    }
                    switch (frame) {
                        case 0:
                            g.drawRegion(GameWorld.spritesC, 2, 49, 20, 20, 0, posX, posY, 0);
                            break;
                        case 1:
                            g.drawRegion(GameWorld.spritesC, 23, 49, 23, 21, 0, posX + 1, posY - 1, 0);
                            break;
                        case 2:
                            g.drawRegion(GameWorld.spritesC, 46, 48, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 3:
                            g.drawRegion(GameWorld.spritesC, 65, 48, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 4:
                            g.drawRegion(GameWorld.spritesC, 84, 48, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 5:
                            g.drawRegion(GameWorld.spritesC, 103, 48, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 6:
                            g.drawRegion(GameWorld.spritesC, 84, 48, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 7:
                            g.drawRegion(GameWorld.spritesC, 65, 48, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 8:
                            g.drawRegion(GameWorld.spritesC, 46, 48, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 9:
                            g.drawRegion(GameWorld.spritesC, 23, 49, 23, 21, 0, posX - 1, posY - 1, 0);
                            frame = 2;
                            break;
                    }
                    break;
                case 15: // Laser Cannon
                    // Same out-and-back loop as type 14, counted in frameB from a second spritesC
                    // row; frame 10 draws the frame-0 region and sends frameB back to 2.
                    tick++;
                    if (tick > 1) {
                        frameB++;
                        tick = 0;
                    }
                    switch (frameB) {
                        case 0:
                            g.drawRegion(GameWorld.spritesC, 2, 71, 20, 20, 0, posX, posY, 0);
                            break;
                        case 1:
                            g.drawRegion(GameWorld.spritesC, 23, 71, 23, 21, 0, posX - 1, posY - 2, 0);
                            break;
                        case 2:
                            g.drawRegion(GameWorld.spritesC, 46, 70, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 3:
                            g.drawRegion(GameWorld.spritesC, 65, 70, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 4:
                            g.drawRegion(GameWorld.spritesC, 84, 70, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 5:
                            g.drawRegion(GameWorld.spritesC, 103, 70, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 6:
                            g.drawRegion(GameWorld.spritesC, 84, 70, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 7:
                            g.drawRegion(GameWorld.spritesC, 65, 70, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 8:
                            g.drawRegion(GameWorld.spritesC, 46, 70, 19, 22, 0, posX + 1, posY - 2, 0);
                            break;
                        case 9:
                            g.drawRegion(GameWorld.spritesC, 23, 71, 23, 21, 0, posX - 1, posY - 1, 0);
                            break;
                        case 10:
                            g.drawRegion(GameWorld.spritesC, 2, 71, 20, 20, 0, posX, posY, 0);
                            frameB = 2;
                            break;
                    }
                    break;
                case 16: // shot particle effect
                    // frame steps only after tick passes 4, so frame 0 shows for four calls,
                    // frames 1 and 2 for five each, and the call that reaches frame 3 draws
                    // nothing and sets done.
                    tick++;
                    if (tick > 4) {
                        frame++;
                        tick = 0;
                    }
                    switch (frame) {
                        case 0:
                            g.drawRegion(GameWorld.spritesC, 5, 0, 7, 7, 0, posX, posY, 0);
                            break;
                        case 1:
                            g.drawRegion(GameWorld.spritesC, 13, 0, 4, 4, 0, posX, posY, 0);
                            break;
                        case 2:
                            g.drawRegion(GameWorld.spritesC, 19, 0, 3, 3, 0, posX, posY, 0);
                            break;
                        case 3:
                            done = true;
                            break;
                    }
                    break;
                case 17: // explosion effect
                    // frame is stepped before the switch, so an element created at frame 0 shows
                    // the regions for frames 1 to 3 over three calls and sets done on the fourth.
                    frame++;
                    switch (frame) {
                        case 0:
                            g.drawRegion(GameWorld.spritesC, 0, 15, 29, 24, 0, posX, posY, 0);
                            break;
                        case 1:
                            g.drawRegion(GameWorld.spritesC, 29, 15, 33, 31, 0, posX, posY, 0);
                            break;
                        case 2:
                            g.drawRegion(GameWorld.spritesC, 62, 15, 27, 32, 0, posX, posY, 0);
                            break;
                        case 3:
                            g.drawRegion(GameWorld.spritesC, 90, 15, 28, 31, 0, posX, posY, 0);
                            break;
                        case 4:
                            done = true;
                            break;
                    }
                    break;
                case 18: // shotgun mark
                    // Draws first and advances after, testing tick before it is incremented: frame
                    // 0 lasts three calls, frames 1 and 2 two calls each, and done is set on the
                    // seventh call, when frame passes 2.
                    switch (frame) {
                        case 0:
                            GameWorld.drawSprite(g, posX - 5, posY + 4, Enemy.images[0], 78, 77, 22, 45);
                            break;
                        case 1:
                            GameWorld.drawSprite(g, posX - 13, posY + 6, Enemy.images[0], 100, 90, 42, 39);
                            break;
                        case 2:
                            GameWorld.drawSprite(g, posX - 16, posY + 12, Enemy.images[0], 142, 88, 46, 22);
                            break;
                    }
                    if (tick > 1) {
                        frame++;
                        tick = 0;
                    }
                    if (frame > 2) done = true;
                    tick++;
                    break;
                case 19: // Shotgun Blast
                    // Only gameModes 1 and 4 draw the blast, each from its own sheet; in other
                    // modes it is invisible but keeps the same seven-call timing as type 18.
                    if (GameWorld.gameMode == 1) {
                        switch (frame) {
                            case 0:
                                GameWorld.drawSprite(g, posX - 10, posY - 11, Enemy.images[0], 159, 56, 18, 21);
                                break;
                            case 1:
                                GameWorld.drawSprite(g, posX - 6, posY - 9, Enemy.images[0], 178, 57, 22, 20);
                                break;
                            case 2:
                                GameWorld.drawSprite(g, posX - 10, posY + 3, Enemy.images[0], 201, 60, 28, 13);
                                break;
                        }
                    } else if (GameWorld.gameMode == 4) {
                        switch (frame) {
                            case 0:
                                GameWorld.drawSprite(g, posX - 2, posY - 6, GameWorld.spritesE, 72, 0, 18, 21);
                                break;
                            case 1:
                                GameWorld.drawSprite(g, posX - 4, posY - 5, GameWorld.spritesE, 90, 0, 22, 20);
                                break;
                            case 2:
                                GameWorld.drawSprite(g, posX - 6, posY + 2, GameWorld.spritesE, 85, 27, 28, 13);
                                break;
                        }
                    }
                    if (tick > 1) {
                        frame++;
                        tick = 0;
                    }
                    if (frame > 2) done = true;
                    tick++;
                    break;
                case 20: // Robot Bits
                    // Moves by dx and dy on every call. Outside gameMode 5 all three frame cases
                    // draw the same region, with frame looping between 1 and 2; gameMode 5 draws a
                    // different region from Enemy.images[6].
                    posX += dx;
                    posY += dy;
                    tick++;
                    if (tick > 2) {
                        frame++;
                        tick = 0;
                    }
                    if (GameWorld.gameMode != 5) {
                        switch (frame) {
                            case 0:
                                g.drawRegion(GameWorld.spritesC, 4, 127, 9, 9, Sprite.TRANS_MIRROR, posX, posY, 0);
                                break;
                            case 1:
                                g.drawRegion(GameWorld.spritesC, 4, 127, 9, 9, Sprite.TRANS_MIRROR, posX, posY, 0);
                                break;
                            case 2:
                                g.drawRegion(GameWorld.spritesC, 4, 127, 9, 9, Sprite.TRANS_MIRROR, posX, posY, 0);
                                frame = 1;
                                break;
                        }
                    } else {
                        g.drawRegion(Enemy.images[6], 25, 0, 8, 4, Sprite.TRANS_MIRROR, posX, posY, 0);
                    }
                    break;
                case 21: // shotgun blast launcher
                    // The shot's look depends on gameMode 1, 4 or 5; in other modes nothing is
                    // drawn, but it still rises.
                    switch (GameWorld.gameMode) {
                        case 1:
                            GameWorld.drawSprite(g, posX + 10, posY, Enemy.images[0], 217, 15, 7, 9);
                            break;
                        case 4:
                            GameWorld.drawSprite(g, posX + 10, posY, GameWorld.spritesB, 0, 28, 5, 10);
                            break;
                        case 5:
                            GameWorld.drawSprite(g, posX + 10, posY, Enemy.images[6], 35, 53, 5, 10);
                            break;
                    }
                    // The shot climbs 3 pixels per frame until it is more than 32 pixels above
                    // the hero's y, then it expires.
                    if (world.hero.y - 32 < posY) {
                        posY -= 3;
                    } else {
                        done = true;
                    }
                    break;
                case 22: // Gun Flash
                    // frame is stepped before drawing, so a new flash starts on its frame-1 region
                    // and sets done on the third call, when frame reaches 3. In modes 2 and 3 it
                    // is drawn 33 to 35 pixels left of posX.
                    frame++;
                    tick = 0;
                    if (GameWorld.gameMode == 2 || GameWorld.gameMode == 3) {
                        switch (frame) {
                            case 0:
                                GameWorld.drawSprite(g, posX - 35, posY, GameWorld.spritesC, 123, 40, 5, 5);
                                break;
                            case 1:
                                GameWorld.drawSprite(g, posX - 35, posY - 2, GameWorld.spritesC, 123, 46, 5, 4);
                                break;
                            case 2:
                                GameWorld.drawSprite(g, posX - 33, posY - 4, GameWorld.spritesC, 123, 50, 8, 8);
                                break;
                            case 3:
                                done = true;
                        }
                    } else if (GameWorld.gameMode == 4) {
                        switch (frame) {
                            case 0:
                                GameWorld.drawSprite(g, posX, posY, GameWorld.spritesB, 123, 40, 5, 5);
                                break;
                            case 1:
                                GameWorld.drawSprite(g, posX, posY - 2, GameWorld.spritesB, 123, 46, 5, 4);
                                break;
                            case 2:
                                GameWorld.drawSprite(g, posX + 2, posY - 4, GameWorld.spritesB, 123, 50, 8, 8);
                                break;
                            case 3:
                                done = true;
                        }
                    } else if (GameWorld.gameMode == 1) {
                        switch (frame) {
                            case 0:
                                GameWorld.drawSprite(g, posX, posY, Enemy.images[0], 178, 11, 4, 4);
                                break;
                            case 1:
                                GameWorld.drawSprite(g, posX, posY - 2, Enemy.images[0], 177, 17, 5, 5);
                                break;
                            case 2:
                                GameWorld.drawSprite(g, posX + 2, posY - 4, Enemy.images[0], 177, 22, 8, 9);
                                break;
                            case 3:
                                done = true;
                        }
                    }
                    break;
                case 23: // rifie particle bullet
                    // Moves 2 * dx per call on x; the y speed is dy, doubled in gameMode 5. The
                    // sprite is rotated 270 degrees when dx > 0 and 180 degrees otherwise, and
                    // frame 0 selects the larger first region.
                    posX += dx * 2;
                    if (GameWorld.gameMode != 5) {
                        posY += dy;
                    } else {
                        posY += dy * 2;
                    }
                    if (dx > 0) {
                        if (frame == 0)
                            g.drawRegion(Enemy.images[0], 158, 12, 4, 4, Sprite.TRANS_ROT270, posX, posY, 0);
                        else
                            g.drawRegion(Enemy.images[0], 158, 17, 3, 3, Sprite.TRANS_ROT270, posX, posY, 0);
                    } else {
                        if (frame == 0)
                            g.drawRegion(Enemy.images[0], 158, 12, 4, 4, Sprite.TRANS_ROT180, posX, posY, 0);
                        else
                            g.drawRegion(Enemy.images[0], 158, 17, 3, 3, Sprite.TRANS_ROT180, posX, posY, 0);
                    }
                    frame++;
                    break;
                case 24:
                    // Flash with per-mode sheets and offsets. Each mode shows the regions for
                    // frames 0 to 2, and on frame 3 sets done and resets frame to 0; the frame++
                    // after the switch then leaves it at 1. gameMode 6 takes 16-pixel columns at x
                    // = frame * 16.
                    switch (GameWorld.gameMode) {
                        case 1:
                            switch (frame) {
                                case 0:
                                    GameWorld.drawSprite(g, posX + 5, posY + 20, Enemy.images[0], 178, 11, 4, 4);
                                    break;
                                case 1:
                                    GameWorld.drawSprite(g, posX + 5, posY + 19, Enemy.images[0], 177, 17, 5, 5);
                                    break;
                                case 2:
                                    GameWorld.drawSprite(g, posX + 7, posY + 18, Enemy.images[0], 177, 22, 8, 9);
                                    break;
                                case 3:
                                    done = true;
                                    frame = 0;
                                    break;
                            }
                            break;
                        case 2:
                        case 3:
                            switch (frame) {
                                case 0:
                                    GameWorld.drawSprite(g, posX + 5, posY + 30, GameWorld.spritesC, 123, 40, 5, 5);
                                    break;
                                case 1:
                                    GameWorld.drawSprite(g, posX + 5, posY + 28, GameWorld.spritesC, 123, 46, 5, 4);
                                    break;
                                case 2:
                                    GameWorld.drawSprite(g, posX + 7, posY + 26, GameWorld.spritesC, 123, 50, 8, 8);
                                    break;
                                case 3:
                                    done = true;
                                    frame = 0;
                                    break;
                            }
                            break;
                        case 4:
                            switch (frame) {
                                case 0:
                                    GameWorld.drawSprite(g, posX + 5, posY + 30, GameWorld.spritesB, 106, 22, 4, 4);
                                    break;
                                case 1:
                                    GameWorld.drawSprite(g, posX + 5, posY + 28, GameWorld.spritesB, 105, 27, 5, 5);
                                    break;
                                case 2:
                                    GameWorld.drawSprite(g, posX + 7, posY + 26, GameWorld.spritesB, 105, 32, 8, 4);
                                    break;
                                case 3:
                                    done = true;
                                    frame = 0;
                                    break;
                            }
                            break;
                        case 5:
                            switch (frame) {
                                case 0:
                                    GameWorld.drawSprite(g, posX + 5, posY + 30, Enemy.images[6], 31, 13, 4, 4);
                                    break;
                                case 1:
                                    GameWorld.drawSprite(g, posX + 5, posY + 28, Enemy.images[6], 31, 17, 6, 6);
                                    break;
                                case 2:
                                    GameWorld.drawSprite(g, posX + 7, posY + 26, Enemy.images[6], 31, 23, 8, 8);
                                    break;
                                case 3:
                                    done = true;
                                    frame = 0;
                                    break;
                            }
                            break;
                        case 6:
                            switch (frame) {
                                case 0:
                                case 1:
                                case 2:
                                    GameWorld.drawSprite(g, posX, posY, Enemy.images[6], frame * 16, 27, 16, 27);
                                    break;
                                case 3:
                                    done = true;
                                    frame = 0;
                                    break;
                            }
                            break;
                    }
                    // Stepped after drawing, so a new element shows its frame-0 region on the
                    // first call and sets done on the fourth.
                    frame++;
                    break;
                case 25: // Slider
                    // gameMode 1 builds the slider from three 16-pixel tiles, the first mirrored,
                    // spanning 48 pixels; gameMode 4 draws one 51 by 23 region. The collision case
                    // treats it as 32 pixels wide from posX + offsetX.
                    if (GameWorld.gameMode == 1) {
                        g.drawRegion(GameWorld.spritesA, 17, 63, 16, 16, Sprite.TRANS_MIRROR, posX + offsetX, posY, 0);
                        g.drawRegion(GameWorld.spritesA, 17, 63, 16, 16, Sprite.TRANS_NONE, posX + offsetX + 16, posY, 0);
                        g.drawRegion(GameWorld.spritesA, 17, 63, 16, 16, Sprite.TRANS_NONE, posX + 32 + offsetX, posY, 0);
                    } else if (GameWorld.gameMode == 4) {
                        g.drawRegion(GameWorld.spritesE, 20, 0, 51, 23, Sprite.TRANS_NONE, posX + offsetX, posY, 0);
                    }

                    // offsetX moves by dx toward centerX + 16, rests, then moves back toward
                    // centerX - 16. The bound is tested before the step, so travel can overshoot:
                    // with centerX 0 and dx 3, starting from offsetX 0 it stops at 18, not 16.
                    int left = centerX - 16;
                    limit = centerX + 16;
                    if (!reversing) {
                        if (offsetX < limit) {
                            offsetX += dx;
                        } else {
                            // At an end, counter counts up from 0 over eleven calls and the
                            // twelfth flips direction and resets it, so the slider rests for
                            // twelve calls.
                            if (counter > 10) {
                                reversing = true;
                                counter = 0;
                            } else {
                                counter++;
                            }
                        }
                    } else if (reversing) {
                        if (offsetX > left) {
                            offsetX -= dx;
                        } else {
                            if (counter > 10) {
                                reversing = false;
                                counter = 0;
                            } else {
                                counter++;
                            }
                        }
                    }
                    break;
                case 26:
                    // Vertical counterpart of type 25, always drawn from the spritesE region:
                    // dropY steps by dy toward baseY + 16, rests twelve calls, then steps back
                    // toward baseY - 80 and rests again.
                    g.drawRegion(GameWorld.spritesE, 20, 0, 51, 23, Sprite.TRANS_NONE, posX, posY + dropY, 0);

                    // left is the local declared in case 25; a switch body is one scope, so it is
                    // visible here and is assigned before use.
                    left = baseY - 80;
                    limit = baseY + 16;
                    if (!reversing) {
                        if (dropY < limit) {
                            dropY += dy;
                        } else {
                            if (counter > 10) {
                                reversing = true;
                                counter = 0;
                            } else {
                                counter++;
                            }
                        }
                    } else if (reversing) {
                        if (dropY > left) {
                            dropY -= dy;
                        } else {
                            if (counter > 10) {
                                reversing = false;
                                counter = 0;
                            } else {
                                counter++;
                            }
                        }
                    }
                    break;
                case 27: // Hook
                    // The rope is rebuilt on every call: the anchor sits at (posX, posY - 75) and
                    // the tip at length * GameWorld.cos(angle) / 255 across and length *
                    // GameWorld.sin(angle) / 255 down from it, with integer division truncating
                    // toward zero.
                    length = 75;
                    offsetX = posX;   //  rope anchor
                    dropY = posY - length;
                    // After this, the clamps below keep angle inside 45 to 135, so it does not
                    // return to 0.
                    angle = (angle == 0) ? 85 : angle;
                    swing = offsetX + (length * GameWorld.cos(angle)) / 255;
                    swingY = dropY + (length * GameWorld.sin(angle)) / 255;
                    // While the hero is latched (state 38), the hero is pinned to the hook tip,
                    // which swings 8 degrees per frame between 45 and 135 and reverses at each
                    // end. When idle, the hook sways 1 degree per frame between 85 and 95.
                    if (dead && world.hero.state == 38) {
                        world.hero.x = swing;
                        world.hero.y = swingY;  // match up hero to swing position
                        // The swing step is 8 degrees times dx, and dx was set to hero.facing on
                        // latching. With dx 1, angle goes from 85 to 77, 69, 61, 53 and 45; the
                        // next step to 37 is clamped back to 45 and dx flips to -1, so the call
                        // after that reaches 53.
                        angle -= 8 * dx;
                        if (angle > 135) {
                            angle = 135;
                            dx *= -1;
                        } else if (angle < 45) {
                            angle = 45;
                            dx *= -1;
                        }
                        // hero.frame records the swing side relative to the facing direction: 0 near
                        // vertical (90 to 100), and 1 or 2 elsewhere depending on hero.facing.
                        if (angle < 90) {
                            world.hero.frame = (byte) ((world.hero.facing == 1) ? 1 : 2);
                        } else if (angle > 100) {
                            world.hero.frame = (byte) ((world.hero.facing == 1) ? 2 : 1);
                        } else {
                            world.hero.frame = 0;
                        }
                    } else {
                        // With no hero held here, the hook sways by dx degrees per call between 85
                        // and 95, reversing at each clamp; with dx 0 it stays at 85.
                        angle -= dx;
                        if (angle > 95) {
                            angle = 95;
                            dx *= -1;
                        } else if (angle < 85) {
                            angle = 85;
                            dx *= -1;
                        }
                    }
                    // The rope is three solid lines, offset by -1, 0 and +1 pixel in x, each in
                    // its own colour, with a dotted line over the middle; the stroke style is left
                    // DOTTED when this case ends.
                    g.setStrokeStyle(Graphics.SOLID);
                    g.setColor(0x000000);
                    g.drawLine(offsetX - 1, dropY, swing - 1, swingY);
                    g.setColor(0x342C00);
                    g.drawLine(offsetX, dropY, swing, swingY);
                    g.setColor(0x515500);
                    g.drawLine(offsetX + 1, dropY, swing + 1, swingY);
                    g.setStrokeStyle(Graphics.DOTTED);
                    g.setColor(0x787200);
                    g.drawLine(offsetX, dropY, swing, swingY);
                    break;
                case 28: // walker
                    // Alive, the walker toggles frame between 0 and 1 and moves 12 pixels down
                    // each call; the ++frame inside the conditional already sets frame to 1 before
                    // the assignment. Once dead, frame climbs to 4 and sticks, and the frame-4
                    // case draws the last region and sets done. It can also end by being culled
                    // below, which writes 'J' into its tile cell.
                    if (dead) {
                        frame++;
                        if (frame > 4) {
                            frame = 4;
                        }
                    } else {
                        frame = (frame == 0) ? ++frame : 0;
                        posY += 12;
                    }
                    switch (frame) {
                        case 0:
                            GameWorld.drawSprite(g, posX, posY, GameWorld.spritesE, 24, 39, 6, 11);
                            break;
                        case 1:
                            GameWorld.drawSprite(g, posX, posY, GameWorld.spritesE, 30, 39, 6, 11);
                            break;
                        case 2:
                            GameWorld.drawSprite(g, posX, posY, GameWorld.spritesE, 36, 46, 13, 4);
                            break;
                        case 3:
                            GameWorld.drawSprite(g, posX, posY, GameWorld.spritesE, 49, 44, 23, 6);
                            break;
                        case 4:
                            GameWorld.drawSprite(g, posX, posY, GameWorld.spritesE, 74, 47, 22, 3);
                            done = true;
                            break;
                    }
                    break;
                case 29: // Boss Shot Particle
                    // Boss shot particles of types 29, 30 and 31 rise 2, 4 and 3 pixels per call
                    // and have no lifetime of their own; they expire only through the isClear
                    // culling after the switch, where types 30 and 31 also write a marker into
                    // their tile cell.
                    g.drawRegion(GameWorld.spritesC, 19, 0, 3, 3, 0, posX, posY, 0);
                    posY -= 2;
                    break;
                case 30: // Boss Shot Particle
                    g.drawRegion(GameWorld.spritesC, 13, 0, 4, 4, 0, posX, posY, 0);
                    posY -= 4;
                    break;
                case 31: // BOSS SHOT
                    g.drawRegion(GameWorld.spritesC, 5, 0, 7, 7, 0, posX, posY, 0);
                    posY -= 3;
                    break;
                case 32: // Boss Shot Explosion
                    // frame steps every third call; three regions play, and the first call with
                    // frame 3 sets done through default.
                    tick++;
                    if (tick > 2) {
                        frame++;
                        tick = 0;
                    }
                    switch (frame) {
                        case 0:
                            g.drawRegion(GameWorld.spritesC, 72, 94, 22, 32, 0, posX, posY, 0);
                            break;
                        case 1:
                            g.drawRegion(GameWorld.spritesC, 94, 94, 27, 33, 0, posX, posY, 0);
                            break;
                        case 2:
                            g.drawRegion(GameWorld.spritesC, 122, 94, 23, 33, 0, posX, posY, 0);
                            break;
                        default:
                            done = true;
                            break;
                    }
                    break;
                case 33: // Civie
                    // In gameMode 6 it plays three 16-pixel columns and sets done on frame 3;
                    // otherwise it draws four strips of growing width and sets done at frame 4.
                    // frame is stepped after drawing, so the first call shows frame 0.
                    if (GameWorld.gameMode == 6) {
                        switch (frame) {
                            case 0:
                            case 1:
                            case 2:
                                GameWorld.drawSprite(g, posX, posY, Enemy.images[6], frame * 16, 0, 16, 27);
                                break;
                            case 3:
                                done = true;
                                frame = 0;
                                break;
                        }
                    } else {
                        switch (frame) {
                            case 0:
                                g.drawRegion(GameWorld.spritesC, 0, 137, 7, 5, 0, posX, posY, 0);
                                break;
                            case 1:
                                g.drawRegion(GameWorld.spritesC, 8, 137, 12, 5, 0, posX, posY, 0);
                                break;
                            case 2:
                                g.drawRegion(GameWorld.spritesC, 20, 137, 39, 5, 0, posX, posY, 0);
                                break;
                            case 3:
                                g.drawRegion(GameWorld.spritesC, 59, 137, 104, 6, 0, posX, posY, 0);
                                break;
                            default:
                                done = true;
                                break;
                        }
                    }
                    frame++;
                    break;
                case 34: // Droid Machine gun bullet
                    posX += dx;
                    posY += dy;
                    tick++;
                    // tick is reset to 0 on each call, so after its increment this test passes
                    // every time and frame flips between 0 and 1 on every call; a positive dx
                    // mirrors the sprite.
                    if (tick > 0) {
                        frame = (byte) ((frame == 0) ? 1 : 0);
                        tick = 0;
                    }
                    switch (frame) {
                        case 0:
                            if (dx > 0)
                                g.drawRegion(GameWorld.spritesA, 57, 58, 11, 5, Sprite.TRANS_MIRROR, posX, posY, 0);
                            else
                                g.drawRegion(GameWorld.spritesA, 57, 58, 11, 5, Sprite.TRANS_NONE, posX, posY, 0);
                            break;
                        case 1:
                            if (dx > 0)
                                g.drawRegion(GameWorld.spritesA, 68, 58, 11, 5, Sprite.TRANS_MIRROR, posX, posY, 0);
                            else
                                g.drawRegion(GameWorld.spritesA, 68, 58, 11, 5, Sprite.TRANS_NONE, posX, posY, 0);
                            break;
                    }
                    break;
                case 35: // Multi explosion
                    // Stepped before the switch, so a new element shows the regions for frames 1
                    // to 5 and sets done on its sixth call.
                    frame++;
                    switch (frame) {
                        case 0:
                            GameWorld.drawSprite(g, posX, posY, GameWorld.spritesB, 0, 0, 19, 20);
                            break;
                        case 1:
                            GameWorld.drawSprite(g, posX - 12, posY - 4, GameWorld.spritesB, 19, 0, 19, 20);
                            break;
                        case 2:
                            GameWorld.drawSprite(g, posX - 3, posY - 3, GameWorld.spritesB, 38, 0, 19, 20);
                            break;
                        case 3:
                            GameWorld.drawSprite(g, posX - 4, posY - 4, GameWorld.spritesB, 57, 0, 19, 20);
                            break;
                        case 4:
                            GameWorld.drawSprite(g, posX - 12, posY - 4, GameWorld.spritesB, 76, 0, 19, 20);
                            break;
                        case 5:
                            GameWorld.drawSprite(g, posX - 10, posY - 1, GameWorld.spritesB, 95, 0, 19, 20);
                            break;
                        case 6:
                            done = true;
                            break;
                    }
                    break;
                case 36: // droid machine gun flash particle
                    // Types 36, 37 and 38 share type 23's speed rule: 2 * dx per call on x and dy
                    // on y, doubled in gameMode 5. Here frame rises by 2 per call and selects no
                    // region.
                    posX += dx * 2;
                    if (GameWorld.gameMode != 5) {
                        posY += dy;
                    } else {
                        posY += dy * 2;
                    }
                    GameWorld.drawSprite(g, posX, posY, Enemy.images[6], 31, 9, 4, 4);
                    frame++;
                    frame++;
                    break;
                case 37: // droid machine gun flash particle
                    posX += dx * 2;
                    if (GameWorld.gameMode != 5) {
                        posY += dy;
                    } else {
                        posY += dy * 2;
                    }
                    GameWorld.drawSprite(g, posX, posY, Enemy.images[6], 25, 0, 8, 4);
                    frame++;
                    break;
                case 38: // droid variable bullet
                    // frame toggles: 1 becomes 0 and any other value becomes 1, so a new element
                    // shows the frame-1 region first and then alternates every call.
                    frame = (frame == 1) ? --frame : 1;
                    posX += dx * 2;
                    if (GameWorld.gameMode != 5) {
                        posY += dy;
                    } else {
                        posY += dy * 2;
                    }
                    switch (frame) {
                        case 0:
                            GameWorld.drawSprite(g, posX, posY, Enemy.images[6], 31, 38, 10, 5);
                            break;
                        case 1:
                            GameWorld.drawSprite(g, posX, posY, Enemy.images[6], 31, 43, 10, 7);
                            break;
                    }
                    break;
                case 39: // civiel ragdoll
                    // Draws, then steps frame, so the four regions show over four calls and the
                    // fifth sets done.
                    switch (frame) {
                        case 0:
                            GameWorld.drawSprite(g, posX, posY, Enemy.images[6], 48, 0, 22, 26);
                            break;
                        case 1:
                            GameWorld.drawSprite(g, posX, posY, Enemy.images[6], 48, 26, 22, 25);
                            break;
                        case 2:
                            GameWorld.drawSprite(g, posX, posY, Enemy.images[6], 49, 51, 19, 22);
                            break;
                        case 3:
                            GameWorld.drawSprite(g, posX, posY, Enemy.images[6], 50, 73, 16, 18);
                            break;
                        case 4:
                            done = true;
                            break;
                    }
                    frame++;
                    break;
                case 41: //death cloud
                    // Stepped before drawing, so a new cloud shows the regions for frames 1 to 4
                    // and sets done on the fifth call.
                    frame++;
                    switch (frame) {
                        case 1:
                            GameWorld.drawSprite(g, posX, posY, GameWorld.spritesB, 0, 21, 20, 6);
                            break;
                        case 2:
                            GameWorld.drawSprite(g, posX - 1, posY, GameWorld.spritesB, 20, 21, 19, 7);
                            break;
                        case 3:
                            GameWorld.drawSprite(g, posX - 1, posY - 1, GameWorld.spritesB, 43, 21, 16, 7);
                            break;
                        case 4:
                            GameWorld.drawSprite(g, posX, posY + 3, GameWorld.spritesB, 63, 21, 19, 5);
                            break;
                        case 5:
                            done = true;
                            break;
                    }
                    break;
                case 42: // bomb stand
                    // Static stand drawn 6 pixels right of posX and 16 below posY; it neither
                    // moves nor expires on its own here, and checkCollision replaces it with a
                    // type 43 explosion on hero contact.
                    GameWorld.drawSprite(g, posX + 6, posY + 16, Enemy.images[6], 2, 85, 23, 24);
                    break;
                case 43: // Boss Explosion Effect
                    // Draws first, and counter lets frame step only every third call. Frames 0 to
                    // 3 play the blast; frames 4 and 5 draw a rising piece at posY - 36 and posY -
                    // 44, frame 6 at posY - 54, and frame 7 sets done and sets world.nextPhase to
                    // 25.
                    switch (frame) {
                        case 0:
                            GameWorld.drawSprite(g, posX - 13, posY - 7, Enemy.images[6], 72, 0, 36, 27);
                            break;
                        case 1:
                            GameWorld.drawSprite(g, posX - 14, posY - 11, Enemy.images[6], 72, 28, 36, 29);
                            break;
                        case 2:
                            GameWorld.drawSprite(g, posX - 13, posY - 22, Enemy.images[6], 73, 60, 36, 37);
                            break;
                        case 3:
                            GameWorld.drawSprite(g, posX - 13, posY - 24, Enemy.images[6], 73, 98, 36, 37);
                            break;
                        case 4:
                        case 5:
                            GameWorld.drawSprite(g, posX + 13, posY - 4 - (frame * 8), Enemy.images[6], 32, 89, 11, 30);
                            break;
                        case 6:
                            GameWorld.drawSprite(g, posX + 13, posY - 54, Enemy.images[6], 32, 89, 11, 30);
                            break;
                        case 7:
                            done = true;
                            world.nextPhase = 25;
                            break;
                    }
                    // counter goes 0, 1, 2, and the call that sees 2 steps frame and resets it, so
                    // each frame shows for three calls.
                    if (counter > 1) {
                        frame++;
                        counter = 0;
                    } //Steadily Prog. in a more slow manner
                    else counter++;
                    break;

                case 44: // Droid Bazooka ball
                    // Moves by dx and dy on every call; frame steps every third call. When it
                    // reaches 2, default resets it to 0 without drawing, so that call shows
                    // nothing.
                    posX += dx;
                    posY += dy;
                    tick++;
                    if (tick > 2) {
                        frame++;
                        tick = 0;
                    }
                    switch (frame) {
                        case 0:
                            g.drawRegion(GameWorld.spritesC, 60, 154, 24, 13, 0, posX, posY, 0);
                            break;
                        case 1:
                            g.drawRegion(GameWorld.spritesC, 60, 167, 25, 14, 0, posX, posY, 0);
                            break;
                        default:
                            frame = 0;
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception from a draw case is printed with the type and swallowed; the culling
            // test and checkCollision below still run.
            System.out.println("err in Elements draw " + type + " type>>" + e);
        }

        // Types 0, 3, 4, 6 to 12, 25 to 27, 42 and 43 are exempt; any other type is marked done as
        // soon as world.isClear reports its box blocked. The && chain short-circuits, so isClear
        // is only called for the other types.
        if (type != 0 && type != 3 && type != 4 && type != 6 && type != 27 && type != 9 &&
                type != 7 && type != 8 && type != 10 && type != 12 && type != 11 && type != 26 &&
                type != 25 && type != 42 && type != 43 && !world.isClear(posX, posY, width, height)) {
            done = true;
            // Four types also leave a marker in the blocked cell: 31, 33, 30 and 28 each write
            // their own character into tiles[tileY][tileX].
            if (type == 31)
                world.tiles[tileY][tileX] = '\u00e6';
            else if (type == 33)
                world.tiles[tileY][tileX] = '\u00ed';
            else if (type == 30)
                world.tiles[tileY][tileX] = '\u00c6';
            else if (type == 28)
                world.tiles[tileY][tileX] = 'J';
        }
        // Collision runs on every call, including one that just set done; the cases that test done
        // then skip their effect.
        checkCollision();
    }

    /**
     * Applies each type's effect on the hero, enemies or platforms. Types not listed have no
     * collision, and any exception is logged and swallowed so a single bad element cannot stop the
     * frame.
     */
    private void checkCollision() {
        try {
            switch (type) {
                case 0:  // wood barrier
                    // The barrier reacts only while GameWorld.trackHits is set and the absolute
                    // value of world.heroDir is 5. Each overlapping call raises stage by one, and
                    // stage 2 starts the fall in draw; the hero's height is extended by 2 pixels
                    // for this test.
                    if (stage < 2 && GameWorld.trackHits) {
                        if ((Math.abs(world.heroDir) == 5)) {
                            if (!done && GameWorld.intersects(posX, posY, width, height, world.hero.x, world.hero.y, world.hero.width, world.hero.height + 2)) {
                                if (stage < 2) stage++;
                            }
                        }
                    }
                    break;
                case 1: // bullet launcher behaviour
                case 37:
                case 38:
                    // Scans the whole opponents array, skipping null and dying slots; the break
                    // ends the scan at the first hit, so one bullet damages one opponent. Types 37
                    // and 38 share this path.
                    for (int i = 0; i < world.opponents.length; i++) {
                        if (world.opponents[i] != null && !world.opponents[i].dying) {
                            // The hit box is extended by 5 pixels above and below. The first live
                            // enemy hit gains one hitCount, and is marked dying with +100 score once
                            // its hitCount reaches its health. This element always expires on the first
                            // contact.
                            if (GameWorld.intersects(posX, posY - 5, width, height + 10, world.opponents[i].x, world.opponents[i].y, world.opponents[i].width, world.opponents[i].height)) {
                                world.opponents[i].hitCount++;
                                // Death comes when hitCount reaches health: an opponent with
                                // health 3 dies on its third hit, adding 100 to world.score and
                                // resetting its timer.
                                if (world.opponents[i].hitCount >= world.opponents[i].health) {
                                    world.opponents[i].dying = true;
                                    System.out.println("in here to hit by bullete ");
                                    world.score += 100;
                                    world.opponents[i].timer = 0;
                                }
                                done = true;
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    if (!done && !world.paused) {
                        // The axe box follows the swing offset and sits 64 pixels below posY;
                        // overlap while not paused sets life to 0 outright instead of subtracting
                        // from it.
                        if (GameWorld.intersects(posX + swing, posY + 64, width, height, world.hero.x, world.hero.y, world.hero.width, world.hero.height + 2)) {
                            world.life = 0;
                        }
                    }
                    break;
                case 4: // wall spike
                    // Type 4 has no draw case and is exempt from culling, so this test is all it
                    // does.
                    if (!done && !world.hero.drainingEnergy) {
                        // During hero state 30 only the lower half of the hero is tested, so
                        // only that half can be hit.
                        if (GameWorld.intersects(posX + offsetY, posY + 10, 19, 11, world.hero.x, world.hero.y + (world.hero.state == 30 ? world.hero.height / 2 : 1),
                                world.hero.width, world.hero.height / (world.hero.state == 30 ? 2 : 1))) {
                            // The spike box is 19 by 11, shifted by offsetY on x and by 10 on y; a
                            // hit costs 2 life.
                            world.life -= 2;
                            // drainingEnergy blocks repeated damage from spike, drill, sentry and walker
                            // contacts while it stays set.
                            world.hero.drainingEnergy = true;
                        }
                    }
                    break;
                case 6:  // animated Hang axe
                    // Lethal only inside the same phaseTimer window in which draw shows this axe's
                    // line; the box is at posX + 10, posY + 64.
                    if (!done && world.phaseTimer > 6 && world.phaseTimer < 24) {
                        if (GameWorld.intersects(posX + 10, posY + 64, width, height, world.hero.x, world.hero.y, world.hero.width, world.hero.height + 2)) {
                            world.life = 0;
                        }
                    }
                    break;
                case 7:  // animated Hang axe
                    // Same test as type 6, with the window above 12 and below 30.
                    if (!done && world.phaseTimer > 12 && world.phaseTimer < 30) {
                        if (GameWorld.intersects(posX + 10, posY + 64, width, height, world.hero.x, world.hero.y, world.hero.width, world.hero.height + 2)) {
                            world.life = 0;
                        }
                    }
                    break;
                case 8:  // animated Hang axe
                    // Same test as type 6, lethal whenever phaseTimer is above 18.
                    if (!done && world.phaseTimer > 18) {
                        if (GameWorld.intersects(posX + 10, posY + 64, width, height, world.hero.x, world.hero.y, world.hero.width, world.hero.height + 2)) {
                            world.life = 0;
                        }
                    }
                    break;
                case 9: // Drill
                    if (!done && !world.hero.drainingEnergy) {
                        // The drill box is 15 by 11 at the current extension, smaller than the 19
                        // by 14 region drawn; a hit costs 2 life and sets drainingEnergy, which
                        // this case tests first.
                        if (GameWorld.intersects(posX, posY + swing, 15, 11, world.hero.x, world.hero.y, world.hero.width, world.hero.height + 2)) {
                            world.life -= 2;
                            world.hero.drainingEnergy = true;
                        }
                    }
                    break;
                case 10: // Drill2
                    if (!done && !world.hero.drainingEnergy) {
                        // Drill2 tests its moving box at posX + swing, posY + swingY, with the
                        // same state-30 lower-half rule as the spike.
                        if (GameWorld.intersects(posX + swing, posY + swingY, 15, 11, world.hero.x, world.hero.y + (world.hero.state == 30 ? world.hero.height / 2 : 1),
                                world.hero.width, world.hero.height / (world.hero.state == 30 ? 2 : 1))) {
                            world.life -= 2;
                            world.hero.drainingEnergy = true;
                        }
                    }
                    break;
                case 12: // Sentry attack
                    if (!done && !world.hero.drainingEnergy) {
                        // The sentry head box is 12 by 14 at posX + 10, following offsetY as it
                        // sweeps.
                        if (GameWorld.intersects(posX + 10, posY + offsetY, 12, 14, world.hero.x, world.hero.y + (world.hero.state == 30 ? world.hero.height / 2 : 1),
                                world.hero.width, world.hero.height / (world.hero.state == 30 ? 2 : 1))) {
                            world.life -= 2;
                            world.hero.drainingEnergy = true;
                        }
                    }
                    break;
                case 20: // robot bits
                case 23: // rifie particle bullet
                case 34: // droid bullet
                case 36: // droid gun flash bullet
                    // These projectiles cost 10 life, set drainingEnergy and expire on contact;
                    // unlike the spike and drill cases they do not test drainingEnergy first, so
                    // they hit even while it is set.
                    if (!done && GameWorld.intersects(posX, posY, width, height, world.hero.x, world.hero.y, world.hero.width, world.hero.height)) {
                        world.hero.drainingEnergy = true;
                        world.life -= 10;
                        done = true;
                    }
                    break;
                case 25: // Slider platform
                    // The hero lands when their centre x is over the 32-pixel slider and their
                    // feet are within 8 pixels of its top. Unless hero.state is 1, the hero is
                    // snapped to x = posX + offsetX + 8.
                    if (world.hero.x + (world.hero.width >> 1) >= posX + offsetX && world.hero.x + (world.hero.width >> 1) <= posX + offsetX + 32 && world.hero.y + world.hero.height >= posY && world.hero.y + world.hero.height <= posY + 8) {
                        // With hero.state 1 the hero keeps its own x, and only y is adjusted.
                        if (world.hero.state != 1) world.hero.x = posX + offsetX + 8;
                        GameWorld.onPlatform = true;
                        // The feet end 3 pixels below the slider's top at posY, and onPlatform is
                        // set.
                        world.hero.y = posY - (world.hero.height - 3);
                    }
                    break;
                case 26: // vertical platform
                    // When descending, the feet are placed 2 pixels into the surface. When rising,
                    // the catch window is widened by 5 pixels so the platform doesn't pass the
                    // hero. State 31 is reset to 0 on landing.
                    if (reversing) {
                        // Catch window: the hero's centre x within posX to posX + width, and the
                        // feet between the platform top, posY + dropY, and 8 pixels below it.
                        if (world.hero.x + (world.hero.width >> 1) >= posX && world.hero.x + (world.hero.width >> 1) <= posX + width && world.hero.y + world.hero.height >= posY + dropY && world.hero.y + world.hero.height <= posY + dropY + 8) {
                            world.hero.y = posY + dropY - (world.hero.height - 2);
                            GameWorld.onPlatform = true;
                            if (world.hero.state == 31) world.hero.state = 0;
                        }
                    } else {
                        if (world.hero.x + (world.hero.width >> 1) >= posX && world.hero.x + (world.hero.width >> 1) <= posX + width && world.hero.y + (world.hero.height + 5) >= posY + dropY && world.hero.y + world.hero.height <= posY + dropY + 8) {
                            // In this branch the feet are placed exactly on the top, posY + dropY.
                            world.hero.y = posY + dropY - world.hero.height;
                            GameWorld.onPlatform = true;
                            if (world.hero.state == 31) world.hero.state = 0;
                        }
                    }
                    break;
                case 27: // Hook
                    // Only one hook can hold the hero: grabbed is global, and state 38 marks a
                    // hero already latched.
                    if (!GameWorld.grabbed && world.hero.state != 38) {  //  nothing caught on hook yet
                        // The grab zone is the middle third of the hero's width and the top half
                        // of its height, tested against a 34 by 44 box at posX, posY. Contact
                        // stops the hero and centres it on posX.
                        if (GameWorld.intersects(world.hero.x + world.hero.width / 3, world.hero.y, world.hero.width / 3, world.hero.height >> 1, posX, posY, 34, 44)) {
                            world.hero.stepDone = true;
                            world.hero.x = 0;
                            world.hero.speed = 0;
                            if (world.hero.facing == 1)
                                world.hero.x = posX - world.hero.width / 2;
                            else
                                world.hero.x = posX - world.hero.width / 2;
                            // The hero latches only when its y is at least posY - 16; higher up it
                            // is stopped and centred but not held, and the test repeats on the
                            // next call. On latching, dx takes the hero's facing as the first
                            // swing direction, and dead marks this hook as the one holding the
                            // hero.
                            if (world.hero.y >= posY - 16) {
                                dx = world.hero.facing;// hero moving direction
                                world.hero.state = 38; // latched to hook
                                world.hero.x = posX;
                                world.hero.y = posY;
                                dead = true;
                                GameWorld.grabbed = true;
                                world.hero.frame = 0;
                            }
                        }
                    }
                    break;
                case 28: // walker big dino
                    // The walker costs 10 life through a box shifted 5 pixels left of posX and
                    // stays in play after the hit; drainingEnergy guards against repeats.
                    if (!world.hero.drainingEnergy && !done) {
                        if (GameWorld.intersects(posX - 5, posY, width, height, world.hero.x, world.hero.y, world.hero.width, world.hero.height)) {
                            world.hero.drainingEnergy = true;
                            world.life -= 10;
                        }
                    }
                    break;
                case 42: // bomb
                    if (!done) {
                        if (GameWorld.intersects(posX, posY, width, height, world.hero.x, world.hero.y, world.hero.width, world.hero.height)) {
                            done = true;
                            // The bomb expires and spawns a 43 by 46 type-43 explosion at its
                            // position through world.addSprite; that explosion's last frame sets
                            // world.nextPhase to 25.
                            world.addSprite(new SpriteElement(posX, posY, 43, 46, 0, 0, false, 43, 0, 0, world));
                        }
                    }
                    break;
                case 44: // Droid Bazooka Ball
                    if (!done) {
                        // Uses a fixed 20 by 20 box rather than width and height; a hit costs 10
                        // life and expires the ball.
                        if (GameWorld.intersects(posX, posY, 20, 20, world.hero.x, world.hero.y, world.hero.width, world.hero.height)) {
                            world.hero.drainingEnergy = true;
                            world.life -= 10;
                            done = true;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // The error is printed with the type and swallowed, so the rest of the frame goes on.
            System.out.println("err in elements type " + type + " checkCollison>>" + e);
        }
    }
}
