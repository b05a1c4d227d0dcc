/*
 * Holds a picture string and a list of integer amounts; getMoney returns new strings with ".00"
 * appended, so 10 becomes "10.00". clear empties the amounts but keeps the picture.
 */
package com.bridaza.zslm.app;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeritConfiguration {
	private String pic;
	private List<Integer> money;
	MeritConfiguration(){
		money = new ArrayList<Integer>();
	}
	
	public void addMoney(int v){
		money.add(v);
	}
	
	public void setPic(String pic){
		this.pic = pic;
	}

	public String getPic(){
		return pic;
	}
	
	public List<String> getMoney(){
		List<String> strMoney = new ArrayList<String>();
		Iterator<Integer> iter = money.iterator();
		while(iter.hasNext()){
			strMoney.add(String.valueOf(iter.next())+".00");
		}
		return strMoney;
	}
	
	public void clear(){
		money.clear();
	}
	
}
