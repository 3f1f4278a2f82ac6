/*
 * Common base for the app's fragments: it logs each lifecycle callback under the Framework tag and
 * forwards orientation and day/night changes to subclass hooks. The activity, application context
 * and fragment manager are static and shared by all fragments, so initBeforeAll must run before
 * any fragment reads them.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.util.common.LogUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * Set by initBeforeAll and shared by every instance; null until that call.
     */
    protected static NaviActivity mActivity;

    /**
     * Guards the update hooks; while false, updateOrientation and updateStyle only record the new
     * value.
     */
    protected boolean mViewCreated = false;

    protected static NaviFragmentManager mNaviFragmentManager;

    protected static Context mContext;

    protected boolean mDayStyle;
	protected int mOrientation;

    private static final String TAG = "Framework";
    
	public static void initBeforeAll(NaviActivity activity) {
		mActivity = activity;
        // The shared context is the application context, and the fragment manager is taken from
        // the activity, so the activity must already have it.
        mContext = mActivity.getApplicationContext();
        mNaviFragmentManager = mActivity.getNaviFragmentManager();
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        LogUtil.e(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.e(TAG, "onCreate");

        // Each fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.e(TAG, "onCreateView");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogUtil.e(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtil.e(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.e(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtil.e(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogUtil.e(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.e(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LogUtil.e(TAG, "onDetach");
    }

    // callbacks
    public void updateOrientation(int orientation) {
        LogUtil.e(TAG, "updateOrientation");

        // The hook runs before mOrientation is updated, so inside onUpdateOrientation the field
        // still holds the previous orientation.
        if (mViewCreated) {
        	onUpdateOrientation(orientation);
        }
        mOrientation = orientation;
    }

    public void updateStyle(boolean dayOrNight) {
        LogUtil.e(TAG, "updateStyle");

        if (mViewCreated) {
        	onUpdateStyle(dayOrNight);
        }
        // Same order as updateOrientation: the hook runs while mDayStyle still holds the old
        // value.
        mDayStyle = dayOrNight;
    }

    /**
     * Called only once the view is created, with the new value while the matching field still has
     * the old one.
     */
    protected abstract void onUpdateOrientation(int orientation);
    protected abstract void onUpdateStyle(boolean dayOrNight);
}
