/*
 * Checks start-up and the menus outside play in a fresh headless emulator MIDlet. It covers splash
 * to title to main menu, resource reads that must end on bad input, help paging, credits, the
 * speed setting and exit.
 */
package fenrino;

import static fenrino.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest
{
    @Test
    public void startShowsSplashThenTitleThenTrialMainMenu() throws Exception {
        TrunkCanvas canvas = start();
        assertEquals(canvas.screenSplash, canvas.screenState);
        // The logo is already loaded while the splash shows.
        assertNotNull(canvas.logoImage);
        // The emulated screen is 176 by 220 pixels.
        assertEquals(176, canvas.screenWidth);
        assertEquals(220, canvas.screenHeight);

        // FIRE during the splash changes nothing; the title comes by itself, so the test polls for
        // it.
        press(canvas, FIRE); // the splash takes no keys
        assertEquals(canvas.screenSplash, canvas.screenState);
        waitFor(() -> canvas.screenState == canvas.screenTitle);

        press(canvas, FIRE);
        assertEquals(canvas.screenMainMenu, canvas.screenState);
        assertNotNull(canvas.menuImage);
        assertNotNull(canvas.mouse);
        // By the main menu, the box array has at least 180 filled slots.
        assertNotNull(canvas.boxes[179]);

        // gameInfo.txt ends in '%', so the trial stays in force and the menu ends with Buy
        assertTrue(canvas.registered);
        // Music stays off in the trial.
        assertFalse(canvas.musicOn);
        // Seven DOWNs stop at 5, the last of six items.
        press(canvas, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(5, canvas.menuCursor);
    }

    @Test
    public void infoAndLevelReadsEndWhenAFileIsMissingOrHasNoEndMarker() throws Exception {
        TrunkCanvas canvas = start();
        // resourcePath points each read at one of three test folders in turn, and loadGameInfo
        // must return for every one.
        for (String folder : new String[] {"/missing/", "/empty/", "/unended/"}) {
            canvas.resourcePath = folder;
            assertEndsWithin5Seconds(folder, canvas::loadGameInfo);
        }
        assertEquals("B", canvas.sponsorName); // the lines before the end of the file are kept

        // The level read runs under the last folder set above.
        assertEndsWithin5Seconds("level 8", () -> canvas.loadLevelFile("8"));
    }

    // runs the read on a daemon thread, so that a read that never ends fails the test and no more
    private static void assertEndsWithin5Seconds(String what, Runnable read) throws Exception {
        // A daemon thread does not keep the JVM alive if the read hangs; join waits at most five
        // seconds.
        Thread thread = new Thread(read);
        thread.setDaemon(true);
        thread.start();
        thread.join(5000);
        assertFalse(what, thread.isAlive());
    }

    @Test
    public void helpPagesStayInRangeAndBackReturns() throws Exception {
        TrunkCanvas canvas = mainMenu();
        press(canvas, DOWN, FIRE);
        assertEquals(canvas.screenHelp, canvas.screenState);
        assertTrue(canvas.helpPageCount > 1);

        // LEFT on page 0 stays on page 0.
        press(canvas, LEFT);
        assertEquals(0, canvas.helpPage);
        // This is one RIGHT more than the pages need, so the last is held at helpPageCount − 1.
        for (int i = 0; i <= canvas.helpPageCount; i++)
            press(canvas, RIGHT);
        assertEquals(canvas.helpPageCount - 1, canvas.helpPage);
        press(canvas, LEFT);
        assertEquals(canvas.helpPageCount - 2, canvas.helpPage);

        // SOFT_RIGHT goes back with the cursor still on Help, item 1.
        press(canvas, SOFT_RIGHT);
        assertEquals(canvas.screenMainMenu, canvas.screenState);
        assertEquals(1, canvas.menuCursor);
    }

    @Test
    public void creditsShowTheSponsorFromGameInfo() throws Exception {
        TrunkCanvas canvas = mainMenu();
        // Item 2 is Credits.
        press(canvas, DOWN, DOWN, FIRE);
        assertEquals(canvas.screenCredits, canvas.screenState);
        // Both values come from gameInfo.txt.
        assertEquals("示例运营商", canvas.sponsorName);
        assertEquals("www.example.com", canvas.sponsorWeb);

        press(canvas, FIRE);
        assertEquals(canvas.screenMainMenu, canvas.screenState);
    }

    @Test
    public void speedIsKeptOnConfirmDroppedOnCancelAndStaysIn20To200() throws Exception {
        TrunkCanvas canvas = mainMenu();
        // Item 3 is Speed.
        press(canvas, DOWN, DOWN, DOWN, FIRE);
        assertEquals(canvas.screenSpeed, canvas.screenState);
        // Six RIGHTs push speedTemp up to its limit of 200 and no further.
        for (int i = 0; i < 6; i++)
            press(canvas, RIGHT);
        assertEquals(200, canvas.speedTemp);
        // SOFT_LEFT confirms, copying speedTemp into gameSpeed.
        press(canvas, SOFT_LEFT);
        assertEquals(canvas.screenMainMenu, canvas.screenState);
        assertEquals(200, canvas.gameSpeed);

        // The cursor is still on Speed, so FIRE reopens it.
        press(canvas, FIRE);
        for (int i = 0; i < 10; i++)
            press(canvas, LEFT);
        assertEquals(20, canvas.speedTemp);
        // SOFT_RIGHT cancels, and gameSpeed keeps 200.
        press(canvas, SOFT_RIGHT);
        assertEquals(canvas.screenMainMenu, canvas.screenState);
        assertEquals(200, canvas.gameSpeed);
    }

    @Test
    public void exitFromTheMainMenuEndsTheMidlet() throws Exception {
        TrunkCanvas canvas = mainMenu();
        // Four DOWNs reach item 4, Exit.
        press(canvas, DOWN, DOWN, DOWN, DOWN);
        // hold does not then wait on the event thread, and the test waits on running instead.
        hold(canvas, FIRE);
        waitFor(() -> !canvas.running);
        // A different current MIDlet shows that this one has ended.
        assertNotSame(canvas.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
