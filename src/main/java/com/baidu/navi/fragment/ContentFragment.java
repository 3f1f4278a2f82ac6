package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.Map;

/**
 * A page shown in the activity's content frame by NaviFragmentManager. The manager hands it the
 * Bundle given to showFragment and drives its enter and leave animations.
 */
public abstract class ContentFragment extends BaseFragment {

    /** Bundle passed to showFragment (never null once shown), or the one passed back to it. */
    protected Bundle mShowBundle;

    /** The view returned by onCreateContentView. */
    protected View mContentView;

    /** True for pages whose content covers the whole map (set by enableLandscapse). */
    protected boolean fullMapContent = false;

    protected abstract View onCreateContentView(LayoutInflater inflater);

    protected abstract void onInitView();

    /** Runs in onCreate, before any view exists. */
    protected void onInit() {
    }

    protected void onInitData() {
    }

    protected void onContentAttached() {
    }

    protected void onViewReady() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit();
        onInitData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = onCreateContentView(inflater);
        mViewCreated = true;
        if (mActivity != null) {
            mOrientation = mActivity.getOrientation();
            mDayStyle = mActivity.isDayStyle();
        }
        onInitView();
        onContentAttached();
        onViewReady();
        return mContentView;
    }

    /**
     * Pages build their orientation- and style-dependent parts in these callbacks, so they run
     * once the whole view (map page set-up included) is created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onUpdateOrientation(mOrientation);
        onUpdateStyle(mDayStyle);
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        super.onDestroyView();
    }

    public Bundle getShowBundle() {
        return mShowBundle;
    }

    public void setShowBundle(Bundle bundle) {
        mShowBundle = bundle;
    }

    protected void enableLandscapse() {
        fullMapContent = true;
    }

    /** True while the page is attached and its views exist, so late callbacks may touch them. */
    public boolean canProcessUI() {
        return mViewCreated && isAdded();
    }

    /** @return true when the page handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onVoiceCommand(int type, int subType, int arg1, Object arg2, boolean needResponse) {
        return false;
    }

    /** Called when another page is shown over this one. */
    public void onFragmentHidden() {
    }

    /**
     * Animations to play on this page's views as it enters; lastDuration is how long the leaving
     * page's animations last, otherType is that page's type.
     */
    protected Map<View, Animation> animationIn(long lastDuration, int otherType, boolean isBack) {
        return null;
    }

    /** Animations to play on this page's views as it leaves for otherType. */
    protected Map<View, Animation> animationOut(int otherType, boolean isBack) {
        return null;
    }

    /** Called once the enter animations are over. */
    protected void afterAnimationIn(int otherType) {
    }

    /** Called before the leave animations start. */
    protected void beforeAnimationOut(int otherType) {
    }
}
