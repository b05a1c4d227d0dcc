/*
 * Builds one equal-width TextView per title in setupLayout. A tap first restyles every tab through
 * setCurrentTab and then, if a listener is set, reports the tapped position to it. Calling
 * setCurrentTab directly restyles the tabs without notifying the listener.
 */
package com.bridaza.zslm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridaza.zslm.R;

import java.util.List;

/**
 * A row of tab titles; the current one is highlighted and a tap on another reports its position.
 */
public class TabIndicatorView extends LinearLayout {

	private OnIndicateChangeListener listener;

	public TabIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setupLayout(List<String> tabs) {
		// Clearing first makes each call replace the tabs instead of adding to them.
		removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(tabs.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 24, 0, 24);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(position);
					if (listener != null) {
						listener.onTabChanged(position);
					}
				}
			});
			// A width of 0 with weight 1 splits the row evenly, so three tabs each get a third.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setCurrentTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			// A position outside 0..childCount-1 leaves every tab unselected.
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.tab_text_highlight : R.color.tab_text_normal));
		}
	}

	public void setOnIndicateChangeListener(OnIndicateChangeListener listener) {
		this.listener = listener;
	}

	public interface OnIndicateChangeListener {
		void onTabChanged(int position);
	}
}
