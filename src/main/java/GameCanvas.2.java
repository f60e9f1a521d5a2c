import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
*                游戏画布
*
* 游戏主循环及各游戏状态的流程控制。
*/

public class GameCanvas extends Canvas implements Runnable {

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
    /**
     * Current state number, read by the main loop.
     */
    int scrollOffset;             //当前游戏状态编号
    /**
     * True once the current state's set-up has run. A new state clears it.
     */
    boolean soundOn;                        //当前状态是否已初始化
     long frameStartTime, frameEndTime;          //每一帧动画的开始结束时间
    int[] charXs, charYs;                   //各对象的X和Y坐标
      boolean[] flags;           //各对象是否显示
    Image[] portraits;                      //图片对象
    int[] charMoods;               //各对象的颜色成份
    int[] blueLevels;
    int[] charPriorities;
    String[] charTitles;
    Image[] frames;

      boolean inputAccepted;        //输入姓名的循环是否结束
    Random random;                          //随机数对象
    int slotA, hitCount, saveSlot;
    String[] dialogueLines;          //选项文字
    String[] endingTexts;          //结局后对话文字
    String[] altEndingTexts;
    String[] headerLabels;
     /**
      * Indices 0 to 4 are intelligence, stamina, feeling, worry and tension, each kept within 0 to
      * 999.
      */
     int[] stats;        //各项能力值
    /**
     * Indices 1 to 3 match girlNames. Each value is kept within 0 to 999.
     */
    int[] affinity;        //好感度值
    /**
     * Holds the three place indices (0 to 5) offered in the last call.
     */
    int[] optionCounts;       //候选约会地点的编号

    NameForm nameForm;                  //输入姓名用用户输入界面对象
    TextField nameField;                //输入姓名的文本域对象
    StringItem nameItem;                //输入界面的提示字符串对象

       String playerName;           //游戏玩家的姓名
       String saveFileName;
       String altSaveFileName;

      boolean inputReady;           //玩家的输入是否已经准备好
      boolean nameAccepted;       //玩家的输入是否已经被接受
      boolean eligible;        //用于标识条件的参数
      boolean goodEnding;         //用于标识最终剧情的参数
      boolean hasSave;           //是否有已保存的游戏记录
      /**
       * Indexed by place, as placeNames. Set when a date is booked and cleared on the title screen
       * and at the end.
       */
      boolean[] eventsDone; //约会地点是否已经去过
    int fitIndex, eventIndex, dayCounter, subStep;  //各种剧情进度控制参数
    int menuCount, choice, charId, partnerIndex, activityType, previousState, trend;  //各种参数
    /**
     * Scene number for each entry of placeNames, in the same order.
     */
    int[] activityIds = {3, 4, 5, 6, 7, 10};      //各约会地点对应的场景编号
    String[] girlNames = {"", "美铃", "彩乃", "渚"};
    String[] placeNames = {"图书馆", "商场", "电影院", "游乐园", "公园", "自己的家"};

