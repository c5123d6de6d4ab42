/*
 * Profile-details screen reached after registration: the user picks a head photo and a company
 * photo, fills in company and contact fields, and the data is uploaded through set_my_info. Photo
 * picking takes two steps: a click records photoTarget (111 for head, 222 for company) and starts
 * the picker, then onActivityResult sends a camera shot on to cropping and puts the returned
 * bitmap into the view that photoTarget names. Every close reports RedisterSuccess, and the
 * hardware back key is swallowed, so the user leaves only through skip, the back icon or a
 * successful save.
 */
package com.example.freeproject.activity;

import BitmapTools.BitmapTools_2;

import PhotoPicker.PhotoPickerTools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.util.CircleImageViewB;
import com.dordalix.fair.R;

public class RegisterContentActivity extends BaseActivity {
	ImageView register_content_back, register_content_company_imageview;
	CircleImageViewB register_content_head_imageview;
	TextView  register_content_pass, register_content_confirm, register_content_head_tips;
	EditText register_content_company_name,
			register_content_company_description, register_content_link_man,
			register_content_phone,
			register_content_link_address;
	/**
	 * Null until a photo is picked; doInBackground uploads only the ones that are non-null.
	 */
	Bitmap headBitmap,companyBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_content_activity);
		// Initialised here, ahead of the click handlers below that call
		// PhotoPickerTools.getInstance().
		PhotoPickerTools.init(this);
		
		register_content_confirm = (TextView) findViewById(R.id.register_content_confirm);
		register_content_pass = (TextView) findViewById(R.id.register_content_pass);
		register_content_head_tips = (TextView) findViewById(R.id.ddsssdsdsdsdsd);
		register_content_head_imageview = (CircleImageViewB) findViewById(R.id.register_content_head_imageview);
		// The photo_tips image shows until a head photo is picked; headBitmap itself stays null
		// until then.
		register_content_head_imageview.setImageBitmap(BitmapTools_2.getInstance().getBitmapFromResourceById(this, R.drawable.photo_tips));
		register_content_company_imageview = (ImageView) findViewById(R.id.register_content_company_imageview);
		register_content_back = (ImageView) findViewById(R.id.aaaaaaaaaaaaaaa);
		register_content_company_name = (EditText) findViewById(R.id.register_content_company_name);
		register_content_company_description = (EditText) findViewById(R.id.register_content_company_description);
		register_content_link_man = (EditText) findViewById(R.id.register_content_link_man);
		register_content_phone = (EditText) findViewById(R.id.register_content_phone);
		register_content_link_address = (EditText) findViewById(R.id.register_content_link_address);

		register_content_head_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 111 marks the head image as the destination of the next picked photo;
				// onActivityResult reads this value.
				photoTarget=111;
				PhotoPickerTools.getInstance().doPickPhotoAction();
			}
		});
		register_content_company_imageview
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						photoTarget=222;
						PhotoPickerTools.getInstance().doPickPhotoAction();

					}
				});
		// Skipping still counts as success for the caller, because finish always sets
		// RedisterSuccess.
		register_content_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		register_content_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		register_content_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				FreeAsyncTask<Void, Void, Object> saveProfileTask = new FreeAsyncTask<Void, Void, Object>(RegisterContentActivity.this,true) {

					@Override
					protected void doOnSuccess(Object object) {
						// The result is unboxed in the if, so a false result keeps the screen open
						// for another try.
						Boolean result = (Boolean)object;
						if(result){
							finish();
						}
					}
					@Override
					protected Object doInBackground() throws Exception {
						// An empty path means that image was not chosen; each chosen bitmap is
						// first written to storage and its saved path is sent.
						String headPath="";
						String companyPath = "";
						if(headBitmap!=null){
							headPath = BitmapTools_2.getInstance().saveBitmapToSDCard(headBitmap).getSavePath();
						}
						if(companyBitmap!=null){
							companyPath = BitmapTools_2.getInstance().saveBitmapToSDCard(companyBitmap).getSavePath();
						}
						// The username comes from FreeApplication, where RegisterActivity stored
						// it after registering.
						return APIManager.getInstance().set_my_info(
								headPath, 
								((FreeApplication)getApplication()).username, 
								companyPath, 
								register_content_company_name.getText().toString(), 
								register_content_company_description.getText().toString(), 
								register_content_link_man.getText().toString(), 
								register_content_phone.getText().toString(), 
								register_content_link_address.getText().toString());
					}
				};
				// Sending is allowed if any one of company name, contact person, phone or address
				// is non-empty; a description alone is not enough. Example: only the phone holds
				// "123", so canSend becomes true at the phone check.
				boolean canSend = false;
				if(register_content_company_name.getText().toString().length()>0){
					canSend=true;
				}else if(register_content_link_man.getText().toString().length()>0){
					canSend=true;
				}
				if(register_content_phone.getText().toString().length()>0){
					canSend=true;
				}
				if(register_content_link_address.getText().toString().length()>0){
					canSend=true;
				}
				if(canSend){
					saveProfileTask.execute();
				}else {
					// When all four checked fields are empty, nothing is sent and a message dialog
					// is shown instead.
					showMessageDialog(getString(R.string.one));
				}
			}
		});
	}
	@Override
	public void finish() {
		// Every exit, including skip and back, reports RedisterSuccess, which makes
		// RegisterActivity record success and close as well.
		setResult(LoginActivity.RedisterSuccess);
		super.finish();
	}
	/**
	 * Stays -1 until a photo area is clicked; a picked photo that arrives while it is -1 matches
	 * neither branch and is dropped.
	 */
	int photoTarget=-1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed picker results are ignored and leave both bitmaps unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PhotoPickerTools.CAMERA_WITH_DATA:
				// A camera shot is not used directly; its file is passed on to cropping first.
				PhotoPickerTools.getInstance().doCropPhoto(
						PhotoPickerTools.mCurrentPhotoFile);
				break;
			case PhotoPickerTools.PHOTO_PICKED_WITH_DATA:
				// The bitmap is read from the "data" extra of the returned intent.
				Bitmap photo = (Bitmap) data.getParcelableExtra("data");
				if(photoTarget==111){
					headBitmap = photo;
					register_content_head_imageview
					.setImageBitmap(photo);
				}else if(photoTarget==222){
					companyBitmap=photo;
					register_content_company_imageview
					.setImageBitmap(photo);
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Returning true consumes the back key, so the system back gesture cannot close this
			// screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
