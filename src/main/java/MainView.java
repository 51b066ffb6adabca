/*
 * Runs the app as one full-screen canvas driven by a background loop thread, with an integer state
 * choosing the active screen. Each tick of run either counts down the splash or about screen or
 * updates GameView or GameCanvas2, then requests a repaint. paint and the key and pointer
 * callbacks forward to whichever view matches the state. setState resets the frame counter and
 * loads that state's images or restarts or shows the matching view. Sound and vibration flags
 * persist as a two-byte record in the "SETTING" record store.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * States: 0 = splash screen, 1 = about screen, 6 = menu screen, 7 = game.
 */
public class MainView extends GameCanvas implements Runnable {

    /**
     * Set by the constructor; vibrate uses it to reach the Display.
     */
    public static GameMIDlet midlet;
    public Thread gameThread;
    private final Random random;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Written by setState, startGame and hideNotify, and read by the loop thread and the input
     * callbacks.
     */
    public static int state;
    public static long frameStartTime;
    public static long frameTime;
    /**
     * Ticks since the last setState or startGame; the splash and about screens move on once it
     * passes 50.
     */
    private static int frameCounter = 0;
    private final short[] sineTable = {0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126,
        3406, 3686, 3964, 4240, 4516, 4790,
        5063, 5334, 5604, 5872, 6138, 6402,
        6664, 6924, 7182, 7438, 7692, 7943,
        8192, 8438, 8682, 8923, 9162, 9397,
        9630, 9860, 10087, 10311, 10531, 10749,
        10963, 11174, 11381, 11585, 11786, 11982,
        12176, 12365, 12551, 12733, 12911, 13085,
        13255, 13421, 13583, 13741, 13894, 14044,
        14189, 14330, 14466, 14598, 14726, 14849,
        14968, 15082, 15191, 15296, 15396, 15491,
        15582, 15668, 15749, 15826, 15897, 15964,
        16026, 16083, 16135, 16182, 16225, 16262,
        16294, 16322, 16344, 16362, 16374, 16382, 16384,};
    /**
     * Tangent values for 0..45 degrees, scaled by 1024
     */
    private final short[] tangentTable = {0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353,
        373, 393, 414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890, 922, 955, 989, 1024,};
    public static byte drawAnchor = Graphics.TOP | Graphics.LEFT;
    public ArrowSprite arrow;
    public static Image logoImage;
    public static Image splashImage;
    public static Image menuImage;
    public GameView gameView;
    public GameCanvas2 menuView;
    /**
     * Both flags default to true and are replaced by loadSettings from the stored record.
     */
    public boolean vibrationEnabled = true;
    public boolean soundEnabled = true;
    /**
     * Created on the first playHitSound and reused afterwards.
     */
    private Player hitSound;

    public MainView(GameMIDlet midlet) {
        // Passing false keeps key events flowing to keyPressed, keyReleased and keyRepeated.
        super(false);
        this.setFullScreenMode(true);
        MainView.midlet = midlet;
        random = new Random(System.currentTimeMillis());
        // Fixed sizes rather than the canvas's reported size; the splash fill and the logo and
        // arrow positions assume 640x360.
        screenWidth = 640;
        screenHeight = 360;
        // Runs before gameView and menuView exist, which works only because case 0 touches
        // neither.
        setState(0);
        gameView = new GameView(this);
        menuView = new GameCanvas2(this);
        loadSettings();
        // Started last so the loop sees both views built and the settings loaded.
        startThread();
    }

    private void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Sets state directly instead of calling setState, so gameView.restart is not called here.
     */
    public final void startGame() {
        state = 7;
        arrow.setPosition(590, 320);
        frameCounter = 0;
    }

    public final void setState(final int state) {
        MainView.state = state;
        frameCounter = 0;
        // Resource loading failures are swallowed, so a missing image leaves its field null.
        switch (state) {
            case 0: // splash screen
                try {
                    logoImage = Image.createImage("/res/nextwavelogo.png");
                    arrow = new ArrowSprite(0, 0, "/res/arrow.png", "/res/arrow.png");
                } catch (Exception e) {
                }
                break;
            case 1: // about screen
                try {
                    // Clearing first means a failed load leaves logoImage null rather than still
                    // holding the splash logo.
                    logoImage = null;
                    logoImage = Image.createImage("/res/aboutLogo.png");
                    splashImage = Image.createImage("/res/splash.png");
                    menuImage = Image.createImage("/res/menu-scr.png");
                } catch (Exception e) {
                }
                break;
            case 7: // game
                gameView.restart();
                break;
            case 6: // menu screen
                menuView.show();
                break;
        }
    }

    public final void playHitSound() {
        if (soundEnabled) {
            try {
                if (hitSound == null) {
                    hitSound = Manager.createPlayer(this.getClass().getResourceAsStream("/res/hit.wav"), "audio/wav");
                    hitSound.prefetch();
                }
                // Any failure to create or start the player is silently ignored.
                hitSound.start();
            } catch (Exception ex) {
            }
        }
    }

