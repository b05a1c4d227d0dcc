package com.bridaza.zslm.event;

/**
 * 点击内嵌列表项事件
 * <br>如果内嵌列表项是个FrameLayout，添加item到FrameLayout
 * <br>
 */
public class NestClickEvent {
	
	/** 商品: 文化、娱乐 */
	public int productId;
	/** FrameLayout节点的ID */
	public int listItemId;
	
	/**
	 * 
	 * @param pid 进行的时候加以区分，以调用不同的接口
	 * @param lid 内嵌FrameLayout节点的ID，添加item要用
	 */
	public NestClickEvent(int pid,int lid){
		this.productId = pid;
		this.listItemId = lid;
	}
}
