package com.bridaza.zslm.app;

/**
 * Page-type codes 1 to 6 passed around as plain ints. Renumbering one changes which page every
 * sender selects.
 */
public class Html5Type {
	//正常
	public static final int NOMARL = 1;
	//功德排行榜和功德典型事迹
	public static final int DONATE = 2;
	//个人功德兑换情况
	public static final int SCORE = 3;
	//个人关注情况
	public static final int FOCUSREG = 4;
	//版权说明
	public static final int COPYRIGHT = 5;
	//activity-list页面的banner页面
	public static final int BANNER = 6;
}