    public final void vibrate() {
        if (vibrationEnabled) {
            // Vibrates for 300 milliseconds.
            Display.getDisplay(midlet).vibrate(300);
        }
    }

    /**
     * Leaving the canvas mid-game drops to the menu with the continue option turned on.
     */
    public void hideNotify() {
        if (state == 7) {
            menuView.continueEnabled = true;
            setState(6);
        }
    }

    public final void run() {
        Thread thisThread = Thread.currentThread();

        // The loop ends after the current frame once gameThread is pointed at another thread or
        // null.
        while (gameThread == thisThread) {

            frameStartTime = System.currentTimeMillis();

            try {
                frameCounter++;
                switch (state) {
                    case 7:
                        gameView.update();
                        break;
                    case 0:
                        // With at least 25 ms per tick, the 51 ticks needed here take at least
                        // 1275 ms.
                        if (frameCounter > 50) {
                            setState(1);
                        }
                        break;
                    case 1:
                        // Same 51-tick wait before the menu appears.
                        if (frameCounter > 50) {
                            setState(6);
                        }
                        break;
                    case 6:
                        menuView.update();
                        break;
                }
                repaint();
                // sleep() if frame was rendered too quickly
                frameTime = System.currentTimeMillis() - frameStartTime;
                // Caps the loop at 40 frames per second: a frame that took 10 ms sleeps 15 ms,
                // while one that took 30 ms does not sleep.
                if (frameTime < 25L) {
                    Thread.sleep(25L - frameTime);
                }

            } catch (Exception e) {
                // The exception is printed and the loop keeps running with the next frame.
                e.printStackTrace();
            }
        }
    }

    public final void paint(Graphics g) {
        // Nothing is drawn until the loop thread has been created.
        if (gameThread != null) {
            switch (state) {
                case 0:
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(logoImage, 150, 97, drawAnchor);
                    break;
                case 1:
                    // The about state shows splashImage full-screen; the aboutLogo loaded into
                    // logoImage is not drawn here.
                    g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    break;
                case 6:
                    // The menu background is drawn first so the menu view paints over it.
                    g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    menuView.paint(g);
                    break;
                case 7:
                    gameView.paint(g);
                    break;
            }
        }

    }

    public void keyPressed(int keyCode) {
        // Input reaches only the game and menu views; the splash and about screens ignore keys.
        switch (state) {
            case 7:
                gameView.keyPressed(keyCode);
                break;
            case 6:
                menuView.keyPressed(keyCode);
                break;
        }
    }

    public void keyReleased(int keyCode) {
        switch (state) {
            case 7:
                gameView.keyReleased(keyCode);
                break;
            case 6:
                menuView.keyReleased(keyCode);
                break;
        }
    }

    public void keyRepeated(int keyCode) {
        switch (state) {
            case 7:
                gameView.keyRepeated(keyCode);
                break;
            case 6:
                menuView.keyRepeated(keyCode);
                break;
        }
    }

    public void pointerPressed(int x, int y) {
        switch (state) {
            case 7:
                gameView.pointerPressed(x, y);
                break;
            case 6:
                menuView.pointerPressed(x, y);
                break;
        }
    }

    public void pointerReleased(int x, int y) {
        switch (state) {
            case 7:
                gameView.pointerReleased(x, y);
                break;
            case 6:
                menuView.pointerReleased(x, y);
                break;
        }
    }

    public void pointerDragged(int x, int y) {
        // Drag events are forwarded only in the menu state.
        switch (state) {
            case 6:
                menuView.pointerDragged(x, y);
                break;
        }
    }

    public final void loadSettings() {
        try {
            RecordStore settingRecordStore = RecordStore.openRecordStore("SETTING", true);
            byte[] recordData = new byte[2];
            // On the first run, a record holding 1,1 is written so that record ID 1 exists for
            // saveSettings to overwrite.
            if (settingRecordStore.getNumRecords() == 0) {
                recordData[0] = 1;
                recordData[1] = 1;
                settingRecordStore.addRecord(recordData, 0, recordData.length);
                this.vibrationEnabled = true;
                soundEnabled = true;
            } else {
                // Record IDs in a record store start at 1. Byte 0 holds the sound flag and byte 1
                // the vibration flag, with 1 meaning on.
                recordData = settingRecordStore.getRecord(1);
                soundEnabled = (recordData[0] == 1);
                this.vibrationEnabled = (recordData[1] == 1);
            }

            settingRecordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public final void saveSettings() {
        try {
            RecordStore settingRecordStore = RecordStore.openRecordStore("SETTING", true);
            byte[] recordData = new byte[2];
            recordData[0] = (byte) (soundEnabled ? 1 : 0);
            recordData[1] = (byte) (vibrationEnabled ? 1 : 0);

            // Overwrites record 1 in place; if that record is absent, the exception is swallowed
            // and nothing is saved.
            settingRecordStore.setRecord(1, recordData, 0, recordData.length);
            settingRecordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
