/*
 * Displays one category and, for its owner, renames it in place. setData shows the picture only
 * for a non-empty url, resets the cell to view mode and shows the edit button only when self is
 * true. The button's single listener works as a two-step toggle keyed on the edit field's
 * visibility. The first tap copies the title into the field and opens editing, and the second
 * sends edit_category with the trimmed text. A true result updates item.title and the label and
 * closes editing; false shows a toast and leaves the field open for another try.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.BaseActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.PersonCategoryAo;
import com.dordalix.fair.R;

/**
 * One category tile: its picture (when it has one) and title. For the signed-in user's own
 * catalog, "Edit" turns the title into a field and "OK" renames the category on the server.
 */
public class MyFragmentListCell extends LinearLayout {
	ImageView cell_my_fragment_list_image;
	TextView cell_my_fragment_list_title;
	EditText cell_my_fragment_list_edit_text;
	TextView cell_my_fragment_list_edit;

	public MyFragmentListCell(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LayoutInflater.from(context).inflate(R.layout.cell_my_fragment_list, this);
		cell_my_fragment_list_image = (ImageView) findViewById(R.id.cell_my_fragment_list_image);
		cell_my_fragment_list_title = (TextView) findViewById(R.id.cell_my_fragment_list_title);
		cell_my_fragment_list_edit_text = (EditText) findViewById(R.id.cell_my_fragment_list_edit_text);
		cell_my_fragment_list_edit = (TextView) findViewById(R.id.cell_my_fragment_list_edit);
	}

	public void setData(final PersonCategoryAo item, boolean self) {
		cell_my_fragment_list_title.setText(item.title);
		// Both a null url and an empty url hide the image.
		boolean pic = item.image_url != null && item.image_url.length() > 0;
		cell_my_fragment_list_image.setVisibility(pic ? View.VISIBLE : View.GONE);
		if (pic) {
			((FreeApplication) getContext().getApplicationContext()).DisplayImage(item.image_url, cell_my_fragment_list_image);
		}
		// Every bind starts in view mode, so a recycled cell is never left editing.
		setEditing(false);
		cell_my_fragment_list_edit.setVisibility(self ? View.VISIBLE : View.GONE);
		cell_my_fragment_list_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cell_my_fragment_list_edit_text.getVisibility() != View.VISIBLE) {
					cell_my_fragment_list_edit_text.setText(item.title);
					setEditing(true);
					return;
				}
				// The name is trimmed, so "  Shoes " is sent as "Shoes".
				final String name = cell_my_fragment_list_edit_text.getText().toString().trim();
				new FreeAsyncTask<Void, Void, Object>((BaseActivity) getContext(), true) {
					@Override
					protected void doOnSuccess(Object object) {
						if ((Boolean) object) {
							// item.title is updated as well, so a rebind or the next edit starts
							// from the new name.
							item.title = name;
							cell_my_fragment_list_title.setText(name);
							setEditing(false);
						} else {
							Toast.makeText(getContext(), R.string.post_prodect_fail_please_try, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					protected Object doInBackground() throws Exception {
						return APIManager.getInstance().edit_category(item.type_key, name);
					}
				}.execute();
			}
		});
	}

	/**
	 * The title and the field swap visibility, and the button reads OK while editing and Edit
	 * otherwise; the click listener tells the two steps apart by this visibility.
	 */
	private void setEditing(boolean editing) {
		cell_my_fragment_list_title.setVisibility(editing ? View.GONE : View.VISIBLE);
		cell_my_fragment_list_edit_text.setVisibility(editing ? View.VISIBLE : View.GONE);
		cell_my_fragment_list_edit.setText(editing ? R.string.alert_ok : R.string.my_edit);
	}
}
