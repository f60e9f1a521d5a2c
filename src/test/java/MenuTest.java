/*
 * Checks the title menu: which rows show with no save, how the arrow moves and where it stops, the
 * help and about panels, and quitting. Menu rows are read from sprite slots, and a hidden slot
 * reads as null, so a missing 继续 shows up directly. Each test starts a fresh game with an empty
 * record store unless an earlier save remains, and stops it afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The title menu, help, about and quit. */
public class MenuTest {
    Game game = Game.start();

    @After
    public void stop() {
        game.stop();
    }

    /**
     * The text of a hidden slot is ignored, so the result is non-null only for rows actually on
     * screen.
     */
    String row(int slot) {
        return (Boolean) game.get("spriteShown", slot) ? (String) game.get("spriteText", slot) : null;
    }

    @Test
    public void theLeftSoftKeyOpensTheMenuAndTheArrowMoves() {
        // With no save, 继续 is hidden, so the arrow's rows 0 to 3 are 开始, 帮助, 关于 and 退出, and
        // lastMenuRow is 3.
        game.toTitle().key(Game.SOFT_1);
        game.waitState(GameCanvas.STATE_MENU);
        assertEquals("开始", row(2));
        assertNull("no 继续 without a save", row(3));
        assertEquals("帮助", row(5));
        assertEquals("关于", row(6));
        assertEquals("退出", row(7));
        assertEquals(3, game.number("lastMenuRow"));
        assertEquals(0, game.number("cursorRow"));

        // DOWN and KEY_8 each move down one row, from 0 to 2. Two more presses stop at 3.
        game.key(Game.DOWN);
        game.key(Game.KEY_8);
        assertEquals(2, game.number("cursorRow"));
        game.key(Game.KEY_8);
        game.key(Game.DOWN);
        assertEquals("the arrow stops on the last row", 3, game.number("cursorRow"));
        // From row 3, UP and two presses of KEY_2 reach row 0, and the last UP stays there. The
        // arrow sprite in slot 4 is polled until it lines up with 开始 in slot 2.
        game.key(Game.UP);
        game.key(Game.KEY_2);
        game.key(Game.KEY_2);
        game.key(Game.UP);
        assertEquals(0, game.number("cursorRow"));
        game.waitFor("the arrow on row 0", new Game.Condition() {
            public boolean holds() {
                return game.number("spriteY", 4) == game.number("spriteY", 2);
            }
        });
    }

    @Test
    public void helpShowsItsPanelAndTheLeftSoftKeyGoesBack() {
        // With 继续 hidden, arrow row 1 is 帮助.
        game.toMenu().pick(1);
        game.waitState(GameCanvas.STATE_HELP);
        assertEquals("帮助", row(3));
        assertTrue("the help text is wrapped over several rows", row(4) != null && row(5) != null);
        assertTrue(row(4).startsWith("快到圣诞节了"));
        // FIRE leaves the help panel where it is.
        game.key(Game.FIRE);
        assertEquals("only the left soft key leaves", GameCanvas.STATE_HELP, game.state());
        game.key(Game.SOFT_1);
        game.waitState(GameCanvas.STATE_MENU);
    }

    @Test
    public void aboutShowsItsLinesAndTheLeftSoftKeyGoesBack() {
        // Arrow row 2 is 关于 when no save exists.
        game.toMenu().pick(2);
        game.waitState(GameCanvas.STATE_ABOUT);
        assertEquals("关于", row(3));
        assertEquals("示例互动娱乐", row(4));
        assertEquals("@mail.studio.example", row(9));
        game.key(Game.SOFT_1);
        game.waitState(GameCanvas.STATE_MENU);
    }

    @Test
    public void quitClearsTheSlotsAndEndsTheMidlet() {
        // Row 3 is 退出. press is used rather than key, because key would wait through callSerially
        // on the event thread of a MIDlet that is ending.
        game.toMenu().point(3);
        game.press(Game.FIRE);
        // quit() drops the instance just after the host has taken the MIDlet off, on the key's thread.
        game.waitFor("the MIDlet to end and drop its instance", new Game.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != game.midlet && Game.read(game.midlet, "instance") == null;
            }
        });
        // Quitting hides every one of the MAX_SLOTS slots and drops its image.
        assertTrue((Boolean) game.get("finished"));
        for (int slot = 0; slot < GameCanvas.MAX_SLOTS; slot++) {
            assertFalse((Boolean) game.get("spriteShown", slot));
            assertNull(game.get("spriteImages", slot));
        }
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
