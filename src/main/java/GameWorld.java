import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The play field that Hero, Enemy and SpriteElement share: keys, the level map, the hero, the live
 * enemies (opponents) and elements (sprites), scrolling, painting and the game flow. GameCanvas
 * calls tick() and then paint() once per frame.
 *
 * Levels are the text files /level1.txt to /level6.txt, one char per 16x16 tile and 20 rows.
 * Legend: '.' open, '#' solid, '&' solid (the wreck enemy 19 leaves), '_' a ceiling (solid, the
 * hero crawls under it), '=' a hang bar and '|' a rope (both open, their top is a surface),
 * '*' the item the rising strip of enemy 12 reaches, 'a' to 'y' enemy types 0 to 24, and the
 * chars of ELEMENT_CHARS for SpriteElement types. A spawn char is cleared when it spawns.
 */
public final class GameWorld {

    public static int screenWidth;
    public static int screenHeight;
    public static int gameMode;

    // Hero contact flags, worked out from the tiles after every hero update.
    public static boolean onGround, onPlatform, ledgeInReach, nearRope, atRopeTop, onHangBar, onCeiling,
            landedOnLift, heroAirborne, grabbed;
    // Vehicle flags.
    public static boolean carStopped, verticalLocked, accelerating;
    public static boolean stopRunning, forceStand, invincible, trackHits, bossActive, monsterAwake;
    public static int groundY;

    public static Image spritesA, spritesB, spritesC, spritesD, spritesE, effectSheet, effectsImage;

    /**
     * Enemy art: groups of {frame count, width, height}; a group's frames lie side by side along
     * the top of the enemy's image. An enemy's animBase is its group.
     */
    private static final short[] FRAME_GROUPS = {
            20, 16, 16,   // small: types 1, 3, 7, 11, 13, 20, 21
            23, 24, 32,   // standing: types 0, 2, 14, 15, 16, 22
            3, 24, 12,    // fish: types 5, 6, 8
            7, 64, 40,    // big: types 4, 9, 17, 18
            5, 80, 48,    // monster: type 10
            3, 240, 8,    // rising strip: type 12
            2, 48, 16,    // turret: type 19
            1, 48, 288,   // tower: type 23
            19, 40, 60};  // boss: type 24
    // Per enemy type 0 to 24: its frame group, its image slot in Enemy.images and its health.
    private static final byte[] ENEMY_GROUP = {1, 0, 1, 0, 3, 2, 2, 0, 2, 3, 4, 0, 5, 0, 1, 1, 1, 3, 3, 6, 0, 0, 1, 7, 8};
    private static final byte[] ENEMY_IMAGE = {0, 4, 0, 7, 5, 2, 2, 7, 2, 1, 3, 0, 0, 4, 0, 5, 0, 4, 6, 5, 6, 6, 7, 4, 1};
    private static final byte[] ENEMY_HEALTH = {1, 1, 1, 1, 2, 1, 1, 1, 1, 5, 8, 1, 1, 1, 1, 2, 1, 2, 1, 2, 1, 1, 3, 5, 10};
    // Map chars of the SpriteElement types in ELEMENT_TYPES, and their width, height, dx and dy.
    private static final String ELEMENT_CHARS = "ASBCDEFGPVHJ\u00c6\u00e6\u00ed";
    private static final byte[] ELEMENT_TYPES = {3, 4, 6, 7, 8, 9, 10, 12, 25, 26, 27, 28, 30, 31, 33};
    private static final byte[] ELEMENT_SIZES = {
            22, 16, 4, 0, 0, 0, 0, 0, 22, 16, 0, 0, 22, 16, 0, 0, 22, 16, 0, 0, 0, 0, 0, 0,
            0, 0, 4, 4, 0, 0, 0, 2, 32, 16, 2, 0, 51, 23, 0, 2, 34, 44, 1, 0, 6, 11, 0, 0,
            4, 4, 0, 0, 7, 7, 0, 0, 7, 17, 0, 0};

    public static short[] frameRects;
    public static byte[] frameOffsetRight;
    public static byte[] frameOffsetLeft;
    public static byte[] animStart;

