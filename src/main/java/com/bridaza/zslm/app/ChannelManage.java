/*
 * Builds the default list of main navigation channels: twelve entries, each pairing an id, a
 * Chinese title, two further integers and the fragment class that shows the channel. The list is
 * filled in the constructor and the same object is returned on every call. AppApplication keeps a
 * single instance, so a change made by one caller is seen by all.
 */
package com.bridaza.zslm.app;

import com.bridaza.zslm.bean.ChannelEntity;
import com.bridaza.zslm.fragment.ActivityFragment;
import com.bridaza.zslm.fragment.CalendarFragment;
import com.bridaza.zslm.fragment.CharityGivingFragment;
import com.bridaza.zslm.fragment.ClassicBookFragment;
import com.bridaza.zslm.fragment.CultureFragment;
import com.bridaza.zslm.fragment.HotArticleFragment;
import com.bridaza.zslm.fragment.MainPageFragment;
import com.bridaza.zslm.fragment.MallFragment;
import com.bridaza.zslm.fragment.MusicFragment;
import com.bridaza.zslm.fragment.NewsFragment;
import com.bridaza.zslm.fragment.TempleFragment;
import com.bridaza.zslm.fragment.WallPaperFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelManage {

	private List<ChannelEntity> defaultUserChannels;

	public ChannelManage() {
		initChannel();
	}
	
	private void initChannel() {
		if(defaultUserChannels == null)
			defaultUserChannels = new ArrayList<ChannelEntity>();
		// Ids run from 1 to 12 in list order, and in each entry the third argument equals the id,
		// so list position, id and that number agree.
		defaultUserChannels.add(new ChannelEntity(1,"首页",1,1,MainPageFragment.class));
		defaultUserChannels.add(new ChannelEntity(2,"资讯要闻",2,1,NewsFragment.class));
		defaultUserChannels.add(new ChannelEntity(3,"佛事活动",3,1,ActivityFragment.class));
		defaultUserChannels.add(new ChannelEntity(4,"佛教文化",4,1,CultureFragment.class));
		defaultUserChannels.add(new ChannelEntity(5,"名寺古刹",5,1,TempleFragment.class));
		defaultUserChannels.add(new ChannelEntity(6,"经书典籍",6,1,ClassicBookFragment.class));
		defaultUserChannels.add(new ChannelEntity(7,"佛心禅乐",7,1,MusicFragment.class));
		defaultUserChannels.add(new ChannelEntity(8,"佛教壁纸",8,1,WallPaperFragment.class));
		defaultUserChannels.add(new ChannelEntity(9,"佛历节日",9,1,CalendarFragment.class));
		defaultUserChannels.add(new ChannelEntity(10,"热门文章",10,1,HotArticleFragment.class));
		defaultUserChannels.add(new ChannelEntity(11,"最新功德",11,1,CharityGivingFragment.class));
		defaultUserChannels.add(new ChannelEntity(12,"法物流通",12,1,MallFragment.class));
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<ChannelEntity> getUserChannel() {
		return defaultUserChannels;
	}

}
