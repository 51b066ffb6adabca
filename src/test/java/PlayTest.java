/*
 * Plays the game screen through Phone's stepped frames and checks how keys and taps move the cart
 * and throw, how landings score, and how a level ends on a score target or a three minute limit.
 * Each test starts at a new game's intro, state 3, and key 53 or a later tap starts play, state 1.
 * throwAt fixes the cart and both characters so that one landing's score and the colour it shows
 * can be read. TARGETS holds the score that ends each level, 400 on level 1 up to 800 on level 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    /**
     * Colours of the hit and miss areas at (261, 141) after a landing.
     */
    private static final int HIT = 0x3CC83C;
    private static final int MISS = 0xC83C3C;
    private static final int[] TARGETS = {400, 500, 600, 700, 800};
    private GameView game;
    /** The hit or miss area as the frame after the landing showed it. */
    private int shown;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Before
    public void newGame() {
        game = Phone.game;
        Phone.toMenu();
        // The tap falls on the New sprite's top left corner, which isHit counts as inside.
        Phone.tap(Phone.menu.newButton.x, Phone.menu.newButton.y);
    }

    /**
     * Holds both characters at their x for the next updates, out (level 1 spots 3 and 1) or
     * hidden (spot 2), then throws from cartX 100, whose water lands at x 160, and plays the
     * swing out. Answers the score the landing added.
     */
    private int throwAt(int leftX, int rightX, boolean out) {
        game.cartX = 100;
        game.leftFrame = 30;
        game.rightFrame = 30;
        game.leftTarget = out ? 3 : 2;
        game.rightTarget = out ? 1 : 2;
        game.leftX = leftX;
        game.rightX = rightX;
        game.characterMoving = out;
        game.leftHit = false;
        game.rightHit = false;
        // The score just before the throw, so the difference counts only this landing.
        int before = game.score;
        Phone.key(53);
        // Five frames reach the landing, and the area it shows is read right after.
        Phone.frames(5);
        int added = game.score - before;
        shown = Phone.pixel(261, 141);
        // Eight more frames finish the swing before any next throw.
        Phone.frames(8);
        return added;
    }

    @Test
    public void newOpensTheLevelIntroAndKey5OrALateTapStartsPlay() {
        assertEquals(7, MainView.state);
        assertEquals(3, game.state);
        assertEquals(1, GameView.level);
        Phone.tap(300, 300);
        assertEquals("a tap carried over from the menu is ignored", 3, game.state);
        // Twenty frames on, a tap is taken and play starts.
        Phone.frames(20);
        Phone.tap(300, 300);
        assertEquals(1, game.state);

        newGame();
        Phone.key(53);
        assertEquals(1, game.state);
    }

    @Test
    public void keysMoveTheCartWhileHeldAndThrow() {
        Phone.key(53);
        Phone.view.keyPressed(54);
        Phone.frame();
        Phone.frame();
        // From cartX 100, holding 54 moves the cart 5 a frame: two frames give 110, and after the
        // release it stays put.
        assertEquals(110, game.cartX);
        Phone.view.keyReleased(54);
        Phone.frame();
        assertEquals(110, game.cartX);
        Phone.view.keyPressed(-3);
        Phone.frame();
        assertEquals(105, game.cartX);
        Phone.view.keyReleased(-3);

        Phone.key(53);
        assertTrue(game.isSwinging);
    }

    @Test
    public void theCartStaysInBoundsUnderKeysButATapMovesItUnderTheTap() {
        Phone.key(53);
        Phone.view.keyPressed(52);
        Phone.frames(40);
        // Forty frames of key 52 carry the cart past the left edge, where it stops at -20.
        assertEquals(-20, game.cartX);
        Phone.view.keyPressed(-4);
        Phone.frames(60);
        // Sixty frames of key -4 stop it at 190 on the right.
        assertEquals(190, game.cartX);
        Phone.view.keyReleased(-4);

        Phone.tap(600, 300);
        // A tap at x 600 puts the cart at 540, beyond the 190 that keys reach.
        assertEquals(540, game.cartX);
        assertTrue("a tap throws", game.isSwinging);
    }

    @Test
    public void aThrowInReachOfACharacterScoresOnceAndShowsTheHitAndOneWideShowsTheMiss() {
        Phone.key(53);
        // At 150 the reach runs from 140 to 193, so the landing at 160 scores 10.
        assertEquals(10, throwAt(150, 600, true));
        assertEquals(HIT, shown);
        assertEquals("the rest of the swing adds nothing", 10, game.score);

        // At 400 the reach starts at 390, far right of 160, so the throw scores nothing and shows
        // the miss colour.
        assertEquals(0, throwAt(400, 600, true));
        assertEquals(MISS, shown);
    }

    @Test
    public void aThrowCountsOnlyInsideTheReachOfAMovingCharacter() {
        Phone.key(53);
        // The water lands at x 160: it must lie between the character's x - 10 and x + 43
        assertEquals(0, throwAt(170, 600, true));
        // Open at x - 10: at 170 the reach starts at 160 itself and misses; at 169 it starts at
        // 159 and scores.
        assertEquals(10, throwAt(169, 600, true));
        assertEquals(0, throwAt(117, 600, true));
        // Open at x + 43 too: at 117 the reach ends at 160 and misses; at 118 it ends at 161 and
        // scores.
        assertEquals(10, throwAt(118, 600, true));
        // Hidden at spot 2 and not moving, the same character at 150 scores nothing.
        assertEquals(0, throwAt(150, 600, false));
        assertEquals("both characters in reach", 20, throwAt(150, 150, true));
    }

    @Test
    public void reachingOrPassingTheTargetEndsTheLevelUntilLevel5IsWon() {
        Phone.key(53);
        // 390 plus 20 from two characters in reach gives 410.
        game.score = 390;
        throwAt(150, 150, true);
        assertEquals("410 passes the target of 400", 2, game.state);
        assertEquals(2, GameView.level);
        assertTrue(game.levelEnded);
        Image levelOneBackground = game.background;
        // Key 53 starts level 2, with its own background and spot positions.
        Phone.key(53);
        assertEquals(1, game.state);
        assertNotSame(levelOneBackground, game.background);
        assertEquals(145, game.xPositions[2]);
        assertEquals(375, game.yPositions[2]);

        for (int level = 2; level <= 5; level++) {
            // Each score is set to exactly that level's target, so reaching it is enough; level
            // 1's 400 is skipped because the loop starts at level 2.
            game.score = TARGETS[level - 1];
            Phone.frame();
            Phone.frame();
            assertEquals(2, game.state);
            if (level < 5) {
                assertEquals(level + 1, GameView.level);
                Phone.key(53);
                assertEquals(1, game.state);
            }
        }
        assertTrue(game.gameWon);
        // After the win, 77 frames bring MainView back to the menu, with Continue off.
        Phone.frames(77);
        assertEquals(6, MainView.state);
        assertFalse(Phone.menu.continueEnabled);
    }

    @Test
    public void atThreeMinutesTheLevelEndsOnGameOverWithRetryOrMenu() {
        GameView.level = 2;
        game.loadLevelAssets();
        Phone.key(53);
        game.score = 120;
        timeUp();
        assertEquals(0xC83232, Phone.pixel(320, 150));
        Phone.frames(30);
        Phone.tap(game.playButton.x + 5, game.playButton.y + 5);
        assertEquals(1, game.state);
        assertEquals(2, GameView.level);
        assertEquals(0, game.score);
        assertTrue(game.elapsedMillis < 1000);

        timeUp();
        Phone.key(Phone.DOWN);
        Phone.key(Phone.UP);
        Phone.key(53);
        assertEquals("up chooses Play", 1, game.state);

        timeUp();
        Phone.key(Phone.DOWN);
        Phone.key(53);
        assertEquals("down chooses Menu", 6, MainView.state);

        newGame();
        Phone.key(53);
        timeUp();
        Phone.tap(game.menuButton.x + 5, game.menuButton.y + 5);
        assertEquals(6, MainView.state);
        assertFalse(Phone.menu.continueEnabled);
    }

    private void timeUp() {
        // 180000 ms is three minutes, the limit that ends the level.
        game.elapsedMillis = 180000;
        Phone.frame();
        Phone.frame();
        assertEquals(2, game.state);
        // Time up leaves levelEnded false and clears the score, unlike reaching a target.
        assertFalse(game.levelEnded);
        assertEquals(0, game.score);
    }

    @Test
    public void theArrowTheSoftKeyPoundAndHidingOpenTheMenuAndContinueResumes() {
        Phone.key(53);
        game.score = 50;
        for (int route = 0; route < 4; route++) {
            if (route == 0) {
                Phone.paint();
                Phone.tap(Phone.view.arrow.x + 5, Phone.view.arrow.y + 5);
            } else if (route == 1) {
                Phone.key(Phone.RIGHT_SOFT_KEY);
            } else if (route == 2) {
                Phone.key(Canvas.KEY_POUND);
            } else {
                Phone.view.hideNotify();
                Phone.paint();
            }
            assertEquals(6, MainView.state);
            assertTrue(Phone.menu.continueEnabled);
            // A minute spent in the menu
            game.lastTickMillis -= 60000;
            long elapsed = game.elapsedMillis;
            // Even routes resume by tapping Continue; odd routes by select on the first entry,
            // which is Continue.
            if (route % 2 == 0) {
                Phone.tap(Phone.menu.continueButton.x + 5, Phone.menu.continueButton.y + 5);
            } else {
                Phone.selectFirstEntry();
                Phone.key(Phone.FIRE);
            }
            assertEquals(7, MainView.state);
            Phone.frame();
            assertEquals(1, game.state);
            assertEquals(50, game.score);
            assertEquals(1, GameView.level);
            assertTrue(game.elapsedMillis - elapsed < 1000);
        }
    }

    @Test
    public void aHiddenRightCharacterIsParkedBelowItsOwnSpot() {
        GameView.level = 5;
        game.loadLevelAssets();
        Phone.key(53);
        game.leftFrame = 30;
        game.leftTarget = 3;
        game.rightTarget = 2;
        game.rightFrame = 96;
        Phone.frame();
        // Expects 405, written as 315 + 90: the hidden right character lies 90 below a y of 315.
        assertEquals(315 + 90, game.rightY);
    }

    @Test
    public void onLevel4ACharacterAtSpot5ShowsBelowTheScenery() {
        GameView.level = 4;
        game.loadLevelAssets();
        Phone.key(53);
        game.leftFrame = 30;
        game.leftTarget = 1;
        game.leftX = -35;
        game.rightFrame = 30;
        game.rightTarget = 5;
        game.rightX = 250;
        game.rightY = 255;
        Phone.frame();
        int[] man = new int[1];
        game.manImages[game.rightManIndex].getRGB(man, 0, 1, 25, 75, 1, 1);
        // The screen at (275, 240) must carry the man image's own pixel at (25, 75), so no scenery
        // covers the character there.
        assertEquals(man[0] & 0xFFFFFF, Phone.pixel(275, 240));
    }
}
