/*
 * Shows the ConstServer.CALENDAR web page in a WebView, inflating the view once and reusing it for
 * later view creations.
 */
package com.bridaza.zslm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridaza.zslm.R;
import com.bridaza.zslm.tools.ConstServer;

/**
 * 佛历节日: the calendar web page.
 */
public class CalendarFragment extends Fragment {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_calendar, null);
			WebView web = (WebView) view.findViewById(R.id.calendar_html5);
			web.getSettings().setJavaScriptEnabled(true);
			// A plain WebViewClient keeps followed links inside this WebView.
			web.setWebViewClient(new WebViewClient());
			web.loadUrl(ConstServer.CALENDAR);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the kept view lets onCreateView return it again, since a view that still has a
		// parent cannot be added to another one.
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
