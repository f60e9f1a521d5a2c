/*
 * Runs a 25-day dating game on a full-screen Canvas. A game thread in run() loops about every 100
 * ms: while stateReady is false it builds the current state's screen once, and after that it
 * advances the screen each frame. keyPressed moves the cursors and switches state. Screens are
 * made of 33 sprite slots, each an image, a text or a filled rectangle placed in hundredths of a
 * pixel. setImageSprite, setTextSprite and setColorSprite fill the slots and paint draws them.
 * Story scenes advance through STATE_CONFIRM and STATE_CHOICE, which return to previousState and
 * raise subStep, and saveGame and loadGame keep progress in the RecordStore "gameScore".
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
*                游戏画布
*
* 游戏主循环及各游戏状态的流程控制。
*/
/**
 * A Canvas driven as a state machine. keyPressed moves state between the STATE_* values, and
 * paint draws the active sprite slots into a 240x240 window.
 */
public class GameCanvas extends Canvas implements Runnable {

    public static final int COLOR_WHITE = 0xffffff;

    public static final int KEY_NONE = 0;

    /**
     * 0x30 to 0x39 are the character codes of the digits 0 to 9. These are the same values MIDP
     * gives Canvas.KEY_NUM0 to KEY_NUM9, so keyPressed can compare raw key codes with them. It
     * uses KEY_2, KEY_4, KEY_5, KEY_6 and KEY_8 as keypad equivalents of up, left, select, right
     * and down.
     */
    public static final int KEY_0 = 0x30;
    public static final int KEY_1 = 0x31;
    public static final int KEY_2 = 0x32;
    public static final int KEY_3 = 0x33;
    public static final int KEY_4 = 0x34;
    public static final int KEY_5 = 0x35;
    public static final int KEY_6 = 0x36;
    public static final int KEY_7 = 0x37;
    public static final int KEY_8 = 0x38;
    public static final int KEY_9 = 0x39;

    /**
     * These equal the Canvas game-action values UP, DOWN, LEFT, RIGHT and FIRE (1, 6, 2, 5 and 8).
     * keyPressed compares getGameAction results with the inherited Canvas names rather than with
     * these copies.
     */
    public static final int ACTION_UP = 1;
    public static final int ACTION_DOWN = 6;
    public static final int ACTION_LEFT = 2;
    public static final int ACTION_RIGHT = 5;
    public static final int ACTION_FIRE = 8;

    /**
     * Negative raw key codes that keyPressed compares with keyCode itself, not with the game
     * action. KEY_SOFT_1 opens the menu from the title and returns to it from help, about, the
     * main screen and the confirm and choice screens. KEY_SOFT_2 confirms on the menu, the intro
     * and the ending screen.
     */
    public static final int KEY_SOFT_2 = -22;
    public static final int KEY_SOFT_1 = -21;

    /**
     * Set when KEY_SOFT_1 leaves the main, confirm or choice screen for the menu. While it is set,
     * a further KEY_SOFT_1 on the menu reloads the save and routes back to that day's scene
     * without going through the Continue row. The flag is cleared when that happens.
     */
    boolean resumeFromMenu = false;
    /**
     * Loop counter shared by saveGame and loadGame; initLoading also stores 2 in it.
     */
    int loopIndex = 0;
    long lastTime = 0L;
    /**
     * When true, paint fills the whole screen once more (black, or white if flashWhite is set) and
     * then clears the flag. initLoading sets it so the first frame starts on black. paint does the
     * same fill on every frame while paused.
     */
    boolean repaintAll;
    boolean flashWhite;

    public static final int MENU_ROWS = 53;
    /**
     * Size of every per-slot sprite array built in initResources, so slot numbers run from 0 to
     * 32. paint draws slots 1 to 32 in order. In story scenes, slots 20 to 22 hold the dialogue
     * lines and 23 holds the arrow or the confirm prompt. Slots 31 and 32 hold the loading and
     * pause overlays.
     */
    public static final int MAX_SLOTS = 33;
    public static final int NONE = -1;
    public static final int SPRITE_LOGO = 0;
    public static final int SPRITE_BG1 = 1;
    public static final int SPRITE_BG2 = 2;
    public static final int SPACING_NONE = 0;
    public static final int SPACING_SMALL = 10;
    public static final int SPACING_LARGE = 20;
    public static final int PHASE_START = 0;
    public static final int PHASE_MIDDLE = 1;
    public static final int PHASE_END = 2;

    int mapOffsetX;
    int mapOffsetY;
    int cursorX;
    int cursorY;
    int viewWidth;
    int slotIndex;
    int frameCounter;
    int timerCount;
    int spriteCount;
    int selectedSlot;
    Alert alertBox = null;
    /**
     * Origin of the 240x240 drawing window. paint adds it to each sprite position and clips to the
     * window; initResources sets both values to 0.
     */
    int cameraX;
    int cameraY;

    String[] textLines;
    String currentText;
    String titleText;
    long startTime;
    long endTime;
    long pauseTime;
    long totalTime;

    InputStream inputStream;
    OutputStream outputStream;

    /**
     * Right and bottom edges of filled-rectangle sprites (kind 2), in hundredths of a pixel like
     * spriteX and spriteY. paint turns them into a width and height. For example, x 600 and right
     * 17000 give a rectangle that starts at 6 px and is 170 - 6 = 164 px wide.
     */
    int[] spriteRight;
    int[] spriteBottom;

    /**
     * 0 draws spriteImages, 1 draws spriteText as text, 2 draws a filled rectangle. paint ignores
     * any other value.
     */
    int[] spriteKind;

    /**
     * Text style taken from setTextSprite's option. A negative option is stored whole in
     * outlineRed: -1 is plain, -2 is bold (drawn again 1 px to the right) and -3 is a black shadow
     * 1 px down and right. A non-negative option is split like a color into outline red, green and
     * blue, and paint draws four copies around the text first. The int literal 0xffffffff passed
     * in many calls is -1, and 0xfffffffd is -3.
     */
    int[] outlineRed;
    int[] outlineGreen;
    int[] outlineBlue;
    int[] slotTextMode;

    int[] tileMask;

    /**
     * Values held in state. run() has one block per value that builds the screen while stateReady
     * is false, and keyPressed routes keys by the same value. STATE_SAVE and STATE_PAUSE only mark
     * themselves ready. STATE_HELP and STATE_ABOUT use 30 and 40 rather than continuing the 1 to
     * 22 sequence.
     */
    public static final int STATE_LOGO = 1;
    public static final int STATE_MENU = 2;
    public static final int STATE_SAVE = 3;
    public static final int STATE_CLOSING = 4;
    public static final int STATE_WEEKEND = 5;
    public static final int STATE_OTHER_GAMES = 6;
    public static final int STATE_PAUSE = 7;
    public static final int STATE_CHOICE = 8;
    public static final int STATE_PHONE = 9;
    public static final int STATE_GAMES = 10;
    public static final int STATE_START = 11;
    public static final int STATE_TV = 12;
    public static final int STATE_MIRROR = 13;
    public static final int STATE_WORKOUT = 14;
    public static final int STATE_STUDY = 15;
    public static final int STATE_CONFIRM = 16;
    public static final int STATE_MAIN = 17;
    public static final int STATE_CONFESSION = 18;
    public static final int STATE_ENDING = 19;
    public static final int STATE_DUTY = 20;
    public static final int STATE_KARAOKE = 21;
    public static final int STATE_INTRO = 22;

    public static final int STATE_HELP = 30;
    public static final int STATE_ABOUT = 40;

    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_FIVE = 5;
    public static final int LEVEL_FIFTEEN = 15;
    public static final int TIER_THREE = 3;
    public static final int TIER_TWO = 2;
    public static final int TIER_ONE = 1;

    public static final boolean SOUND_ENABLED = true;
    boolean musicOn = true;
    public static final int TRACK_ONE = 1;
    public static final int TRACK_TWO = 2;
    public static final int PAGE_SIZE = 20;
    public static final int PAGE_LINES = 23;
    public static final int MAX_ITEMS = 20;
    public static final int GIRL_NONE = 0;
    public static final int GIRL_FIRST = 1;
    public static final int GIRL_SECOND = 2;
    public static final int GIRL_THIRD = 3;
    public static final int ORDER_FIRST = 1;
    public static final int ORDER_SECOND = 2;
    public static final int ORDER_THIRD = 3;
    public static final int ORDER_FOURTH = 4;
    public static final int ORDER_FIFTH = 5;
    public static final int ORDER_SIXTH = 6;
    public static final int ORDER_SEVENTH = 7;
    public static final int ORDER_EIGHTH = 8;
    public static final int ORDER_NINTH = 9;
    public static final int ORDER_TENTH = 10;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int RANK_ONE = 1;
    public static final int RANK_TWO = 2;
    public static final int RANK_THREE = 3;
    public static final int RANK_FOUR = 4;
    public static final int RANK_FIVE = 5;
    public static final int STEP_ZERO = 0;
    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    public static final int STEP_THREE = 3;
    public static final int STEP_FOUR = 4;

    int tempValue;
    int tempCount;
    int tempIndex;
    int tempStep;
    int tempTotal;
    String[] linesMain;
    String[] linesOption;
    String[] linesName;
    String[] linesInfo;
    int[] statValues;
    int[] statMax;
    int[] statBonus;
    int[] statFlags;
    NameForm inputForm;
    StringItem infoItem;
    StringItem hintItem;
    StringItem titleItem;
    String saveName;
    String tempText;
    String messageText;
    String promptText;
    boolean needsRedraw;
    boolean soundMuted;
    boolean wasPressed;
    boolean wasReleased;
    boolean loaded;
    boolean saving;
    boolean dirty;
    long playTime;
    Player bgmPlayer;
    Player[] sfxPlayers;
    boolean sfxEnabled;
    boolean[] playerBusy;
    int weekIndex;
    int stepIndex;
    int pageIndex;
    int textIndex;
    int textCount;
    int dialogIndex;

    /**
     * Base image number per girl for setupStageScene, indexed by girl 0 to 3. With pose 2, girl 1
     * loads image 1 + 2 - 1 = 2 for the pose and images 3 to 7 for her five pictures. Girl 2 uses
     * 10 to 14 and girl 3 uses 17 to 21.
     */
    int[] girlPictureOffsets = {0, 1, 8, 15};
    String[] girlFullNames = {"", "立花美铃", "本城彩乃", "望月渚"};
    Image[] menuImages;

