package com.bridaza.zslm;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class HomeTest extends AppTestBase {

	@Test
	public void homePageFillsFromTheServer() throws Exception {
		MainFrameActivity main = startLoggedIn("13900000001");
		ListView news = (ListView) main.findViewById(R.id.mainpage_newslist);
		waitFor(() -> news.getAdapter().getCount() > 0);
		assertTrue(news.getAdapter().getCount() > 0);
	}
}
