package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.ServerTestRunner;
import com.baidu.navi.hd.R;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.sapi2.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account pages from the app's start: the user centre (82), sign-in and sign-out. */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AccountTest {

    @After
    public void tearDown() {
        AppDriver.finish();
    }

    /** From home, opens the user centre with its button. */
    static NaviActivity startToUserCenter() {
        NaviActivity activity = AppDriver.startToHome();
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        assertEquals(82, activity.getNaviFragmentManager().getCurrentFragmentType());
        return activity;
    }

    /**
     * Taps the user centre's head: the sign-in page opens for a result; the name and password are
     * typed and the login button tapped. The app's activity is stopped meanwhile and comes back
     * with the result, as on a device. Returns the sign-in page.
     */
    static LoginActivity signIn(NaviActivity activity, String name, String password) {
        activity.findViewById(R.id.login_head).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<?> app = ReflectionHelpers.getStaticField(AppDriver.class, "current");
        app.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(name);
        ((EditText) login.findViewById(R.id.account_password)).setText(password);
        login.findViewById(R.id.account_login).performClick();
        AppDriver.idle(1000);
        if (login.isFinishing()) {
            app.restart();
            shadowOf(activity).receiveResult(started.intent, shadowOf(login).getResultCode(),
                    shadowOf(login).getResultIntent());
            app.resume();
            AppDriver.idle(1000);
        }
        return login;
    }

    @Test
    public void logInFromTheUserCentre() {
        NaviActivity activity = startToUserCenter();
        TextView name = (TextView) activity.findViewById(R.id.login_user_name);
        assertEquals(activity.getString(R.string.usercenter_login), name.getText().toString());

        // an empty password gets the SDK's message
        LoginActivity login = signIn(activity, "driver01", "");
        assertFalse(login.isFinishing());
        assertEquals(activity.getString(R.string.sapi_password_format_error),
                ((TextView) login.findViewById(R.id.account_error_text)).getText().toString());
        assertFalse(AccountHelper.getInstance().isLoggedIn());
        login.finish();
        ActivityController<?> app = ReflectionHelpers.getStaticField(AppDriver.class, "current");
        app.restart().resume();

        login = signIn(activity, "driver01", "secret1");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(activity.getString(R.string.sapi_login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountHelper.getInstance().isLoggedIn());
        assertEquals("driver01", name.getText().toString());
        assertEquals("driver01", PreferenceHelper.getInstance(activity).getString("PREF_CURRENT_USERNAME", ""));
        assertEquals(AccountHelper.getInstance().getUid(),
                PreferenceHelper.getInstance(activity).getString("user_pre_uid", ""));
    }
}
