/*
 * Process-wide holder of the route comment form. The dialog writes the text, the contact and
 * twelve reason flags through setters, and setTypeFlagByVomitSlot turns the flags into the comma
 * list kept in mTypeFlag. uploadCommentRoute then posts a snapshot of the texts and that list on
 * its own thread and reports the outcome to the callback. The flag list is rebuilt only on
 * request, so callers must call setTypeFlagByVomitSlot after the last flag change and before
 * uploadCommentRoute. clearCommentRouteContent empties the form for the next comment.
 */
package com.baidu.navisdk.ui.routeguide.model;

import com.baidu.navisdk.util.SysOSAPI;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Holds what the route comment dialog has entered (texts and the ticked reasons) until it is sent
 * or cleared, and the callback that hears how the upload went.
 * The type flag lists the ticked reasons as their numbers joined by commas, in the order
 * route-plan reasons 1-7 (detour, congestion, traffic lights, highway fee, bad road, complex road,
 * data error), then voice reasons 8-12 (bad timing, hard to understand, wrong content, too much,
 * ugly sound); it is empty when nothing is ticked.
 */
public class RGCommentRouteModel {
	private static RGCommentRouteModel sInstance = null;

	public interface UploadCommentRouteCallback {
		void onUploadCommentRouteSuccess();

		void onUploadCommentRouteFail(Exception e);
	}

	private UploadCommentRouteCallback mUploadCommentRouteCallback = null;
	private String mCommentInputView = null;
	private String mContactWayInputView = null;
	private String mTypeFlag = "";
	/** Arrival is told by the guidance engine. */
	private boolean mIsArrived = false;
	/**
	 * One flag per reason, listed in the same order as the slots array in setTypeFlagByVomitSlot;
	 * that order fixes each reason's number.
	 */
	private boolean mCbRpDetour, mCbRpCongestion, mCbRpTraffic, mCbRpHighway, mCbRpRoadBad, mCbRpRoadComplex,
			mCbRpDataError, mCbVgTimeBad, mCbVgContentBad, mCbVgContentError, mCbVgTooMuch, mCbVgSoundUgly;

	public static synchronized RGCommentRouteModel getInstance() {
		if (sInstance == null) {
			sInstance = new RGCommentRouteModel();
		}
		return sInstance;
	}

	/**
	 * Clears the texts to null and resets all twelve flags and the type flag; the callback and the
	 * arrival flag are kept.
	 */
	public void clearCommentRouteContent() {
		mCommentInputView = null;
		mContactWayInputView = null;
		mCbRpDetour = mCbRpCongestion = mCbRpTraffic = mCbRpHighway = mCbRpRoadBad = mCbRpRoadComplex = false;
		mCbRpDataError = mCbVgTimeBad = mCbVgContentBad = mCbVgContentError = mCbVgTooMuch = mCbVgSoundUgly = false;
		mTypeFlag = "";
	}

