/*
 * Displays one member row and toggles whether the user follows that member. setData fills the row
 * from a FollowUserAo and installs a click listener that sends set_follow with the opposite state.
 * Only on success does it write the new state back into that same ao and restyle the button, so a
 * later rebind of the ao shows the updated state. The cell's context must be a BaseActivity, since
 * the task is built with it.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.BaseActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.FollowUserAo;
import com.dordalix.fair.R;

/**
 * One member of a member list (search results, follow and fans lists): head, name and a follow
 * button (hidden for the signed-in user) that sends set_follow and shows the new state.
 */
public class FriendCell extends LinearLayout {
	ImageView cell_friend_head;
	TextView cell_friend_name;
	TextView cell_friend_follow;

	public FriendCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.cell_friend, this);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		// The 8dp padding is converted to pixels; a screen density of 2 gives 16.
		int p = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(p, p, p, p);
		cell_friend_head = (ImageView) findViewById(R.id.cell_friend_head);
		cell_friend_name = (TextView) findViewById(R.id.cell_friend_name);
		cell_friend_follow = (TextView) findViewById(R.id.cell_friend_follow);
	}

	public void setData(final FollowUserAo ao) {
		cell_friend_name.setText(ao.user_name);
		// The head is cleared first, so a recycled cell does not keep the previous member's
		// picture while the new one loads or when there is none.
		cell_friend_head.setImageBitmap(null);
		if (ao.user_portrait_url != null) {
			((FreeApplication) getContext().getApplicationContext()).DisplayImage(ao.user_portrait_url.t, cell_friend_head);
		}
		cell_friend_follow.setVisibility(ao.self ? View.GONE : View.VISIBLE);
		// Only state 1 counts as followed; any other value shows the follow style.
		setFollowStyle(ao.user_follow_state == 1);
		cell_friend_follow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The target state is taken from the ao at click time, so each successful tap
				// flips it and the next tap sends the opposite.
				final boolean follow = ao.user_follow_state != 1;
				new FreeAsyncTask<Void, Void, Object>((BaseActivity) getContext(), true) {
					@Override
					protected void doOnSuccess(Object object) {
						if (((BaseAo) object).success) {
							ao.user_follow_state = follow ? 1 : 0;
							setFollowStyle(follow);
						}
					}

					@Override
					protected Object doInBackground() throws Exception {
						return APIManager.getInstance().set_follow(ao.user_id, false, follow);
					}
				}.execute();
			}
		});
	}

	/**
	 * Switches the button's text, background and text colour together between the followed and the
	 * follow look.
	 */
	private void setFollowStyle(boolean followed) {
		cell_friend_follow.setText(followed ? R.string.my_followed : R.string.my_follow);
		cell_friend_follow.setBackgroundResource(followed ? R.drawable.button_bg_white : R.drawable.button_bg_bule);
		cell_friend_follow.setTextColor(getResources().getColor(followed ? R.color.fontcolor_black : R.color.fontcolor_white));
	}
}
