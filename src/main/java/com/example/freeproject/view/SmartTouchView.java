package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import com.example.freeproject.api.ao.HomeProductionAo;

// SKELETON: finished by its issue.
public class SmartTouchView extends android.widget.RelativeLayout {
	public SmartTouchView(Context context) {
		super(context);
	}

	public SmartTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public boolean showed = false;

	public interface GotoApply {
		void action();
	}

	public interface Refresh {
		void go();
	}

	public void setGotoApply(GotoApply g) {
	}

	public void setRefresh(Refresh r) {
	}

	public void showSmartButtonView(HomeProductionAo ao) {
	}

	public void hideSmartButtonView() {
	}
}
