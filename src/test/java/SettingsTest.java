/*
 * Checks the sound and vibration settings. The option screen toggles them by tap and by key. Exit
 * writes them to record 1 of the SETTING record store, one byte each, sound first, 1 for on. A new
 * MainView reads them back, or turns both on and writes them when no store exists.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Before
    public void backToMenu() {
        Phone.toMenu();
    }

    static byte[] savedSettings() throws Exception {
        // Opened without creation, so a missing store throws instead of reading as empty.
        RecordStore store = RecordStore.openRecordStore("SETTING", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    /** The MainView a new start builds, with its loop ended. */
    static MainView newStart() throws Exception {
        MainView started = new MainView(Phone.midlet);
        // The new view's loop is ended as Phone's is, so only the test steps it.
        Phone.stopLoop(started);
        return started;
    }

    @Test
    public void togglesFlipByTapAndBySelect() {
        Phone.view.soundEnabled = true;
        Phone.view.vibrationEnabled = true;
        Phone.tap(Phone.menu.optionButton.x + 5, Phone.menu.optionButton.y + 5);
        assertEquals(2, Phone.menu.screenState);
        // Tapping a setting's on button turns it off, and its off button turns it on.
        Phone.tap(Phone.menu.soundOnButton.x + 5, Phone.menu.soundOnButton.y + 5);
        assertFalse(Phone.view.soundEnabled);
        Phone.tap(Phone.menu.vibrateOnButton.x + 5, Phone.menu.vibrateOnButton.y + 5);
        assertFalse(Phone.view.vibrationEnabled);
        Phone.tap(Phone.menu.soundOffButton.x + 5, Phone.menu.soundOffButton.y + 5);
        assertTrue(Phone.view.soundEnabled);

        // Down then select toggles vibration; up then select toggles sound.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.view.vibrationEnabled);
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        assertFalse(Phone.view.soundEnabled);
        assertTrue(Phone.view.vibrationEnabled);
    }

    @Test
    public void theExitButtonSavesTheSettingsAndDestroysTheMidletAndANewStartReadsThemBack() throws Exception {
        Phone.view.soundEnabled = false;
        Phone.view.vibrationEnabled = true;
        Phone.tap(Phone.menu.exitButton.x + 5, Phone.menu.exitButton.y + 5);
        assertNull(MIDletBridge.getMIDletContext(Phone.midlet));
        assertArrayEquals(new byte[] {0, 1}, savedSettings());

        MainView started = newStart();
        assertFalse(started.soundEnabled);
        assertTrue(started.vibrationEnabled);
    }

    @Test
    public void aFirstStartWithNoRecordTurnsBothOn() throws Exception {
        // Deleting the store makes the next start a first start.
        RecordStore.deleteRecordStore("SETTING");
        MainView started = newStart();
        assertTrue(started.soundEnabled && started.vibrationEnabled);
        assertArrayEquals(new byte[] {1, 1}, savedSettings());
    }
}
