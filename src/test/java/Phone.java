import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless mode, as the phone does, then ends the loop
 * thread so that a test steps the frames itself.
 */
final class Phone {

    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;
    static final int RIGHT_SOFT_KEY = -7;

    static GameMIDlet midlet;
    static MainView view;
    static GameCanvas2 menu;
    static GameView game;
    /** The MainView states seen, in order, from the start to the menu. */
    static final List<Integer> statesSeen = new ArrayList<Integer>();
    static Image screen;
    static Graphics g;

    static void start() throws Exception {
        // Headless.main runs on its own thread so this thread can poll the states. As a daemon it
        // does not keep the JVM alive after the tests.
        Thread phone = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "640", "360", "GameMIDlet"});
            }
        });
        phone.setDaemon(true);
        phone.start();
        long deadline = System.currentTimeMillis() + 30000;
        while (MainView.state != 6 || MIDletBridge.getCurrentMIDlet() == null) {
            if (view == null && MIDletBridge.getCurrentMIDlet() != null) {
                view = ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).mainView;
            }
            // States are recorded only once the loop thread exists.
            if (view != null && view.gameThread != null) {
                see(MainView.state);
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no menu within 30 s; states seen " + statesSeen);
            }
            // A state that lasts less than one poll can go unrecorded.
            Thread.sleep(2);
        }
        see(MainView.state);
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        view = midlet.mainView;
        stopLoop(view);
        menu = view.menuView;
        game = view.gameView;
        // The size matches the 640 by 360 device given to Headless above.
        screen = Image.createImage(640, 360);
        g = screen.getGraphics();
    }

    /** Records a state unless it is the one seen last. */
    private static void see(int state) {
        // The list element unboxes for the comparison, so values are compared, not Integer
        // objects.
        if (statesSeen.isEmpty() || statesSeen.get(statesSeen.size() - 1) != state) {
            statesSeen.add(state);
        }
    }

    /** Points gameThread at a thread that never runs: the loop ends and paint still draws. */
    static void stopLoop(MainView mainView) throws InterruptedException {
        Thread loop = mainView.gameThread;
        mainView.gameThread = new Thread();
        // Waiting for the old loop to end means no frame runs alongside the test's own frames.
        loop.join();
    }

    /** Back to the main menu without Continue, as after a start. */
    static void toMenu() {
        menu.continueEnabled = false;
        menu.screenState = 6;
        view.setState(6);
        paint();
    }

    /** One pass of the loop: update the current view, then paint it. */
    static void frame() {
        if (MainView.state == 7) {
            game.update();
        } else if (MainView.state == 6) {
            menu.update();
        }
        paint();
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    static void paint() {
        // Every paint starts from the full screen clip.
        g.setClip(0, 0, 640, 360);
        view.paint(g);
    }

    /** A key press and release, handled by the next frame. */
    static void key(int keyCode) {
        view.keyPressed(keyCode);
        // Both events arrive before the frame, so that one frame handles the whole key press.
        view.keyReleased(keyCode);
        frame();
    }

    /** A press on Continue, or on New, and a release off every button: the first entry is selected. */
    static void selectFirstEntry() {
        paint();
        ArrowSprite first = menu.continueEnabled ? menu.continueButton : menu.newButton;
        view.pointerPressed(first.x, first.y);
        // The release at 5, 200 falls off every button, so nothing opens.
        view.pointerReleased(5, 200);
    }

    static void tap(int x, int y) {
        view.pointerPressed(x, y);
        view.pointerReleased(x, y);
        frame();
    }

    /** Colour of a pixel of the last frame painted. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }
}
