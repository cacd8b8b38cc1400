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
    Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * manipulation 8192 mirrors left to right, 16384 flips top to bottom, 180 turns the image by
     * 180 degrees and 0 draws it as it is.
     */
    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        int transform = Sprite.TRANS_NONE;
        if (manipulation == 8192)
            transform = Sprite.TRANS_MIRROR;
        else if (manipulation == 16384)
            transform = Sprite.TRANS_MIRROR_ROT180;
        else if (manipulation == 180)
            transform = Sprite.TRANS_ROT180;

        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }
}