    static {
        int groups = FRAME_GROUPS.length / 3;
        int frames = 0;
        animStart = new byte[groups];
        for (int i = 0; i < groups; i++) {
            animStart[i] = (byte) frames;
            frames += FRAME_GROUPS[i * 3];
        }
        frameRects = new short[frames * 4];
        frameOffsetRight = new byte[frames * 2];
        frameOffsetLeft = new byte[frames * 2];
        for (int i = 0; i < groups; i++) {
            for (int f = 0; f < FRAME_GROUPS[i * 3]; f++) {
                int at = (animStart[i] + f) * 4;
                frameRects[at] = (short) (f * FRAME_GROUPS[i * 3 + 1]);
                frameRects[at + 2] = FRAME_GROUPS[i * 3 + 1];
                frameRects[at + 3] = FRAME_GROUPS[i * 3 + 2];
            }
        }
    }

    private static final Random random = new Random();

    // Key bits: 1 up, 2 up-right, 4 right, 8 down-right, 16 down, 32 down-left, 64 left,
    // 128 up-left, 256 fire, 2048 shooting stance. GameCanvas reports presses and releases.
    private static int keysDown, pressLatch, releaseLatch, lastDown;
    private static int pressedKeys, heldKeys, releasedKeys;

    private final GameCanvas canvas;
    public Hero hero;
    public Enemy[] opponents;
    public Vector sprites = new Vector();
    public char[][] tiles;

    public int life;
    public int score;
    public int gameState;
    public int transitionTick;
    public int transitionLength;
    public volatile boolean paused;
    public boolean gameOver;
    public int nextPhase;
    public int phaseTimer;
    public byte variant;
    public int itemX, itemY;
    public boolean itemTouched, riseStopped;

    // The screen column (and in mode 5 row) the hero asks to stand at, and the scroll position.
    public int x, y;
    public int scrollX;
    public int ledgeX, ledgeY, ropeX, ropeTopOffset, liftCounter, heroDir;
    private boolean levelComplete;

    public GameWorld(GameCanvas canvas) {
        this.canvas = canvas;
        try {
            spritesA = Image.createImage("/spritesA.png");
            spritesB = Image.createImage("/spritesB.png");
            spritesC = Image.createImage("/spritesC.png");
            spritesD = Image.createImage("/spritesD.png");
            spritesE = Image.createImage("/spritesE.png");
            effectSheet = Image.createImage("/effectSheet.png");
            effectsImage = Image.createImage("/effectsImage.png");
        } catch (Exception e) {
            System.out.println("Error in World Image Creation :" + e);
        }
        loadLevel(1);
    }

    /** Starts level 1 to 6 afresh: its images, its map, full life and a new hero. */
    public void loadLevel(int level) {
        gameMode = level;
        Hero.loadImages();
        Enemy.loadImages();
        tiles = readLevel(level);
        opponents = new Enemy[24];
        sprites.removeAllElements();
        scrollX = 0;
        life = 100;
        gameState = 0;
        gameOver = false;
        nextPhase = 0;
        levelComplete = false;
        itemTouched = false;
        riseStopped = false;
        onPlatform = grabbed = carStopped = accelerating = bossActive = monsterAwake = false;
        onGround = true;
        Hero.fallCounter = 0;
        pressedKeys = 0;
        boolean vehicle = level == 2 || level == 3 || level == 5;
        int startY = screenHeight - 70;
        if (!vehicle) {
            int row = 0;
            while (row < tiles.length - 1 && !isSolid(tiles[row][2])) {
                row++;
            }
            startY = row * 16 - 32;
        }
        hero = new Hero(32, startY, 20, 32, 1, this);
    }

    private char[][] readLevel(int level) {
        Vector rows = new Vector();
        try {
            InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream("/level" + level + ".txt"), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    rows.addElement(line.toString().toCharArray());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            in.close();
        } catch (Exception e) {
            System.out.println("err in level load>>" + e);
        }
        char[][] map = new char[rows.size()][];
        rows.copyInto(map);
        return map;
    }

    public static synchronized void pressKey(int bits) {
        keysDown |= bits;
        pressLatch |= bits;
    }

    public static synchronized void releaseKey(int bits) {
        keysDown &= ~bits;
        releaseLatch |= bits;
    }

    private static synchronized void readKeys() {
        pressedKeys = pressLatch;
        releasedKeys = releaseLatch | (lastDown & ~keysDown);
        heldKeys = keysDown & lastDown & ~pressedKeys;
        lastDown = keysDown;
        pressLatch = 0;
        releaseLatch = 0;
    }

