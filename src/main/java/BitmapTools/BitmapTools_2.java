/*
 * Turns a drawable resource into a bitmap, and writes a bitmap to a temporary JPEG file whose path
 * comes back wrapped in SavedBitmap. The one instance is made by init and handed out by
 * getInstance, which returns null until init has run.
 */
package BitmapTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * init must run before getInstance (FreeApplication.onCreate does it).
 */
public class BitmapTools_2 {

	private static BitmapTools_2 instance = null;

	/** A picture written to a file. */
	public static class SavedBitmap {
		private final String savePath;

		SavedBitmap(String savePath) {
			this.savePath = savePath;
		}

		public String getSavePath() {
			return savePath;
		}
	}

	/**
	 * Synchronized so that two racing first calls still make only one instance; later calls keep
	 * the existing one.
	 */
	public synchronized static void init() {
		if (null == instance) {
			instance = new BitmapTools_2();
		}
	}

	public static BitmapTools_2 getInstance() {
		return instance;
	}

	/** The drawable as a bitmap; a drawable that is not a picture is drawn at its own size. */
	public Bitmap getBitmapFromResourceById(Context ctx, int drawableResId) {
		Drawable d = ctx.getResources().getDrawable(drawableResId);
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Math.max(1, ...) keeps the bitmap at least 1x1, because a drawable with no intrinsic
		// size, such as a plain colour, reports -1, and createBitmap rejects a size of zero or
		// less.
		Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()),
				Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		// The bounds cover the whole canvas, so the drawable fills the bitmap it is drawn into.
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);
		return b;
	}

	/**
	 * Writes the bitmap as a JPEG to a new file in the temporary folder, which Android sets to the
	 * app's cache folder.
	 */
	public SavedBitmap saveBitmapToSDCard(Bitmap b) throws IOException {
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// The stream is closed even when compress throws; only a completed write returns a
			// SavedBitmap.
			out.close();
		}
		return new SavedBitmap(file.getAbsolutePath());
	}
}
