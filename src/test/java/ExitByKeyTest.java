/*
 * Checks that the right soft key in the main menu destroys the MIDlet and saves the settings
 * record, sound byte then vibration byte, here on and off.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitByKeyTest {

    @Test
    public void theRightSoftKeyInTheMenuSavesTheSettingsAndDestroysTheMidlet() throws Exception {
        Phone.start();
        Phone.view.vibrationEnabled = false;
        Phone.key(Phone.RIGHT_SOFT_KEY);
        assertNull(MIDletBridge.getMIDletContext(Phone.midlet));
        assertArrayEquals(new byte[] {1, 0}, SettingsTest.savedSettings());
    }
}
