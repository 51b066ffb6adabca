/*
 * Entry point that shows a MainView when started and has it save its settings whenever the MIDlet
 * is destroyed or exits.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

    public Display display;
    public GameView canvas;

    /**
     * Built during field initialization, so MainView's constructor and thread start run before the
     * constructor body below obtains the Display.
     */
    public MainView mainView = new MainView(this);

    public GameMIDlet() {
        display = Display.getDisplay(this);
    }

    public void startApp() {
        display.setCurrent(mainView);
    }

    public void pauseApp() {

    }

    public void destroyApp(boolean unconditional) {
        mainView.saveSettings();
    }

    public void exit() {
        // Settings are written before notifyDestroyed tells the platform the MIDlet has ended.
        destroyApp(true);
        notifyDestroyed();
    }

}
