import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Plays the date scenes one step per call. Each date method takes a step number from 1 to 10 and
 * shows one line or one set of replies. State passes between steps through charId, choice, mood
 * and dialogState, so the steps must run in order. Any other step number does nothing.
 */
public class GameCanvas extends Canvas implements Runnable {
    // 当前事件的进度；在回复时临时存放表情编号
    int dialogState;
    boolean[] flags;
    /**
     * Slot 5 holds the character's face during a date. Step 6 sets it, and one shopping ending
     * replaces it.
     */
    Image[] shownImages;
    int[] values;
    // 角色表情图片
    Image[] faceImages;
    /**
     * Drives the random part of the affection change in step 10 of both dates.
     */
    Random random;
    // 各角色的亲密度（0 ~ 999）
    int[] affection;
    String playerName;
    // 玩家选择的回复（0 ~ 2）
    int choice;
    // 当前约会的角色（1 ~ 3）
    int charId;
    // 约会结果：0 很好，1 较好，2 较差，3 糟糕
    int mood;
    /**
     * Index 0 is a placeholder so that charId 1 to 3 can index the names directly, the same way
     * affection[charId] is indexed.
     */
    String[] girlNames = {"", "\u7f8e\u94c3", "\u5f69\u4e43", "\u6e1a"};

