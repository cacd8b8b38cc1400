/*
 * Plays levels in the headless emulator by key presses and checks canvas and sprite fields. It
 * covers walking, walls and box blocking, holes, finishing a level and going on to the next, undo
 * and its cap of fifty, level skipping, camera scrolling and painting. Most tests start on the
 * level drawn in firstLevel's comment. There the mouse starts at (1,1) with boxes at (2,1), (3,3)
 * and (4,3), and holes at (4,1), (5,3) and (5,4).
 */
package fenrino;

import static fenrino.Emulator.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class PlayTest
{
    /**
     * Character codes of '1', '3', '0', '*' and '#'.
     */
    static final int KEY_1 = 49, KEY_3 = 51, KEY_0 = 48, STAR = 42, HASH = 35;

    /**
     * Chapter 0, first trial level: entry 50 of 0.txt.
     * <pre>
     * #######
     * #@$ . #
     * #     #
     * #  $$.#
     * #    .#
     * #######
     * </pre>
     */
    static TrunkCanvas firstLevel() throws Exception {
        TrunkCanvas canvas = mainMenu();
        // The three FIREs choose Play, chapter 0 and the first listed level.
        press(canvas, FIRE, FIRE, FIRE);
        return canvas;
    }

    static void assertAt(int x, int y, int xcoord, int ycoord) {
        // Compared as "x,y" strings so that a failure shows both coordinates together.
        assertEquals(x + "," + y, xcoord + "," + ycoord);
    }

    @After
    public void unpaid() {
        // levelListMovesByOneAndTenWithinItsCount turns delivery on, so it is turned off again for
        // the next test.
        Connection.setDelivering(false);
    }

    @Test
    public void choosingAChapterAndALevelStartsItsFirstTrialEntry() throws Exception {
        TrunkCanvas canvas = mainMenu();
        press(canvas, FIRE);
        assertEquals(canvas.screenLevelSelect, canvas.screenState);
        press(canvas, FIRE);
        assertEquals(canvas.screenLevelList, canvas.screenState);
        assertEquals(9, canvas.levelCount);
        press(canvas, FIRE);

        assertEquals(canvas.screenGame, canvas.screenState);
        assertEquals("0-50", canvas.levelName);
        assertEquals(3, canvas.boxNumber);
        assertAt(1, 1, canvas.mouse.xcoord, canvas.mouse.ycoord);
        assertAt(3, 3, canvas.boxes[1].xcoord, canvas.boxes[1].ycoord);
        // Value 2 marks the hole at (4,1).
        assertEquals(2, canvas.map[1][4]);
    }

    @Test
    public void levelListMovesByOneAndTenWithinItsCount() throws Exception {
        TrunkCanvas canvas = mainMenu();
        press(canvas, FIRE, FIRE);
        // LEFT at index 0 stays at 0.
        press(canvas, LEFT);
        assertEquals(0, canvas.levelIndex);
        for (int i = 0; i < 10; i++)
            press(canvas, RIGHT);
        assertEquals(8, canvas.levelIndex);
        // UP and DOWN move by ten and refuse a move that would leave the list: at 8 of 9, 8−10 and
        // 8+10 both stay 8.
        press(canvas, UP);
        assertEquals(8, canvas.levelIndex);
        press(canvas, DOWN);
        assertEquals(8, canvas.levelIndex);

        // the full set, bought through the test's own switch of the SMS stand-in, lists 59
        Connection.setDelivering(true);
        // Two SOFT_RIGHTs go back to the main menu, five DOWNs reach Buy, and two FIREs open the
        // buy page and buy.
        press(canvas, SOFT_RIGHT, SOFT_RIGHT);
        press(canvas, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE, FIRE);
        waitFor(() -> canvas.screenState == canvas.screenResult);
        // These FIREs go from the result to the menu, whose cursor is at 0 after buying, then to
        // chapter select and into the level list.
        press(canvas, FIRE, FIRE, FIRE);
        assertEquals(59, canvas.levelCount);
        // From 0, DOWN goes to 10, 20, 30, 40 and 50; the sixth would pass 58 and stays at 50.
        for (int i = 0; i < 6; i++)
            press(canvas, DOWN);
        assertEquals(50, canvas.levelIndex);
        press(canvas, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(58, canvas.levelIndex);
        press(canvas, RIGHT);
        assertEquals(58, canvas.levelIndex);
        // From 58, UP goes to 48, and DOWN goes from 48 back to 58, the last index.
        press(canvas, UP);
        assertEquals(48, canvas.levelIndex);
        press(canvas, DOWN);
        assertEquals(58, canvas.levelIndex);
    }

    @Test
    public void mouseWalksIsStoppedByWallsAndPushesBoxesIntoHoles() throws Exception {
        TrunkCanvas canvas = firstLevel();
        MouseSprite mouse = canvas.mouse;
        TrunkSprite box = canvas.boxes[0];

        // West of (1,1) is wall, so the mouse only turns.
        press(canvas, LEFT);
        assertAt(1, 1, mouse.xcoord, mouse.ycoord);
        assertEquals('W', mouse.direction);

        // Pushes boxes[0] from (2,1) onto plain ground at (3,1), so its state is 0.
        press(canvas, RIGHT);
        assertAt(2, 1, mouse.xcoord, mouse.ycoord);
        assertAt(3, 1, box.xcoord, box.ycoord);
        assertEquals(0, box.state);

        // This push puts the box in the hole at (4,1), state 1. countSolved then finds one solved
        // box, but the other two are still out, so the level goes on.
        press(canvas, RIGHT);
        assertEquals(1, box.state);
        canvas.countSolved();
        assertEquals(1, canvas.solved);
        assertFalse(canvas.levelFinished);

        // off the hole again, then not into the wall
        press(canvas, RIGHT, RIGHT);
        assertAt(4, 1, mouse.xcoord, mouse.ycoord);
        assertAt(5, 1, box.xcoord, box.ycoord);
        assertEquals(0, box.state);

        // walk round to the pair of boxes: the first cannot be pushed into the second
        press(canvas, DOWN, LEFT, LEFT, DOWN);
        assertAt(2, 3, mouse.xcoord, mouse.ycoord);
        press(canvas, RIGHT);
        assertAt(2, 3, mouse.xcoord, mouse.ycoord);
        assertAt(3, 3, canvas.boxes[1].xcoord, canvas.boxes[1].ycoord);
        assertAt(4, 3, canvas.boxes[2].xcoord, canvas.boxes[2].ycoord);
        // Three pushes were made, and plain walks save no undo step.
        assertEquals(3, canvas.undoMouse.size());
    }

    @Test
    public void lastBoxInFinishesTheLevelAndPlayGoesOn() throws Exception {
        TrunkCanvas canvas = firstLevel();
        // KEY_3 skips to the next level. The comment shows its row, where one push east fills the
        // only hole.
        press(canvas, KEY_3);
        assertEquals("0-51", canvas.levelName); // #@$. #
        press(canvas, RIGHT);
        assertTrue(canvas.levelFinished);
        // run() loads the next level after a delay, so the test polls.
        waitFor(() -> "0-52".equals(canvas.levelName));
        assertEquals(2, canvas.levelIndex);
        assertFalse(canvas.levelFinished);
        assertEquals(0, canvas.boxes[0].state); // on ground, not left over from 0-51

        // chapter 1's last trial level, entry 12 of 1.txt, leads back to chapter select
        press(canvas, SOFT_RIGHT, DOWN, DOWN, FIRE, DOWN, FIRE, RIGHT, RIGHT, FIRE);
        assertEquals("1-12", canvas.levelName);
        press(canvas, RIGHT);
        assertTrue(canvas.levelFinished);
        // Finishing this level goes back to chapter select with chapter 1 still selected.
        waitFor(() -> canvas.screenState == canvas.screenLevelSelect);
        assertEquals(1, canvas.levelSelection);
    }

    @Test
    public void hashUndoesPushesAndKeepsFifty() throws Exception {
        TrunkCanvas canvas = firstLevel();
        // Two pushes move boxes[0] from (2,1) to (3,1) and then onto the hole at (4,1).
        press(canvas, RIGHT, RIGHT);
        assertAt(4, 1, canvas.boxes[0].xcoord, canvas.boxes[0].ycoord);

        // One HASH undoes one push: the mouse is back at (2,1) facing east, and the box is back on
        // ground with state 0.
        press(canvas, HASH);
        assertAt(2, 1, canvas.mouse.xcoord, canvas.mouse.ycoord);
        assertEquals('E', canvas.mouse.direction);
        assertAt(3, 1, canvas.boxes[0].xcoord, canvas.boxes[0].ycoord);
        assertEquals(0, canvas.boxes[0].state);
        // Only one step is left, so the second HASH runs on an empty stack and changes nothing.
        press(canvas, HASH, HASH);
        assertAt(1, 1, canvas.mouse.xcoord, canvas.mouse.ycoord);
        assertAt(2, 1, canvas.boxes[0].xcoord, canvas.boxes[0].ycoord);
        assertEquals(0, canvas.undoMouse.size());

        // with fifty steps stored, a push drops the oldest
        for (int i = 0; i < 50; i++)
            canvas.saveUndoStep();
        Object oldest = canvas.undoMouse.elementAt(0);
        // This push finds fifty steps stored, so the oldest is dropped before the new one is
        // saved.
        press(canvas, RIGHT);
        assertEquals(50, canvas.undoMouse.size());
        assertEquals(50, canvas.undoBoxes.size());
        assertFalse(canvas.undoMouse.contains(oldest));
    }

    @Test
    public void oneAndThreeGoToThePreviousAndNextLevel() throws Exception {
        TrunkCanvas canvas = firstLevel();
        // KEY_1 on the first trial level stays on 0-50.
        press(canvas, KEY_1);
        assertEquals("0-50", canvas.levelName);
        press(canvas, KEY_3, KEY_3);
        assertEquals("0-52", canvas.levelName);
        press(canvas, KEY_1);
        assertEquals("0-51", canvas.levelName);
        // Going back to a level starts it afresh, with the mouse at its start tile.
        assertAt(1, 1, canvas.mouse.xcoord, canvas.mouse.ycoord);
    }

    @Test
    public void starScrollsTheViewInsteadOfMovingTheMouse() throws Exception {
        TrunkCanvas canvas = firstLevel();
        press(canvas, KEY_3, KEY_3); // 12 x 12, larger than the screen
        press(canvas, STAR);
        assertTrue(canvas.observationMode);

        // Holding RIGHT keeps scrolling until viewX reaches maxCameraX, while the mouse stays on
        // its tile.
        hold(canvas, RIGHT);
        waitFor(() -> canvas.viewX == canvas.maxCameraX);
        release(canvas, RIGHT);
        assertAt(1, 1, canvas.mouse.xcoord, canvas.mouse.ycoord);

        // leaving observation mode returns the view to the mouse
        press(canvas, STAR, DOWN);
        assertAt(1, 2, canvas.mouse.xcoord, canvas.mouse.ycoord);
        waitFor(() -> canvas.viewX == 0);
    }

    @Test
    public void paintDrawsTheMouseEachWayAndZeroHidesTheHud() throws Exception {
        TrunkCanvas canvas = firstLevel();
        // The colour the test expects at the chosen point inside the mouse frame, and the colour
        // of the HUD text.
        int mouse = 0xC8C8C8, hud = 0xFFFFFF;
        for (int key : new int[] {RIGHT, LEFT, UP, DOWN}) {
            // HASH on an empty undo stack does nothing, so the first check draws the start pose
            // facing east. LEFT and UP hit walls and only turn the mouse, and DOWN moves it to
            // (1,2) facing south.
            press(canvas, key == RIGHT ? HASH : key);
            // The point is 5 pixels into the mouse's tile, with tiles 20 pixels apart on this
            // screen.
            assertEquals(mouse, pixel(canvas, 20 * canvas.mouse.xcoord + 5, 20 * canvas.mouse.ycoord + 5));
        }
        // the undo count at the top right
        assertEquals(hud, pixel(canvas, 158, 7));
        press(canvas, KEY_0);
        assertTrue(canvas.hideHUD);
        // With the HUD hidden, the point reads black.
        assertEquals(0, pixel(canvas, 158, 7));
    }

    @Test
    public void rightSoftKeyOpensTheGameMenuWhoseFirstItemReturns() throws Exception {
        TrunkCanvas canvas = firstLevel();
        // The mouse first moves to (1,2), so the final check shows that the game menu left the
        // level as it was.
        press(canvas, DOWN);
        press(canvas, SOFT_RIGHT);
        assertEquals(canvas.screenSettings, canvas.screenState);
        assertEquals(0, canvas.settingsCursor);
        // Item 0 of the game menu returns to play.
        press(canvas, FIRE);
        assertEquals(canvas.screenGame, canvas.screenState);
        assertAt(1, 2, canvas.mouse.xcoord, canvas.mouse.ycoord);
    }
}
