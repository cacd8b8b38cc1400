/*
 * Test harness for the game in MicroEmulator. start launches TrunkMIDlet through Headless and
 * waits until a new MIDlet shows its canvas. press, hold and release inject keys through that
 * MIDlet's DisplayAccess. settle and onEventThread queue a task with callSerially and wait until
 * it has run. Tests can therefore read canvas fields right after a press without racing the event
 * thread.
 */
package fenrino;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in headless MicroEmulator, as the phone starts the MIDlet, and hands keys to the
 * canvas through the emulator's event thread, as the phone's keypad does.
 */
class Emulator
{
    /**
     * Negative codes for the arrows, fire and soft keys; digit keys, as in PlayTest, use their
     * character codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * A new emulator with its own record store in memory, running a new TrunkMIDlet.
     */
    static TrunkCanvas start() throws Exception {
        // The MIDlet current before the launch is kept, so the wait does not return one left over
        // from an earlier test.
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "fenrino.TrunkMIDlet"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != before
                && MIDletBridge.getCurrentMIDlet() instanceof TrunkMIDlet
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
        // The cast fails if the current displayable is not a TrunkCanvas.
        return (TrunkCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /**
     * Starts the game and leaves the splash and the title for the main menu.
     */
    static TrunkCanvas mainMenu() throws Exception {
        TrunkCanvas canvas = start();
        // The splash ignores keys, so the test waits for the title before FIRE.
        waitFor(() -> canvas.screenState == canvas.screenTitle);
        press(canvas, FIRE);
        return canvas;
    }

    static void press(TrunkCanvas canvas, int... keyCodes) throws Exception {
        DisplayAccess keypad = MIDletBridge.getMIDletAccess(canvas.midlet).getDisplayAccess();
        for (int keyCode : keyCodes) {
            // Each key is pressed and released back to back; the test settles only once, after the
            // whole sequence.
            keypad.keyPressed(keyCode);
            keypad.keyReleased(keyCode);
        }
        settle(canvas);
    }

    // queues the key press and returns at once, before the key is handled
    static void hold(TrunkCanvas canvas, int keyCode) {
        // Without a release or a settle, the key stays down, which lets a test watch what happens
        // while a key is held.
        MIDletBridge.getMIDletAccess(canvas.midlet).getDisplayAccess().keyPressed(keyCode);
    }

    static void release(TrunkCanvas canvas, int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess(canvas.midlet).getDisplayAccess().keyReleased(keyCode);
        settle(canvas);
    }

    static void settle(TrunkCanvas canvas) throws Exception {
        onEventThread(canvas, () -> { });
    }

    // runs the task on the event thread once it has handled every event before this call
    static void onEventThread(TrunkCanvas canvas, Runnable task) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final boolean[] done = new boolean[1];
        Display.getDisplay(canvas.midlet).callSerially(() -> {
            task.run();
            done[0] = true;
        });
        waitFor(() -> done[0]);
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // Polls every 20 ms and gives up with an AssertionError after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /**
     * Paints the canvas into a screen-sized image and returns the colour of one pixel.
     */
    static int pixel(TrunkCanvas canvas, int x, int y) throws Exception {
        Image screen = Image.createImage(canvas.screenWidth, canvas.screenHeight);
        // Painting on the event thread keeps it from running at the same time as key handling.
        onEventThread(canvas, () -> canvas.paint(screen.getGraphics()));
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }
}
