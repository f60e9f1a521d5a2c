import static org.junit.Assert.fail;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real PureMIDlet in MicroEmulator, in-process, the way the README's start command
 * does (MicroEmulator's own class loader, the game's device file), and drives it as a player:
 * keys go through MicroEmulator's display to GameCanvas.keyPressed. The game's classes live in
 * MicroEmulator's class loader, so their fields are read through reflection.
 */
final class Game {
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_1 = -21, SOFT_2 = -22;
    static final int KEY_2 = '2', KEY_4 = '4', KEY_5 = '5', KEY_6 = '6', KEY_8 = '8';

    final MIDlet midlet;
    final Object canvas;

    private Game(MIDlet midlet) {
        this.midlet = midlet;
        this.canvas = read(midlet, "mainScreen");
    }

    static Game start() {
        Headless.main(new String[] {"--device", "device/device.xml", "PureMIDlet"});
        return new Game(MIDletBridge.getCurrentMIDlet());
    }

    /** Ends the game thread, so that the next test's game runs alone. */
    void stop() {
        set("finished", true);
        set("inputReady", true);
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a key, and returns once MicroEmulator has delivered it. */
    void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        serially(new Runnable() {
            public void run() {
            }
        });
    }

    /** Runs on MicroEmulator's event thread, after the events already queued. */
    void serially(Runnable task) {
        final CountDownLatch done = new CountDownLatch(1);
        final Runnable inner = task;
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                inner.run();
                done.countDown();
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                fail("the event thread did not answer");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    int state() {
        return (Integer) get("scrollOffset");
    }

    /** The current state's set-up has run (run()'s soundOn). */
    boolean ready() {
        return (Boolean) get("soundOn");
    }

    interface Condition {
        boolean holds();
    }

    void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (state " + state() + ", set up " + ready() + ")");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the game stands set up in one of the given states. */
    void waitState(final int... states) {
        waitFor("state " + java.util.Arrays.toString(states), new Condition() {
            public boolean holds() {
                if (!ready()) {
                    return false;
                }
                int now = state();
                for (int s : states) {
                    if (s == now) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    Object get(String field) {
        return read(canvas, field);
    }

    Object get(String field, int index) {
        return Array.get(get(field), index);
    }

    int number(String field) {
        return (Integer) get(field);
    }

    int number(String field, int index) {
        return (Integer) get(field, index);
    }

    void set(String field, Object value) {
        try {
            field(canvas.getClass(), field).set(canvas, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static Object read(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + type);
    }
}