    //run()方法是游戏的主循环，它处理游戏中整个画面的显示流程和移动
     public void run() {

        // frame counts passes for the blink timing. It is masked to 16 bits at the end of each
        // pass.
        int frame = 0;
        initLoading();                      //初始化载入
        
        saveFileName = "clo.cgi";
		endingTexts[0]="恭喜通关";
		endingTexts[1]="还试着玩";
		endingTexts[2]="其他游戏吗？";		
		endingTexts[3]="是";	
		endingTexts[4]="否";
		
		
        altSaveFileName = "olo.cgi";
		altEndingTexts[0]="真遗憾啊!";
		altEndingTexts[1]="其他游戏";
		altEndingTexts[2]="你觉得怎么样？";		
		altEndingTexts[3]="是";	
		altEndingTexts[4]="否";		
		
		
        scrollOffset = 1;               //首先进入状态1
        soundOn = false;
        //以下是游戏的主要loop，直到游戏结束才退出循环
        while (!finished) {
            frameStartTime = System.currentTimeMillis();    //记录此次循环的起始时刻
            //以下检查游戏是否需要暂停，如果暂停则显示提示文字并且
            //立即重画屏幕然后跳过后面的语句，否则取消提示文字
            if ((scrollOffset != 1) && (scrollOffset != 2) && (scrollOffset != 11)
                    && (scrollOffset != 19) && (scrollOffset != 4) && (scrollOffset != 6)
                    && soundOn) {
                if (paused) {
                    // Slots 31 and 32 are kept for the pause overlay. The continue repaints
                    // without running any state, so nothing advances while paused.
                    setColorSprite(31, 0, 0, 0, screenWidth * 100, screenHeight * 100);
                    setTextSprite(32, "暂 停", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("暂 停")) * 50, (screenHeight - fontHeight2) * 50);
                    repaint();
                    continue;
                } else {
                    // Both pause sprites are hidden again once play resumes.
                    flags[31] = false;
                    flags[32] = false;
                }
            }

            //以下是片头logo显示部分
            if (scrollOffset == 1) {
                if (!soundOn) {         //如果尚未初始化则进行画面初始化
                    // Hides slots 1 to 32. Slot 0 is left alone.
                    for (index = 1; index < 32 + 1; index++) {      //隐藏除1之外的所有对象
                        flags[index] = false;
                    }
                    int splashTicks = 0;     //Logo图片显示的次数，初始为0
                    Image im = null;
                    //载入并显示第一个图片
                    if (splashing) {
                        try {
                            im = Image.createImage("/cmcc.png");
                        } catch (IOException e) {
                        }
                        // Centred picture: (screenWidth - width) * 50 is half the free space in
                        // hundredths of a pixel. Example: a 100 px picture on a 176 px screen
                        // gives 3800, which is 38 px.
                        setImageSprite(1, im, (screenWidth - im.getWidth()) * 50, (screenHeight - im.getHeight()) * 50);
                    }
                    // Splash timing. splashTicks keeps counting across the three pictures, and
                    // each tick lasts about 200 ms. The first picture stays for 11 ticks (about
                    // 2.2 s), the second until tick 21 (about 2 s) and the third until tick 41
                    // (about 4 s). When splashing becomes false, the remaining pictures are
                    // skipped.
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
                            Object refTemp = null;
                            active = false;
                            break;
                        }
                    }
                    splashing = false;
                    // After the logos, the title background is loaded into frames[0] and shown as
                    // slot 1.
                    loadImages(new int[]{0});                //定义并载入游戏开始时要用到的图象
                    setImageSprite(1, frames[0], 0, 0);    //重新显示游戏背景
                    // The prompt sits three quarters of the way down, less 14 px. With a 208 px
                    // screen the offset is 14200, which is 142 px.
                    setTextSprite(2, "按中间键开始", 0xffffff, 0, (screenWidth - font.stringWidth("按中间键开始")) * 50, screenHeight * 75 - 400 - 1000);
                    subStep = 0;
                    soundOn = true;
                    gcIfIntervalElapsed(0);
                    continue;
                }
                subStep++;                  //循环次数+1，使文字闪烁
                // (subStep & 4) keeps the prompt visible for 4 ticks and hidden for 4, a period of
                // 8. Bit 1 switches its colour on every tick.
                if ((subStep & 4) == 0) {
                    flags[2] = true;
                } else {
                    flags[2] = false;
                }
                if ((subStep & 1) == 0) {
                    charMoods[2] = 255;
                    charPriorities[2] = 255;
                    blueLevels[2] = 255;
                } else {
                    charMoods[2] = 255;
                    charPriorities[2] = 128;
                    blueLevels[2] = 0;
                }
                // Busy-waits until gcIfIntervalElapsed reports that the 130 ms interval has
                // passed. State 1 skips the frame sleep at the bottom, so this sets its pace.
                while (!gcIfIntervalElapsed(130)) {
                }      //等待直到间隔时间已过
            }

            //以下显示标题菜单，有存档时多显示“继续”选项
            if (scrollOffset == 2) {
                if (!soundOn) {
                    for (index = 0; index < 6; index++) //所有约会地点记录初始化为false
                    {
                        eventsDone[index] = false;
                    }
                    // Any record store counts as a save. The store names are not checked.
                    if (RecordStore.listRecordStores() == null) //检查是否有记录文件存在
                    {
                        hasSave = false;
                    } else {
                        hasSave = true;
                    }
                    for (index = 1; index < 32 + 1; index++) {   //删除上一对象的所有信息
                        flags[index] = false;
                    }
                    int[] ids = new int[1];
                    // Clears every slot, including background slot 0, along with its picture and
                    // title, so that the next loadImages starts from empty slots.
                    for (index = 0; index < 32 + 1; index++) {
                        flags[index] = false;
                        portraits[index] = null;
                        charTitles[index] = null;
                    }
                    ids[0] = 0;
                    loadImages(ids);                    //载入背景图片
                    setImageSprite(1, frames[0], 0, 0);
                    eventIndex = 0;                     //此处为菜单的项选号计数
                    menuCount = 0;
                    innerIndex = (screenWidth - font.stringWidth("开始")) * 50;
                    setTextSprite(2, "开始", 0xffffff, 0xfffffffd, innerIndex + 400, screenHeight * 50 - 2100);
                    if (hasSave) {
                        //如果有存档显示“继续”的选项
                        setTextSprite(3, "继续", 0xffffff, 0xfffffffd, innerIndex + 400, charYs[2] + fontHeight * 100);
                        // eventIndex is the cursor row, and row 0 is Start. menuCount is the last
                        // row index: 4 with a save and 3 without.
                        eventIndex++;                                               //有存档则菜单选号+1
                        menuCount++;    //主菜单总项目数+1
                        setTextSprite(5, "帮助", 0xffffff, 0xfffffffd, innerIndex + 400, charYs[2] + fontHeight * 200);
                        menuCount++;
                        setTextSprite(6, "关于", 0xffffff, 0xfffffffd, innerIndex + 400, charYs[2] + fontHeight * 300);
                        menuCount++;
                        setTextSprite(7, "退出", 0xffffff, 0xfffffffd, innerIndex + 400, charYs[2] + fontHeight * 400);
                        menuCount++;
                    } else {
                        //否则将主菜单的选项调整为“帮助”，“关于”和“退出”
                        setTextSprite(5, "帮助", 0xffffff, 0xfffffffd, innerIndex + 400, charYs[2] + fontHeight * 100);
                        menuCount++;
                        setTextSprite(6, "关于", 0xffffff, 0xfffffffd, innerIndex + 400, charYs[2] + fontHeight * 200);
                        menuCount++;
                        setTextSprite(7, "退出", 0xffffff, 0xfffffffd, innerIndex + 400, charYs[2] + fontHeight * 300);
                        menuCount++;
                    }
                    // The arrow sits 24 px left of the centred labels. Its row is eventIndex,
                    // which starts on Continue when a save exists.
                    setTextSprite(4, "--->", 0xff3333, 0xfffffffd, innerIndex - 2400, charYs[2] + eventIndex * fontHeight * 100);
                    dayCounter = 1;
                    subStep = 0;
                    goodEnding = false;
                    charId = 0;
                    soundOn = true;
                    continue;
                } else {
                    charYs[4] = charYs[2] + eventIndex * fontHeight * 100;
                }           //否则按选号较正指示符位置
            }

            //以下是帮助界面显示部分
            if ((scrollOffset == 30) && !soundOn) {
                for (index = 1; index < 32 + 1; index++) {   //删除上一对象的所有信息
                    flags[index] = false;
                }
                int[] ids = new int[1];
                for (index = 0; index < 32 + 1; index++) {
                    flags[index] = false;
                    portraits[index] = null;
                    charTitles[index] = null;
                }
                ids[0] = 0;
                loadImages(ids);                    //载入背景图片
                setImageSprite(1, frames[0], 0, 0);

                // The panel starts 6 px in from each edge.
                setColorSprite(2, 0x83cdff, 600, 600, (screenWidth - 6) * 100, (screenHeight - 6) * 100);
                setTextSprite(3, "帮助", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("帮助")) * 50, -800);
                showTextBlock("快到圣诞节了，孤单的大学生决定在圣诞前夜追到女朋友。"
                        + "游戏中玩家锻炼自己各项能力，和你喜欢的女孩约会。方向键移动光标，确认键确定选择。", 0xffffff, 4);
                Object refTemp = null;
                soundOn = true;
            }
            if (scrollOffset == 40) {  //关于界面
                if (!soundOn) {
                    for (index = 1; index < 32 + 1; index++) {   //删除上一对象的所有信息
                        flags[index] = false;
                    }
                    int[] ids = new int[1];
                    for (index = 0; index < 32 + 1; index++) {
                        flags[index] = false;
                        portraits[index] = null;
                        charTitles[index] = null;
                    }
                    ids[0] = 0;
                    loadImages(ids);
                    setImageSprite(1, frames[0], 0, 0);

                    setColorSprite(2, 0x83cdff, 600, 600, (screenWidth - 6) * 100, (screenHeight - 6) * 100);
                    setTextSprite(3, "关于", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("关于")) * 50, 900);
                    // About rows are fontHeight + 4 px apart, starting below a 9 px margin.
                    setTextSprite(4, "示例互动娱乐", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("示例互动娱乐")) * 50, (9 + (fontHeight + 4) * 1) * 100);
                    setTextSprite(5, "软件开发工作室", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("软件开发工作室")) * 50, (9 + (fontHeight + 4) * 2) * 100);
                    setTextSprite(6, "www.studio.example ", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("www.studio.example ")) * 50, (9 + (fontHeight + 4) * 3) * 100);
                    setTextSprite(7, "客服：000-00000000", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("客服：000-00000000")) * 50, (9 + (fontHeight + 4) * 4) * 100);
                    setTextSprite(8, "EMAIL: info", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("EMAIL: info")) * 50, (9 + (fontHeight + 4) * 5) * 100);
                    setTextSprite(9, "@mail.studio.example", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("@mail.studio.example")) * 50, (9 + (fontHeight + 4) * 6) * 100);
                }
                soundOn = true;
            }

            //状态3只需标记为已初始化
            if ((scrollOffset == 3) && !soundOn) {
                soundOn = true;
                continue;
            }

            //以下是游戏主画面的控制
            if (scrollOffset == 17) {
                if (!soundOn) {
                    // The game is saved every time the main screen is set up, so a save holds the
                    // state at the start of that day.
                    saveGame();        
                    for (index = 1; index < 32 + 1; index++) { //不显示除当前人物之外的所有对象
                        flags[index] = false;
                    }
                    fitIndex = 0;
                    eventIndex = 0;
                    initMainScreen();                   //初始化主画面
                    // When eligible is false after initMainScreen, a message is shown first. Step
                    // 1 then applies applyStatGains and step 2 advances the day.
                    if (!eligible) {
                        subStep = 0;
                        previousState = scrollOffset;
                        scrollOffset = 16;
                        soundOn = false;
                        continue;
                    }
                    soundOn = true;
                    continue;
                } else {
                    if (eligible) {
                        // Cursor on the main-screen grid, with cells 27 px apart. Example:
                        // fitIndex 2 and eventIndex 1 give 57 px and 84 px.
                        charXs[13] = fitIndex * 2700 + 300;
                        charYs[13] = eventIndex * 2700 + 5700;
                        flags[13] = false;
                        flags[17] = false;
                        if ((frame & 4) == 0) {
                            flags[13] = true;
                        }
                    } else {
                        flags[17] = false;
                        switch (subStep) {
                            // Step 1 applies the gains and waits for confirm again. Step 2 runs
                            // the day-advance rule.
                            case 1:          
                                applyStatGains();
                                previousState = scrollOffset;
                                scrollOffset = 16;
                                break;

                            case 2:
                                dayCounter += 1;
                                scrollOffset = 17;
                                
                                // Same day-advance rule as after a solo activity. The order of the
                                // checks must match, or the special days would be reached
                                // differently depending on the path.
                                if (((dayCounter % 7) == 0 && charId != 0
                                        )) {
                                    scrollOffset = 5; //7天内有约会则跳到约会界面
                                }
                                if (dayCounter == 17) {
                                    scrollOffset = 20; //第17天跳到考前
                                }
                                if (dayCounter == 23) {
                                    scrollOffset = 21; //第23天跳转到考后
                                }
                                if (dayCounter == 25) {
                                    scrollOffset = 18; //第25天跳到告白前
                                }
                                break;


                        }
                        soundOn = false;
                    }
                }
            }

            //以下是玩家单独活动的界面画面
            if ((scrollOffset == 15) || (scrollOffset == 14) || (scrollOffset == 13) || (scrollOffset == 12) || (scrollOffset == 10)) {
                if (!soundOn) {
                    // Slot 13 is the grid cursor. It is hidden so that it does not show over the
                    // activity picture.
                    flags[13] = false;                                      //删除意外可能显示的女生图像
                    switch (scrollOffset) {
                        case 10: //10玩游戏,15是游戏画面
                            showText("想出去玩。", 0);
                            innerIndex = 15;
                            break;

                        case 12: //看电视,14是电视
                            showText("想看电视。", 0);
                            innerIndex = 14;
                            break;

                        case 13: //照影子,13是照影子
                            showText(playerName + "偷偷看了镜子一眼。", 0);
                            innerIndex = 13;
                            break;

                        case 14: //健身,12是哑铃
                            showText("好，煅练去。", 0);
                            innerIndex = 12;
                            break;

                        case 15: //学习,11是看书
                            showText("好，学习啦。", 0);
                            innerIndex = 11;
                            break;
                    }
                    //显示图片在 ( 画面）中间
                    setImageSprite(17, frames[innerIndex], ( 8800 ), ( 6800));
                    subStep = 0;
                    previousState = scrollOffset;
                    scrollOffset = 16;
                    continue;
                } else {        //显示结果
                    if (subStep == 1) {
                        switch (scrollOffset) {
                            case 10:
                                showText("智力下降，紧张下降", 0);          //玩游戏
                                break;

                            case 12:
                                showText("烦恼上升，体力上升", 0);          //看电视
                                break;

                            case 13:
                                showText("智力上升，感觉上升", 0);          //照影子
                                break;

                            case 14:
                                showText("体力上升，感觉上升", 0);          //健身
                                break;

                            case 15:
                                showText("智力提高，烦恼上升", 0);          //学习
                                break;

                        }
                        // previousState still holds the activity state set on entry, so the
                        // confirm step can return here.
                        scrollOffset = 16;
                        soundOn = false;
                    }
                    if (subStep == 2) {
                        // For game playing (state 10) there is no second message. subStep is
                        // bumped so that the subStep == 3 test below applies the changes in this
                        // same pass. The tests must stay in the order 1, 2, 3 for this to work.
                        switch (scrollOffset) {
                            case 10:
                                subStep++;
                                break;   //跳过情绪变化提示

                            case 12:
                                showText("智力下降，紧张下降", 0);          //看电视
                                scrollOffset = 16;
                                break;

                            case 13:
                                showText("体力下降，紧张上升", 0);          //照影子
                                scrollOffset = 16;
                                break;

                            case 14:
                                showText("烦恼下降，紧张下降", 0);          //健身
                                scrollOffset = 16;
                                break;

                            case 15:
                                showText("感觉下降，紧张上升", 0);          //学习
                                scrollOffset = 16;
                                break;

                        }
                        soundOn = false;
                    }
                    if (subStep == 3) {
                        switch (scrollOffset) {
                            case 10:
                                // Losses grow with tension (stats[4]) and gains shrink with it.
                                // The roll Math.abs(nextInt() % 40) + 80 lies between 80 and 119.
                                // Example: with roll 100 and tension 450, a loss is 100 * (4 + 5)
                                // / 10 = 90, and a gain in the other branches is 100 * (15 - 4) /
                                // 10 = 110. Tension is capped at 999, so the gain factor stays at
                                // 6 or more.
                                innerIndex = Math.abs(random.nextInt() % 40) + 80;          //玩游戏
                                innerIndex = innerIndex * ((stats[4] / 100) + 5);
                                // Going by the result texts, stats holds 0 intelligence (智力), 1
                                // stamina (体力), 2 feeling (感觉), 3 worry (烦恼) and 4 tension (紧张).
                                // This case lowers intelligence and tension, which matches the
                                // message shown in step 1.
                                stats[0] -= innerIndex / 10;
                                stats[4] -= Math.abs(random.nextInt() % 40) + 80;
                                affinity[1] -= 10;          //好感度的变化
                                affinity[2] -= 20;
                                affinity[3] += (0);
                                break;

                            case 12:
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

                            case 13:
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

                            case 14:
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

                            case 15:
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
                        // Every stat and every affinity is clamped to 0 to 999 after an activity.
                        // The day events and the ending checks compare against 200, 800 and 3200
                        // within this range.
                        for (index = 0; index < 5; index++) {
                            if (stats[index] > 999) {
                                stats[index] = 999;
                            }
                            if (stats[index] < 0) {
                                stats[index] = 0;
                            }
                        }
                        // Only affinity slots 1 to 3 are clamped, matching girlNames 1 to 3. Slot
                        // 0 is not touched here.
                        for (index = 0; index < 3; index++) {
                            if (affinity[1 + index] > 999) {
                                affinity[1 + index] = 999;
                            }
                            if (affinity[1 + index] < 0) {
                                affinity[1 + index] = 0;
                            }
                        }

                        dayCounter += 1;
                        scrollOffset = 17;
                        
                            // Day-advance rule. Every path that ends a normal day repeats it. The
                            // checks run in this order, so a fixed day wins over a booked date.
                            // With a booked date (charId != 0), days 7, 14 and 21 go to the date
                            // state 5. Day 17 goes to state 20, day 23 to state 21 and day 25 to
                            // the confession state 18. Every other day returns to the main screen
                            // 17. Example: dayCounter goes from 20 to 21 with charId 2, which
                            // gives state 5.
                            if (((dayCounter % 7) == 0 && charId != 0
                                    )) {
                                scrollOffset = 5; //7天内有约会则跳到约会界面
                            }
                            if (dayCounter == 17) {
                                scrollOffset = 20; //第17天跳到考前
                            }
                            if (dayCounter == 23) {
                                scrollOffset = 21; //第23天跳转到考后
                            }
                            if (dayCounter == 25) {
                                scrollOffset = 18; //第25天跳到告白前
                            }
                            soundOn = false;
                    }
                }
            }

            //以下是打电话邀请约会的流程控制
            if (scrollOffset == 9) {
                if (!soundOn) {
                    flags[13] = false;
                    showText("给谁打电话？", 0);
                    innerIndex = 16;
                    //显示打电话图片在 ( 画面）中间
                    setImageSprite(17, frames[innerIndex], ( 8800 ), ( 6800));
                    subStep = 0;
                    scrollOffset = 16;
                    soundOn = false;
                    continue;
                }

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
                        // Only one date can be booked at a time, and only before day 21. charId =
                        // choice + 1 lines up with girlNames, where index 0 is the empty name.
                        if (charId == 0 && dayCounter < 21) {
                            eligible = true;
                            charId = choice + 1;
                        }
                        showText("嘟,嘟...嘟!", 0);
                        break;

                    case 3:                                          //对方接电话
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
                                // Draws three different places that have not been visited yet.
                                // Math.abs(nextInt() % 6) gives 0 to 5. A 0 comes only from a
                                // remainder of 0, while 1 to 5 come from both signs, so place 0 is
                                // drawn about half as often. The loop ends only while at least
                                // three places are unvisited. Places are marked only when a date
                                // is booked, and bookings are refused from day 21 on, so at most
                                // two are marked when this runs.
                                do {          //随机选出不重复且未去过的地点
                                    optionCounts[index] = Math.abs(random.nextInt() % 6);
                                    innerIndex = 0;
                                    if (eventsDone[optionCounts[index]]) {
                                        innerIndex += 1;
                                    }
                                    if (innerIndex == 0) {
                                        for (scanIndex = 0; scanIndex < index; scanIndex++) {
                                            if (optionCounts[scanIndex] == optionCounts[index]) {
                                                innerIndex++;
                                                break;
                                            }
                                        }
                                    }
                                } while (innerIndex != 0);
                            }
                            for (index = 0; index < 3; index++) {
                                dialogueLines[index] = placeNames[optionCounts[index]];
                            }
                            showLines(dialogueLines);
                            innerIndex++;
                        } else {
                            innerIndex = 2;
                        }
                        break;

                    case 6:
                        showText("明白了。" + dialogueLines[choice] + "那，再见吧！", 0xff8080);          //确认邀请
                        // activityIds turns the place index into the scene number that state 5
                        // switches on. Example: place 3 gives scene 6. eventsDone is marked at
                        // booking time, so the place stays used even if the date itself fails.
                        activityType = activityIds[optionCounts[choice]];
                        eventsDone[optionCounts[choice]] = true;
                        break;

                    case 7:
                        showText("别忘了~~周日有约会~", 0);          //提醒约会时间
                        break;

                    case 8:
                        innerIndex = 2;
                        break;


                }
                previousState = scrollOffset;                      //记录当前状态
                //0显示文字界面，1显示选择界面，2进入下一天
                switch (innerIndex) {                            //根据剧情判定跳转的位置
                    case 0:
                        scrollOffset = 16;
                        break;

                    case 1:
                        scrollOffset = 8;
                        break;

                    case 2:
                        scrollOffset = 17;
                        dayCounter += 1;
                        
            // Same day-advance rule, used when a call ends without a booking or after a booking
            // was confirmed.
            if (((dayCounter % 7) == 0 && charId != 0
                    )) {
                scrollOffset = 5; //7天内有约会则跳到约会界面
            }
            if (dayCounter == 17) {
                scrollOffset = 20; //第17天跳到考前
            }
            if (dayCounter == 23) {
                scrollOffset = 21; //第23天跳转到考后
            }
            if (dayCounter == 25) {
                scrollOffset = 18; //第25天跳到告白前
            }
            break;

                }
                soundOn = false;
            }

            //此处为第17天和好感度最高的女孩值日的剧情控制
            if (scrollOffset == 20) {
                if (!soundOn) {
                    // Saved before the scene, so reloading replays the duty day.
                    saveGame();
                    partnerIndex = 1;          //美铃
                    // Picks the partner with the highest affinity. On a tie the lower index keeps
                    // the place.
                    if (affinity[2] > affinity[partnerIndex]) {
                        partnerIndex = 2;    //彩乃
                    }
                    if (affinity[3] > affinity[partnerIndex]) {
                        partnerIndex = 3;    //渚
                    }
                    eligible = true;
                    // Any stat below 200, or tension at 800 or more, switches the scene to the
                    // illness branch.
                    if ((stats[0] < 200) || (stats[1] < 200) || (stats[2] < 200)
                            || (stats[3] < 200) || (stats[4] >= 800)) {
                        eligible = false;
                    }

                    // The scene is built around the partner picked above. Its portrait and sprites
                    // stay hidden until step 1 turns them on.
                    setupStageScene(partnerIndex, 2, 1, 1);           //设置场景及游戏状态信息画面显示
                    flags[4] = false;
                    flags[5] = false;
                    flags[13] = false;
                    flags[17] = false;                          //隐藏不需要出现的人物
                    showText("今天和" + girlNames[partnerIndex] + "今天值日，只有我俩了", 0);
                    subStep = 0;
                    scrollOffset = 16;
                    soundOn = false;
                    continue;
                } else {
                    innerIndex = 0;
                    if (eligible) {
                        switch (subStep) {
                            case 1:
                                flags[4] = true;
                                flags[5] = true;
                                showText("喂" + playerName + "~同学，这里怎么写。", 0xff8080);          //女孩问男孩回答
                                break;

                            case 2:
                                showText("哦，这个?是班主任老师上课的内容。", 0);
                                break;

                            case 3:
                                portraits[5] = frames[4];
                                showText("原来如此啊~" + playerName + "同学，你真是太厉害了！", 0xff8080);
                                break;

                            case 4:
                                showText("啊哈哈，是嘛~~~", 0);
                                break;

                            case 5:
                                portraits[5] = frames[6];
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
                                // frames[innerIndex + 1]. It is reset to 0 afterwards, so the
                                // final switch still goes to the confirm state 16.
                                portraits[5] = frames[innerIndex + 1];
                                innerIndex = 0;
                                break;

                            case 9:                                                                 //显示对男孩回答的评论选项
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
                                        // Combines the two answers into 0 to 8: lastChoice is the
                                        // first menu answer and choice is the second. Example:
                                        // answering 1 and then 2 gives case 5. The same encoding
                                        // is reused in step 12, so lastChoice must not change
                                        // between the steps.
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
                                portraits[5] = frames[innerIndex + 1];
                                innerIndex = 0;
                                break;

                            case 11:
                                showText("我会带日志本去，你回去把，明天见！", 0xff8080);
                                innerIndex = 0;
                                break;

                            case 12:
                                flags[4] = false;
                                flags[5] = false;
                                switch (partnerIndex) {
                                    case 1:
                                        switch (choice + (lastChoice * 3)) {
                                            case 0:
                                                showText("那，，那件事" + girlNames[partnerIndex] + "穿帮了呀？", 0);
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
                                // to frames[1].
                                portraits[5] = frames[innerIndex + 1];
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
                                        // The duty-day affinity change depends on trend. Trend 0
                                        // adds 180 to 219, trend 1 adds 80 to 119 and trend 2
                                        // subtracts 80 to 119. The result is then clamped to 0 to
                                        // 999.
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
                        switch (subStep) {
                            case 1:
                                showText("（咳嗽声）", 0);
                                break;

                            case 2:
                                flags[4] = true;
                                flags[5] = true;
                                showText(playerName + "你感冒了？没事吗？", 0xff8080);
                                break;

                            case 3:
                                showText("没事儿。。。（咳嗽）", 0);
                                break;

                            case 4:
                                portraits[5] = frames[5];
                                showText("哎呀，很严重啊，不是吗！", 0xff8080);
                                break;

                            case 5:
                                showText("你先回去吧，剩下的我一个人可以。", 0xff8080);
                                break;

                            case 6:
                                showText("不，不。。没。", 0);
                                break;

                            // Step 7 is not handled in this branch, so that confirm only passes
                            // through state 16 again.
                            case 8:
                                portraits[5] = frames[3];
                                showText("快回去吧，别把感冒传给我好吗？", 0xff8080);
                                break;

                            case 9:
                                showText("好吧，那我回去了。", 0);
                                break;

                            case 10:
                                flags[4] = false;
                                flags[5] = false;
                                showText("啊啊，糟糕至极呵！", 0);
                                break;

                            case 11:
                                applyStatGains();
                                innerIndex = 0;
                                break;

                            case 12:
                                // The illness branch always lowers the partner's affinity by 80 to
                                // 119, with a floor of 0.
                                affinity[partnerIndex] -= Math.abs(random.nextInt() % 40) + 80;
                                if (affinity[partnerIndex] < 0) {
                                    affinity[partnerIndex] = 0;
                                }
                                innerIndex = 2;
                                break;

                        }
                    }
                    previousState = scrollOffset;
                    switch (innerIndex) {
                        case 0:
                            scrollOffset = 16;
                            break;

                        case 1:
                            scrollOffset = 8;
                            break;

                        case 2:
                            scrollOffset = 17;
                            // The day advances straight to the main screen without the day checks.
                            // States 20, 21 and 5 run on days 17, 23 and 7/14/21. The next days
                            // are 18, 24, 8, 15 and 22, and none of them triggers a scene.
                            dayCounter += 1;
                            break;

                    }
                    soundOn = false;
                }
            }

            //以下是考试之后去卡拉ok的剧情控制
            if (scrollOffset == 21) {
                if (!soundOn) {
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

                    flags[13] = false;                                  //删除意外可能显示的女生图像
                    flags[17] = false;
                    // If any stat fails, the scene uses no partner and scene 10.
                    if (eligible) {
                        setupStageScene(partnerIndex, 8, 2, 1);           //设置场景及游戏状态信息画面显示
                        showText("考试完了，去卡拉ok。" + girlNames[partnerIndex] + "你来吗？", 0);
                    } else {
                        setupStageScene(0, 10, 2, 1);           //设置场景及游戏状态信息画面显示
                        showText("今天我有约去卡拉ok,不过不行啊，我不舒服。", 0);
                    }
                    subStep = 0;
                    scrollOffset = 16;
                    soundOn = false;
                    continue;
                } else {
                    innerIndex = 0;
                    if (eligible) {
                        switch (subStep) {
                            case 1:
                                showText(girlNames[partnerIndex] + "哎，我们来个合唱吧。", 0);
                                break;

                            case 2:
                                portraits[5] = frames[4];
                                showText("嗯，好啊！", 0xff8080);
                                break;

                            case 3:
                                portraits[5] = frames[2];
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
                                // The partner and the song choice form one case number from 0 to
                                // 8. Example: partner 2 picking song 1 gives (2 - 1) * 3 + 1 = 4.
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
                                // innerIndex picks the expression frame here and is then cleared,
                                // so that control goes to state 16 and not to the day advance.
                                portraits[5] = frames[innerIndex + 1];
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
                                        flags[4] = false;
                                        flags[5] = false;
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
                                        // Karaoke change. Trend 0 adds 40 to 219, trend 1 adds 40
                                        // to 119 and trend 2 subtracts 40 to 119.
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
                                // The illness branch lowers the affinity of the girl with a booked
                                // date (charId), not of the best-scoring partner.
                                affinity[charId] -= Math.abs(random.nextInt() % 40) + 80;
                                if (affinity[charId] < 0) {
                                    affinity[charId] = 0;
                                }
                                innerIndex = 2;
                                break;

                        }
                    }
                    previousState = scrollOffset;
                    switch (innerIndex) {
                        case 0:
                            scrollOffset = 16;
                            break;

                        case 1:
                            scrollOffset = 8;
                            break;

                        case 2:
                            scrollOffset = 17;
                            dayCounter += 1;
                            break;

                    }
                    soundOn = false;
                }
            }

            //以下是每7天一次的约会剧情控制
            if (scrollOffset == 5) {
                if (!soundOn) {
                    // Saved before the date, while charId still holds the booked girl.
                    saveGame();
                    eligible = true;        //判断各项能力是否合格
                    if ((stats[0] < 200) || (stats[1] < 200) || (stats[2] < 200)
                            || (stats[3] < 200) || (stats[4] >= 800)) {
                        eligible = false;
                    }

                    if (eligible) {
                        setupStageScene(charId, activityType, 2, 1);           //设置场景及游戏状态信息画面显示
                    } else {
                        setupStageScene(0, 10, 2, 1);           //设置场景及游戏状态信息画面显示
                    }
                    flags[4] = false;
                    flags[5] = false;
                    flags[13] = false;
                    // Sprites 4 and 5 are hidden first. The date routes can turn them back on when
                    // the partner appears.
                    flags[17] = false;
                    if (eligible) {
                        showText("终于盼到今天的约会！ " + girlNames[charId] + "哎呀，晚了。", 0);
                    } else {
                        showText("不舒服，真让人讨厌。难得的约会日。", 0);
                    }
                    subStep = 0;
                    scrollOffset = 16;
                    soundOn = false;
                    continue;
                } else {
                    innerIndex = 0;
                    if (eligible) {
                        // The case numbers are the scene numbers from activityIds, one route per
                        // place.
                        switch (activityType) {
                            case 3://图书馆
                                playMangaRoute(subStep);
                                break;

                            case 4://商场
                                playShoppingRoute(subStep);
                                break;

                            case 5://电影院
                                doMovieEvent(subStep);
                                break;

                            case 6://游乐园
                                playFirstEventBranch(subStep);
                                break;

                            case 7://公园
                                doOutingEvent(subStep);
                                break;

                            case 10://自己的家
                                playSecondEventBranch(subStep);
                                break;

                        }
                        previousState = scrollOffset;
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
                            scrollOffset = 16;
                            break;

                        case 1:
                            scrollOffset = 8;
                            break;

                        case 2:
                            scrollOffset = 17;
                            // Clearing charId lets the next phone call book a new date.
                            charId = 0;
                            dayCounter += 1;
                            break;

                    }
                    soundOn = false;
                }
            }

            //以下是告白的场景显示控制
            if (scrollOffset == 18) {
                if (!soundOn) {
                    // Every sprite slot and picture is cleared before the ending scene loads.
                    // System.gc() then frees the old images.
                    for (index = 0; index < 32 + 1; index++) {
                        flags[index] = false;
                        portraits[index] = null;
                        charTitles[index] = null;
                    }
                    System.gc();
                    partnerIndex = 0;
                    // Confession partner. A girl qualifies with affinity of at least 800 and her
                    // own stat condition: for girl 1 the four stats sum to at least 3200, for girl
                    // 2 intelligence plus worry is at least 1600, and for girl 3 stamina plus
                    // feeling is at least 1600. The lower index wins when several qualify, and 0
                    // means the lonely ending. Example: affinity[1] = 850 with each stat at 800
                    // gives partner 1.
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

                    setupStageScene(partnerIndex, 9, 2, 5);           //设置场景及游戏状态信息画面显示
                    flags[4] = false;
                    flags[5] = false;
                    flags[17] = false;                     //先不显示这些对象
                    setColorSprite(2, 0xffffff, 0, 0, screenWidth * 100, screenHeight * 100);
                    showText("就快要圣诞了呢。", 0);
                    subStep = 0;
                    scrollOffset = 16;
                    soundOn = false;
                    continue;
                } else {
                    innerIndex = 0;
                    if (partnerIndex > 0) {
                        switch (subStep) {
                            case 1:
                                showText("那个，那个。。", 0xff8080);
                                break;

                            case 2:
                                showText("呵？回头的时侯。。", 0);
                                break;

                            case 3:
                                flags[4] = true;
                                flags[5] = true;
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
                                portraits[5] = frames[5];
                                showText("啊！不是，对不起，刚才的话不算！", 0xff8080);
                                break;

                            case 8:
                                showText("不行！" + girlNames[partnerIndex] + ",这句话我永远不忘。我也喜欢你！", 0);
                                break;

                            case 9:
                                portraits[5] = frames[6];
                                showText("真的吗？真的吗？太高兴了！", 0xff8080);
                                break;

                            case 10:
                                showText("那我们现在就一起庆祝圣诞吧！", 0);
                                break;

                            case 11:
                                portraits[5] = frames[4];
                                showText("好啊!", 0xff8080);
                                break;

                            case 12:
                                showText("我们的新时期开始了。。。。", 0);
                                break;

                            case 13:
                                innerIndex = 2;
                                // goodEnding picks which closing text and file name state 4 will
                                // show.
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
                    previousState = scrollOffset;
                    switch (innerIndex) {
                        case 0:
                            scrollOffset = 16;
                            break;

                        case 2:
                            scrollOffset = 19;
                            break;

                    }
                    soundOn = false;
                }
            }

            //以下是游戏结束画面的控制
            if (scrollOffset == 19) {
                if (!soundOn) {
                    try {
                        for (index = 0; index < 6; index++) {
                            eventsDone[index] = false;
                        }
                        for (index = 0; index < 5; index++) {
                            // A fresh stat set is saved in place of the finished run. Stats fall
                            // between 400 and 598 and affinity between 400 and 498, the same
                            // ranges as a new game. hasSave is then cleared, so the title menu
                            // built in this session does not offer Continue.
                            stats[index] = Math.abs(random.nextInt() % 199) + 400;
                        }
                        for (index = 1; index <= 3; index++) {
                            affinity[index] = Math.abs(random.nextInt() % 99) + 400;
                        }
                        dayCounter = 1;
                        charId = 0;
                        activityType = 0;
                        saveGame();
                        hasSave = false;
                    } catch (Exception ex) {
                    }                                                       //不做任何操作
                    for (index = 1; index < 32 + 1; index++) {         //只显示结束画面
                        flags[index] = false;
                    }
                    // The ending picture is image 45 to 47 for partners 1 to 3 and 48 when there
                    // is no partner.
                    if (partnerIndex == 0) {
                        innerIndex = 3;
                    } else {
                        innerIndex = partnerIndex - 1;
                    }
                    int[] ids = new int[1];
                    ids[0] = 45 + innerIndex;
                    loadImages(ids);
                    setImageSprite(2, frames[0], 0, 0);        //显示结局图片
                    // Text starts just below the screen (y = screenHeight * 100) and is scrolled
                    // up by the branch below.
                    setTextSprite(3, "", 0xffffff, 0xfffffffd, (screenWidth - font.stringWidth("")) * 50, screenHeight * 100);
                    setTextSprite(4, "游戏结束", 0xffffff, 0xfffffffd, (screenWidth - font.stringWidth("游戏结束")) * 50, (screenHeight + (fontHeight * 2)) * 100);
                    setTextSprite(5, "请按中间键", 0xffffff, 0xac4040, (screenWidth - font.stringWidth("请按中间键")) * 50, (screenHeight - fontHeight2) * 50);
                    flags[5] = false;
                    soundOn = true;
                    gcIfIntervalElapsed(0);
                    continue;
                }
                flags[5] = false;
                // Sprites 3 and 4 move up 5 px per frame. Once the second one is 30 px above the
                // top, only the blinking prompt remains.
                if ((charYs[4] + (fontHeight * 100)) < -3000) {                             //如果文字已移出屏幕
                    if ((frame & 4) == 0) {
                        flags[5] = true;
                    }
                    // Waits out 200 ms here. This is why the frame sleep at the bottom skips state
                    // 19.
                    while (!gcIfIntervalElapsed(200)) {
                    }
                } else {
                    for (index = 1; index < 3; index++) {    //文字逐渐向上移动
                        charYs[2 + index] -= 500;
                    }
                    while (!gcIfIntervalElapsed(100)) {
                    }
                }
            }

            //以下是输入姓名的程序
            if (scrollOffset == 11) {
                // Both input flags are cleared before the name screen is shown, so that an earlier
                // answer is not reused.
                inputReady = false;
                nameAccepted = false;
                // The new game's starting stats (400 to 598) and affinity (400 to 498) are rolled
                // before the name is entered.
                for (index = 0; index < 5; index++) {
                    stats[index] = Math.abs(random.nextInt() % 199) + 400;
                }
                for (index = 1; index <= 3; index++) {
                    affinity[index] = Math.abs(random.nextInt() % 99) + 400;
                }
                if (nameForm == null) {
                    nameForm = new NameForm(this, "输入姓名");
                    PureMIDlet.setScreen(nameForm);
                }
                inputAccepted = false;
                // The game thread blocks here, polling every 100 ms until the name screen sets
                // inputReady. A false nameAccepted starts the new game at the intro state 22.
                // Otherwise control returns to the start screen.
                while (!inputAccepted) {
                    while (inputReady == false) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (!nameAccepted) {
                        inputAccepted = true;
                        if (inputAccepted) {
                            for (index = 1; index < 32 + 1; index++) {
                                flags[index] = false;
                            }
                            scrollOffset = 22;                   //进入新游戏开场字幕
                        }
                        continue;
                    }
                    scrollOffset = 1;                        //重新显示开始界面
                    setTextSprite(2, "按中间键开始", 0xffffff, 0, (screenWidth - font.stringWidth("按中间键开始")) * 50, (screenHeight - fontHeight2) * 50 - 1000);
                    flags[3] = false;
                    flags[4] = false;
                    inputAccepted = true;
                    inputReady = false;
                }
                // The input objects are released and the canvas is shown again before the next
                // state runs.
                nameForm = null;                    //释放所有用来输入的对象
                nameField = null;
                nameItem = null;
                PureMIDlet.setScreen(this);          //返回游戏主画面
                System.gc();                                     //进行垃圾回收
                gameStarted = true;
                soundOn = false;
                // Returning to state 1 already set up skips the logo sequence and the image
                // reload. Only the blinking prompt keeps running.
                if (scrollOffset == 1) {
                    soundOn = true;
                }
            }

            //以下是新游戏开始时字幕的显示程序控制
            if (scrollOffset == 22) {
                if (!soundOn) {
                    for (index = 1; index < 32 + 1; index++) {   //删除上一对象的所有信息
                        flags[index] = false;
                    }
                    loadImages(new int[]{22});
                    setColorSprite(2, 0, 0, 0, screenWidth * 100, screenHeight * 100);     //黑色背景
                    // The picture is drawn 45 px above the vertical centre.
                    setImageSprite(3, frames[0], 0, (screenHeight - 90) * 50);
                    // The lines start just below the screen. Blank rows 3 and 9 group the text.
                    setTextSprite(4, "快要圣诞节了呢", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("快要圣诞节了呢")) * 50, screenHeight * 100);
                    setTextSprite(5, "这个时候大家", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("这个时候大家")) * 50, (screenHeight + (fontHeight * 1)) * 100);
                    setTextSprite(6, "都好亲热啊", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("都好亲热啊")) * 50, (screenHeight + (fontHeight * 2)) * 100);
                    setTextSprite(7, "决定了！", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("决定了！")) * 50, (screenHeight + (fontHeight * 4)) * 100);
                    setTextSprite(8, "到圣诞之前", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("到圣诞之前")) * 50, (screenHeight + (fontHeight * 5)) * 100);
                    setTextSprite(9, "追到一个女朋友", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("追到一个女朋友")) * 50, (screenHeight + (fontHeight * 6)) * 100);
                    setTextSprite(10, "然后就2个人亲亲热热", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("然后就2个人亲亲热热")) * 50, (screenHeight + (fontHeight * 7)) * 100);
                    setTextSprite(11, "成为一对儿", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("成为一对儿")) * 50, (screenHeight + (fontHeight * 8)) * 100);
                    setTextSprite(12, "加油哦！", 0xffffff, 0xffffffff, (screenWidth - font.stringWidth("加油哦！")) * 50, (screenHeight + (fontHeight * 10)) * 100);
                    soundOn = true;
                    continue;
                } else {
                    // Moves text sprites 4 to 12 up 2 px per frame. When the last line is 24 px
                    // above the top, play moves to the main screen. The picture in slot 3 stays in
                    // place.
                    for (index = 2; index <= 10; index++) {
                        charYs[2 + index] -= 200;
                    }                //字幕向上滚动
                    if (charYs[12] < -2400) {
                        scrollOffset = 17;
                        soundOn = false;
                    }   //最后一行移出屏幕
                }
            }

            //以下是选项指示符移动位置的控制
            if (scrollOffset == 8) {
                if (!soundOn) {
                    // Slot 23 is shared by the choice arrow and the confirm prompt, so each state
                    // redraws it when it is set up.
                    setTextSprite(23, "-->", 0xff3333, 0xffffffff, 600, 5000);
                    choice = 0;
                    soundOn = true;
                    continue;
                } else {
                    // Cursor row for the choice menu. Rows are 17 px apart starting at 141 px.
                    // Example: choice 1 gives 15800, which is 158 px.
                    charYs[23] = (choice * 1700) + 16200 - 2100;
                }       //随着选号较正位置
            }

            //以下是确定文字提示的闪烁显示控制
            if (scrollOffset == 16) {
                if (!soundOn) {
                    // Confirm prompt, placed 27 px from the right edge and 213 px down.
                    setTextSprite(23, "确定:)", 0xff3333, 0xffffffff, (screenWidth - 27) * 100, 21300);
                    soundOn = true;
                    continue;
                } else {
                    flags[23] = false;
                    if ((frame & 4) == 0) {
                        flags[23] = true;
                    }
                }
            }

            //以下是通关文字出现及指示符位置控制
            if (scrollOffset == 4) {
                if (!soundOn) {
                    for (index = 1; index < 32 + 1; index++) {
                        flags[index] = false;
                    }
                    setColorSprite(1, 0xffffff, 0, 0, screenWidth * 100, screenHeight * 100);
                    if (goodEnding) {
                        lastChoice = 0;
                        // lastChoice is compared by byte length over lines 0 to 2.
                        for (index = 1; index < 3; index++) {   //找出最长的一行
                            if (endingTexts[index].getBytes().length > endingTexts[lastChoice].getBytes().length) {
                                lastChoice = index;
                            }
                        }
                        innerIndex = 400;
                        for (index = 0; index < 3; index++) {   //显示通关文字“恭喜”等
                            // Closing lines stack every fontHeight px from 20 px down, and the
                            // yes/no pair starts four rows lower and 24 px further right.
                            setTextSprite(22 + index, endingTexts[index], 0, 0xffffffff, innerIndex, (2000 + (index * (fontHeight * 100))));
                        }
                        for (index = 0; index < 2; index++) {
                            setTextSprite(25 + index, endingTexts[3 + index], 0, 0xffffffff, innerIndex + 2400, (2000 + (fontHeight * 400) + (index * (fontHeight * 100))));
                        }
                        // The file name shown in the header depends on the ending reached.
                        headerLabels[0] = saveFileName;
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
                        headerLabels[0] = altSaveFileName;
                    }
                    eventIndex = 0;
                    // The arrow's y is set by the running branch on every frame after this.
                    setTextSprite(27, "-->", 0xff8080, 0xffffffff, innerIndex, eventIndex);
                    soundOn = true;
                    continue;
                } else {
                    // Lines the arrow up with the yes/no rows, which start at 2000 + fontHeight *
                    // 400. eventIndex 0 points at yes and 1 points at no.
                    charYs[27] = 2000 + (4 + eventIndex) * (fontHeight * 100);
                }
            }

         
            //状态6直接返回片头画面
            if (scrollOffset == 6) {
                // Goes back to the start screen. soundOn is left as is.
                previousState = scrollOffset;
                scrollOffset = 1;
            }
            //状态7只需标记为已初始化
            if ((scrollOffset == 7) && !soundOn) {
                soundOn = true;
                continue;
            }

            //以下为画面播放速度的控制，每两次画面间进程休眠0.1秒
            frame += 1;
            // frame wraps at 0xffff. Blink tests use frame & 4, and 0x10000 is a multiple of 8, so
            // the pattern stays unbroken across the wrap.
            frame &= 0xffff;
            repaint();                    //重画屏幕
            frameEndTime = System.currentTimeMillis();    //记录此次循环结束时刻
            //以下的if语句决定程序进程是否要休眠
            try {
                // States 1 and 19 already wait inside their own branch, so the 100 ms sleep is
                // skipped for them.
                if (scrollOffset != 1 && scrollOffset != 19) {
                    Thread.sleep(100);
                    Thread.yield();
                }
            } catch (Exception exception) {
            }
        }
        gameThread = null;
    }

}
