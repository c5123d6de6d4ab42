/*
 * Shows a form for reporting one product and sends it. onCreateView inflates the form, fills in
 * the product's name and picture from the arguments, and keeps the three text fields.
 * setNavigation adds a back button and a submit button. The submit handler checks the reason, then
 * sends the product id, the reason, the contact name and the contact link through APIManager on a
 * FreeAsyncTask. A successful answer shows a toast and pops the screen.
 */
package com.example.freeproject.fragment.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.fragment.BaseFragment;
import com.dordalix.fair.R;

/**
 * Reports a product (picture, name and id in the arguments) with a reason and the reporter's name
 * and contact; the reason is required.
 */
public class ReportFragment extends BaseFragment {
	public static String BUNDLE_KEY_IMAGE = "BUNDLE_KEY_IMAGE";
	public static String BUNDLE_KEY_NAME = "BUNDLE_KEY_NAME";
	public static String BUNDLE_KEY_ID = "BUNDLE_KEY_ID";

	/**
	 * Bound in onCreateView and read by the submit handler when it is tapped, to build the
	 * request.
	 */
	EditText report_fragment_reason, report_fragment_linkman, report_fragment_link;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.report_fragment, container, false);
		report_fragment_reason = (EditText) view.findViewById(R.id.report_fragment_reason);
		report_fragment_linkman = (EditText) view.findViewById(R.id.report_fragment_linkman);
		report_fragment_link = (EditText) view.findViewById(R.id.report_fragment_link);
		((TextView) view.findViewById(R.id.report_fragment_name)).setText(getArguments().getString(BUNDLE_KEY_NAME));
		getApplication().DisplayImage(getArguments().getString(BUNDLE_KEY_IMAGE), (ImageView) view.findViewById(R.id.report_fragment_image));
		return view;
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		setCentreText(getString(R.string.logo_text_jb), null);
		setRightButton2(R.drawable.round_back_ground_gary_eef0f2, getString(R.string.tab_3), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A reason of only spaces counts as empty: a message dialog shows and nothing is
				// sent. The contact name and link may stay empty.
				if (report_fragment_reason.getText().toString().trim().length() == 0) {
					getMainActivity().showMessageDialog(getString(R.string.one));
					return;
				}
				FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

					@Override
					protected void doOnSuccess(Object object) {
						// When success is false, the form stays open with its text and this
						// handler shows no message.
						if (((BaseAo) object).success) {
							Toast.makeText(getActivity(), getString(R.string.tips_report_success), Toast.LENGTH_SHORT).show();
							getNavigationController().pop();
						}
					}

					@Override
					protected Object doInBackground() throws Exception {
						// The reason is sent untrimmed, exactly as typed, although the check above
						// trims it.
						return APIManager.getInstance().do_pro_report(getArguments().getString(BUNDLE_KEY_ID), report_fragment_reason.getText().toString(),
								report_fragment_linkman.getText().toString(), report_fragment_link.getText().toString());
					}
				};
				// The keyboard is hidden before the request starts.
				getMainActivity().KeyBoardCancle();
				task.execute();
			}
		});
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView() {
	}
}
