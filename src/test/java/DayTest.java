/*
 * Drives the main screen as a player would: a new game, moving the activity cursor, studying,
 * phoning for a date, a bad day, continuing from the menu, and host pause and resume. Every step
 * goes through Game, which sends keys through MicroEmulator's display and polls canvas fields by
 * reflection until a condition holds or forty seconds pass. A test that needs a given day writes a
 * Save first and continues it from the title menu. Each test owns one game, started when the test
 * object is built and stopped after the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The main screen, activities, the phone, bad days, continue, pause. */
public class DayTest {
    /**
     * JUnit creates a test object per test method, so each test runs its own emulated MIDlet.
     */
    Game game = Game.start();

    /**
     * Ends the game thread through the canvas flags, so that games from earlier tests do not keep
     * running.
     */
    @After
    public void stop() {
        game.stop();
    }

    /**
     * The check also requires slot 13's sprite to sit at 2700 units per cell from an origin of
     * 300, 5700. For example, cell 1,2 must be at 3000, 11100. Because this is polled, a sprite
     * move that lags behind the fields is still waited for.
     */
    void cursorAt(final int column, final int row) {
        game.waitFor("the cursor on " + column + "," + row, new Game.Condition() {
            public boolean holds() {
                return game.number("cursorColumn") == column && game.number("cursorRow") == row
                        && game.number("spriteX", 13) == column * 2700 + 300
                        && game.number("spriteY", 13) == row * 2700 + 5700;
            }
        });
    }

    @Test
    public void theMainScreenShowsTheDayAndMovesTheCursorAndIsSaved() {
        // A new game lands on day 1 with all five slots 8 to 12 shown.
        game.newGame();
        assertEquals("12", game.get("spriteText", 14));
        assertEquals(" 1", game.get("spriteText", 16));
        assertEquals("做什么呢？", game.text());
        for (int gauge = 8; gauge <= 12; gauge++) {
            assertTrue((Boolean) game.get("spriteShown", gauge));
        }
        // A new game has already saved the name, day 1 and the same stat 4 the canvas holds.
        Game.Save save = Game.Save.read();
        assertEquals("ab", save.name);
        assertEquals(1, save.day);
        assertEquals(game.number("stats", 4), save.stats[4]);

        // From row 0, RIGHT goes to column 1, and KEY_8 and DOWN each move down one row, reaching
        // 1,2. KEY_4 and KEY_2 then move left and up to 0,1. KEY_6 and two UPs end on 1,0, so the
        // second UP stops at row 0 instead of wrapping.
        game.key(Game.RIGHT);
        game.key(Game.KEY_8);
        game.key(Game.DOWN);
        cursorAt(1, 2);
        game.key(Game.KEY_4);
        game.key(Game.KEY_2);
        cursorAt(0, 1);
        game.key(Game.KEY_6);
        game.key(Game.UP);
        game.key(Game.UP);
        cursorAt(1, 0);
    }

    @Test
    public void studyingShowsItsMessagesChangesTheStatsAndEndsTheDay() {
        // The default save holds stats of 500 and affinities of 450 on day 1. Study is row 1,
        // column 1.
        game.resume(new Game.Save());
        game.act(1, 1);
        game.expect("好，学习啦。");
        game.expect("智力提高，烦恼上升");
        game.expect("感觉下降，紧张上升");
        game.waitDay(2);
        assertTrue(game.number("stats", 0) > 500);
        assertTrue(game.number("stats", 3) > 500);
        assertTrue(game.number("stats", 2) < 500);
        assertTrue(game.number("stats", 4) > 500);
        // From 450, study moves girls 1, 2 and 3 by +10, +40 and -20.
        assertEquals(460, game.number("affinity", 1));
        assertEquals(490, game.number("affinity", 2));
        assertEquals(430, game.number("affinity", 3));
        assertEquals(2, Game.Save.read().day);
    }

