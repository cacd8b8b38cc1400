/*
 * Holds one box's tile position and state and draws its image at that tile, offset by the canvas
 * camera.
 */
package fenrino;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A box. state is 0 on ground, 1 in a hole and 2 when it is left over from the last level.
 */
public class TrunkSprite
{
    TrunkCanvas canvas;
    Image image;

    int xcoord, ycoord;
    int state;

    public TrunkSprite(TrunkCanvas canvas, Image image) {
        this.canvas = canvas;
        this.image = image;
    }

    /**
     * Places the box on a tile of a new level, so it starts on ground.
     */
    public void setPos(int x, int y) {
        xcoord = x;
        ycoord = y;
        // Resetting state to 0 clears both 1 and 2. MouseSprite.turn moves boxes by writing
        // xcoord, ycoord and state directly, without calling setPos.
        state = 0;
    }

    // drawn at its tile less the camera offset, as drawCell draws the map
    public void paint(Graphics g) {
        g.drawImage(image, canvas.tileSize * xcoord - canvas.viewX * canvas.tileWidth,
                canvas.tileSize * ycoord - canvas.viewY * canvas.tileHeight, canvas.anchor);
    }
}
