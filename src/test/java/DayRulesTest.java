/*
 * Checks the day-loop rules by writing crafted saves to the record store, continuing them, and
 * reading the canvas fields through Game. The first save in a test is continued from the title
 * menu with resume, and later ones from play with reload. Reload needs the game to stand on a
 * prompt, a choice or the main screen, so each test first waits for such a state. A scene is
 * recognised by the message rows that Game.text joins on the first confirm prompt of the new day.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;

/** The rules the day loop rests on: day advance, clamps, booking, the place draw, the save. */
public class DayRulesTest {
    /**
     * JUnit builds a new test object for each test method, so every test starts its own headless
     * MicroEmulator game here.
     */
    Game game = Game.start();

    /**
     * Setting finished and inputReady on the canvas ends its game thread, so the next test's game
     * runs alone.
     */
    @After
    public void stop() {
        game.stop();
    }

    /**
     * Continues the save from play through the menu and plays a game (two messages; girl 3 then
     * has the highest affinity).
     */
    void playFrom(Game.Save save) {
        // Play is row 0, column 1; the two next calls confirm its two messages, and then the day
        // advances from the saved day.
        game.reload(save);
        game.act(0, 1);
        game.next();
        game.next();
    }

    String sceneAfter(Game.Save save) {
        playFrom(save);
        // The scene's opening line stands on the first confirm prompt that follows the advance.
        game.waitState(GameCanvas.STATE_CONFIRM);
        return game.text();
    }

    @Test
    public void theDayAdvanceRuleSendsSundaysWithADateAndDays17And23And25ToTheirScenes() {
        // Waiting for day 1 leaves the game on the main screen, where the later reloads can press
        // the left soft key.
        game.resume(Game.Save.on(1, 0, 0));
        game.waitDay(1);
        // Day 6 with girl 1 booked for scene 3 advances to day 7, where the date opens; day 20
        // advances to 21 in the same way.
        assertEquals("终于盼到今天的约会！ 美铃哎呀，晚了。", sceneAfter(Game.Save.on(6, 1, 3)));
        assertEquals("终于盼到今天的约会！ 渚哎呀，晚了。", sceneAfter(Game.Save.on(20, 3, 7)));
        // Days 16, 22 and 24 advance to 17, 23 and 25, which open the duty, karaoke and Christmas
        // scenes with no booking.
        assertEquals("今天和渚今天值日，只有我俩了", sceneAfter(Game.Save.on(16, 0, 0)));
        assertEquals("考试完了，去卡拉ok。渚你来吗？", sceneAfter(Game.Save.on(22, 0, 0)));
        assertEquals("就快要圣诞了呢。", sceneAfter(Game.Save.on(24, 0, 0)));
        // Day 13 advances to 14, which has no scene, so the game comes back to a plain main
        // screen.
        playFrom(Game.Save.on(13, 0, 0));
        game.waitDay(14);
    }

    @Test
    public void activityChangesAreClampedTo0And999() {
        Game.Save save = new Game.Save();
        // Stat 3 and girl 1's affinity sit within ten of 999, and stat 4 is at 50, so TV's changes
        // overshoot and must be clamped. For example, 995 goes to 999 rather than past it.
        save.stats = new int[] {500, 500, 500, 990, 50};
        save.affinity = new int[] {995, 10, 450};
        game.resume(save);
        game.act(0, 0);
        game.expect("想看电视。");
        game.expect("烦恼上升，体力上升");
        game.expect("智力下降，紧张下降");
        game.waitDay(2);
        // The canvas affinity array is indexed by girl number, so index 1 is girl 1, the save's
        // affinity[0].
        assertEquals(999, game.number("stats", 3));
        assertEquals(0, game.number("stats", 4));
        assertEquals(999, game.number("affinity", 1));
        // Play lowers girl 2's affinity from 10 and stat 4 from 0 again, and both must hold at 0.
        game.act(0, 1);
        game.expect("想出去玩。");
        game.expect("智力下降，紧张下降");
        game.waitDay(3);
        assertEquals(0, game.number("affinity", 2));
        assertEquals(0, game.number("stats", 4));
    }

