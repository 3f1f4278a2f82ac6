/*
 * Builds a full-screen share composer: a title bar with cancel and share buttons, a text box with
 * a remaining-character counter plus an optional image thumbnail and location toggle, and a list
 * of share targets. The constructor lays these out inside one RelativeLayout, and the layout rules
 * tie them together through fixed numeric view ids (title bar 1, input area 8, image 9). Helper
 * listener objects are built with a reference to the dialog and reach its fields through the
 * static accessors. Selecting targets calls updateCount, which narrows maxLength and refreshes the
 * counter. On share, onClick strips unchecked attachments from the ShareContent and passes it to
 * the Callback for one or several services.
 */
package com.baidu.cloudsdk.social.share.ui;

import static com.baidu.cloudsdk.util.DisplayUtils.dip2Drawable;
import static com.baidu.cloudsdk.util.DisplayUtils.dip2px;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.ShareListener;
import com.baidu.cloudsdk.common.imgloader.ImageLoader;
import com.baidu.cloudsdk.common.imgloader.ImageManager;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.oauth.OAuthConfig;
import com.baidu.cloudsdk.social.share.Callback;
import com.baidu.cloudsdk.social.share.ShareConfig;
import com.baidu.cloudsdk.social.share.ShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CountTextWatcher;
import unnamed.EditTouchListener;
import unnamed.GestureListener;
import unnamed.ImageShareView;
import unnamed.LocationView;
import unnamed.ResourceUtil;
import unnamed.ShareItem;
import unnamed.ShareTypeAdapter;

