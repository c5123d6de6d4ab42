/*
 * A picture is looked up in three places in turn: a memory LRU cache keyed by URL plus target
 * width, then a file under the cache folder's images directory, then a download into that file.
 * DisplayImage records the wanted URL for each view and checks memory on the calling thread. A
 * miss goes to a pool of three daemon threads, which call load and post the result to the main
 * thread. The per-view map is checked before the load and again before the picture is set.
 */
package ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads pictures by URL off the main thread, keeping them in memory and in files under the cache
 * folder. Each view remembers the last URL asked for it: list views are reused for other items,
 * and a picture that arrives for a URL the view no longer wants is not shown.
 */
public class ImageLoader_2 {

	private final File cacheDir;
	private final int screenWidth;
	private final LruCache<String, Bitmap> memoryCache;
	/**
	 * Weak keys let a view that has left the screen be collected without being removed here. The
	 * map is synchronized because worker threads read it while the caller's thread writes it.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ThreadPoolExecutor executor;

	public ImageLoader_2(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The budget is an eighth of the heap limit, counted in bytes through sizeOf. For example,
		// a 64 MB limit gives 8 MB, which holds about eight 500x500 ARGB_8888 pictures of 1 MB
		// each.
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		// The queue is unbounded, so execute never rejects a task. allowCoreThreadTimeOut lets all
		// three threads end after 10 idle seconds.
		executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "ImageLoader");
						t.setDaemon(true);
						return t;
					}
				});
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Shows the picture at url in imageView once it is loaded. A null or empty url leaves the view
	 * as it is. With inScale a picture wider than the view (or, before the view is laid out, than
	 * a half-screen column) is scaled down to that width. The third flag is not used.
	 */
	public void DisplayImage(final String url, final ImageView imageView, boolean unused, boolean inScale) {
		if (url == null || url.length() == 0) {
			// Dropping the entry makes any pending load for this view discard its result, because
			// the URL check then fails.
			imageViews.remove(imageView);
			return;
		}
		imageViews.put(imageView, url);
		// A width bound of 0 means no scaling. For example, with inScale set and a view not yet
		// laid out (width 0) on a 1080-pixel screen, the bound is 540.
		final int maxWidth = !inScale ? 0 : imageView.getWidth() > 0 ? imageView.getWidth() : screenWidth / 2;
		final String key = url + "#" + maxWidth;
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!url.equals(imageViews.get(imageView))) {
					return;
				}
				final Bitmap bitmap = load(url, maxWidth);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(key, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread because the view may have been given
						// another URL during the load. The bitmap stays in the memory cache either
						// way.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** The picture from the file cache, downloaded there first if missing; null when it fails. */
	private Bitmap load(String url, int maxWidth) {
		// The file name is the URL's hash code in hex plus its length; for example, hash 0x1f and
		// length 40 give "1f_40".
		File file = new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
		try {
			if (!file.exists()) {
				// The download goes to a .part file named after the thread and is renamed only
				// when complete. So a partly written file is never read as cached, and two threads
				// loading one URL never write the same file.
				File part = new File(file.getPath() + ".part" + Thread.currentThread().getId());
				URLConnection conn = new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
				if (!part.renameTo(file)) {
					part.delete();
					return null;
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(file, options);
			int width = options.outWidth;
			options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// inSampleSize doubles while half the current sampled width still reaches maxWidth.
			// For example, width 2000 and maxWidth 540 give 2, because 1000 >= 540, and it stops
			// there because 2000/4 = 500 < 540. The 1000-pixel result is then scaled to 540 below.
			while (maxWidth > 0 && width / (options.inSampleSize * 2) >= maxWidth) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = decode(file, options);
			if (bitmap == null) {
				// An undecodable file is deleted, so the next request for that URL downloads it
				// again.
				file.delete();
			} else if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
				bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth,
						Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
			}
			return bitmap;
		} catch (Throwable e) {
			return null;
		}
	}

	private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
