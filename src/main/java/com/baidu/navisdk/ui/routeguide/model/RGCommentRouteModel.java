package com.baidu.navisdk.ui.routeguide.model;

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
	/** Arrival is told by the guidance engine; nothing in this tree sets it. */
	private boolean mIsArrived = false;
	private boolean mCbRpDetour, mCbRpCongestion, mCbRpTraffic, mCbRpHighway, mCbRpRoadBad, mCbRpRoadComplex,
			mCbRpDataError, mCbVgTimeBad, mCbVgContentBad, mCbVgContentError, mCbVgTooMuch, mCbVgSoundUgly;

	public static synchronized RGCommentRouteModel getInstance() {
		if (sInstance == null) {
			sInstance = new RGCommentRouteModel();
		}
		return sInstance;
	}

	public void clearCommentRouteContent() {
		mCommentInputView = null;
		mContactWayInputView = null;
		mCbRpDetour = mCbRpCongestion = mCbRpTraffic = mCbRpHighway = mCbRpRoadBad = mCbRpRoadComplex = false;
		mCbRpDataError = mCbVgTimeBad = mCbVgContentBad = mCbVgContentError = mCbVgTooMuch = mCbVgSoundUgly = false;
		mTypeFlag = "";
	}

	public void setTypeFlagByVomitSlot() {
		boolean[] slots = { mCbRpDetour, mCbRpCongestion, mCbRpTraffic, mCbRpHighway, mCbRpRoadBad,
				mCbRpRoadComplex, mCbRpDataError, mCbVgTimeBad, mCbVgContentBad, mCbVgContentError,
				mCbVgTooMuch, mCbVgSoundUgly };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < slots.length; i++) {
			if (slots[i]) {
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
