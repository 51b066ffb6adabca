/*
 * Drives the main menu by keys and taps through Phone's stepped frames and checks which screen
 * each entry opens. The screen states used are 2 for Option, 3 for Help, 4 for About and 6 for the
 * menu itself. MainView.state 7 is the game screen, where GameView.state 3 is the intro and 1 a
 * game under way. Each test starts from the menu without Continue, so the list holds four entries
 * from New, or five when a test turns Continue on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Before
    public void backToMenu() {
        Phone.toMenu();
    }

    @Test
    public void startShowsSplashThenAboutSplashThenTheMenu() {
        // Splash, about splash, then menu; Phone records a state only when it differs from the
        // last one seen, so each appears once.
        assertEquals(Arrays.asList(0, 1, 6), Phone.statesSeen);
        assertNotNull(Phone.menu.exitButton);
        // The New sprite is drawn from its top left corner, so its image's colour shows at the
        // sprite's own x and y.
        assertEquals(0x5AC896, Phone.pixel(Phone.menu.newButton.x, Phone.menu.newButton.y));
    }

    @Test
    public void keysMoveWithWrapAroundSelectOpensAndTheRightSoftKeyGoesBack() {
        // Four entries: up from New wraps to About, four downs come back to New
        Phone.selectFirstEntry();
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        assertEquals(4, Phone.menu.screenState);
        Phone.key(Phone.RIGHT_SOFT_KEY);
        assertEquals(6, Phone.menu.screenState);
        Phone.selectFirstEntry();
        // With four entries, five downs from New wrap once and stop on the second entry, Option.
        for (int i = 0; i < 5; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        assertEquals(2, Phone.menu.screenState);
        Phone.key(Phone.RIGHT_SOFT_KEY);
        assertEquals(6, Phone.menu.screenState);

        // Five entries with Continue: up from Continue wraps to About
        Phone.menu.continueEnabled = true;
        Phone.selectFirstEntry();
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        // Key code 53 selects as FIRE does; two ups from Continue pass About and stop on Help.
        Phone.key(53);
        assertEquals(3, Phone.menu.screenState);
        Phone.key(Phone.RIGHT_SOFT_KEY);
        assertEquals(6, Phone.menu.screenState);
        // Opening and leaving these screens never moves MainView out of its menu state.
        assertEquals(6, MainView.state);
    }

    @Test
    public void selectNumbersTheEntriesFromNewOrFromContinue() {
        Phone.selectFirstEntry();
        Phone.key(Phone.FIRE);
        assertEquals(7, MainView.state);
        assertEquals(3, Phone.game.state);

        // A game under way, so the test can check that Continue leaves it alone.
        Phone.game.state = 1;
        Phone.toMenu();
        Phone.menu.continueEnabled = true;
        Phone.selectFirstEntry();
        Phone.key(Phone.FIRE);
        assertEquals("Continue keeps the game where it was", 1, Phone.game.state);
        assertEquals(7, MainView.state);

        Phone.toMenu();
        Phone.menu.continueEnabled = true;
        Phone.selectFirstEntry();
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals("New starts over at the intro", 3, Phone.game.state);

        Phone.toMenu();
        Phone.menu.continueEnabled = true;
        Phone.selectFirstEntry();
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(2, Phone.menu.screenState);
    }

    @Test
    public void selectBeforeAnyMoveTakesTheFirstEntry() throws Exception {
        // selectedIndex is a private static byte, so reflection sets it with a null target; -1 is
        // the value before any move.
        Field selected = GameCanvas2.class.getDeclaredField("selectedIndex");
        selected.setAccessible(true);
        selected.setByte(null, (byte) -1);
        // The game is set to 1 first so that a reset to the intro by New shows.
        Phone.game.state = 1;
        Phone.key(Phone.FIRE);
        assertEquals(7, MainView.state);
        assertEquals("New starts over at the intro", 3, Phone.game.state);

        Phone.toMenu();
        Phone.menu.continueEnabled = true;
        selected.setByte(null, (byte) -1);
        Phone.game.state = 1;
        Phone.key(Phone.FIRE);
        assertEquals(7, MainView.state);
        assertEquals("Continue keeps the game where it was", 1, Phone.game.state);
    }

    @Test
    public void buttonsOpenOnReleaseAndTheArrowGoesBack() {
        ArrowSprite[] buttons = {Phone.menu.optionButton, Phone.menu.helpButton, Phone.menu.aboutButton};
        for (int i = 0; i < buttons.length; i++) {
            // A press alone opens nothing.
            Phone.view.pointerPressed(buttons[i].x + 5, buttons[i].y + 5);
            assertEquals(6, Phone.menu.screenState);
            Phone.view.pointerReleased(buttons[i].x + 5, buttons[i].y + 5);
            // The release is followed by a frame, as tap does, before the screen is checked; the
            // buttons open 2, 3 and 4 in order.
            Phone.frame();
            assertEquals(2 + i, Phone.menu.screenState);
            Phone.tap(Phone.view.arrow.x + 5, Phone.view.arrow.y + 5);
            assertEquals(6, Phone.menu.screenState);
            // FIRE reopens the entry tapped last, so a tap also moves the selection.
            Phone.key(Phone.FIRE);
            assertEquals("select opens the entry tapped last", 2 + i, Phone.menu.screenState);
            Phone.key(Phone.RIGHT_SOFT_KEY);
        }
        Phone.tap(Phone.menu.newButton.x + 5, Phone.menu.newButton.y + 5);
        assertEquals(7, MainView.state);
        assertEquals(3, Phone.game.state);
    }

    @Test
    public void helpShowsItsTextOnItsOwnBackground() {
        Phone.tap(Phone.menu.helpButton.x + 5, Phone.menu.helpButton.y + 5);
        assertEquals(3, Phone.menu.screenState);
        assertTrue(Phone.menu.helpText.startsWith("Experience the fun"));
        assertEquals("help background", 0x46785A, Phone.pixel(5, 5));
        assertEquals("first glyph of the text", 0xFFFFFF, Phone.pixel(61, 101));
        Phone.key(Phone.RIGHT_SOFT_KEY);
        assertEquals(6, Phone.menu.screenState);
    }

    @Test
    public void aboutShowsItsTitleAndDeveloperImages() {
        Phone.tap(Phone.menu.aboutButton.x + 5, Phone.menu.aboutButton.y + 5);
        assertEquals(4, Phone.menu.screenState);
        assertEquals("title", 0xFAC8D2, Phone.pixel(470, 80));
        assertEquals("developer", 0xD2D2B4, Phone.pixel(470, 130));
        Phone.key(Phone.RIGHT_SOFT_KEY);
        assertEquals(6, Phone.menu.screenState);
    }
}
