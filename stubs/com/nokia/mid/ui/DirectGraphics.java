/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: draws a
 * flipped or turned image with MIDP 2.0's Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{
    public static final int FLIP_HORIZONTAL = 8192, FLIP_VERTICAL = 16384, ROTATE_180 = 180;

    Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * manipulation 0 draws the image as it is.
     */
    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        // Any other manipulation, combined or not, draws unturned in this stub, whereas Nokia's
        // DirectGraphics applies it.
        int transform = Sprite.TRANS_NONE;
        if (manipulation == FLIP_HORIZONTAL)
            transform = Sprite.TRANS_MIRROR;
        else if (manipulation == FLIP_VERTICAL)
            transform = Sprite.TRANS_MIRROR_ROT180;
        else if (manipulation == ROTATE_180)
            transform = Sprite.TRANS_ROT180;

        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }
}
