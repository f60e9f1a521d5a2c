import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class GameCanvas extends Canvas implements Runnable {
	/** 最後に読み込んだ画像のインデックス */
	int loadedImageIndex = 0;

	boolean repaintAll;

	boolean refreshPending;

	/** 表示する行数のカウント */
	int lineCount;

	/** 128バイト単位のブロック数 */
	int blockCount;

	/** 改行位置 */
	int newlineIndex;

	/** セーブ・ロード時のループカウンタ */
	int loopIndex;

	/** 日付の文字色 */
	int dateColor;

	Font bodyFont;

	int fontHeight;

	int screenW;

	int screenH;

	int tick;

	/** 文字列分割の結果 */
	String[] splitItems;

	/** リクエスト先のCGI名 */
	String requestScript;

	/** ステータス上昇の表示文字 */
	String gainText;

	/** 各スプライトの座標 */
	int[] posA;
	int[] posB;

	/** 矩形スプライトの幅・高さ */
	int[] rectW;
	int[] rectH;

	boolean[] visibility;

	Image[] imageA;

	/** スプライトの種類 0=画像 1=文字 2=矩形 */
	int[] slotKind;

	/* 色の各成分 */
	int[] fgColorR;
	int[] bgColorB;
	int[] bgColorA;

	/* 文字スプライトのオプション値の各成分 */
	int[] sizeA;
	int[] bgRed;
	int[] bgBlue;

	/** 文字スプライトの文字列 */
	String[] statText;

	Image[] tileImages;

	public static final int MAX_SPRITES = 21;

	int extraValue;
	int extraCount;
	int extraIndex;

	/* 0=知力、1=体力、2=品味、3=小智慧、4=ストレス */
	int[] stats;

	int[] affinity;

	int[] loadingBuffer;

	String name;

	/** 今日行動できる場合true */
	boolean canAct;

	boolean[] eventsDone;

	int auxValue;

	int dayCounter;

	int hp2;

	int stamina;

	/** 文字表示を開始した時点 */
	int textStartTick;

	/** 最後に要求した画像の数 */
	int requestedImageCount;

	int[] stageOffsets = { 0, 1, 8, 15 };

	/** 数値を右詰めで指定桁数の文字列にする */
	public String padNumber(int value, int digits) {
		// Six spaces are prepended and the last `digits` characters kept, so padNumber(5, 2) gives
		// " 5". A wider number loses its leading digits: padNumber(123, 2) gives "23".
		String b = new StringBuffer().append("      ").append(value).toString();

		return b.substring(b.length() - digits, b.length());
	}

	/*
	 * 一日の画面のスプライトを設定する
	 */
	public void setupDayScreen() {
		// Slots 0..32 are cleared, so every sprite array needs at least 33 entries.
		for (int i = 0; i < 33; i++) {
			visibility[i] = false;
			imageA[i] = null;
			statText[i] = null;
		}
		System.gc();

		/* 同じ画像の組がすでに読み込まれていれば読み込まない */
		if (requestedImageCount != 17) {
			loadImages(new int[] { 31, 49, 50, 32, 33, 34, 35, 36, 37, 38, 51, 39, 40, 41, 42, 43, 44 });
		}

		/* 背景色の設定をする */
		setColorSprite(2, 0L, 0, 0, screenW * 100, screenH * 100);

		setImageSprite(3, tileImages[0], 0, 6900);
		setImageSprite(4, tileImages[1], 0, 14100);
		setImageSprite(5, tileImages[2], 400, 400);
		setImageSprite(6, tileImages[3], 400, 5900);
		setImageSprite(7, tileImages[4], 3800, 400);

		/* パラメータのゲージ画像 */
		for (int i = 0; i < 5; i++) {
			// Gauge index is stat/200, inverted except for stress. For example, 450 gives 2, then
			// 4 - 2 = 2, so tileImages[7]. Keeping tileImages[5..9] in range needs stats within
			// 0..999.
			int level = stats[i] / 200;
			if (i != 4) {
				level = 4 - level;
			}

			setImageSprite(8 + i, tileImages[5 + level], 8000 + 2800 * i - 3600, 3600);
		}

		setImageSprite(13, tileImages[10], 300, 5700);

		/* 日付 */
		dateColor = 0xffffff;
		if ((dayCounter % 7) == 6) {
			/* 土曜 */
			dateColor = 0xccccff;
		}
		if ((dayCounter % 7) == 0) {
			/* 日曜 */
			dateColor = 0xff9999;
		}
		setTextSprite(14, "12", dateColor, -1, 500, -400);
		setTextSprite(15, "/", dateColor, -1, 1800, 100);
		setTextSprite(16, padNumber(dayCounter, 2), dateColor, -1, 2000, 900);

		/* 体調の悪いパラメータの数 */
		int badCount = 0;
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
		if (badCount == 0) {
			canAct = true;
			showText("做什么呢？", 0L);
		} else {
			// Slot 13 is hidden whenever any stat is out of range, and acting is disabled for the
			// day.
			visibility[13] = false;
			canAct = false;
		}
	}

	/**
	 * This and loadGame use the shared loopIndex field as their loop counter, overwriting any
	 * value set elsewhere.
	 */
	public void saveGame() {
		System.gc();

		RecordStore rs = null;
		ByteArrayOutputStream outByteArrayStream = null;
		DataOutputStream outDataStream = null;

		try {
			rs = RecordStore.openRecordStore("gameScore", true);

			outByteArrayStream = new ByteArrayOutputStream();
			outDataStream = new DataOutputStream(outByteArrayStream);

			// The field order written here must match the read order in loadGame exactly.
			outDataStream.writeUTF(name);

			/* 各フラグを書き込む */
			for (loopIndex = 0; loopIndex < 6; loopIndex++) {
				outDataStream.writeBoolean(eventsDone[loopIndex]);
			}

			/* 各ステータスの値を書き込む */
			for (loopIndex = 0; loopIndex < 5; loopIndex++) {
				outDataStream.writeInt(stats[loopIndex]);
			}

			// Only affinity[1..3] are stored; index 0 is never saved or loaded.
			for (loopIndex = 0; loopIndex < 3; loopIndex++) {
				outDataStream.writeInt(affinity[loopIndex + 1]);
			}

			/* 日にちの値を書き込む */
			outDataStream.writeInt(dayCounter);

			outDataStream.writeInt(hp2);

			outDataStream.writeInt(stamina);

			/* データの出力 */
			byte[] record = outByteArrayStream.toByteArray();

			// The game keeps a single record. The first record added gets ID 1, which setRecord
			// and loadGame address.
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
		gainText = String.valueOf("");
		/* 知力 */
		if (stats[0] < 200) {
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
			// Only three lines are shown, matching showText's limit. The stat is still clamped
			// even when its line is dropped.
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
			// Stress is clamped to 799, just under the 800 limit setupDayScreen checks. The other
			// stats are clamped to exactly the 200 threshold.
			stats[4] = 800 - 1;
		}

		showText(gainText, 0);
	}

	/** 複数行（最大３行）で文字を表示する */
	public void showText(String str, long col) {
		System.gc();

		visibility[20] = false;
		visibility[21] = false;
		visibility[22] = false;

		textStartTick = tick;

		int line = 0;
		int offset = 0;
		while (offset < str.length() && line < 3) {
			/* 1行内に収まる位置を取得 */
			int end = findFitIndex(bodyFont, str, offset, str.length() - offset, screenW - 22);

			/* 改行があるかを調べる */
			newlineIndex = str.indexOf("\n", offset);
			// A newline before the width limit ends the line early. The three-line cap also ends
			// the loop.
			if (newlineIndex < end && newlineIndex >= 0) {
				end = newlineIndex;
			}

			// Rows sit at y = 13300, 15300 and 17300.
			setTextSprite(20 + line, str.substring(offset, end), col, -1, 600, 16100 + 2000 * line - 2800);

			offset = end;
			line++;

			/* 続く改行を読み飛ばす */
			if (offset < str.length() - 2) {
				while (offset < str.length() && str.substring(offset, offset + 1).equals("\n")) {
					offset++;
				}
			}
		}
	}

	/** 指定したスプライト番号から複数行（最大８行）で文字を表示する */
	public void showLongText(String str, long col, int baseIndex) {
		System.gc();

		visibility[baseIndex + 0] = false;
		visibility[baseIndex + 1] = false;
		visibility[baseIndex + 2] = false;

		textStartTick = tick;

		int line = 0;
		int offset = 0;
		while (offset < str.length() && line < 8) {
			/* 1行内に収まる位置を取得 */
			int end = findFitIndex(bodyFont, str, offset, str.length() - offset, screenW - 40);

			/* 改行があるかを調べる */
			newlineIndex = str.indexOf("\n", offset);
			if (newlineIndex < end && newlineIndex >= 0) {
				end = newlineIndex;
			}

			// Rows start at 1800 and step by 2000 for up to 8 lines, using slots baseIndex to
			// baseIndex + 7.
			setTextSprite(baseIndex + line, str.substring(offset, end), col, -1, 1200, 1800 + 2000 * line);

			offset = end;
			line++;

			/* 続く改行を読み飛ばす */
			if (offset < str.length() - 2) {
				while (offset < str.length() && str.substring(offset, offset + 1).equals("\n")) {
					offset++;
				}
			}
		}
	}

	public int findFitIndex(Font font, String text, int startIndex, int limit, int maxWidth) {
		// startIndex + limit must not exceed text.length(). The result is an absolute index into
		// text, and it equals startIndex for an empty range.
		String testText = text.substring(startIndex, startIndex + limit);

		int textLength = testText.length();

		if (textLength > 0) {
			for (int i = 0; i < textLength; i++) {
				if (font.stringWidth(testText.substring(0, i)) > maxWidth) {
					return i + startIndex;
				}
			}

			return testText.length() + startIndex;
		}

		return startIndex;
	}

	public void loadGame() {
		RecordStore rs = null;
		ByteArrayInputStream inByteArrayStream = null;
		DataInputStream inDataStream = null;

		try {
			// Passing false makes a missing store throw RecordStoreNotFoundException, which is
			// caught. All fields then keep their current values.
			rs = RecordStore.openRecordStore("gameScore", false);

			/* データの存在判定 */
			if (rs != null) {
				inByteArrayStream = new ByteArrayInputStream(rs.getRecord(1));
				inDataStream = new DataInputStream(inByteArrayStream);

				try {
					// A truncated record stops partway. Fields read before the failure keep the
					// new values, and the rest keep the old ones.
					name = inDataStream.readUTF();

					/* 各フラグを読み込む */
					for (loopIndex = 0; loopIndex < 6; loopIndex++) {
						eventsDone[loopIndex] = inDataStream.readBoolean();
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

					hp2 = inDataStream.readInt();

					stamina = inDataStream.readInt();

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
	public void loadImages(int[] in_ImageSettingData) {
		int x = 0;

		requestedImageCount = in_ImageSettingData.length;
		// A -1 entry ends loading early. Names are zero-padded to two digits, so 5 loads "/05.png"
		// and 31 loads "/31.png".
		while ((x < in_ImageSettingData.length) && (in_ImageSettingData[x] != -1)) {
			try {
				if (in_ImageSettingData[x] > 9) {
					tileImages[x] = Image.createImage("/" + in_ImageSettingData[x] + ".png");
				} else {
					tileImages[x] = Image.createImage("/0" + in_ImageSettingData[x] + ".png");
				}
				loadedImageIndex = x;
				x++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// These hide the black background and "Loading..." text placed by initLoading.
		visibility[31] = false;
		visibility[32] = false;
	}

	public void setImageSprite(int slot, Image image, int x, int y) {
		slotKind[slot] = 0;
		this.imageA[slot] = image;
		visibility[slot] = true;
		posA[slot] = x;
		posB[slot] = y;
	}

	public void setTextSprite(int in_SpriteIndex, String txt, long col, long option, int x, int y) {
		this.slotKind[in_SpriteIndex] = 1;

		if (option < 0) {
			// A negative option is stored unchanged with both background parts zero. Otherwise it
			// is split into bits 16 and up, bits 8 to 15, and bits 0 to 7.
			this.sizeA[in_SpriteIndex] = (int) option;
			this.bgRed[in_SpriteIndex] = 0;
			this.bgBlue[in_SpriteIndex] = 0;
		} else {
			this.sizeA[in_SpriteIndex] = (int) (option >> 16);
			this.bgRed[in_SpriteIndex] = ((int) (option >> 8)) & 0xff;
			this.bgBlue[in_SpriteIndex] = (int) (option & 0xff);
		}

		/* 色の設定 */
		fgColorR[in_SpriteIndex] = (int) (col >> 16);
		// col is 0xRRGGBB. For example, 0xff9999 splits into 255, 153, 153. Bits above 23 stay
		// unmasked in fgColorR.
		this.bgColorA[in_SpriteIndex] = ((int) (col >> 8)) & 0xff;
		bgColorB[in_SpriteIndex] = (int) (col & 0xff);

		this.statText[in_SpriteIndex] = txt;

		this.visibility[in_SpriteIndex] = true;

		posA[in_SpriteIndex] = x;
		this.posB[in_SpriteIndex] = y;

		this.imageA[in_SpriteIndex] = null;
	}

	public void setColorSprite(int idx, long col, int x, int y, int w, int h) {
		this.slotKind[idx] = 2;

		this.fgColorR[idx] = (int) col >> 16;
		this.bgColorA[idx] = (int) (col >> 8) & 0xff;
		bgColorB[idx] = (int) col & 0xff;

		this.visibility[idx] = true;

		posA[idx] = x;
		this.posB[idx] = y;

		this.rectW[idx] = w;
		this.rectH[idx] = h;

		this.imageA[idx] = null;
	}

	public int splitString(String str, String separator) {
		int start = 0, end = 0, result = 0;

		while (start < str.length()) {
			// separator must be non-empty, or start never advances. A trailing separator adds no
			// empty item, so "a<>b<>" gives 2. splitItems must hold every item.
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
		String postData = "";
		String script = "";
		switch (requestType) {
		case 2:
			script = "ac2.cgi";
			postData = String.valueOf("");
			break;
		case 3:
			script = "dl.cgi";
			postData = String.valueOf("");
			break;
		default:
			break;
		}
		requestScript = script;

		/* 区切りは <> */
		String response = "ok<>1145966297<>http://asp.example/app/clo.cgi<>aaaaa<>bbbbbbbbbb===<>ccccccc<>ddddddddddd<>eeeee<>http://asp.example/app/olo.cgi<>eeeeeeeeee<>fffffff<>ggggg<>hhhh<>iiiii<>";

		/* 送信データを128バイト単位で数える */
		int length = postData.getBytes().length;
		// This rounds up to whole 128-byte blocks, so 300 bytes gives 3 and 0 bytes gives 0.
		blockCount = length / 128;
		if ((length % 128) > 0) {
			blockCount++;
		}

		return response;
	}

	public void initLoading() {
		loadingBuffer = new int[53];

		repaintAll = true;
		refreshPending = true;
		loopIndex = 2;
		refreshPending = true;
		repaintAll = true;

		visibility[1] = false;
		visibility[2] = false;
		visibility[3] = false;
		visibility[4] = false;

		/* 背景（黒） */
		setColorSprite(31, 0x000000, 0, 0, screenW * 100, screenH * 100);

		// Positions are in hundredths of a pixel, as the full-screen rectangle of screenW * 100
		// shows. (240 - w) * 50 therefore centres the text across 240 pixels.
		setTextSprite(32, "Loading...", 0xffffffL, -1, (240 - bodyFont.stringWidth("Loading...")) * 50,
				(screenH - fontHeight) * 50);

		refreshPending = true;
		repaintAll = true;
	}

	/** 複数の行をそのまま表示する */
	public void showLines(String[] lines) {
		visibility[20] = false;
		visibility[21] = false;
		visibility[22] = false;

		textStartTick = tick;

		for (int i = 0; i < lines.length; i++) {
			// Lines are not wrapped. More than three lines spill past slot 22 into slots 23 and
			// above.
			setTextSprite(20 + i, lines[i], 0L, -1, 2800, 16100 + 1800 * i - 3100);
		}
	}

	/** 場面ごとの画面のスプライトを設定する */
	public void setupEventScreen(int stage, int background, int pose, int extra) {
		// These are 0xRRGGBB values: 0x8080E0, 0xE08080 and 0x80E080 for stages 1 to 3. stage must
		// be 0..3 to index these arrays and stageOffsets.
		long[] colors = { 0L, 8421600L, 14712960L, 8446080L };
		int[] offsetX = { 0, 6800, 6000, 6200 };
		int[] offsetY = { 0, 2200, 2600, 2000 };

		for (int i = 0; i < 33; i++) {
			visibility[i] = false;
			imageA[i] = null;
			statText[i] = null;
		}
		System.gc();

		int[] imageIds = new int[9];
		// Image order fixes tileImages indices: 0 is the background, 1 is the pose, 2 to 6 are
		// stage images, and 7 and 8 are images 49 and 50.
		imageIds[0] = 21 + background;
		imageIds[1] = stageOffsets[stage] + pose - 1;
		for (int i = 0; i < 5; i++) {
			imageIds[2 + i] = stageOffsets[stage] + i + 2;
		}
		imageIds[7] = 49;
		imageIds[8] = 50;
		loadImages(imageIds);

		setColorSprite(2, colors[stage], 0, 0, screenW * 100, screenH * 100);
		setImageSprite(3, tileImages[0], 0, 6900);
		if (stage >= 1) {
			setImageSprite(4, tileImages[1], 2400, 400);
			/* 人物は画像4からの相対位置に置く */
			setImageSprite(5, tileImages[2], posA[4] + offsetX[stage], posB[4] + offsetY[stage]);
		}
		setImageSprite(6, tileImages[7], 0, 14100);
		setImageSprite(7, tileImages[8], 400, 400);

		/* 日付 */
		dateColor = 0xffffff;
		if ((dayCounter % 7) == 6) {
			/* 土曜 */
			dateColor = 0xbbbbff;
		}
		// Day 23 gets the same colour as Sunday.
		if ((dayCounter % 7) == 0 || dayCounter == 23) {
			/* 日曜・祝日 */
			dateColor = 0xff9999;
		}
		setTextSprite(14, "12", dateColor, -1, 500, -400);
		setTextSprite(15, "/", dateColor, -1, 1800, 100);
		setTextSprite(16, padNumber(dayCounter, 2), dateColor, -1, 2000, 900);
	}
}
