/*
 * Runs a sign-in screen that takes an account, a password and, when the server asks, a
 * verification code, then sends them through SapiHelper and turns the asynchronous results into
 * screen state. Each login or code-image request gets a fresh callback object stored in a field. A
 * callback posts to mHandler only while it is still the stored one, so results from replaced
 * requests are dropped. mHandler then runs handleLoginCallBack or handleVerifyCodeCallBack on the
 * UI thread. A dropdown of saved accounts is filled from AccountAPI. Success, registration and
 * login-protection results all end with setResult and finish, using the KEY_* extras.
 */
package com.baidu.sapi2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.hd.R;
import com.baidu.sapi2.account.AccountAPI;
import com.baidu.sapi2.account.AccountType;
import com.baidu.sapi2.account.DisplayAccount;
import com.baidu.sapi2.account.LocalAccountsListener;
import com.baidu.sapi2.callback.LoginCallBack;
import com.baidu.sapi2.model.LoginResponse;
import com.baidu.sapi2.utils.LoginProtectAcitivity;

import java.util.List;

public class LoginActivity extends TitleActivity implements TextWatcher, View.OnFocusChangeListener {

	/**
	 * Bundle keys for the result Intent handed back to the caller. KEY_PASSWORD is filled only on
	 * the registration path in onActivityResult.
	 */
	public static final String KEY_USERNAME = "username";
	public static final String KEY_UID = "uid";
	public static final String KEY_BDUSS = "bduss";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_PTOKEN = "ptoken";
	public static final String KEY_STOKEN = "stoken";
	public static final String KEY_AUTH = "auth";
	public static final String KEY_WEAKPASS = "weakpass";

	/**
	 * Values of Message.what, one for each callback type, dispatched by mHandler.
	 */
	private static final int MSG_LOGIN_CALL_BACK = 1;
	private static final int MSG_VERIFYCODE_CALL_BACK = 2;

	/**
	 * Request codes for startActivityForResult. REQUEST_REGIST is matched in onActivityResult; the
	 * login-protection page uses the literal 1000 instead.
	 */
	private static final int REQUEST_REGIST = 1;
	private static final int REQUEST_FILL_UNAME = 2;

	private LinearLayout mAccountTipLayout = null;
	private TextView mAccountErrorText = null;
	private EditText mAccountTxt = null;
	private EditText mAccountPasswordTxt = null;
	private EditText mAccountVerifyCodeTxt = null;
	private ImageView mAccountVerifyCodeImg = null;
	private Button mAccountClearBtn = null;
	private Button mAccountClearPhoneBtn = null;
	private LinearLayout mAccountPasswordLayout = null;
	private LinearLayout mAccountVeridyCodeLayout = null;
	private LinearLayout mAccountLayout = null;
	private Button mAccountChangeBtn = null;
	private Button mAccountForgetPasswordBtn = null;
	private TextView mAccountLoginText = null;
	private RelativeLayout mAccountLoginBtn = null;
	private ImageView mAccountLoading = null;
	private AnimationDrawable mAccountLoadingDrawable = null;
	private ImageView mAccountVerifyCodeLoading;
	private AnimationDrawable mAccountVerifyCodeLoadingDrawable;

	private LinearLayout mAccountWorkLayout = null;

	private Button mAccountShowAccount = null;
	private LinearLayout mAccountDisplayAccount = null;

	/**
	 * mIsLogining follows setupLogining and mIsGettingVerify follows setupVerifyCodeLoading.
	 * Either one being true makes onKeyDown, phoneLogin and getVerifyCode cancel the running
	 * SapiHelper request first.
	 */
	private boolean mIsLogining = false;
	private boolean mIsGettingVerify = false;

	/**
	 * The newest callbacks. An older callback compares itself with these fields and drops its
	 * result, so only the last request issued can update the screen.
	 */
	private MyLoginCallBack mLoginCallBack = null;
	private VerifyCodeCallBack mVerifyCodeCallBack = null;

	/**
	 * Token of the current verification challenge, taken from a LoginResponse. While it passes
	 * Utils.isValid, phoneLogin sends it along with the typed code; otherwise it sends null for
	 * both. setupVerifyCode(false) clears it.
	 */
	private String mAccountVcodeStr = null;

	/**
	 * Saved account picked from the dropdown in createSingleAccountItem; phoneLogin hands it to
	 * SapiHelper.login.
	 */
	private DisplayAccount currentAccountDisplayAccount = null;