    public static boolean isKeyPressed(int key) {
        return (pressedKeys & key) != 0;
    }

    public static boolean isKeyHeld(int key) {
        return (heldKeys & key) != 0;
    }

    public static boolean isKeyReleased(int key) {
        return (releasedKeys & key) != 0;
    }

    /** A random int from a to b, both included. */
    public static int randomInt(int a, int b) {
        int low = Math.min(a, b);
        return low + random.nextInt(Math.abs(b - a) + 1);
    }

    /** Sine of an angle in degrees, scaled by 255. */
    public static int sin(int degrees) {
        return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 255 + 0.5);
    }

    /** Cosine of an angle in degrees, scaled by 255. */
    public static int cos(int degrees) {
        return (int) Math.floor(Math.cos(Math.toRadians(degrees)) * 255 + 0.5);
    }

    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    public static void drawSprite(Graphics g, int x, int y, Image img, int sx, int sy, int w, int h) {
        g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void addSprite(SpriteElement element) {
        sprites.addElement(element);
    }

    /** 0 menu, 1 level up, 2 power up, 3 die. */
    public void playSound(int sound) {
        switch (sound) {
            case 0: canvas.soundPlayer.playMenu(); break;
            case 1: canvas.soundPlayer.playLevelUp(); break;
            case 2: canvas.soundPlayer.playPowerUp(); break;
            case 3: canvas.soundPlayer.playDie(); break;
        }
    }

    private static boolean isSolid(char tile) {
        return tile == '#' || tile == '&' || tile == '_';
    }

    /** The tile at a map position; outside the map counts as solid. */
    private char tileAt(int mapX, int mapY) {
        int row = mapY >> 4;
        int col = mapX >> 4;
        if (row < 0 || row >= tiles.length || col < 0 || col >= tiles[row].length) {
            return '#';
        }
        return tiles[row][col];
    }

    /** True when no solid tile lies under the screen rectangle. */
    public boolean isClear(int x, int y, int w, int h) {
        for (int row = y >> 4; row <= (y + Math.max(h, 1) - 1) >> 4; row++) {
            for (int col = (x + scrollX) >> 4; col <= (x + scrollX + Math.max(w, 1) - 1) >> 4; col++) {
                if (isSolid(tileAt(col << 4, row << 4))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** True while a screen rectangle is on the screen or within a tile of it. */
    public boolean isInView(int x, int y, int height, int width) {
        return intersects(x, y, width, height, -16, -16, screenWidth + 32, screenHeight + 32);
    }

    /** Stands an enemy whose bottom has fallen into solid ground on top of it. */
    public void collideWithMap(Enemy enemy) {
        if (!isClear(enemy.x, enemy.y + enemy.height - 1, enemy.width, 1)) {
            enemy.y = ((enemy.y + enemy.height) >> 4 << 4) - enemy.height;
        }
    }

    /** One frame of play before painting: the hero, his contact with the map, scrolling, spawning. */
    public void tick() {
        readKeys();
        if (gameOver || gameState == 10 && gameMode == 6) {
            if (!isKeyPressed(256)) {
                return;
            }
            if (!gameOver) {
                score = 0;
            }
            loadLevel(gameOver ? gameMode : 1);
        } else if (gameState == 9) {
            gameOver = ++transitionTick >= transitionLength;
            return;
        } else if (levelComplete || gameState == 10 || nextPhase == 25) {
            playSound(1);
            loadLevel(gameMode + 1);
        }
        boolean vehicle = gameMode == 2 || gameMode == 3 || gameMode == 5;
        if (life <= 0 && !hero.dead) {
            hero.dead = true;
            hero.state = (byte) (vehicle ? 37 : 5);
            hero.frame = 0;
            hero.frameTick = 0;
        }
        // Sliders and lifts stood on in the last paint hold the hero as ground does.
        landedOnLift = onPlatform && !onGround;
        onGround |= onPlatform;
        int prevX = hero.x;
        int prevY = hero.y;
        hero.update();
        // A hook that let go of the hero takes him again only once he has landed.
        if (hero.state != 38 && onGround) {
            grabbed = false;
        }
        if (vehicle) {
            // The vehicle stops against what is solid, and carStopped holds while it is in the way.
            if (!isClear(hero.x, hero.y, hero.width, hero.height)) {
                hero.y = prevY;
            }
            while (hero.x > prevX && !isClear(hero.x, hero.y, hero.width, hero.height)) {
                hero.x--;
            }
            carStopped = !isClear(hero.x + 1, hero.y, hero.width, hero.height);
        } else if (hero.state != 38) {
            // A step into a wall ends flush against it. Only the side he steps to is tested, so a
            // hero whose body is in a wall can still step out of it.
            int step = hero.x > prevX ? 1 : -1;
            while (hero.x != prevX && !isClear(hero.x + (step > 0 ? 14 : 0), hero.y + 4, 1, 20)) {
                hero.x -= step;
                hero.speed = 0;
            }
        }
        scroll();
        if (!vehicle) {
            heroContact(prevY);
        }
        phaseTimer = (phaseTimer + 1) % 36;
        riseStopped = itemTouched;
        spawn();
        // The end of the map: two tiles from it, or flush against it for a vehicle wider than that.
        if (scrollX + hero.x + (vehicle ? Math.max(hero.width, 32) : 32) >= tiles[0].length * 16) {
            levelComplete = true;
        }
    }

    /** Moves the view so the hero stands at column x, and everything else by the same amount. */
    private void scroll() {
        int shift = hero.x - x;
        shift = Math.max(-scrollX, Math.min(shift, tiles[0].length * 16 - screenWidth - scrollX));
        scrollX += shift;
        hero.x -= shift;
        for (int i = 0; i < opponents.length; i++) {
            if (opponents[i] != null) {
                opponents[i].x -= shift;
            }
        }
        for (int i = 0; i < sprites.size(); i++) {
            ((SpriteElement) sprites.elementAt(i)).posX -= shift;
        }
    }

    /** Works out the on-foot contact flags from the tiles around the hero. */
    private void heroContact(int prevY) {
        int state = hero.state;
        int centre = scrollX + hero.x + 7;
        int feet = hero.y + 32;
        boolean rising = (state == 2 || state == 3 || state == 20) && !hero.stepDone;
        if ((state == 2 || state == 3) && hero.y < prevY) {
            char head = tileAt(centre, hero.y);
            if (head == '=') {
                hero.state = 22;
                hero.frame = 1;
                hero.y = hero.y >> 4 << 4;
            } else if (head == '_') {
                hero.state = 23;
                hero.frame = 0;
                hero.y = (hero.y + 16) >> 4 << 4;
            } else if (isSolid(head)) {
                hero.y = (hero.y + 16) >> 4 << 4;
                hero.stepDone = true;
            }
        }
        onHangBar = tileAt(centre, hero.y) == '=';
        onCeiling = tileAt(centre, hero.y - 1) == '_';
        // Ground: a surface under the centre of the feet that they entered by at most 8 pixels or
        // came down onto this frame; a bar or the top of a rope only holds a hero from above.
        onGround = false;
        if (!rising && state != 8 && state != 22 && state != 23 && state != 24 && state != 27
                && state != 36 && state != 38) {
            int top = feet >> 4 << 4;
            char tile = tileAt(centre, top);
            boolean cameDown = prevY + 32 <= top;
            boolean oneWay = tile == '=' || tile == '|' && tileAt(centre, top - 16) != '|';
            if (((feet & 15) <= 8 || cameDown) && !isSolid(tileAt(centre, top - 16))
                    && (isSolid(tile) || oneWay && cameDown)) {
                hero.y = top - 32;
                onGround = true;
            }
        }
        onPlatform = false;
        // Rope: beside it (level with the feet, so its topmost cell counts), and at its top when
        // the feet are in that cell.
        feet = hero.y + 32;
        nearRope = false;
        for (int dx = -8; dx <= 8 && !nearRope; dx += 8) {
            if (tileAt(centre + dx, feet - 1) == '|') {
                nearRope = true;
                ropeX = ((centre + dx) >> 4 << 4) - scrollX;
            }
        }
        atRopeTop = tileAt(centre, feet) == '|' && tileAt(centre, feet - 16) != '|';
        ropeTopOffset = feet & 15;
        if (atRopeTop) {
            ropeX = (centre >> 4 << 4) - scrollX;
        }
        // Ledge: the top corner of a wall beside a falling or hanging hero, level with his head.
        ledgeInReach = false;
        if (state == 6 || state == 7 || state == 8) {
            int side = hero.facing > 0 ? scrollX + hero.x + 16 : scrollX + hero.x - 1;
            int top = (hero.y + 8) >> 4 << 4;
            if (isSolid(tileAt(side, top)) && !isSolid(tileAt(side, top - 16))) {
                ledgeInReach = true;
                ledgeX = hero.facing > 0 ? (side >> 4 << 4) - scrollX - 15 : (side >> 4 << 4) - scrollX + 16;
                ledgeY = top;
            }
        }
    }

    /** Brings to life the spawn chars of the columns in view. */
    private void spawn() {
        itemX = itemY = -1000;
        for (int col = scrollX >> 4; col <= (scrollX + screenWidth - 1) >> 4 && col < tiles[0].length; col++) {
            for (int row = 0; row < tiles.length; row++) {
                char c = tiles[row][col];
                int sx = col * 16 - scrollX;
                int element = ELEMENT_CHARS.indexOf(c);
                if (c == '*') {
                    itemX = sx;
                    itemY = row * 16;
                } else if (c >= 'a' && c <= 'y') {
                    int type = c - 'a';
                    int group = ENEMY_GROUP[type];
                    int w = type == 12 ? screenWidth * 2 : FRAME_GROUPS[group * 3 + 1];
                    int h = FRAME_GROUPS[group * 3 + 2];
                    for (int i = 0; i < opponents.length; i++) {
                        if (opponents[i] == null) {
                            opponents[i] = new Enemy(sx, row * 16 + 16 - h, w, h, -1, ENEMY_HEALTH[type], type,
                                    ENEMY_IMAGE[type], group, this, col, row, c);
                            tiles[row][col] = '.';
                            bossActive |= type == 9;
                            break;
                        }
                    }
                } else if (element >= 0) {
                    int at = element * 4;
                    addSprite(new SpriteElement(sx, row * 16, ELEMENT_SIZES[at], ELEMENT_SIZES[at + 1],
                            ELEMENT_SIZES[at + 2], ELEMENT_SIZES[at + 3], false, ELEMENT_TYPES[element], col, row, this));
                    tiles[row][col] = '.';
                }
            }
        }
    }

    /** Paints the frame: tiles, elements and enemies (which also run them), the hero, the HUD. */
    public void paint(Graphics g) {
        g.setColor(gameMode == 2 || gameMode == 3 ? 0x10306a : 0x6a98c8);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int row = 0; row < tiles.length; row++) {
            for (int col = scrollX >> 4; col <= (scrollX + screenWidth) >> 4 && col < tiles[row].length; col++) {
                char c = tiles[row][col];
                int color = c == '#' ? 0x5a4a32 : c == '&' ? 0x3a3a3a : c == '_' ? 0x7a6a52 : c == '=' ? 0xb0b0b0
                        : c == '|' ? 0xa07030 : c == '*' ? 0xf0d000 : -1;
                if (color >= 0) {
                    g.setColor(color);
                    if (c == '=' || c == '|') {
                        g.fillRect(col * 16 - scrollX + (c == '|' ? 6 : 0), row * 16, c == '|' ? 4 : 16, c == '|' ? 16 : 4);
                    } else {
                        g.fillRect(col * 16 - scrollX, row * 16, 16, 16);
                    }
                }
            }
        }
        boolean frozen = gameOver || gameState == 9 || gameState == 10;
        if (!frozen) {
            for (int i = 0; i < sprites.size(); i++) {
                ((SpriteElement) sprites.elementAt(i)).draw(g);
            }
            for (int i = 0; i < opponents.length; i++) {
                if (opponents[i] != null) {
                    opponents[i].render(g);
                    if (opponents[i].dead) {
                        levelComplete |= opponents[i].type == 9 && !bossActive;
                        opponents[i] = null;
                    }
                }
            }
            // After the enemies, so that a shot an enemy ended goes in the frame it hit.
            for (int i = sprites.size() - 1; i >= 0; i--) {
                if (((SpriteElement) sprites.elementAt(i)).done) {
                    sprites.removeElementAt(i);
                }
            }
        }
        hero.paint(g);
        g.setColor(0xffffff);
        g.drawString("LIFE " + life + "  SCORE " + score + "  LEVEL " + gameMode, 2, 2, Graphics.TOP | Graphics.LEFT);
        if (gameOver || gameState == 10 && gameMode == 6) {
            g.drawString(gameOver ? "GAME OVER - FIRE TO RETRY" : "YOU WIN! - FIRE FOR A NEW GAME",
                    screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
