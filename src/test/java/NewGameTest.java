/*
 * Tests the name form shown for a new game and the intro that follows it. Names are typed into the
 * form's text field, and its OK command is fired on MicroEmulator's event thread. An empty name
 * and a five-character name each bring an alert and then the same form again; a four-character
 * name goes on to the intro with starting stats and affinities in set ranges. The intro either
 * scrolls to the main screen by itself or is cut short with FIRE.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Test;

/** The name form and the intro. */
public class NewGameTest {
    Game game = Game.start();

    @After
    public void stop() {
        game.stop();
    }

    /**
     * The form is kept so it can be compared after the alert has closed.
     */
    void refused(String name) {
        final Displayable form = game.display().getCurrent();
        game.enterName(name);
        game.waitFor("the warning alert", new Game.Condition() {
            public boolean holds() {
                return game.display().getCurrent() instanceof Alert;
            }
        });
        // While the alert shows, the canvas stays in STATE_START and inputReady stays false, so
        // the game does not go on.
        assertEquals(GameCanvas.STATE_START, game.state());
        assertFalse((Boolean) game.get("inputReady"));
        game.waitFor("the form again", new Game.Condition() {
            public boolean holds() {
                return game.display().getCurrent() == form;
            }
        });
    }

    @Test
    public void theNameFormRefusesEmptyAndLongNamesAndTakesAShortOne() {
        game.toMenu().pick(0);
        // Waits until the display has left the canvas for the form, so the form is current before
        // refused takes it.
        game.waitFor("the name form", new Game.Condition() {
            public boolean holds() {
                return game.number("state") == GameCanvas.STATE_START && game.display().getCurrent() != game.canvas;
            }
        });
        refused("");
        refused("abcde");

        game.enterName("abcd");
        game.waitState(GameCanvas.STATE_INTRO);
        assertSame(game.canvas, game.display().getCurrent());
        assertEquals("abcd", game.get("playerName"));
        // Each stat must start between 400 and 598, and each affinity between 400 and 498. Girls
        // are indexed 1 to 3.
        for (int i = 0; i < 5; i++) {
            int stat = game.number("stats", i);
            assertTrue("stat " + stat, stat >= 400 && stat <= 598);
        }
        for (int girl = 1; girl <= 3; girl++) {
            int affinity = game.number("affinity", girl);
            assertTrue("affinity " + affinity, affinity >= 400 && affinity <= 498);
        }
    }

    @Test
    public void theIntroScrollsUpAndFireSkipsToTheMainScreen() {
        game.toMenu().pick(0);
        game.enterName("ab");
        game.waitState(GameCanvas.STATE_INTRO);
        // Slot 4 holds the first text line, which must rise by more than 1000 units.
        final int first = game.number("spriteY", 4);
        game.waitFor("the lines to scroll up", new Game.Condition() {
            public boolean holds() {
                return game.number("spriteY", 4) < first - 1000;
            }
        });
        // The picture in slot 3 stays at (208 - 90) * 50 = 5900 while the text scrolls.
        assertEquals("the picture stays", (208 - 90) * 50, game.number("spriteY", 3));
        game.key(Game.FIRE);
        game.waitState(GameCanvas.STATE_MAIN);
        assertEquals(1, game.number("dayCounter"));
    }

    @Test
    public void theIntroLeadsToTheMainScreenByItself() {
        game.toMenu().pick(0);
        game.enterName("ab");
        game.waitState(GameCanvas.STATE_INTRO);
        // No key is sent here; the intro must reach the main screen on its own.
        game.waitFor("the last line to leave", new Game.Condition() {
            public boolean holds() {
                return game.state() == GameCanvas.STATE_MAIN;
            }
        });
    }
}
