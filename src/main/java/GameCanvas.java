import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

/**
 * A Canvas driven as a state machine. keyPressed moves screenState between the STATE_* values, and
 * paint draws the active sprite slots into a 240x240 window.
 */
public class GameCanvas extends Canvas implements Runnable {

    Thread gameThread = null;

    boolean finished = false;

    public static final int COLOR_WHITE = 0xffffff;

    public static final int KEY_NONE = 0;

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

    public static final int ACTION_UP = 1;
    public static final int ACTION_DOWN = 6;
    public static final int ACTION_LEFT = 2;
    public static final int ACTION_RIGHT = 5;
    public static final int ACTION_FIRE = 8;

    public static final int KEY_SOFT_2 = -22;
    public static final int KEY_SOFT_1 = -21;

    boolean firstPage = true;
    boolean resumeFromMenu = false;
    int loopIndex = 0;
    long lastTime = 0L;
    boolean paused;
    boolean repaintAll;
    boolean flashWhite;

    public static final int MENU_ROWS = 53;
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
    Font bodyFont;
    int level;
    int scrollOffset;
    int fontHeight;
    int screenWidth;
    int screenHeight;
    int originX;
    int originY;
    int screenState;

    boolean inputReady;

    String[] textLines;
    String currentText;
    String titleText;
    long startTime;
    long endTime;
    long pauseTime;
    long totalTime;

    InputStream inputStream;
    OutputStream outputStream;

    // sprite coordinates are kept in hundredths of a pixel
    int[] spriteX;
    int[] spriteY;
    /**
     * Right and bottom edges are in hundredths of a pixel like spriteX and spriteY. Only kind 2
     * slots read them, as width = spriteRight/100 - x. For example, spriteX 1250 and spriteRight
     * 5000 give x 12 and a width of 38 pixels.
     */
    int[] spriteRight;
    int[] spriteBottom;

    boolean[] slotActive;

    Image[] slotImages;
    /**
     * 0 draws slotImages, 1 draws charTitles as text, 2 draws a filled rectangle. paint ignores
     * any other value.
     */
    int[] slotKind;

    int[] textRed;
    int[] textBlue;
    int[] textGreen;
    /**
     * outlineRed also selects the text style: 0 or more is an outline colour, -3 a black shadow,
     * -2 bold.
     */
    int[] outlineRed;
    int[] outlineGreen;
    int[] outlineBlue;
    String[] charTitles;
    int[] slotTextMode;

    Image[] tileImages;
    int[] tileMask;
    boolean inputAccepted;

    public static final int STATE_LOGO = 1;
    public static final int STATE_MENU = 2;
    public static final int STATE_SAVE = 3;
    public static final int STATE_CONFIRM = 4;
    public static final int STATE_WEEKEND = 5;
    public static final int STATE_PLAY = 6;
    public static final int STATE_PAUSE = 7;
    public static final int STATE_RESULT = 8;
    public static final int STATE_SHOP = 9;
    public static final int STATE_CREDITS = 10;
    public static final int STATE_START = 11;
    public static final int STATE_TALK = 12;
    public static final int STATE_SCORE = 13;
    public static final int STATE_ROOM = 14;
    public static final int STATE_OUTING = 15;
    public static final int STATE_MAP = 16;
    public static final int STATE_EVENT = 17;
    public static final int STATE_CHOICE = 18;
    public static final int STATE_ENDING = 19;
    public static final int STATE_BONUS = 20;
    public static final int STATE_NEW_GAME = 21;
    public static final int STATE_CONTINUE = 22;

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

    Random random;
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
    InputForm inputForm;
    TextField nameField;
    StringItem infoItem;
    StringItem hintItem;
    StringItem titleItem;
    String playerName;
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
    boolean unlocked;
    long playTime;
    Player bgmPlayer;
    Player[] sfxPlayers;
    boolean sfxEnabled;
    boolean[] playerBusy;
    int tabIndex;
    int rowIndex;
    int eventIndex;
    int weekIndex;
    int returnCount;
    int maxRow;
    int subIndex;
    int chapterIndex;
    int stepIndex;
    int pageIndex;
    int returnState;
    int textIndex;
    int textCount;
    int dialogIndex;

    /**
     * Index 0 of the name arrays below is a placeholder, so indices 1 to 3 line up with GIRL_FIRST
     * to GIRL_THIRD.
     */
    int[] stageOffsets = {0, 1, 8, 15};
    int[] activityIds = {3, 4, 5, 6, 7, 10};
    String[] LEVEL_TITLES = {"", "立花美铃", "本城彩乃", "望月渚"};
    String[] girlNames = {"", "美铃", "彩乃", "渚"};
    String[] placeNames = {"图书馆", "商场", "电影院", "游乐园", "公园", "自己的家"};
    Image[] menuImages;

