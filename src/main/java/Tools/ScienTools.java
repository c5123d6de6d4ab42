/*
 * Bundles app-wide helpers: a singleton that holds the Application, plus static utilities for
 * salted MD5 hashing, dotted version comparison, distance between coordinates on a sphere, GMT+8
 * date formatting and Java serialization to Base64 text. getInstance returns null until init runs,
 * and getDeviceID, Dp2Px and Px2Dp read the Application stored by that call. CheackVersion relies
 * on TakePart to split each version into integers. objectToString and stringToObject are inverses,
 * used to persist objects as strings.
 */
package Tools;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class ScienTools {

	private static ScienTools instance = null;
	private static Application mApplication = null;

	public synchronized static void init(Application application) {
		// Only the first call stores anything; later calls, even with another Application, are
		// ignored, though setmApplication can still replace the stored one.
		if (null == instance) {
			instance = new ScienTools();
			mApplication = application;
		}
	}

	public static ScienTools getInstance() {
		return instance;
	}

	/**
	 * Hashes the fixed prefix plus str after trimming the joined text, so trailing whitespace of
	 * str is dropped but leading whitespace stays; the bytes use the platform default charset.
	 * Returns 32 lowercase hex characters, or null if the digest cannot be created.
	 */
	public String getMD5(String str) {
		String s = "gdkd";
		byte[] strTemp = (s + str).trim().getBytes();
		MessageDigest mdTemp;
		String md5 = null;
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };

		try {
			mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);

			byte[] tmp = mdTemp.digest();
			char[] str1 = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// The byte is sign-extended to int, so the mask after the shift keeps just the
				// high nibble: byte 0xAB (-85) becomes 0xFFFFFFAB, >>> 4 and & 0xf give 0xA,
				// printing 'a', and the next line prints 'b'.
				str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str1[k++] = hexDigits[byte0 & 0xf];
			}
			md5 = new String(str1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return md5;
	}

	/**
	 * 版本检测 新版本是否大于当前版本
	 */
	public static boolean CheackVersion(String LocalVersion, String NewVewsion) {
		// Both versions become integer arrays, and the shorter is padded with trailing zeros:
		// "1.2" against "1.2.1" compares [1,2,0] with [1,2,1], index 2 gives 0 < 1, and the result
		// is true.
		Integer[] LocalVersionPart = TakePart(LocalVersion);
		Integer[] NewVewsionPart = TakePart(NewVewsion);

		if (LocalVersionPart.length > NewVewsionPart.length) {
			Integer[] TempPart = new Integer[LocalVersionPart.length];
			for (int i = 0; i < TempPart.length; i++) {
				if (i < NewVewsionPart.length) {
					TempPart[i] = NewVewsionPart[i];
				} else {
					TempPart[i] = 0;
				}
			}
			NewVewsionPart = TempPart;
			for (int i = 0; i < TempPart.length; i++) {
				System.out.println(TempPart[i]);
			}
		} else if (LocalVersionPart.length < NewVewsionPart.length) {
			Integer[] TempPart = new Integer[NewVewsionPart.length];
			for (int i = 0; i < TempPart.length; i++) {
				if (i < LocalVersionPart.length) {
					TempPart[i] = LocalVersionPart[i];
				} else {
					TempPart[i] = 0;
				}
			}
			LocalVersionPart = TempPart;
			for (int i = 0; i < TempPart.length; i++) {
				System.out.println(TempPart[i]);
			}
		}

		// The first differing part decides: a larger local part returns false and a larger new
		// part returns true, while equal versions fall through to false. Parts are compared as
		// strings first, so equal Integer values match regardless of object identity.
		for (int i = 0; i < NewVewsionPart.length; i++) {
			System.out.println(LocalVersionPart[i] + " : " + NewVewsionPart[i]);
			if (!(LocalVersionPart[i] + "")
					.equals(NewVewsionPart[i] + "")) {
				System.out.println("!==");
				if (LocalVersionPart[i] > NewVewsionPart[i]) {
					return false;
				} else if (LocalVersionPart[i] < NewVewsionPart[i]) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 分解版本号
	 */
	public static Integer[] TakePart(String LocalVersion) {

		String TempLocalVersion = LocalVersion;
		// The first pass counts dots by cutting at the last dot until none remain; the array gets
		// one slot per dot plus one.
		Integer dotCount = 0;
		while (true) {
			int Index = TempLocalVersion.lastIndexOf(".");
			if (Index == -1) {
				break;
			} else {
				TempLocalVersion = TempLocalVersion.substring(0, Index);
				dotCount++;
			}
		}
		Integer[] VersionPart = new Integer[dotCount + 1];
		// Fills from the end: for "1.10.3" it stores 3, then 10, then 1 when no dot is left. An
		// empty or non-numeric segment, as in "1..2" or with a trailing dot, makes Integer.valueOf
		// throw NumberFormatException.
		for (int i = VersionPart.length - 1; i >= 0; i--) {
			int Index = LocalVersion.lastIndexOf(".");
			if (Index == -1) {
				VersionPart[i] = Integer.valueOf(LocalVersion.substring(
						Index + 1, LocalVersion.length()));
				break;
			} else {
				VersionPart[i] = Integer.valueOf(LocalVersion.substring(
						Index + 1, LocalVersion.length()));
				LocalVersion = LocalVersion.substring(0, Index);
			}

		}
		return VersionPart;
	}

	/**
	 * 根据两点间经纬度坐标（double值），计算两点间距离，单位为米
	 */
	public static double LantitudeLongitudeDist(double lat1, double lat2,
			double lon1, double lon2) {
		// Arguments come as lat1, lat2, lon1, lon2, not as two coordinate pairs. Points are placed
		// on a sphere of this radius in metres.
		double EARTH_RADIUS = 6378137.0;
		double radLat1 = (lat1 * Math.PI / 180.0);
		double radLat2 = (lat2 * Math.PI / 180.0);
		double radLon1 = (lon1 * Math.PI / 180.0);
		double radLon2 = (lon2 * Math.PI / 180.0);

		// Latitude becomes the angle from the north pole: both branches equal PI/2 minus the
		// signed latitude, so 30 degrees south gives 120 degrees. Negative longitude is shifted by
		// a full turn, which leaves its sine and cosine unchanged.
		if (radLat1 < 0)
			radLat1 = Math.PI / 2 + Math.abs(radLat1);// south
		else if (radLat1 >= 0)
			radLat1 = Math.PI / 2 - Math.abs(radLat1);// north
		if (radLon1 < 0)
			radLon1 = Math.PI * 2 - Math.abs(radLon1);// west
		if (radLat2 < 0)
			radLat2 = Math.PI / 2 + Math.abs(radLat2);// south
		else if (radLat2 >= 0)
			radLat2 = Math.PI / 2 - Math.abs(radLat2);// north
		if (radLon2 < 0)
			radLon2 = Math.PI * 2 - Math.abs(radLon2);// west
		double x1 = EARTH_RADIUS * Math.cos(radLon1) * Math.sin(radLat1);
		double y1 = EARTH_RADIUS * Math.sin(radLon1) * Math.sin(radLat1);
		double z1 = EARTH_RADIUS * Math.cos(radLat1);

		double x2 = EARTH_RADIUS * Math.cos(radLon2) * Math.sin(radLat2);
		double y2 = EARTH_RADIUS * Math.sin(radLon2) * Math.sin(radLat2);
		double z2 = EARTH_RADIUS * Math.cos(radLat2);

		// The straight chord between the two 3D points yields the central angle: two equator
		// points 90 degrees of longitude apart have a chord of R times sqrt 2, cos theta 0, and an
		// arc of about 10,018,754 m.
		double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
				+ (z1 - z2) * (z1 - z2));
		//余弦定理求夹角
		double theta = Math.acos((EARTH_RADIUS * EARTH_RADIUS + EARTH_RADIUS * EARTH_RADIUS - d * d)
				/ (2 * EARTH_RADIUS * EARTH_RADIUS));
		double dist = theta * EARTH_RADIUS;
		return dist;
	}

	/**
	 * 根据unix时间戳(秒)获取GMT+8日期
	 */
	public static String getTimeForUnix(long time) {
		// Input is in seconds, multiplied by 1000 for Date; the day changes at midnight GMT+8, so
		// 16:00 UTC already shows the next date.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String strDate = sd.format(new Date(time * 1000));
		return strDate;
	}

	/**
	 * 获取Application
	 */
	public static Application getmApplication() {
		return mApplication;
	}

	/**
	 * Replaces the stored Application without creating the instance, so getInstance stays null
	 * until init runs.
	 */
	public static void setmApplication(Application mApplication) {
		ScienTools.mApplication = mApplication;
	}

	/**
	 * 获取设备ID
	 */
	public String getDeviceID() {
		// Depends on init having stored the Application, through which the TelephonyManager is
		// looked up.
		TelephonyManager mTelephonyMgr = (TelephonyManager) mApplication
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTelephonyMgr.getDeviceId();
		return imei;
	}

	/**
	 * 将Object转成String
	 */
	public static String objectToString(Object o) {
		// Writes o with Java serialization and encodes the bytes as Base64 with line breaks
		// (DEFAULT); an object that is not Serializable raises an IOException, which is logged and
		// yields null.
		String s = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(o);
			s = Base64.encodeToString(baos.toByteArray(),
					Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 将String转成Object
	 */
	public static Object stringToObject(String s) {
		try {
			// Reverses objectToString. Stream or class-lookup failures are logged and return null,
			// while malformed Base64 makes decode throw IllegalArgumentException out of this
			// method.
			byte[] base64Bytes = Base64.decode(s, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			return ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int Dp2Px(float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to nearest: 11 dp at density 1.5
		// is 16.5, plus 0.5 gives 17.
		final float scale = mApplication.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int Px2Dp(float pxValue) {
		// Same rounding in reverse: 100 px at density 3.0 is 33.3, giving 33.
		final float scale = mApplication.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
