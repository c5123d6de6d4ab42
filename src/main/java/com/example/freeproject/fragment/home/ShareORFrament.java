/*
 * Shows a QR code for a URL, with the URL printed under it. setWebUrl stores the text before the
 * view is built. onCreateView then encodes it with ZXing's QRCodeWriter into a square bitmap 80%
 * of the screen width wide.
 */
package com.example.freeproject.fragment.home;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.freeproject.fragment.BaseFragment;
import com.dordalix.fair.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/** The QR code of the URL given by setWebUrl (before the push), with the URL under it. */
public class ShareORFrament extends BaseFragment {
	/**
	 * Read only in onCreateView, so a later setWebUrl does not change a view that is already
	 * built.
	 */
	String url;
	ImageView fragment_share_or_image;
	TextView fragment_share_or_url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share_or, container, false);
		fragment_share_or_image = (ImageView) view.findViewById(R.id.fragment_share_or_image);
		fragment_share_or_url = (TextView) view.findViewById(R.id.fragment_share_or_url);
		fragment_share_or_url.setText(url);
		// The side is 80% of the screen width, rounded down. On a 1080 px wide screen it is 864
		// px.
		fragment_share_or_image.setImageBitmap(createImage(url,
				(int) (getResources().getDisplayMetrics().widthPixels * 0.8f)));
		return view;
	}

	public void setWebUrl(String url) {
		this.url = url;
	}

	/** Black modules on white, size x size, as ProductDetailFragment draws its QR code. */
	private Bitmap createImage(String text, int size) {
		// A null or empty text gives a null bitmap, so the image view shows nothing.
		if (text == null || text.length() < 1) {
			return null;
		}
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 is set so that text beyond ASCII is encoded byte for byte.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Row-major fill. With size 864, the module at x=3, y=2 goes to index 2*864+3
					// = 1731.
					pixels[y * size + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {
			public void onClick(View arg0) {
				getNavigationController().pop();
			}
		});
		setCentreText(getString(R.string.logo_text_qr), null);
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView() {
	}
}
