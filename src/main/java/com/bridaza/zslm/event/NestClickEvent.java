package com.bridaza.zslm.event;

/**
 * 点击内嵌列表项事件
 * <br>内嵌价格格子里选了一个价格
 * <br>
 */
public class NestClickEvent {
	
	/** 所选价格在格子中的位置 */
	public int pricePosition;
	/** 所在商品行在列表中的位置 */
	public int listItemId;
	
	/**
	 * 
	 * @param position 所选价格在格子中的位置
	 * @param row 所在商品行在列表中的位置
	 */
	public NestClickEvent(int position,int row){
		this.pricePosition = position;
		this.listItemId = row;
	}
}
