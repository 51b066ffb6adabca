/*
 * Runs a water-throwing game on a MIDP Canvas: a cart along the bottom throws water at two
 * characters who pop out of numbered spots, across five levels with their own scenery and score
 * targets. update() advances one tick of play: the clock, each character's 100-tick pop cycle, the
 * throw animation, the hit test and the level-end checks. paint() draws the current screen in
 * layers, and it also raises timeUp and levelComplete, which update() acts on, so both must run
 * for a level to end. Key and pointer handlers move between the intro screen (state 3), play
 * (state 1) and the end screen (state 2), and hand control back to the owning MainView through
 * setState(6).
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameView extends Canvas {

    /**
     * Held in a static field, so the static vibrate() and playHitSound() and every instance reach
     * the MainView given to the most recent constructor. Its arrow is drawn at 580, 5 during play
     * as the tap target for the menu, and setting menuView.continueEnabled before setState(6)
     * tells the menu whether the current game can be continued.
     */
    public static MainView mainView;
    /**
     * Choice on the game-over screen: 0 retries the same level and 1 returns to the menu. Keys
     * change it only while levelEnded is false.
     */
    public static byte menuChoice;
    /**
     * state is 3 for the level-1 intro screen, 1 for play and 2 for the end screen; update() does
     * nothing for any other value and does not count stateTicks then. The screen size is fixed at
     * 640 by 360 in the constructor, and every layout offset below is computed from it.
     */
    public int state, screenWidth, screenHeight;
    /**
     * Buttons on the game-over screen; pointerPressed forwards presses to them and pointerReleased
     * hit-tests them, both only in state 2.
     */
    public ArrowSprite menuButton, playButton;
    public Image numbersImage, background, cartImage;
    /**
     * Scenery drawn over characters. Level 1 uses slot 0 and level 5 all five; loadLevelAssets
     * fills only the slots a level needs, so the other slots keep images from earlier levels.
     */
    public Image[] layerImages = new Image[5];
    /**
     * Seven character looks; manHitImages holds the wet look for the same index, and leftManIndex
     * and rightManIndex choose from both arrays.
     */
    public Image[] manImages = new Image[7];
    public Image[] manHitImages = new Image[7];
    /**
     * waterImages holds the thrown-water frames chosen by waterIndex; splashImages is read through
     * splashIndex, which takes its value from waterIndex at the moment a hit lands.
     */
    public Image[] waterImages = new Image[8];
    public Image[] splashImages = new Image[8];
    /**
     * Level number images, read as levelImages[level - 1] on the level-complete screen and as
     * entry 0 on the intro.
     */
    public Image[] levelImages = new Image[5];
    public Image gameOverImage, wonImage, levelImage, boxImage, boxAltImage, scoreImage;
    public Image pressImage, hitImage, missImage, pointImage, targetImage, bigDigitsImage;
    /**
     * Counters and positions shared by update() and paint(): leftFrame runs the left character's
     * cycle, cartFrame picks a 93-px cell of the cart strip, handFrame picks the water frame,
     * actionTimer counts ticks of the current throw, and elapsedMillis is the level clock that
     * paint turns into minutes and seconds.
     */
    public int leftFrame, cartFrame, handFrame, cartX, cartY, actionTimer, clickX, elapsedMillis, score;
    /**
     * isSwinging marks a throw in progress; swingPending asks for one sound at the start of a
     * tapped throw; levelEnded tells the end screen whether the last level was finished (true) or
     * lost to the clock (false); levelComplete and timeUp are raised in paint and handled in
     * update.
     */
    public boolean isSwinging, hitFlag, paused, handVisible, levelEnded, levelComplete, timeUp, swingPending;
    /**
     * 0 for no movement, 2 for left and 5 for right; set by key presses and cleared on any key
     * release.
     */
    public int moveDirection = 0;
    /**
     * A throw inside a character's window scores only while one of these is true; both characters'
     * cycles write characterMoving.
     */
    public boolean characterMoving, altMoving;
    /**
     * Current draw positions of the two characters, used as the bottom-left anchor; each cycle
     * starts at its spot's coordinates and the cycle code moves them from there.
     */
    public int leftX, leftY, rightX, rightY;
    /**
     * Where the points image floats after a hit: set 10 px left of and 110 px above the character,
     * then moved up 2 px a tick.
     */
    public int leftPopX, leftPopY, rightPopX, rightPopY;
    /**
     * Hit-pop tick counters, and the look each character wears this cycle.
     */
    public int leftHitFrame, rightHitFrame, leftManIndex, rightManIndex;
    /**
     * True while a character shows its wet look and its points float; cleared once its counter
     * passes 8.
     */
    public boolean leftHit, rightHit;
    /**
     * Spot coordinates by index; picks draw from 1 upward, and each level fills in the spots it
     * uses.
     */
    public int[] xPositions = new int[8], yPositions = new int[8];
    /**
     * leftTarget and rightTarget are spot indexes; lastTarget is overwritten by each pick, so it
     * holds the most recent pick by either character and the next pick steers away from it.
     */
    public int leftTarget, rightTarget, lastTarget, splashIndex, rightFrame;
    public int waterIndex;
    public Random random;
    /**
     * Current level from 1 to 5; after level 5 is won it goes back to 1.
     */
    public static int level;
    /**
     * canRestart is raised when paint draws the level-complete screen; pointerReleased requires it
     * before a tap starts the next level and clears it after.
     */
    public boolean gameWon, canRestart;
    /**
     * stateTicks counts update ticks since the last state change and times the intro and end
     * screens; missTimer counts ticks the miss banner has been shown.
     */
    public int stateTicks, missTimer;
    /**
     * Wall-clock time of the last clock update; each way into play sets it to now, so time spent
     * outside play is not added to elapsedMillis.
     */
    public long lastTickMillis;
    /**
     * False while the miss banner should be drawn; starts true so no banner shows before the first
     * throw.
     */
    public boolean missHidden = true;

    /**
     * Sets up level 1's intro state and loads every fixed image plus level 1's scenery. All loads
     * share one try block, so the first image that fails stops the rest and leaves them null; the
     * exception is only printed.
     */
    public GameView(MainView ownerView) {
        mainView = ownerView;
        try {
            random = new Random();
            level = 1;
            screenWidth = 640;
            screenHeight = 360;
            resetState();
            // Start on the intro screen; key 5, FIRE or a tap after 20 ticks begins play.
            state = 3;
            menuChoice = 0;
            background = Image.createImage("/res/lebg0.png");
            layerImages[0] = Image.createImage("/res/bg01.png");
            cartImage = Image.createImage("/res/01 copy.png");
            targetImage = Image.createImage("/res/target.png");
            manImages[0] = Image.createImage("/res/man1.png");
            manImages[1] = Image.createImage("/res/man2.png");
            manImages[2] = Image.createImage("/res/man3.png");
            manImages[3] = Image.createImage("/res/man4.png");
            manImages[4] = Image.createImage("/res/man5.png");
            manImages[5] = Image.createImage("/res/man6.png");
            manImages[6] = Image.createImage("/res/man7.png");
            manHitImages[0] = Image.createImage("/res/man1c.png");
            manHitImages[1] = Image.createImage("/res/man2c.png");
            manHitImages[2] = Image.createImage("/res/man3c.png");
            manHitImages[3] = Image.createImage("/res/man4c.png");
            manHitImages[4] = Image.createImage("/res/man5c.png");
            manHitImages[5] = Image.createImage("/res/man6c.png");
            manHitImages[6] = Image.createImage("/res/man7c.png");
            waterImages[0] = Image.createImage("/res/WATER 01.png");
            waterImages[1] = Image.createImage("/res/WATER 02.png");
            waterImages[2] = Image.createImage("/res/WATER 03.png");
            waterImages[3] = Image.createImage("/res/WATER 04.png");
            waterImages[4] = Image.createImage("/res/WATER 05.png");
            waterImages[5] = Image.createImage("/res/WATER 06.png");
            waterImages[6] = Image.createImage("/res/WATER 07.png");
            waterImages[7] = Image.createImage("/res/WATER 08.png");
            splashImages[0] = Image.createImage("/res/01.png");
            splashImages[1] = Image.createImage("/res/02.png");
            splashImages[2] = Image.createImage("/res/03.png");
            splashImages[3] = Image.createImage("/res/04.png");
            splashImages[4] = Image.createImage("/res/05.png");
            splashImages[5] = Image.createImage("/res/06.png");
            splashImages[6] = Image.createImage("/res/07.png");
            splashImages[7] = Image.createImage("/res/08.png");
            levelImages[0] = Image.createImage("/res/l1.png");
            levelImages[1] = Image.createImage("/res/l2.png");
            levelImages[2] = Image.createImage("/res/l3.png");
            levelImages[3] = Image.createImage("/res/l4.png");
            levelImages[4] = Image.createImage("/res/l5.png");
            pointImage = Image.createImage("/res/point10.png");
            bigDigitsImage = Image.createImage("/res/numbers1.png");
            numbersImage = Image.createImage("/res/numbers.png");
            gameOverImage = Image.createImage("/res/game-over.png");
            wonImage = Image.createImage("/res/won.png");
            levelImage = Image.createImage("/res/levek.png");
            boxImage = Image.createImage("/res/box1.png");
            boxAltImage = Image.createImage("/res/box2.png");
            scoreImage = Image.createImage("/res/score.png");
            pressImage = Image.createImage("/res/press-5.png");
            hitImage = Image.createImage("/res/hit.png");
            missImage = Image.createImage("/res/miss.png");
            // Both buttons are placed from the fixed screen size: playButton at 240, 130 and
            // menuButton at 283, 200 for 640 by 360.
            playButton = new ArrowSprite((screenWidth / 2) - 80, (screenHeight / 2) - 50,
                    "/res/playu.png", "/res/null");
            menuButton = new ArrowSprite((screenWidth / 2) - 37, (screenHeight / 2) + 20,
                    "/res/menu.png", "/res/null");
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Returns to level 1's intro screen: moves the owner's arrow to 220, 308, clears counters and
     * score, and reloads level 1's background, layer and spots, since a later level may have
     * replaced them.
     */
    public final void restart() {
        mainView.arrow.setPosition(220, 308);
        level = 1;
        resetState();
        loadLevelAssets();
        state = 3;
    }

    /**
     * Sets level 1's four spot coordinates and cart position and zeroes score, clock and the
     * animation counters. It leaves rightX, rightY, levelEnded and moveDirection as they are.
     */
    public final void resetState() {
        xPositions[1] = -35;
        xPositions[2] = 171;
        xPositions[3] = 580;
        xPositions[4] = 640;
        yPositions[1] = 310;
        yPositions[2] = 315;
        yPositions[3] = 265;
        yPositions[4] = 310;
        actionTimer = 0;
        cartX = 100;
        // The cart is drawn with its bottom at cartY + 10; with a 360-px screen that is 378, so
        // the bottom 18 px of the cart lie below the visible area.
        cartY = screenHeight + 8;
        leftX = 0;
        leftY = 0;
        levelComplete = false;
        timeUp = false;
        level = 1;
        leftHitFrame = 0;
        leftHit = false;
        stateTicks = 0;
        rightHitFrame = 0;
        score = 0;
        hitFlag = false;
        elapsedMillis = 0;
        cartFrame = 0;
        handFrame = 0;
        handVisible = false;
        gameWon = false;
        leftFrame = 0;
    }

    /**
     * Returns a value from min up to, not including, maxExclusive by taking a non-negative random
     * int modulo the range width; randomInRange(1, 7) gives 1 to 6. maxExclusive must be greater
     * than min, since a width of zero makes the modulo throw ArithmeticException.
     */
    public final int randomInRange(int min, int maxExclusive) {
        return min + (Math.abs(random.nextInt()) % (maxExclusive - min));
    }

    /**
     * Draws the current screen. Play screens follow a per-level painter's order: background, then
     * characters at spots that sit behind scenery, then scenery layers, then characters in front,
     * then the cart, the water, the hit or miss banner and the score panel. While drawing play it
     * also reads the clock and score and raises timeUp and levelComplete for update().
     */
    public void paint(Graphics g) {
        int min, sec;
        switch (state) {
            case 3:
                // The intro is only used for level 1, so it always shows levelImages[0] and level
                // 1's scenery, with the cart behind the box.
                g.drawImage(background, (screenWidth - 320), 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(layerImages[0], (screenWidth - 415), (screenHeight - 145),
                        Graphics.HCENTER | Graphics.TOP);
                // The cart image is a strip of 93-px frames: a 93-px clip window plus a shift of
                // cartFrame * 93 shows one frame, so for cartFrame 2 the strip is drawn at cartX -
                // 186.
                g.setClip(cartX + 2, 0, 93, screenHeight);
                g.drawImage(cartImage, cartX - (cartFrame * 93), cartY + 10,
                        Graphics.LEFT | Graphics.BOTTOM);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(boxAltImage, (screenWidth / 2), (screenHeight / 2) - 100,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawImage(levelImage, (screenWidth / 2), (screenHeight / 2) - 90,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawImage(pressImage, (screenWidth / 2), (screenHeight / 2) + 40,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawImage(levelImages[0], 380, (screenHeight / 2) - 85,
                        Graphics.HCENTER | Graphics.TOP);
                g.drawImage(targetImage, (screenWidth / 2) - 25, (screenHeight / 2) - 30,
                        Graphics.HCENTER | Graphics.TOP);
                // The intro's target is fixed at 400, the score that ends level 1.
                drawBigNumber(400, g, (screenWidth / 2) + 40, (screenHeight / 2) - 28);
                break;
            case 1:
                // Each level has its own layering of characters and scenery; a level outside 1 to
                // 5 draws only the arrow below.
                switch (level) {
                    case 1:
                        g.drawImage(background, (screenWidth - 320), 0, Graphics.HCENTER | Graphics.TOP);
                        if (leftTarget == 2) {
                            // The clip rectangles hide the part of a character that should sit
                            // behind scenery at that spot. They must be restored to the full screen
                            // afterwards, or later layers are clipped too.
                            g.setClip(141, 153, 115, 63);
                            drawLeftCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        if (rightTarget == 2) {
                            g.setClip(141, 153, 115, 63);
                            drawRightCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        // Level 1 spots 1 and 4 are drawn without a clip window, after spot 2 and
                        // before spot 3.
                        if (leftTarget == 1 || leftTarget == 4) {
                            g.setClip(0, 0, screenWidth, screenHeight);
                            drawLeftCharacter(g);
                        }
                        if (rightTarget == 1 || rightTarget == 4) {
                            g.setClip(0, 0, screenWidth, screenHeight);
                            drawRightCharacter(g);
                        }
                        // Level 1 spot 3 starts at x 580 and slides 54 px left to 526, so this
                        // window, x 525 to 573, shows only the part that has come out.
                        if (leftTarget == 3) {
                            g.setClip(525, 140, 49, screenHeight);
                            drawLeftCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        if (rightTarget == 3) {
                            g.setClip(525, 140, 49, screenHeight);
                            drawRightCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        // The scenery layer goes on after the characters so it covers them where
                        // they stand behind it.
                        g.drawImage(layerImages[0], (screenWidth - 415), (screenHeight - 145),
                                Graphics.HCENTER | Graphics.TOP);
                        g.setClip(cartX + 2, 0, 93, screenHeight);
                        g.drawImage(cartImage, cartX - (cartFrame * 93), cartY + 10,
                                Graphics.LEFT | Graphics.BOTTOM);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        // handFrame 0 and 1 share one height; from frame 2 on the water is raised
                        // 2 px a frame, so frame 5 sits 10 px higher. The 73-px window from cartX
                        // + 20 and the shift of handFrame * 62 select which part of the water
                        // strip shows.
                        if (handVisible) {
                            if (handFrame == 0 || handFrame == 1) {
                                g.setClip(cartX + 20, 0, 73, screenHeight);
                                g.drawImage(waterImages[waterIndex], (cartX + 90) - (handFrame * 62), cartY - 91,
                                        Graphics.LEFT | Graphics.BOTTOM);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            } else {
                                g.setClip(cartX + 20, 0, 73, screenHeight);
                                g.drawImage(waterImages[waterIndex], (cartX + 90) - (handFrame * 62), cartY - 91 - (handFrame * 2),
                                        Graphics.LEFT | Graphics.BOTTOM);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            }
                        }
                        drawResultPopup(g);
                        g.drawImage(scoreImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        // Minutes and seconds from the clock: 125000 ms gives min 2 and sec 5. min
                        // becomes 3 at 180000 ms, which raises timeUp for update().
                        min = elapsedMillis / 1000 / 60;
                        sec = elapsedMillis / 1000 % 60;
                        drawSmallNumber(min, g, 77, 55);
                        drawSmallNumber(sec, g, 125, 55);
                        g.setColor(250, 250, 250);
                        drawSmallNumber(score, g, 80, 15);
                        if (3 == min) {
                            timeUp = true;
                        }
                        // One throw can score 20, so reaching or passing the target ends the
                        // level. The targets are 400, 500, 600, 700 and 800 for levels 1 to 5,
                        // which matches (level - 1) * 100 + 400 shown on the level screen.
                        if (score >= 400) {
                            levelComplete = true;
                        }
                        break;
                    case 2:
                        g.drawImage(background, (screenWidth - 320), 0, Graphics.HCENTER | Graphics.TOP);
                        // Level 2 draws spot 5 and spot 4 through their own windows, then every
                        // spot except 3 through a third window, all before its two scenery layers.
                        if (leftTarget == 5) {
                            g.setClip(312, 180, 136, 137);
                            drawLeftCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        if (rightTarget == 5) {
                            g.setClip(312, 180, 136, 137);
                            drawRightCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        g.setClip(0, 0, screenWidth, screenHeight);
                        if (leftTarget == 4) {
                            g.setClip(397, 165, 140, 85);
                            drawLeftCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        if (leftTarget == 1) {
                            drawLeftCharacter(g);
                        }
                        // Every spot except 3 is drawn again through the 77 by 50 window at 124,
                        // 213, so spot 2 (x 145, y 375) shows only there, and spots 1, 4 and 5 get
                        // a second, clipped copy over their first.
                        if (leftTarget == 3) {
                            drawLeftCharacter(g);
                        } else {
                            g.setClip(124, 213, 77, 50);
                            drawLeftCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        if (rightTarget == 4) {
                            g.setClip(397, 165, 140, 78);
                            drawRightCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        if (rightTarget == 1) {
                            drawRightCharacter(g);
                        } else if (rightTarget == 3) {
                            drawRightCharacter(g);
                        } else {
                            g.setClip(124, 213, 77, 50);
                            drawRightCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        // Both level 2 scenery layers go over the characters drawn above.
                        g.drawImage(layerImages[0], (screenWidth - 505), (screenHeight - 95),
                                Graphics.HCENTER | Graphics.TOP);
                        g.drawImage(layerImages[1], (screenWidth - 150), (screenHeight - 115),
                                Graphics.HCENTER | Graphics.TOP);
                        g.setClip(cartX + 2, 0, 93, screenHeight);
                        g.drawImage(cartImage, cartX - (cartFrame * 93), cartY + 10,
                                Graphics.LEFT | Graphics.BOTTOM);
                        if (handVisible) {
                            if (handFrame == 0 || handFrame == 1) {
                                g.setClip(cartX + 20, 0, 73, screenHeight);
                                // Level 2 uses -81 here instead of -91 and sets cartY to
                                // screenHeight + 15, so its water bottom is at 294 rather than
                                // 277, 17 px lower than in level 1.
                                g.drawImage(waterImages[waterIndex], (cartX + 90) - (handFrame * 62), cartY - 81,
                                        Graphics.LEFT | Graphics.BOTTOM);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            } else {
                                g.setClip(cartX + 20, 0, 73, screenHeight);
                                g.drawImage(waterImages[waterIndex], (cartX + 90) - (handFrame * 62), cartY - 81 - (handFrame * 2),
                                        Graphics.LEFT | Graphics.BOTTOM);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            }
                        }
                        g.setClip(0, 0, screenWidth, screenHeight);
                        drawResultPopup(g);
                        g.drawImage(scoreImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        min = elapsedMillis / 1000 / 60;
                        sec = elapsedMillis / 1000 % 60;
                        drawSmallNumber(min, g, 77, 55);
                        drawSmallNumber(sec, g, 125, 55);
                        g.setColor(250, 250, 250);
                        drawSmallNumber(score, g, 80, 15);
                        if (3 == min) {
                            timeUp = true;
                        }
                        if (score >= 500) {
                            levelComplete = true;
                        }
                        g.setClip(0, 0, screenWidth, screenHeight);
                        mainView.arrow.setPosition(580, 5);
                        mainView.arrow.draw(g);
                        break;
                    case 3:
                        g.setColor(0, 250, 0);
                        g.drawImage(background, (screenWidth - 320), 0, Graphics.HCENTER | Graphics.TOP);
                        // Level 3 draws spot 5 whole before its first scenery layer; spots 1 to 4
                        // come after that layer, spots 2 to 4 through their own windows, and the
                        // last two layers go over them.
                        if (leftTarget == 5) {
                            drawLeftCharacter(g);
                        }
                        if (rightTarget == 5) {
                            drawRightCharacter(g);
                        }
                        // With a 360-px screen this layer's top lands at y -10, just above the
                        // visible area.
                        g.drawImage(layerImages[0], (screenWidth - 230), (screenHeight - 370),
                                Graphics.HCENTER | Graphics.TOP);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        if (leftTarget == 4) {
                            g.setClip(542, 236, 77, 45);
                            drawLeftCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        } else if (leftTarget == 1) {
                            drawLeftCharacter(g);
                        } else if (leftTarget == 3) {
                            g.setClip(420, 187, 55, screenHeight);
                            drawLeftCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        } else if (leftTarget == 2) {
                            g.setClip(78, 131, 89, 78);
                            drawLeftCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        if (rightTarget == 4) {
                            g.setClip(542, 236, 77, 45);
                            drawRightCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        } else if (rightTarget == 1) {
                            drawRightCharacter(g);
                        } else if (rightTarget == 3) {
                            g.setClip(420, 187, 55, screenHeight);
                            drawRightCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        } else if (rightTarget == 2) {
                            g.setClip(78, 131, 89, 78);
                            drawRightCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        // layerImages[2] then layerImages[1] cover the spot 1 to 4 characters
                        // drawn above.
                        g.drawImage(layerImages[2], (screenWidth - 550), (screenHeight - 180),
                                Graphics.HCENTER | Graphics.TOP);
                        g.drawImage(layerImages[1], (screenWidth - 80), (screenHeight - 80),
                                Graphics.HCENTER | Graphics.TOP);
                        g.setClip(cartX + 2, 0, 93, screenHeight);
                        g.drawImage(cartImage, cartX - (cartFrame * 93), cartY + 10,
                                Graphics.LEFT | Graphics.BOTTOM);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        if (handVisible) {
                            if (handFrame == 0 || handFrame == 1) {
                                g.setClip(cartX + 20, 0, 73, screenHeight);
                                g.drawImage(waterImages[waterIndex], (cartX + 90) - (handFrame * 62), cartY - 91,
                                        Graphics.LEFT | Graphics.BOTTOM);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            } else {
                                g.setClip(cartX + 20, 0, 73, screenHeight);
                                g.drawImage(waterImages[waterIndex], (cartX + 90) - (handFrame * 62), cartY - 91 - (handFrame * 2),
                                        Graphics.LEFT | Graphics.BOTTOM);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            }
                        }
                        g.setClip(0, 0, screenWidth, screenHeight);
                        drawResultPopup(g);
                        g.drawImage(scoreImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        min = elapsedMillis / 1000 / 60;
                        sec = elapsedMillis / 1000 % 60;
                        drawSmallNumber(min, g, 77, 55);
                        drawSmallNumber(sec, g, 125, 55);
                        g.setColor(250, 250, 250);
                        drawSmallNumber(score, g, 80, 15);
                        if (3 == min) {
                            timeUp = true;
                        }
                        if (score >= 600) {
                            levelComplete = true;
                        }
                        g.setClip(0, 0, screenWidth, screenHeight);
                        mainView.arrow.setPosition(580, 5);
                        mainView.arrow.draw(g);
                        break;
                    case 4:
                        g.setColor(0, 250, 0);
                        g.drawImage(background, (screenWidth - 320), 0, Graphics.HCENTER | Graphics.TOP);
                        g.drawImage(layerImages[2], (screenWidth - 90), (screenHeight - 160),
                                Graphics.HCENTER | Graphics.TOP);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        // The test holds for any spot other than 5 and 6: those two are drawn
                        // whole, the others only inside the 453 by 121 window at 71, 103, under
                        // the two scenery layers drawn next.
                        if (leftTarget == 4 || (leftTarget != 5 && leftTarget != 6)) {
                            g.setClip(71, 103, 453, 121);
                            drawLeftCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        } else {
                            drawLeftCharacter(g);
                        }
                        // The window is set only for spots other than 5 and 6; the full-screen
                        // clip is restored after the draw either way.
                        if (rightTarget != 5 && rightTarget != 6) {
                            g.setClip(71, 103, 453, 121);
                        }
                        drawRightCharacter(g);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.drawImage(layerImages[1], (screenWidth - 215), (screenHeight - 185),
                                Graphics.HCENTER | Graphics.TOP);
                        g.drawImage(layerImages[0], (screenWidth - 320), (screenHeight - 360),
                                Graphics.HCENTER | Graphics.TOP);
                        // Spots 1 and 3 are drawn a second time, whole, on top of both layers, so
                        // in level 4 those spots appear in front of the scenery.
                        if (leftTarget == 1 || leftTarget == 3) {
                            drawLeftCharacter(g);
                        }
                        if (rightTarget == 1 || rightTarget == 3) {
                            drawRightCharacter(g);
                        }
                        g.setClip(cartX + 2, 0, 93, screenHeight);
                        g.drawImage(cartImage, cartX - (cartFrame * 93), cartY + 10,
                                Graphics.LEFT | Graphics.BOTTOM);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        if (handVisible) {
                            if (handFrame == 0 || handFrame == 1) {
                                g.setClip(cartX + 20, 0, 73, screenHeight);
                                g.drawImage(waterImages[waterIndex], (cartX + 90) - (handFrame * 62), cartY - 91,
                                        Graphics.LEFT | Graphics.BOTTOM);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            } else {
                                g.setClip(cartX + 20, 0, 73, screenHeight);
                                g.drawImage(waterImages[waterIndex], (cartX + 90) - (handFrame * 62), cartY - 91 - (handFrame * 2),
                                        Graphics.LEFT | Graphics.BOTTOM);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            }
                        }
                        g.setClip(0, 0, screenWidth, screenHeight);
                        drawResultPopup(g);
                        g.drawImage(scoreImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        min = elapsedMillis / 1000 / 60;
                        sec = elapsedMillis / 1000 % 60;
                        drawSmallNumber(min, g, 77, 55);
                        drawSmallNumber(sec, g, 125, 55);
                        g.setColor(250, 250, 250);
                        drawSmallNumber(score, g, 80, 15);
                        if (3 == min) {
                            timeUp = true;
                        }
                        if (score >= 700) {
                            levelComplete = true;
                        }
                        g.setClip(0, 0, screenWidth, screenHeight);
                        mainView.arrow.setPosition(580, 5);
                        mainView.arrow.draw(g);
                        break;
                    case 5:
                        g.setColor(0, 250, 0);
                        g.drawImage(background, (screenWidth - 320), 0, Graphics.HCENTER | Graphics.TOP);
                        // Level 5 places each spot between its own layers: spot 1 inside a window
                        // and spots 3 and 5 whole before layer 0, spot 2 between layers 1 and 2,
                        // spot 4 between layers 2 and 3, with layers 3 and 4 over all of them.
                        if (leftTarget == 1) {
                            g.setClip(365, 184, 80, 126);
                            drawLeftCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        if (leftTarget == 3 || leftTarget == 5) {
                            drawLeftCharacter(g);
                        }
                        if (rightTarget == 1) {
                            g.setClip(365, 184, 80, 126);
                            drawRightCharacter(g);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        if (rightTarget == 3 || rightTarget == 5) {
                            drawRightCharacter(g);
                        }
                        g.drawImage(layerImages[0], (screenWidth - 520), (screenHeight - 230),
                                Graphics.HCENTER | Graphics.TOP);
                        g.drawImage(layerImages[1], 320, (screenHeight - 140),
                                Graphics.HCENTER | Graphics.TOP);
                        if (leftTarget == 2) {
                            drawLeftCharacter(g);
                        }
                        if (rightTarget == 2) {
                            drawRightCharacter(g);
                        }
                        g.drawImage(layerImages[2], 320, (screenHeight - 60),
                                Graphics.HCENTER | Graphics.TOP);
                        if (leftTarget == 4) {
                            drawLeftCharacter(g);
                        }
                        if (rightTarget == 4) {
                            drawRightCharacter(g);
                        }
                        g.drawImage(layerImages[3], (screenWidth - 145), (screenHeight - 240),
                                Graphics.HCENTER | Graphics.TOP);
                        g.drawImage(layerImages[4], (screenWidth - 530), (screenHeight - 360),
                                Graphics.HCENTER | Graphics.TOP);
                        g.setClip(cartX + 2, 0, 93, screenHeight);
                        g.drawImage(cartImage, cartX - (cartFrame * 93), cartY + 10,
                                Graphics.LEFT | Graphics.BOTTOM);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        if (handVisible) {
                            if (handFrame == 0 || handFrame == 1) {
                                g.setClip(cartX + 20, 0, 73, screenHeight);
                                g.drawImage(waterImages[waterIndex], (cartX + 90) - (handFrame * 62), cartY - 91,
                                        Graphics.LEFT | Graphics.BOTTOM);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            } else {
                                g.setClip(cartX + 20, 0, 73, screenHeight);
                                g.drawImage(waterImages[waterIndex], (cartX + 90) - (handFrame * 62), cartY - 91 - (handFrame * 2),
                                        Graphics.LEFT | Graphics.BOTTOM);
                                g.setClip(0, 0, screenWidth, screenHeight);
                            }
                        }
                        g.setClip(0, 0, screenWidth, screenHeight);
                        drawResultPopup(g);
                        g.drawImage(scoreImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        min = elapsedMillis / 1000 / 60;
                        sec = elapsedMillis / 1000 % 60;
                        drawSmallNumber(min, g, 77, 55);
                        drawSmallNumber(sec, g, 125, 55);
                        g.setColor(250, 250, 250);
                        drawSmallNumber(score, g, 80, 15);
                        mainView.arrow.setPosition(580, 5);
                        mainView.arrow.draw(g);
                        if (3 == min) {
                            timeUp = true;
                        }
                        if (score >= 800) {
                            levelComplete = true;
                        }
                        break;
                }
                // After the level branch the clip is reset and the arrow drawn at 580, 5, the tap
                // target pointerReleased checks to open the menu.
                g.setClip(0, 0, screenWidth, screenHeight);
                mainView.arrow.setPosition(580, 5);
                mainView.arrow.draw(g);
                break;
            // End screen. With levelEnded false the clock ran out: the game-over image shows for
            // the first 30 ticks, then the box with the play and menu buttons.
            case 2:
                g.drawImage(background, (screenWidth - 320), 0, Graphics.HCENTER | Graphics.TOP);
                g.setColor(0, 0, 250);
                if (!levelEnded) {
                    if (stateTicks < 30) {
                        g.drawImage(gameOverImage, (screenWidth / 2), (screenHeight / 2) - 70,
                                Graphics.HCENTER | Graphics.TOP);
                    } else {
                        g.drawImage(boxImage, (screenWidth / 2), (screenHeight / 2) - 100,
                                Graphics.HCENTER | Graphics.TOP);
                        playButton.draw(g);
                        menuButton.draw(g);
                    }
                } else if (gameWon) {
                    // A won game leaves for the menu by itself once stateTicks passes 75; the
                    // return skips the rest of paint, including the clip reset.
                    if (stateTicks > 75) {
                        mainView.menuView.continueEnabled = false;
                        mainView.setState(6);
                        return;
                    }
                    mainView.menuView.continueEnabled = false;
                    g.drawImage(wonImage, (screenWidth / 2), (screenHeight / 2) - 60,
                            Graphics.HCENTER | Graphics.TOP);
                } else {
                    // Level-complete screen: update() has already advanced level, so this shows
                    // the next level and its target (level - 1) * 100 + 400; after finishing level
                    // 2, level is 3 and the target shown is 600.
                    g.drawImage(boxAltImage, (screenWidth / 2), (screenHeight / 2) - 100,
                            Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(levelImage, (screenWidth / 2), (screenHeight / 2) - 90,
                            Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(levelImages[level - 1], 380, (screenHeight / 2) - 85,
                            Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(pressImage, (screenWidth / 2), (screenHeight / 2) + 40,
                            Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(targetImage, (screenWidth / 2) - 25, (screenHeight / 2) - 30,
                            Graphics.HCENTER | Graphics.TOP);
                    drawBigNumber((level - 1) * 100 + 400, g, (screenWidth / 2) + 40, (screenHeight / 2) - 28);
                    // Raised only once this screen has been drawn, so pointerReleased cannot start
                    // the next level before the player has seen it.
                    canRestart = true;
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                break;
        }
    }

    /**
     * Draws a number from numbersImage, a strip of 10-px digit cells, placing digits 12 px apart.
     * Each digit shows through a 10 by 15 clip window with the strip shifted left by 10 px per
     * digit value, so digit 4 is drawn at x - 40. Zero and negative numbers both show a single 0
     * at x + 10. Minutes, seconds and score all go through it.
     */
    public final void drawSmallNumber(int number, Graphics g, int x, int y) {
        if (number <= 0) {
            g.setClip(x + 10, y, 10, 15);
            g.drawImage(numbersImage, x + 10, y, Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, 320, 240);
        } else {
            // The digit count sets the start: 345 has 3 digits, so the ones digit goes at x + 36,
            // the tens at x + 24 and the hundreds at x + 12.
            int digits = 1;
            int quotient = number;
            while (quotient >= 10) {
                quotient /= 10;
                digits++;
            }
            // Start at the rightmost digit and draw towards the left
            x += 12 * digits;
            do {
                int digit = number % 10;
                g.setClip(x, y, 10, 15);
                g.drawImage(numbersImage, x - 10 * digit, y, Graphics.LEFT | Graphics.TOP);
                x -= 12;
                number /= 10;
            } while (number != 0);
            g.setClip(0, 0, 240, 320);
        }
    }

    /**
     * Same scheme as drawSmallNumber with 22 by 28 cells from bigDigitsImage, but the start still
     * moves 12 px per digit while each step left is 22 px. For 400 the digits land at x + 36, x +
     * 14 and x - 8, so a three-digit number reaches left of x.
     */
    public final void drawBigNumber(int number, Graphics g, int x, int y) {
        if (number <= 0) {
            g.setClip(x + 22, y, 22, 28);
            g.drawImage(bigDigitsImage, x + 22, y, Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, 320, 240);
        } else {
            int digits = 1;
            int quotient = number;
            while (quotient >= 10) {
                quotient /= 10;
                digits++;
            }
            x += 12 * digits;
            do {
                int digit = number % 10;
                g.setClip(x, y, 22, 28);
                g.drawImage(bigDigitsImage, x - 22 * digit, y, Graphics.LEFT | Graphics.TOP);
                x -= 22;
                number /= 10;
            } while (number != 0);
            g.setClip(0, 0, 240, 320);
        }
    }

    /**
     * Prepares the current level for play: zeroes score, clock, both characters' positions and
     * every throw and hit flag, then loads that level's background and layers and sets its spot
     * coordinates. Spots a level does not set keep the previous level's values, and only some
     * levels set cartX or cartY, so otherwise the cart stays where it was. Each way from the end
     * screen into play calls it, as does restart().
     */
    public final void loadLevelAssets() {
        elapsedMillis = 0;
        score = 0;
        hitFlag = false;
        leftHit = false;
        leftX = 0;
        leftY = 0;
        rightX = 0;
        rightY = 0;
        cartFrame = 0;
        handFrame = 0;
        handVisible = false;
        isSwinging = false;
        characterMoving = false;
        altMoving = false;
        leftHit = false;
        rightHit = false;
        actionTimer = 0;
        leftFrame = 0;
        // Level 1 repeats resetState's spot values because a later level may have replaced them.
        if (level == 1) {
            try {
                background = Image.createImage("/res/lebg0.png");
                layerImages[0] = Image.createImage("/res/bg01.png");
                cartX = 100;
                cartY = screenHeight + 8;
                xPositions[1] = -35;
                xPositions[2] = 171;
                xPositions[3] = 580;
                xPositions[4] = 640;
                yPositions[1] = 310;
                yPositions[2] = 315;
                yPositions[3] = 265;
                yPositions[4] = 310;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (level == 2) {
            // Images and coordinates share one try block whose exception is ignored, so if an
            // image fails to load, the coordinates after it are not set either.
            try {
                background = Image.createImage("/res/l2bg.png");
                layerImages[0] = Image.createImage("/res/txi.png");
                layerImages[1] = Image.createImage("/res/l2auto.png");
                xPositions[1] = -35;
                xPositions[2] = 145;
                xPositions[3] = 640;
                xPositions[4] = 440;
                xPositions[5] = 445;
                yPositions[1] = 335;
                yPositions[2] = 375;
                yPositions[3] = 340;
                yPositions[4] = 346;
                yPositions[5] = 316;
                // Level 2 puts the cart 7 px lower than levels 1 and 3 and leaves cartX where the
                // player left it.
                cartY = screenHeight + 15;
            } catch (Exception e) {
            }
        } else if (level == 3) {
            try {
                background = Image.createImage("/res/1.png");
                layerImages[0] = Image.createImage("/res/2.png");
                layerImages[1] = Image.createImage("/res/3.png");
                layerImages[2] = Image.createImage("/res/4.png");
                cartX = 100;
                cartY = screenHeight + 8;
                xPositions[1] = 80;
                xPositions[2] = 80;
                xPositions[3] = 510;
                xPositions[4] = 570;
                xPositions[5] = 375;
                yPositions[1] = 300;
                yPositions[2] = 300;
                yPositions[3] = 300;
                yPositions[4] = 387;
                yPositions[5] = 315;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (level == 4) {
            try {
                // Level 4 is the only level that sets spot 6, and the only one whose picks can
                // reach it, since it draws from 1 to 7.
                background = Image.createImage("/res/bg2.png");
                layerImages[0] = Image.createImage("/res/bg21.png");
                layerImages[1] = Image.createImage("/res/bg22.png");
                layerImages[2] = Image.createImage("/res/bg23.png");
                xPositions[1] = -35;
                xPositions[2] = 475;
                xPositions[3] = 650;
                xPositions[4] = 130;
                xPositions[5] = 250;
                xPositions[6] = 290;
                yPositions[1] = 305;
                yPositions[2] = 315;
                yPositions[3] = 325;
                yPositions[4] = 320;
                yPositions[5] = 255;
                yPositions[6] = 255;
            } catch (Exception e) {
            }
        } else if (level == 5) {
            // Level 5 uses all five layer slots; spot 6 keeps older coordinates, but level 5's
            // picks turn 6 into 3.
            try {
                background = Image.createImage("/res/bg3.png");
                layerImages[0] = Image.createImage("/res/bg31.png");
                layerImages[1] = Image.createImage("/res/bg32.png");
                layerImages[2] = Image.createImage("/res/bg33.png");
                layerImages[3] = Image.createImage("/res/bg34.png");
                layerImages[4] = Image.createImage("/res/bg35.png");
                xPositions[1] = 443;
                xPositions[2] = 457;
                xPositions[3] = 110;
                xPositions[4] = 135;
                xPositions[5] = -60;
                yPositions[1] = 315;
                yPositions[2] = 315;
                yPositions[3] = 275;
                yPositions[4] = 363;
                yPositions[5] = 275;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Moves the cart 5 px per tick while a direction is held: left while cartX is above -20, right
     * while below 190. From 100, 24 left steps reach -20 and 18 right steps reach 190.
     * pointerReleased sets cartX directly and is not bound by this range.
     */
    public final void moveCart() {
        switch (moveDirection) {
            case 2:
                if (cartX > -20) {
                    cartX -= 5;
                }
                break;
            case 5:
                if (cartX < 190) {
                    cartX += 5;
                }
                break;
        }
    }

    /**
     * Advances one tick of game logic. Only play (state 1) does work; states 2 and 3 just count
     * stateTicks. In play the order is: cart move, clock, left character, right character, throw
     * and hit test, banners, then the level-end checks.
     */
    public final void update() {
        switch (state) {
            case 3:
                break;
            case 2:
                break;
            case 1:
                moveCart();
                long nowMillis = System.currentTimeMillis();
                // While paused the clock stands still, but lastTickMillis is not moved either, so
                // each way back into play sets it to now; otherwise the paused time would be added
                // in one step.
                if (!paused) {
                    elapsedMillis += nowMillis - lastTickMillis;
                    lastTickMillis = nowMillis;
                }
                leftFrame++;
                if (leftFrame % 20 == 0) {
                    // This picks 0 to 6 every 20 frames. The same index later becomes
                    // splashIndex, so it must also be valid for splashImages.
                    waterIndex = randomInRange(0, waterImages.length - 1);
                }
                // Left character: picks a spot on tick 5, then pops out and hides again
                if (leftFrame < 100) {
                    // Picks happen at frame 5 of each cycle; movement only starts at frame 7.
                    if (leftFrame == 5) {
                        if (level == 1) {
                            // Level 1 uses spots 1 to 4: the draw gives 1 to 6 and 5 and 6 become
                            // 3. Spot 3 is also the fallback when the pick repeats lastTarget, so
                            // with lastTarget at 3 a pick of 3 stays 3.
                            leftTarget = randomInRange(1, xPositions.length - 1);
                            if (leftTarget == 6 || leftTarget == 0 || leftTarget == 5) {
                                leftTarget = 3;
                            }
                            if (lastTarget == leftTarget) {
                                leftTarget = 3;
                            }
                        } else if (level == 2 || level == 3 || level == 5) {
                            leftTarget = randomInRange(1, xPositions.length - 1);
                            if (leftTarget == 6 || leftTarget == 0) {
                                leftTarget = 3;
                            }
                            if (leftTarget == lastTarget) {
                                leftTarget = 3;
                            }
                        } else if (level == 4) {
                            // Level 4 draws 1 to 7 and turns 7 into 3, so spot 6 is reachable
                            // here.
                            leftTarget = randomInRange(1, xPositions.length);
                            if (leftTarget == 7 || leftTarget == 0) {
                                leftTarget = 3;
                            }
                            if (leftTarget == lastTarget) {
                                leftTarget = 3;
                            }
                        }
                        lastTarget = leftTarget;
                        // Each cycle starts the character exactly at its spot; the movement code
                        // below offsets it from there.
                        leftX = xPositions[leftTarget];
                        leftY = yPositions[leftTarget];
                        // randomInRange(0, 6) gives 0 to 5. The right character uses 0 to 6, which
                        // keeps both indexes inside the 7 man images.
                        leftManIndex = randomInRange(0, manImages.length - 1);
                        System.out.println("rand" + leftTarget);
                    }
                    // From frame 7 the nested tests send level 1 to its per-spot code; in other
                    // levels spots 2 and 4 rise and sink, and the other spots slide sideways.
                    if (leftFrame > 6) {
                        if (leftTarget != 2 && leftTarget != 4 || level == 1) {
                            if (leftTarget % 2 == 0 && leftTarget != 6 || level == 1) {
                                if (level == 1) {
                                    // Level 1 spot 2 rises 3 px a tick over frames 7 to 25 (57
                                    // px), sinks 3 px a tick over 74 to 94 (63 px), and is put
                                    // back on its spot at frame 97.
                                    if (leftTarget == 2) {
                                        if (leftFrame <= 100 && leftFrame >= 6) {
                                            if (leftFrame < 26) {
                                                characterMoving = true;
                                                leftY -= 3;
                                            }
                                            if (leftFrame >= 74 && leftFrame < 95) {
                                                characterMoving = true;
                                                leftY += 3;
                                                if (leftFrame > 94 && leftFrame < 95) {
                                                    characterMoving = false;
                                                }
                                            }
                                            if (leftFrame > 96 && leftFrame < 98) {
                                                characterMoving = false;
                                                leftY = yPositions[leftTarget];
                                            }
                                            if (leftFrame > 99) {
                                                leftFrame = 0;
                                            }
                                        }
                                    } else if (leftTarget == 3 || leftTarget == 4) {
                                        // Spots 3 and 4 slide left 3 px a tick over frames 7 to 24
                                        // (54 px), come back 63 px over frames 74 to 94, then snap
                                        // to the spot at 97; spot 3 goes from 580 to 526.
                                        if (leftFrame < 25) {
                                            characterMoving = true;
                                            leftX -= 3;
                                        }
                                        if (leftFrame >= 25 && leftFrame < 74) {
                                            characterMoving = true;
                                        }
                                        if (leftFrame >= 74 && leftFrame < 95) {
                                            characterMoving = true;
                                            leftX += 3;
                                            // characterMoving is cleared at frame 94 and again at
                                            // 97; until frame 7 of the next cycle only the other
                                            // character's cycle can set it.
                                            if (leftFrame >= 94 && leftFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (leftFrame > 96 && leftFrame < 98) {
                                            characterMoving = false;
                                            leftX = xPositions[leftTarget];
                                        }
                                        if (leftFrame > 99) {
                                            leftFrame = 0;
                                        }
                                    } else if (leftTarget == 1) {
                                        // Level 1 spot 1 slides in from the left edge 4 px a tick:
                                        // from -35 it reaches 37 by frame 24, then goes back 84 px
                                        // over frames 74 to 94 before the snap at 97.
                                        if (leftFrame < 25) {
                                            characterMoving = true;
                                            leftX += 4;
                                        }
                                        if (leftFrame >= 25 && leftFrame < 74) {
                                            characterMoving = true;
                                        }
                                        if (leftFrame >= 74 && leftFrame < 95) {
                                            characterMoving = true;
                                            leftX -= 4;
                                            if (leftFrame >= 94 && leftFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (leftFrame > 96 && leftFrame < 98) {
                                            characterMoving = false;
                                            leftX = xPositions[leftTarget];
                                        }
                                        if (leftFrame > 99) {
                                            leftFrame = 0;
                                        }
                                    }
                                }
                            } else if (leftFrame <= 120 && leftFrame >= 6) {
                                // Levels 2 to 5 reach here for spots 1, 3, 5 and 6; spots 2 and 4
                                // take the rising branch further down.
                                if (level == 2 || level == 3 || level == 4) {
                                    // Levels 2 to 4: spots 1 and 6 slide right 72 px over frames 7
                                    // to 24 and back 84 px over frames 74 to 94.
                                    if (leftTarget == 1 || leftTarget == 6) {
                                        if (leftFrame < 25) {
                                            characterMoving = true;
                                            leftX += 4;
                                        }
                                        if (leftFrame >= 25 && leftFrame < 74) {
                                            characterMoving = true;
                                        }
                                        if (leftFrame >= 74 && leftFrame < 95) {
                                            characterMoving = true;
                                            leftX -= 4;
                                            if (leftFrame >= 94 && leftFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (leftFrame > 96 && leftFrame < 98) {
                                            characterMoving = false;
                                            leftX = xPositions[leftTarget];
                                        }
                                        if (leftFrame > 99) {
                                            leftFrame = 0;
                                        }
                                    }
                                    // Spots 3 and 5 slide left instead. These lines do not write
                                    // characterMoving between frames 25 and 73, so it holds
                                    // whatever either character last wrote.
                                    if (leftTarget == 3 || leftTarget == 5) {
                                        if (leftFrame < 25) {
                                            characterMoving = true;
                                            leftX -= 4;
                                        }
                                        if (leftFrame >= 74 && leftFrame < 95) {
                                            characterMoving = true;
                                            leftX += 4;
                                            if (leftFrame >= 94 && leftFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (leftFrame > 96 && leftFrame < 98) {
                                            characterMoving = false;
                                            leftX = xPositions[leftTarget];
                                        }
                                        if (leftFrame > 99) {
                                            leftFrame = 0;
                                        }
                                    }
                                }
                                // Level 5 slides spots 3 and 5 to the right. Spot 3 moves 4 px a
                                // tick over frames 7 to 24 (72 px) but holds characterMoving false
                                // until frame 10; spot 5 moves only over frames 7 to 20 (56 px).
                                // Both go back 4 px a tick over frames 74 to 94 and clear
                                // characterMoving from frame 88.
                                if (level == 5) {
                                    if (leftTarget == 3 || leftTarget == 5) {
                                        if (leftFrame < 25) {
                                            characterMoving = true;
                                            if (leftTarget == 3) {
                                                leftX += 4;
                                                if (leftFrame < 10) {
                                                    characterMoving = false;
                                                }
                                            } else if (leftFrame < 21) {
                                                leftX += 4;
                                            }
                                        }
                                        if (leftFrame >= 25 && leftFrame < 74) {
                                            characterMoving = true;
                                        }
                                        if (leftFrame >= 74 && leftFrame < 95) {
                                            characterMoving = true;
                                            leftX -= 4;
                                            if (leftFrame >= 88 && leftFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (leftFrame > 96 && leftFrame < 98) {
                                            characterMoving = false;
                                            leftX = xPositions[leftTarget];
                                        }
                                        if (leftFrame > 99) {
                                            leftFrame = 0;
                                        }
                                    }
                                    // Level 5 spot 1 slides left 2 px a tick, 36 px out over
                                    // frames 7 to 24 and 42 px back over frames 74 to 94, and
                                    // clears characterMoving from frame 92.
                                    if (leftTarget == 1) {
                                        if (leftFrame < 25) {
                                            characterMoving = true;
                                            leftX -= 2;
                                        }
                                        if (leftFrame >= 74 && leftFrame < 95) {
                                            characterMoving = true;
                                            leftX += 2;
                                            if (leftFrame >= 92 && leftFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (leftFrame > 96 && leftFrame < 98) {
                                            characterMoving = false;
                                            leftX = xPositions[leftTarget];
                                        }
                                        if (leftFrame > 99) {
                                            leftFrame = 0;
                                        }
                                    }
                                }
                            }
                        } else if (leftFrame <= 100 && leftFrame >= 6) {
                            // Spots 2 and 4 outside level 1 rise 2 px a tick over frames 7 to 25
                            // (38 px) and sink 42 px over frames 74 to 94. At frame 97
                            // characterMoving is cleared and the character is put 90 px below its
                            // spot, where it stays until the next pick at frame 5 puts it back.
                            if (leftFrame < 26) {
                                characterMoving = true;
                                leftY -= 2;
                            }
                            if (leftFrame >= 74 && leftFrame < 95) {
                                characterMoving = true;
                                leftY += 2;
                            }
                            if (leftFrame > 95 && leftFrame < 96) {
                                characterMoving = false;
                            }
                            if (leftFrame > 96 && leftFrame < 98) {
                                characterMoving = false;
                                leftY = yPositions[leftTarget] + 90;
                            }
                            if (leftFrame > 99) {
                                leftFrame = 0;
                            }
                        }
                    }
                } else {
                    // leftFrame is incremented before this test, so reaching 100 lands here and
                    // starts a new cycle with a new pick at frame 5.
                    leftFrame = 0;
                }
                // Right character: same cycle, kept away from the left character's spot
                rightFrame++;
                if (rightFrame < 100) {
                    if (rightFrame == 5) {
                        if (level == 1) {
                            // randomInRange(1, 5) gives 1 to 4, so the right character never starts
                            // at level 1's unused spot 5.
                            rightTarget = randomInRange(1, 5);
                            if (rightTarget == 6 || rightTarget == 0 || rightTarget == 5) {
                                rightTarget = 3;
                            }
                            if (rightTarget == lastTarget) {
                                rightTarget = 3;
                            }
                        } else if (level == 2 || level == 3 || level == 5) {
                            rightTarget = randomInRange(1, xPositions.length - 1);
                            if (rightTarget == 6 || rightTarget == 0) {
                                rightTarget = 3;
                            }
                            if (rightTarget == lastTarget) {
                                rightTarget = 3;
                            }
                        } else if (level == 4) {
                            rightTarget = randomInRange(1, xPositions.length);
                            if (rightTarget == 7 || rightTarget == 0) {
                                rightTarget = 3;
                            }
                            if (lastTarget == rightTarget) {
                                rightTarget = 3;
                            }
                        }
                        // If the right pick equals the left character's spot it moves one down for
                        // spots 2 to 5 and one up for spot 1; at 6 or above it is kept. Both at 3
                        // gives right 2; both at 1 gives right 2.
                        if (rightTarget == leftTarget) {
                            if (rightTarget > 5 || rightTarget <= 1) {
                                if (rightTarget <= 1) {
                                    rightTarget++;
                                }
                            } else {
                                rightTarget--;
                            }
                        }
                        // The same step is applied against lastTarget, which here holds the most
                        // recent pick by either character.
                        if (rightTarget == lastTarget) {
                            if (rightTarget > 5 || rightTarget <= 1) {
                                if (rightTarget <= 1) {
                                    rightTarget++;
                                }
                            } else {
                                rightTarget--;
                            }
                        }
                        System.out.println("randXXX" + rightTarget);
                        rightX = xPositions[rightTarget];
                        rightY = yPositions[rightTarget];
                        // lastTarget now holds the right character's spot, so the left
                        // character's next pick at frame 5 avoids where the right one just was.
                        lastTarget = rightTarget;
                        // When both characters get the same image, indexes 0 and 1 step up by one.
                        // The first test only holds at 7, which randomInRange(0, 7) never returns.
                        rightManIndex = randomInRange(0, 7);
                        if (leftManIndex == rightManIndex) {
                            if (rightManIndex >= 7 && rightManIndex > 1) {
                                rightManIndex--;
                            } else if (rightManIndex <= 1) {
                                rightManIndex++;
                            }
                        }
                    }
                    // Right movement follows the left cycle step for step with rightFrame, rightX
                    // and rightY, and writes the same shared characterMoving flag.
                    if (rightFrame > 6) {
                        if (rightTarget != 2 && rightTarget != 4 || level == 1) {
                            if (rightTarget % 2 == 0 && rightTarget != 6 || level == 1) {
                                if (level == 1) {
                                    if (rightTarget == 2) {
                                        if (rightFrame <= 100 && rightFrame >= 6) {
                                            if (rightFrame < 26) {
                                                characterMoving = true;
                                                rightY -= 3;
                                            }
                                            if (rightFrame >= 74 && rightFrame < 95) {
                                                characterMoving = true;
                                                rightY += 3;
                                                if (rightFrame > 94 && rightFrame < 95) {
                                                    characterMoving = false;
                                                }
                                            }
                                            if (rightFrame > 96 && rightFrame < 98) {
                                                characterMoving = false;
                                                rightY = yPositions[rightTarget];
                                            }
                                            if (rightFrame > 99) {
                                                rightFrame = 0;
                                            }
                                        }
                                    } else if (rightTarget == 3 || rightTarget == 4) {
                                        if (rightFrame < 25) {
                                            characterMoving = true;
                                            rightX -= 3;
                                        }
                                        if (rightFrame >= 25 && rightFrame < 74) {
                                            characterMoving = true;
                                        }
                                        if (rightFrame >= 74 && rightFrame < 95) {
                                            characterMoving = true;
                                            rightX += 3;
                                            if (rightFrame >= 94 && rightFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (rightFrame > 96 && rightFrame < 98) {
                                            characterMoving = false;
                                            rightX = xPositions[rightTarget];
                                        }
                                        if (rightFrame > 99) {
                                            rightFrame = 0;
                                        }
                                    } else if (rightTarget == 1) {
                                        if (rightFrame < 25) {
                                            characterMoving = true;
                                            rightX += 4;
                                        }
                                        if (rightFrame >= 25 && rightFrame < 74) {
                                            characterMoving = true;
                                        }
                                        if (rightFrame >= 74 && rightFrame < 95) {
                                            characterMoving = true;
                                            rightX -= 4;
                                            if (rightFrame >= 94 && rightFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (rightFrame > 96 && rightFrame < 98) {
                                            characterMoving = false;
                                            rightX = xPositions[rightTarget];
                                        }
                                        if (rightFrame > 99) {
                                            rightFrame = 0;
                                        }
                                    }
                                }
                            } else if (rightFrame <= 120 && rightFrame >= 6) {
                                if (level == 2 || level == 3 || level == 4) {
                                    if (rightTarget == 1 || rightTarget == 6) {
                                        if (rightFrame < 25) {
                                            characterMoving = true;
                                            rightX += 4;
                                        }
                                        if (rightFrame >= 25 && rightFrame < 74) {
                                            characterMoving = true;
                                        }
                                        if (rightFrame >= 74 && rightFrame < 95) {
                                            characterMoving = true;
                                            rightX -= 4;
                                            if (rightFrame >= 94 && rightFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (rightFrame > 96 && rightFrame < 98) {
                                            characterMoving = false;
                                            rightX = xPositions[rightTarget];
                                        }
                                        if (rightFrame > 99) {
                                            rightFrame = 0;
                                        }
                                    }
                                    if (rightTarget == 3 || rightTarget == 5) {
                                        if (rightFrame < 25) {
                                            characterMoving = true;
                                            rightX -= 4;
                                        }
                                        if (rightFrame >= 74 && rightFrame < 95) {
                                            characterMoving = true;
                                            rightX += 4;
                                            if (rightFrame >= 94 && rightFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (rightFrame > 96 && rightFrame < 98) {
                                            characterMoving = false;
                                            rightX = xPositions[rightTarget];
                                        }
                                        if (rightFrame > 99) {
                                            rightFrame = 0;
                                        }
                                    }
                                }
                                if (level == 5) {
                                    if (rightTarget == 3 || rightTarget == 5) {
                                        if (rightFrame < 25) {
                                            characterMoving = true;
                                            if (rightTarget == 3) {
                                                rightX += 4;
                                                if (rightFrame < 10) {
                                                    characterMoving = false;
                                                }
                                            } else if (rightFrame < 21) {
                                                rightX += 4;
                                            }
                                        }
                                        if (rightFrame >= 25 && rightFrame < 74) {
                                            characterMoving = true;
                                        }
                                        if (rightFrame >= 74 && rightFrame < 95) {
                                            characterMoving = true;
                                            rightX -= 4;
                                            if (rightFrame >= 88 && rightFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (rightFrame > 96 && rightFrame < 98) {
                                            characterMoving = false;
                                            rightX = xPositions[rightTarget];
                                        }
                                        if (rightFrame > 99) {
                                            rightFrame = 0;
                                        }
                                    }
                                    if (rightTarget == 1) {
                                        if (rightFrame < 25) {
                                            characterMoving = true;
                                            rightX -= 2;
                                        }
                                        if (rightFrame >= 74 && rightFrame < 95) {
                                            characterMoving = true;
                                            rightX += 2;
                                            if (rightFrame >= 92 && rightFrame < 95) {
                                                characterMoving = false;
                                            }
                                        }
                                        if (rightFrame > 96 && rightFrame < 98) {
                                            characterMoving = false;
                                            rightX = xPositions[rightTarget];
                                        }
                                        if (rightFrame > 99) {
                                            rightFrame = 0;
                                        }
                                    }
                                }
                            }
                        } else if (rightFrame <= 100 && rightFrame >= 6) {
                            if (rightFrame < 26) {
                                characterMoving = true;
                                rightY -= 2;
                            }
                            if (rightFrame >= 74 && rightFrame < 95) {
                                characterMoving = true;
                                rightY += 2;
                            }
                            if (rightFrame > 95 && rightFrame < 96) {
                                characterMoving = false;
                            }
                            if (rightFrame > 96 && rightFrame < 98) {
                                characterMoving = false;
                                rightY = yPositions[rightTarget] + 90;
                            }
                            if (rightFrame > 99) {
                                rightFrame = 0;
                            }
                        }
                    }
                } else {
                    rightFrame = 0;
                }
                // A throw runs actionTimer from 0 to 13: the cart strip steps through its six
                // frames on ticks 0 to 5, the water is visible from tick 4 and hidden again on
                // tick 10, and tick 13 ends the throw.
                if (isSwinging) {
                    // swingPending is only set by pointerReleased, so only tapped throws play the
                    // sound, once at their start.
                    if (swingPending) {
                        playHitSound();
                        swingPending = false;
                    }
                    if (actionTimer < 13) {
                        if (actionTimer < 6) {
                            // Starting at 0, six steps bring cartFrame back to 0 on tick 5.
                            cartFrame = (cartFrame + 1) % 6;
                        }
                        if (actionTimer > 3 && actionTimer < 11) {
                            handVisible = true;
                            // handFrame goes 1 to 6 over ticks 4 to 9 and wraps from 7 to 0 on
                            // tick 10.
                            if (handFrame < 8) {
                                handFrame++;
                            }
                            if (handFrame == 7) {
                                handFrame = 0;
                            }
                        }
                        if (actionTimer == 10) {
                            handVisible = false;
                        }
                    } else {
                        // The throw's animation is cleared here; actionTimer is then incremented
                        // below, so a following throw starts counting from 1.
                        handVisible = false;
                        actionTimer = 0;
                        isSwinging = false;
                        cartFrame = 0;
                        handFrame = 0;
                    }
                    actionTimer++;
                    // The throw lands on handFrame 2: check both characters for a hit
                    if (handFrame == 2) {
                        // A character's window is cartX + 60 strictly between its x - 10 and x +
                        // 43. With level 1 spot 1 slid in to x 37, that is cartX from -32 to 19.
                        if (cartX + 60 > leftX - 10 && cartX + 60 < leftX + 43) {
                            // characterMoving is shared by both characters, so either one being
                            // out makes a hit at the other one count.
                            if (altMoving || characterMoving) {
                                // The splash drawn on the character is fixed to the water frame in
                                // use when the throw lands.
                                splashIndex = waterIndex;
                                hitFlag = true;
                                // leftHit blocks a second score on the same character until its
                                // pop ends.
                                if (!leftHit) {
                                    vibrate();
                                    missHidden = true;
                                    leftHit = true;
                                    leftPopX = leftX - 10;
                                    leftPopY = leftY - 110;
                                    score += 10;
                                }
                            }
                        } else {
                            // A miss sets missHidden false, which shows the miss image and starts
                            // missTimer. It resets after 6 ticks.
                            missHidden = false;
                        }
                        // The right test runs after the left one, so a right hit sets missHidden
                        // back to true and cancels a miss the left test just set; a throw in the
                        // right window while neither moving flag is set counts as a miss.
                        if (cartX + 60 > rightX - 10 && cartX + 60 < rightX + 43) {
                            if (!altMoving && !characterMoving) {
                                missHidden = false;
                            } else {
                                splashIndex = waterIndex;
                                hitFlag = true;
                                if (!rightHit) {
                                    vibrate();
                                    missHidden = true;
                                    rightHit = true;
                                    rightPopX = rightX - 10;
                                    rightPopY = rightY - 110;
                                    score += 10;
                                }
                            }
                        }
                        // Both hit counters also advance on every landing tick, hit or not.
                        leftHitFrame++;
                        rightHitFrame++;
                    }
                }
                // hitFlag is set on every overlap, including repeat ones, so the vibration
                // fires on each tick the throw lands.
                if (hitFlag) {
                    vibrate();
                    hitFlag = false;
                }
                if (!missHidden) {
                    missTimer++;
                    // The miss banner's timer also moves leftPopY up 2 px a tick, the same field
                    // the left points image uses.
                    leftPopY -= 2;
                    if (missTimer > 5) {
                        missHidden = true;
                        missTimer = 0;
                        leftPopY -= 2;
                    }
                }
                // Each pop rises 2 px a tick and ends once its counter passes 8. From 0, the
                // landing tick adds two, so a pop lasts eight ticks; the character draw methods
                // restart that character's cycle when the counter reads 5.
                if (rightHit) {
                    rightHitFrame++;
                    rightPopY -= 2;
                    if (rightHitFrame > 8) {
                        rightHitFrame = 0;
                        rightHit = false;
                    }
                }
                if (leftHit) {
                    leftHitFrame++;
                    leftPopY -= 2;
                    if (leftHitFrame > 8) {
                        leftHitFrame = 0;
                        leftHit = false;
                    }
                }
                // Finishing a level moves to the next one and to the level-complete screen;
                // finishing level 5 sets gameWon and puts level back to 1. Score and clock are
                // cleared here, and loadLevelAssets loads the new level when play resumes.
                if (levelComplete) {
                    if (level == 1) {
                        level = 2;
                    } else if (level == 2) {
                        level = 3;
                    } else if (level == 3) {
                        level = 4;
                    } else if (level == 4) {
                        level = 5;
                    } else if (level == 5) {
                        gameWon = true;
                        level = 1;
                    }
                    elapsedMillis = 0;
                    levelComplete = false;
                    levelEnded = true;
                    score = 0;
                    stateTicks = 0;
                    state = 2;
                }
                // timeUp is handled after levelComplete, so if paint raised both, levelEnded ends
                // up false and the game-over screen shows. level is not changed, so a retry
                // replays the same level.
                if (timeUp) {
                    levelEnded = false;
                    stateTicks = 0;
                    state = 2;
                    timeUp = false;
                    score = 0;
                    elapsedMillis = 0;
                }
                break;
            default:
                return;
        }
        // Only states 1, 2 and 3 reach this count; it times the end screen's 30 and 75 tick steps
        // and the tap delays in pointerReleased.
        stateTicks++;
    }

    /**
     * Held keys are not repeated: moveDirection set by keyPressed stays until the key is released.
     */
    public void keyRepeated(int keyCode) {
    }

    public void keyReleased(int keyCode) {
        // Any key's release stops the cart, even one that did not start it.
        moveDirection = 0;
    }

    /**
     * Takes the time since the last clock update off elapsedMillis. It neither sets paused nor
     * moves lastTickMillis.
     */
    public final void pauseClock() {
        long nowMillis = System.currentTimeMillis();
        elapsedMillis -= nowMillis - lastTickMillis;
    }

    /**
     * Continue from the menu: like every other path into play, the clock restarts from now.
     */
    public final void resume() {
        paused = false;
        // Without this, the next update would add the whole time spent in the menu to
        // elapsedMillis.
        lastTickMillis = System.currentTimeMillis();
    }

    /**
     * Handles a key in two passes: first by key code, then by the game action the device maps the
     * code to. Both passes run unless the first returns, so a digit key the device also maps to a
     * game action is handled twice; key 5 on the intro sets state 1, after which a FIRE mapping
     * would also start a throw.
     */
    public void keyPressed(int keyCode) {
        switch (keyCode) {
            // Key code -7 during play opens the menu with continue enabled; in other states it
            // does nothing.
            case -7:
                if (state == 1) {
                    mainView.menuView.continueEnabled = true;
                    mainView.setState(6);
                }
                break;
            case KEY_POUND:
                // The pound key reuses the -7 handling by calling this method again, so the
                // game-action pass runs once for each of the two codes.
                keyPressed(-7);
                break;
            case KEY_NUM4:
                moveDirection = 2;
                break;
            case KEY_NUM6:
                moveDirection = 5;
                break;
            case KEY_NUM8:
                // Key 8 picks the menu on the game-over screen.
                if (!levelEnded) {
                    menuChoice = 1;
                }
                break;
            case KEY_NUM5:
                // Key 5 starts a throw during play without setting swingPending, so unlike a tap
                // it plays no sound.
                if (state == 1) {
                    isSwinging = true;
                    break;
                } else if (state == 3) {
                    state = 1;
                    lastTickMillis = System.currentTimeMillis();
                    paused = false;
                    break;
                } else if (state == 2) {
                    // On the game-over screen key 5 goes to the menu or retries the same level,
                    // depending on menuChoice.
                    if (!levelEnded) {
                        if (menuChoice == 1) {
                            mainView.menuView.continueEnabled = false;
                            mainView.setState(6);
                            return;
                        }
                        if (menuChoice == 0) {
                            paused = false;
                            loadLevelAssets();
                            stateTicks = 0;
                            state = 1;
                            lastTickMillis = System.currentTimeMillis();
                            break;
                        } else {
                            break;
                        }
                    } else if (gameWon) {
                        // After a win, key 5 returns to the menu at once, without waiting for
                        // paint's 75-tick exit.
                        mainView.menuView.continueEnabled = false;
                        mainView.setState(6);
                        return;
                    } else {
                        // After a finished level, key 5 starts the next one; update() has already
                        // advanced level.
                        paused = false;
                        loadLevelAssets();
                        stateTicks = 0;
                        lastTickMillis = System.currentTimeMillis();
                        state = 1;
                        break;
                    }
                }
                break;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                // UP and DOWN choose between retry and menu for the game-over screen.
                if (!levelEnded) {
                    menuChoice = 0;
                    return;
                }
                return;
            case DOWN:
                if (!levelEnded) {
                    menuChoice = 1;
                    return;
                }
                return;
            case LEFT:
                moveDirection = 2;
                return;
            case RIGHT:
                moveDirection = 5;
                return;
            case FIRE:
                if (state == 1) {
                    isSwinging = true;
                    return;
                } else if (state == 3) {
                    paused = false;
                    state = 1;
                    lastTickMillis = System.currentTimeMillis();
                    return;
                } else if (state == 2) {
                    if (!levelEnded) {
                        if (menuChoice == 1) {
                            mainView.menuView.continueEnabled = false;
                            mainView.setState(6);
                            return;
                        }
                        if (menuChoice == 0) {
                            paused = false;
                            stateTicks = 0;
                            loadLevelAssets();
                            state = 1;
                            lastTickMillis = System.currentTimeMillis();
                            return;
                        }
                        return;
                    } else if (gameWon) {
                        // Unlike key 5, FIRE also clears gameWon and sets level to 1 before
                        // leaving a won game.
                        mainView.menuView.continueEnabled = false;
                        level = 1;
                        gameWon = false;
                        mainView.setState(6);
                        return;
                    } else {
                        paused = false;
                        stateTicks = 0;
                        loadLevelAssets();
                        lastTickMillis = System.currentTimeMillis();
                        state = 1;
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Forwards every press to the owner's arrow and, on the end screen, to the two buttons; the
     * hit tests that act happen on release.
     */
    public void pointerPressed(int x, int y) {
        System.out.println("x=" + x + "y=y" + y);
        mainView.arrow.pressed(x, y);
        if (state == 2) {
            menuButton.pressed(x, y);
            playButton.pressed(x, y);
        }
    }

    /**
     * Acts on a tap by state: during play a tap on the arrow opens the menu and any other tap
     * moves the cart and throws; the intro and end screens ignore taps that come too soon after
     * they appear, counted in stateTicks.
     */
    public void pointerReleased(int x, int y) {
        if (state == 1) {
            if (mainView.arrow.isHit(x, y)) {
                mainView.menuView.continueEnabled = true;
                mainView.setState(6);
                return;
            }
            // The hit test uses cartX + 60, so moving the cart to x - 60 puts the throw where the
            // player tapped: a tap at x 300 sets cartX to 240.
            clickX = x - 60;
            isSwinging = true;
            cartX = clickX;
        }
        if (state == 1) {
            // swingPending makes update() play the sound on its next tick.
            isSwinging = true;
            swingPending = true;
            return;
        }
        if (state == 3) {
            // The intro needs more than 20 ticks before a tap starts play.
            if (stateTicks > 20) {
                paused = false;
                state = 1;
                lastTickMillis = System.currentTimeMillis();
            }
        } else if (state == 2) {
            if (!levelEnded) {
                if (menuButton.isHit(x, y)) {
                    mainView.menuView.continueEnabled = false;
                    level = 1;
                    gameWon = false;
                    mainView.setState(6);
                    return;
                }
                if (playButton.isHit(x, y)) {
                    paused = false;
                    loadLevelAssets();
                    stateTicks = 0;
                    state = 1;
                    lastTickMillis = System.currentTimeMillis();
                    return;
                }
                return;
            }
            if (gameWon) {
                // A won game takes a tap only in its first 20 ticks; after that paint leaves for
                // the menu by itself at 75.
                if (stateTicks < 20) {
                    mainView.menuView.continueEnabled = false;
                    level = 1;
                    gameWon = false;
                    mainView.setState(6);
                    return;
                }
                return;
            }
            // The level-complete screen needs more than 50 ticks and a drawn screen (canRestart)
            // before a tap starts the next level; canRestart is then cleared, so each drawing
            // allows one start. stateTicks is not zeroed on this path.
            if (stateTicks > 50) {
                if (canRestart) {
                    paused = false;
                    loadLevelAssets();
                    lastTickMillis = System.currentTimeMillis();
                    state = 1;
                    canRestart = false;
                }
            }
        }
    }

    /**
     * Static helpers through which update() asks the owning MainView for vibration and sound.
     */
    public static void vibrate() {
        mainView.vibrate();
    }

    public static void playHitSound() {
        mainView.playHitSound();
    }

    /**
     * Both are empty: hiding or showing the canvas changes no game state.
     */
    public void showNotify() {
    }

    public void hideNotify() {
    }

    /**
     * Draws the points image at each popping character's pop position and the hit banner at the
     * screen centre; a right-character hit ends the method, so the miss banner never shows with
     * it.
     */
    public final void drawResultPopup(Graphics g) {
        if (leftHit) {
            g.drawImage(pointImage, leftPopX, leftPopY, Graphics.LEFT | Graphics.TOP);
            g.drawImage(hitImage, (screenWidth / 2) - 60, (screenHeight / 2) - 40,
                    Graphics.LEFT | Graphics.TOP);
        }
        if (rightHit) {
            g.drawImage(pointImage, rightPopX, rightPopY, Graphics.LEFT | Graphics.TOP);
            g.drawImage(hitImage, (screenWidth / 2) - 60, (screenHeight / 2) - 40,
                    Graphics.LEFT | Graphics.TOP);
            return;
        }
        // The miss image is drawn only when neither character is showing a hit and the last throw
        // missed.
        if (missHidden) {
            return;
        }
        g.drawImage(missImage, (screenWidth / 2) - 60, (screenHeight / 2) - 40,
                Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the right character at its position, or while rightHit is set its wet look 13 px
     * further left with a splash over it. Looks 0 and 5 put the splash 2 px right of the
     * character's x, the other looks 10 px.
     */
    public final void drawRightCharacter(Graphics g) {
        if (rightHit) {
            g.drawImage(manHitImages[rightManIndex], rightX - 13, rightY,
                    Graphics.LEFT | Graphics.BOTTOM);
            if (rightManIndex == 0 || rightManIndex == 5) {
                g.drawImage(splashImages[splashIndex], rightX + 2, rightY - 28,
                        Graphics.LEFT | Graphics.BOTTOM);
            } else {
                g.drawImage(splashImages[splashIndex], rightX + 10, rightY - 28,
                        Graphics.LEFT | Graphics.BOTTOM);
            }
            // Zeroing rightFrame mid-pop sends the right character back to frame 5, so a new spot
            // is picked after a hit.
            if (rightHitFrame == 5) {
                rightFrame = 0;
            }
        } else {
            g.drawImage(manImages[rightManIndex], rightX, rightY,
                    Graphics.LEFT | Graphics.BOTTOM);
        }
    }

    /**
     * Left counterpart of drawRightCharacter, using leftX, leftY, leftManIndex and leftHitFrame.
     */
    public final void drawLeftCharacter(Graphics g) {
        if (leftHit) {
            g.drawImage(manHitImages[leftManIndex], leftX - 13, leftY,
                    Graphics.LEFT | Graphics.BOTTOM);
            if (leftManIndex == 0 || leftManIndex == 5) {
                g.drawImage(splashImages[splashIndex], leftX + 2, leftY - 28,
                        Graphics.LEFT | Graphics.BOTTOM);
            } else {
                g.drawImage(splashImages[splashIndex], leftX + 10, leftY - 28,
                        Graphics.LEFT | Graphics.BOTTOM);
            }
            // Zeroing leftFrame sends the left character back to frame 5, so a new spot is picked
            // after a hit.
            if (leftHitFrame == 5) {
                leftFrame = 0;
            }
        } else {
            g.drawImage(manImages[leftManIndex], leftX, leftY, Graphics.LEFT | Graphics.BOTTOM);
        }
    }
}
