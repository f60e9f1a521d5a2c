/*
 * Drives later scenes of the game through a shared Game harness, from a resumed save to the ending
 * and closing screens. Each test resumes a save, waits for lines of dialogue or for canvas states,
 * picks choices, and then reads sprites, counters and the stored save. The tests go by the order
 * of states: confirm, choice, main, ending, closing, logo and menu. Each test builds its own game
 * and stops it afterwards, so no test sees another's save or state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The Sunday date, days 17, 23 and 25, the ending and the closing screen. */
public class SceneTest {
    Game game = Game.start();

    /**
     * JUnit makes a new instance for each test, so this stops the game that this test's field
     * started.
     */
    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void theSundayDateWalksItsRouteAndClearsTheBooking() {
        game.resume(Game.Save.on(7, 2, 3));
        game.expect("终于盼到今天的约会！ 彩乃哎呀，晚了。");
        // The scene's first picture must be the very image object on sprite 3, not an equal copy.
        assertSame(game.get("pictures", 0), game.get("spriteImages", 3));
        game.waitState(GameCanvas.STATE_CONFIRM);
        assertTrue("the partner appears", (Boolean) game.get("spriteShown", 4) && (Boolean) game.get("spriteShown", 5));
        game.playUntil(GameCanvas.STATE_CHOICE);
        game.choose(1);
        game.waitState(GameCanvas.STATE_CONFIRM);
        // Choice 1 swaps sprite 5 to picture 6 before her reply is confirmed.
        assertSame("her face for the reply", game.get("pictures", 6), game.get("spriteImages", 5));
        game.playUntil(GameCanvas.STATE_MAIN);
        // Finishing the date moves the day from 7 to 8 and clears the booked girl back to 0.
        assertEquals(8, game.number("dayCounter"));
        assertEquals(0, game.number("charId"));
        assertEquals("that reply loses her", 0, game.number("affinity", 2));
    }

    @Test
    public void day17IsTheDutySceneWithTheFavouriteGirl() {
        Game.Save save = Game.Save.on(17, 0, 0);
        // Only this affinity spread is set, and it makes the duty scene pick this girl.
        save.affinity = new int[] {450, 470, 460};
        game.resume(save);
        game.expect("今天和彩乃今天值日，只有我俩了");
        game.expect("喂ab~同学，这里怎么写。");
        game.playUntil(GameCanvas.STATE_CHOICE);
        game.choose(0);
        game.expect("啊，那个人，就是那个特漂亮的那位。");
        game.choose(2);
        game.expect("你好棒啊！");
        game.expect("我会带日志本去，你回去把，明天见！");
        game.expect("害羞的样子也好可爱啊！");
        game.expect("彩乃亲密度稍稍上升。");
        game.playUntil(GameCanvas.STATE_MAIN);
        assertEquals(18, game.number("dayCounter"));
        int affinity = game.number("affinity", 2);
        // Between the two choices the affinity gain is random, so only a range is checked.
        assertTrue("+80..119: " + affinity, affinity >= 550 && affinity <= 589);
    }

    @Test
    public void day23IsTheKaraokeScene() {
        game.resume(Game.Save.on(23, 0, 0));
        game.expect("考试完了，去卡拉ok。美铃你来吗？");
        game.playUntil(GameCanvas.STATE_CHOICE);
        game.choose(2);
        game.expect("两人的爱尔兰怎么样？");
        game.expect("哎，我喜欢这首歌！");
        game.expect("我美铃和她之后开心的在大唱特唱！");
        game.expect("美铃亲密度直线上升。");
        game.playUntil(GameCanvas.STATE_MAIN);
        assertEquals(24, game.number("dayCounter"));
        int affinity = game.number("affinity", 1);
        // The karaoke gain is random, so only the range named in the message is checked.
        assertTrue("+40..219: " + affinity, affinity >= 490 && affinity <= 669);
    }

