package com.selririo.client;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

//Popup beside the tapped row listing its ActionItems; each item's listener dismisses it
public class QuickAction extends BestPopupWindow {
	private final LinearLayout track;

	public QuickAction(View anchor) {
		super(anchor, anchor.getContext());
		track = new LinearLayout(anchor.getContext());
		track.setOrientation(LinearLayout.VERTICAL);
		track.setBackgroundColor(Color.WHITE);
		setContentView(track);
	}

	public void addActionItem(ActionItem action) {
		TextView item = new TextView(anchor.getContext());
		item.setText(action.title);
		item.setTextColor(Color.BLACK);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(20, 20, 20, 20);
		item.setCompoundDrawablePadding(20);
		item.setCompoundDrawablesWithIntrinsicBounds(action.icon, null, null, null);
		item.setOnClickListener(action.listener);
		track.addView(item);
	}

	public void show() {
		showLikeQuickAction();
	}
}