    /**
     * The Canvas is built even if setup fails, because errors from start() are printed and
     * dropped. If initResources throws, the thread is not started.
     */
    public GameCanvas() {
        try {
            start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The order matters here. initResources must build the sprite arrays, pictures and font before
     * the thread starts, because run() calls initLoading at once, and initLoading indexes
     * spriteShown and measures text with font.
     */
    private void start() throws Exception {
        setFullScreenMode(true);

        initResources();

        // The thread object is created once and started only if it is not already alive. run()
        // sets gameThread back to null when it ends, so a later start() would create a new thread.
        if (gameThread == null) {
            gameThread = new Thread(this);
        }
        if (!gameThread.isAlive()) {
            gameThread.start();
        }

    }

    /**
     * Only raises the flag. In story states, run() then draws the pause overlay in slots 31 and 32
     * and skips the rest of the frame. The next key press clears the flag in keyPressed without
     * acting on the key.
     */
    public void pause() {
        paused = true;
    }

    // leaves the pause screen only in states that do not wait for a key to resume
    public void resume() {
        // Any other state with stateReady set stays paused until the next key press.
        if (state == STATE_LOGO || state == STATE_MENU || state == STATE_START
                || state == STATE_ENDING || state == STATE_CLOSING || state == STATE_OTHER_GAMES
                || !stateReady) {
            paused = false;
        }
    }

    /**
     * Handles each key on the UI side. It converts the key to a game action and then acts for the
     * current state: it moves cursorRow, cursorColumn or choice, or it switches state. Transitions
     * clear stateReady so that run() builds the new screen. Returns from STATE_CONFIRM and
     * STATE_CHOICE leave stateReady set and raise subStep instead.
     */
    public void keyPressed(int keyCode) {
        needsRedraw = true;
        int action = keyCode;
        try {
            // getGameAction throws IllegalArgumentException for a key code that is not valid on
            // the device. In that case the raw code is kept as the action, and the later
            // comparisons still work through keyCode.
            action = getGameAction(keyCode);
        } catch (Exception e) {
            action = keyCode;
        }

        // A press during pause only resumes the game. The key goes no further, so it cannot also
        // pick a menu row or confirm a line.
        if (paused) {
            paused = false;
            return;
        }
        // The first press on the logo screen only clears splashing. A later FIRE or left soft key
        // opens the menu.
        if (state == STATE_LOGO && splashing) {
            System.out.println("jump to first page ");
            splashing = false;
            return;
        }

        // Every handled transition below clears stateReady, so presses are ignored until it is set
        // again. One press therefore drives at most one transition.
        if (!stateReady) {
            return;
        }
        // Once the splash images have ended, FIRE or KEY_SOFT_1 on the title opens the menu.
        // Because stateReady is cleared, run() builds the menu on its next pass.
        if (state == STATE_LOGO && (action == FIRE || keyCode == KEY_SOFT_1)) {
            state = STATE_MENU;
            stateReady = false;
            return;
        }

        // The menu rows depend on hasSave. When hasSave: 0 start, 1 continue, 2 help, 3 about, 4
        // quit. Otherwise: 0 start, 1 help, 2 about, 3 quit.
        if (state == STATE_MENU) {

            // Cursor moves change only cursorRow, and run() moves the arrow sprite to match on its
            // next frame. The range is 0 to lastMenuRow, which run() sets to 4 when a save exists
            // and to 3 when none does.
            if (action == UP || keyCode == KEY_2) {
                if (cursorRow > 0) {
                    cursorRow--;
                }
            }
            if (action == DOWN || keyCode == KEY_8) {
                if (cursorRow < lastMenuRow) {
                    cursorRow++;
                }
            }
            if (action == FIRE || keyCode == KEY_SOFT_2) {

                if (cursorRow == 0) {
                    // Start goes to STATE_START, where run() rolls new stats and blocks the game
                    // thread until a name is entered.
                    state = STATE_START;
                }
                if (cursorRow == 1) {
                    if (hasSave) {
                        // Continue restores the saved day and then routes to that day's scene,
                        // with later checks overriding earlier ones. Day 7, 14 or 21 with a booked
                        // date gives STATE_WEEKEND. Days 17, 23 and 25 give duty, karaoke and
                        // confession. For example, a save from day 14 with charId 2 resumes at the
                        // date.
                        loadGame();
                        state = STATE_MAIN;
                        if ((dayCounter % 7 == 0) && (charId != 0)) {
                            state = STATE_WEEKEND;
                        }
                        if (dayCounter == 17) {
                            state = STATE_DUTY;
                        }
                        if (dayCounter == 23) {
                            state = STATE_KARAOKE;
                        }
                        if (dayCounter == 25) {
                            state = STATE_CONFESSION;
                        }
                    } else {
                        state = STATE_HELP;
                    }
                }

                if (cursorRow == 2) {
                    if (hasSave) {
                        state = STATE_HELP;
                    } else {
                        state = STATE_ABOUT;
                    }
                }

                if (cursorRow == 3) {
                    if (hasSave) {
                        state = STATE_ABOUT;
                    } else {

                        for (slotIndex = 1; slotIndex < MAX_SLOTS; slotIndex++) {
                            spriteShown[slotIndex] = false;
                        }

                        for (slotIndex = 0; slotIndex < MAX_SLOTS; slotIndex++) {
                            spriteShown[slotIndex] = false;
                            spriteImages[slotIndex] = null;
                            spriteText[slotIndex] = null;
                        }
                        // Setting finished ends run()'s main loop after its current pass. The
                        // sprite references are dropped before that.
                        finished = true;

                        PureMIDlet.quit();
                    }
                }
                if (cursorRow == 4) {

                    for (slotIndex = 1; slotIndex < MAX_SLOTS; slotIndex++) {
                        spriteShown[slotIndex] = false;
                    }

                    for (slotIndex = 0; slotIndex < MAX_SLOTS; slotIndex++) {
                        spriteShown[slotIndex] = false;
                        spriteImages[slotIndex] = null;
                        spriteText[slotIndex] = null;
                    }
                    finished = true;

                    PureMIDlet.quit();
                }
                stateReady = false;
                return;
            }
            // After a scene was left with KEY_SOFT_1, a second KEY_SOFT_1 on the menu resumes from
            // the last save, using the same day routing as Continue.
            if (resumeFromMenu && keyCode == KEY_SOFT_1) {
                resumeFromMenu = false;

                loadGame();
                state = STATE_MAIN;
                if ((dayCounter % 7 == 0) && (charId != 0)) {
                    state = STATE_WEEKEND;
                }
                if (dayCounter == 17) {
                    state = STATE_DUTY;
                }
                if (dayCounter == 23) {
                    state = STATE_KARAOKE;
                }
                if (dayCounter == 25) {
                    state = STATE_CONFESSION;
                }
                stateReady = false;
                return;
            }
        }

        // Help and About are left only with KEY_SOFT_1, which rebuilds the menu. No other branch
        // below acts in these states.
        if ((state == STATE_ABOUT || state == STATE_HELP) && keyCode == KEY_SOFT_1) {
            state = STATE_MENU;
            stateReady = false;
            return;
        }

        if (state == STATE_START) {
            needsRedraw = true;
        }

        // The intro credits can be skipped with FIRE or KEY_SOFT_2. Otherwise run() moves to the
        // main screen once the last line has scrolled off.
        if (state == STATE_INTRO) {
            if (action == FIRE || keyCode == KEY_SOFT_2) {
                state = STATE_MAIN;
                stateReady = false;
                return;
            }
        } else if (state == STATE_MAIN) {
            // Column 0 to 1 and row 0 to 2 bound the cursor on the six-cell activity grid. run()
            // places the cursor sprite from these values on each frame.
            if (action == LEFT || keyCode == KEY_4) {
                if (cursorColumn > 0) {
                    cursorColumn--;
                }
            }
            if (action == RIGHT || keyCode == KEY_6) {
                if (cursorColumn < 1) {
                    cursorColumn++;
                }
            }
            if (action == UP || keyCode == KEY_2) {
                if (cursorRow > 0) {
                    cursorRow--;
                }
            }
            if (action == DOWN || keyCode == KEY_8) {
                if (cursorRow < 2) {
                    cursorRow++;
                }
            }
            if (action == FIRE || keyCode == KEY_5) {
                // The activity choices form a 2-column by 3-row grid with index cursorRow*2 +
                // cursorColumn. For example, row 1 and column 1 give 3, which is studying. cursorColumn
                // stays in 0..1 and cursorRow in 0..2, so the index stays in 0..5.
                switch (cursorRow * 2 + cursorColumn) {
                    case 0:
                        state = STATE_TV;
                        break;
                    case 1:
                        state = STATE_GAMES;
                        break;
                    case 2:
                        state = STATE_PHONE;
                        break;
                    case 3:
                        state = STATE_STUDY;
                        break;
                    case 4:
                        state = STATE_MIRROR;
                        break;
                    case 5:
                        state = STATE_WORKOUT;
                        break;
                    default:
                        break;
                }
                // Clearing stateReady after the cell's state is set makes run() play that
                // activity's setup on its next pass.
                stateReady = false;
            }
            // Leaving for the menu sets resumeFromMenu, so a KEY_SOFT_1 on the menu can come
            // straight back through loadGame.
            if (keyCode == KEY_SOFT_1 && !paused) {
                state = STATE_MENU;
                resumeFromMenu = true;
                stateReady = false;
            }

        }
        if (state == STATE_CONFIRM) {
            if (action == FIRE || keyCode == KEY_5) {
                // Goes back to the state that opened this screen and counts the return in
                // subStep.
                state = previousState;
                // stateReady stays true here. The returning state therefore runs its per-step
                // branch for the new subStep. Running its setup branch instead would reset subStep
                // to 0 and replay the opening line.
                subStep++;
                return;
            } else if (keyCode == KEY_SOFT_1) {
                state = STATE_MENU;
                resumeFromMenu = true;
                stateReady = false;
            }
        }

        if (state == STATE_CHOICE) {
            if (action == FIRE || keyCode == KEY_5) {
                // choice keeps the highlighted row, and the scene reads it at the next subStep.
                state = previousState;
                subStep++;
                return;
            }
            // Up and down move the highlighted option, and run() places the arrow from choice on
            // each frame.
            if (action == UP || keyCode == KEY_2) {
                if (choice > 0) {
                    choice--;
                }
            }
            if (action == DOWN || keyCode == KEY_8) {
                // choice is kept in 0..2 on this screen.
                if (choice < 2) {
                    choice++;
                }
            }
            if (keyCode == KEY_SOFT_1) {
                state = STATE_MENU;
                resumeFromMenu = true;
                stateReady = false;
            }
        }
        if (state == STATE_ENDING) {
            if (action == FIRE || keyCode == KEY_SOFT_2) {
                // Positions are in hundredths. The press is accepted only once slot 4's y in
                // pixels is below -30 - fontHeight. With fontHeight 2, slot 4 must be more than 32 pixels
                // above the window origin.
                if (spriteY[4] + fontHeight * 100 < -3000) {
                    state = STATE_CLOSING;
                    stateReady = false;
                    return;
                }
            }
        }

        if (state == STATE_CLOSING) {
            if (action == FIRE || keyCode == KEY_5) {
                // cursorRow 0 (yes) goes through STATE_OTHER_GAMES, which returns to the logo
                // screen; 1 (no) goes there at once. The closing state is kept in previousState.
                previousState = state;
                state = STATE_LOGO;
                if (cursorRow == 0) {
                    state = STATE_OTHER_GAMES;
                }
                stateReady = false;
                return;
            }
            // Up and down choose between the two answer rows; cursorRow is clamped to 0 and 1.
            if (action == UP || keyCode == KEY_2) {
                cursorRow--;
                if (cursorRow < 0) {
                    cursorRow = 0;
                }
            }
            if (action == DOWN || keyCode == KEY_8) {
                cursorRow++;
                if (cursorRow > 1) {
                    cursorRow = 1;
                }
            }
        }

    }

    /**
     * Draws one frame from the sprite slots. It clears the screen to white, may fill it again
     * black or white, clips to the 240x240 window and draws each shown slot by spriteKind.
     * Positions are stored in hundredths of a pixel and divided by 100 here, so a sprite at
     * spriteX 8800 appears 88 px to the right of cameraX.
     */
    protected void paint(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(COLOR_WHITE);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // The whole screen is filled again while paused, or once after initLoading; flashWhite
        // picks white over black.
        if (repaintAll || paused) {
            if (flashWhite) {
                graphics.setColor(COLOR_WHITE);
            } else {
                graphics.setColor(0);
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            repaintAll = false;
        }
        // Sprites draw only inside a 240x240 window at cameraX, cameraY. Slots are drawn from 1
        // upward, so a higher slot covers a lower one, and slot 0 is never drawn.
        graphics.setClip(cameraX, cameraY, 240, 240);
        for (int slot = 1; slot < MAX_SLOTS; slot++) {
            if (slot == 0 && paused) {
                slot = 31;
            }
            if (spriteShown[slot]) {
                int x = spriteX[slot] / 100;
                int y = spriteY[slot] / 100;
                // kind 0: image
                if (spriteKind[slot] == 0) {
                    graphics.drawImage(spriteImages[slot], x + cameraX, y + cameraY, Graphics.TOP | Graphics.LEFT);
                }
                // kind 1: text, optionally outlined (>= 0), shadowed (-3) or bold (-2)
                if (spriteKind[slot] == 1) {
                    graphics.setFont(font);
                    // Text is drawn fontHeight below its stored y even though the anchor is TOP. A
                    // stored y of -800, as used for the help title, therefore puts the top of the
                    // text at fontHeight - 8 px.
                    fontHeight = font.getHeight();
                    // Outline: four copies 1 px left, right, up and down in the outline color are
                    // drawn first, then the main text is drawn over them.
                    if (outlineRed[slot] >= 0) {
                        graphics.setColor(outlineRed[slot], outlineGreen[slot], outlineBlue[slot]);
                        graphics.drawString(spriteText[slot], x + cameraX - 1, y + cameraY + fontHeight, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(spriteText[slot], x + cameraX + 1, y + cameraY + fontHeight, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(spriteText[slot], x + cameraX, y + cameraY + fontHeight - 1, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(spriteText[slot], x + cameraX, y + cameraY + fontHeight + 1, Graphics.TOP | Graphics.LEFT);
                    }
                    if (outlineRed[slot] == -3) {
                        graphics.setColor(0);
                        graphics.drawString(spriteText[slot], x + cameraX + 1, y + cameraY + fontHeight + 1, Graphics.TOP | Graphics.LEFT);
                    }
                    // Slot 23 holds the choice arrow or the confirm prompt and is drawn 10 px
                    // higher than other text. With the arrow at 141, 158 and 175 px for choice 0
                    // to 2, the lift places it at 131, 148 and 165 px. The option rows are stored
                    // at 130, 148 and 166 px.
                    if (slot == 23) {
                        graphics.setColor(spriteRed[slot], spriteGreen[slot], spriteBlue[slot]);
                        graphics.drawString(spriteText[slot], x + cameraX, y + cameraY + fontHeight - 10, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.setColor(spriteRed[slot], spriteGreen[slot], spriteBlue[slot]);
                        graphics.drawString(spriteText[slot], x + cameraX, y + cameraY + fontHeight, Graphics.TOP | Graphics.LEFT);
                    }
                    // Bold: the text is drawn a second time 1 px to the right, in the same color.
                    if (outlineRed[slot] == -2) {
                        graphics.drawString(spriteText[slot], x + cameraX + 1, y + cameraY + fontHeight, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // kind 2: filled rectangle
                if (spriteKind[slot] == 2) {
                    graphics.setColor(spriteRed[slot], spriteGreen[slot], spriteBlue[slot]);
                    graphics.fillRect(x + cameraX, y + cameraY, spriteRight[slot] / 100 - x, spriteBottom[slot] / 100 - y);
                }
            }
        }
    }

      Thread gameThread;            //游戏主线程对象
     boolean finished = false;      //游戏主线程是否要结束
     boolean splashing = true;      //开始画面是否正在显示
      boolean paused;               //游戏是否暂停
      boolean gameStarted;          //游戏是否已开始
      boolean active;
    int innerIndex, lastChoice, index, scanIndex;        //临时变量及循环索引变量
    Font font;                      //用到的字体
    int fontHeight, fontHeight2;    //字体高度
    int screenWidth, screenHeight;          //屏幕尺寸
    int state;             //当前游戏状态编号
    /**
     * When false, run() builds the current state's screen once and then sets it to true.
     * keyPressed ignores keys while it is false, so a press cannot act on a screen that has not
     * been built yet.
     */
    boolean stateReady;                        //当前状态是否已初始化
     long frameStartTime, frameEndTime;          //每一帧动画的开始结束时间
    int[] spriteX, spriteY;                   //各对象的X和Y坐标
      boolean[] spriteShown;           //各对象是否显示
    Image[] spriteImages;                      //图片对象
    int[] spriteRed;               //各对象的颜色成份
    int[] spriteBlue;
    int[] spriteGreen;
    String[] spriteText;
    Image[] pictures;

      boolean inputAccepted;        //输入姓名的循环是否结束
    Random random;                          //随机数对象
    int slotA, hitCount, saveSlot;
    String[] dialogueLines;          //选项文字
    String[] endingTexts;          //结局后对话文字
    String[] altEndingTexts;
    String[] headerLabels;
     /**
      * Five ability values, kept in 0 to 999 by clamping. Indexes 0 to 3 count as unwell below
      * 200. Index 4 works the other way and counts as unwell at 800 or more. initMainScreen, the
      * duty, karaoke and weekend scenes, and applyStatGains all use these limits.
      */
     int[] stats;        //各项能力值
    /**
     * Affinity for girls 1 to 3, indexed by charId or partnerIndex. Each change is clamped to 0 to
     * 999, and the confession needs 800 or more.
     */
    int[] affinity;        //好感度值
    int[] offeredPlaces;       //候选约会地点的编号

    NameForm nameForm;                  //输入姓名用用户输入界面对象
    TextField nameField;                //输入姓名的文本域对象
    StringItem nameItem;                //输入界面的提示字符串对象

       String playerName;           //游戏玩家的姓名
       String endingScript;
       String altEndingScript;

      boolean inputReady;           //玩家的输入是否已经准备好
      boolean nameAccepted;       //玩家的输入是否已经被接受
      boolean eligible;        //用于标识条件的参数
      boolean goodEnding;         //用于标识最终剧情的参数
      boolean hasSave;           //是否有已保存的游戏记录
      /**
       * One flag per entry of placeNames. The phone call does not offer a booked place. The flags
       * are cleared when the menu or the ending screen is built.
       */
      boolean[] placesBooked; //约会地点是否已经去过
    /**
     * dayCounter starts at 1. Days 7, 14 and 21 (when a date is booked), 17, 23 and 25 start
     * special scenes. subStep counts returns from the confirm and choice screens within one scene.
     * cursorColumn and cursorRow are the grid and menu cursor.
     */
    int cursorColumn, cursorRow, dayCounter, subStep;  //各种剧情进度控制参数
    /**
     * charId is 0 when no date is booked and 1 to 3 for the booked girl. partnerIndex is the girl
     * chosen for duty, karaoke or the confession. choice is the highlighted option 0 to 2, and
     * previousState is the scene that the confirm or choice screen returns to. trend is the
     * outcome, 0 to 3, of the latest exchange.
     */
    int lastMenuRow, choice, charId, partnerIndex, dateScene, previousState, trend;  //各种参数
    /**
     * These scene numbers pick both the date route in the weekend block and its background.
     * setupStageScene loads image 21 + scene, so the library's scene 3 loads image 24.
     */
    int[] placeScenes = {3, 4, 5, 6, 7, 10};      //各约会地点对应的场景编号
    String[] girlNames = {"", "美铃", "彩乃", "渚"};
    String[] placeNames = {"图书馆", "商场", "电影院", "游乐园", "公园", "自己的家"};

    //run()方法是游戏的主循环，它处理游戏中整个画面的显示流程和移动
     public void run() {

        // Frame counter used for blinking. (frame & 4) == 0 holds for four frames and fails for
        // the next four, so a blinking sprite toggles about every 0.4 s at the 100 ms pace.
        int frame = 0;
        // Shows the loading overlay in slots 31 and 32; the first loadImages call hides it again.
        initLoading();                      //初始化载入
        
        endingScript = "clo.cgi";
		endingTexts[0]="恭喜通关";
		endingTexts[1]="还试着玩";
		endingTexts[2]="其他游戏吗？";		
		endingTexts[3]="是";	
		endingTexts[4]="否";
		
        altEndingScript = "olo.cgi";
		altEndingTexts[0]="真遗憾啊!";
		altEndingTexts[1]="其他游戏";
		altEndingTexts[2]="你觉得怎么样？";		
		altEndingTexts[3]="是";	
		altEndingTexts[4]="否";		
		
        state = STATE_LOGO;               //首先进入状态1
        stateReady = false;
        //以下是游戏的主要loop，直到游戏结束才退出循环
        while (!finished) {
            frameStartTime = System.currentTimeMillis();    //记录此次循环的起始时刻
            //以下检查游戏是否需要暂停，如果暂停则显示提示文字并且
            //立即重画屏幕然后跳过后面的语句，否则取消提示文字
            if ((state != STATE_LOGO) && (state != STATE_MENU) && (state != STATE_START)
                    && (state != STATE_ENDING) && (state != STATE_CLOSING) && (state != STATE_OTHER_GAMES)
                    && stateReady) {
                if (paused) {
                    // continue skips the state blocks, so nothing advances while paused. The
                    // overlay stays until keyPressed clears paused.
                    setColorSprite(31, 0, 0, 0, screenWidth * 100, screenHeight * 100);
                    // Centering in hundredths: half the free width is (screenWidth - textWidth) *
                    // 100 / 2, written as * 50. With screenWidth 176 and a 36 px wide label this
                    // gives 7000, which is 70 px.
                    setTextSprite(32, "暂 停", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("暂 停")) * 50, (screenHeight - fontHeight2) * 50);
                    repaint();
                    continue;
                } else {
                    spriteShown[31] = false;
                    spriteShown[32] = false;
                }
            }

            //以下是片头logo显示部分
            if (state == STATE_LOGO) {
                if (!stateReady) {         //如果尚未初始化则进行画面初始化
                    for (index = 1; index < MAX_SLOTS; index++) {      //隐藏除1之外的所有对象
                        spriteShown[index] = false;
                    }
                    // One counter runs across all three splash loops. The first image holds until
                    // the counter passes 10 (11 sleeps of 200 ms), the second holds for 10 more
                    // and the third for 20 more. A key press clears splashing, and the sequence
                    // ends at the next check.
                    int splashTicks = 0;     //Logo图片显示的次数，初始为0
                    Image im = null;
                    //载入并显示第一个图片
                    if (splashing) {
                        try {
                            im = Image.createImage("/cmcc.png");
                        } catch (IOException e) {
                        }
                        // The image is centred with the same * 50 rule and replaces slot 1 each
                        // time.
                        setImageSprite(1, im, (screenWidth - im.getWidth()) * 50, (screenHeight - im.getHeight()) * 50);
                    }
                    while (splashing) {       //重复显示效果
                        splashTicks++;               //显示次数
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        repaint();                    //重画屏幕
                        if (splashTicks > 10) {
                            break;  //检查正常循环是否结束
                        }
                    }
                    if (splashing) {              //如果尚未中断则
                        active = true;                                    //装入并显示下一个图片
                        try {
                            im = Image.createImage("/sp.png");
                        } catch (IOException e) {
                        }
                        setImageSprite(1, im, (screenWidth - im.getWidth()) * 50, (screenHeight - im.getHeight()) * 50);
                    }
                    while (splashing) {
                        splashTicks++;
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        repaint();
                        if (splashTicks > 20) {
                            break;
                        }
                    }
                    if (splashing) {                  //装入并显示最后一个图片
                        active = true;
                        try {
                            im = Image.createImage("/cp.png");
                        } catch (IOException e) {
                        }
                        setImageSprite(1, im, (screenWidth - im.getWidth()) * 50, (screenHeight - im.getHeight()) * 50);
                    }
                    while (splashing) {
                        splashTicks++;
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        repaint();
                        if (splashTicks > 40) {
                            active = false;
                            break;
                        }
                    }
                    // splashing stays false from here on, so a later return to STATE_LOGO from the
                    // closing screen goes straight to the title.
                    splashing = false;
                    // After the logos, the title background is loaded into pictures[0] and shown as
                    // slot 1.
                    loadImages(new int[]{0});                //定义并载入游戏开始时要用到的图象
                    setImageSprite(1, pictures[0], 0, 0);    //重新显示游戏背景
                    // The prompt sits three quarters of the way down, less 14 px. With
                    // screenHeight 208 its stored y is 15600 - 1400 = 14200, or 142 px before
                    // paint's fontHeight offset. Option 0 gives it a black outline.
                    setTextSprite(2, "按中间键开始", COLOR_WHITE, 0, (screenWidth - font.stringWidth("按中间键开始")) * 50, screenHeight * 75 - 400 - 1000);
                    subStep = 0;
                    stateReady = true;
                    // With 0 the check always passes. This forces a garbage collection and resets
                    // lastGcTime, so the 130 ms wait below is measured from here.
                    gcIfIntervalElapsed(0);
                    continue;
                }
                // subStep serves as an iteration counter on the title. Bit 2 shows the prompt for
                // four iterations and hides it for four. Bit 0 switches its color between white
                // and orange on alternate iterations.
                subStep++;                  //循环次数+1，使文字闪烁
                if ((subStep & 4) == 0) {
                    spriteShown[2] = true;
                } else {
                    spriteShown[2] = false;
                }
                if ((subStep & 1) == 0) {
                    spriteRed[2] = 255;
                    spriteGreen[2] = 255;
                    spriteBlue[2] = 255;
                } else {
                    spriteRed[2] = 255;
                    spriteGreen[2] = 128;
                    spriteBlue[2] = 0;
                }
                // Busy-waits until 130 ms have passed since the last collection. This is what
                // paces the title loop, because the sleep at the end of the loop is skipped in
                // STATE_LOGO.
                while (!gcIfIntervalElapsed(130)) {
                }      //等待直到间隔时间已过
            }

            //以下显示标题菜单，有存档时多显示“继续”选项
            if (state == STATE_MENU) {
                if (!stateReady) {
                    for (index = 0; index < 6; index++) //所有约会地点记录初始化为false
                    {
                        placesBooked[index] = false;
                    }
                    // listRecordStores returns null when this MIDlet suite owns no record stores,
                    // so the presence of any store counts as a save.
                    if (RecordStore.listRecordStores() == null) //检查是否有记录文件存在
                    {
                        hasSave = false;
                    } else {
                        hasSave = true;
                    }
                    for (index = 1; index < MAX_SLOTS; index++) {   //删除上一对象的所有信息
                        spriteShown[index] = false;
                    }
                    for (index = 0; index < MAX_SLOTS; index++) {
                        spriteShown[index] = false;
                        spriteImages[index] = null;
                        spriteText[index] = null;
                    }
                    loadImages(new int[]{0});                    //载入背景图片
                    setImageSprite(1, pictures[0], 0, 0);
                    cursorRow = 0;                     //此处为菜单的项选号计数
                    lastMenuRow = 0;
                    // innerIndex holds the centred x of the Start label in hundredths. Each label
                    // is then placed 4 px to the right of it.
                    innerIndex = (screenWidth - font.stringWidth("开始")) * 50;
                    // Start sits 21 px above the vertical middle, and the other rows follow one
                    // fontHeight apart from its y.
                    setTextSprite(2, "开始", COLOR_WHITE, 0xfffffffd, innerIndex + 400, screenHeight * 50 - 2100);
                    if (hasSave) {
                        //如果有存档显示“继续”的选项
                        setTextSprite(3, "继续", COLOR_WHITE, 0xfffffffd, innerIndex + 400, spriteY[2] + fontHeight * 100);
                        // Row 0 of cursorRow is Start. lastMenuRow is the last
                        // row index: 4 with a save and 3 without.
                        cursorRow++;                                               //有存档则菜单选号+1
                        lastMenuRow++;    //主菜单总项目数+1
                        setTextSprite(5, "帮助", COLOR_WHITE, 0xfffffffd, innerIndex + 400, spriteY[2] + fontHeight * 200);
                        lastMenuRow++;
                        setTextSprite(6, "关于", COLOR_WHITE, 0xfffffffd, innerIndex + 400, spriteY[2] + fontHeight * 300);
                        lastMenuRow++;
                        setTextSprite(7, "退出", COLOR_WHITE, 0xfffffffd, innerIndex + 400, spriteY[2] + fontHeight * 400);
                        lastMenuRow++;
                    } else {
                        //否则将主菜单的选项调整为“帮助”，“关于”和“退出”
                        setTextSprite(5, "帮助", COLOR_WHITE, 0xfffffffd, innerIndex + 400, spriteY[2] + fontHeight * 100);
                        lastMenuRow++;
                        setTextSprite(6, "关于", COLOR_WHITE, 0xfffffffd, innerIndex + 400, spriteY[2] + fontHeight * 200);
                        lastMenuRow++;
                        setTextSprite(7, "退出", COLOR_WHITE, 0xfffffffd, innerIndex + 400, spriteY[2] + fontHeight * 300);
                        lastMenuRow++;
                    }
                    // The arrow sits 24 px left of the centred labels. Its row is cursorRow,
                    // which starts on Continue when a save exists.
                    setTextSprite(4, "--->", 0xff3333, 0xfffffffd, innerIndex - 2400, spriteY[2] + cursorRow * fontHeight * 100);
                    // The menu resets dayCounter, subStep, goodEnding and charId, so Start begins
                    // a new game on day 1. Continue overwrites dayCounter and charId from the
                    // save.
                    dayCounter = 1;
                    subStep = 0;
                    goodEnding = false;
                    charId = 0;
                    stateReady = true;
                    continue;
                } else {
                    // On each frame the arrow follows cursorRow, one fontHeight per row below
                    // Start.
                    spriteY[4] = spriteY[2] + cursorRow * fontHeight * 100;
                }           //否则按选号较正指示符位置
            }

            //以下是帮助界面显示部分
            if ((state == STATE_HELP) && !stateReady) {
                for (index = 1; index < MAX_SLOTS; index++) {   //删除上一对象的所有信息
                    spriteShown[index] = false;
                }
                for (index = 0; index < MAX_SLOTS; index++) {
                    spriteShown[index] = false;
                    spriteImages[index] = null;
                    spriteText[index] = null;
                }
                // Help reuses the title background with a light blue panel inset 6 px on each
                // side; the text block fills slots 4 to 11.
                loadImages(new int[]{0});                    //载入背景图片
                setImageSprite(1, pictures[0], 0, 0);

                setColorSprite(2, 0x83cdff, 600, 600, (screenWidth - 6) * 100, (screenHeight - 6) * 100);
                setTextSprite(3, "帮助", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("帮助")) * 50, -800);
                showTextBlock("快到圣诞节了，孤单的大学生决定在圣诞前夜追到女朋友。"
                        + "游戏中玩家锻炼自己各项能力，和你喜欢的女孩约会。方向键移动光标，确认键确定选择。", COLOR_WHITE, 4);
                stateReady = true;
            }
            if (state == STATE_ABOUT) {  //关于界面
                if (!stateReady) {
                    for (index = 1; index < MAX_SLOTS; index++) {   //删除上一对象的所有信息
                        spriteShown[index] = false;
                    }
                    for (index = 0; index < MAX_SLOTS; index++) {
                        spriteShown[index] = false;
                        spriteImages[index] = null;
                        spriteText[index] = null;
                    }
                    loadImages(new int[]{0});
                    setImageSprite(1, pictures[0], 0, 0);

                    setColorSprite(2, 0x83cdff, 600, 600, (screenWidth - 6) * 100, (screenHeight - 6) * 100);
                    setTextSprite(3, "关于", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("关于")) * 50, 900);
                    // Rows are fontHeight + 4 px apart, starting 9 px down: row k has y (9 +
                    // (fontHeight + 4) * k) px before paint's fontHeight offset.
                    setTextSprite(4, "示例互动娱乐", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("示例互动娱乐")) * 50, (9 + (fontHeight + 4) * 1) * 100);
                    setTextSprite(5, "软件开发工作室", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("软件开发工作室")) * 50, (9 + (fontHeight + 4) * 2) * 100);
                    setTextSprite(6, "www.studio.example ", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("www.studio.example ")) * 50, (9 + (fontHeight + 4) * 3) * 100);
                    setTextSprite(7, "客服：000-00000000", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("客服：000-00000000")) * 50, (9 + (fontHeight + 4) * 4) * 100);
                    setTextSprite(8, "EMAIL: info", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("EMAIL: info")) * 50, (9 + (fontHeight + 4) * 5) * 100);
                    setTextSprite(9, "@mail.studio.example", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("@mail.studio.example")) * 50, (9 + (fontHeight + 4) * 6) * 100);
                }
                stateReady = true;
            }

            //状态3只需标记为已初始化
            if ((state == STATE_SAVE) && !stateReady) {
                stateReady = true;
                continue;
            }

            //以下是游戏主画面的控制
            if (state == STATE_MAIN) {
                if (!stateReady) {
                    // The game is saved each time the main screen is built, so Continue resumes
                    // the day that was starting.
                    saveGame();        
                    for (index = 1; index < MAX_SLOTS; index++) { //不显示除当前人物之外的所有对象
                        spriteShown[index] = false;
                    }
                    cursorColumn = 0;
                    cursorRow = 0;
                    // initMainScreen draws the day and sets eligible. When a stat is out of range,
                    // the day is lost: the player confirms the warning, applyStatGains lifts the
                    // stats, and the next day begins.
                    initMainScreen();                   //初始化主画面
                    // subStep starts at 0, so the two presses that follow reach cases 1 and 2 of
                    // the switch below.
                    if (!eligible) {
                        subStep = 0;
                        previousState = state;
                        state = STATE_CONFIRM;
                        stateReady = false;
                        continue;
                    }
                    stateReady = true;
                    continue;
                } else {
                    if (eligible) {
                        // Cursor on the main-screen grid, with cells 27 px apart. Example:
                        // cursorColumn 2 and cursorRow 1 give 57 px and 84 px.
                        spriteX[13] = cursorColumn * 2700 + 300;
                        spriteY[13] = cursorRow * 2700 + 5700;
                        // Slot 17 stays hidden, and the grid cursor blinks with bit 2 of frame.
                        spriteShown[13] = false;
                        spriteShown[17] = false;
                        if ((frame & 4) == 0) {
                            spriteShown[13] = true;
                        }
                    } else {
                        spriteShown[17] = false;
                        // Each press on the confirm screen returns here with subStep one higher.
                        // Step 1 applies the recovery and shows its message, and step 2 advances
                        // the day.
                        switch (subStep) {
                            case 1:          
                                applyStatGains();
                                previousState = state;
                                state = STATE_CONFIRM;
                                break;

                            case 2:
                                // Routing after a day ends, with later checks winning. A multiple
                                // of 7 with a date booked goes to STATE_WEEKEND, and days 17, 23
                                // and 25 go to duty, karaoke and confession. The same checks
                                // follow the day advance after activities and phone calls.
                                dayCounter += 1;
                                state = STATE_MAIN;
                                
                                if (((dayCounter % 7) == 0 && charId != 0
                                        )) {
                                    state = STATE_WEEKEND; //7天内有约会则跳到约会界面
                                }
                                if (dayCounter == 17) {
                                    state = STATE_DUTY; //第17天跳到考前
                                }
                                if (dayCounter == 23) {
                                    state = STATE_KARAOKE; //第23天跳转到考后
                                }
                                if (dayCounter == 25) {
                                    state = STATE_CONFESSION; //第25天跳到告白前
                                }
                                break;

                        }
                        stateReady = false;
                    }
                }
            }

            //以下是玩家单独活动的界面画面
            if ((state == STATE_STUDY) || (state == STATE_WORKOUT) || (state == STATE_MIRROR) || (state == STATE_TV) || (state == STATE_GAMES)) {
                if (!stateReady) {
                    spriteShown[13] = false;                                      //删除意外可能显示的女生图像
                    switch (state) {
                        case STATE_GAMES: //10玩游戏,15是游戏画面
                            showText("想出去玩。", 0);
                            innerIndex = 15;
                            break;

                        case STATE_TV: //看电视,14是电视
                            showText("想看电视。", 0);
                            innerIndex = 14;
                            break;

                        case STATE_MIRROR: //照影子,13是照影子
                            showText(playerName + "偷偷看了镜子一眼。", 0);
                            innerIndex = 13;
                            break;

                        case STATE_WORKOUT: //健身,12是哑铃
                            showText("好，煅练去。", 0);
                            innerIndex = 12;
                            break;

                        case STATE_STUDY: //学习,11是看书
                            showText("好，学习啦。", 0);
                            innerIndex = 11;
                            break;
                    }
                    //显示图片在 ( 画面）中间
                    setImageSprite(17, pictures[innerIndex], ( 8800 ), ( 6800));
                    subStep = 0;
                    previousState = state;
                    state = STATE_CONFIRM;
                    continue;
                } else {        //显示结果
                    // subStep 1 shows the first message. Clearing stateReady makes the confirm
                    // block place its prompt again, and previousState still holds the activity
                    // state from setup.
                    if (subStep == 1) {
                        switch (state) {
                            case STATE_GAMES:
                                showText("智力下降，紧张下降", 0);          //玩游戏
                                break;

                            case STATE_TV:
                                showText("烦恼上升，体力上升", 0);          //看电视
                                break;

                            case STATE_MIRROR:
                                showText("智力上升，感觉上升", 0);          //照影子
                                break;

                            case STATE_WORKOUT:
                                showText("体力上升，感觉上升", 0);          //健身
                                break;

                            case STATE_STUDY:
                                showText("智力提高，烦恼上升", 0);          //学习
                                break;

                        }
                        state = STATE_CONFIRM;
                        stateReady = false;
                    }
                    if (subStep == 2) {
                        switch (state) {
                            case STATE_GAMES:
                                // Games have no second message. subStep is raised to 3 in place,
                                // so the subStep == 3 block just below runs in this same pass and
                                // the day ends at once.
                                subStep++;
                                break;   //跳过情绪变化提示

                            case STATE_TV:
                                showText("智力下降，紧张下降", 0);          //看电视
                                state = STATE_CONFIRM;
                                break;

                            case STATE_MIRROR:
                                showText("体力下降，紧张上升", 0);          //照影子
                                state = STATE_CONFIRM;
                                break;

                            case STATE_WORKOUT:
                                showText("烦恼下降，紧张下降", 0);          //健身
                                state = STATE_CONFIRM;
                                break;

                            case STATE_STUDY:
                                showText("感觉下降，紧张上升", 0);          //学习
                                state = STATE_CONFIRM;
                                break;

                        }
                        stateReady = false;
                    }
                    // subStep 3 applies the stat and affinity changes for the chosen activity.
                    if (subStep == 3) {
                        switch (state) {
                            case STATE_GAMES:
                                // Gains are a base of 80 to 119 times (15 - stats[4] / 100) / 10,
                                // and losses are the base times (stats[4] / 100 + 5) / 10, so a
                                // high stats[4] shrinks gains and grows losses. With stats[4] at
                                // 450 and a base of 100, a gain is 100 * 11 / 10 = 110 and a loss
                                // is 100 * 9 / 10 = 90. stats[4] itself then moves by 80 to 119.
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;          //玩游戏
                                innerIndex = innerIndex * ((stats[4] / 100) + 5);
                                stats[0] -= innerIndex / 10;
                                stats[4] -= Math.abs(random.nextInt() % 40) + 80;
                                affinity[1] -= 10;          //好感度的变化
                                affinity[2] -= 20;
                                affinity[3] += (0);
                                break;

                            case STATE_TV:
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;          //看电视
                                innerIndex = innerIndex * (15 - (stats[4] / 100));
                                stats[3] += innerIndex / 10;
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;
                                innerIndex = innerIndex * (15 - (stats[4] / 100));
                                stats[1] += innerIndex / 10;
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;
                                innerIndex = innerIndex * ((stats[4] / 100) + 5);
                                stats[0] -= innerIndex / 10;
                                stats[4] -= Math.abs(random.nextInt() % 40) + 80;
                                affinity[1] += 10;
                                affinity[2] += 0;
                                affinity[3] += (20);
                                break;

                            case STATE_MIRROR:
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;          //照影子
                                innerIndex = innerIndex * (15 - stats[4] / 100);
                                stats[0] += innerIndex / 10;
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;
                                innerIndex = innerIndex * (15 - stats[4] / 100);
                                stats[2] += innerIndex / 10;
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;
                                innerIndex = innerIndex * ((stats[4] / 100) + 5);
                                stats[1] -= innerIndex / 10;
                                stats[4] += Math.abs(random.nextInt() % 40) + 80;
                                affinity[1] += 10;
                                affinity[2] += 20;
                                affinity[3] += (0);
                                break;

                            case STATE_WORKOUT:
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;          //健身
                                innerIndex = innerIndex * (15 - stats[4] / 100);
                                stats[1] += innerIndex / 10;
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;
                                innerIndex = innerIndex * (15 - stats[4] / 100);
                                stats[2] += innerIndex / 10;
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;
                                innerIndex = innerIndex * ((stats[4] / 100) + 5);
                                stats[3] -= innerIndex / 10;
                                stats[4] -= Math.abs(random.nextInt() % 40) + 80;
                                affinity[1] += 10;
                                affinity[2] -= 40;
                                affinity[3] += (20);
                                break;

                            case STATE_STUDY:
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;          // 学习
                                innerIndex = innerIndex * (15 - stats[4] / 100);
                                stats[0] += innerIndex / 10;
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;
                                innerIndex = innerIndex * (15 - stats[4] / 100);
                                stats[3] += innerIndex / 10;
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;
                                innerIndex = innerIndex * ((stats[4] / 100) + 5);
                                stats[2] -= innerIndex / 10;
                                stats[4] += Math.abs(random.nextInt() % 40) + 80;
                                affinity[1] += 10;
                                affinity[2] += 40;
                                affinity[3] += (-20);
                                break;

                        }
                        // Stats and then affinity are clamped to 0 to 999. initMainScreen's gauges
                        // read pictures[5 + stat / 200], which relies on this range.
                        for (index = 0; index < 5; index++) {
                            if (stats[index] > 999) {
                                stats[index] = 999;
                            }
                            if (stats[index] < 0) {
                                stats[index] = 0;
                            }
                        }
                        for (index = 0; index < 3; index++) {
                            if (affinity[1 + index] > 999) {
                                affinity[1 + index] = 999;
                            }
                            if (affinity[1 + index] < 0) {
                                affinity[1 + index] = 0;
                            }
                        }

                        dayCounter += 1;
                        state = STATE_MAIN;
                        
                            if (((dayCounter % 7) == 0 && charId != 0
                                    )) {
                                state = STATE_WEEKEND; //7天内有约会则跳到约会界面
                            }
                            if (dayCounter == 17) {
                                state = STATE_DUTY; //第17天跳到考前
                            }
                            if (dayCounter == 23) {
                                state = STATE_KARAOKE; //第23天跳转到考后
                            }
                            if (dayCounter == 25) {
                                state = STATE_CONFESSION; //第25天跳到告白前
                            }
                            stateReady = false;
                    }
                }
            }

            //以下是打电话邀请约会的流程控制
            if (state == STATE_PHONE) {
                if (!stateReady) {
                    spriteShown[13] = false;
                    showText("给谁打电话？", 0);
                    // Image 44, the last entry of initMainScreen's load list, is the phone picture
                    // held in pictures[16].
                    innerIndex = 16;
                    //显示打电话图片在 ( 画面）中间
                    setImageSprite(17, pictures[innerIndex], ( 8800 ), ( 6800));
                    subStep = 0;
                    previousState = state;
                    state = STATE_CONFIRM;
                    stateReady = false;
                    continue;
                }

                // innerIndex chooses where to go after this step. It stays 0 for a plain line,
                // becomes 1 after a list is shown, and becomes 2 to end the day.
                innerIndex = 0;
                switch (subStep) {
                    case 1:                                                             //选择打给谁
                        dialogueLines[0] = girlNames[1];
                        dialogueLines[1] = girlNames[2];
                        dialogueLines[2] = girlNames[3];
                        showLines(dialogueLines);
                        innerIndex++;
                        break;

                    case 2:
                        eligible = false;
                        // A call books a date only when none is pending and the day is before 21.
                        // The date then takes place on the next multiple of 7, so a call on day 9
                        // gives a date on day 14. A booking from day 21 on would point at day 28,
                        // after the confession on day 25.
                        if (charId == 0 && dayCounter < 21) {
                            eligible = true;
                            // choice is the row picked in the list of girls, 0 to 2, so charId
                            // becomes 1 to 3.
                            charId = choice + 1;
                        }
                        showText("嘟,嘟...嘟!", 0);
                        break;

                    case 3:                                          //对方接电话
                        // The reply at steps 3 and 4 depends on whether step 2 booked the date.
                        if (eligible) {
                            showText("喀嚓，啊" + playerName + "同学，你好啊~~", 0xff8080);
                        } else {
                            showText("嘟,嘟...嘟!", 0);
                        }
                        break;

                    case 4:
                        if (eligible) {
                            showText("哦，是这周日吗？好的，在哪儿见面？", 0xff8080);
                        } else {
                            showText("恩~~不在家吗？(没办法拉，这次不行了~~~)", 0);
                        }
                        break;

                    case 5:                                          //请选邀请的地点
                        if (eligible) {
                            for (index = 0; index < 3; index++) {
                                // Draws places 0 to 5 until one is neither booked nor already
                                // offered. The loop therefore needs at least three unbooked places
                                // to finish.
                                do {          //随机选出不重复且未去过的地点
                                    offeredPlaces[index] = Math.abs(random.nextInt() % 6);
                                    innerIndex = 0;
                                    if (placesBooked[offeredPlaces[index]]) {
                                        innerIndex += 1;
                                    }
                                    if (innerIndex == 0) {
                                        for (scanIndex = 0; scanIndex < index; scanIndex++) {
                                            if (offeredPlaces[scanIndex] == offeredPlaces[index]) {
                                                innerIndex++;
                                                break;
                                            }
                                        }
                                    }
                                } while (innerIndex != 0);
                            }
                            for (index = 0; index < 3; index++) {
                                // dialogueLines keeps the offered place names so that step 6 can
                                // quote dialogueLines[choice].
                                dialogueLines[index] = placeNames[offeredPlaces[index]];
                            }
                            showLines(dialogueLines);
                            innerIndex++;
                        } else {
                            innerIndex = 2;
                        }
                        break;

                    case 6:
                        showText("明白了。" + dialogueLines[choice] + "那，再见吧！", 0xff8080);          //确认邀请
                        // placeScenes turns the place index into the scene number that state 5
                        // switches on. Example: place 3 gives scene 6. placesBooked is marked at
                        // booking time, so the place stays used even if the date itself fails.
                        dateScene = placeScenes[offeredPlaces[choice]];
                        placesBooked[offeredPlaces[choice]] = true;
                        break;

                    case 7:
                        showText("别忘了~~周日有约会~", 0);          //提醒约会时间
                        break;

                    case 8:
                        // The last step ends the day, and the special-day checks below then route
                        // a date day to the weekend scene.
                        innerIndex = 2;
                        break;

                }
                // previousState is set before the switch, so confirm or choice returns to the
                // phone scene.
                previousState = state;                      //记录当前状态
                //0显示文字界面，1显示选择界面，2进入下一天
                switch (innerIndex) {                            //根据剧情判定跳转的位置
                    case 0:
                        state = STATE_CONFIRM;
                        break;

                    case 1:
                        state = STATE_CHOICE;
                        break;

                    case 2:
                        state = STATE_MAIN;
                        dayCounter += 1;
                        
            if (((dayCounter % 7) == 0 && charId != 0
                    )) {
                state = STATE_WEEKEND; //7天内有约会则跳到约会界面
            }
            if (dayCounter == 17) {
                state = STATE_DUTY; //第17天跳到考前
            }
            if (dayCounter == 23) {
                state = STATE_KARAOKE; //第23天跳转到考后
            }
            if (dayCounter == 25) {
                state = STATE_CONFESSION; //第25天跳到告白前
            }
            break;

                }
                stateReady = false;
            }

            //此处为第17天和好感度最高的女孩值日的剧情控制
            if (state == STATE_DUTY) {
                if (!stateReady) {
                    // Day 17 scene. It saves first, so Continue on this day replays the scene.
                    saveGame();
                    // The partner is the girl with the highest affinity. Ties keep the lower
                    // number because the comparisons are strict: affinities 500, 500 and 600 pick
                    // girl 3, and 600, 600 and 500 pick girl 1.
                    partnerIndex = 1;          //美铃
                    if (affinity[2] > affinity[partnerIndex]) {
                        partnerIndex = 2;    //彩乃
                    }
                    if (affinity[3] > affinity[partnerIndex]) {
                        partnerIndex = 3;    //渚
                    }
                    eligible = true;
                    // Same fitness rule as initMainScreen: indexes 0 to 3 must be at least 200 and
                    // index 4 must be below 800. An unfit player gets the cough route in the else
                    // branch below.
                    if ((stats[0] < 200) || (stats[1] < 200) || (stats[2] < 200)
                            || (stats[3] < 200) || (stats[4] >= 800)) {
                        eligible = false;
                    }

                    // Background image 23 (21 + 2) with the partner's pose 1.
                    setupStageScene(partnerIndex, 2, 1, 1);           //设置场景及游戏状态信息画面显示
                    // The partner's sprites stay hidden until step 1 shows them, or step 2 on the
                    // unfit route.
                    spriteShown[4] = false;
                    spriteShown[5] = false;
                    spriteShown[13] = false;
                    spriteShown[17] = false;                          //隐藏不需要出现的人物
                    showText("今天和" + girlNames[partnerIndex] + "今天值日，只有我俩了", 0);
                    subStep = 0;
                    previousState = state;
                    state = STATE_CONFIRM;
                    stateReady = false;
                    continue;
                } else {
                    innerIndex = 0;
                    // Route of 14 steps. Steps 7 and 9 show options, and innerIndex 1 opens the
                    // choice screen. Steps 8 and 10 react, with innerIndex briefly choosing a
                    // face. Step 12 sets trend, and step 14 applies it and ends the day.
                    if (eligible) {
                        switch (subStep) {
                            case 1:
                                // Step 1 reveals the partner's pose and portrait.
                                spriteShown[4] = true;
                                spriteShown[5] = true;
                                showText("喂" + playerName + "~同学，这里怎么写。", 0xff8080);          //女孩问男孩回答
                                break;

                            case 2:
                                showText("哦，这个?是班主任老师上课的内容。", 0);
                                break;

                            case 3:
                                // A face change points slot 5 at another of the partner's
                                // pictures, indexes 2 to 6 as loaded by setupStageScene.
                                spriteImages[5] = pictures[4];
                                showText("原来如此啊~" + playerName + "同学，你真是太厉害了！", 0xff8080);
                                break;

                            case 4:
                                showText("啊哈哈，是嘛~~~", 0);
                                break;

                            case 5:
                                spriteImages[5] = pictures[6];
                                showText("那个" + playerName + "同学，你有喜欢的人吗？", 0xff8080);
                                break;

                            case 6:
                                showText("哎呀？？", 0);
                                break;

                            case 7:
                                dialogueLines[0] = "有";
                                dialogueLines[1] = "没有";
                                dialogueLines[2] = "喜欢" + girlNames[partnerIndex];
                                showLines(dialogueLines);
                                // Raising innerIndex to 1 sends the next transition to the choice
                                // screen.
                                innerIndex++;
                                break;

                            case 8:                                                                     //显示对方回答内容
                                switch (partnerIndex) {
                                    case 1:
                                        switch (choice) {
                                            case 0:
                                                showText("哦，有啊~~", 0xff8080);
                                                innerIndex = 1;
                                                break;

                                            case 1:
                                                showText("啊，没有啊。你喜欢什么样的呢?", 0xff8080);
                                                innerIndex = 1;
                                                break;

                                            case 2:
                                                showText("呀。怎么突然说出这种话", 0xff8080);
                                                innerIndex = 5;
                                                break;
                                        }
                                        break;

                                    case 2:
                                        switch (choice) {
                                            case 0:
                                                showText("啊，那个人，就是那个特漂亮的那位。", 0xff8080);
                                                innerIndex = 1;
                                                break;

                                            case 1:
                                                showText("啊，没有。学生不是要学习的嘛~~", 0xff8080);
                                                innerIndex = 3;
                                                break;

                                            case 2:
                                                showText("啊，那个，开玩笑的拉，那个~~", 0xff8080);
                                                innerIndex = 5;
                                                break;

                                        }
                                        break;

                                    case 3:
                                        switch (choice) {
                                            case 0:
                                                showText("有.是那个留跟男的一样发型的女孩吗？", 0xff8080);
                                                innerIndex = 1;
                                                break;

                                            case 1:
                                                showText("没有啊？那好吧，以后你会找一个吗？", 0xff8080);
                                                innerIndex = 3;
                                                break;

                                            case 2:
                                                showText("啊，即使是开玩笑也很令人高兴", 0xff8080);
                                                innerIndex = 3;
                                                break;
                                        }
                                        break;
                                }
                                // innerIndex temporarily picks the expression frame, which is
                                // pictures[innerIndex + 1]. It is reset to 0 afterwards, so the
                                // final switch still goes to the confirm state 16.
                                spriteImages[5] = pictures[innerIndex + 1];
                                innerIndex = 0;
                                break;

                            case 9:                                                                 //显示对男孩回答的评论选项
                                // The first answer is kept so that steps 10 and 12 can combine
                                // both answers as choice + lastChoice * 3, a value from 0 to 8. A
                                // first answer of 1 and a second answer of 2 give case 5.
                                lastChoice = choice;                                              //记录上一次的选择
                                switch (partnerIndex) {
                                    case 1:
                                        switch (choice) {
                                            case 0:
                                                dialogueLines[0] = "长的.";
                                                dialogueLines[1] = "短的.";
                                                dialogueLines[2] = "其实是秃头.";
                                                showLines(dialogueLines);
                                                innerIndex = 1;
                                                break;

                                            case 1:
                                                dialogueLines[0] = "想要.";
                                                dialogueLines[1] = "现在这是好的.";
                                                dialogueLines[2] = "其实我喜欢是男生";
                                                showLines(dialogueLines);
                                                innerIndex = 1;
                                                break;

                                            case 2:
                                                dialogueLines[0] = "当真哟!";
                                                dialogueLines[1] = "哈哈，抱歉抱歉！";
                                                dialogueLines[2] = "你也对我有意思。";
                                                showLines(dialogueLines);
                                                innerIndex = 1;
                                                break;
                                        }
                                        break;

                                    case 2:
                                        switch (choice) {
                                            case 0:
                                                dialogueLines[0] = "是啊~";
                                                dialogueLines[1] = "不是那样的";
                                                dialogueLines[2] = "你真漂亮啊";
                                                showLines(dialogueLines);
                                                innerIndex = 1;
                                                break;

                                            case 1:
                                                dialogueLines[0] = "专心学习吗？";
                                                dialogueLines[1] = "恋爱也是很重要";
                                                dialogueLines[2] = "我是为你而生的";
                                                showLines(dialogueLines);
                                                innerIndex = 1;
                                                break;

                                            case 2:
                                                dialogueLines[0] = "不是开玩笑吗";
                                                dialogueLines[1] = "啊，对不起对不起";
                                                dialogueLines[2] = "你被骗了";
                                                showLines(dialogueLines);
                                                innerIndex = 1;
                                                break;

                                        }
                                        break;

                                    case 3:
                                        switch (choice) {
                                            case 0:
                                                dialogueLines[0] = "啊，知道了吗？";
                                                dialogueLines[1] = "不是拉~~";
                                                dialogueLines[2] = "其实我~~~~";
                                                showLines(dialogueLines);
                                                innerIndex = 1;
                                                break;

                                            case 1:
                                                dialogueLines[0] = "说什么了啊!";
                                                dialogueLines[1] = "对女生没什么兴趣.";
                                                dialogueLines[2] = "那么，快去宾馆~";
                                                showLines(dialogueLines);
                                                innerIndex = 1;
                                                break;

                                            case 2:
                                                dialogueLines[0] = "当真吗?";
                                                dialogueLines[1] = "暴露了!";
                                                dialogueLines[2] = "那么，今晚怎么样?";
                                                showLines(dialogueLines);
                                                innerIndex = 1;
                                                break;
                                        }
                                        break;
                                }
                                break;

                            case 10:
                                switch (partnerIndex) {
                                    case 1:
                                        switch (choice + (lastChoice * 3)) {
                                            case 0:
                                                showText("啊，呀，开玩笑的拉", 0xff8080);
                                                innerIndex = 5;
                                                break;

                                            case 1:
                                                showText("是吗~~~~~嗯~", 0xff8080);
                                                innerIndex = 4;
                                                break;

                                            case 2:
                                                showText("啊哈哈，什么这个" + playerName + "你太傻了~", 0xff8080);
                                                innerIndex = 3;
                                                break;

                                            case 3:
                                                showText("是，如果是" + playerName + "马上就能变成好人", 0xff8080);
                                                innerIndex = 3;
                                                break;

                                            case 4:
                                                showText("自己身边就有一个好女孩子", 0xff8080);
                                                innerIndex = 1;
                                                break;

                                            case 5:
                                                showText("什么呀？ " + playerName + "你有什么爱好？", 0xff8080);
                                                innerIndex = 2;
                                                break;

                                            case 6:
                                                showText("讨厌！太丢脸了！", 0xff8080);
                                                innerIndex = 5;
                                                break;

                                            case 7:
                                                showText("别胡说了。急死人了！", 0xff8080);
                                                innerIndex = 3;
                                                break;

                                            case 8:
                                                showText("谁啊？说什么呢！白痴一样！", 0xff8080);
                                                innerIndex = 2;
                                                break;

                                        }
                                        break;

                                    case 2:
                                        switch (choice + (lastChoice * 3)) {
                                            case 0:
                                                showText("是嘛。可以交往就好了！", 0xff8080);
                                                innerIndex = 3;
                                                break;

                                            case 1:
                                                showText("哎呦，你还谦虚呢！", 0xff8080);
                                                innerIndex = 3;
                                                break;

                                            case 2:
                                            case 6:
                                                showText("你好棒啊！", 0xff8080);
                                                innerIndex = 5;
                                                break;

                                            case 3:
                                                showText("是啊，我也要努力学咯！", 0xff8080);
                                                innerIndex = 3;
                                                break;

                                            case 4:
                                                showText("是啊，可以交往就好了。", 0xff8080);
                                                innerIndex = 3;
                                                break;

                                            case 5:
                                                showText("这。。。我很为难啊。", 0xff8080);
                                                innerIndex = 5;
                                                break;

                                            case 7:
                                                showText("别吓我呀。", 0xff8080);
                                                innerIndex = 2;
                                                break;

                                            case 8:
                                                showText("太过分了！", 0xff8080);
                                                innerIndex = 4;
                                                break;

                                        }
                                        break;

                                    case 3:
                                        switch (choice + (lastChoice * 3)) {
                                            case 0:
                                                showText("嗯，你想怎么样就怎样了。", 0xff8080);
                                                innerIndex = 3;
                                                break;

                                            case 1:
                                            case 4:
                                                showText("太可惜，" + playerName + "我原以为你不错呢！", 0xff8080);
                                                innerIndex = 4;
                                                break;

                                            case 2:
                                            case 6:
                                                showText("白痴！什么呀！开玩笑呢", 0xff8080);
                                                innerIndex = 5;
                                                break;

                                            case 3:
                                                showText("啊呀，脸红了。" + playerName + "你好可爱！", 0xff8080);
                                                innerIndex = 3;
                                                break;

                                            case 5:
                                            case 8:
                                                showText("你没搞错吧？", 0xff8080);
                                                innerIndex = 2;
                                                break;

                                            case 7:
                                                showText("唉。。。我还一直期待着呢。", 0xff8080);
                                                innerIndex = 4;
                                                break;

                                        }
                                        break;
                                }
                                spriteImages[5] = pictures[innerIndex + 1];
                                innerIndex = 0;
                                break;

                            case 11:
                                showText("我会带日志本去，你回去把，明天见！", 0xff8080);
                                innerIndex = 0;
                                break;

                            case 12:
                                spriteShown[4] = false;
                                spriteShown[5] = false;
                                switch (partnerIndex) {
                                    case 1:
                                        switch (choice + (lastChoice * 3)) {
                                            case 0:
                                                showText("那，，那件事" + girlNames[partnerIndex] + "穿帮了呀？", 0);
                                                // The trend chosen in this step (0, 1 or 2) is
                                                // announced at step 13 and applied at step 14.
                                                trend = 0;
                                                break;

                                            case 1:
                                                showText("说错什么话了吧", 0);
                                                trend = 2;
                                                break;

                                            case 2:
                                                showText("还是没有接受吗？", 0);
                                                trend = 1;
                                                break;

                                            case 3:
                                                showText("感觉挨了骂一样！", 0);
                                                trend = 1;
                                                break;

                                            case 4:
                                                showText("嗯？难道你很在乎我吗？", 0);
                                                trend = 0;
                                                break;

                                            case 5:
                                            case 8:
                                                showText("很糟糕吗？", 0);
                                                trend = 2;
                                                break;

                                            case 6:
                                                showText("啊呀，欺负的有点过了吧？", 0);
                                                trend = 1;
                                                break;

                                            case 7:
                                                showText("不好意思了" + girlNames[partnerIndex] + "好可爱哦！", 0);
                                                trend = 1;
                                                break;

                                        }
                                        break;

                                    case 2:
                                        switch (choice + (lastChoice * 3)) {
                                            case 0:
                                            case 4:
                                                showText("嗯，挨骂了！", 0);
                                                trend = 1;
                                                break;

                                            case 1:
                                                showText("感觉不错吧？", 0);
                                                trend = 0;
                                                break;

                                            case 2:
                                            case 6:
                                                showText("害羞的样子也好可爱啊！", 0);
                                                trend = 1;
                                                break;

                                            case 3:
                                                showText("互相看好对方了？", 0);
                                                trend = 0;
                                                break;

                                            case 5:
                                                showText("让你为难了！", 0);
                                                trend = 1;
                                                break;

                                            case 7:
                                            case 8:
                                                showText("很糟糕吗！", 0);
                                                trend = 2;
                                                break;

                                        }
                                        break;

                                    case 3:
                                        switch (choice + (lastChoice * 3)) {
                                            case 0:
                                                showText("他好开心哦！", 0);
                                                trend = 1;
                                                break;

                                            case 1:
                                            case 4:
                                            case 7:
                                                showText("哎，这个有点意思哦！", 0);
                                                trend = 1;
                                                break;

                                            case 2:
                                            case 6:
                                                showText("嗯？很不好意思呢。", 0xff8080);
                                                trend = 0;
                                                break;

                                            case 3:
                                                showText("什么呀？！", 0);
                                                trend = 1;
                                                break;

                                            case 5:
                                            case 8:
                                                showText("啊，糟糕。", 0);
                                                trend = 2;
                                                break;

                                        }
                                        break;
                                }
                                // innerIndex is still 0 in this step, so the portrait falls back
                                // to pictures[1].
                                spriteImages[5] = pictures[innerIndex + 1];
                                innerIndex = 0;
                                break;

                            case 13:
                                switch (trend) {
                                    case 0:
                                        showText(girlNames[partnerIndex] + "亲密度直线上升。", 0);
                                        break;

                                    case 1:
                                        showText(girlNames[partnerIndex] + "亲密度稍稍上升。", 0);
                                        break;

                                    case 2:
                                        showText(girlNames[partnerIndex] + "亲密度稍稍下降。", 0);
                                        break;

                                }
                                break;

                            case 14:
                                innerIndex = 2;
                                switch (trend) {
                                    case 0:
                                        // Trend 0 adds 180 to 219, trend 1 adds 80 to 119 and
                                        // trend 2 subtracts 80 to 119. The result is clamped to 0
                                        // to 999, and innerIndex 2 ends the day.
                                        affinity[partnerIndex] += Math.abs(random.nextInt() % 40) + 180;
                                        break;

                                    case 1:
                                        affinity[partnerIndex] += Math.abs(random.nextInt() % 40) + 80;
                                        break;

                                    case 2:
                                        affinity[partnerIndex] -= Math.abs(random.nextInt() % 40) + 80;
                                        break;

                                }
                                if (affinity[partnerIndex] > 999) {
                                    affinity[partnerIndex] = 999;
                                }
                                if (affinity[partnerIndex] < 0) {
                                    affinity[partnerIndex] = 0;
                                }
                                break;

                        }
                    } else {
                        // Route for an unfit player: scripted lines, then applyStatGains at step
                        // 11 and an affinity loss of 80 to 119 at step 12.
                        switch (subStep) {
                            case 1:
                                showText("（咳嗽声）", 0);
                                break;

                            case 2:
                                spriteShown[4] = true;
                                spriteShown[5] = true;
                                showText(playerName + "你感冒了？没事吗？", 0xff8080);
                                break;

                            case 3:
                                showText("没事儿。。。（咳嗽）", 0);
                                break;

                            case 4:
                                spriteImages[5] = pictures[5];
                                showText("哎呀，很严重啊，不是吗！", 0xff8080);
                                break;

                            case 5:
                                showText("你先回去吧，剩下的我一个人可以。", 0xff8080);
                                break;

                            case 6:
                                showText("不，不。。没。", 0);
                                break;

                            case 8:
                                spriteImages[5] = pictures[3];
                                showText("快回去吧，别把感冒传给我好吗？", 0xff8080);
                                break;

                            case 9:
                                showText("好吧，那我回去了。", 0);
                                break;

                            case 10:
                                spriteShown[4] = false;
                                spriteShown[5] = false;
                                showText("啊啊，糟糕至极呵！", 0);
                                break;

                            case 11:
                                // applyStatGains raises the failing stats to their limits and
                                // shows which ones moved.
                                applyStatGains();
                                innerIndex = 0;
                                break;

                            case 12:
                                affinity[partnerIndex] -= Math.abs(random.nextInt() % 40) + 80;
                                if (affinity[partnerIndex] < 0) {
                                    affinity[partnerIndex] = 0;
                                }
                                innerIndex = 2;
                                break;

                        }
                    }
                    previousState = state;
                    // innerIndex 2 advances the day without the special-day checks. The day after
                    // 17 is 18, which has none.
                    switch (innerIndex) {
                        case 0:
                            state = STATE_CONFIRM;
                            break;

                        case 1:
                            state = STATE_CHOICE;
                            break;

                        case 2:
                            state = STATE_MAIN;
                            dayCounter += 1;
                            break;

                    }
                    stateReady = false;
                }
            }

            //以下是考试之后去卡拉ok的剧情控制
            if (state == STATE_KARAOKE) {
                if (!stateReady) {
                    // Day 23 scene, saved first. The partner and fitness are chosen exactly as on
                    // day 17.
                    saveGame();
                    partnerIndex = 1;
                    if (affinity[2] > affinity[partnerIndex]) {
                        partnerIndex = 2;
                    }
                    if (affinity[3] > affinity[partnerIndex]) {
                        partnerIndex = 3;
                    }
                    eligible = true;             // 出现和女孩唱K的条件
                    if ((stats[0] < 200) || (stats[1] < 200) || (stats[2] < 200)
                            || (stats[3] < 200) || (stats[4] >= 800)) {
                        eligible = false;
                    }

                    spriteShown[13] = false;                                  //删除意外可能显示的女生图像
                    spriteShown[17] = false;
                    if (eligible) {
                        // A fit player gets background image 29 (21 + 8). An unfit player gets
                        // girl 0, which loads no portrait, on background 31, and the unfit route
                        // follows.
                        setupStageScene(partnerIndex, 8, 2, 1);           //设置场景及游戏状态信息画面显示
                        showText("考试完了，去卡拉ok。" + girlNames[partnerIndex] + "你来吗？", 0);
                    } else {
                        setupStageScene(0, 10, 2, 1);           //设置场景及游戏状态信息画面显示
                        showText("今天我有约去卡拉ok,不过不行啊，我不舒服。", 0);
                    }
                    subStep = 0;
                    previousState = state;
                    state = STATE_CONFIRM;
                    stateReady = false;
                    continue;
                } else {
                    innerIndex = 0;
                    // Route: step 5 offers three songs, and step 7 reacts with a face and sets
                    // trend from (partnerIndex - 1) * 3 + choice. Steps 8 and 9 describe the
                    // outcome, and step 10 applies it.
                    if (eligible) {
                        switch (subStep) {
                            case 1:
                                showText(girlNames[partnerIndex] + "哎，我们来个合唱吧。", 0);
                                break;

                            case 2:
                                spriteImages[5] = pictures[4];
                                showText("嗯，好啊！", 0xff8080);
                                break;

                            case 3:
                                spriteImages[5] = pictures[2];
                                showText("那，你来决定歌好了！", 0xff8080);
                                break;

                            case 4:
                                showText("唱什么呢？", 0);
                                break;

                            case 5:
                                dialogueLines[0] = "你的眼睛";
                                dialogueLines[1] = "好心分手";
                                dialogueLines[2] = "两人的爱尔兰";
                                showLines(dialogueLines);
                                innerIndex++;
                                break;

                            case 6:
                                showText(dialogueLines[choice] + "怎么样？", 0);
                                break;

                            case 7:
                                // Index 0 to 8: partner 1 gets 0 to 2, partner 2 gets 3 to 5 and
                                // partner 3 gets 6 to 8. Partner 2 picking the third song gives 5.
                                switch (((partnerIndex - 1) * 3) + choice) {
                                    case 0:
                                        showText("啊？你不知道？对不起，那算了吧。", 0xff8080);
                                        innerIndex = 2;
                                        trend = 2;
                                        break;

                                    case 1:
                                        showText("知道是知道，不过也太老了啊。嗯，也可以。", 0xff8080);
                                        innerIndex = 4;
                                        trend = 1;
                                        break;

                                    case 2:
                                        showText("哎，我喜欢这首歌！", 0xff8080);
                                        innerIndex = 3;
                                        trend = 0;
                                        break;

                                    case 3:
                                        showText("动画片的歌啊？对不起，我没看过呢。", 0xff8080);
                                        innerIndex = 4;
                                        trend = 2;
                                        break;

                                    case 4:
                                        showText("这首歌我爸老爱插嘴，算了吧。", 0xff8080);
                                        innerIndex = 3;
                                        trend = 0;
                                        break;

                                    case 5:
                                        showText("我唱得不好，努力吧。", 0xff8080);
                                        innerIndex = 5;
                                        trend = 1;
                                        break;

                                    case 6:
                                        showText("哎，你看了“火爆猎人”吗？那首歌很好啊。", 0xff8080);
                                        innerIndex = 3;
                                        trend = 0;
                                        break;

                                    case 7:
                                        showText("又挑些怪怪的歌。嗯，也可以。", 0xff8080);
                                        innerIndex = 1;
                                        trend = 1;
                                        break;

                                    case 8:
                                        showText("啊，这个歌手我不喜欢，对不起，过呵。", 0xff8080);
                                        innerIndex = 2;
                                        trend = 2;
                                        break;

                                }
                                // The face comes from innerIndex 1 to 5. innerIndex then goes back
                                // to 0 so the step ends on the confirm screen.
                                spriteImages[5] = pictures[innerIndex + 1];
                                innerIndex = 0;
                                break;

                            case 8:
                                switch (trend) {
                                    case 0:
                                        showText("我" + girlNames[partnerIndex] + "和她之后开心的在大唱特唱！", 0);
                                        break;

                                    case 1:
                                        showText("虽然唱了合唱，不过看着不太开心。", 0);
                                        break;

                                    case 2:
                                        spriteShown[4] = false;
                                        spriteShown[5] = false;
                                        showText("说着" + girlNames[partnerIndex] + "她开唱原崎步的歌,失败！", 0);
                                        break;

                                }
                                break;

                            case 9:
                                switch (trend) {
                                    case 0:
                                        showText(girlNames[partnerIndex] + "亲密度直线上升。", 0);
                                        break;

                                    case 1:
                                        showText(girlNames[partnerIndex] + "亲密度稍稍上升。", 0);
                                        break;

                                    case 2:
                                        showText(girlNames[partnerIndex] + "亲密度稍稍下降。", 0);
                                        break;

                                }
                                break;

                            case 10:
                                switch (trend) {
                                    case 0:
                                        // Karaoke uses wider ranges than the dates: trend 0 adds
                                        // 40 to 219, trend 1 adds 40 to 119 and trend 2 subtracts
                                        // 40 to 119.
                                        affinity[partnerIndex] += Math.abs(random.nextInt() % 180) + 40;
                                        break;

                                    case 1:
                                        affinity[partnerIndex] += Math.abs(random.nextInt() % 80) + 40;
                                        break;

                                    case 2:
                                        affinity[partnerIndex] -= Math.abs(random.nextInt() % 80) + 40;
                                        break;

                                }
                                if (trend == 2) {
                                }
                                if (affinity[partnerIndex] > 999) {
                                    affinity[partnerIndex] = 999;
                                }
                                if (affinity[partnerIndex] < 0) {
                                    affinity[partnerIndex] = 0;
                                }
                                innerIndex = 2;
                                break;

                        }
                    } else {                               // 出现意外提前回家
                        // Unfit route: lines, then applyStatGains and a loss of 80 to 119 in the
                        // partner's affinity.
                        switch (subStep) {
                            case 1:
                                showText("（哼哼）", 0);
                                break;

                            case 2:
                                showText("哎，你" + playerName + "大家都到了呢。", 0xff8080);
                                break;

                            case 3:
                                showText("对不起，我发烧了，发晕呢。", 0);
                                break;

                            case 4:
                                showText("是吗！那我告诉大家。", 0xff8080);
                                break;

                            case 5:
                                showText(playerName + "能早点恢复最好，自己保重啊！", 0xff8080);
                                break;

                            case 6:
                                showText("唉，期待了半天。。", 0);
                                break;

                            case 7:
                                applyStatGains();
                                innerIndex = 0;
                                break;

                            case 8:
                                affinity[partnerIndex] -= Math.abs(random.nextInt() % 40) + 80;
                                if (affinity[partnerIndex] < 0) {
                                    affinity[partnerIndex] = 0;
                                }
                                innerIndex = 2;
                                break;

                        }
                    }
                    previousState = state;
                    // No special-day checks follow. Day 24 comes next, and day 25's confession is
                    // reached from the next day's advance.
                    switch (innerIndex) {
                        case 0:
                            state = STATE_CONFIRM;
                            break;

                        case 1:
                            state = STATE_CHOICE;
                            break;

                        case 2:
                            state = STATE_MAIN;
                            dayCounter += 1;
                            break;

                    }
                    stateReady = false;
                }
            }

            //以下是每7天一次的约会剧情控制
            if (state == STATE_WEEKEND) {
                if (!stateReady) {
                    // Date day, a multiple of 7 with charId set. It saves first, so Continue
                    // replays the date.
                    saveGame();
                    eligible = true;        //判断各项能力是否合格
                    if ((stats[0] < 200) || (stats[1] < 200) || (stats[2] < 200)
                            || (stats[3] < 200) || (stats[4] >= 800)) {
                        eligible = false;
                    }

                    if (eligible) {
                        // dateScene picks both the background (image 21 + dateScene) and the route
                        // below. An unfit player gets background 31 with no portrait.
                        setupStageScene(charId, dateScene, 2, 1);           //设置场景及游戏状态信息画面显示
                    } else {
                        setupStageScene(0, 10, 2, 1);           //设置场景及游戏状态信息画面显示
                    }
                    spriteShown[4] = false;
                    spriteShown[5] = false;
                    spriteShown[13] = false;
                    spriteShown[17] = false;
                    if (eligible) {
                        showText("终于盼到今天的约会！ " + girlNames[charId] + "哎呀，晚了。", 0);
                    } else {
                        showText("不舒服，真让人讨厌。难得的约会日。", 0);
                    }
                    subStep = 0;
                    previousState = state;
                    state = STATE_CONFIRM;
                    stateReady = false;
                    continue;
                } else {
                    innerIndex = 0;
                    // Each route method reads subStep and may set innerIndex: 1 after showing
                    // options, and 2 after applying affinity.
                    if (eligible) {
                        // The case numbers are the scene numbers from placeScenes, one route per
                        // place.
                        switch (dateScene) {
                            case 3://图书馆
                                playLibraryRoute(subStep);
                                break;

                            case 4://商场
                                playShoppingRoute(subStep);
                                break;

                            case 5://电影院
                                playCinemaRoute(subStep);
                                break;

                            case 6://游乐园
                                playAmusementParkRoute(subStep);
                                break;

                            case 7://公园
                                playParkRoute(subStep);
                                break;

                            case 10://自己的家
                                playHomeRoute(subStep);
                                break;

                        }
                        previousState = state;
                    } else {
                        switch (subStep) {
                            case 1:
                                showText("恶心。", 0);
                                break;

                            case 2:
                                showText("哎，" + playerName + "你怎么了？", 0xff8080);
                                break;

                            case 3:
                                showText("对不起。我不舒服，今天算了吧。", 0);
                                break;

                            case 4:
                                showText("是吗，那好吧。", 0xff8080);
                                break;

                            case 5:
                                showText("那你今天好好休息，保重啊。", 0xff8080);
                                break;

                            case 6:
                                showText("唉，糟糕至极呵。", 0);
                                break;

                            case 7:
                                applyStatGains();
                                innerIndex = 0;
                                break;

                            case 8:
                                // Penalty for an unfit date on the booked girl, after which the
                                // day ends.
                                affinity[charId] -= Math.abs(random.nextInt() % 40) + 80;
                                if (affinity[charId] < 0) {
                                    affinity[charId] = 0;
                                }
                                innerIndex = 2;
                                break;

                        }
                    }
                    switch (innerIndex) {
                        case 0:
                            state = STATE_CONFIRM;
                            break;

                        case 1:
                            state = STATE_CHOICE;
                            break;

                        case 2:
                            state = STATE_MAIN;
                            // Clearing charId lets the phone book a new date. No special-day
                            // checks follow, since the next day is 8, 15 or 22.
                            charId = 0;
                            dayCounter += 1;
                            break;

                    }
                    stateReady = false;
                }
            }

            //以下是告白的场景显示控制
            if (state == STATE_CONFESSION) {
                if (!stateReady) {
                    // All slots are cleared and a collection is run before the finale images load.
                    for (index = 0; index < MAX_SLOTS; index++) {
                        spriteShown[index] = false;
                        spriteImages[index] = null;
                        spriteText[index] = null;
                    }
                    System.gc();
                    partnerIndex = 0;
                    // Girls are tested in the order 1, 2, 3, and the first match wins. Each needs
                    // affinity of 800 or more. Girl 1 also needs stats 0 to 3 to sum to at least
                    // 3200, girl 2 needs stats 0 and 3 to sum to 1600, and girl 3 needs stats 1
                    // and 2 to sum to 1600. If none qualifies, partnerIndex stays 0 and the lonely
                    // route plays.
                    if (affinity[1] >= 800
                            && (stats[0] + stats[1] + stats[2] + stats[3]) >= 3200) {
                        partnerIndex = 1;
                    }
                    if ((partnerIndex == 0) && (affinity[2] >= 800)
                            && (stats[0] + stats[3]) >= 1600) {
                        partnerIndex = 2;
                    }
                    if ((partnerIndex == 0) && (affinity[3] >= 800)
                            && (stats[1] + stats[2]) >= 1600) {
                        partnerIndex = 3;
                    }

                    // Background image 30 (21 + 9). partnerIndex 0 loads no portrait.
                    setupStageScene(partnerIndex, 9, 2, 5);           //设置场景及游戏状态信息画面显示
                    spriteShown[4] = false;
                    spriteShown[5] = false;
                    spriteShown[17] = false;                     //先不显示这些对象
                    // Slot 2 becomes a full-screen white rectangle, replacing the colored
                    // background set by setupStageScene.
                    setColorSprite(2, COLOR_WHITE, 0, 0, screenWidth * 100, screenHeight * 100);
                    showText("就快要圣诞了呢。", 0);
                    subStep = 0;
                    previousState = state;
                    state = STATE_CONFIRM;
                    stateReady = false;
                    continue;
                } else {
                    innerIndex = 0;
                    // Success route: the portrait appears at step 3, faces change by reassigning
                    // slot 5, and step 13 sets goodEnding and goes to the ending.
                    if (partnerIndex > 0) {
                        switch (subStep) {
                            case 1:
                                showText("那个，那个。。", 0xff8080);
                                break;

                            case 2:
                                showText("呵？回头的时侯。。", 0);
                                break;

                            case 3:
                                spriteShown[4] = true;
                                spriteShown[5] = true;
                                showText("是" + girlNames[partnerIndex] + "！", 0);
                                break;

                            case 4:
                                showText("那个，我，我？", 0xff8080);
                                break;

                            case 5:
                                showText(playerName + ",我喜欢你。", 0xff8080);
                                break;

                            case 6:
                                showText("啊？....", 0);
                                break;

                            case 7:
                                spriteImages[5] = pictures[5];
                                showText("啊！不是，对不起，刚才的话不算！", 0xff8080);
                                break;

                            case 8:
                                showText("不行！" + girlNames[partnerIndex] + ",这句话我永远不忘。我也喜欢你！", 0);
                                break;

                            case 9:
                                spriteImages[5] = pictures[6];
                                showText("真的吗？真的吗？太高兴了！", 0xff8080);
                                break;

                            case 10:
                                showText("那我们现在就一起庆祝圣诞吧！", 0);
                                break;

                            case 11:
                                spriteImages[5] = pictures[4];
                                showText("好啊!", 0xff8080);
                                break;

                            case 12:
                                showText("我们的新时期开始了。。。。", 0);
                                break;

                            case 13:
                                innerIndex = 2;
                                // goodEnding makes the closing screen show endingTexts instead of
                                // altEndingTexts.
                                goodEnding = true;
                                break;

                        }
                    } else {                                            //没有符合告白条件的女孩
                        switch (subStep) {
                            case 1:
                                showText("走到街上，并没有同伴", 0);
                                break;

                            case 2:
                                showText("我一个人在巨大的圣诞树下。", 0);
                                break;

                            case 3:
                                showText("呆站着。。。", 0);
                                break;

                            case 4:
                                showText("啊啊，好冷啊，回去吧。", 0);
                                break;

                            case 5:
                                innerIndex = 2;
                                break;

                        }
                    }
                    previousState = state;
                    // innerIndex 2 goes to STATE_ENDING. Any other value returns to confirm for
                    // the next line.
                    switch (innerIndex) {
                        case 0:
                            state = STATE_CONFIRM;
                            break;

                        case 2:
                            state = STATE_ENDING;
                            break;

                    }
                    stateReady = false;
                }
            }

            //以下是游戏结束画面的控制
            if (state == STATE_ENDING) {
                if (!stateReady) {
                    try {
                        // The save is replaced with a new start: random stats of 400 to 598,
                        // affinity of 400 to 498, day 1 and no booking, while playerName is kept.
                        // Errors here are ignored so that the ending still shows.
                        for (index = 0; index < 6; index++) {
                            placesBooked[index] = false;
                        }
                        for (index = 0; index < 5; index++) {
                            stats[index] = Math.abs(random.nextInt() % 199) + 400;
                        }
                        for (index = 1; index <= 3; index++) {
                            affinity[index] = Math.abs(random.nextInt() % 99) + 400;
                        }
                        dayCounter = 1;
                        charId = 0;
                        dateScene = 0;
                        saveGame();
                        // hasSave is cleared here, and the menu computes it again from the record
                        // stores when it is built.
                        hasSave = false;
                    } catch (Exception ex) {
                    }                                                       //不做任何操作
                    for (index = 1; index < MAX_SLOTS; index++) {         //只显示结束画面
                        spriteShown[index] = false;
                    }
                    // Ending picture: partners 1 to 3 load images 45 to 47, and no partner loads
                    // 48. loadImages stores it in pictures[0].
                    if (partnerIndex == 0) {
                        innerIndex = 3;
                    } else {
                        innerIndex = partnerIndex - 1;
                    }
                    loadImages(new int[]{45 + innerIndex});
                    setImageSprite(2, pictures[0], 0, 0);        //显示结局图片
                    // Slots 3 and 4 start at or below the bottom edge and scroll up 5 px per frame
                    // in the else branch below. The prompt in slot 5 stays hidden until they have
                    // passed the top.
                    setTextSprite(3, "", COLOR_WHITE, 0xfffffffd, (screenWidth - font.stringWidth("")) * 50, screenHeight * 100);
                    setTextSprite(4, "游戏结束", COLOR_WHITE, 0xfffffffd, (screenWidth - font.stringWidth("游戏结束")) * 50, (screenHeight + (fontHeight * 2)) * 100);
                    // The prompt is centred vertically, with an outline color of 0xac4040 that
                    // setTextSprite splits into 172, 64, 64.
                    setTextSprite(5, "请按中间键", COLOR_WHITE, 0xac4040, (screenWidth - font.stringWidth("请按中间键")) * 50, (screenHeight - fontHeight2) * 50);
                    spriteShown[5] = false;
                    stateReady = true;
                    gcIfIntervalElapsed(0);
                    continue;
                }
                spriteShown[5] = false;
                if ((spriteY[4] + (fontHeight * 100)) < -3000) {                             //如果文字已移出屏幕
                    if ((frame & 4) == 0) {
                        spriteShown[5] = true;
                    }
                    // Once the text is gone, the prompt blinks with bit 2 of frame. A 200 ms wait
                    // paces it, because the sleep at the end of the loop is skipped in
                    // STATE_ENDING.
                    while (!gcIfIntervalElapsed(200)) {
                    }
                } else {
                    // index 1 and 2 move slots 3 and 4.
                    for (index = 1; index < 3; index++) {    //文字逐渐向上移动
                        spriteY[2 + index] -= 500;
                    }
                    while (!gcIfIntervalElapsed(100)) {
                    }
                }
            }

            //以下是输入姓名的程序
            if (state == STATE_START) {
                // Name entry runs on the game thread and blocks it. New random stats (400 to 598)
                // and affinity (400 to 498) are rolled on each visit. The form is then shown, and
                // the loop below checks every 100 ms until NameForm.commandAction sets inputReady.
                inputReady = false;
                nameAccepted = false;
                for (index = 0; index < 5; index++) {
                    stats[index] = Math.abs(random.nextInt() % 199) + 400;
                }
                for (index = 1; index <= 3; index++) {
                    affinity[index] = Math.abs(random.nextInt() % 99) + 400;
                }
                // The form is set back to null below, so each visit to this state builds a new
                // one.
                if (nameForm == null) {
                    nameForm = new NameForm(this, "输入姓名");
                    PureMIDlet.setScreen(nameForm);
                }
                inputAccepted = false;
                while (!inputAccepted) {
                    while (inputReady == false) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // With nameAccepted false the game goes to the intro credits. The other branch
                    // returns to the title with the prompt restored.
                    if (!nameAccepted) {
                        inputAccepted = true;
                        if (inputAccepted) {
                            for (index = 1; index < MAX_SLOTS; index++) {
                                spriteShown[index] = false;
                            }
                            state = STATE_INTRO;                   //进入新游戏开场字幕
                        }
                        continue;
                    }
                    state = STATE_LOGO;                        //重新显示开始界面
                    // The title prompt is restored in slot 2, centred vertically and 10 px higher,
                    // and slots 3 and 4 are hidden.
                    setTextSprite(2, "按中间键开始", COLOR_WHITE, 0, (screenWidth - font.stringWidth("按中间键开始")) * 50, (screenHeight - fontHeight2) * 50 - 1000);
                    spriteShown[3] = false;
                    spriteShown[4] = false;
                    inputAccepted = true;
                    inputReady = false;
                }
                // The form is released, and the display is passed back to this canvas through
                // PureMIDlet.setScreen.
                nameForm = null;                    //释放所有用来输入的对象
                nameField = null;
                nameItem = null;
                PureMIDlet.setScreen(this);          //返回游戏主画面
                System.gc();                                     //进行垃圾回收
                gameStarted = true;
                // Clearing stateReady makes the intro build its credits. The title branch marks
                // itself ready so it resumes blinking without reloading.
                stateReady = false;
                if (state == STATE_LOGO) {
                    stateReady = true;
                }
            }

            //以下是新游戏开始时字幕的显示程序控制
            if (state == STATE_INTRO) {
                if (!stateReady) {
                    for (index = 1; index < MAX_SLOTS; index++) {   //删除上一对象的所有信息
                        spriteShown[index] = false;
                    }
                    // Image 22 goes into pictures[0] for the picture shown above the credits.
                    loadImages(new int[]{22});
                    setColorSprite(2, 0, 0, 0, screenWidth * 100, screenHeight * 100);     //黑色背景
                    setImageSprite(3, pictures[0], 0, (screenHeight - 90) * 50);
                    // Credit lines start at the bottom edge, one fontHeight apart, with blank rows
                    // at 3 and 9; slots 4 to 12 carry them.
                    setTextSprite(4, "快要圣诞节了呢", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("快要圣诞节了呢")) * 50, screenHeight * 100);
                    setTextSprite(5, "这个时候大家", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("这个时候大家")) * 50, (screenHeight + (fontHeight * 1)) * 100);
                    setTextSprite(6, "都好亲热啊", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("都好亲热啊")) * 50, (screenHeight + (fontHeight * 2)) * 100);
                    setTextSprite(7, "决定了！", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("决定了！")) * 50, (screenHeight + (fontHeight * 4)) * 100);
                    setTextSprite(8, "到圣诞之前", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("到圣诞之前")) * 50, (screenHeight + (fontHeight * 5)) * 100);
                    setTextSprite(9, "追到一个女朋友", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("追到一个女朋友")) * 50, (screenHeight + (fontHeight * 6)) * 100);
                    setTextSprite(10, "然后就2个人亲亲热热", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("然后就2个人亲亲热热")) * 50, (screenHeight + (fontHeight * 7)) * 100);
                    setTextSprite(11, "成为一对儿", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("成为一对儿")) * 50, (screenHeight + (fontHeight * 8)) * 100);
                    setTextSprite(12, "加油哦！", COLOR_WHITE, 0xffffffff, (screenWidth - font.stringWidth("加油哦！")) * 50, (screenHeight + (fontHeight * 10)) * 100);
                    stateReady = true;
                    continue;
                } else {
                    // index 2 to 10 moves slots 4 to 12 up by 2 px per frame.
                    for (index = 2; index <= 10; index++) {
                        spriteY[2 + index] -= 200;
                    }                //字幕向上滚动
                    // The intro ends once the last line is more than 24 px above the top edge.
                    if (spriteY[12] < -2400) {
                        state = STATE_MAIN;
                        stateReady = false;
                    }   //最后一行移出屏幕
                }
            }

            //以下是选项指示符移动位置的控制
            if (state == STATE_CHOICE) {
                if (!stateReady) {
                    // Setup puts the arrow in slot 23 and resets choice to 0, so the first option
                    // is highlighted.
                    setTextSprite(23, "-->", 0xff3333, 0xffffffff, 600, 5000);
                    choice = 0;
                    stateReady = true;
                    continue;
                } else {
                    // Arrow rows are at 141 px plus 17 px per choice (141, 158, 175), before paint
                    // lifts slot 23.
                    spriteY[23] = (choice * 1700) + 16200 - 2100;
                }       //随着选号较正位置
            }

            //以下是确定文字提示的闪烁显示控制
            if (state == STATE_CONFIRM) {
                if (!stateReady) {
                    // The prompt sits 27 px from the right edge at y 213 px, and paint lifts slot
                    // 23 by 10 px.
                    setTextSprite(23, "确定:)", 0xff3333, 0xffffffff, (screenWidth - 27) * 100, 21300);
                    stateReady = true;
                    continue;
                } else {
                    spriteShown[23] = false;
                    // The prompt blinks with bit 2 of frame while waiting for FIRE.
                    if ((frame & 4) == 0) {
                        spriteShown[23] = true;
                    }
                }
            }

            //以下是通关文字出现及指示符位置控制
            if (state == STATE_CLOSING) {
                if (!stateReady) {
                    for (index = 1; index < MAX_SLOTS; index++) {
                        spriteShown[index] = false;
                    }
                    // White full-screen background in slot 1.
                    setColorSprite(1, COLOR_WHITE, 0, 0, screenWidth * 100, screenHeight * 100);
                    if (goodEnding) {
                        lastChoice = 0;
                        for (index = 1; index < 3; index++) {   //找出最长的一行
                            if (endingTexts[index].getBytes().length > endingTexts[lastChoice].getBytes().length) {
                                lastChoice = index;
                            }
                        }
                        // innerIndex holds the text x of 4 px. The message lines go in slots 22 to
                        // 24 from 20 px down. The two answers go in slots 25 and 26, 24 px further
                        // right, starting four rows below the first line.
                        innerIndex = 400;
                        for (index = 0; index < 3; index++) {   //显示通关文字“恭喜”等
                            setTextSprite(22 + index, endingTexts[index], 0, 0xffffffff, innerIndex, (2000 + (index * (fontHeight * 100))));
                        }
                        for (index = 0; index < 2; index++) {
                            setTextSprite(25 + index, endingTexts[3 + index], 0, 0xffffffff, innerIndex + 2400, (2000 + (fontHeight * 400) + (index * (fontHeight * 100))));
                        }
                        // The script name kept in headerLabels depends on the ending reached.
                        headerLabels[0] = endingScript;
                    } else {
                        lastChoice = 0;
                        for (index = 1; index < 3; index++) {   //找出最长的一行
                            if (altEndingTexts[index].getBytes().length > altEndingTexts[lastChoice].getBytes().length) {
                                lastChoice = index;
                            }
                        }
                        innerIndex = 400;
                        for (index = 0; index < 3; index++) {
                            setTextSprite(22 + index, altEndingTexts[index], 0, 0xffffffff, innerIndex, (2000 + (index * (fontHeight * 100))));
                        }
                        for (index = 0; index < 2; index++) {
                            setTextSprite(25 + index, altEndingTexts[3 + index], 0, 0xffffffff, innerIndex + 2400, (2000 + (fontHeight * 400) + (index * (fontHeight * 100))));
                        }
                        headerLabels[0] = altEndingScript;
                    }
                    cursorRow = 0;
                    // The arrow starts at y 0, and the else branch moves it to the first answer
                    // row on the next frame.
                    setTextSprite(27, "-->", 0xff8080, 0xffffffff, innerIndex, cursorRow);
                    stateReady = true;
                    continue;
                } else {
                    // Lines the arrow up with the yes/no rows, which start at 2000 + fontHeight *
                    // 400. cursorRow 0 points at yes and 1 points at no.
                    spriteY[27] = 2000 + (4 + cursorRow) * (fontHeight * 100);
                }
            }

            //状态6直接返回片头画面
            if (state == STATE_OTHER_GAMES) {
                // Goes back to the start screen. stateReady is left as is.
                previousState = state;
                state = STATE_LOGO;
            }
            //状态7只需标记为已初始化
            if ((state == STATE_PAUSE) && !stateReady) {
                stateReady = true;
                continue;
            }

            //以下为画面播放速度的控制，每两次画面间进程休眠0.1秒
            frame += 1;
            frame &= 0xffff;
            repaint();                    //重画屏幕
            frameEndTime = System.currentTimeMillis();    //记录此次循环结束时刻
            //以下的if语句决定程序进程是否要休眠
            try {
                // STATE_LOGO and STATE_ENDING pace themselves with gcIfIntervalElapsed waits, so
                // they skip this 100 ms sleep.
                if (state != STATE_LOGO && state != STATE_ENDING) {
                    Thread.sleep(100);
                    Thread.yield();
                }
            } catch (Exception exception) {
            }
        }
        // Cleared so that a later start() creates a new thread.
        gameThread = null;
    }

	/** 最後に読み込んだ画像のインデックス */
	int loadedImageIndex = 0;

	boolean refreshPending;

	/** 表示する行数のカウント */
	int lineCount;

	/** 128バイト単位のブロック数 */
	int blockCount;

	/** 改行位置 */
	int newlineIndex;

	/** 日付の文字色 */
	int dateColor;

	int tick;

	/** 文字列分割の結果 */
	String[] splitItems;

	/** リクエスト先のCGI名 */
	String requestScript;

	/** ステータス上昇の表示文字 */
	String gainText;

	public static final int MAX_SPRITES = 21;

	int extraValue;
	int extraCount;
	int extraIndex;

	int[] loadingBuffer;

	int auxValue;

	/** 文字表示を開始した時点 */
	int textStartTick;

	/** 最後に要求した画像の数 */
	int requestedImageCount;

	/** 数値を右詰めで指定桁数の文字列にする */
	public String padNumber(int value, int digits) {
		// Right-aligns value in a field of digits characters by prefixing six spaces and keeping
		// the last digits characters. padNumber(5, 2) gives " 5" and padNumber(17, 2) gives "17".
		// A longer number keeps only its last digits, so 123 gives "23". digits must not exceed 6
		// plus the length of the number.
		String padded = new StringBuffer().append("      ").append(value).toString();

		return padded.substring(padded.length() - digits, padded.length());
	}

	/*
	 * 一日の画面のスプライトを設定する
	 */
	public void initMainScreen() {
		// Builds the daily screen. It clears the slots, loads the 17 main-screen images unless
		// they are still loaded, and places the background, frames, five stat gauges and the
		// cursor. It then draws the date and checks fitness, setting eligible, which run() uses to
		// open the activity grid or force a lost day.
		for (int i = 0; i < MAX_SLOTS; i++) {
			spriteShown[i] = false;
			spriteImages[i] = null;
			spriteText[i] = null;
		}
		System.gc();

		/* 同じ画像の組がすでに読み込まれていれば読み込まない */
		if (requestedImageCount != 17) {
			// The 17-image list is recognised by its length alone. setupStageScene requests 9
			// images and the other callers request 1, so a count of 17 means pictures still holds
			// this list. Indexes follow the list: 0 is image 31, 5 to 9 are the gauges 34 to 38,
			// 10 is the cursor 51, and 11 to 16 are images 39 to 44.
			loadImages(new int[] { 31, 49, 50, 32, 33, 34, 35, 36, 37, 38, 51, 39, 40, 41, 42, 43, 44 });
		}

		/* 背景色の設定をする */
		setColorSprite(2, 0L, 0, 0, screenWidth * 100, screenHeight * 100);

		// Slots 3 to 7 hold the frame pictures. Images 49 and 50 sit at the same positions
		// setupStageScene uses for them.
		setImageSprite(3, pictures[0], 0, 6900);
		setImageSprite(4, pictures[1], 0, 14100);
		setImageSprite(5, pictures[2], 400, 400);
		setImageSprite(6, pictures[3], 400, 5900);
		setImageSprite(7, pictures[4], 3800, 400);

		/* パラメータのゲージ画像 */
		for (int i = 0; i < 5; i++) {
			// Gauge index is stat/200, inverted except for stress. For example, 450 gives 2, then
			// 4 - 2 = 2, so pictures[7]. Keeping pictures[5..9] in range needs stats within
			// 0..999.
			int level = stats[i] / 200;
			if (i != 4) {
				level = 4 - level;
			}

			// Gauges sit 28 px apart starting at x 44 px: 4400 + 2800 * i in hundredths.
			setImageSprite(8 + i, pictures[5 + level], 8000 + 2800 * i - 3600, 3600);
		}

		setImageSprite(13, pictures[10], 300, 5700);

		/* 日付 */
		dateColor = COLOR_WHITE;
		// A remainder of 6 or 0 from dayCounter % 7 colours the date light blue or pink, so days 6
		// and 7 are marked; day 7 is also the first possible date day.
		if ((dayCounter % 7) == 6) {
			/* 土曜 */
			dateColor = 0xccccff;
		}
		if ((dayCounter % 7) == 0) {
			/* 日曜 */
			dateColor = 0xff9999;
		}
		// The month is fixed text, and the day number is padded to two characters.
		setTextSprite(14, "12", dateColor, -1, 500, -400);
		setTextSprite(15, "/", dateColor, -1, 1800, 100);
		setTextSprite(16, padNumber(dayCounter, 2), dateColor, -1, 2000, 900);

		/* 体調の悪いパラメータの数 */
		int badCount = 0;
		// Each failing check calls showText, which replaces slots 20 to 22, so only the last
		// failing check's message stays on screen. badCount still counts every failure.
		if (stats[0] < 200) {
			showText("唉呀，头好疼。。。今天就睡觉了", 0L);
			badCount++;
		}
		if (stats[1] < 200) {
			showText("哎呀，浑身发冷。今天休息了吧", 0L);
			badCount++;
		}
		if (stats[2] < 200) {
			showText("哎呀，浑身发冷。今天休息了吧", 0L);
			badCount++;
		}
		if (stats[3] < 200) {
			showText("唉呀，头好疼。。。今天就睡觉了", 0L);
			badCount++;
		}
		if (stats[4] >= 800) {
			showText("好郁闷吖。今天一点都不想动", 0L);
			badCount++;
		}
		// With no failures the activity prompt is shown. Otherwise the grid cursor is hidden, and
		// run() takes the lost-day path.
		if (badCount == 0) {
			eligible = true;
			showText("做什么呢？", 0L);
		} else {
			spriteShown[13] = false;
			eligible = false;
		}
	}

	public void saveGame() {
		// Writes progress as one record: the name (UTF), six place flags, five stats, affinity 1
		// to 3, dayCounter, charId and dateScene. loadGame reads the fields in this exact order,
		// so both methods must change together. Errors are printed, and the store is closed in
		// finally.
		System.gc();

		RecordStore rs = null;
		ByteArrayOutputStream outByteArrayStream = null;
		DataOutputStream outDataStream = null;

		try {
			// Passing true creates the store on the first save.
			rs = RecordStore.openRecordStore("gameScore", true);

			outByteArrayStream = new ByteArrayOutputStream();
			outDataStream = new DataOutputStream(outByteArrayStream);

			outDataStream.writeUTF(playerName);

			/* 各フラグを書き込む */
			for (loopIndex = 0; loopIndex < 6; loopIndex++) {
				outDataStream.writeBoolean(placesBooked[loopIndex]);
			}

			/* 各ステータスの値を書き込む */
			for (loopIndex = 0; loopIndex < 5; loopIndex++) {
				outDataStream.writeInt(stats[loopIndex]);
			}

			for (loopIndex = 0; loopIndex < 3; loopIndex++) {
				outDataStream.writeInt(affinity[loopIndex + 1]);
			}

			/* 日にちの値を書き込む */
			outDataStream.writeInt(dayCounter);

			outDataStream.writeInt(charId);

			outDataStream.writeInt(dateScene);

			/* データの出力 */
			byte[] record = outByteArrayStream.toByteArray();

			// The record is added when the store is empty and record 1 is overwritten otherwise.
			// RMS numbers the first record of a new store 1, so both paths address the same
			// record.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(record, 0, record.length);
			} else {
				rs.setRecord(1, record, 0, record.length);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
					rs = null;
				}
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

	/** 下がりすぎたパラメータを戻し、上昇したものを表示する */
	public void applyStatGains() {
		/* 行数のカウント */
		lineCount = 0;

		/* 表示文字の設定 */
		gainText = "";
		/* 知力 */
		if (stats[0] < 200) {
			// A stat below 200 is raised to exactly 200, and index 4 at 800 or more is lowered to
			// 799, with one message line per change. Indexes 0 to 2 add their line whenever they
			// change. Indexes 3 and 4 add one only while fewer than three lines are counted,
			// because showText shows at most three. With stats 0 and 3 low, the text becomes two
			// lines joined by a newline.
			gainText = gainText + "智力上升";
			lineCount++;
			stats[0] = 200;
		}
		/* 体力 */
		if (stats[1] < 200) {
			if (!gainText.equals("")) {
				gainText = gainText + "\n";
			}
			gainText = gainText + "体力上升";
			lineCount++;
			stats[1] = 200;
		}
		/* 品味 */
		if (stats[2] < 200) {
			if (!gainText.equals("")) {
				gainText = gainText + "\n";
			}
			gainText = gainText + "品味上升";
			lineCount++;
			stats[2] = 200;
		}
		/* 小智慧 */
		if (stats[3] < 200) {
			if (lineCount < 3) {
				if (!gainText.equals("")) {
					gainText = gainText + "\n";
				}
				gainText = gainText + "小智慧上升";
				lineCount++;
			}
			stats[3] = 200;
		}
		/* ストレス */
		if (stats[4] >= 800) {
			if (lineCount < 3) {
				if (!gainText.equals("")) {
					gainText = gainText + "\n";
				}
				gainText = gainText + "压力上升";
			}
			// Stress is clamped to 799, just under the 800 limit initMainScreen checks. The other
			// stats are clamped to exactly the 200 threshold.
			stats[4] = 800 - 1;
		}

		showText(gainText, 0);
	}

	/** 複数行（最大３行）で文字を表示する */
	public void showText(String str, long color) {
		// Wraps str into at most three lines in slots 20 to 22, each at most screenWidth - 22 px
		// wide, breaking early at a newline. Lines start at x 6 px and y 133, 153 and 173 px. Text
		// past the third line is dropped, and an empty string only hides the old lines.
		System.gc();

		spriteShown[20] = false;
		spriteShown[21] = false;
		spriteShown[22] = false;

		// Records the tick at which the text appeared.
		textStartTick = tick;

		int line = 0;
		int offset = 0;
		while (offset < str.length() && line < 3) {
			/* 1行内に収まる位置を取得 */
			int end = findFitIndex(font, str, offset, str.length() - offset, screenWidth - 22);

			/* 改行があるかを調べる */
			newlineIndex = str.indexOf("\n", offset);
			// A newline before the fit point shortens the line. For "ab\ncd" from offset 0 the fit
			// point is 5 and the newline is at 2, so the line is "ab" and the next line starts at
			// "cd".
			if (newlineIndex < end && newlineIndex >= 0) {
				end = newlineIndex;
			}

			setTextSprite(20 + line, str.substring(offset, end), color, -1, 600, 16100 + 2000 * line - 2800);

			offset = end;
			line++;

			/* 続く改行を読み飛ばす */
			if (offset < str.length()) {
				// Consecutive newlines are skipped together, so blank lines do not use up one of
				// the three slots.
				while (offset < str.length() && str.substring(offset, offset + 1).equals("\n")) {
					offset++;
				}
			}
		}
	}

	/** 指定したスプライト番号から複数行（最大８行）で文字を表示する */
	public void showTextBlock(String str, long color, int baseIndex) {
		// Same wrapping as showText, but for up to eight lines from slot baseIndex. Each line is
		// at most screenWidth - 40 px wide, placed at x 12 px and y 18 px plus 20 px per line. The
		// caller must leave slots baseIndex to baseIndex + 7 free; help uses 4 to 11.
		System.gc();

		spriteShown[baseIndex + 0] = false;
		spriteShown[baseIndex + 1] = false;
		spriteShown[baseIndex + 2] = false;
		spriteShown[baseIndex + 3] = false;
		spriteShown[baseIndex + 4] = false;
		spriteShown[baseIndex + 5] = false;
		spriteShown[baseIndex + 6] = false;
		spriteShown[baseIndex + 7] = false;

		textStartTick = tick;

		int line = 0;
		int offset = 0;
		while (offset < str.length() && line < 8) {
			/* 1行内に収まる位置を取得 */
			int end = findFitIndex(font, str, offset, str.length() - offset, screenWidth - 40);

			/* 改行があるかを調べる */
			newlineIndex = str.indexOf("\n", offset);
			if (newlineIndex < end && newlineIndex >= 0) {
				end = newlineIndex;
			}

			setTextSprite(baseIndex + line, str.substring(offset, end), color, -1, 1200, 1800 + 2000 * line);

			offset = end;
			line++;

			/* 続く改行を読み飛ばす */
			if (offset < str.length()) {
				while (offset < str.length() && str.substring(offset, offset + 1).equals("\n")) {
					offset++;
				}
			}
		}
	}

	/**
	 * Returns the absolute end index of the longest prefix of text from startIndex, looking at
	 * limit characters, whose width is at most maxWidth. It measures prefixes of length 0, 1, 2
	 * and so on, and stops at the first one that is too wide. With 12 px characters and maxWidth
	 * 154, the 13-character prefix is 156 px, so it returns startIndex + 12. If everything fits it
	 * returns startIndex + limit, and with limit 0 it returns startIndex.
	 */
	public int findFitIndex(Font font, String text, int startIndex, int limit, int maxWidth) {
		String testText = text.substring(startIndex, startIndex + limit);

		int textLength = testText.length();

		if (textLength > 0) {
			for (int i = 0; i <= textLength; i++) {
				if (font.stringWidth(testText.substring(0, i)) > maxWidth) {
					return i - 1 + startIndex;
				}
			}

			return testText.length() + startIndex;
		}

		return startIndex;
	}

	public void loadGame() {
		// Reads the record written by saveGame in the same field order, without creating the
		// store. A missing store is reported and leaves the fields unchanged. A read error part
		// way through keeps the fields already read.
		RecordStore rs = null;
		ByteArrayInputStream inByteArrayStream = null;
		DataInputStream inDataStream = null;

		try {
			rs = RecordStore.openRecordStore("gameScore", false);

			/* データの存在判定 */
			if (rs != null) {
				// Record 1 is the record that saveGame adds or overwrites.
				inByteArrayStream = new ByteArrayInputStream(rs.getRecord(1));
				inDataStream = new DataInputStream(inByteArrayStream);

				try {
					playerName = inDataStream.readUTF();

					/* 各フラグを読み込む */
					for (loopIndex = 0; loopIndex < 6; loopIndex++) {
						placesBooked[loopIndex] = inDataStream.readBoolean();
					}

					/* 各ステータスの値を読み込む */
					for (loopIndex = 0; loopIndex < 5; loopIndex++) {
						stats[loopIndex] = inDataStream.readInt();
					}

					for (loopIndex = 0; loopIndex < 3; loopIndex++) {
						affinity[loopIndex + 1] = inDataStream.readInt();
					}

					/* 日にちの値を読み込む */
					dayCounter = inDataStream.readInt();

					charId = inDataStream.readInt();

					dateScene = inDataStream.readInt();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
					rs = null;
				}
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

	/** 番号の画像を読み込む（-1で終了） */
	public void loadImages(int[] imageIds) {
		// Loads images by number into pictures by position in the list: the first id goes to
		// pictures[0], the second to pictures[1], and so on, stopping at the end or at -1. Ids
		// above 9 map to "/NN.png" and 0 to 9 map to "/0N.png", so 7 loads /07.png and 31 loads
		// /31.png. A failed load is printed and leaves that index as it was.
		int x = 0;

		// Recorded so that initMainScreen can tell whether its 17-image list is still loaded.
		requestedImageCount = imageIds.length;
		while ((x < imageIds.length) && (imageIds[x] != -1)) {
			try {
				if (imageIds[x] > 9) {
					pictures[x] = Image.createImage("/" + imageIds[x] + ".png");
				} else {
					pictures[x] = Image.createImage("/0" + imageIds[x] + ".png");
				}
				loadedImageIndex = x;
			} catch (Exception e) {
				e.printStackTrace();
			}
			x++;
		}

		// Loading hides the loading or pause overlay in slots 31 and 32.
		spriteShown[31] = false;
		spriteShown[32] = false;
	}

	/**
	 * Makes slot an image sprite at x, y in hundredths of a pixel. Colors, text and rectangle
	 * edges keep their old values, which paint does not read for kind 0.
	 */
	public void setImageSprite(int slot, Image image, int x, int y) {
		spriteKind[slot] = 0;
		this.spriteImages[slot] = image;
		spriteShown[slot] = true;
		spriteX[slot] = x;
		spriteY[slot] = y;
	}

	/**
	 * Makes slot a text sprite. color is split into red, green and blue, option sets the outline
	 * or style (see outlineRed), and the image reference is dropped. x and y are in hundredths of
	 * a pixel, and paint draws the text fontHeight below y.
	 */
	public void setTextSprite(int slot, String text, long color, long option, int x, int y) {
		this.spriteKind[slot] = 1;

		// Negative options are style codes kept whole; non-negative ones are an outline color, so
		// 0xac4040 becomes 172, 64, 64.
		if (option < 0) {
			this.outlineRed[slot] = (int) option;
			this.outlineGreen[slot] = 0;
			this.outlineBlue[slot] = 0;
		} else {
			this.outlineRed[slot] = (int) (option >> 16);
			this.outlineGreen[slot] = ((int) (option >> 8)) & 0xff;
			this.outlineBlue[slot] = (int) (option & 0xff);
		}

		/* 色の設定 */
		spriteRed[slot] = (int) (color >> 16);
		// color is 0xRRGGBB. For example, 0xff9999 splits into 255, 153, 153. Bits above 23 stay
		// unmasked in spriteRed.
		this.spriteGreen[slot] = ((int) (color >> 8)) & 0xff;
		spriteBlue[slot] = (int) (color & 0xff);

		this.spriteText[slot] = text;

		this.spriteShown[slot] = true;

		spriteX[slot] = x;
		this.spriteY[slot] = y;

		this.spriteImages[slot] = null;
	}

	/**
	 * Makes slot a filled rectangle from x, y to right, bottom, all in hundredths of a pixel. In
	 * (int) color >> 16 the cast binds before the shift, which gives the same red for a 0xRRGGBB
	 * value: 0x83cdff gives 131, 205, 255.
	 */
	public void setColorSprite(int slot, long color, int x, int y, int right, int bottom) {
		this.spriteKind[slot] = 2;

		this.spriteRed[slot] = (int) color >> 16;
		this.spriteGreen[slot] = (int) (color >> 8) & 0xff;
		spriteBlue[slot] = (int) color & 0xff;

		this.spriteShown[slot] = true;

		spriteX[slot] = x;
		this.spriteY[slot] = y;

		this.spriteRight[slot] = right;
		this.spriteBottom[slot] = bottom;

		this.spriteImages[slot] = null;
	}

	/**
	 * Splits str at each separator into splitItems, starting at index 0, and returns the count. A
	 * trailing separator adds no empty item, because the loop stops when start reaches the end, so
	 * "a<>b<>" gives 2. An empty str gives 0. The caller must size splitItems for the count.
	 * separator must not be empty, since an empty one never moves start forward.
	 */
	public int splitString(String str, String separator) {
		int start = 0, end = 0, result = 0;

		while (start < str.length()) {
			end = str.indexOf(separator, start);

			if (end == -1) {
				end = str.length();
			}

			splitItems[result++] = (str.substring(start, end));
			start = end + separator.length();
		}
		return result;
	}

	/** リクエスト準備（CGIの選択を行い、固定の応答を返す） */
	public String prepareRequest(int requestType) {
		// Chooses a script name for request types 2 and 3 (any other type leaves it empty) and
		// stores it in requestScript. It does no I/O and returns a fixed <>-separated string.
		// blockCount becomes the size of the post data in 128-byte blocks, rounded up, which is 0
		// for the empty post data here.
		String postData = "";
		String script = "";
		switch (requestType) {
		case 2:
			script = "ac2.cgi";
			postData = "";
			break;
		case 3:
			script = "dl.cgi";
			postData = "";
			break;
		default:
			break;
		}
		requestScript = script;

		/* 区切りは <> */
		String response = "ok<>1145966297<>http://asp.example/app/clo.cgi<>aaaaa<>bbbbbbbbbb===<>ccccccc<>ddddddddddd<>eeeee<>http://asp.example/app/olo.cgi<>eeeeeeeeee<>fffffff<>ggggg<>hhhh<>iiiii<>";

		/* 送信データを128バイト単位で数える */
		int length = postData.getBytes().length;
		// Rounding up: 300 bytes are 2 full blocks plus a remainder, so the count is 3.
		blockCount = length / 128;
		if ((length % 128) > 0) {
			blockCount++;
		}

		return response;
	}

	public void initLoading() {
		// Prepares the first frame: a black full-screen rectangle in slot 31 and the Loading text
		// in slot 32, with repaintAll set so that paint clears the screen.
		loadingBuffer = new int[53];

		repaintAll = true;
		refreshPending = true;
		loopIndex = 2;
		refreshPending = true;
		repaintAll = true;

		spriteShown[1] = false;
		spriteShown[2] = false;
		spriteShown[3] = false;
		spriteShown[4] = false;

		/* 背景（黒） */
		setColorSprite(31, 0x000000, 0, 0, screenWidth * 100, screenHeight * 100);

		// Positions are in hundredths of a pixel, as the full-screen rectangle of screenWidth * 100
		// shows. (240 - w) * 50 therefore centres the text across 240 pixels.
		setTextSprite(32, "Loading...", COLOR_WHITE, -1, (240 - font.stringWidth("Loading...")) * 50,
				(screenHeight - fontHeight) * 50);

		refreshPending = true;
		repaintAll = true;
	}

	/** 複数の行をそのまま表示する */
	public void showLines(String[] lines) {
		// Shows the lines as they are, one per slot from 20, in black at x 28 px and y 130 px plus
		// 18 px per line, without wrapping. At most three lines fit below slot 23, which holds the
		// choice arrow; the callers here pass three.
		spriteShown[20] = false;
		spriteShown[21] = false;
		spriteShown[22] = false;

		textStartTick = tick;

		for (int i = 0; i < lines.length; i++) {
			setTextSprite(20 + i, lines[i], 0L, -1, 2800, 16100 + 1800 * i - 3100);
		}
	}

	/** 場面ごとの画面のスプライトを設定する */
	public void setupStageScene(int girl, int background, int pose, int extra) {
		// These are 0xRRGGBB values: 0x8080E0, 0xE08080 and 0x80E080 for girls 1 to 3. girl must
		// be 0..3 to index these arrays and girlPictureOffsets.
		long[] colors = { 0L, 8421600L, 14712960L, 8446080L };
		// Portrait offsets from slot 4, in hundredths. With slot 4 at 24 px, 4 px, girl 1's
		// portrait lands at 92 px, 26 px.
		int[] offsetX = { 0, 6800, 6000, 6200 };
		int[] offsetY = { 0, 2200, 2600, 2000 };

		// The scene starts from empty slots. Callers hide or show slots 4, 5, 13 and 17
		// afterwards.
		for (int i = 0; i < MAX_SLOTS; i++) {
			spriteShown[i] = false;
			spriteImages[i] = null;
			spriteText[i] = null;
		}
		System.gc();

		int[] imageIds = new int[9];
		// Image order fixes pictures indices: 0 is the background, 1 is the pose, 2 to 6 are
		// the girl's pictures, and 7 and 8 are images 49 and 50.
		imageIds[0] = 21 + background;
		imageIds[1] = girlPictureOffsets[girl] + pose - 1;
		for (int i = 0; i < 5; i++) {
			imageIds[2 + i] = girlPictureOffsets[girl] + i + 2;
		}
		imageIds[7] = 49;
		imageIds[8] = 50;
		loadImages(imageIds);

		// Slot 2 fills the screen with the girl's color, or black for girl 0.
		setColorSprite(2, colors[girl], 0, 0, screenWidth * 100, screenHeight * 100);
		setImageSprite(3, pictures[0], 0, 6900);
		// Girl 0 gets no pose or portrait sprite; the unfit and lonely scenes use this.
		if (girl >= 1) {
			setImageSprite(4, pictures[1], 2400, 400);
			/* 人物は画像4からの相対位置に置く */
			setImageSprite(5, pictures[2], spriteX[4] + offsetX[girl], spriteY[4] + offsetY[girl]);
		}
		setImageSprite(6, pictures[7], 0, 14100);
		setImageSprite(7, pictures[8], 400, 400);

		/* 日付 */
		dateColor = COLOR_WHITE;
		if ((dayCounter % 7) == 6) {
			/* 土曜 */
			dateColor = 0xbbbbff;
		}
		// Day 23 is also shown in the Sunday color.
		if ((dayCounter % 7) == 0 || dayCounter == 23) {
			/* 日曜・祝日 */
			dateColor = 0xff9999;
		}
		setTextSprite(14, "12", dateColor, -1, 500, -400);
		setTextSprite(15, "/", dateColor, -1, 1800, 100);
		setTextSprite(16, padNumber(dayCounter, 2), dateColor, -1, 2000, 900);
	}

    int[] values;

/**
 * Plays the date scenes one step per call. Each date method takes a step number from 1 to 10 and
 * shows one line or one set of replies. State passes between steps through charId, choice, trend
 * and innerIndex, so the steps must run in order. Any other step number does nothing.
 */
    // 书店约会事件
    public void playLibraryRoute(int step) {
        // Library date, ten steps. Steps 1 to 3 greet by charId. Step 5 shows three options and
        // raises innerIndex to 1 so that run() opens the choice screen. Steps 6 to 8 react to
        // (charId - 1) * 3 + choice. Steps 9 and 10 report and apply trend, and step 10 sets
        // innerIndex to 2 to end the date.
        switch (step) {
            case 1:
                // Both sprites are shown when a date starts. In this class, only one shopping
                // ending hides them again.
                spriteShown[4] = true;
                spriteShown[5] = true;
                switch (charId) {
                    case 1:
                        // 16744576L is 0xFF8080, the pink that other scenes pass as the literal
                        // 0xff8080; 0L gives black.
                        showText("\u5bf9\u4e0d\u8d77\uff0c\u7b49\u5f88\u4e45\u4e86\u5417", 16744576L);
                        break;
                    case 2:
                        showText("\u771f\u5bf9\u4e0d\u8d77\uff0c\u4f60\u7b49\u5f88\u4e45\u4e86\u5417\uff1f", 16744576L);
                        break;
                    case 3:
                        showText("\u4f60\u771f\u665a", 16744576L);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (charId) {
                    case 1:
                        showText("\u6ca1\u6709\u554a\uff0c\u6211\u4e5f\u521a\u6765", 0L);
                        break;
                    case 2:
                        showText("\u54ce\uff0c\u6211\u521a\u6765\u5462", 0L);
                        break;
                    case 3:
                        showText("\u5e94\u8be5\u6211\u8bf4\u5bf9\u4e0d\u8d77\u5462", 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (charId) {
                    case 1:
                        // playerName is spliced into the line with a StringBuffer.
                        showText(new StringBuffer().append("\u54ce").append(playerName)
                                .append("\uff0c\u4f60\u7ecf\u5e38\u770b\u4ec0\u4e48\u4e66\u554a").toString(), 16744576L);
                        break;
                    case 2:
                        showText(new StringBuffer().append(playerName).append("\u4f60\uff0c\u770b\u4ec0\u4e48\u4e66\u554a\uff1f")
                                .toString(), 16744576L);
                        break;
                    case 3:
                        showText(new StringBuffer().append("\u5475\u5475\u5475\u3001").append(playerName)
                                .append("\u4f60\u770b\u4ec0\u4e48\u4e66\u5462\uff1f").toString(), 16744576L);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                showText("\u55ef\uff0c\u90a3\u4e2a\u3002\u3002\u3002", 0L);
                break;
            case 5:
                switch (charId) {
                    case 1:
                        showLines(new String[]{"\u6f2b\u753b\uff0c", "\u604b\u7231\u5c0f\u8bf4", "\u54f2\u5b66\u4e66"});
                        break;
                    case 2:
                        showLines(new String[]{"\u6f2b\u753b", "\u8272\u60c5\u4e66", "\u753b\u518c"});
                        break;
                    case 3:
                        showLines(new String[]{"\u8272\u60c5\u4e66", "\u54c8\u5229\u4f2f\u7279", "\u76f8\u5bf9\u8bba"});
                        break;
                    default:
                        break;
                }
                // The weekend block resets innerIndex to 0 before each call, so this makes it 1,
                // and run() opens the choice screen.
                innerIndex++;
                break;
            case 6:
                // 按角色和玩家的选择决定回复
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showText("\u6211\u4e5f\u7ecf\u5e38\u770b\u6f2b\u753b\u5462", 16744576L);
                        // innerIndex temporarily holds a face number from 1 to 5, which is turned
                        // into an image after the switch.
                        innerIndex = 1;
                        break;
                    case 1:
                        showText("\u597d\u610f\u5916\uff01\u4f60\u770b\u4ec0\u4e48\u5462\uff1f", 16744576L);
                        innerIndex = 3;
                        break;
                    case 2:
                        showText("\u5475\u5475\uff0c\u8fd9\u4e2a\u6211\u7406\u89e3\u4e0d\u4e86\u554a", 16744576L);
                        innerIndex = 4;
                        break;
                    case 3:
                        showText("\u6f2b\u753b\u5417\uff1f\u6211\u4e0d\u662f\u5f88\u7231\u770b", 16744576L);
                        innerIndex = 4;
                        break;
                    case 4:
                        showText("\u5475\uff0c\u662f\u5417\uff01\u7537\u751f\u4e5f\u96be\u602a\u54e6", 16744576L);
                        innerIndex = 5;
                        break;
                    case 5:
                        showText("\u4f60\u597d\u7231\u5b66\u4e60\u554a\uff01\u60f3\u770b\u770b\u8fd9\u672c\u53c2\u8003\u4e66\u5417\uff1f",
                                16744576L);
                        innerIndex = 3;
                        break;
                    case 6:
                        showText("\u4e0d\u8981\u5728\u5973\u5b69\u5b50\u9762\u524d\u8bf4\u8fd9\u6837\u7684\u8bdd", 16744576L);
                        innerIndex = 2;
                        break;
                    case 7:
                        showText("\u771f\u7684\u5417\uff1f\u770b\u8fd9\u4e48\u539a\u7684\u4e66\uff0c\u597d\u5389\u5bb3\u54e6\uff01",
                                16744576L);
                        innerIndex = 3;
                        break;
                    case 8:
                        showText("\u4f60\u53c8\u5728\u770b\u4e9b\u6df1\u5965\u7684\u4e66\u5462\uff0c\u6211\u90fd\u4e0d\u61c2\u554a",
                                16744576L);
                        innerIndex = 4;
                        break;
                    default:
                        break;
                }
                // Face number n selects pictures[n + 1]. Values 1 to 5 therefore read indices 2
                // to 6, so pictures needs at least 7 entries.
                spriteImages[5] = pictures[innerIndex + 1];
                innerIndex = 0;
                break;
            // Only a line is shown in this step and no state changes, so run() simply opens
            // confirm for the next step.
            case 7:
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showText("\u4f46\u662f\u548c\u6211\u770b\u7684\u5b8c\u5168\u4e0d\u540c\u7c7b\u5475", 0L);
                        break;
                    case 1:
                        showText("\u6211\u73b0\u5728\u5728\u770b\u300a\u751c\u871c\u7684\u7231\u300b\u3002\u4e0b\u6b21\u501f\u7ed9\u4f60\u5427\u3002",
                                0L);
                        break;
                    case 2:
                        showText("\u563f\u563f\uff0c\u662f\u5417", 0L);
                        break;
                    case 3:
                        showText(new StringBuffer().append("\u6211\u4e0d\u80fd\u50cf").append(girlNames[charId])
                                .append("\u4f60\u90a3\u4e48\u597d\u5b66").toString(), 0L);
                        break;
                    case 4:
                        showText("\uff08\u7cdf\u4e86\uff0c\u4e0d\u5999\u3002\u3002\u3002\uff09", 0L);
                        break;
                    case 5:
                        showText("\u554a\uff1f\u54ea\u4e2a\u54ea\u4e2a\uff1f\u8fd9\u672c\u5f88\u4e0d\u9519\u5462", 0L);
                        break;
                    case 6:
                        showText("\u554a\uff0c\u5bf9\u4e0d\u8d77", 0L);
                        break;
                    case 7:
                        showText("\u54c8\u5229\u4f2f\u7279\u5f88\u6709\u8da3\u54e6\u3002\u4e0b\u6b21\u6211\u4e70\u4e86\u5f71\u789f\u5e26\u8fc7\u6765",
                                0L);
                        break;
                    case 8:
                        showText("\u662f\u5417\uff1f", 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showText("\u6211\u5f88\u5f00\u5fc3\uff0c\u4e0d\u8fc7\u611f\u89c9\u6709\u70b9\u7d2f\u4e86", 0L);
                        // Step 8 sets trend here and in each case below. Steps 9 and 10 only read
                        // it, so a new reply combination must also assign a trend from 0 to 3.
                        trend = 1;
                        break;
                    case 1:
                        showText("\u8bdd\u9898\u4e0d\u65ad\uff0c\u804a\u5f97\u5f88\u6295\u673a", 0L);
                        trend = 0;
                        break;
                    case 2:
                        showText("\u8bdd\u9898\u4e0d\u5408\uff0c\u611f\u89c9\u7d2f", 0L);
                        trend = 2;
                        break;
                    case 3:
                        showText("\u611f\u89c9\u6709\u70b9\u4f4e\u4eba\u4e00\u7b49", 0L);
                        trend = 2;
                        break;
                    case 4:
                        showText("\u4e4b\u540e\u6ca1\u6709\u518d\u8bf4\u8bdd\uff0c\u7a7a\u6c14\u5f88\u4e0d\u81ea\u7136", 0L);
                        trend = 3;
                        break;
                    case 5:
                        showText(new StringBuffer().append(girlNames[charId])
                                .append("\u4e92\u76f8\u5e2e\u52a9\uff0c\u5e73\u65f6\u505a\u4e0d\u6765\u7684\u5b66\u4e60\u90fd\u5b8c\u6210")
                                .toString(), 0L);
                        trend = 0;
                        break;
                    case 6:
                        showText("\u54ce\u5466\uff0c\u597d\u75bc\u3002\u3002\u3002\u522b\u6253\u6211\u554a", 0L);
                        trend = 3;
                        break;
                    case 7:
                        showText("\u90a3\u4e4b\u540e\u6beb\u65e0\u987e\u5fcc\uff0c\u8c08\u5f97\u975e\u5e38\u6295\u673a", 0L);
                        trend = 0;
                        break;
                    case 8:
                        showText("\u4e4b\u540e\u6ca1\u6709\u518d\u8bf4\u8bdd\uff0c\u7a7a\u6c14\u5f88\u4e0d\u81ea\u7136", 0L);
                        trend = 2;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                // The announcement depends only on trend, not on which reply led to it.
                switch (trend) {
                    case 0:
                        showText(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u76f4\u7ebf\u4e0a\u5347")
                                .toString(), 0L);
                        break;
                    case 1:
                        showText(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0a\u5347")
                                .toString(), 0L);
                        break;
                    case 2:
                        showText(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0b\u964d")
                                .toString(), 0L);
                        break;
                    case 3:
                        showText(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u6d88\u5931").toString(), 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                // 按约会结果调整亲密度
                switch (trend) {
                    case 0:
                        // random.nextInt() % 40 keeps the sign of the random value and lies
                        // between -39 and 39. Math.abs therefore gives 0 to 39 and never receives
                        // Integer.MIN_VALUE. Mood 0 adds 180 to 219, trend 1 adds 80 to 119, trend 2
                        // subtracts 80 to 119, and trend 3 sets the value to 0.
                        affinity[charId] += Math.abs(random.nextInt() % 40) + 180;
                        break;
                    case 1:
                        affinity[charId] += Math.abs(random.nextInt() % 40) + 80;
                        break;
                    case 2:
                        affinity[charId] -= Math.abs(random.nextInt() % 40) + 80;
                        break;
                    case 3:
                        affinity[charId] = 0;
                        break;
                    default:
                        break;
                }
                // Clamped to 0 to 999 like the other affinity changes. innerIndex 2 then ends the
                // date, and run() clears charId and advances the day.
                if (affinity[charId] > 999) {
                    affinity[charId] = 999;
                }
                if (affinity[charId] < 0) {
                    affinity[charId] = 0;
                }
                innerIndex = 2;
                break;
            default:
                break;
        }
    }

    // 逛街约会事件
    public void playShoppingRoute(int step) {
        // Shopping date with the same ten-step layout as the library: greeting, options at step 5,
        // reaction and face at step 6, the player's line at step 7, trend at step 8, report at
        // step 9 and affinity at step 10.
        switch (step) {
            case 1:
                spriteShown[4] = true;
                spriteShown[5] = true;
                switch (charId) {
                    case 1:
                        showText("\u5bf9\u4e0d\u8d77\uff0c\u7b49\u4e45\u4e86\u5417\uff1f", 16744576L);
                        break;
                    case 2:
                        showText("\u771f\u5bf9\u4e0d\u8d77\uff0c\u4f60\u7b49\u5f88\u4e45\u4e86\u5417\uff1f", 16744576L);
                        break;
                    case 3:
                        showText("\u597d\u665a\u554a\u4f60\uff01", 16744576L);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // Step 2 uses the same three replies as the library's step 2.
                switch (charId) {
                    case 1:
                        showText("\u6ca1\u6709\u554a\uff0c\u6211\u4e5f\u521a\u6765", 0L);
                        break;
                    case 2:
                        showText("\u54ce\uff0c\u6211\u521a\u6765\u5462", 0L);
                        break;
                    case 3:
                        showText("\u5e94\u8be5\u6211\u8bf4\u5bf9\u4e0d\u8d77\u5462", 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (charId) {
                    case 1:
                        showText("\u554a\uff0c\u8fd9\u4ef6\u8863\u670d\u597d\u597d\u770b\u54e6", 16744576L);
                        break;
                    case 2:
                        showText("\u55ef\uff0c\u6211\u53ef\u4ee5\u53bb\u5356\u4e66\u533a\u5417\uff1f", 16744576L);
                        break;
                    case 3:
                        showText("\u5ba0\u7269\u5e97\u5462\uff01\u597d\u53ef\u7231\u7684\u732b\u54e6", 16744576L);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (charId) {
                    case 1:
                        showText("\u662f\u54e6", 0L);
                        break;
                    case 2:
                        showText("\u90a3\u4e2a\u3002\u3002\u3002", 0L);
                        break;
                    case 3:
                        showText("\u55ef\u54ea!", 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch (charId) {
                    case 1:
                        showLines(new String[]{"\u8fd9\u4e2a\u597d", "\u4e70\u5427", "\u6211\u9001\u7ed9\u4f60"});
                        break;
                    case 2:
                        showLines(new String[]{"\u6211\u4eec\u53bb\u770b\u5356\u97f3\u4e50\u5149\u76d8\u7684",
                                "\u6211\u53bb\u6e38\u620f\u4e2d\u5fc3", "\u597d\u554a"});
                        break;
                    case 3:
                        showLines(new String[]{"\u6211\u66f4\u559c\u6b22\u72d7", "\u7f8e\u5f0f\u77ed\u53d1",
                                "\u6211\u4eec\u53bb\u6e38\u620f\u4e2d\u5fc3"});
                        break;
                    default:
                        break;
                }
                // Raises innerIndex to 1 so that the next screen is the choice list.
                innerIndex++;
                break;
            case 6:
                // 按角色和玩家的选择决定回复
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showText("\u662f\u5417\u3002\u3002\u3002\u6211\u4eec\u7684\u559c\u597d\u4e0d\u540c\u54ce", 16744576L);
                        innerIndex = 4;
                        break;
                    case 1:
                        showText("\u55ef\uff0c\u8fd9\u6837\u5427", 16744576L);
                        innerIndex = 3;
                        break;
                    case 2:
                        showText("\u554a\uff0c\u4e0d\uff0c\u7b97\u4e86", 16744576L);
                        innerIndex = 5;
                        break;
                    case 3:
                        showText("\u90a3\u6211\u4eec\u5148\u53bb\u5356\u97f3\u4e50\u5149\u76d8\u7684\u5730\u65b9\u5427",
                                16744576L);
                        innerIndex = 5;
                        break;
                    case 4:
                        showText("\u8fd9\u6837\u4e0d\u5c31\u6ca1\u6709\u7ea6\u4f1a\u7684\u610f\u4e49\u4e86\u5440", 16744576L);
                        innerIndex = 2;
                        break;
                    case 5:
                        showText("\u8c22\u8c22\uff0c\u4f60\u771f\u597d", 16744576L);
                        innerIndex = 3;
                        break;
                    case 6:
                        showText("\u6211\u4e5f\u559c\u6b22\u72d7\uff0c\u4f46\u662f\u6700\u559c\u6b22\u732b", 16744576L);
                        innerIndex = 3;
                        break;
                    case 7:
                        showText("\u5475\uff0c\u4f60\u77e5\u9053\u7684\u771f\u591a\u554a\uff01\u90a3\u8fd9\u4e2a\u5462\uff1f",
                                16744576L);
                        innerIndex = 3;
                        break;
                    case 8:
                        showText("\u90a3\u4f60\u81ea\u5df1\u53bb\u5427\uff0c\u6211\u5728\u8fd9\u91cc\u7b49", 16744576L);
                        innerIndex = 2;
                        break;
                    default:
                        break;
                }
                // Face number n again selects pictures[n + 1]. Values 2 to 5 here read indices 3
                // to 6.
                spriteImages[5] = pictures[innerIndex + 1];
                innerIndex = 0;
                break;
            case 7:
                // The player's line for the same nine combinations; nothing else changes.
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showText("\u591a\u5634\u4e86\u5427", 0L);
                        break;
                    case 1:
                        showText("\u55ef\uff0c\u5f88\u5408\u9002\u4f60\u54e6", 0L);
                        break;
                    case 2:
                        showText("\u90a3\u4e2a\u3002\u3002\u3002\u6211\u6ca1\u94b1\u554a", 0L);
                        break;
                    case 3:
                        showText("\u6211\u60f3\u8981\u67e5\u59c6\u65af\u7684\u97f3\u4e50\u5149\u76d8 ", 0L);
                        break;
                    case 4:
                        showText(new StringBuffer().append("\u4ec0\u4e48\u5440\uff01").append(girlNames[charId])
                                .append("\u4f60\u81ea\u5df1\u53bb\u4e0d\u5c31\u597d\u4e86").toString(), 0L);
                        break;
                    case 5:
                        showText("\u627e\u4ec0\u4e48\u4e66\uff1f\u6211\u5e2e\u4f60\u554a", 0L);
                        break;
                    case 6:
                        showText("\u54e6\uff0c\u6211\u4e5f\u559c\u6b22\u732b\u963f\uff0c\u4e0d\u8fc7\u8fd8\u662f\u72d7\u72d7\u7b2c\u4e00",
                                0L);
                        break;
                    case 7:
                        showText("\u8fd9\u4e2a\u662f\u57c3\u585e\u4fc4\u6bd4\u4e9a\uff0c\u8fd9\u4e2a\u662f\u4f0a\u6717\u3002\u3002",
                                0L);
                        break;
                    case 8:
                        showText("\u77e5\u9053\u4e86\uff0c\u518d\u89c1\u554a", 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                // The trend chosen here feeds steps 9 and 10.
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showText("\u90a3\u4e4b\u540e\u4e0d\u597d\u7684\u6c14\u6c1b\u4e00\u76f4\u6301\u7eed\u3002\u3002\u3002",
                                0L);
                        trend = 2;
                        break;
                    case 1:
                        showText(new StringBuffer().append("\u770b\u4f60\u5f00\u5fc3").append(girlNames[charId])
                                .append("\u6211\u4e5f\u597d\u9ad8\u5174\u54e6").toString(), 0L);
                        trend = 0;
                        break;
                    case 2:
                        showText(new StringBuffer().append(girlNames[charId])
                                .append("\u5bf9\u4e0d\u8d77\uff0c\u4f60\u597d\u8c61\u5f88\u5931\u671b").toString(), 0L);
                        // Replaces the face set in step 6 with pictures[5]. For this combination
                        // step 6 chose pictures[6], so that face is overwritten.
                        spriteImages[5] = pictures[5];
                        trend = 2;
                        break;
                    case 3:
                        showText(new StringBuffer().append(girlNames[charId]).append("\u597d\u50cf\u4e0d\u592a\u9ad8\u5174\u54e6")
                                .toString(), 0L);
                        trend = 2;
                        break;
                    case 4:
                        showText("\u6211\u4eec\u90fd\u751f\u6c14\u4e86\uff0c\u4e2d\u6b62\u4e86\u7ea6\u4f1a\u56de\u5bb6\u4e86",
                                0L);
                        trend = 3;
                        break;
                    case 5:
                        showText(new StringBuffer().append("\u6211\u548c\u5979").append(girlNames[charId])
                                .append("\u5728\u4e66\u5e97\u6109\u5feb\u5730\u5ea6\u8fc7\u4e86\u65f6\u95f4").toString(),
                                0L);
                        trend = 0;
                        break;
                    case 6:
                        showText(new StringBuffer().append("\u867d\u559c\u6b22\u7684\u4e0d\u540c").append(girlNames[charId])
                                .append("\u88ab\u52a8\u7269\u5305\u56f4\u7684\u5979\u5f88\u53ef\u7231\u554a").toString(),
                                0L);
                        trend = 1;
                        break;
                    case 7:
                        showText("\u5173\u4e8e\u732b\u732b\uff0c\u5fd8\u4e86\u65f6\u95f4\u7684\u5927\u8c08\u7279\u8c08", 0L);
                        trend = 0;
                        break;
                    case 8:
                        // The only ending in this class that hides sprites 4 and 5. It also sets
                        // trend 3, so step 10 drops this character's affinity to 0.
                        spriteShown[4] = false;
                        spriteShown[5] = false;
                        showText(new StringBuffer().append("\u4e00\u4e2a\u4eba\u53bb\u4e86\u6e38\u620f\u4e2d\u5fc3")
                                .append(girlNames[charId]).append("\u7b49\u6211\u56de\u6765\u5979\u6ca1\u5f71\u4e86").toString(),
                                0L);
                        trend = 3;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                switch (trend) {
                    case 0:
                        showText(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u76f4\u7ebf\u4e0a\u5347")
                                .toString(), 0L);
                        break;
                    case 1:
                        showText(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0a\u5347")
                                .toString(), 0L);
                        break;
                    case 2:
                        showText(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0b\u964d")
                                .toString(), 0L);
                        break;
                    case 3:
                        showText(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u6d88\u5931").toString(), 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                // 按约会结果调整亲密度
                switch (trend) {
                    case 0:
                        affinity[charId] += Math.abs(random.nextInt() % 40) + 180;
                        break;
                    case 1:
                        affinity[charId] += Math.abs(random.nextInt() % 40) + 80;
                        break;
                    case 2:
                        affinity[charId] -= Math.abs(random.nextInt() % 40) + 80;
                        break;
                    case 3:
                        affinity[charId] = 0;
                        break;
                    default:
                        break;
                }
                if (affinity[charId] > 999) {
                    affinity[charId] = 999;
                }
                if (affinity[charId] < 0) {
                    affinity[charId] = 0;
                }
                // Ends the date through run()'s innerIndex 2 branch.
                innerIndex = 2;
                break;
            default:
                break;
        }
    }

	public void playCinemaRoute(int step) {
		// Cinema date with the same ten steps, using plain string literals and 0xFF8080 or
		// 0x000000 as the text color.
		switch (step) {
		case 1:
			spriteShown[4]=true;spriteShown[5]=true;
			switch(charId){
			case 1:
				showText("对不起，让你久等了",0xFF8080);
				break;
			case 2:
				showText("对不起！等很久了吗？",0xFF8080);
				break;
			case 3:
				showText("你好晚啊",0xFF8080);	
				break;
			}
			break;
		case 2:
			switch (charId) {
			case 1:
				showText("不是阿，我也刚来",0x000000);
				break;
			case 2:
				showText("咳，我也刚来",0x000000);
				break;
			case 3:
				showText("应该我说对不起才对呵",0x000000);	
				break;
			}
			break;
		case 3:
			switch (charId) {
			case 1:
				showText("我们看哪部",0xFF8080);
				break;
			case 2:
				showText("今天我们看什么？",0xFF8080);
				break;
			case 3:
				showText("我们看电影吧！哪部好呢？",0xFF8080);
				break;
			}

			break;
		case 4:
			// charId 1 and 3 share the same line here.
			switch (charId) {
			case 1:
			case 3:
				showText("嗯哪!", 0x000000);
				break;
			case 2:
				showText("呵呵。", 0x000000);
				break;
			}break;
		case 5:
			switch(charId){
			case 1:showLines(new String[]{"黑客帝国","美女魔鬼","失乐天"});
			break;
			case 2:showLines(new String[]{"名侦探何南","繁乱市场","午夜凶铃"});
			break;
			case 3:showLines(new String[]{"雄珍力量","大搜查网","八婆日记"});
			break;
			}
			// Advances innerIndex one extra after the choice list is shown.
			innerIndex++;
			break;
		// Each girl has three choices, so the index is (charId-1)*3+choice, which runs 0 to 8 for
		// charId 1 to 3 and choice 0 to 2. For example, charId 2 and choice 1 give 4. Any other
		// pair matches no case, leaves innerIndex unchanged and still reaches the portrait line.
		case 6:
			//每个角色三个选择肢
			switch((charId-1)*3+choice){
			case 0:
				showText("特技效果做得好棒啊",0xFF8080);
				innerIndex=3;
				break;
			case 1:
				showText("咳，那是小孩看的呀",0xFF8080);
				innerIndex=2;
				break;
			case 2:
				showText("悲剧爱情故事哦",0xFF8080);
				innerIndex=4;
				break;
			case 3:
				showText("动画片吆，没怎么看过呢",0xFF8080);
				innerIndex=4;
				break;
			case 4:
				showText("时代剧呀，我常在家电视里看的",0xFF8080);
				innerIndex=3;
				break;
			case 5:
				showText("很想看不过很恐怖哦。。。",0xFF8080);
				innerIndex=5;
				break;
			case 6:
				showText("嗯，好吧",0xFF8080);
				innerIndex=3;
				break;
			case 7:
				showText("这个我一直想看呢，去吧去吧",0xFF8080);
				innerIndex=3;
				break;
			case 8:
				showText("嗯，不太想。。。那好吧，你请我哦",0xFF8080);
				innerIndex=4;
				break;
			}
			// innerIndex is borrowed here as a portrait number, so innerIndex=3 shows pictures[4]. It must
			// then be reset to 0 because it also holds the script progress.
			spriteImages[5]=pictures[innerIndex+1];innerIndex=0;
			break;
		case 7:
			switch((charId-1)*3+choice){
			case 0:
				showText("是啊，这次是我一直期待了的大结局",0x000000);
				break;
			case 1:
				showText("是吗，我每次都有看呀",0x000000);
				break;
			case 2:
				showText("好像很能让人哭哦，我带了手绢呢",0x000000);
				break;
			case 3:
				showText("很有趣的动画片，就看这个吧！",0x000000);
				break;
			case 4:
				showText("这个看着也不错哦",0x000000);
				break;
			case 5:
				showText("好啊，不过我也怕看恐怖片呢",0x000000);
				break;
			case 6:
				showText("我喜欢这个，去吧！",0x000000);
				break;
			case 7:
				showText("哎哎哎，别扯我啊",0x000000);
				break;
			case 8:
				showText("呀，真的吗？",0x000000);
				break;
			}
			break;
		// trend is 0 for cases 0, 5 and 7, 1 for cases 1, 4 and 6, and 2 for cases 2, 3 and 8.
		// This step does not set 3, so a cinema outcome does not zero the affinity.
		case 8:
			switch (( charId - 1) * 3 + choice) {
			case 0:
				showText("2人都是影迷，话题一直围绕这部电影", 0);
				trend=0;
				break;
			case 1:
				showText("虽然和我一起去了"+girlNames[charId]+"但是她看上去很无趣", 0);
				trend=1;
				break;
			case 2:
				showText("看电影还很愉快，但之后就有点别扭", 0);
				trend=2;
				break;
			case 3:
				showText(girlNames[charId]+"她不合适这个", 0);
				trend=2;
				break;
			case 4:
				showText("动作特技看得2人都很兴奋，很愉快", 0);
				trend=1;
				break;
			case 5:
				showText(girlNames[charId]+"她一直抓着我的手不放。。。见效了", 0);
				trend=0;
				break;
			case 6:
				showText("嗯"+girlNames[charId]+"她好像也蛮高兴", 0);
				trend=1;
				break;
			case 7:
				showText("2人都非常投入，约会非常成功", 0);
				trend=0;
				break;
			case 8:
				showText("还可以。有些后悔", 0);
				trend=2;
				break;
			}
			break;
		// Only reports the trend set by step 8, and step 10 applies it, so these two must stay
		// in this order.
		case 9:
			switch(trend){
			case 0:
				showText(girlNames[charId]+"亲密度直线上升",0);
				break;
			case 1:
				showText(girlNames[charId]+"亲密度稍稍上升",0);
				break;
			case 2:
				showText(girlNames[charId]+"亲密度稍稍下降",0);
				break;
			case 3:
				showText(girlNames[charId]+"亲密度消失",0);
				break;
			}
			break;
		case 10:
			switch(trend){
			// Same ranges as the library: +180 to 219, +80 to 119, -80 to 119, or 0 for trend 3,
			// followed by the clamp.
			case 0:
				affinity[charId]+=Math.abs(random.nextInt() % 40) + 180;
				break;
			case 1:
				affinity[charId]+=Math.abs(random.nextInt() % 40) + 80;
				break;
			case 2:
				affinity[charId]-=Math.abs(random.nextInt() % 40) + 80;
				break;
			case 3:
				affinity[charId]=0;
				break;
			}
			if(affinity[charId]>999)affinity[charId]=999;
			if(affinity[charId]<0)affinity[charId]=0;
			innerIndex=2;
			break;
		}
	}

	public void playParkRoute(int step) {
		// Park date with eleven steps. Steps 1 to 3 greet, step 4 is a shared reply and step 5
		// shows the options. Step 6 is a short reply and step 7 is narration by choice alone. Step
		// 8 is a reaction with a face, step 9 sets trend, step 10 reports and step 11 applies the
		// affinity.
		switch (step) {
		case 1:
			spriteShown[4] = true;
			spriteShown[5] = true;
			switch (charId) {
			case 1:
				showText("对不起，让你久等了", 0xFF8080);
				break;
			case 2:
				showText("对不起！等很久了吗？", 0xFF8080);
				break;
			case 3:
				showText("你好晚啊", 0xFF8080);
				break;
			}
			break;
		case 2:
			switch (charId) {
			case 1:
				showText("不是阿，我也刚来", 0x000000);
				break;
			case 2:
				showText("咳，我也刚来", 0x000000);
				break;
			case 3:
				showText("应该我说对不起才对呵", 0x000000);
				break;
			}
			break;
		case 3:
			switch (charId) {
			case 1:
				showText("天气真好呢", 0xFF8080);
				break;
			case 2:
				showText("天气真好啊", 0xFF8080);
				break;
			case 3:
				showText("天儿不错啊", 0xFF8080);
				break;
			}
			break;
		case 4:
			showText("是啊", 0x000000);
			break;
		case 5:
			// The three options are the same for each girl.
			showLines(new String[] { "散散步吧","去看鸽子吧","我们坐船啊？" });
			innerIndex++;
			break;
		case 6:
			switch (charId) {
			case 1:
				showText("嗯哪", 0xFF8080);
				break;
			case 2:
				showText("好啊", 0xFF8080);
				break;
			case 3:
				showText("Ok呀", 0xFF8080);
				break;
			}
			// Every choice here shows the same portrait, pictures[4].
			spriteImages[5]=pictures[4];innerIndex=0;
			break;
		case 7:
			// Only choice, 0 to 2, matters in this step.
			switch (choice) {
			case 0:
				showText("我们在公园里散了步", 0x000000);
				break;
			case 1:
				showText("我们去了看鸽子", 0x000000);
				break;
			case 2:
				showText("我们借了船", 0x000000);
				break;
			}
			break;
		case 8:
			// Same index as in playCinemaRoute, 0 to 8.
			switch ((charId - 1) * 3 + choice) {
			case 0:
				showText("好疼啊。鞋子磨脚。。", 0xFF8080);
				innerIndex = 4;
				break;
			case 1:
				showText("鸽子！", 0xFF8080);
				innerIndex = 3;
				break;
			case 2:
				showText("啊啊啊，水把衣服溅湿了呀", 0xFF8080);
				innerIndex = 2;
				break;
			case 3:
				showText("天气真好啊。。。我好喜欢这样的气氛", 0xFF8080);
				innerIndex = 3;
				break;
			case 4:
				showText("鸽子，来吃东西啊", 0xFF8080);
				innerIndex = 4;
				break;
			case 5:
				showText("在这里看书也不错哦。。。不好意思", 0xFF8080);
				innerIndex = 3;
				break;
			case 6:
				showText("最近我很在意自己的体形，在做跑步呢", 0xFF8080);
				innerIndex = 5;
				break;
			case 7:
				showText("哎，豆子哦，鸽子鸽子吃吧", 0xFF8080);
				innerIndex = 2;
				break;
			case 8:
				showText("我来划，这个我拿手", 0xFF8080);
				innerIndex = 3;
				break;
			}
			// As in playCinemaRoute, innerIndex picks the portrait and is then reset to 0.
			spriteImages[5]=pictures[innerIndex+1];innerIndex=0;
			break;
		case 9:
			// trend comes from the same index; only case 2 sets 3.
			switch ((charId - 1) * 3 + choice) {
			case 0:
				showText("嘴上说没关系，"+girlNames[charId] + "但是看着很疼的样子", 0);
				trend = 1;
				break;
			case 1:
				showText("看她和鸽子玩得开心"+girlNames[charId] + "我也觉得很轻松", 0);
				trend = 0;
				break;
			case 2:
				// Flags 4 and 5 were set at step 1 and are cleared here. Trend 3 makes step 11
				// reset affinity to 0.
				spriteShown[4] = false;
				spriteShown[5] = false;
				showText("生气了的她" + girlNames[charId] + "一下船就回家了", 0);
				trend = 3;
				break;
			case 3:
				showText("我和她" + girlNames[charId] + "一边散步一边愉快的聊天", 0);
				trend = 0;
				break;
			case 4:
				showText("被鸽子围着的她" + girlNames[charId] + "沾了一身鸽子屎", 0);
				trend = 2;
				break;
			case 5:
				showText("说完就拿出书看了起来", 0);
				trend = 1;
				break;
			case 6:
				showText(girlNames[charId] + "平时不说的话题也谈到了，感觉到很亲近", 0);
				trend = 0;
				break;
			case 7:
				showText("很开心似的在欺负鸽子", 0);
				trend = 2;
				break;
			case 8:
				showText("说着就划了起来。。。嗯，好吧", 0);
				trend = 1;
				break;
			}
			break;
		case 10:
			switch(trend){
			case 0:
				showText(girlNames[charId]+"亲密度直线上升",0);
				break;
			case 1:
				showText(girlNames[charId]+"亲密度稍稍上升",0);
				break;
			case 2:
				showText(girlNames[charId]+"亲密度稍稍下降",0);
				break;
			case 3:
				showText(girlNames[charId]+"亲密度消失",0);
				break;
			}
			break;
		case 11:
			switch(trend){
			case 0:
				// Same ranges and clamp as step 10 of playCinemaRoute.
				affinity[charId]+=Math.abs(random.nextInt() % 40) + 180;
				break;
			case 1:
				affinity[charId]+=Math.abs(random.nextInt() % 40) + 80;
				break;
			case 2:
				affinity[charId]-=Math.abs(random.nextInt() % 40) + 80;
				break;
			case 3:
				affinity[charId]=0;
				break;
			}
			if(affinity[charId]>999)affinity[charId]=999;
			if(affinity[charId]<0)affinity[charId]=0;
			// innerIndex 2 ends the date at this eleventh step.
			innerIndex=2;
			break;
		}
	}

	/**
	 * Time in milliseconds of the last collection run by gcIfIntervalElapsed. The starting value
	 * of 0 makes the first check pass.
	 */
	long lastGcTime = 0L;

	/**
	 * Alert that NameForm shows for a rejected name.
	 */
	Alert alert = null;

	String[] messageLog;

	int[] choiceSlots;

	public static final int LINE_SPACING = 14;

	Player[] audioPlayers;

	public void playAmusementParkRoute(int step) {
		// Amusement park date with eleven steps. The options at step 5 are kept in dialogueLines
		// so that step 7 can name the chosen ride. Steps 6 and 8 react with faces, step 9 sets
		// trend, step 10 reports and step 11 applies the affinity.
		switch (step) {
		case 1:
			// Flags 4 and 5 are raised when the date starts. They are cleared only when the date
			// ends as lost (trend 3).
			spriteShown[4] = spriteShown[5] = true;
			switch (charId) {
			case 1:
				showText("\u5bf9\u4e0d\u8d77\uff0c\u8ba9\u4f60\u4e45\u7b49\u4e86", 0xFF8080);
				break;
			case 2:
				showText("\u5bf9\u4e0d\u8d77\uff01\u7b49\u5f88\u4e45\u4e86\u5417\uff1f", 0xFF8080);
				break;
			case 3:
				showText("\u4f60\u597d\u665a\u554a", 0xFF8080);
				break;
			}
			break;
		case 2:
			switch (charId) {
			case 1:
				showText("\u4e0d\u662f\u963f\uff0c\u6211\u4e5f\u521a\u6765", 0);
				break;
			case 2:
				showText("\u54b3\uff0c\u6211\u4e5f\u521a\u6765", 0);
				break;
			case 3:
				showText("\u5e94\u8be5\u6211\u8bf4\u5bf9\u4e0d\u8d77\u624d\u5bf9\u5475", 0);
				break;
			}
			break;
		case 3:
			switch (charId) {
			case 1:
				showText("\u6211\u4eec\u53bb\u54ea\u513f\uff1f", 0xFF8080);
				break;
			case 2:
				showText("\u5148\u53bb\u54ea\u91cc\u5462", 0xFF8080);
				break;
			case 3:
				showText("\u5475\u5475\uff0c\u53bb\u54ea\u91cc\uff1f", 0xFF8080);
				break;
			}
			break;
		case 4:
			showText("\u662f\u554a\u3002\u3002", 0);
			break;
		case 5:
			// Stored in the shared dialogueLines array, because step 7 reads
			// dialogueLines[choice].
			dialogueLines[0] = "\u9b3c\u5c4b";
			dialogueLines[1] = "\u89c2\u89c8\u8f66";
			dialogueLines[2] = "\u8f68\u9053\u98de\u8f66";
			showLines(dialogueLines);
			innerIndex++;
			break;
		case 6:
			// one row of three options per girl
			switch ((charId - 1) * 3 + choice) {
			case 0:
				showText("\u554a\uff1f\u8fd8\u53bb\u9b3c\u5c4b\u3002\u3002\u3002\uff1f\u4e5f\u53ef\u4ee5\u3002", 0xFF8080);
				innerIndex = 4;
				break;
			case 1:
				showText("\u89c2\u89c8\u8f66\u597d\u554a\uff01\u53bb\u5427", 0xFF8080);
				innerIndex = 3;
				break;
			case 2:
				showText("\u597d\u54ce", 0xFF8080);
				innerIndex = 3;
				break;
			case 3:
				showText("\u9b3c\u5c4b\u5f88\u53ef\u6015\u54e6\u3002\u3002\u3002\u53ef\u4ee5\u554a", 0xFF8080);
				innerIndex = 5;
				break;
			case 4:
				showText("\u597d\u54ce", 0xFF8080);
				innerIndex = 3;
				break;
			case 5:
				showText("\u55ef\uff0c\u6211\u4e0d\u592a\u559c\u6b22\u90a3\u6837\u7684\u3002", 0xFF8080);
				innerIndex = 4;
				break;
			case 6:
				showText("\u6709\u70b9\u843d\u65f6\u4e86\u5427\u3002\u3002", 0xFF8080);
				innerIndex = 4;
				break;
			case 7:
				showText("\u6211\u6050\u9ad8\u54ce", 0xFF8080);
				innerIndex = 4;
				break;
			case 8:
				showText("\u5440~\u6e38\u4e50\u573a\u5f53\u7136\u5c31\u662f\u8f68\u9053\u98de\u8f66\u54af", 0xFF8080);
				innerIndex = 3;
				break;
			}
			// innerIndex temporarily selects the portrait frame
			spriteImages[5] = pictures[innerIndex + 1];
			// innerIndex has served as the frame selector, so it is reset here before the next
			// step.
			innerIndex = 0;
			break;
		case 7:
			// Combinations with the same narration share a case; cases 0, 5, 6 and 7 quote the
			// chosen option from dialogueLines.
			switch ((charId - 1) * 3 + choice) {
			case 0:
			case 5:
			case 6:
			case 7:
				showText("\u8bf4\u670d" + girlNames[charId] + "\u4e86\u5979" + dialogueLines[choice] + "\u6211\u4eec\u53bb\u4e86\u3002", 0);
				break;
			case 1:
			case 4:
				showText("\u6211\u4eec\u5750\u4e86\u89c2\u89c8\u8f66", 0);
				break;
			case 2:
			case 8:
				showText("\u6211\u4eec\u5750\u4e86\u8f68\u9053\u98de\u8f66\u3002", 0);
				break;
			case 3:
				showText("\u6211\u4eec\u53bb\u4e86\u9b3c\u5c4b", 0);
				break;
			}
			break;
		case 8:
			// Second reaction, with another face from innerIndex 3 to 5, which is reset to 0
			// afterwards.
			switch ((charId - 1) * 3 + choice) {
			case 0:
				showText("\u4ec0\u4e48\u5440\u3002\u3002\u3002\u4e00\u70b9\u90fd\u4e0d\u53ef\u6015\u5462\u3002\u3002\u3002\u6ca1\u610f\u601d", 0xFF8080);
				innerIndex = 4;
				break;
			case 1:
				showText("\u54c7~\u597d\u9ad8\u54e6\uff0c\u771f\u7f8e", 0xFF8080);
				innerIndex = 3;
				break;
			case 2:
				showText("\u54c7\uff01\uff01\u597d\u73a9\u54ce", 0xFF8080);
				innerIndex = 3;
				break;
			case 3:
				showText("?\u963f~\u53ef\u6015\u3002\u3002\u3002\u6293\u7d27\u554a\uff0c\u522b\u677e\u624b", 0xFF8080);
				innerIndex = 5;
				break;
			case 4:
				showText("\u597d\u7f8e\u554a\u3002\u3002\u3002\u5bf9\u54e6\uff0c\u5728\u8fd9\u91cc\u770b\u4e66\u5427", 0xFF8080);
				innerIndex = 3;
				break;
			case 5:
				showText("\u54ce\u5440\u5440\uff0c\u6655\u6b7b\u4e86", 0xFF8080);
				innerIndex = 4;
				break;
			case 6:
				showText("\u4ec0\u4e48\u5440\uff01\u8fde\u5c0f\u5b69\u90fd\u4e0d\u4f1a\u6015", 0xFF8080);
				innerIndex = 3;
				break;
			case 7:
				showText("\u54ce\u5440\uff0c\u4e0d\u884c\u554a\u3002\u6211\u6050\u9ad8\u3002\u3002\u3002\u597d\u96be\u53d7\u3002\u3002", 0xFF8080);
				innerIndex = 4;
				break;
			case 8:
				showText("\u54c7~~\u597d\u73a9\uff01", 0xFF8080);
				innerIndex = 3;
				break;
			}
			spriteImages[5] = pictures[innerIndex + 1];
			innerIndex = 0;
			break;
		// trend set here is read by cases 10 and 11, so this step must come first. If nothing
		// matches, trend keeps its value from the previous date.
		case 9:
			switch ((charId - 1) * 3 + choice) {
			case 0:
				showText(girlNames[charId] + "\u5979\u4e00\u76f4\u4e0d\u6ee1\u7684\u6837\u5b50\u3002\u3002\u3002\u5931\u8d25", 0);
				trend = 2;
				break;
			case 1:
				showText("\u6211\u4eec\u5f88\u8f7b\u677e\u6109\u5feb\u7684" + girlNames[charId] + "\u4eab\u53d7\u7740\u7f8e\u4e3d\u7684\u98ce\u666f", 0);
				trend = 1;
				break;
			case 2:
			case 8:
				showText("\u6211\u4eec\u4eff\u4f5b\u56de\u5230\u4e86\u7ae5\u5e74", 0);
				trend = 0;
				break;
			case 3:
				showText(girlNames[charId] + "\u5979\u4e00\u76f4\u63e1\u7740\u6211\u7684\u624b\u6ca1\u6709\u653e", 0);
				trend = 0;
				break;
			case 4:
				showText("\u8bf4\u5b8c\u8bdd\u5c31\u62ff\u51fa\u4e66\u6765\u770b\u4e86\u3002\u3002\u3002\u867d\u8bf4\u4e5f\u4e0d\u7b97\u574f\u4e8b", 0);
				trend = 1;
				break;
			case 5:
			case 7:
				// A lost date hides the sprites shown at the start and, in case 11, zeroes this
				// girl's affinity.
				spriteShown[4] = spriteShown[5] = false;
				showText("\u7ea6\u4f1a\u4e2d\u9014\u505c\u6b62" + girlNames[charId] + "\u6211\u628a\u5979\u9001\u56de\u4e86\u5bb6", 0);
				trend = 3;
				break;
			case 6:
				showText("\u867d\u7136\u4e5f\u5f88\u6109\u5feb\u7684\u6837\u5b50\uff0c\u4f46\u662f\u603b\u89c9\u5f97\u662f\u4e0d\u592a\u5bf9\u5934", 0);
				trend = 0;
				break;
			}
			break;
		case 10:
			switch (trend) {
			case 0:
				showText(girlNames[charId] + "\u4eb2\u5bc6\u5ea6\u76f4\u7ebf\u4e0a\u5347", 0);
				break;
			case 1:
				showText(girlNames[charId] + "\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0a\u5347", 0);
				break;
			case 2:
				showText(girlNames[charId] + "\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0b\u964d", 0);
				break;
			case 3:
				showText(girlNames[charId] + "\u4eb2\u5bc6\u5ea6\u6d88\u5931", 0);
				break;
			}
			break;
		case 11:
			switch (trend) {
			case 0:
				affinity[charId] += Math.abs(random.nextInt() % 40) + 180;
				break;
			case 1:
				affinity[charId] += Math.abs(random.nextInt() % 40) + 80;
				break;
			case 2:
				affinity[charId] -= Math.abs(random.nextInt() % 40) + 80;
				break;
			case 3:
				affinity[charId] = 0;
				break;
			}
			if (affinity[charId] > 999)
				affinity[charId] = 999;
			if (affinity[charId] < 0)
				affinity[charId] = 0;
			// Always leaves innerIndex at 2 once the affinity is applied.
			innerIndex = 2;
			break;

		}
	}

	/**
	 * Uses the same step pattern as playAmusementParkRoute: options in case 4, reaction in 5, result
	 * in 6, message in 7, affinity in 8.
	 */
	public void playHomeRoute(int step) {
		// Home date with eight steps. The options already come at step 4, and innerIndex 2 at step
		// 8 ends the date.
		switch (step) {
		case 1:
			spriteShown[4] = spriteShown[5] = true;
			switch (charId) {
			case 1:
				showText("\u4f60\u597d\uff0c\u6253\u6405\u4e86", 0xFF8080);
				break;
			case 2:
				showText("\u6253\u6405\u4e86\u3002\u3002\u3002\u597d\u6f02\u4eae\u7684\u623f\u95f4\u5440", 0xFF8080);
				break;
			case 3:
				showText("\u4f60\u6765\u5f97\u597d\u665a\u5475", 0xFF8080);
				break;
			}
			break;
		case 2:
			// charId 1 and 2 share the same line.
			switch (charId) {
			case 1:
			case 2:
				showText("\u6b22\u8fce", 0);
				break;
			case 3:
				showText("\u8fd9\u513f\u5c31\u662f\u6211\u7684\u623f\u95f4\u4e86", 0);
				break;
			}
			break;
		case 3:
			showText("\u6211\u4eec\u505a\u4e9b\u4ec0\u4e48\u5462\u3002\u3002\u3002", 0);
			break;
		case 4:
			// The options go through dialogueLines as in the amusement park, although the later
			// steps here do not quote them.
			dialogueLines[0] = "\u770b\u5f71\u789f";
			dialogueLines[1] = "\u5b66\u4e60";
			dialogueLines[2] = "\u73a9\u6e38\u620f";
			showLines(dialogueLines);
			innerIndex++;
			break;
		case 5:
			switch ((charId - 1) * 3 + choice) {
			case 0:
				showText("\u73a9\u6e38\u620f", 0xFF8080);
				innerIndex = 3;
				break;
			case 1:
				showText("\u55ef\uff0c\u662f\u554a\uff0c\u4e34\u8fd1\u671f\u672b\u4e86\u5462", 0xFF8080);
				innerIndex = 5;
				break;
			case 2:
				showText("\u54ce\uff0c\u597d\u73a9\u513f\u7684\u6e38\u620f\u5462", 0xFF8080);
				innerIndex = 3;
				break;
			case 3:
				showText("\u54ce\uff0c\u54c8\u5229\u4f2f\u7279\u7684\u5f71\u789f!\u6211\u8fd8\u6ca1\u770b\u8fc7\u7535\u5f71\u5462", 0xFF8080);
				innerIndex = 3;
				break;
			case 4:
				showText("\u662f\u554a\uff0c\u6211\u6709\u4e00\u4e9b\u4e0d\u61c2\u7684\u5730\u65b9\uff0c\u53ef\u4ee5\u5e2e\u6211\u5417\uff1f", 0xFF8080);
				innerIndex = 3;
				break;
			case 5:
				showText("\u6e38\u620f\u963f\u3002\u3002\u3002\u55ef\uff0c\u6211\u770b\u4e66\u597d\u4e86\uff0c\u4f60\u81ea\u5df1\u73a9\u513f\u628a", 0xFF8080);
				innerIndex = 5;
				break;
			case 6:
				showText("\u54ce\u5440\uff0c\u8272\u60c5\u5f71\u789f\u3002\u8fd9\u4e2a\u5e94\u8be5\u5148\u85cf\u597d", 0xFF8080);
				innerIndex = 2;
				break;
			case 7:
				showText("\u4f60\u597d\u8ba4\u771f\u963f\u3002\u6211\u5c31\u662f\u559c\u6b22\u4f60\u7684\u8fd9\u70b9", 0xFF8080);
				innerIndex = 5;
				break;
			case 8:
				showText("\u54ce\uff0c\u6211\u4eec\u5c31\u73a9\u8fd9\u4e2a\u5427", 0xFF8080);
				innerIndex = 3;
				break;
			}
			// Here innerIndex can also be 2 (case 6), so pictures[3] through pictures[6] are possible.
			spriteImages[5] = pictures[innerIndex + 1];
			innerIndex = 0;
			break;
		case 6:
			// Cases 0, 1, 3, 4 and 7 give trend 1, cases 2 and 8 give 0, and case 5 gives 2. Case
			// 6 gives 3 and hides the sprites.
			switch ((charId - 1) * 3 + choice) {
			case 0:
			case 3:
				showText("\u4e8e\u662f\u6211\u4eec\u6109\u5feb\u5730" + girlNames[charId] + "\u770b\u4e86\u5f71\u789f", 0);
				trend = 1;
				break;
			case 1:
			case 4:
			case 7:
				showText("\u4e8e\u662f\u6211\u4eec\u5b66\u4e60\u4e86\u3002\u4e92\u76f8\u5e2e\u52a9\u5f88\u6709\u6210\u6548", 0);
				trend = 1;
				break;
			case 2:
			case 8:
				showText("\u4e8e\u662f\u6211\u4eec\u4e00\u8d77\u73a9\u4e86\u6e38\u620f\uff0c\u5f88\u5f00\u5fc3", 0);
				trend = 0;
				break;
			case 5:
				showText(
						girlNames[charId]
								+ "\u5979\u4ece\u5305\u91cc\u62ff\u51fa\u4e66\u770b\u4e86\u8d77\u6765\u3002\u5979\u5230\u5e95\u6765\u5e72\u4ec0\u4e48", 0);
				trend = 2;
				break;
			case 6:
				spriteShown[4] = spriteShown[5] = false;
				showText("\u8bf4\u5b8c" + girlNames[charId] + "\u5979\u5c31\u56de\u53bb\u4e86", 0);
				trend = 3;
				break;
			}
			break;
		case 7:
			switch (trend) {
			case 0:
				showText(girlNames[charId] + "\u4eb2\u5bc6\u5ea6\u76f4\u7ebf\u4e0a\u5347", 0);
				break;
			case 1:
				showText(girlNames[charId] + "\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0a\u5347", 0);
				break;
			case 2:
				showText(girlNames[charId] + "\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0b\u964d", 0);
				break;
			case 3:
				showText(girlNames[charId] + "\u4eb2\u5bc6\u5ea6\u6d88\u5931", 0);
				break;
			}
			break;
		// Same ranges and clamp as the amusement park: +180..219, +80..119, -80..119, or reset to 0.
		case 8:
			switch (trend) {
			case 0:
				affinity[charId] += Math.abs(random.nextInt() % 40) + 180;
				break;
			case 1:
				affinity[charId] += Math.abs(random.nextInt() % 40) + 80;
				break;
			case 2:
				affinity[charId] -= Math.abs(random.nextInt() % 40) + 80;
				break;
			case 3:
				affinity[charId] = 0;
				break;
			}
			if (affinity[charId] > 999)
				affinity[charId] = 999;
			if (affinity[charId] < 0)
				affinity[charId] = 0;
			innerIndex = 2;
			break;
		}
	}

	boolean gcIfIntervalElapsed(int minInterval)
	{
		// Returns false while fewer than minInterval ms have passed since the last collection.
		// Otherwise it records the time, runs System.gc() and returns true, so the title and
		// ending loops can spin on it to pace frames. With lastGcTime 1000 and minInterval 130,
		// now 1100 returns false and now 1130 returns true, since 130 > 130 fails.
		long now = System.currentTimeMillis();
		// a clock that went backwards counts as elapsed
		if (minInterval > now - lastGcTime && now >= lastGcTime) {
			return false;
		}
		lastGcTime = now;
		System.gc();
		return true;
	}
	
	/**
	 * Resets all game state. It must run before any event branch, because those branches index
	 * spriteShown, spriteImages, pictures, affinity and dialogueLines.
	 */
	public void initResources() {
		finished = false;
		active = true;

		// Each per-slot array is sized MAX_SLOTS, so slot numbers 0 to 32 are valid in each of
		// them.
		spriteX = new int[MAX_SLOTS];
		spriteY = new int[MAX_SLOTS];
		spriteRight = new int[MAX_SLOTS];
		spriteBottom = new int[MAX_SLOTS];
		spriteShown = new boolean[MAX_SLOTS];
		spriteImages = new Image[MAX_SLOTS];
		spriteKind = new int[MAX_SLOTS];
		spriteRed = new int[MAX_SLOTS];
		spriteBlue = new int[MAX_SLOTS];
		spriteGreen = new int[MAX_SLOTS];
		outlineRed = new int[MAX_SLOTS];
		outlineGreen = new int[MAX_SLOTS];
		outlineBlue = new int[MAX_SLOTS];
		spriteText = new String[MAX_SLOTS];

		// 53 entries. loadImages fills from index 0, and the largest list, initMainScreen's, uses
		// 17.
		pictures = new Image[53];
		choiceSlots = new int[3];

		messageLog = new String[100];

		// The screen size is fixed at 176 by 208 instead of being read from the Canvas. Centring
		// and the full-screen rectangles use these values.
		screenWidth = 176;
		screenHeight = 208;
		// A small plain system font. fontHeight and fontHeight2 both hold its height and set the
		// line spacing.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		fontHeight = font.getHeight();
		fontHeight2 = font.getHeight();

		cameraX = 0;
		cameraY = 0;
		stateReady = false;
		// One Random serves the stat rolls, the place draws and the affinity changes.
		random = new Random();
		playerName = "";
		headerLabels = new String[2];
		// Five entries each: three message lines and two answers, filled by run().
		endingTexts = new String[5];
		altEndingTexts = new String[5];
		audioPlayers = new Player[5];
		musicOn = true;

		// affinity has 4 entries so that charId and partnerIndex 1 to 3 index it directly.
		// dialogueLines and offeredPlaces hold three options, and placesBooked holds six places.
		stats = new int[5];
		affinity = new int[4];
		dialogueLines = new String[3];
		offeredPlaces = new int[3];
		placesBooked = new boolean[6];

		playerName = "";
		cursorRow = 0;
	}

	/**
	 * Form for entering the player's name, with one text field and one OK command. commandAction
	 * writes the text into the canvas's playerName. It then shows an alert for an empty or too
	 * long name, or sets inputReady, which releases the waiting loop in run()'s STATE_START block.
	 */
	public static class NameForm extends Form implements CommandListener {

		/**
		 * The canvas whose fields are written when OK is pressed.
		 */
		private final GameCanvas outer;

		TextField nameField;

		Command okCommand;

		public NameForm(GameCanvas newOuter, String newTitle) {
			super(newTitle);
			outer = newOuter;

			try {
				// Errors from buildForm are printed, so the form is still created.
				buildForm();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		private void buildForm() throws Exception {
			// The field accepts up to 15 characters of any kind; commandAction then rejects names
			// longer than 4.
			nameField = new TextField("\u59d3\u540d", "", 15,
					TextField.ANY);
			this.append(nameField);

			// Command.ITEM with priority 1; the form is its own listener.
			okCommand = new Command("\u786e\u5b9a", Command.ITEM, 1);
			this.addCommand(okCommand);
			this.setCommandListener(this);
		}

		public void commandAction(Command command, Displayable displayable) {
			// playerName is written before validation. A rejected value stays there until the next
			// OK, but run() keeps waiting because inputReady stays false.
			outer.playerName = nameField.getString();
			if (outer.playerName.equals("")) {
				// Empty name: a 4-second alert is shown over this form, and both flags are cleared
				// so that the wait continues.
				outer.alert = new Alert("\u656c \u544a");
				outer.alert.setString("\u8f93\u5165\u9519\u8bef,\u8bf7\u8f93\u5165\u540d\u5b57\u3002\u56db\u5b57\u4ee5\u5185\uff0c\u4e2d\u82f1\u6587\u5747\u53ef\u3002");
				outer.alert.setTimeout(4000);
				PureMIDlet.setAlert(outer.alert, this);
				outer.inputAccepted = false;
				outer.inputReady = false;
			} else {
				// length() counts characters, so any four characters pass.
				if (outer.playerName.length() > 4) {
					outer.alert = new Alert("\u656c \u544a");
					outer.alert.setString("\u8bf7\u8f93\u5165\u56db\u5b57\u4e4b\u5185\u3002");
					outer.alert.setTimeout(4000);
					PureMIDlet.setAlert(outer.alert, this);
					outer.inputAccepted = false;
					outer.inputReady = false;
				} else {
					// Setting inputReady to true ends the 100 ms waiting loop in run().
					outer.inputReady = true;
				}
			}
		}
	}
}