    /** Phones the girl on the row and hears the line stay unanswered. */
    void refusedCall(int row) {
        // Phone is row 1, column 0, and next confirms the question of whom to call. The choice row
        // picks girl row + 1, because choose(1) books girl 2 elsewhere.
        game.act(1, 0);
        game.next();
        game.choose(row);
        game.expect("嘟,嘟...嘟!");
        game.expect("嘟,嘟...嘟!");
        game.expect("恩~~不在家吗？(没办法拉，这次不行了~~~)");
    }

    @Test
    public void aCallBooksNothingWhileADateIsBookedOrFromDay21() {
        // Girl 1 is already booked for scene 3 on day 2, so calling girl 3 must leave that booking
        // as it was.
        game.resume(Game.Save.on(2, 1, 3));
        refusedCall(2);
        game.waitDay(3);
        assertEquals(1, game.number("charId"));
        assertEquals(3, game.number("dateScene"));

        // On day 22 nothing is booked, but the call is still refused. Day 23 then opens karaoke
        // with girl 1, since equal affinities of 450 go to the lower girl.
        game.reload(Game.Save.on(22, 0, 0));
        refusedCall(0);
        game.expect("考试完了，去卡拉ok。美铃你来吗？");
        assertEquals(0, game.number("charId"));
    }

    @Test
    public void thePlacesOfferedAreThreeDifferentUnvisitedOnes() {
        Game.Save save = Game.Save.on(2, 0, 0);
        // Three of the six places are marked visited. The three rows of the place choice must show
        // exactly the other three, so the rows are compared as sets, whatever their order.
        save.done = new boolean[] {true, true, true, false, false, false};
        game.resume(save);
        game.act(1, 0);
        // The three next calls confirm the call's three messages before the place choice.
        game.next();
        game.choose(0);
        game.next();
        game.next();
        game.next();
        game.waitState(GameCanvas.STATE_CHOICE);
        assertEquals(new HashSet<Object>(Arrays.asList("游乐园", "公园", "自己的家")), new HashSet<Object>(
                Arrays.asList(game.get("spriteText", 20), game.get("spriteText", 21), game.get("spriteText", 22))));
    }

    @Test
    public void theSaveKeepsNameStatsAffinityDayGirlAndPlace() {
        // Each field gets a distinct value, so a field that is lost or moved shows up.
        Game.Save save = Game.Save.on(9, 3, 6);
        save.name = "xyz";
        save.done = new boolean[] {false, true, false, true, false, false};
        save.stats = new int[] {301, 402, 503, 604, 705};
        save.affinity = new int[] {111, 222, 333};
        game.resume(save);
        // Continuing keeps the saved day; the day is advanced only when a day is played.
        game.waitDay(9);
        assertEquals("xyz", game.get("playerName"));
        assertEquals(3, game.number("charId"));
        assertEquals(6, game.number("dateScene"));
        for (int i = 0; i < 6; i++) {
            assertEquals(save.done[i], game.get("placesBooked", i));
        }
        for (int i = 0; i < 5; i++) {
            assertEquals(save.stats[i], game.number("stats", i));
        }
        // Save index girl - 1 maps to canvas index girl.
        for (int girl = 1; girl <= 3; girl++) {
            assertEquals(save.affinity[girl - 1], game.number("affinity", girl));
        }
        // Reading the record back after the game has loaded it checks that every field still
        // matches, in the order Save.read expects.
        Game.Save again = Game.Save.read();
        assertEquals(save.name, again.name);
        assertArrayEquals(save.stats, again.stats);
        assertArrayEquals(save.affinity, again.affinity);
        assertEquals(Arrays.toString(save.done), Arrays.toString(again.done));
        assertEquals(save.girl, again.girl);
        assertEquals(save.scene, again.scene);
    }

    @Test
    public void aBadDayRaisesEveryFailingStatAndItsNextDayFollowsTheRule() {
        Game.Save save = Game.Save.on(16, 0, 0);
        // Stats 0 and 1 at 150 both fail, so one bad day raises each of them to 200, and stat 4
        // goes from 900 to 799. Day 17 then follows the usual rule, and equal affinities give the
        // duty scene to girl 1.
        save.stats = new int[] {150, 150, 500, 500, 900};
        game.resume(save);
        game.expect("好郁闷吖。今天一点都不想动");
        game.expect("智力上升体力上升压力上升");
        assertEquals(200, game.number("stats", 0));
        assertEquals(200, game.number("stats", 1));
        assertEquals(799, game.number("stats", 4));
        game.expect("今天和美铃今天值日，只有我俩了");
    }
}