    @Test
    public void day25TheConfessionLeadsToTheEndingWhichSavesAFreshGame() {
        Game.Save save = Game.Save.on(25, 0, 0);
        // Stats of 800 and an affinity of 850 for girl 0 lead to the good ending.
        save.stats = new int[] {800, 800, 800, 800, 500};
        save.affinity = new int[] {850, 100, 100};
        game.resume(save);
        game.expect("就快要圣诞了呢。");
        game.expect("那个，那个。。");
        game.expect("呵？回头的时侯。。");
        game.expect("是美铃！");
        game.playUntil(GameCanvas.STATE_ENDING);
        assertTrue((Boolean) game.get("goodEnding"));
        assertSame(game.get("pictures", 0), game.get("spriteImages", 2));
        assertEquals("游戏结束", game.get("spriteText", 4));
        // Reaching the ending has already written a new save, so reading it gives a restarted
        // game.
        Game.Save fresh = Game.Save.read();
        assertEquals(1, fresh.day);
        assertEquals(0, fresh.girl);
        assertEquals(0, fresh.scene);
        for (int stat : fresh.stats) {
            // Fresh stats are random, from 400 to 598 inclusive; fresh affinities below run from
            // 400 to 498.
            assertTrue("stat " + stat, stat >= 400 && stat <= 598);
        }
        for (int affinity : fresh.affinity) {
            assertTrue("affinity " + affinity, affinity >= 400 && affinity <= 498);
        }
        for (boolean done : fresh.done) {
            assertFalse(done);
        }

        // A FIRE press while the text scrolls must leave the state at the ending.
        game.key(Game.FIRE);
        assertEquals("the text is still scrolling", GameCanvas.STATE_ENDING, game.state());
        game.waitFor("the text to scroll away", new Game.Condition() {
            public boolean holds() {
                // Sprite 5 appearing marks the end of the scroll, and only then does FIRE go on to
                // the closing screen.
                return (Boolean) game.get("spriteShown", 5);
            }
        });
        game.key(Game.FIRE);
        game.waitState(GameCanvas.STATE_CLOSING);
        assertEquals("恭喜通关", game.get("spriteText", 22));
        game.key(Game.FIRE);
        game.waitState(GameCanvas.STATE_LOGO);
        assertEquals("按中间键开始", game.get("spriteText", 2));
    }

    @Test
    public void theClosingScreenOfTheLonelyEndingLeadsBackToTheTitle() {
        // With the default save none of the good-ending conditions hold, so the lonely route
        // plays.
        game.resume(Game.Save.on(25, 0, 0));
        game.expect("就快要圣诞了呢。");
        game.expect("走到街上，并没有同伴");
        game.playUntil(GameCanvas.STATE_ENDING);
        game.waitFor("the text to scroll away", new Game.Condition() {
            public boolean holds() {
                return (Boolean) game.get("spriteShown", 5);
            }
        });
        // On this ending the second soft key, not FIRE, opens the closing screen.
        game.key(Game.SOFT_2);
        game.waitState(GameCanvas.STATE_CLOSING);
        assertEquals("真遗憾啊!", game.get("spriteText", 22));
        assertEquals("是", game.get("spriteText", 25));
        assertEquals("否", game.get("spriteText", 26));
        game.key(Game.DOWN);
        game.waitFor("the arrow on 否", new Game.Condition() {
            public boolean holds() {
                // The arrow sits five font heights down the 否 row. With a font height of 20 this
                // gives 2000 + 5 * 20 * 100 = 12000.
                return game.number("spriteY", 27) == 2000 + 5 * game.number("fontHeight") * 100;
            }
        });
        game.key(Game.FIRE);
        game.waitState(GameCanvas.STATE_LOGO);
        assertEquals("按中间键开始", game.get("spriteText", 2));
        game.key(Game.FIRE);
        game.waitState(GameCanvas.STATE_MENU);
        // The menu now offers to continue, because the lonely ending has also saved a fresh game.
        assertEquals("继续 loads the fresh game", "继续", game.get("spriteText", 3));
    }
}
