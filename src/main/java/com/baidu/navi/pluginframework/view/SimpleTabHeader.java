/*
 * Runs a three-tab header in which a click on one of three tab views selects that tab, turns it
 * white and greys the other two. A separate colour indicator view then slides under the chosen tab
 * with a 500 ms translate animation. The constructor works out the pixel geometry once from the
 * display metrics, giving each tab a third of the screen width. Both clicks and code go through
 * setSelectedIndex, which returns whether the selection changed. The listener is told only about
 * changes that come from clicks.
 */
package com.baidu.navi.pluginframework.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

public class SimpleTabHeader {
  private Activity mActivity = null;
  private OnTabChangedListener mListener = null;
  /**
   * -1 means nothing is selected yet, so the first setSelectedIndex call with any index from 0 to
   * 2 goes through.
   */
  private int mCurrentSelectedIndex = -1;
  
  private ViewGroup mTabHeaderViewRoot = null;
  private View mTabIndicator0 = null;
  private View mTabIndicator1 = null;
  private View mTabIndicator2 = null;
  
  private View mColorIndicator = null;
  private int mIndicatorWidthInPX = 0;
  private int mColorIndicatorWidthInPX = 0;
  private int mXOffsetUnitOfColorIndicator = 0;
  /**
   * The x the indicator was last moved to; the next animation starts here, so each slide continues
   * from where the previous one ended.
   */
  private int mCurXOffsetOfColorIndicator = 0;
  
  public  static final int COLOR_INDICATOR_WIDTH_DP = 60;
  public  static final int MIN_INDEX = 0;
  public  static final int MAX_INDEX = 2;
  private View.OnClickListener mOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      int clickedIndex = -1;
      if (v == mTabIndicator0) clickedIndex = 0;
      else if (v == mTabIndicator1) clickedIndex = 1;
      else if (v == mTabIndicator2) clickedIndex = 2;
      // Any view other than the three tabs leaves -1 and is ignored.
      if (clickedIndex < 0 || clickedIndex > MAX_INDEX) return;
      boolean response = setSelectedIndex(clickedIndex);
      // Tapping the tab that is already selected makes setSelectedIndex return false, so the
      // listener hears only real changes.
      if (response == true && mListener != null)
        mListener.onTabChanged(clickedIndex);
    }
    
  };
  
  public SimpleTabHeader(Activity activity) {
    mActivity = activity;
    Display dis = mActivity.getWindowManager().getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    dis.getMetrics(dm);
    mColorIndicatorWidthInPX = (int) (COLOR_INDICATOR_WIDTH_DP * dm.density);
    // the screen width is split evenly among the three tabs
    mIndicatorWidthInPX = dm.widthPixels / 3;
    // Offset that centres the indicator in a tab; at density 3 on a 1080 px screen this gives an
    // indicator of 180 px, tabs of 360 px and an offset of (360 - 180) / 2 = 90.
    mXOffsetUnitOfColorIndicator = (mIndicatorWidthInPX - mColorIndicatorWidthInPX) / 2;
    mCurXOffsetOfColorIndicator = mXOffsetUnitOfColorIndicator;
  }
  
  public boolean initViews(ViewGroup parent, int defaultIndex) {
    if (parent == null) 
      return false;
    
    mTabIndicator0.setOnClickListener(mOnClickListener);
    mTabIndicator1.setOnClickListener(mOnClickListener);
    mTabIndicator2.setOnClickListener(mOnClickListener);
    
    // === set selected
    this.setSelectedIndex(defaultIndex);
    
    return true;
  }
  
  public boolean setSelectedIndex(int index) {
    // Re-selecting the current tab or using an index outside 0..2 changes nothing and returns
    // false.
    if (index == mCurrentSelectedIndex ||
        index < 0 || index > MAX_INDEX)
      return false;
    
    // Greys all three tabs first so that only the newly chosen one ends up white.
    resetTabIndicatorState();
    mCurrentSelectedIndex = index;

    switch (index) {
    case 0:
      mTabIndicator0.setBackgroundColor(0xFFFFFFFF);
      break;
    case 1:
      mTabIndicator1.setBackgroundColor(0xFFFFFFFF);
      break;
    case 2:
      mTabIndicator2.setBackgroundColor(0xFFFFFFFF);
      break;
    default:
      break;
    }
    // Target x is the tab's left edge plus the centring offset; for index 2 in the example above
    // that is 2 * 360 + 90 = 810.
    translateColorIndicator(mCurXOffsetOfColorIndicator,
        mCurrentSelectedIndex * mIndicatorWidthInPX + mXOffsetUnitOfColorIndicator);
    return true;
  }
  
  private void translateColorIndicator(int fromX, int toX) {
    TranslateAnimation ta = new TranslateAnimation((float)fromX, (float)toX, 0, 0);
    // A TranslateAnimation does not move the view's layout position, so fill-after is what keeps
    // the indicator drawn at the end point.
    ta.setFillAfter(true);
    ta.setDuration(500);
    mColorIndicator.startAnimation(ta);
    mCurXOffsetOfColorIndicator = toX;
  }
  
  private void resetTabIndicatorState() {
    mTabIndicator0.setBackgroundColor(0xFF888888);
    mTabIndicator1.setBackgroundColor(0xFF888888);
    mTabIndicator2.setBackgroundColor(0xFF888888);
  }
  
  public void setOnTabChangedListener(OnTabChangedListener lis) {
    mListener = lis;
  }
  
  public interface OnTabChangedListener {
    public void onTabChanged(int index);
  }
}