/**
 * Dialog that also serves as the click listener for both title-bar buttons.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private static final String tag = ShareDialog.class.getSimpleName();

	/**
	 * Title bar height in dp, converted to pixels when the bar is added.
	 */
	private static int titleHeight = 90;

	private EditText contentEditText;

	private TextView countView;

	private Button cancelButton;

	private Button shareButton;

	private List<ShareItem> shareItems;

	private GestureDetector gestureDetector;

	/**
	 * Current character limit, starting at 140; updateCount replaces it with the smallest limit
	 * among the selected targets.
	 */
	private int maxLength = 140;

	private Context context;

	private ShareConfig shareManager;

	private OAuthConfig oauthManager;

	private ShareTypeAdapter shareAdapter;

	private ImageShareView imageView;

	private LocationView locationView;

	private InputMethodManager inputMethodManager;
	
	/**
	 * Attached to the edit text in createContentInput and given this dialog so it can update the
	 * counter.
	 */
	private TextWatcher textWatcher = new CountTextWatcher(this);

	private ShareContent shareContent;

	/**
	 * Default service; only list items whose type equals it start selected.
	 */
	private MediaType selectedType;

	private Callback callback;

	private ShareListener shareListener;

	public ShareDialog(Context context, ShareContent shareContent,
			String defaultServiceName, Callback callback, ShareListener listener) {
		super(context, android.R.style.Theme_Light_NoTitleBar);
		((Activity) context).setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.context = context;
		this.shareManager = ShareConfig.getInstance(context);
		this.oauthManager = OAuthConfig.getInstance(context);
		this.shareContent = shareContent;
		this.selectedType = MediaType.fromString(defaultServiceName);
		this.callback = callback;
		this.shareListener = listener;
		inputMethodManager = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		RelativeLayout root = new RelativeLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		root.setLayoutParams(layoutParams);
		root.setBackgroundColor(Color.parseColor("#f6f6f6"));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, dip2px(context, titleHeight));
		root.addView(createTitleBar(), params);

		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				dip2px(this.context, 296));
		// Places the input area under the view with id 1, which is the title bar.
		params.addRule(RelativeLayout.BELOW, 1);
		int margin = dip2px(this.context, 34);
		params.setMargins(margin, dip2px(context, 24), margin, 0);
		root.addView(createContentInput(), params);

		RelativeLayout listViewLayout = new RelativeLayout(this.context);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places the target list under id 8, the input area built by createContentInput.
		params.addRule(RelativeLayout.BELOW, 8);
		params.setMargins(margin, dip2px(this.context, 40), margin, 0);
		listViewLayout.setLayoutParams(params);
		ListView shareListView = createShareList();

		shareListView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listViewLayout.addView(shareListView);
		root.addView(listViewLayout);
		// Every child view, including countView and contentEditText, exists once this returns, so
		// the accessors and updateCount rely on construction having finished.
		this.setContentView(root);
	}

	/**
	 * Counts one per character, so the result is maxLength minus the text length and may be
	 * negative; for example 150 characters with maxLength 140 gives -10, which onClick rejects as
	 * too long.
	 */
	private long calcRemainingCount(CharSequence s) {
		int result = 0;
		for (int i = 0; i < s.length(); i++) {
			result++;
		}
		return maxLength - Math.round(result);
	}

	/**
	 * Shows a custom toast built from the "sharetipsformat" template, filled with the QZONE
	 * display name and the number 80; nothing is shown when the template is empty or null.
	 */
	private void showTips() {
		String format = ShareConfig.getInstance(context).getString("sharetipsformat");
		if (!TextUtils.isEmpty(format)) {
			String result = String.format(format,
					oauthManager.getString(MediaType.QZONE.toString()), 80);
			Toast toast = new Toast(context);
			// Anchors the tip near the top-right corner, offset 64dp from the right and 406dp from
			// the top.
			toast.setGravity(Gravity.TOP | Gravity.RIGHT, dip2px(context, 64),
					dip2px(context, 406));
			LinearLayout linear = new LinearLayout(context);
			linear.setLayoutParams(new ViewGroup.LayoutParams(dip2px(context, 312),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linear.setBackgroundDrawable(dip2Drawable(context, ShareConfig
					.getInstance(context).getImage("tips_background")));
			linear.setGravity(Gravity.CENTER);
			TextView view = new TextView(context);
			view.setSingleLine(true);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(dip2px(context, 22), 0, dip2px(context, 22), 0);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.parseColor("#ffffff"));
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			view.setText(result);
			view.setPadding(0, 0, 0, 0);
			linear.addView(view, params);
			toast.setView(linear);
			toast.setDuration(1000);
			toast.show();
		}
	}

	// Accessors used by the listener classes outside this class.
	public static long getRemainingCount(ShareDialog dialog, CharSequence text) {
		return dialog.calcRemainingCount(text);
	}

	public static TextView getCountView(ShareDialog dialog) {
		return dialog.countView;
	}

	public static EditText getContentEditText(ShareDialog dialog) {
		return dialog.contentEditText;
	}

	public static InputMethodManager getInputMethodManager(ShareDialog dialog) {
		return dialog.inputMethodManager;
	}

	public static String getTag() {
		return tag;
	}

	public static GestureDetector getGestureDetector(ShareDialog dialog) {
		return dialog.gestureDetector;
	}

	/**
	 * Builds the bar with id 1, holding the cancel button (id 2), a centered title and the share
	 * button (id 4), and wires both buttons to onClick.
	 */
	private RelativeLayout createTitleBar() {
		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setBackgroundDrawable(dip2Drawable(context, oauthManager
				.getImage("titlebar_background")));
		titleBar.setGravity(Gravity.CENTER);
		titleBar.setId(1);

		// cancel button
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				dip2px(context, 122), dip2px(context, 64));

		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = dip2px(context, 34);

		cancelButton = new Button(context);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setId(2);
		// The pressed state layers the click mask over the button image; the empty state set is
		// added last because a StateListDrawable uses the first entry that matches, so adding it
		// first would hide the pressed look.
		StateListDrawable drawable = new StateListDrawable();
		Drawable left = dip2Drawable(context,
				shareManager.getImage("button_cancel"));
		Drawable right = dip2Drawable(context,
				shareManager.getImage("button_click_mask"));
		Drawable[] drawables = new Drawable[] { left, right };
		LayerDrawable twoLayer = new LayerDrawable(drawables);
		drawable.addState(new int[] { android.R.attr.state_pressed },
				twoLayer);
		drawable.addState(new int[] {}, left);
		cancelButton.setBackgroundDrawable(drawable);
		cancelButton.setText(shareManager.getString("cancel_button_text"));
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		cancelButton.setTextColor(Color.parseColor("#323232"));
		cancelButton.setShadowLayer(1, 0, 1, Color.parseColor("#ffffff"));
		cancelButton.setFocusable(true);
		cancelButton.setFocusableInTouchMode(true);
		titleBar.addView(cancelButton, params);
		cancelButton.setOnClickListener(this);

		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView titleTextView = new TextView(context);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		titleTextView.setTextColor(Color.parseColor("#323232"));
		titleTextView.setShadowLayer(1, 0, 1, Color.parseColor("#ffffff"));
		titleTextView.setText(shareManager.getString("sharecontent"));
		titleBar.addView(titleTextView, params);

		// share button
		params = new RelativeLayout.LayoutParams(dip2px(context, 122),
				dip2px(context, 64));

		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = dip2px(context, 34);
		shareButton = new Button(context);
		shareButton.setGravity(Gravity.CENTER);
		drawable = new StateListDrawable();
		left = dip2Drawable(context, shareManager.getImage("button_share"));
		drawables = new Drawable[] { left, right };
		twoLayer = new LayerDrawable(drawables);
		drawable.addState(new int[] { android.R.attr.state_pressed }, twoLayer);
		drawable.addState(new int[] {}, left);
		shareButton.setBackgroundDrawable(drawable);
		shareButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		shareButton.setTextColor(Color.parseColor("#323232"));
		shareButton.setShadowLayer(1, 0, 1, Color.parseColor("#ffffff"));
		shareButton.setText(ShareConfig.getInstance(context).getString("share"));
		shareButton.setId(4);
		titleBar.addView(shareButton, params);
		shareButton.setOnClickListener(this);

		return titleBar;
	}

	/**
	 * Builds the input area (id 8): counter bottom-right, edit box across the top, and optionally
	 * an image thumbnail top-right and a location toggle bottom-left.
	 */
	private RelativeLayout createContentInput() {
		RelativeLayout inputRoot = new RelativeLayout(context);
		inputRoot.setId(8);
		inputRoot.setBackgroundDrawable(dip2Drawable(context,
				shareManager.getImage("input_background")));

		countView = new TextView(context);
		countView.addTextChangedListener(new ResourceUtil(this));

		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setStroke(1, Color.parseColor("#e6e6e6"));
		gd.setGradientRadius((float) (Math.sqrt(2.0) * 60));
		// Also reused for the location toggle's backgrounds further down.
		float cornerRadius = dip2px(context, 20);
		gd.setCornerRadii(new float[] { cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius });
		countView.setBackgroundDrawable(gd);
		countView.setTextColor(Color.parseColor("#a9a9a9"));
		countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		countView.setPadding(0, 0, 0, 0);
		countView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				dip2px(context, 74), dip2px(context, 38));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = dip2px(context, 8);
		params.rightMargin = dip2px(context, 18);
		inputRoot.addView(countView, params);

		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				dip2px(context, 250));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Keeps the edit box to the left of id 9, the image thumbnail that is added only when the
		// content has an image.
		params.addRule(RelativeLayout.LEFT_OF, 9);
		contentEditText = new EditText(context);
		contentEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		contentEditText.setTextColor(Color.parseColor("#333333"));
		contentEditText.setGravity(Gravity.TOP);
		contentEditText.setText(shareContent.getContent());
		contentEditText.setId(5);
		contentEditText.setBackgroundDrawable(null);
		// Attached before setSelection and before the initial counter text is set below.
		contentEditText.addTextChangedListener(textWatcher);
		// Moves the cursor to the end of the prefilled text.
		contentEditText.setSelection(contentEditText.length());

		// The detector is created before the touch listener is set, so the touch listener can
		// forward events to it through getGestureDetector.
		gestureDetector = new GestureDetector(new GestureListener(this));
		contentEditText.setOnTouchListener(new EditTouchListener(this));
		inputRoot.addView(contentEditText, params);

		// Initial counter uses the starting limit of 140 against the original content.
		countView.setText(String.valueOf(calcRemainingCount(shareContent.getContent())));

		if (hasImage()) {
			imageView = new ImageShareView(context);
			imageView.setClickable(true);
			imageView.setId(9);
			imageView.setPadding(3, 3, 5, 5);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// A URI takes precedence over in-memory data; the bitmap then arrives asynchronously
			// and BitmapLoadCallback marks the view checked only when it loads.
			if (shareContent.getImageUri() != null) {
				ImageManager.getInstance().loadImage(context, shareContent.getImageUri(),
						new BitmapLoadCallback());
			} else if (shareContent.getImageData() != null) {
				imageView.setImageBitmap(shareContent.getImageData());
				imageView.setChecked(true);
			}

			params = new RelativeLayout.LayoutParams(
					dip2px(context, 126), dip2px(context, 156));
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = dip2px(context, 18);
			params.topMargin = dip2px(context, 20);
			inputRoot.addView(imageView, params);
		}

		if (shareContent.isLocationEnabled()) {
			locationView = new LocationView(context);
			GradientDrawable normal = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE,
							Color.WHITE });
			normal.setShape(GradientDrawable.RECTANGLE);
			normal.setStroke(1, Color.parseColor("#e6e6e6"));
			normal.setGradientRadius((float) (Math.sqrt(2.0) * 60));
			normal.setCornerRadii(new float[] { cornerRadius, cornerRadius,
					cornerRadius, cornerRadius, cornerRadius, cornerRadius,
					cornerRadius, cornerRadius });

			GradientDrawable mask = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.LTGRAY,
							Color.LTGRAY });
			mask.setGradientRadius((float) (Math.sqrt(2.0) * 60));
			mask.setCornerRadii(new float[] { cornerRadius, cornerRadius,
					cornerRadius, cornerRadius, cornerRadius, cornerRadius,
					cornerRadius, cornerRadius });
			Drawable[] layers = new Drawable[] { normal, mask };
			StateListDrawable locationDrawable = new StateListDrawable();

			LayerDrawable unColor = new LayerDrawable(layers);
			// Pressed state is listed first so it wins over the enabled and empty fallbacks;
			// pressing overlays the light-gray mask on the white background.
			locationDrawable.addState(new int[] { android.R.attr.state_pressed },
					unColor);
			locationDrawable.addState(new int[] { android.R.attr.state_enabled },
					normal);
			locationDrawable.addState(new int[] {}, normal);
			// The location is included by default until the user unchecks the toggle.
			locationView.setChecked(true);
			locationView.setBackgroundDrawable(locationDrawable);
			locationView.setLocation(shareContent.getLocation());
			locationView.setClickable(true);
			params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(context, 38));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = dip2px(context, 8);
			params.leftMargin = dip2px(context, 18);
			inputRoot.addView(locationView, params);
		}

		return inputRoot;
	}

	private ListView createShareList() {
		final ListView shareTypeList = new ListView(context);
		shareTypeList.setId(6);
		shareTypeList.setBackgroundDrawable(dip2Drawable(context,
				shareManager.getImage("listview_background")));
		// A zero cache color hint keeps the list background drawable visible while scrolling.
		shareTypeList.setCacheColorHint(0);
		shareTypeList.setFocusable(false);
		shareTypeList.setDivider(null);
		List<MediaType> shareTypeImages = ShareConfig.getInstance(context).getSupportedMediaTypes();
		shareItems = new ArrayList<ShareItem>();
		// Items keep the order of the supported types; only the five types handled by the switch
		// produce items, and any other type leaves item null and is skipped.
		for (MediaType smt : shareTypeImages) {
			ShareItem item = null;
			switch (smt) {
			case SINAWEIBO:
				item = new ShareItem(context, MediaType.SINAWEIBO);
				item.selected = selectedType
						.equals(MediaType.SINAWEIBO);
				break;
			case QQWEIBO:
				item = new ShareItem(context, MediaType.QQWEIBO);
				item.selected = selectedType
						.equals(MediaType.QQWEIBO);
				break;
			case RENREN:
				item = new ShareItem(context, MediaType.RENREN);
				item.selected = selectedType
						.equals(MediaType.RENREN);
				break;
			case KAIXIN:
				item = new ShareItem(context, MediaType.KAIXIN);
				item.selected = selectedType
						.equals(MediaType.KAIXIN);
				break;
			case QZONE:
				item = new ShareItem(context, MediaType.QZONE);
				item.selected = selectedType
						.equals(MediaType.QZONE);
				break;
			}
			if (item != null) {
				// Sessions are looked up by the type's string name; an item is marked authorized
				// only when a session exists and has not expired.
				SessionManager.Session config = SessionManager.getInstance(context)
						.get(smt.toString());
				if (config != null && !config.isExpired()) {
					item.setAuthorized(true);
				}
				shareItems.add(item);
			}
		}
		shareAdapter = new ShareTypeAdapter(context, shareItems, this);
		shareTypeList.setAdapter(shareAdapter);
		return shareTypeList;
	}

	private boolean hasImage() {
		return shareContent.getImageData() != null || shareContent.getImageUri() != null;
	}

	public Callback getCallback() {
		return callback;
	}

	/**
	 * Takes the smallest limit among selected items; for example, with targets limited to 140 and
	 * 80 selected, maxLength drops from 140 to 80, the counter is recomputed and the tip appears.
	 * With nothing selected, the limit stays unchanged.
	 */
	public void updateCount() {

		List<Integer> counts = new ArrayList<Integer>();
		for (int i = 0; i < shareItems.size(); i++) {
			if (shareItems.get(i).selected) {
				counts.add(shareItems.get(i).getMaxLength());
			}
		}

		if (!counts.isEmpty()) {
			int newValue = Collections.min(counts);
			if (maxLength != newValue) {
				maxLength = newValue;
				countView.setText(String.valueOf(calcRemainingCount(contentEditText
						.getText())));
				// The tip is shown only when the limit actually changes to 80, not on every call
				// while it stays 80.
				if (maxLength == 80) {
					showTips();
				}
			}
		}

	}

	/**
	 * Receives the asynchronously loaded image for a URI; a null bitmap hides the thumbnail, and
	 * because it is then never marked checked, onClick drops the image from the content.
	 */
	private class BitmapLoadCallback implements ImageLoader.LoadListener {

		@Override
		public void onLoaded(Bitmap bitmap) {

			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				imageView.setChecked(true);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Cancel just dismisses the dialog; share validates the counter, edits shareContent in place
	 * and delegates to the Callback.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(cancelButton)) {
			dismiss();
		} else if (v.equals(shareButton)) {
			String countText = countView.getText().toString();
			// Stays -1 when the counter text is not a number, which sends the flow to the
			// length-exceeded toast.
			int count = -1;
			try {
				count = Integer.valueOf(countText);
			} catch (NumberFormatException e) {
				Log.e(tag, "NumberFormatException");
				e.printStackTrace();
			}
			// Attachments are stripped before the length check, so the content is modified even
			// when sharing is then refused.
			if (hasImage() && !imageView.isChecked()) {
				shareContent.setImageData((Bitmap) null);
				shareContent.setImageUri((Uri) null);
			}

			if (shareContent.isLocationEnabled()) {
				if (locationView.isChecked()) {
					shareContent.setLocation(locationView.getLocation());
				} else {
					// An unchecked toggle clears the location so it is not sent.
					shareContent.setLocation((Location) null);
				}
			}

			// Zero remaining characters is accepted; any negative count, including the -1 parse
			// sentinel, is rejected.
			if (count >= 0) {
				shareContent.setContent(contentEditText.getText().toString());
				List<MediaType> selected = new ArrayList<MediaType>();
				for (int i = 0; i < shareItems.size(); i++) {
					ShareItem item = shareItems.get(i);
					if (item.selected) {
						selected.add(item.mediaType);
					}
				}
				// One target uses share with its name and several use shareMultiple with all names
				// in list order; the dialog closes only after a successful hand-off, and with none
				// selected it stays open and asks for a target.
				if (selected.size() == 1) {
					callback.share(shareContent, selected.get(0).toString(),
							shareListener);
					dismiss();
				} else if (selected.size() > 1) {
					String[] serviceNames = new String[selected.size()];
					int index = 0;
					for (MediaType type : selected) {
						serviceNames[index] = type.toString();
						index++;
					}
					callback.shareMultiple(shareContent, serviceNames, shareListener);
					dismiss();
				} else {
					Toast.makeText(
							context,
							shareManager
									.getString("please_select_sharemediatype"), 0)
							.show();
				}
			} else {
				Toast text = Toast.makeText(context,
						shareManager.getString("sharecount_exceed"),
						Toast.LENGTH_SHORT);
				text.show();
			}
		}
	}
}
