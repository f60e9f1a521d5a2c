import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
	int step;	//当前剧本内进度
	boolean[] flags;
	Image[] layers;
	int[] stats;
	Image[] portraits;	//立绘
	Random random;
	int[] affinity;	//亲密度，索引为角色id
	int choice;	//当前选择肢
	int charId;	//角色id
	int trend;	//亲密度变化趋势
	String[] girlNames={"", "美铃", "彩乃", "渚"};
	
	public void doMovieEvent(int n) {
		switch (n) {
		case 1:
			flags[4]=true;flags[5]=true;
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
			// Advances step one extra after the choice list is shown.
			step++;
			break;
		// Each girl has three choices, so the index is (charId-1)*3+choice, which runs 0 to 8 for
		// charId 1 to 3 and choice 0 to 2. For example, charId 2 and choice 1 give 4. Any other
		// pair matches no case, leaves step unchanged and still reaches the portrait line.
		case 6:
			//每个角色三个选择肢
			switch((charId-1)*3+choice){
			case 0:
				showText("特技效果做得好棒啊",0xFF8080);
				step=3;
				break;
			case 1:
				showText("咳，那是小孩看的呀",0xFF8080);
				step=2;
				break;
			case 2:
				showText("悲剧爱情故事哦",0xFF8080);
				step=4;
				break;
			case 3:
				showText("动画片吆，没怎么看过呢",0xFF8080);
				step=4;
				break;
			case 4:
				showText("时代剧呀，我常在家电视里看的",0xFF8080);
				step=3;
				break;
			case 5:
				showText("很想看不过很恐怖哦。。。",0xFF8080);
				step=5;
				break;
			case 6:
				showText("嗯，好吧",0xFF8080);
				step=3;
				break;
			case 7:
				showText("这个我一直想看呢，去吧去吧",0xFF8080);
				step=3;
				break;
			case 8:
				showText("嗯，不太想。。。那好吧，你请我哦",0xFF8080);
				step=4;
				break;
			}
			// step is borrowed here as a portrait number, so step=3 shows portraits[4]. It must
			// then be reset to 0 because it also holds the script progress.
			layers[5]=portraits[step+1];step=0;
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
		case 8:
			switch (( charId - 1) * 3 + choice) {
			case 0:
				showText("2人都是影迷，话题一直围绕这部电影", 0);
				trend=0;
				break;
			case 1:
				// girlNames[0] is empty, so charId 1..3 index the names directly.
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
		// Only reports the trend set by event 8, and event 10 applies it, so these two must stay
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
			case 0:
				// random.nextInt()%40 lies in -39..39, so the abs adds 0..39. That gives a gain of
				// 180..219 here and a change of 80..119 for trends 1 and 2. Taking % before abs
				// also keeps Integer.MIN_VALUE from staying negative.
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
			// Affinity is kept within 0..999 after every change, so 950+200 becomes 999 and 50-100
			// becomes 0.
			if(affinity[charId]>999)affinity[charId]=999;
			if(affinity[charId]<0)affinity[charId]=0;
			// Progress is set to 2 once the change is applied.
			step=2;
			break;
		}
	}

	public void doOutingEvent(int n) {
		switch (n) {
		case 1:
			flags[4] = true;
			flags[5] = true;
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
			showLines(new String[] { "散散步吧","去看鸽子吧","我们坐船啊？" });
			step++;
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
			// Every choice here shows the same portrait, portraits[4].
			layers[5]=portraits[4];step=0;
			break;
		case 7:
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
			// Same index as in doMovieEvent, 0 to 8.
			switch ((charId - 1) * 3 + choice) {
			case 0:
				showText("好疼啊。鞋子磨脚。。", 0xFF8080);
				step = 4;
				break;
			case 1:
				showText("鸽子！", 0xFF8080);
				step = 3;
				break;
			case 2:
				showText("啊啊啊，水把衣服溅湿了呀", 0xFF8080);
				step = 2;
				break;
			case 3:
				showText("天气真好啊。。。我好喜欢这样的气氛", 0xFF8080);
				step = 3;
				break;
			case 4:
				showText("鸽子，来吃东西啊", 0xFF8080);
				step = 4;
				break;
			case 5:
				showText("在这里看书也不错哦。。。不好意思", 0xFF8080);
				step = 3;
				break;
			case 6:
				showText("最近我很在意自己的体形，在做跑步呢", 0xFF8080);
				step = 5;
				break;
			case 7:
				showText("哎，豆子哦，鸽子鸽子吃吧", 0xFF8080);
				step = 2;
				break;
			case 8:
				showText("我来划，这个我拿手", 0xFF8080);
				step = 3;
				break;
			}
			// As in doMovieEvent, step picks the portrait and is then reset to 0.
			layers[5]=portraits[step+1];step=0;
			break;
		case 9:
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
				// Flags 4 and 5 were set at event 1 and are cleared here. Trend 3 makes event 11
				// reset affinity to 0.
				flags[4] = false;
				flags[5] = false;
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
				// Same ranges and clamp as event 10 of doMovieEvent.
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
			step=2;
			break;
		}
	}
}
