import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {
	boolean finished = false;

	long lastGcTime = 0L;

	boolean active;

	int step;

	Alert alert = null;

	Font font;

	int fontHeight;

	int fontHeight2;

	int screenWidth;

	int screenHeight;

	int cameraX;

	int cameraY;

	boolean soundOn;

	String[] messageLog;

	int[] charXs;
	int[] charYs;
	int[] charStates;
	int[] charFrames;
	boolean[] flags;

	Image[] portraits;

	int[] charTimers;
	int[] charMoods;
	int[] blueLevels;
	int[] charPriorities;
	int[] charSpeeds;
	int[] charTargets;
	int[] charOffsets;

	String[] charTitles;

	int[] choiceSlots;

	Image[] frames;

	boolean inputAccepted;

	public static final int LINE_SPACING = 14;

	Random random;

	String[] dialogueLines;

	String[] endingTexts;

	String[] altEndingTexts;

	String[] headerLabels;

	int[] stats;

	// clamped to 0..999 after each date
	int[] affinity;

	int[] optionCounts;

	String playerName;

	boolean inputReady;

	boolean musicOn;

	Player[] audioPlayers;

	boolean[] eventsDone;

	int eventIndex;

	/** Option picked from the three-way menu. */
	int choice;

	/** Index into girlNames of the girl on the current date. */
	int charId;

	/** Outcome of the date: 0 big rise, 1 small rise, 2 small drop, 3 lost. */
	int chi;

	// index 0 is unused
	String[] girlNames = { "", "\u7f8e\u94c3", "\u5f69\u4e43", "\u6e1a" };

	public void playFirstEventBranch(int option) {
		switch (option) {
		case 1:
			// Flags 4 and 5 are raised when the date starts. They are cleared only when the date
			// ends as lost (chi 3).
			flags[4] = flags[5] = true;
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
			dialogueLines[0] = "\u9b3c\u5c4b";
			dialogueLines[1] = "\u89c2\u89c8\u8f66";
			dialogueLines[2] = "\u8f68\u9053\u98de\u8f66";
			showLines(dialogueLines);
			// Advances past the menu so the next step handles the picked option.
			step++;
			break;
		case 6:
			// one row of three options per girl
			switch ((charId - 1) * 3 + choice) {
			case 0:
				showText("\u554a\uff1f\u8fd8\u53bb\u9b3c\u5c4b\u3002\u3002\u3002\uff1f\u4e5f\u53ef\u4ee5\u3002", 0xFF8080);
				step = 4;
				break;
			case 1:
				showText("\u89c2\u89c8\u8f66\u597d\u554a\uff01\u53bb\u5427", 0xFF8080);
				step = 3;
				break;
			case 2:
				showText("\u597d\u54ce", 0xFF8080);
				step = 3;
				break;
			case 3:
				showText("\u9b3c\u5c4b\u5f88\u53ef\u6015\u54e6\u3002\u3002\u3002\u53ef\u4ee5\u554a", 0xFF8080);
				step = 5;
				break;
			case 4:
				showText("\u597d\u54ce", 0xFF8080);
				step = 3;
				break;
			case 5:
				showText("\u55ef\uff0c\u6211\u4e0d\u592a\u559c\u6b22\u90a3\u6837\u7684\u3002", 0xFF8080);
				step = 4;
				break;
			case 6:
				showText("\u6709\u70b9\u843d\u65f6\u4e86\u5427\u3002\u3002", 0xFF8080);
				step = 4;
				break;
			case 7:
				showText("\u6211\u6050\u9ad8\u54ce", 0xFF8080);
				step = 4;
				break;
			case 8:
				showText("\u5440~\u6e38\u4e50\u573a\u5f53\u7136\u5c31\u662f\u8f68\u9053\u98de\u8f66\u54af", 0xFF8080);
				step = 3;
				break;
			}
			// step temporarily selects the portrait frame
			portraits[5] = frames[step + 1];
			// step has served as the frame selector, so it is reset here before the next event
			// step.
			step = 0;
			break;
		case 7:
			switch ((charId - 1) * 3 + choice) {
			case 0:
			case 5:
			case 6:
			case 7:
				// dialogueLines[choice] is the option text that case 5 filled in, so case 5 must
				// run before this step.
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
			switch ((charId - 1) * 3 + choice) {
			case 0:
				showText("\u4ec0\u4e48\u5440\u3002\u3002\u3002\u4e00\u70b9\u90fd\u4e0d\u53ef\u6015\u5462\u3002\u3002\u3002\u6ca1\u610f\u601d", 0xFF8080);
				step = 4;
				break;
			case 1:
				showText("\u54c7~\u597d\u9ad8\u54e6\uff0c\u771f\u7f8e", 0xFF8080);
				step = 3;
				break;
			case 2:
				showText("\u54c7\uff01\uff01\u597d\u73a9\u54ce", 0xFF8080);
				step = 3;
				break;
			case 3:
				showText("?\u963f~\u53ef\u6015\u3002\u3002\u3002\u6293\u7d27\u554a\uff0c\u522b\u677e\u624b", 0xFF8080);
				step = 5;
				break;
			case 4:
				showText("\u597d\u7f8e\u554a\u3002\u3002\u3002\u5bf9\u54e6\uff0c\u5728\u8fd9\u91cc\u770b\u4e66\u5427", 0xFF8080);
				step = 3;
				break;
			case 5:
				showText("\u54ce\u5440\u5440\uff0c\u6655\u6b7b\u4e86", 0xFF8080);
				step = 4;
				break;
			case 6:
				showText("\u4ec0\u4e48\u5440\uff01\u8fde\u5c0f\u5b69\u90fd\u4e0d\u4f1a\u6015", 0xFF8080);
				step = 3;
				break;
			case 7:
				showText("\u54ce\u5440\uff0c\u4e0d\u884c\u554a\u3002\u6211\u6050\u9ad8\u3002\u3002\u3002\u597d\u96be\u53d7\u3002\u3002", 0xFF8080);
				step = 4;
				break;
			case 8:
				showText("\u54c7~~\u597d\u73a9\uff01", 0xFF8080);
				step = 3;
				break;
			}
			portraits[5] = frames[step + 1];
			step = 0;
			break;
		// chi set here is read by cases 10 and 11, so this step must come first. If nothing
		// matches, chi keeps its value from the previous date.
		case 9:
			switch ((charId - 1) * 3 + choice) {
			case 0:
				showText(girlNames[charId] + "\u5979\u4e00\u76f4\u4e0d\u6ee1\u7684\u6837\u5b50\u3002\u3002\u3002\u5931\u8d25", 0);
				chi = 2;
				break;
			case 1:
				showText("\u6211\u4eec\u5f88\u8f7b\u677e\u6109\u5feb\u7684" + girlNames[charId] + "\u4eab\u53d7\u7740\u7f8e\u4e3d\u7684\u98ce\u666f", 0);
				chi = 1;
				break;
			case 2:
			case 8:
				showText("\u6211\u4eec\u4eff\u4f5b\u56de\u5230\u4e86\u7ae5\u5e74", 0);
				chi = 0;
				break;
			case 3:
				showText(girlNames[charId] + "\u5979\u4e00\u76f4\u63e1\u7740\u6211\u7684\u624b\u6ca1\u6709\u653e", 0);
				chi = 0;
				break;
			case 4:
				showText("\u8bf4\u5b8c\u8bdd\u5c31\u62ff\u51fa\u4e66\u6765\u770b\u4e86\u3002\u3002\u3002\u867d\u8bf4\u4e5f\u4e0d\u7b97\u574f\u4e8b", 0);
				chi = 1;
				break;
			case 5:
			case 7:
				// A lost date clears the flags raised at the start and, in case 11, zeroes this
				// girl's affinity.
				flags[4] = flags[5] = false;
				showText("\u7ea6\u4f1a\u4e2d\u9014\u505c\u6b62" + girlNames[charId] + "\u6211\u628a\u5979\u9001\u56de\u4e86\u5bb6", 0);
				chi = 3;
				break;
			case 6:
				showText("\u867d\u7136\u4e5f\u5f88\u6109\u5feb\u7684\u6837\u5b50\uff0c\u4f46\u662f\u603b\u89c9\u5f97\u662f\u4e0d\u592a\u5bf9\u5934", 0);
				chi = 0;
				break;
			}
			break;
		case 10:
			switch (chi) {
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
		// Java's % keeps the sign of the dividend, so the remainder is -39..39 and abs gives
		// 0..39. A big rise adds 180..219 and a small change is 80..119. For example, nextInt() =
		// -53 gives -13, then 13, so 193 is added.
		case 11:
			switch (chi) {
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
			// The clamp runs after every branch, so a drop below 0 or a rise past 999 is cut back
			// to the 0..999 range.
			if (affinity[charId] > 999)
				affinity[charId] = 999;
			if (affinity[charId] < 0)
				affinity[charId] = 0;
			// Always leaves step at 2 once the affinity is applied.
			step = 2;
			break;

		}
	}

	/**
	 * Uses the same step pattern as playFirstEventBranch: options in case 4, reaction in 5, result
	 * in 6, message in 7, affinity in 8.
	 */
	public void playSecondEventBranch(int option) {
		switch (option) {
		case 1:
			flags[4] = flags[5] = true;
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
			dialogueLines[0] = "\u770b\u5f71\u789f";
			dialogueLines[1] = "\u5b66\u4e60";
			dialogueLines[2] = "\u73a9\u6e38\u620f";
			showLines(dialogueLines);
			step++;
			break;
		case 5:
			switch ((charId - 1) * 3 + choice) {
			case 0:
				showText("\u73a9\u6e38\u620f", 0xFF8080);
				step = 3;
				break;
			case 1:
				showText("\u55ef\uff0c\u662f\u554a\uff0c\u4e34\u8fd1\u671f\u672b\u4e86\u5462", 0xFF8080);
				step = 5;
				break;
			case 2:
				showText("\u54ce\uff0c\u597d\u73a9\u513f\u7684\u6e38\u620f\u5462", 0xFF8080);
				step = 3;
				break;
			case 3:
				showText("\u54ce\uff0c\u54c8\u5229\u4f2f\u7279\u7684\u5f71\u789f!\u6211\u8fd8\u6ca1\u770b\u8fc7\u7535\u5f71\u5462", 0xFF8080);
				step = 3;
				break;
			case 4:
				showText("\u662f\u554a\uff0c\u6211\u6709\u4e00\u4e9b\u4e0d\u61c2\u7684\u5730\u65b9\uff0c\u53ef\u4ee5\u5e2e\u6211\u5417\uff1f", 0xFF8080);
				step = 3;
				break;
			case 5:
				showText("\u6e38\u620f\u963f\u3002\u3002\u3002\u55ef\uff0c\u6211\u770b\u4e66\u597d\u4e86\uff0c\u4f60\u81ea\u5df1\u73a9\u513f\u628a", 0xFF8080);
				step = 5;
				break;
			case 6:
				showText("\u54ce\u5440\uff0c\u8272\u60c5\u5f71\u789f\u3002\u8fd9\u4e2a\u5e94\u8be5\u5148\u85cf\u597d", 0xFF8080);
				step = 2;
				break;
			case 7:
				showText("\u4f60\u597d\u8ba4\u771f\u963f\u3002\u6211\u5c31\u662f\u559c\u6b22\u4f60\u7684\u8fd9\u70b9", 0xFF8080);
				step = 5;
				break;
			case 8:
				showText("\u54ce\uff0c\u6211\u4eec\u5c31\u73a9\u8fd9\u4e2a\u5427", 0xFF8080);
				step = 3;
				break;
			}
			// Here step can also be 2 (case 6), so frames[3] through frames[6] are possible.
			portraits[5] = frames[step + 1];
			step = 0;
			break;
		case 6:
			switch ((charId - 1) * 3 + choice) {
			case 0:
			case 3:
				showText("\u4e8e\u662f\u6211\u4eec\u6109\u5feb\u5730" + girlNames[charId] + "\u770b\u4e86\u5f71\u789f", 0);
				chi = 1;
				break;
			case 1:
			case 4:
			case 7:
				showText("\u4e8e\u662f\u6211\u4eec\u5b66\u4e60\u4e86\u3002\u4e92\u76f8\u5e2e\u52a9\u5f88\u6709\u6210\u6548", 0);
				chi = 1;
				break;
			case 2:
			case 8:
				showText("\u4e8e\u662f\u6211\u4eec\u4e00\u8d77\u73a9\u4e86\u6e38\u620f\uff0c\u5f88\u5f00\u5fc3", 0);
				chi = 0;
				break;
			case 5:
				showText(
						girlNames[charId]
								+ "\u5979\u4ece\u5305\u91cc\u62ff\u51fa\u4e66\u770b\u4e86\u8d77\u6765\u3002\u5979\u5230\u5e95\u6765\u5e72\u4ec0\u4e48", 0);
				chi = 2;
				break;
			case 6:
				flags[4] = flags[5] = false;
				showText("\u8bf4\u5b8c" + girlNames[charId] + "\u5979\u5c31\u56de\u53bb\u4e86", 0);
				chi = 3;
				break;
			}
			break;
		case 7:
			switch (chi) {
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
		// Same ranges and clamp as the first event: +180..219, +80..119, -80..119, or reset to 0.
		case 8:
			switch (chi) {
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
			step = 2;
			break;
		}
	}

	/**
	 * Returns true only when System.gc() was actually called, which also records the time of this
	 * call.
	 */
	boolean gcIfIntervalElapsed(int minInterval)
	{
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
	 * flags, portraits, frames, affinity and dialogueLines.
	 */
	public void initResources() {
		finished = false;
		active = true;

		charXs = new int[33];
		charYs = new int[33];
		charStates = new int[33];
		charFrames = new int[33];
		flags = new boolean[33];
		portraits = new Image[33];
		charTimers = new int[33];
		charMoods = new int[33];
		blueLevels = new int[33];
		charPriorities = new int[33];
		charSpeeds = new int[33];
		charTargets = new int[33];
		charOffsets = new int[33];
		charTitles = new String[33];

		frames = new Image[53];
		choiceSlots = new int[3];

		messageLog = new String[100];

		// The screen size is fixed here rather than read from the Canvas.
		screenWidth = 176;
		screenHeight = 208;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		fontHeight = font.getHeight();
		fontHeight2 = font.getHeight();

		cameraX = 0;
		cameraY = 0;
		soundOn = false;
		random = new Random();
		playerName = String.valueOf("");
		headerLabels = new String[2];
		endingTexts = new String[5];
		altEndingTexts = new String[5];
		audioPlayers = new Player[5];
		musicOn = true;

		stats = new int[5];
		// Four slots so that charId 1..3 can index it directly. Slot 0 matches the unused
		// girlNames[0].
		affinity = new int[4];
		dialogueLines = new String[3];
		optionCounts = new int[3];
		eventsDone = new boolean[6];

		playerName = "";
		eventIndex = 0;
	}

	/**
	 * Collects the player's name and sets the outer canvas's inputReady flag to report whether it
	 * was accepted.
	 */
	public static class NameForm extends Form implements CommandListener {

		private final GameCanvas outer;

		TextField nameField;

		Command okCommand;

		public NameForm(GameCanvas newOuter, String newTitle) {
			super(newTitle);
			outer = newOuter;

			// Failures while building the form are printed rather than rethrown, so the
			// constructor still returns.
			try {
				buildForm();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		private void buildForm() throws Exception {
			// The field allows up to 15 characters, but commandAction accepts at most 4.
			nameField = new TextField("\u59d3\u540d", "", 15,
					TextField.ANY);
			this.append(nameField);

			okCommand = new Command("\u786e\u5b9a", Command.ITEM, 1);
			this.addCommand(okCommand);
			this.setCommandListener(this);
		}

		/**
		 * An empty name or one longer than 4 characters shows a 4-second alert and clears
		 * inputAccepted and inputReady. Only a name of 1 to 4 characters sets inputReady, and
		 * inputAccepted is left unchanged in that case.
		 */
		public void commandAction(Command command, Displayable displayable) {
			outer.playerName = nameField.getString();
			if (outer.playerName.equals("")) {
				outer.alert = new Alert("\u656c \u544a");
				outer.alert.setString("\u8f93\u5165\u9519\u8bef,\u8bf7\u8f93\u5165\u540d\u5b57\u3002\u56db\u5b57\u4ee5\u5185\uff0c\u4e2d\u82f1\u6587\u5747\u53ef\u3002");
				outer.alert.setTimeout(4000);
				PureMIDlet.setAlert(outer.alert, this);
				outer.inputAccepted = false;
				outer.inputReady = false;
			} else {
				if (outer.playerName.length() > 4) {
					outer.alert = new Alert("\u656c \u544a");
					outer.alert.setString("\u8bf7\u8f93\u5165\u56db\u5b57\u4e4b\u5185\u3002");
					outer.alert.setTimeout(4000);
					PureMIDlet.setAlert(outer.alert, this);
					outer.inputAccepted = false;
					outer.inputReady = false;
				} else {
					outer.inputReady = true;
				}
			}
		}
	}
}
