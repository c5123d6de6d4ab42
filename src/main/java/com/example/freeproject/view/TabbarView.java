/*
 * Draws the tab entirely in code: a plain View with an oval GradientDrawable behind it serves as
 * the icon, and a TextView as the label, both recoloured through selectStype. The select field
 * keeps the selection across setOpen, which changes only the look. setClose can therefore restore
 * the oval and the colour the tab had before.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the bottom bar: an icon over its label (android:text in the layout). The selected
 * tab is blue, the others grey; the create tab shows its overlay state with setOpen/setClose.
 */
public class TabbarView extends LinearLayout {
	private static final int ON = Color.rgb(0x47, 0x88, 0xC0);
	private static final int OFF = Color.rgb(0x99, 0x99, 0x99);
	public boolean select = false;
	private final View icon;
	private final TextView label;
	private final GradientDrawable iconShape = new GradientDrawable();

	public TabbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		float d = getResources().getDisplayMetrics().density;
		icon = new View(context);
		iconShape.setShape(GradientDrawable.OVAL);
		icon.setBackgroundDrawable(iconShape);
		addView(icon, new LayoutParams((int) (22 * d), (int) (22 * d)));
		label = new TextView(context);
		label.setTextSize(11);
		// android:text may be a resource reference, read as its id, or a literal, read as text;
		// with no attrs the label is empty.
		int textRes = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
		label.setText(textRes != 0 ? context.getString(textRes) : attrs == null ? "" : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
		addView(label);
		// Every tab starts unselected.
		selectStype(false);
	}

	public void selectStype(boolean selected) {
		select = selected;
		// Changing the shared drawable's colour recolours the icon without resetting its
		// background.
		iconShape.setColor(selected ? ON : OFF);
		label.setTextColor(selected ? ON : OFF);
	}

	/** The create tab while its overlay is open. */
	public void setOpen() {
		iconShape.setShape(GradientDrawable.RECTANGLE);
		iconShape.setColor(ON);
		label.setTextColor(ON);
	}

	public void setClose() {
		iconShape.setShape(GradientDrawable.OVAL);
		selectStype(select);
	}
}