    /**
     * An exception from start is only printed. The canvas still exists, possibly without resources
     * or a running thread.
     */
    public GameCanvas() {
        try {
            start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void start() throws Exception {
        setFullScreenMode(true);

        initResources();

        // Reuses the existing thread object and starts it only when it is not already running.
        if (gameThread == null) {
            gameThread = new Thread(this);
        }
        if (!gameThread.isAlive()) {
            gameThread.start();
        }

    }

    public void pause() {
        paused = true;
    }

    // leaves the pause screen only in states that do not wait for a key to resume
    public void resume() {
        // Any other state with inputReady set stays paused until the next key press.
        if (screenState == STATE_LOGO || screenState == STATE_MENU || screenState == STATE_START
                || screenState == STATE_ENDING || screenState == STATE_CONFIRM || screenState == STATE_PLAY
                || !inputReady) {
            paused = false;
        }
    }

    public void keyPressed(int keyCode) {
        needsRedraw = true;
        int r = keyCode;
        try {
            // getGameAction may throw for a key code with no game action. The raw code is then
            // compared instead.
            r = getGameAction(keyCode);
        } catch (Exception e) {
            r = keyCode;
        }

        // While paused, a key press only unpauses and is otherwise consumed.
        if (paused) {
            paused = false;
            return;
        }
        // The first press on the logo screen only clears firstPage. A later FIRE or left soft key
        // opens the menu.
        if (screenState == STATE_LOGO && firstPage) {
            System.out.println("jump to first page ");
            firstPage = false;
            return;
        }

        // Every handled transition below clears inputReady, so presses are ignored until it is set
        // again. One press therefore drives at most one transition.
        if (!inputReady) {
            return;
        }
        if (screenState == STATE_LOGO && (getGameAction(keyCode) == Canvas.FIRE || keyCode == KEY_SOFT_1)) {
            screenState = STATE_MENU;
            inputReady = false;
            return;
        }

        // The menu rows depend on unlocked. When unlocked: 0 start, 1 continue, 2 help, 3 about, 4
        // quit. Otherwise: 0 start, 1 help, 2 about, 3 quit.
        if (screenState == STATE_MENU) {

            if (r == UP || keyCode == KEY_2) {
                if (rowIndex > 0) {
                    rowIndex--;
                }
            }
            if (r == DOWN || keyCode == KEY_8) {
                if (rowIndex < maxRow) {
                    rowIndex++;
                }
            }
            if (r == FIRE || keyCode == KEY_SOFT_2) {

                if (rowIndex == 0) {
                    screenState = STATE_START;
                }
                if (rowIndex == 1) {
                    if (unlocked) {
                        loadGame();
                        screenState = STATE_EVENT;
                        // Routes a loaded save. Every seventh event goes to the weekend screen,
                        // except in chapter 0. Events 17, 23 and 25 are checked afterwards and
                        // open their own screens. The same routing is repeated for resuming below
                        // and must stay in step with it.
                        if ((eventIndex % 7 == 0) && (chapterIndex != 0)) {
                            screenState = STATE_WEEKEND;
                        }
                        if (eventIndex == 17) {
                            screenState = STATE_BONUS;
                        }
                        if (eventIndex == 23) {
                            screenState = STATE_NEW_GAME;
                        }
                        if (eventIndex == 25) {
                            screenState = STATE_CHOICE;
                        }
                    } else {
                        screenState = STATE_HELP;
                    }
                }

                if (rowIndex == 2) {
                    if (unlocked) {
                        screenState = STATE_HELP;
                    } else {
                        screenState = STATE_ABOUT;
                    }
                }

                if (rowIndex == 3) {
                    if (unlocked) {
                        screenState = STATE_ABOUT;
                    } else {

                        for (slotIndex = 1; slotIndex < MAX_SLOTS; slotIndex++) {
                            slotActive[slotIndex] = false;
                        }

                        // Drops every slot's image and text reference before asking the MIDlet to
                        // quit.
                        for (slotIndex = 0; slotIndex < MAX_SLOTS; slotIndex++) {
                            slotActive[slotIndex] = false;
                            slotImages[slotIndex] = null;
                            charTitles[slotIndex] = null;
                        }
                        finished = true;

                        PureMIDlet.quit();
                    }
                }
                if (rowIndex == 4) {

                    for (slotIndex = 1; slotIndex < MAX_SLOTS; slotIndex++) {
                        slotActive[slotIndex] = false;
                    }

                    for (slotIndex = 0; slotIndex < MAX_SLOTS; slotIndex++) {
                        slotActive[slotIndex] = false;
                        slotImages[slotIndex] = null;
                        charTitles[slotIndex] = null;
                    }
                    finished = true;

                    PureMIDlet.quit();
                }
                // FIRE on the menu always consumes the press, even when the row selects nothing.
                inputReady = false;
                return;
            }
            // Only possible after leaving the game for the menu with the left soft key, which sets
            // resumeFromMenu. Resuming reloads the save instead of keeping in-memory progress.
            if (resumeFromMenu && keyCode == KEY_SOFT_1) {
                resumeFromMenu = false;

                loadGame();
                screenState = STATE_EVENT;
                if ((eventIndex % 7 == 0) && (chapterIndex != 0)) {
                    screenState = STATE_WEEKEND;
                }
                if (eventIndex == 17) {
                    screenState = STATE_BONUS;
                }
                if (eventIndex == 23) {
                    screenState = STATE_NEW_GAME;
                }
                if (eventIndex == 25) {
                    screenState = STATE_CHOICE;
                }
                inputReady = false;
            }
        }

        if ((screenState == STATE_ABOUT || screenState == STATE_HELP) && keyCode == KEY_SOFT_1) {
            screenState = STATE_MENU;
            inputReady = false;
            return;
        }

        if (screenState == STATE_START) {
            needsRedraw = true;
        }

        if (screenState == STATE_CONTINUE) {
            if (r == FIRE || keyCode == KEY_SOFT_2) {
                screenState = STATE_EVENT;
                inputReady = false;
                return;
            }
        } else if (screenState == STATE_EVENT) {
            if (r == LEFT || keyCode == KEY_4) {
                if (tabIndex > 0) {
                    tabIndex--;
                }
            }
            if (r == RIGHT || keyCode == KEY_6) {
                if (tabIndex < 1) {
                    tabIndex++;
                }
            }
            if (r == UP || keyCode == KEY_2) {
                if (rowIndex > 0) {
                    rowIndex--;
                }
            }
            if (r == DOWN || keyCode == KEY_8) {
                if (rowIndex < 2) {
                    rowIndex++;
                }
            }
            if (r == FIRE || keyCode == KEY_5) {
                // The activity choices form a 2-column by 3-row grid with index rowIndex*2 +
                // tabIndex. For example, row 1 and tab 1 give 3, which is the outing. tabIndex
                // stays in 0..1 and rowIndex in 0..2, so the index stays in 0..5.
                switch (rowIndex * 2 + tabIndex) {
                    case 0:
                        screenState = STATE_TALK;
                        break;
                    case 1:
                        screenState = STATE_CREDITS;
                        break;
                    case 2:
                        screenState = STATE_SHOP;
                        break;
                    case 3:
                        screenState = STATE_OUTING;
                        break;
                    case 4:
                        screenState = STATE_SCORE;
                        break;
                    case 5:
                        screenState = STATE_ROOM;
                        break;
                    default:
                        break;
                }
                inputReady = false;
            }
            if (keyCode == KEY_SOFT_1 && !paused) {
                screenState = STATE_MENU;
                resumeFromMenu = true;
                inputReady = false;
            }

        }
        if (screenState == STATE_MAP) {
            if (r == FIRE || keyCode == KEY_5) {
                // Goes back to the state that opened this screen and counts the return in
                // returnCount.
                screenState = returnState;
                returnCount++;
                return;
            } else if (keyCode == KEY_SOFT_1) {
                screenState = STATE_MENU;
                resumeFromMenu = true;
                inputReady = false;
            }
        }

        if (screenState == STATE_RESULT) {
            if (r == FIRE || keyCode == KEY_5) {
                screenState = returnState;
                returnCount++;
                return;
            }
            if (r == UP || keyCode == KEY_2) {
                if (subIndex > 0) {
                    subIndex--;
                }
            }
            if (r == DOWN || keyCode == KEY_8) {
                // subIndex is kept in 0..2 on this screen.
                if (subIndex < 2) {
                    subIndex++;
                }
            }
            if (keyCode == KEY_SOFT_1) {
                screenState = STATE_MENU;
                resumeFromMenu = true;
                inputReady = false;
            }
        }
        if (screenState == STATE_ENDING) {
            if (r == FIRE || keyCode == KEY_SOFT_2) {
                // Positions are in hundredths. The press is accepted only once slot 4's y in
                // pixels is below -30 - level. With level 2, slot 4 must be more than 32 pixels
                // above the window origin.
                if (spriteY[4] + level * 100 < -3000) {
                    screenState = STATE_LOGO;
                    inputReady = false;
                    return;
                }
            }
        }

        if (screenState == STATE_CONFIRM) {
            if (r == FIRE || keyCode == KEY_5) {
                // rowIndex 0 starts play; 1 goes back to the logo screen. The confirm state is
                // kept in returnState.
                returnState = screenState;
                screenState = STATE_LOGO;
                if (rowIndex == 0) {
                    screenState = STATE_PLAY;
                }
                inputReady = false;
                return;
            }
            if (r == UP || keyCode == KEY_2) {
                // The choice is clamped to 0..1.
                rowIndex--;
                if (rowIndex < 0) {
                    rowIndex = 0;
                }
            }
            if (r == DOWN || keyCode == KEY_8) {
                rowIndex++;
                if (rowIndex > 1) {
                    rowIndex = 1;
                }
            }
        }

    }

    /**
     * Clears the whole screen to white every frame. repaintAll or pause then covers it with solid
     * white or black, depending on flashWhite.
     */
    protected void paint(Graphics graphics) {
        graphics.setFont(bodyFont);
        int offset = 0;
        graphics.setColor(COLOR_WHITE);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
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
        // Sprites draw only inside a 240x240 window at originX, originY. Slots are drawn from 1
        // upward, so a higher slot covers a lower one, and slot 0 is never drawn.
        graphics.setClip(originX, originY, 240, 240);
        for (int slot = 1; slot < MAX_SLOTS; slot++) {
            if (slot == 0 && paused) {
                slot = 31;
            }
            if (slotActive[slot]) {
                // Converts hundredths to pixels, truncating toward zero. For example, 1299 gives
                // 12 and -150 gives -1.
                int x = spriteX[slot] / 100;
                int y = spriteY[slot] / 100;
                // kind 0: image
                if (slotKind[slot] == 0) {
                    graphics.drawImage(slotImages[slot], x + originX, y + originY, Graphics.TOP | Graphics.LEFT);
                }
                // kind 1: text, optionally outlined (>= 0), shadowed (-3) or bold (-2)
                if (slotKind[slot] == 1) {
                    graphics.setFont(bodyFont);
                    // Text uses a top anchor one font height below the slot's y, so the slot
                    // position marks the line above the text.
                    fontHeight = bodyFont.getHeight();
                    if (outlineRed[slot] >= 0) {
                        graphics.setColor(outlineRed[slot], outlineGreen[slot], outlineBlue[slot]);
                        // The outline is four copies shifted one pixel left, right, up and down.
                        // The text is drawn over them afterwards.
                        graphics.drawString(charTitles[slot], x + originX - 1, y + originY + fontHeight, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(charTitles[slot], x + originX + 1, y + originY + fontHeight, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(charTitles[slot], x + originX, y + originY + fontHeight - 1, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(charTitles[slot], x + originX, y + originY + fontHeight + 1, Graphics.TOP | Graphics.LEFT);
                    }
                    if (outlineRed[slot] == -3) {
                        graphics.setColor(0);
                        graphics.drawString(charTitles[slot], x + originX + 1, y + originY + fontHeight + 1, Graphics.TOP | Graphics.LEFT);
                    }
                    if (slot == 23) {
                        graphics.setColor(textRed[slot], textGreen[slot], textBlue[slot]);
                        // Slot 23 is drawn 10 pixels higher than other text slots.
                        graphics.drawString(charTitles[slot], x + originX, y + originY + fontHeight - 10, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.setColor(textRed[slot], textGreen[slot], textBlue[slot]);
                        graphics.drawString(charTitles[slot], x + originX, y + originY + fontHeight, Graphics.TOP | Graphics.LEFT);
                    }
                    if (outlineRed[slot] == -2) {
                        // Bold is faked by drawing the text again one pixel to the right, in the
                        // same colour.
                        graphics.drawString(charTitles[slot], x + originX + 1, y + originY + fontHeight, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // kind 2: filled rectangle
                if (slotKind[slot] == 2) {
                    graphics.setColor(textRed[slot], textGreen[slot], textBlue[slot]);
                    graphics.fillRect(x + originX, y + originY, spriteRight[slot] / 100 - x, spriteBottom[slot] / 100 - y);
                }
            }
        }
    }

}
