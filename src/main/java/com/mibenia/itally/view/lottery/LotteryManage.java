/*
 * Draws one random prize result. A number from 0 to 999 is matched against fixed winning values,
 * which gives five outcome groups, from the single value 888 down to every unmatched number.
 */
package com.mibenia.itally.view.lottery;

import java.util.Random;

/**
 * 中奖管理器
 */
public class LotteryManage {

    private static String[] noneStrs = {"再接再厉","谢谢参与","没有中奖","继续加油吧"};

	/**
	 * 随机设置是否中奖，奖金额度
	 * @return 返回中奖结果
	 */
	public static LotteryInfo getRandomLottery() {
		LotteryInfo lotteryInfo = null;
		Random r = new Random();
		// The odds follow the match counts: 1, 2, 5 and 10 in 1000 for groups 1 to 4, and 982 in
		// 1000 for group 5, which picks one of the four noneStrs entries at random.
		int num = r.nextInt(1000);
        if(num==888){
            lotteryInfo = new LotteryInfo(1, "5元", "");
        }else if(num==666 || num==999){
            lotteryInfo = new LotteryInfo(2, "2元", "");
        }else if(num==8||num==88||num==68||num==168||num==188){
            lotteryInfo = new LotteryInfo(3, "1元", "");
        }else if(num==6||num==18||num==116||num==118||num==288||num==388||num==588||num==688||num==788||num==988){
            lotteryInfo = new LotteryInfo(4, "0.5元", "");
        }else{
            lotteryInfo = new LotteryInfo(5, noneStrs[r.nextInt(4)], "");
        }
        return lotteryInfo;
	}

}