    // 书店约会事件
    public void libraryDate(int event) {
        switch (event) {
            case 1:
                // Both flags are raised when a date starts. In this class, only one shopping
                // ending lowers them again.
                flags[4] = true;
                flags[5] = true;
                switch (charId) {
                    case 1:
                        showMessage("\u5bf9\u4e0d\u8d77\uff0c\u7b49\u5f88\u4e45\u4e86\u5417", 16744576L);
                        break;
                    case 2:
                        showMessage("\u771f\u5bf9\u4e0d\u8d77\uff0c\u4f60\u7b49\u5f88\u4e45\u4e86\u5417\uff1f", 16744576L);
                        break;
                    case 3:
                        showMessage("\u4f60\u771f\u665a", 16744576L);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (charId) {
                    case 1:
                        showMessage("\u6ca1\u6709\u554a\uff0c\u6211\u4e5f\u521a\u6765", 0L);
                        break;
                    case 2:
                        showMessage("\u54ce\uff0c\u6211\u521a\u6765\u5462", 0L);
                        break;
                    case 3:
                        showMessage("\u5e94\u8be5\u6211\u8bf4\u5bf9\u4e0d\u8d77\u5462", 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (charId) {
                    case 1:
                        showMessage(new StringBuffer().append("\u54ce").append(playerName)
                                .append("\uff0c\u4f60\u7ecf\u5e38\u770b\u4ec0\u4e48\u4e66\u554a").toString(), 16744576L);
                        break;
                    case 2:
                        showMessage(new StringBuffer().append(playerName).append("\u4f60\uff0c\u770b\u4ec0\u4e48\u4e66\u554a\uff1f")
                                .toString(), 16744576L);
                        break;
                    case 3:
                        showMessage(new StringBuffer().append("\u5475\u5475\u5475\u3001").append(playerName)
                                .append("\u4f60\u770b\u4ec0\u4e48\u4e66\u5462\uff1f").toString(), 16744576L);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                showMessage("\u55ef\uff0c\u90a3\u4e2a\u3002\u3002\u3002", 0L);
                break;
            case 5:
                switch (charId) {
                    case 1:
                        // The position in this array is the value choice must hold when step 6
                        // runs. Reordering these entries changes which reaction in steps 6 to 8
                        // each reply gets.
                        showChoices(new String[]{"\u6f2b\u753b\uff0c", "\u604b\u7231\u5c0f\u8bf4", "\u54f2\u5b66\u4e66"});
                        break;
                    case 2:
                        showChoices(new String[]{"\u6f2b\u753b", "\u8272\u60c5\u4e66", "\u753b\u518c"});
                        break;
                    case 3:
                        showChoices(new String[]{"\u8272\u60c5\u4e66", "\u54c8\u5229\u4f2f\u7279", "\u76f8\u5bf9\u8bba"});
                        break;
                    default:
                        break;
                }
                // Moves the progress counter on once the replies are offered. Step 6 overwrites it
                // before the next step reads it.
                dialogState++;
                break;
            case 6:
                // 按角色和玩家的选择决定回复
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showMessage("\u6211\u4e5f\u7ecf\u5e38\u770b\u6f2b\u753b\u5462", 16744576L);
                        // dialogState temporarily holds a face number from 1 to 5, which is turned
                        // into an image after the switch.
                        dialogState = 1;
                        break;
                    case 1:
                        showMessage("\u597d\u610f\u5916\uff01\u4f60\u770b\u4ec0\u4e48\u5462\uff1f", 16744576L);
                        dialogState = 3;
                        break;
                    case 2:
                        showMessage("\u5475\u5475\uff0c\u8fd9\u4e2a\u6211\u7406\u89e3\u4e0d\u4e86\u554a", 16744576L);
                        dialogState = 4;
                        break;
                    case 3:
                        showMessage("\u6f2b\u753b\u5417\uff1f\u6211\u4e0d\u662f\u5f88\u7231\u770b", 16744576L);
                        dialogState = 4;
                        break;
                    case 4:
                        showMessage("\u5475\uff0c\u662f\u5417\uff01\u7537\u751f\u4e5f\u96be\u602a\u54e6", 16744576L);
                        dialogState = 5;
                        break;
                    case 5:
                        showMessage("\u4f60\u597d\u7231\u5b66\u4e60\u554a\uff01\u60f3\u770b\u770b\u8fd9\u672c\u53c2\u8003\u4e66\u5417\uff1f",
                                16744576L);
                        dialogState = 3;
                        break;
                    case 6:
                        showMessage("\u4e0d\u8981\u5728\u5973\u5b69\u5b50\u9762\u524d\u8bf4\u8fd9\u6837\u7684\u8bdd", 16744576L);
                        dialogState = 2;
                        break;
                    case 7:
                        showMessage("\u771f\u7684\u5417\uff1f\u770b\u8fd9\u4e48\u539a\u7684\u4e66\uff0c\u597d\u5389\u5bb3\u54e6\uff01",
                                16744576L);
                        dialogState = 3;
                        break;
                    case 8:
                        showMessage("\u4f60\u53c8\u5728\u770b\u4e9b\u6df1\u5965\u7684\u4e66\u5462\uff0c\u6211\u90fd\u4e0d\u61c2\u554a",
                                16744576L);
                        dialogState = 4;
                        break;
                    default:
                        break;
                }
                // Face number n selects faceImages[n + 1]. Values 1 to 5 therefore read indices 2
                // to 6, so faceImages needs at least 7 entries.
                shownImages[5] = faceImages[dialogState + 1];
                // Resets progress after the temporary use, so the face number does not carry into
                // later steps.
                dialogState = 0;
                break;
            case 7:
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showMessage("\u4f46\u662f\u548c\u6211\u770b\u7684\u5b8c\u5168\u4e0d\u540c\u7c7b\u5475", 0L);
                        break;
                    case 1:
                        showMessage("\u6211\u73b0\u5728\u5728\u770b\u300a\u751c\u871c\u7684\u7231\u300b\u3002\u4e0b\u6b21\u501f\u7ed9\u4f60\u5427\u3002",
                                0L);
                        break;
                    case 2:
                        showMessage("\u563f\u563f\uff0c\u662f\u5417", 0L);
                        break;
                    case 3:
                        showMessage(new StringBuffer().append("\u6211\u4e0d\u80fd\u50cf").append(girlNames[charId])
                                .append("\u4f60\u90a3\u4e48\u597d\u5b66").toString(), 0L);
                        break;
                    case 4:
                        showMessage("\uff08\u7cdf\u4e86\uff0c\u4e0d\u5999\u3002\u3002\u3002\uff09", 0L);
                        break;
                    case 5:
                        showMessage("\u554a\uff1f\u54ea\u4e2a\u54ea\u4e2a\uff1f\u8fd9\u672c\u5f88\u4e0d\u9519\u5462", 0L);
                        break;
                    case 6:
                        showMessage("\u554a\uff0c\u5bf9\u4e0d\u8d77", 0L);
                        break;
                    case 7:
                        showMessage("\u54c8\u5229\u4f2f\u7279\u5f88\u6709\u8da3\u54e6\u3002\u4e0b\u6b21\u6211\u4e70\u4e86\u5f71\u789f\u5e26\u8fc7\u6765",
                                0L);
                        break;
                    case 8:
                        showMessage("\u662f\u5417\uff1f", 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showMessage("\u6211\u5f88\u5f00\u5fc3\uff0c\u4e0d\u8fc7\u611f\u89c9\u6709\u70b9\u7d2f\u4e86", 0L);
                        // Step 8 sets mood here and in each case below. Steps 9 and 10 only read
                        // it, so a new reply combination must also assign a mood from 0 to 3.
                        mood = 1;
                        break;
                    case 1:
                        showMessage("\u8bdd\u9898\u4e0d\u65ad\uff0c\u804a\u5f97\u5f88\u6295\u673a", 0L);
                        mood = 0;
                        break;
                    case 2:
                        showMessage("\u8bdd\u9898\u4e0d\u5408\uff0c\u611f\u89c9\u7d2f", 0L);
                        mood = 2;
                        break;
                    case 3:
                        showMessage("\u611f\u89c9\u6709\u70b9\u4f4e\u4eba\u4e00\u7b49", 0L);
                        mood = 2;
                        break;
                    case 4:
                        showMessage("\u4e4b\u540e\u6ca1\u6709\u518d\u8bf4\u8bdd\uff0c\u7a7a\u6c14\u5f88\u4e0d\u81ea\u7136", 0L);
                        mood = 3;
                        break;
                    case 5:
                        showMessage(new StringBuffer().append(girlNames[charId])
                                .append("\u4e92\u76f8\u5e2e\u52a9\uff0c\u5e73\u65f6\u505a\u4e0d\u6765\u7684\u5b66\u4e60\u90fd\u5b8c\u6210")
                                .toString(), 0L);
                        mood = 0;
                        break;
                    case 6:
                        showMessage("\u54ce\u5466\uff0c\u597d\u75bc\u3002\u3002\u3002\u522b\u6253\u6211\u554a", 0L);
                        mood = 3;
                        break;
                    case 7:
                        showMessage("\u90a3\u4e4b\u540e\u6beb\u65e0\u987e\u5fcc\uff0c\u8c08\u5f97\u975e\u5e38\u6295\u673a", 0L);
                        mood = 0;
                        break;
                    case 8:
                        showMessage("\u4e4b\u540e\u6ca1\u6709\u518d\u8bf4\u8bdd\uff0c\u7a7a\u6c14\u5f88\u4e0d\u81ea\u7136", 0L);
                        mood = 2;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                // The announcement depends only on mood, not on which reply led to it.
                switch (mood) {
                    case 0:
                        showMessage(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u76f4\u7ebf\u4e0a\u5347")
                                .toString(), 0L);
                        break;
                    case 1:
                        showMessage(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0a\u5347")
                                .toString(), 0L);
                        break;
                    case 2:
                        showMessage(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0b\u964d")
                                .toString(), 0L);
                        break;
                    case 3:
                        showMessage(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u6d88\u5931").toString(), 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                // 按约会结果调整亲密度
                switch (mood) {
                    case 0:
                        // random.nextInt() % 40 keeps the sign of the random value and lies
                        // between -39 and 39. Math.abs therefore gives 0 to 39 and never receives
                        // Integer.MIN_VALUE. Mood 0 adds 180 to 219, mood 1 adds 80 to 119, mood 2
                        // subtracts 80 to 119, and mood 3 sets the value to 0.
                        affection[charId] += Math.abs(random.nextInt() % 40) + 180;
                        break;
                    case 1:
                        affection[charId] += Math.abs(random.nextInt() % 40) + 80;
                        break;
                    case 2:
                        affection[charId] -= Math.abs(random.nextInt() % 40) + 80;
                        break;
                    case 3:
                        affection[charId] = 0;
                        break;
                    default:
                        break;
                }
                // Clamps the result to 0 to 999 after the change. For example, 950 + 200 = 1150
                // becomes 999, and 50 - 100 = -50 becomes 0.
                if (affection[charId] > 999) {
                    affection[charId] = 999;
                }
                if (affection[charId] < 0) {
                    affection[charId] = 0;
                }
                dialogState = 2;
                break;
            default:
                break;
        }
    }

    // 逛街约会事件
    public void shoppingDate(int event) {
        switch (event) {
            case 1:
                flags[4] = true;
                flags[5] = true;
                switch (charId) {
                    case 1:
                        showMessage("\u5bf9\u4e0d\u8d77\uff0c\u7b49\u4e45\u4e86\u5417\uff1f", 16744576L);
                        break;
                    case 2:
                        showMessage("\u771f\u5bf9\u4e0d\u8d77\uff0c\u4f60\u7b49\u5f88\u4e45\u4e86\u5417\uff1f", 16744576L);
                        break;
                    case 3:
                        showMessage("\u597d\u665a\u554a\u4f60\uff01", 16744576L);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (charId) {
                    case 1:
                        showMessage("\u6ca1\u6709\u554a\uff0c\u6211\u4e5f\u521a\u6765", 0L);
                        break;
                    case 2:
                        showMessage("\u54ce\uff0c\u6211\u521a\u6765\u5462", 0L);
                        break;
                    case 3:
                        showMessage("\u5e94\u8be5\u6211\u8bf4\u5bf9\u4e0d\u8d77\u5462", 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (charId) {
                    case 1:
                        showMessage("\u554a\uff0c\u8fd9\u4ef6\u8863\u670d\u597d\u597d\u770b\u54e6", 16744576L);
                        break;
                    case 2:
                        showMessage("\u55ef\uff0c\u6211\u53ef\u4ee5\u53bb\u5356\u4e66\u533a\u5417\uff1f", 16744576L);
                        break;
                    case 3:
                        showMessage("\u5ba0\u7269\u5e97\u5462\uff01\u597d\u53ef\u7231\u7684\u732b\u54e6", 16744576L);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (charId) {
                    case 1:
                        showMessage("\u662f\u54e6", 0L);
                        break;
                    case 2:
                        showMessage("\u90a3\u4e2a\u3002\u3002\u3002", 0L);
                        break;
                    case 3:
                        showMessage("\u55ef\u54ea!", 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch (charId) {
                    case 1:
                        // As in the library date, the array position is the choice value that
                        // steps 6 to 8 match on.
                        showChoices(new String[]{"\u8fd9\u4e2a\u597d", "\u4e70\u5427", "\u6211\u9001\u7ed9\u4f60"});
                        break;
                    case 2:
                        showChoices(new String[]{"\u6211\u4eec\u53bb\u770b\u5356\u97f3\u4e50\u5149\u76d8\u7684",
                                "\u6211\u53bb\u6e38\u620f\u4e2d\u5fc3", "\u597d\u554a"});
                        break;
                    case 3:
                        showChoices(new String[]{"\u6211\u66f4\u559c\u6b22\u72d7", "\u7f8e\u5f0f\u77ed\u53d1",
                                "\u6211\u4eec\u53bb\u6e38\u620f\u4e2d\u5fc3"});
                        break;
                    default:
                        break;
                }
                dialogState++;
                break;
            case 6:
                // 按角色和玩家的选择决定回复
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showMessage("\u662f\u5417\u3002\u3002\u3002\u6211\u4eec\u7684\u559c\u597d\u4e0d\u540c\u54ce", 16744576L);
                        dialogState = 4;
                        break;
                    case 1:
                        showMessage("\u55ef\uff0c\u8fd9\u6837\u5427", 16744576L);
                        dialogState = 3;
                        break;
                    case 2:
                        showMessage("\u554a\uff0c\u4e0d\uff0c\u7b97\u4e86", 16744576L);
                        dialogState = 5;
                        break;
                    case 3:
                        showMessage("\u90a3\u6211\u4eec\u5148\u53bb\u5356\u97f3\u4e50\u5149\u76d8\u7684\u5730\u65b9\u5427",
                                16744576L);
                        dialogState = 5;
                        break;
                    case 4:
                        showMessage("\u8fd9\u6837\u4e0d\u5c31\u6ca1\u6709\u7ea6\u4f1a\u7684\u610f\u4e49\u4e86\u5440", 16744576L);
                        dialogState = 2;
                        break;
                    case 5:
                        showMessage("\u8c22\u8c22\uff0c\u4f60\u771f\u597d", 16744576L);
                        dialogState = 3;
                        break;
                    case 6:
                        showMessage("\u6211\u4e5f\u559c\u6b22\u72d7\uff0c\u4f46\u662f\u6700\u559c\u6b22\u732b", 16744576L);
                        dialogState = 3;
                        break;
                    case 7:
                        showMessage("\u5475\uff0c\u4f60\u77e5\u9053\u7684\u771f\u591a\u554a\uff01\u90a3\u8fd9\u4e2a\u5462\uff1f",
                                16744576L);
                        dialogState = 3;
                        break;
                    case 8:
                        showMessage("\u90a3\u4f60\u81ea\u5df1\u53bb\u5427\uff0c\u6211\u5728\u8fd9\u91cc\u7b49", 16744576L);
                        dialogState = 2;
                        break;
                    default:
                        break;
                }
                // Face number n again selects faceImages[n + 1]. Values 2 to 5 here read indices 3
                // to 6.
                shownImages[5] = faceImages[dialogState + 1];
                dialogState = 0;
                break;
            case 7:
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showMessage("\u591a\u5634\u4e86\u5427", 0L);
                        break;
                    case 1:
                        showMessage("\u55ef\uff0c\u5f88\u5408\u9002\u4f60\u54e6", 0L);
                        break;
                    case 2:
                        showMessage("\u90a3\u4e2a\u3002\u3002\u3002\u6211\u6ca1\u94b1\u554a", 0L);
                        break;
                    case 3:
                        showMessage("\u6211\u60f3\u8981\u67e5\u59c6\u65af\u7684\u97f3\u4e50\u5149\u76d8 ", 0L);
                        break;
                    case 4:
                        showMessage(new StringBuffer().append("\u4ec0\u4e48\u5440\uff01").append(girlNames[charId])
                                .append("\u4f60\u81ea\u5df1\u53bb\u4e0d\u5c31\u597d\u4e86").toString(), 0L);
                        break;
                    case 5:
                        showMessage("\u627e\u4ec0\u4e48\u4e66\uff1f\u6211\u5e2e\u4f60\u554a", 0L);
                        break;
                    case 6:
                        showMessage("\u54e6\uff0c\u6211\u4e5f\u559c\u6b22\u732b\u963f\uff0c\u4e0d\u8fc7\u8fd8\u662f\u72d7\u72d7\u7b2c\u4e00",
                                0L);
                        break;
                    case 7:
                        showMessage("\u8fd9\u4e2a\u662f\u57c3\u585e\u4fc4\u6bd4\u4e9a\uff0c\u8fd9\u4e2a\u662f\u4f0a\u6717\u3002\u3002",
                                0L);
                        break;
                    case 8:
                        showMessage("\u77e5\u9053\u4e86\uff0c\u518d\u89c1\u554a", 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                switch ((charId - 1) * 3 + choice) {
                    case 0:
                        showMessage("\u90a3\u4e4b\u540e\u4e0d\u597d\u7684\u6c14\u6c1b\u4e00\u76f4\u6301\u7eed\u3002\u3002\u3002",
                                0L);
                        mood = 2;
                        break;
                    case 1:
                        showMessage(new StringBuffer().append("\u770b\u4f60\u5f00\u5fc3").append(girlNames[charId])
                                .append("\u6211\u4e5f\u597d\u9ad8\u5174\u54e6").toString(), 0L);
                        mood = 0;
                        break;
                    case 2:
                        showMessage(new StringBuffer().append(girlNames[charId])
                                .append("\u5bf9\u4e0d\u8d77\uff0c\u4f60\u597d\u8c61\u5f88\u5931\u671b").toString(), 0L);
                        // Replaces the face set in step 6 with faceImages[5]. For this combination
                        // step 6 chose faceImages[6], so that face is overwritten.
                        shownImages[5] = faceImages[5];
                        mood = 2;
                        break;
                    case 3:
                        showMessage(new StringBuffer().append(girlNames[charId]).append("\u597d\u50cf\u4e0d\u592a\u9ad8\u5174\u54e6")
                                .toString(), 0L);
                        mood = 2;
                        break;
                    case 4:
                        showMessage("\u6211\u4eec\u90fd\u751f\u6c14\u4e86\uff0c\u4e2d\u6b62\u4e86\u7ea6\u4f1a\u56de\u5bb6\u4e86",
                                0L);
                        mood = 3;
                        break;
                    case 5:
                        showMessage(new StringBuffer().append("\u6211\u548c\u5979").append(girlNames[charId])
                                .append("\u5728\u4e66\u5e97\u6109\u5feb\u5730\u5ea6\u8fc7\u4e86\u65f6\u95f4").toString(),
                                0L);
                        mood = 0;
                        break;
                    case 6:
                        showMessage(new StringBuffer().append("\u867d\u559c\u6b22\u7684\u4e0d\u540c").append(girlNames[charId])
                                .append("\u88ab\u52a8\u7269\u5305\u56f4\u7684\u5979\u5f88\u53ef\u7231\u554a").toString(),
                                0L);
                        mood = 1;
                        break;
                    case 7:
                        showMessage("\u5173\u4e8e\u732b\u732b\uff0c\u5fd8\u4e86\u65f6\u95f4\u7684\u5927\u8c08\u7279\u8c08", 0L);
                        mood = 0;
                        break;
                    case 8:
                        // The only ending in this class that lowers flags 4 and 5. It also sets
                        // mood 3, so step 10 drops this character's affection to 0.
                        flags[4] = false;
                        flags[5] = false;
                        showMessage(new StringBuffer().append("\u4e00\u4e2a\u4eba\u53bb\u4e86\u6e38\u620f\u4e2d\u5fc3")
                                .append(girlNames[charId]).append("\u7b49\u6211\u56de\u6765\u5979\u6ca1\u5f71\u4e86").toString(),
                                0L);
                        mood = 3;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                switch (mood) {
                    case 0:
                        showMessage(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u76f4\u7ebf\u4e0a\u5347")
                                .toString(), 0L);
                        break;
                    case 1:
                        showMessage(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0a\u5347")
                                .toString(), 0L);
                        break;
                    case 2:
                        showMessage(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u7a0d\u7a0d\u4e0b\u964d")
                                .toString(), 0L);
                        break;
                    case 3:
                        showMessage(new StringBuffer().append(girlNames[charId]).append("\u4eb2\u5bc6\u5ea6\u6d88\u5931").toString(), 0L);
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                // 按约会结果调整亲密度
                switch (mood) {
                    case 0:
                        affection[charId] += Math.abs(random.nextInt() % 40) + 180;
                        break;
                    case 1:
                        affection[charId] += Math.abs(random.nextInt() % 40) + 80;
                        break;
                    case 2:
                        affection[charId] -= Math.abs(random.nextInt() % 40) + 80;
                        break;
                    case 3:
                        affection[charId] = 0;
                        break;
                    default:
                        break;
                }
                if (affection[charId] > 999) {
                    affection[charId] = 999;
                }
                if (affection[charId] < 0) {
                    affection[charId] = 0;
                }
                dialogState = 2;
                break;
            default:
                break;
        }
    }
}
