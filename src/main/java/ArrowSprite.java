import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A tappable image drawn from its top left corner: the first image, or the second while
 * highlight is 1.
 */
public class ArrowSprite {

    public int x;
    public int y;
    public int highlight;
    private final Image image;
    private Image highlightImage;

    /**
     * A second image that can't be loaded leaves the first one in its place.
     */
    public ArrowSprite(int x, int y, String imagePath, String secondImagePath) throws Exception {
        this.x = x;
        this.y = y;
        image = Image.createImage(imagePath);
        highlightImage = image;
        try {
            highlightImage = Image.createImage(secondImagePath);
        } catch (Exception e) {
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void draw(Graphics g) {
        g.drawImage(highlight == 1 ? highlightImage : image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * A press on the sprite highlights it.
     */
    public final boolean pressed(int px, int py) {
        if (isHit(px, py)) {
            highlight = 1;
            return true;
        }
        return false;
    }

    public final boolean released(int px, int py) {
        // A release always clears the highlight, even off the sprite, and reports whether it
        // landed on it.
        highlight = 0;
        return isHit(px, py);
    }

    public final boolean isHit(int px, int py) {
        // The hit area always uses the first image's size, even while the second is shown. Right
        // and bottom edges are excluded: x 10 and width 20 hit px 10 to 29.
        return px >= x && px < x + image.getWidth() && py >= y && py < y + image.getHeight();
    }
}