    @Test
    public void aPhoneCallBooksAPlaceAndTheDateFallsOnSunday() {
        Game.Save save = new Game.Save();
        // The call is made on day 5, so the booked date falls on day 7.
        save.day = 5;
        game.resume(save);
        game.act(1, 0);
        game.expect("给谁打电话？");
        game.waitState(GameCanvas.STATE_CHOICE);
        // The choice rows hold the three girls' names, and choose(1) calls girl 2.
        assertEquals("美铃彩乃渚", game.text());
        game.choose(1);
        game.expect("嘟,嘟...嘟!");
        game.expect("喀嚓，啊ab同学，你好啊~~");
        game.expect("哦，是这周日吗？好的，在哪儿见面？");
        game.waitState(GameCanvas.STATE_CHOICE);
        List<String> places = Arrays.asList("图书馆", "商场", "电影院", "游乐园", "公园", "自己的家");
        // The third offered place is read from row 22 before choose(2) takes it. Its index in the
        // list selects the scene; for example, 电影院 at index 2 gives scene 5.
        String picked = (String) game.get("spriteText", 22);
        int place = places.indexOf(picked);
        assertTrue(picked, place >= 0);
        game.choose(2);
        game.expect("明白了。" + picked + "那，再见吧！");
        game.expect("别忘了~~周日有约会~");
        game.waitDay(6);
        assertEquals(2, game.number("charId"));
        assertEquals(new int[] {3, 4, 5, 6, 7, 10}[place], game.number("dateScene"));
        assertTrue((Boolean) game.get("placesBooked", place));

        // Gym is row 2, column 1. Its three messages end day 6, and day 7 opens the date.
        game.act(2, 1);
        game.next();
        game.next();
        game.next();
        game.expect("终于盼到今天的约会！ 彩乃哎呀，晚了。");
        assertEquals(7, game.number("dayCounter"));
    }

    @Test
    public void aBadDayRestsRaisesTheStatAndGoesOn() {
        Game.Save save = new Game.Save();
        // Stat 0 at 150 makes day 3 a rest day that raises it by 50 to 200. No activity is asked
        // for before day 4.
        save.stats[0] = 150;
        save.day = 3;
        game.resume(save);
        game.expect("唉呀，头好疼。。。今天就睡觉了");
        game.expect("智力上升");
        assertEquals(200, game.number("stats", 0));
        game.waitDay(4);
    }

    @Test
    public void continueLoadsTheSaveAndTheLeftSoftKeysLeaveAndResume() {
        game.newGame();
        game.act(0, 1);
        game.next();
        game.next();
        game.waitDay(2);
        assertEquals(2, Game.Save.read().day);

        // The left soft key in play opens the title menu with 继续 shown, since a save exists, and
        // the arrow already on it. The same key in the menu goes back to play on the saved day.
        game.key(Game.SOFT_1);
        game.waitState(GameCanvas.STATE_MENU);
        assertEquals("继续", game.get("spriteText", 3));
        assertEquals("the arrow starts on 继续", 1, game.number("cursorRow"));
        game.key(Game.SOFT_1);
        game.waitDay(2);
        assertEquals("ab", game.get("playerName"));

        // Picking 继续 row 1 reaches the same day as the soft key does.
        game.key(Game.SOFT_1);
        game.waitState(GameCanvas.STATE_MENU);
        game.pick(1);
        game.waitDay(2);
    }

    @Test
    public void pauseShowsTheOverlayInPlayUntilAKeyAndTheHostResumesTheTitle() throws Exception {
        // The host access calls pauseApp and startApp as the platform would.
        MIDletAccess host = MIDletBridge.getMIDletAccess(game.midlet);
        game.toTitle();
        // A pause and resume on the title needs no extra key: FIRE still goes on to the menu.
        host.pauseApp();
        host.startApp();
        game.key(Game.FIRE);
        game.waitState(GameCanvas.STATE_MENU);

        game.pick(0);
        game.enterName("ab");
        game.waitState(GameCanvas.STATE_INTRO);
        game.key(Game.FIRE);
        game.waitState(GameCanvas.STATE_MAIN);
        // In play, a pause shows the overlay in slot 32.
        host.pauseApp();
        game.waitFor("the pause overlay", new Game.Condition() {
            public boolean holds() {
                return (Boolean) game.get("spriteShown", 32);
            }
        });
        assertEquals("暂 停", game.get("spriteText", 32));
        // After startApp, paused stays true until a key. That key only clears the pause and the
        // overlay, and leaves the main screen in place.
        host.startApp();
        assertTrue("in play the overlay waits for a key", (Boolean) game.get("paused"));
        game.key(Game.FIRE);
        assertFalse((Boolean) game.get("paused"));
        game.waitFor("the overlay to go", new Game.Condition() {
            public boolean holds() {
                return !(Boolean) game.get("spriteShown", 32);
            }
        });
        assertEquals("the key only ends the pause", GameCanvas.STATE_MAIN, game.state());
    }
}
