/*
 * Starts the camera, gallery or crop activity for the activity bound by init and tags each request
 * with a result code that activity handles. A camera photo goes to a timestamped file under the
 * cache folder's photos directory, shared through a content URI with read and write grants.
 * Gallery picks and crops ask for a square Bitmap back. Every start catches the case where no app
 * handles the intent and shows a toast instead.
 */
package PhotoPicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Takes or picks a photo for the activity given to init, which gets the results in
 * onActivityResult: CAMERA_WITH_DATA when the camera has written mCurrentPhotoFile (pass it to
 * doCropPhoto), PHOTO_PICKED_WITH_DATA with the cropped Bitmap in the "data" extra. Other apps
 * reach the photo file through the FileProvider with authority PACKAGE.fileprovider, which the
 * manifest declares over the cache folder's "photos" directory.
 */
public class PhotoPickerTools {

	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	public static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_SIZE = 300;

	/** The file the camera writes the last photo taken to. */
	public static File mCurrentPhotoFile;

	private static PhotoPickerTools instance = null;
	private Activity mActivity;

	/** Each call binds the tool to the activity that starts the requests from then on. */
	public static void init(Activity activity) {
		// A new instance is made on each call, so getInstance returns null before the first call
		// and the latest activity's tool afterwards.
		instance = new PhotoPickerTools();
		instance.mActivity = activity;
	}

	public static PhotoPickerTools getInstance() {
		return instance;
	}

	/** Asks whether to take a photo or to choose one. */
	public void doPickPhotoAction() {
		new AlertDialog.Builder(mActivity).setItems(
				new String[] { "Take a photo", "Choose a photo" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							doTakePhoto();
						} else {
							doPickPhotoFromGallery();
						}
					}
				}).show();
	}

	public void doTakePhoto() {
		File dir = new File(mActivity.getCacheDir(), "photos");
		dir.mkdirs();
		// The millisecond timestamp gives each photo a new file name. The static field is what the
		// caller passes to doCropPhoto after CAMERA_WITH_DATA.
		mCurrentPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(mCurrentPhotoFile));
		// These grants let the camera app write the file through the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		start(intent, CAMERA_WITH_DATA);
	}

	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		start(putCropExtras(intent), PHOTO_PICKED_WITH_DATA);
	}

	/** Asks for a square crop of the photo, returned as a Bitmap. */
	public void doCropPhoto(File f) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uriOf(f), "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(putCropExtras(intent), PHOTO_PICKED_WITH_DATA);
	}

	private Uri uriOf(File f) {
		// FileProvider throws IllegalArgumentException when the file lies outside the paths the
		// provider declares.
		return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", f);
	}

	private Intent putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", PHOTO_SIZE);
		intent.putExtra("outputY", PHOTO_SIZE);
		// The extras ask the crop activity for a 1:1 crop scaled to PHOTO_SIZE on each side and
		// returned inside the result intent.
		intent.putExtra("return-data", true);
		return intent;
	}

	private void start(Intent intent, int requestCode) {
		try {
			mActivity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "No app can do this", Toast.LENGTH_SHORT).show();
		}
	}
}
