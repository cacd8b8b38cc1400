/*
 * Starts the game by showing one TrunkCanvas, which is given this MIDlet. pauseApp and destroyApp
 * do nothing.
 */
package fenrino;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TrunkMIDlet extends MIDlet
{
    TrunkCanvas canvas;

    public void startApp() {
        // startApp runs again after a pause, so the one canvas is created only the first time.
        if (canvas == null)
            canvas = new TrunkCanvas(this);
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
