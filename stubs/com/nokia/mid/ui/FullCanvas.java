/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: a canvas
 * that covers the whole screen, built on MIDP 2.0's full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    protected FullCanvas() {
        // Commands can still be added here, unlike Nokia's FullCanvas, whose addCommand throws
        // IllegalStateException.
        setFullScreenMode(true);
    }
}
