/*
 * Shows a single text field for writing a comment and sends it from the navigation bar's right
 * button. The press builds a background task that passes the string argument stored under
 * BUNDLE_RODECYTION_KEY and the field's text to APIManager.product_comment, hides the keyboard,
 * then runs the task. On a successful BaseAo result a toast is shown and the screen is popped. The
 * arguments must hold that key, and onCreateView must have run so the field exists before the
 * button is pressed.
 */
package com.example.freeproject.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.fragment.BaseFragment;
import com.dordalix.fair.R;

public class CommentFragment extends BaseFragment {

	/**
	 * Key under which the caller puts the string sent as the first argument of product_comment; it
	 * is read from getArguments when the task runs.
	 */
	public static String BUNDLE_RODECYTION_KEY = "BUNDLE_RODECYTION_KEY";

	EditText comment_fragment_edittext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.comment_fragment, container, false);
		comment_fragment_edittext = (EditText) view.findViewById(R.id.comment_fragment_edittext);
		return view;
	}

	@Override
	public void reLoadView() {

	}

	@Override
	public void setNavigation() {
		// All navigation bar changes sit between reSetNavigationStart and reSetNavigationEnd.
		getNavigationController().reSetNavigationStart();

		setLeftButton(R.drawable.back, new View.OnClickListener() {

			public void onClick(View arg0) {

				getNavigationController().pop();
			}
		});

		setCentreText(getString(R.string.title_more_send_comment), null);

		setRightButton2(R.drawable.round_back_ground_gary_eef0f2,
				getString(R.string.tab_3), new View.OnClickListener() {

					public void onClick(View arg0) {

						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								getMainActivity(), true) {

							@Override
							protected void doOnSuccess(Object result) {
								// The result is cast to BaseAo; when success is false nothing is
								// shown and the screen stays open with its text, so the user can
								// press again.
								if (((BaseAo) result).success) {
									Toast.makeText(
											getActivity(),
											getString(R.string.tips_comment_success),
											Toast.LENGTH_SHORT).show();
									getNavigationController().pop(true);
								}

							}

							@Override
							protected Object doInBackground() throws Exception {
								// Both the argument and the field text are read when the
								// background work runs, not when the task object is built.
								return APIManager
										.getInstance()
										.product_comment(
												getArguments().getString(
														BUNDLE_RODECYTION_KEY),
												comment_fragment_edittext
														.getText().toString());
							}
						};

						// The keyboard is hidden before the request is started.
						getMainActivity().KeyBoardCancle();

						task.execute();
					}
				});
		getNavigationController().reSetNavigationEnd();

	}

}
