/*
 * Creates three bold system fonts (small, medium and large) once at class load and shares them
 * through static fields.
 */
import javax.microedition.lcdui.Font;

public final class Fonts {

    public static Font smallFont;
    public static Font mediumFont;
    public static Font largeFont;

    static {
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }

}
