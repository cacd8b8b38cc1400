/*
 * Tests the buy screen in the headless emulator. buyPages walks the main menu to it, and each test
 * then buys with the test SMS Connection either failing or delivering. The @After method turns
 * delivery off and empties Connection.delivered. Both are static and would otherwise carry over to
 * later tests in the same JVM.
 */
package fenrino;

import static fenrino.Emulator.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class BuyTest
{
    static TrunkCanvas buyPages() throws Exception {
        TrunkCanvas canvas = mainMenu();
        // Five DOWNs move the cursor to item 5, Buy, in the trial menu.
        press(canvas, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertEquals(canvas.screenBuy, canvas.screenState);
        return canvas;
    }

    @After
    public void unpaid() {
        Connection.setDelivering(false);
        Connection.delivered.removeAllElements();
    }

    @Test
    public void unpaidPurchaseKeepsTheTrial() throws Exception {
        TrunkCanvas canvas = buyPages();
        assertTrue(canvas.buyLines[0].endsWith("本游戏资费4元，终身畅玩，点击购买会发送4条购买短信至服务器，4条短信需一次发出，不能中断;"));
        assertTrue(((String) canvas.buyWrapped.elementAt(0)).startsWith("1.本游戏资费4元"));
        assertTrue(canvas.buyPageCount > 1);
        press(canvas, RIGHT);
        assertEquals(1, canvas.buyPage);
        // Paging stops at 0: two LEFTs from page 1 end on page 0, not below it.
        press(canvas, LEFT, LEFT);
        assertEquals(0, canvas.buyPage);

        // The purchase runs on SmsSender's own thread, so the test polls for the result screen
        // instead of relying on press to settle it.
        press(canvas, FIRE);
        waitFor(() -> canvas.screenState == canvas.screenResult);
        assertFalse(canvas.purchased);
        assertFalse(canvas.musicOn);
        // Record 1 of the store keeps 0 in its first byte when nothing was paid.
        assertEquals(0, canvas.record.getRecord(1)[0]);
        assertEquals(0, Connection.delivered.size());

        press(canvas, FIRE);
        assertEquals(canvas.screenMainMenu, canvas.screenState);
        // FIRE on the result returns to the menu with the cursor still on Buy.
        assertEquals(5, canvas.menuCursor);
        // Five UPs return to item 0, and two FIREs open the chapter list and then the level list;
        // the trial lists 9 levels.
        press(canvas, UP, UP, UP, UP, UP, FIRE, FIRE);
        assertEquals(9, canvas.levelCount);
    }

    @Test
    public void deliveredPurchaseUnlocksAndStoresTheFullSet() throws Exception {
        TrunkCanvas canvas = buyPages();
        Connection.setDelivering(true);
        // SOFT_LEFT on the buy page starts the purchase as FIRE does.
        press(canvas, SOFT_LEFT);
        waitFor(() -> canvas.screenState == canvas.screenResult);
        assertTrue(canvas.purchased);
        assertTrue(canvas.musicOn);

        // price is 4 here, so four messages, each addressed to the opened sms address and carrying
        // the channel key.
        assertEquals(4, Connection.delivered.size());
        for (int i = 0; i < 4; i++) {
            String[] message = (String[]) Connection.delivered.elementAt(i);
            assertEquals("sms://SMS_SERVICE_NUMBER", message[0]);
            assertEquals("CHANNEL_KEY_NOKIA_OLD40", message[1]);
        }
        // A second canvas built on the same MIDlet reads musicOn back as true, so the purchase is
        // in the record store and not only in memory.
        assertTrue(new TrunkCanvas(canvas.midlet).musicOn);

        // the full menu has no Buy item
        press(canvas, FIRE);
        assertEquals(0, canvas.menuCursor);
        // Six DOWNs stop at item 4, so after buying the menu has five items.
        press(canvas, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(4, canvas.menuCursor);
        press(canvas, UP, UP, UP, UP, FIRE, FIRE);
        assertEquals(59, canvas.levelCount);
    }
}
