import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import javax.microedition.rms.RecordStore;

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
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static final int SOFT_1 = GameCanvas.KEY_SOFT_1, SOFT_2 = GameCanvas.KEY_SOFT_2;
    static final int KEY_2 = GameCanvas.KEY_2, KEY_4 = GameCanvas.KEY_4, KEY_5 = GameCanvas.KEY_5,
            KEY_6 = GameCanvas.KEY_6, KEY_8 = GameCanvas.KEY_8;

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

    /** Skips the logos (the first key press) and waits for the title. */
    Game toTitle() {
        waitFor("the first logo", new Condition() {
            public boolean holds() {
                return display().getCurrent() == canvas && get("spriteImages", 1) != null;
            }
        });
        key(FIRE);
        waitState(GameCanvas.STATE_LOGO);
        return this;
    }

    Game toMenu() {
        toTitle().key(FIRE);
        waitState(GameCanvas.STATE_MENU);
        return this;
    }

    /** Moves the title menu's arrow to a row (counted from 开始). */
    void point(int row) {
        while (number("cursorRow") > 0) {
            key(UP);
        }
        for (int i = 0; i < row; i++) {
            key(DOWN);
        }
    }

    void pick(int row) {
        point(row);
        key(FIRE);
    }

    /** Types a name into the name form and fires its OK command, as its soft key does. */
    void enterName(String name) {
        waitFor("the name form", new Condition() {
            public boolean holds() {
                return display().getCurrent() instanceof Form;
            }
        });
        final Form form = (Form) display().getCurrent();
        ((TextField) form.get(0)).setString(name);
        serially(new Runnable() {
            public void run() {
                display().commandAction((Command) read(form, "okCommand"), form);
            }
        });
    }

    /** From the start to the main screen of a new game's first day, skipping the intro. */
    Game newGame() {
        toMenu().pick(0);
        enterName("ab");
        waitState(GameCanvas.STATE_INTRO);
        key(SOFT_2);
        waitState(GameCanvas.STATE_MAIN);
        return this;
    }

    /** Continues the game saved in the record store, from the title menu's 继续. */
    Game resume(Save save) {
        save.write();
        toMenu().pick(1);
        return this;
    }

    /** Continues another save from play: the left soft key to the menu, then 继续. */
    void reload(Save save) {
        save.write();
        waitState(GameCanvas.STATE_CONFIRM, GameCanvas.STATE_CHOICE, GameCanvas.STATE_MAIN);
        key(SOFT_1);
        waitState(GameCanvas.STATE_MENU);
        pick(1);
    }

    /** The three message rows that showText fills. */
    String text() {
        String text = "";
        for (int slot = 20; slot <= 22; slot++) {
            if ((Boolean) get("spriteShown", slot) && get("spriteText", slot) != null) {
                text += get("spriteText", slot);
            }
        }
        return text;
    }

    /** Waits for a confirm prompt (state 16) or a choice (state 8) and answers it with FIRE. */
    String next() {
        waitState(GameCanvas.STATE_CONFIRM, GameCanvas.STATE_CHOICE);
        String shown = text();
        key(FIRE);
        return shown;
    }

    /** Waits for a confirm prompt showing the text, and confirms it. */
    void expect(final String shown) {
        waitFor("the message " + shown, new Condition() {
            public boolean holds() {
                return ready() && state() == GameCanvas.STATE_CONFIRM && text().equals(shown);
            }
        });
        key(FIRE);
    }

    /** Waits for the main screen of a day on which the player may act. */
    void waitDay(final int day) {
        waitFor("the main screen of day " + day, new Condition() {
            public boolean holds() {
                return ready() && state() == GameCanvas.STATE_MAIN && number("dayCounter") == day && text().equals("做什么呢？");
            }
        });
    }

    /**
     * Confirms every message and gives the replies, in order, to the choice screens, until the game
     * stands set up in the end state (for 17: the main screen of a day on which the player may act).
     */
    void playUntil(final int end, int... replies) {
        int reply = 0;
        while (true) {
            waitFor("a prompt or state " + end, new Condition() {
                public boolean holds() {
                    int now = state();
                    return ready() && (now == GameCanvas.STATE_CONFIRM || now == GameCanvas.STATE_CHOICE
                            || now == end && (end != GameCanvas.STATE_MAIN || text().equals("做什么呢？")));
                }
            });
            int now = state();
            if (now == end && (end != GameCanvas.STATE_MAIN || text().equals("做什么呢？"))) {
                return;
            }
            if (now == GameCanvas.STATE_CHOICE) {
                choose(replies[reply++]);
            } else {
                key(FIRE);
            }
        }
    }

    /** Picks a reply on the choice screen (state 8). */
    void choose(int row) {
        waitState(GameCanvas.STATE_CHOICE);
        for (int i = 0; i < row; i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    /**
     * Picks a main-screen activity by its grid cell: row 0 TV, play; row 1 phone, study; row 2
     * mirror, gym.
     */
    void act(int row, int column) {
        waitState(GameCanvas.STATE_MAIN);
        key(UP);
        key(UP);
        key(LEFT);
        for (int i = 0; i < row; i++) {
            key(DOWN);
        }
        if (column == 1) {
            key(RIGHT);
        }
        key(FIRE);
    }

    /** The game's one save record ("gameScore", record 1), in the order saveGame writes it. */
    static final class Save {
        String name = "ab";
        boolean[] done = new boolean[6];
        int[] stats = {500, 500, 500, 500, 500};
        /** girls 1 to 3 */
        int[] affinity = {450, 450, 450};
        int day = 1;
        int girl;
        int scene;

        /** A save on the day, with the girl booked for the scene (0, 0: none). */
        static Save on(int day, int girl, int scene) {
            Save save = new Save();
            save.day = day;
            save.girl = girl;
            save.scene = scene;
            return save;
        }

        static Save read() {
            try {
                RecordStore store = RecordStore.openRecordStore("gameScore", false);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                store.closeRecordStore();
                Save save = new Save();
                save.name = in.readUTF();
                for (int i = 0; i < 6; i++) {
                    save.done[i] = in.readBoolean();
                }
                for (int i = 0; i < 5; i++) {
                    save.stats[i] = in.readInt();
                }
                for (int i = 0; i < 3; i++) {
                    save.affinity[i] = in.readInt();
                }
                save.day = in.readInt();
                save.girl = in.readInt();
                save.scene = in.readInt();
                return save;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        void write() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeUTF(name);
                for (int i = 0; i < 6; i++) {
                    out.writeBoolean(done[i]);
                }
                for (int i = 0; i < 5; i++) {
                    out.writeInt(stats[i]);
                }
                for (int i = 0; i < 3; i++) {
                    out.writeInt(affinity[i]);
                }
                out.writeInt(day);
                out.writeInt(girl);
                out.writeInt(scene);
                byte[] record = bytes.toByteArray();
                RecordStore store = RecordStore.openRecordStore("gameScore", true);
                if (store.getNumRecords() == 0) {
                    store.addRecord(record, 0, record.length);
                } else {
                    store.setRecord(1, record, 0, record.length);
                }
                store.closeRecordStore();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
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
        press(keyCode);
        serially(new Runnable() {
            public void run() {
            }
        });
    }

    /** Presses and releases a key without waiting for it to be delivered. */
    void press(int keyCode) {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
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
        return (Integer) get("state");
    }

    /** The current state's set-up has run (run()'s stateReady). */
    boolean ready() {
        return (Boolean) get("stateReady");
    }

    interface Condition {
        boolean holds();
    }

    void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 40000;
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