	private LoginResponse mLoginResponse = null;
	// 3: not yet chosen, 2: answered "yes" in the dialog, 1: answered "no"
	private int userSelectedUsernameOrPhone = 3;

	/**
	 * 回调消息的Handler
	 */
	private Handler mHandler = new Handler() {
		// arg1 carries the callback's isNormal flag as 1 or 0, arg2 the result code and obj the
		// payload. The handler is built without a Looper during activity construction, so it binds
		// to the main thread and view updates happen there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_CALL_BACK:
				handleLoginCallBack(msg.arg1 == 1, msg.arg2, msg.obj);
				break;
			case MSG_VERIFYCODE_CALL_BACK:
				handleVerifyCodeCallBack(msg.arg1 == 1, msg.arg2, msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sapi_login);
		this.setupViews();
		this.updateDisplayList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BDAccountManager.getInstance().isLogin()) {
			finish(); // 用户已登录，关闭当前页面
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.resetDisplayList();
	}

	/**
	 * Maps a login result code to screen state. Every failure branch that calls
	 * setupLogining(false) unlocks the inputs before it shows an error. Most of them also focus
	 * the field at fault and call locateWrong to paint it. Code 0 with a non-null response copies
	 * the response into the KEY_* extras and finishes. mWeakPass goes through "" + concatenation,
	 * so its string form is stored. The toast comes after finish() and uses the activity as
	 * context.
	 */
	private void handleLoginCallBack(boolean isNormal, int resultCode, Object resultObj) {

		switch (resultCode) {
		case 0:
			LoginResponse res = (LoginResponse) resultObj;
			if (res != null) {
				Intent data = new Intent();
				Bundle extras = new Bundle();
				extras.putString(KEY_USERNAME, res.mUsername);
				extras.putString(KEY_UID, res.mUid);
				extras.putString(KEY_BDUSS, res.mBduss);
				extras.putString(KEY_EMAIL, res.mEmail);
				extras.putString(KEY_PTOKEN, res.mPtoken);
				extras.putString(KEY_STOKEN, res.mStoken);
				extras.putString(KEY_AUTH, res.mAuth);
				extras.putString(KEY_WEAKPASS, "" + res.mWeakPass);
				data.putExtras(extras);
				setResult(Activity.RESULT_OK, data);
				finish();
				Toast.makeText(this, R.string.sapi_login_success, Toast.LENGTH_SHORT).show();
			}
			break;
		// The server wants a code. The hint is shown and the code row is revealed; then an image
		// is fetched for the returned vcodestr, and that token is kept so the next phoneLogin
		// submits the typed code.
		case 257:
			LoginResponse verifyRes = (LoginResponse) resultObj;
			this.setupErrorText(true, R.string.sapi_verifycode_hint);
			this.setupLogining(false);
			this.setupVerifyCode(true);
			if (verifyRes != null) {
				String vcodestr = verifyRes.mVcodeStr;
				this.getVerifyCode(isNormal, vcodestr);
				this.mAccountVcodeStr = vcodestr;
			}
			this.mAccountVerifyCodeTxt.requestFocus();
			break;
		case 1:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_account_format_error);
			this.mAccountTxt.requestFocus();
			this.locateWrong(this.mAccountLayout);
			break;
		// Wrong code. Like 257, it fetches a new image and replaces the token, but it shows the
		// input-error text and marks the code row.
		case 6:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_verifycode_input_error);
			LoginResponse res2 = (LoginResponse) resultObj;
			if (res2 != null) {
				String vcodestr = res2.mVcodeStr;
				this.getVerifyCode(isNormal, vcodestr);
				this.mAccountVcodeStr = vcodestr;
			}
			this.mAccountVerifyCodeTxt.requestFocus();
			this.locateWrong(this.mAccountVeridyCodeLayout);
			break;
		case 2:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_account_not_exists);
			this.mAccountTxt.requestFocus();
			this.locateWrong(this.mAccountLayout);
			break;
		case 4:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_password_wrong);
			this.mAccountPasswordTxt.requestFocus();
			this.locateWrong(this.mAccountPasswordLayout);
			break;
		case 110024:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_account_not_activate);
			break;
		// Shows the same code error as case 6 but fetches no new image, so mAccountVcodeStr and
		// the shown picture stay as they are.
		case 110031:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_verifycode_input_error);
			this.mAccountVerifyCodeTxt.requestFocus();
			this.locateWrong(this.mAccountVeridyCodeLayout);
			break;
		case 120013:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_password_format_error);
			this.mAccountPasswordTxt.requestFocus();
			this.locateWrong(this.mAccountPasswordLayout);
			break;
		// Both codes lead to the same network-failure message.
		case -200:
		case -105:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_network_fail);
			break;
		case 16:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_cannot_login);
			break;
		// Three-state retry. The state is 3 after a Login tap, so the first 400401 opens the
		// dialog, and the choice re-sends with phoneLogin(2) or phoneLogin(1) and stores the
		// answer. Trace: tap → phoneLogin(3) → 400401 → "是" → phoneLogin(2), state 2 → 400401
		// again → else branch → phoneLogin(2), state back to 3. A third 400401 would show the
		// dialog again.
		case 400401: // 手机号是用户名还是手机号
			if (userSelectedUsernameOrPhone == 3) {
				this.setupLogining(false);
				this.mAccountTxt.requestFocus();
				new AlertDialog.Builder(this)
						.setTitle("安全提示")
						.setMessage(R.string.sapi_username_or_phone)

						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								phoneLogin(2);
								userSelectedUsernameOrPhone = 2;
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								phoneLogin(1);
								userSelectedUsernameOrPhone = 1;
							}
						}).show();
			} else {
				phoneLogin(userSelectedUsernameOrPhone);
				userSelectedUsernameOrPhone = 3;
			}
			break;
		default:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_unknown_error);
			break;
		}
	}

	/**
	 * The spinner is stopped first, so the image slot comes back whatever the outcome. On 0 the
	 * bytes are decoded; if decodeByteArray returns null, the old bitmap stays. Both failure
	 * branches also call setupLogining(false), which unlocks the form.
	 */
	private void handleVerifyCodeCallBack(boolean isNormal, int resultCode, Object resultObj) {
		this.setupVerifyCodeLoading(false);
		switch (resultCode) {
		case 0:
			if (resultObj != null) {
				byte[] bytes = (byte[]) resultObj;
				Bitmap source = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (source != null) {
					mAccountVerifyCodeImg.setImageBitmap(source);
				}
				this.setupVerifyCode(true);
				this.setupVerifyCodeLoading(false);
				this.mAccountVerifyCodeTxt.requestFocus();
			}
			break;
		case -200:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_network_fail);
			break;
		default:
			this.setupLogining(false);
			this.setupErrorText(true, R.string.sapi_cannot_login);
			break;
		}
	}

	/**
	 * The inputs form a stacked group. The password row uses the middle background while the code
	 * row is visible below it and the bottom background otherwise, so an error marker keeps the
	 * same rounded shape.
	 */
	private void locateWrong(LinearLayout located) {
		if (located == mAccountLayout) { // 用户名/手机号错误
			mAccountLayout.setBackgroundResource(R.drawable.sapi_input_top_wrong);
		} else if (located == mAccountPasswordLayout) { // 密码错误
			if (mAccountVeridyCodeLayout.getVisibility() == View.VISIBLE) { // 验证码存在
				mAccountPasswordLayout.setBackgroundResource(R.drawable.sapi_input_middle_wrong);
			} else { // 验证码不存在
				mAccountPasswordLayout.setBackgroundResource(R.drawable.sapi_input_under_wrong);
			}
		} else if (located == mAccountVeridyCodeLayout) { // 验证码错误
			mAccountVeridyCodeLayout.setBackgroundResource(R.drawable.sapi_input_under_wrong);
		}
	}

	/**
	 * Restores the normal backgrounds with the same position rule as locateWrong. phoneLogin calls
	 * it before each attempt to remove old error markers.
	 */
	private void clearLocate() {
		mAccountLayout.setBackgroundResource(R.drawable.sapi_input_top);
		if (mAccountVeridyCodeLayout.getVisibility() == View.VISIBLE) {
			mAccountPasswordLayout.setBackgroundResource(R.drawable.sapi_input_middle);
		} else {
			mAccountPasswordLayout.setBackgroundResource(R.drawable.sapi_input_under);
		}
		mAccountVeridyCodeLayout.setBackgroundResource(R.drawable.sapi_input_under);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		this.setBtnText(R.string.sapi_back, R.string.sapi_regist);
		this.setBtnVisibility(View.VISIBLE, View.VISIBLE);
		this.setTitleText(R.string.sapi_login_baidu_account);

		mAccountWorkLayout = (LinearLayout) findViewById(R.id.account_worklayout);
		mAccountTipLayout = (LinearLayout) findViewById(R.id.account_tip);
		mAccountErrorText = (TextView) findViewById(R.id.account_error_text);
		mAccountTxt = (EditText) findViewById(R.id.account);
		mAccountTxt.setText(BDAccountManager.getInstance().getSapiContext().getLastLoginAccount());

		mAccountTxt.addTextChangedListener(this);
		mAccountTxt.setOnFocusChangeListener(this);

		mAccountPasswordTxt = (EditText) findViewById(R.id.account_password); // 密码框
		mAccountPasswordTxt.addTextChangedListener(this);
		mAccountPasswordTxt.setOnFocusChangeListener(this);

		mAccountVerifyCodeTxt = (EditText) findViewById(R.id.account_verifycode);
		mAccountVerifyCodeTxt.addTextChangedListener(this);

		mAccountVerifyCodeImg = (ImageView) findViewById(R.id.account_verifycodeImg);

		mAccountClearBtn = (Button) findViewById(R.id.account_clear_password);
		mAccountClearBtn.setOnClickListener(this);

		mAccountClearPhoneBtn = (Button) findViewById(R.id.clear_account);
		mAccountClearPhoneBtn.setOnClickListener(this);

		mAccountLayout = (LinearLayout) findViewById(R.id.account_layout);
		mAccountPasswordLayout = (LinearLayout) findViewById(R.id.account_password_layout); // 三项中的密码项
		mAccountVeridyCodeLayout = (LinearLayout) findViewById(R.id.account_verifycode_layout);
		mAccountChangeBtn = (Button) findViewById(R.id.account_change_verifycode);
		mAccountChangeBtn.setOnClickListener(this);

		mAccountForgetPasswordBtn = (Button) findViewById(R.id.account_forget_password);
		mAccountForgetPasswordBtn.setOnClickListener(this);
		mAccountLoginText = (TextView) findViewById(R.id.account_login_text);
		mAccountLoginBtn = (RelativeLayout) findViewById(R.id.account_login);
		mAccountLoginBtn.setOnClickListener(this);

		mAccountLoading = (ImageView) findViewById(R.id.account_loading);
		mAccountLoadingDrawable = (AnimationDrawable) mAccountLoading.getBackground();
		mAccountVerifyCodeLoading = (ImageView) findViewById(R.id.account_verify_loading);
		mAccountVerifyCodeLoadingDrawable = (AnimationDrawable) mAccountVerifyCodeLoading.getBackground();

		mAccountDisplayAccount = (LinearLayout) findViewById(R.id.sapi_login_display_account_list);
		mAccountShowAccount = (Button) findViewById(R.id.sapi_login_show_display_account);
		mAccountShowAccount.setOnClickListener(this);

		// Sets the starting state: no error bar, code row hidden with mAccountVcodeStr cleared,
		// and both spinners stopped.
		this.setupErrorText(false, 0);
		this.setupErrorText(false, 0);
		this.setupVerifyCode(false);
		this.setupVerifyCode(false);
		this.setupLoading(false);
		this.setupLoading(false);
		// Must come after setupVerifyCode(false), because the enable check reads the code row's
		// visibility.
		this.checkAccountBtnEnable();
		this.setupVerifyCodeLoading(false);
		this.setupVerifyCodeLoading(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Locks or unlocks the whole form around a login request and swaps the button label. Locking
	 * also clears focus from all three fields so none of them keeps input focus while disabled.
	 */
	private void setupLogining(boolean isLogining) {
		mIsLogining = isLogining;
		if (isLogining) {
			mAccountTxt.setEnabled(false);
			mAccountPasswordTxt.setEnabled(false);
			mAccountVerifyCodeTxt.setEnabled(false);
			this.setupLoading(true);
			mAccountLoginBtn.setEnabled(false);
			mAccountLoginText.setText(R.string.sapi_logining);
			mAccountChangeBtn.setEnabled(false);
			mAccountPasswordTxt.clearFocus();
			mAccountVerifyCodeTxt.clearFocus();
			mAccountTxt.clearFocus();
		} else {
			mAccountTxt.setEnabled(true);
			mAccountPasswordTxt.setEnabled(true);
			mAccountVerifyCodeTxt.setEnabled(true);
			this.setupLoading(false);
			mAccountLoginBtn.setEnabled(true);
			mAccountLoginText.setText(R.string.sapi_login);
			mAccountChangeBtn.setEnabled(true);
		}
	}

	/**
	 * INVISIBLE instead of GONE keeps the spinner's space, so the login button layout does not
	 * move when loading stops.
	 */
	private void setupLoading(boolean isLoading) {
		if (isLoading) {
			this.mAccountLoading.setVisibility(View.VISIBLE);
			this.mAccountLoadingDrawable.start();
		} else {
			this.mAccountLoading.setVisibility(View.INVISIBLE);
			this.mAccountLoadingDrawable.stop();
		}
	}

	/**
	 * When the error bar shows, the work area's top margin drops to 0 so the bar takes up that
	 * gap; hiding restores the margin from R.dimen.sapi_margin_top. Callers pass 0 as the text id
	 * only together with false, because setText on a resource id throws when the id is not found.
	 */
	private void setupErrorText(boolean setVisible, int errorTextId) {
		if (setVisible) {
			this.mAccountTipLayout.setVisibility(View.VISIBLE);
			this.mAccountErrorText.setText(errorTextId);
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mAccountWorkLayout.getLayoutParams();
			llp.topMargin = 0;
			mAccountWorkLayout.setLayoutParams(llp);
		} else {
			this.mAccountTipLayout.setVisibility(View.GONE);
			this.mAccountErrorText.setText(null);
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mAccountWorkLayout.getLayoutParams();
			llp.topMargin = (int) getResources().getDimension(R.dimen.sapi_margin_top);
			mAccountWorkLayout.setLayoutParams(llp);
		}
		mAccountTipLayout.invalidate();
		mAccountWorkLayout.invalidate();
	}

	/**
	 * Hiding also drops mAccountVcodeStr, so later logins send no code until a new challenge
	 * arrives.
	 */
	private void setupVerifyCode(boolean isShow) {
		if (isShow) {
			this.mAccountVeridyCodeLayout.setVisibility(View.VISIBLE);
			this.mAccountPasswordLayout.setBackgroundResource(R.drawable.sapi_input_middle);
		} else {
			this.mAccountVcodeStr = null;
			this.mAccountVeridyCodeLayout.setVisibility(View.GONE);
			this.mAccountPasswordLayout.setBackgroundResource(R.drawable.sapi_input_under);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean key = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && (mIsLogining || mIsGettingVerify)) {
			SapiHelper.getInstance().cancelRequest();
			this.setupLogining(false);
			key = true;
		} else {
			key = super.onKeyDown(keyCode, event);
		}
		return key;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setupErrorText(false, 0);
		setupErrorText(false, 0);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	/**
	 * Opens registration for a result; onActivityResult handles a successful return under
	 * REQUEST_REGIST.
	 */
	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();

		Intent intent = new Intent(this, RegistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, REQUEST_REGIST);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.account_login) {
			userSelectedUsernameOrPhone = 3;
			phoneLogin(3);

		} else if (view.getId() == R.id.account_clear_password) {
			mAccountPasswordTxt.setText("");
		} else if (view.getId() == R.id.clear_account) {
			mAccountTxt.setText("");
		} else if (view.getId() == R.id.account_change_verifycode) {
			getVerifyCode(false, mAccountVcodeStr);
		} else if (view.getId() == R.id.account_forget_password) {
			Intent intent = new Intent(this, ForgetPwdActivity.class);
			intent.putExtra("url", "https://wappass.baidu.com/passport/getpass?adapter=apps");
			startActivity(intent);
		} else if (view.getId() == R.id.sapi_login_show_display_account) {
			if (mAccountDisplayAccount.getVisibility() == View.VISIBLE) {
				mAccountDisplayAccount.setVisibility(View.GONE);
				mAccountShowAccount.setBackgroundResource(R.drawable.sapi_login_left_arrow);
			} else {
				mAccountDisplayAccount.setVisibility(View.VISIBLE);
				mAccountShowAccount.setBackgroundResource(R.drawable.sapi_login_down_arrow);
			}
		}
	}

	/**
	 * isPhoneStr goes unchanged to SapiHelper.login as the username-or-phone choice: 3 when
	 * undecided, 2 or 1 after the dialog. The typed code is sent only when a valid challenge token
	 * exists. If login returns false, nothing on the screen changes.
	 */
	private void phoneLogin(int isPhoneStr) {
		resetDisplayList();
		String accountname = mAccountTxt.getEditableText().toString();
		String password = mAccountPasswordTxt.getEditableText().toString();
		String verifyCode = mAccountVerifyCodeTxt.getEditableText().toString();
		String vcodeStr = mAccountVcodeStr;
		if (mIsLogining) {
			SapiHelper.getInstance().cancelRequest();
		}
		// A new callback replaces the field, so a request just cancelled above cannot deliver a
		// late result. It is built with isNormal false, so arg1 becomes 0.
		this.mLoginCallBack = new MyLoginCallBack(this, false);
		boolean isRequest = SapiHelper.getInstance().login(this.mLoginCallBack, isPhoneStr, accountname, password,
				Utils.isValid(vcodeStr) ? vcodeStr : null, Utils.isValid(vcodeStr) ? verifyCode : null, false,
				currentAccountDisplayAccount);
		if (isRequest) {
			this.setupErrorText(false, 0);
			this.clearLocate();
			this.setupLogining(true);
			mAccountTxt.clearFocus();
			mAccountPasswordTxt.clearFocus();
			mAccountVerifyCodeTxt.clearFocus();
		}
	}

	/**
	 * Cancels any image request still running and then asks for the image for vcodeStr. Only when
	 * the request starts is the spinner shown and mIsGettingVerify set.
	 */
	private void getVerifyCode(boolean isNormal, String vcodeStr) {
		if (mIsGettingVerify) {
			SapiHelper.getInstance().cancelRequest();
		}
		this.mVerifyCodeCallBack = new VerifyCodeCallBack(isNormal);
		boolean isRequest = SapiHelper.getInstance().getVerifyImg(this.mVerifyCodeCallBack, vcodeStr);
		if (isRequest) {
			this.setupVerifyCodeLoading(true);
		}
	}

	/**
	 * The spinner and the code image take turns in the same place: one is shown while the other is
	 * GONE. mIsGettingVerify is kept equal to isLoading here.
	 */
	private void setupVerifyCodeLoading(boolean isLoading) {
		this.mIsGettingVerify = isLoading;
		if (isLoading) {
			this.mAccountVerifyCodeLoading.setVisibility(View.VISIBLE);
			this.mAccountVerifyCodeLoadingDrawable.start();
			this.mAccountVerifyCodeImg.setVisibility(View.GONE);
		} else {
			this.mAccountVerifyCodeLoading.setVisibility(View.GONE);
			this.mAccountVerifyCodeLoadingDrawable.stop();
			this.mAccountVerifyCodeImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == mAccountTxt.getEditableText()) { // 为用户名
			this.kickWhiteSpace(mAccountTxt, s);
			String accountPhone = s != null ? s.toString() : "";
			// The clear button shows only while the field has focus and text that is not blank
			// after trim.
			this.mAccountClearPhoneBtn.setVisibility(mAccountTxt.isFocused() && accountPhone.trim().length() > 0 ? View.VISIBLE : View.GONE);
			this.checkAccountBtnEnable();
		} else if (s == mAccountPasswordTxt.getEditableText()) { // 为密码
			this.kickWhiteSpace(mAccountPasswordTxt, s);
			String accountPassword = s != null ? s.toString() : "";
			this.mAccountClearBtn.setVisibility(mAccountPasswordTxt.isFocused() && accountPassword.trim().length() > 0 ? View.VISIBLE : View.GONE);
			this.checkAccountBtnEnable();
		} else if (s == mAccountVerifyCodeTxt.getEditableText()) { // 为验证码
			this.kickWhiteSpace(mAccountVerifyCodeTxt, s);
			this.checkAccountBtnEnable();
		}
	}

	/**
	 * Puts the cursor after the last character; empty or null fields are left as they are.
	 */
	private void moveToTail(EditText et) {
		if (et != null) {
			Editable text = et.getEditableText();
			String textStr = text.toString();
			if (textStr.length() > 0) {
				et.setSelection(textStr.length());
			}
		}
	}

	/**
	 * Removes every space, then puts the cursor one place left of where it was, clamped to the new
	 * length. Typing a space at the end of "ab" gives cursor 3 → 2 on "ab". Pasting "a b c" with
	 * cursor 5 gives min(4, 3) = 3. At a cursor of 1 or less no selection is set after setText.
	 */
	private void kickWhiteSpace(EditText et, Editable edi) {
		String str = edi != null ? edi.toString() : "";
		if (str.contains(" ")) {
			int selectionPosition = et.getSelectionStart();
			str = str.replace(" ", "");
			et.setText(str);
			if (selectionPosition > 1) {
				et.setSelection(Math.min(selectionPosition - 1, str.length()));
			}
		}
	}

	/**
	 * The code field counts only while its row is visible, so a hidden, empty code field does not
	 * keep the login button disabled.
	 */
	private void checkAccountBtnEnable() {
		final String account = mAccountTxt.getEditableText().toString();
		final String password = mAccountPasswordTxt.getEditableText().toString();
		final String verify = mAccountVerifyCodeTxt.getEditableText().toString();
		int vc = mAccountVeridyCodeLayout.getVisibility();
		if (Utils.isValid(account) && Utils.isValidPassword(password) && (vc == View.GONE || Utils.isValid(verify))) {
			mAccountLoginBtn.setEnabled(true);
		} else {
			mAccountLoginBtn.setEnabled(false);
		}
	}

	@Override
	public void onFocusChange(View view, boolean changed) {
		if (view.getId() == R.id.account) { // 用户名/手机号
			if (changed) {
				Editable text = mAccountTxt.getEditableText();
				String textContent = text != null ? text.toString() : "";
				mAccountClearPhoneBtn.setVisibility(textContent.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			} else {
				mAccountClearPhoneBtn.setVisibility(View.INVISIBLE);
			}
		} else if (view.getId() == R.id.account_password) { // 密码
			if (changed) {
				Editable password = mAccountPasswordTxt.getEditableText();
				String passwordContent = password != null ? password.toString() : "";
				mAccountClearBtn.setVisibility(passwordContent.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			} else {
				mAccountClearBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_REGIST:
			if (resultCode == Activity.RESULT_OK) {
				Bundle b = data.getExtras();
				String registUsername = b.getString("username");
				final String registPassword = b.getString(KEY_PASSWORD);
				String registBduss = b.getString(KEY_BDUSS);
				String registPtoken = b.getString(KEY_PTOKEN);
				String registStoken = b.getString(KEY_STOKEN);
				Intent intent = new Intent();
				Bundle extras = new Bundle();
				extras.putString(KEY_USERNAME, registUsername);
				extras.putString(KEY_PASSWORD, registPassword);
				extras.putString(KEY_UID, null);
				extras.putString(KEY_BDUSS, registBduss);
				extras.putString(KEY_EMAIL, null);
				extras.putString(KEY_PTOKEN, registPtoken);
				extras.putString(KEY_STOKEN, registStoken);
				extras.putString(KEY_AUTH, null);
				extras.putString(KEY_WEAKPASS, null);
				intent.putExtras(extras);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		case 1000: // 登录保护页面返回
			if (resultCode == Activity.RESULT_OK) {
				// A missing "sapi_resultcode" extra gives -100, so it counts as a failure. Success
				// finishes with RESULT_OK but no extras.
				int result = data.getIntExtra("sapi_resultcode", -100);
				if (result == 0) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					this.setupLogining(false);
					Toast.makeText(this, "登录保护失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				this.setupLogining(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the saved-account list and resets its arrow; phoneLogin and onPause use it too.
	 */
	private void resetDisplayList() {
		mAccountShowAccount.setBackgroundResource(R.drawable.sapi_login_left_arrow);
		mAccountDisplayAccount.setVisibility(View.GONE);
	}

	/**
	 * Only the list overload of the listener acts. It appends one row per stored normal account,
	 * without removing existing children, and keeps the list collapsed. onCreate is the only
	 * caller, so the list is built once per activity.
	 */
	private void updateDisplayList() {
		resetDisplayList();
		
		AccountAPI.getInstance(this).asyncGetAccounts(new LocalAccountsListener() {
			
			@Override
			public void getResult(boolean result) {
				
			}
			
			@Override
			public void getResult(List<DisplayAccount> accounts) {
				for (int i = 0; i < accounts.size(); i++) {
					mAccountDisplayAccount.addView(createSingleAccountItem(i, accounts.get(i)));
				}
				mAccountDisplayAccount.invalidate();
				mAccountWorkLayout.invalidate();
				mAccountDisplayAccount.setVisibility(View.GONE);
			}
		},AccountType.NORMAL);
		
	}

	/**
	 * Builds one dropdown row. loc parity alternates the backgrounds: indices 0, 2, 4 are dark and
	 * 1, 3 are light.
	 */
	private View createSingleAccountItem(int loc, final DisplayAccount account) {
		// The item view
		final View view = getLayoutInflater().inflate(R.layout.layout_sapi_login_display_account_items, null);
		// The text view
		final TextView accountNameText = (TextView) view.findViewById(R.id.sapi_login_display_account_item_text);
		accountNameText.setText(account.getAccountName());
		// The clear button
		final ImageButton accountClearIB = (ImageButton) view.findViewById(R.id.sapi_login_display_account_item_clear);
		// The tips dialog is shared, so both of its buttons are bound again on every open and
		// point at this row and account. Confirming removes the row from view at once and then
		// deletes the stored entry asynchronously; the deletion result is ignored.
		accountClearIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTipsDialogTitle(R.string.sapi_login_dialog_delete_account_title);
				setTipsDialogMessage(getString(R.string.sapi_login_dialog_delete_account_message, account.getAccountName()));
				getTipsDialogLeftButton().setText(R.string.sapi_login_dialog_delete_account_btn_cancel);
				getTipsDialogRightButton().setText(R.string.sapi_login_dialog_delete_account_btn_ok);
				getTipsDialogLeftButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipsDialog.dismiss();
					}
				});
				getTipsDialogRightButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAccountDisplayAccount.removeView(view);
						tipsDialog.dismiss();
						
						AccountAPI.getInstance(LoginActivity.this).asyncDeleteSingleItem(new LocalAccountsListener() {
							
							@Override
							public void getResult(boolean result) {
								
							}
							
							@Override
							public void getResult(List<DisplayAccount> accounts) {
								
							}
						}, account.getAccountType(), account.getAccountName());
						
						resetDisplayList();
					}
				});
				tipsDialog.show();
			}
		});
		// The whole Layout
		view.setOnClickListener(new View.OnClickListener() {
			// Picking a row fills in both the name and the stored display password, remembers the
			// account for phoneLogin and closes the list.
			@Override
			public void onClick(View v) {
				// Click event handler for single account
				mAccountTxt.setText(account.getAccountName());
				mAccountPasswordTxt.setText(account.getDisplayPassword());
				currentAccountDisplayAccount = account;
				mAccountShowAccount.setBackgroundResource(R.drawable.sapi_login_left_arrow);
				mAccountDisplayAccount.setVisibility(View.GONE);
			}
		});
		if (loc % 2 == 0) {
			view.setBackgroundResource(R.drawable.sapi_login_account_item_dark_selector);
		} else {
			view.setBackgroundResource(R.drawable.sapi_login_account_item_light_selector);
		}
		return view;
	}

	/**
	 * Login callback bound to the activity. mIsNormal stores the boolean as 1 or 0 so it fits into
	 * Message.arg1.
	 */
	private class MyLoginCallBack extends LoginCallBack {

		private int mIsNormal = 0;

		public MyLoginCallBack(Activity activity, boolean isNormal) {
			super(activity);
			this.mIsNormal = isNormal ? 1 : 0;
		}

		@Override
		public boolean onOptionalProtectEvent(int code, String extra) {
			// 处理可选保护的逻辑：打开登录保护页面
			Intent intent = new Intent(activity, LoginProtectAcitivity.class);
			intent.putExtra("protect_url", extra);
			activity.startActivityForResult(intent, 1000);
			return false;
		}

		@Override
		public void onEvent(int resultCode, Object resultObj) {
			// The identity check drops results from callbacks that a later phoneLogin has
			// replaced.
			if (this == LoginActivity.this.mLoginCallBack) {
				LoginActivity.this.mHandler.sendMessage(LoginActivity.this.mHandler.obtainMessage(MSG_LOGIN_CALL_BACK,
						mIsNormal, resultCode, resultObj));
			}
		}
	}

	/**
	 * Callback for verification-code images. It only forwards results while it is still
	 * mVerifyCodeCallBack, so replaced image requests cannot overwrite a newer picture.
	 */
	private class VerifyCodeCallBack implements SapiCallBack {

		private int mIsNormal = 0;

		public VerifyCodeCallBack(boolean isNormal) {
			this.mIsNormal = isNormal ? 1 : 0;
		}

		@Override
		public void onEvent(int resultCode, Object resultObj) {
			if (this == LoginActivity.this.mVerifyCodeCallBack) {
				LoginActivity.this.mHandler.sendMessage(LoginActivity.this.mHandler.obtainMessage(
						MSG_VERIFYCODE_CALL_BACK, mIsNormal, resultCode, resultObj));
			}
		}

	}
}