	/**
	 * Each ticked reason becomes its array index + 1, in ascending order with commas between. For
	 * example, detour (index 0), highway (index 3) and ugly sound (index 11) ticked gives
	 * "1,4,12".
	 */
	public void setTypeFlagByVomitSlot() {
		boolean[] slots = { mCbRpDetour, mCbRpCongestion, mCbRpTraffic, mCbRpHighway, mCbRpRoadBad,
				mCbRpRoadComplex, mCbRpDataError, mCbVgTimeBad, mCbVgContentBad, mCbVgContentError,
				mCbVgTooMuch, mCbVgSoundUgly };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < slots.length; i++) {
			if (slots[i]) {
				// A comma goes only before the second and later numbers, so there is never a
				// leading or trailing comma.
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(i + 1);
			}
		}
		mTypeFlag = sb.toString();
	}

	public String getTypeFlag() {
		return mTypeFlag;
	}

	public boolean getIs_arrived() {
		return mIsArrived;
	}

	public void setIs_arrived(boolean arrived) {
		mIsArrived = arrived;
	}

	/**
	 * Posts the comment (type flag, text and contact, as route feedback, suggestion type 5) to the
	 * feedback server on a worker thread; the callback hears errno 0 as success.
	 */
	public void uploadCommentRoute() {
		// The callback and the form are captured on the caller's thread, so setter calls or a
		// clear made after this point do not change the request already started.
		final UploadCommentRouteCallback callback = mUploadCommentRouteCallback;
		// A null comment or contact is sent as an empty value, because encode maps null to "".
		final String form = "cuid=" + encode(SysOSAPI.getCuid()) + "&suggestion_type=5&type_flag=" + encode(mTypeFlag)
				+ "&suggestion=" + encode(mCommentInputView) + "&contact=" + encode(mContactWayInputView);
		// Each call starts a new thread, and both callbacks run on that worker thread, not the UI
		// thread.
		new Thread("RGCommentRouteModel") {
			public void run() {
				HttpURLConnection http = null;
				try {
					http = (HttpURLConnection) new URL("https://app.example/feedback/post").openConnection();
					http.setDoOutput(true);
					http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					// Writing a body while doOutput is set makes the request a POST.
					OutputStream out = http.getOutputStream();
					out.write(form.getBytes("UTF-8"));
					out.close();
					InputStream in = http.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					// Reads the whole reply into memory until the end of the stream.
					for (int n; (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					in.close();
					// The reply must be JSON with an integer errno. Bad JSON or a missing key
					// throws and, like a non-zero errno, ends in onUploadCommentRouteFail.
					if (new JSONObject(body.toString("UTF-8")).getInt("errno") != 0) {
						throw new IllegalStateException("errno");
					}
					if (callback != null) {
						callback.onUploadCommentRouteSuccess();
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onUploadCommentRouteFail(e);
					}
				} finally {
					// Disconnect runs after both success and failure.
					if (http != null) {
						http.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * URL-encodes the text as UTF-8, with null becoming "". UTF-8 support is required of every
	 * Java platform, so the checked exception does not occur there.
	 */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * An upload reports to whichever callback was set when uploadCommentRoute was called.
	 */
	public void setmUploadCommentRouteCallback(UploadCommentRouteCallback callback) {
		mUploadCommentRouteCallback = callback;
	}

	public String getmCommentInputView() {
		return mCommentInputView;
	}

	public void setmCommentInputView(String text) {
		mCommentInputView = text;
	}

	public String getmContactWayInputView() {
		return mContactWayInputView;
	}

	public void setmContactWayInputView(String text) {
		mContactWayInputView = text;
	}

	public boolean getmCbRpDetour() { return mCbRpDetour; }
	public void setmCbRpDetour(boolean b) { mCbRpDetour = b; }
	public boolean getmCbRpCongestion() { return mCbRpCongestion; }
	public void setmCbRpCongestion(boolean b) { mCbRpCongestion = b; }
	public boolean getmCbRpTraffic() { return mCbRpTraffic; }
	public void setmCbRpTraffic(boolean b) { mCbRpTraffic = b; }
	public boolean getmCbRpHighway() { return mCbRpHighway; }
	public void setmCbRpHighway(boolean b) { mCbRpHighway = b; }
	public boolean getmCbRpRoadBad() { return mCbRpRoadBad; }
	public void setmCbRpRoadBad(boolean b) { mCbRpRoadBad = b; }
	public boolean getmCbRpRoadComplex() { return mCbRpRoadComplex; }
	public void setmCbRpRoadComplex(boolean b) { mCbRpRoadComplex = b; }
	public boolean getmCbRpDataError() { return mCbRpDataError; }
	public void setmCbRpDataError(boolean b) { mCbRpDataError = b; }
	public boolean getmCbVgTimeBad() { return mCbVgTimeBad; }
	public void setmCbVgTimeBad(boolean b) { mCbVgTimeBad = b; }
	public boolean getmCbVgContentBad() { return mCbVgContentBad; }
	public void setmCbVgContentBad(boolean b) { mCbVgContentBad = b; }
	public boolean getmCbVgContentError() { return mCbVgContentError; }
	public void setmCbVgContentError(boolean b) { mCbVgContentError = b; }
	public boolean getmCbVgTooMuch() { return mCbVgTooMuch; }
	public void setmCbVgTooMuch(boolean b) { mCbVgTooMuch = b; }
	public boolean getmCbVgSoundUgly() { return mCbVgSoundUgly; }
	public void setmCbVgSoundUgly(boolean b) { mCbVgSoundUgly = b; }
}
