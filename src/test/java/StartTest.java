/*
 * Covers the start of the game, from the splash logos to the title prompt, and the image loader.
 * The first test waits until the canvas is current, then skips the logos with a key and watches
 * the title prompt blink off and on again. The second test calls the canvas's public loadImages by
 * reflection on a separate thread. This shows that a picture index that fails to load does not
 * stop the next one from loading.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;

/** The start, the logos and the title. */
public class StartTest {
    Game game = Game.start();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void aKeySkipsTheLogosToTheBlinkingTitle() {
        game.waitFor("the canvas showing the first logo", new Game.Condition() {
            public boolean holds() {
                // Both must hold: the canvas must be on the display and sprite 1 must already have
                // an image.
                return game.display().getCurrent() == game.canvas && game.get("spriteImages", 1) != null;
            }
        });
        assertEquals("Loading...", game.get("spriteText", 32));
        assertTrue((Boolean) game.get("splashing"));

        game.key(Game.FIRE);
        game.waitState(GameCanvas.STATE_LOGO);
        // The key ends the splash, and picture 0 becomes the title image on sprite 1.
        assertFalse((Boolean) game.get("splashing"));
        assertSame(game.get("pictures", 0), game.get("spriteImages", 1));
        assertEquals("按中间键开始", game.get("spriteText", 2));
        assertFalse("the title hides the loading text", (Boolean) game.get("spriteShown", 32));
        // Two waits in a row, first for off and then for on, prove a full blink cycle and not just
        // one state.
        game.waitFor("the prompt to blink off", new Game.Condition() {
            public boolean holds() {
                return !(Boolean) game.get("spriteShown", 2);
            }
        });
        game.waitFor("the prompt to blink on", new Game.Condition() {
            public boolean holds() {
                return (Boolean) game.get("spriteShown", 2);
            }
        });
    }

    @Test
    public void aMissingPictureIsSkippedAndTheRestLoad() throws Exception {
        game.toTitle();
        // getMethod finds only public methods, so loadImages has to stay public for this lookup.
        final Method load = game.canvas.getClass().getMethod("loadImages", int[].class);
        Thread loading = new Thread() {
            public void run() {
                try {
                    // Index 52 has no picture and index 0 does, so the loader must skip the first
                    // and carry on.
                    load.invoke(game.canvas, (Object) new int[] {52, 0});
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        // A daemon thread with a ten-second join keeps a hung load from blocking the test run or
        // the JVM's exit.
        loading.setDaemon(true);
        loading.start();
        loading.join(10000);
        assertFalse("the load ended", loading.isAlive());
        // Only picture 0 loads, so the loaded-image counter ends at 1.
        assertEquals(1, game.number("loadedImageIndex"));
    }
}
