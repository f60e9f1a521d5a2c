/*
 * Checks the scene rules by continuing saves set on a scene's day and playing them through:
 * affinity changes per date reply, illness branches, and who partners the player on days 17, 23
 * and 25. load goes through the title for a test's first save and through play afterwards, since
 * reload needs the game already in play. playUntil confirms each message and feeds the given
 * replies to the choice screens until the next day's main screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The rules the scenes rest on: the routes' affinity changes, illness, partner picks. */
public class SceneRulesTest {
    Game game = Game.start();
    /**
     * Stays false until the first load, so that only the first save goes through the title menu.
     */
    boolean started;

    @After
    public void stop() {
        game.stop();
    }

    /** Continues the save: from the title the first time, then from play through the menu. */
    void load(Game.Save save) {
        if (!started) {
            started = true;
            game.resume(save);
            return;
        }
        game.reload(save);
    }

    void between(String what, int low, int high, int value) {
        assertTrue(what + " " + value + " not in " + low + ".." + high, value >= low && value <= high);
    }

    /** A date at the place with the girl, answered with the reply; returns her affinity after. */
    int date(int scene, int girl, int reply) {
        // On day 7 with a booking, the date opens straight away. Afterwards the day is 8 and the
        // booking is cleared to girl 0.
        load(Game.Save.on(7, girl, scene));
        game.playUntil(GameCanvas.STATE_MAIN, reply);
        assertEquals(8, game.number("dayCounter"));
        assertEquals(0, game.number("charId"));
        return game.number("affinity", girl);
    }

    @Test
    public void eachRouteChangesAffinityByItsReplysTrend() {
        // From 450, library and home replies end 630 to 669, cinema 530 to 569, and the amusement
        // park 331 to 370. Shopping and park end at 0.
        between("library, trend 0", 630, 669, date(3, 1, 1));
        assertEquals("shopping, trend 3", 0, date(4, 2, 1));
        between("cinema, trend 1", 530, 569, date(5, 1, 1));
        between("amusement park, trend 2", 331, 370, date(6, 1, 0));
        assertEquals("park, trend 3", 0, date(7, 1, 2));
        between("home, trend 0", 630, 669, date(10, 3, 2));
    }

    @Test
    public void aFailingStatSendsEachSceneToItsIllnessBranch() {
        Game.Save save = Game.Save.on(7, 1, 3);
        // Stat 1 at 150 on the date day sends the date to its illness line. The stat is raised to
        // 200 and the affinity ends 331 to 370.
        save.stats[1] = 150;
        load(save);
        game.expect("不舒服，真让人讨厌。难得的约会日。");
        game.playUntil(GameCanvas.STATE_MAIN);
        assertEquals(8, game.number("dayCounter"));
        assertEquals(0, game.number("charId"));
        assertEquals(200, game.number("stats", 1));
        between("date", 331, 370, game.number("affinity", 1));

        save = Game.Save.on(17, 0, 0);
        // On day 17, stat 4 at 850 gives girl 2, the highest at 460, a cough. Stat 4 drops to 799
        // and her affinity ends 341 to 380.
        save.stats[4] = 850;
        save.affinity = new int[] {450, 460, 450};
        load(save);
        game.expect("今天和彩乃今天值日，只有我俩了");
        game.expect("（咳嗽声）");
        game.playUntil(GameCanvas.STATE_MAIN);
        assertEquals(18, game.number("dayCounter"));
        assertEquals(799, game.number("stats", 4));
        between("duty", 341, 380, game.number("affinity", 2));

        save = Game.Save.on(23, 0, 0);
        // On day 23, stat 0 at 100 is raised to 200, and the partner, girl 3 at 480, ends 361 to
        // 400.
        save.stats[0] = 100;
        save.affinity = new int[] {450, 460, 480};
        load(save);
        game.expect("今天我有约去卡拉ok,不过不行啊，我不舒服。");
        game.playUntil(GameCanvas.STATE_MAIN);
        assertEquals(24, game.number("dayCounter"));
        assertEquals(200, game.number("stats", 0));
        between("karaoke, the partner", 361, 400, game.number("affinity", 3));
    }

    @Test
    public void days17And23TakeTheGirlOfHighestAffinityTheLowerOnATie() {
        Game.Save save = Game.Save.on(17, 0, 0);
        // Girls 1 and 2 tie at 460, so girl 1 takes the duty. Girls 2 and 3 tie at 470, so girl 2
        // goes to karaoke.
        save.affinity = new int[] {460, 460, 450};
        load(save);
        game.expect("今天和美铃今天值日，只有我俩了");
        save = Game.Save.on(23, 0, 0);
        save.affinity = new int[] {450, 470, 470};
        load(save);
        game.expect("考试完了，去卡拉ok。彩乃你来吗？");
    }

    /**
     * The Christmas line is confirmed first, and partnerIndex is read once that prompt is
     * answered.
     */
    int partner(int[] stats, int[] affinity) {
        Game.Save save = Game.Save.on(25, 0, 0);
        save.stats = stats;
        save.affinity = affinity;
        load(save);
        game.expect("就快要圣诞了呢。");
        return game.number("partnerIndex");
    }

    @Test
    public void theConfessionTakesTheFirstGirlOver800WhoseStatRuleHolds() {
        // An affinity of 800 counts and 799 does not. Girl 1 fails her stat rule with stats 1 and
        // 2 at 700, or at 100, and girl 2 fails hers with stats 0 and 3 at 500. When no girl
        // qualifies, the result is 0.
        assertEquals(1, partner(new int[] {800, 800, 800, 800, 0}, new int[] {850, 850, 850}));
        assertEquals(2, partner(new int[] {800, 700, 700, 800, 0}, new int[] {850, 850, 850}));
        assertEquals(3, partner(new int[] {500, 800, 800, 500, 0}, new int[] {799, 850, 800}));
        assertEquals("lonely", 0, partner(new int[] {999, 100, 100, 500, 0}, new int[] {850, 799, 900}));
    }
}
