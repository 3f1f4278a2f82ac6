/*
 * Shows the start-up choice between map mode and driver mode, with a checkbox to remember the
 * choice. Picking a mode stores it as the default launch mode only if the box is ticked. It always
 * saves the remember flag, sets the current mode (1 map, 2 driver), goes back, opens fragment 258
 * and records a statistics event. Driver mode also switches the theme to car mode and requests
 * landscape. Back exits the app.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;

public class SelectModeFragment extends ContentFragment implements View.OnClickListener
{
  private ViewGroup rootView;
  private View mapModeLayout;
  private View driverModeLayout;
  private View rememberLayout;
  private CheckBox rememberCheckBox;
  private PreferenceHelper preferences;

  protected View onCreateContentView(LayoutInflater inflater)
  {
    this.preferences = PreferenceHelper.getInstance(this.mActivity);
    this.rootView = ((ViewGroup)inflater.inflate(R.layout.frag_select_mode, null));
    bindViews(this.rootView);
    return this.rootView;
  }

  protected void onInitView()
  {
  }

  protected void onUpdateOrientation(int orientation)
  {
  }

  protected void onUpdateStyle(boolean dayStyle)
  {
  }

  /**
   * This screen has no earlier screen to return to, so Back exits the whole app and reports the
   * key as handled.
   */
  public boolean onBackPressed()
  {
    if (this.mActivity != null) {
      this.mActivity.exitApp();
    }
    return true;
  }

  private void bindViews(ViewGroup viewGroup)
  {
    if (viewGroup == null) {
      return;
    }
    this.mapModeLayout = viewGroup.findViewById(R.id.layout_select_map_mode);
    this.driverModeLayout = viewGroup.findViewById(R.id.layout_select_driver_mode);
    this.rememberLayout = viewGroup.findViewById(R.id.layout_select_mode_remember);
    this.rememberCheckBox = ((CheckBox)viewGroup.findViewById(R.id.checkbox_select_mode_remember));
    if (this.mapModeLayout != null) {
      this.mapModeLayout.setOnClickListener(this);
    }
    if (this.driverModeLayout != null) {
      this.driverModeLayout.setOnClickListener(this);
    }
    if (this.rememberLayout != null) {
      this.rememberLayout.setOnClickListener(this);
    }

    // The checkbox starts from the saved remember setting, so a previous choice is shown again.
    if (this.rememberCheckBox != null) {
      boolean remember = BNSettingManager.isRememberLaunchMode();
      this.rememberCheckBox.setChecked(remember);
    }
  }

  public void onClick(View v)
  {
    int id = v.getId();
    if (id == R.id.layout_select_map_mode) {
      // A too-fast second tap is only logged; no mode is applied.
      if (ForbidDaulClickUtils.isFastDoubleClick()) {
        LogUtil.e("SelectMode", ">> Fast double click detected: map_mode");
      }
      else {
        // The default launch mode is written only when the box is ticked, but saveRememberChoice
        // below stores the flag either way, so unticking turns remembering off.
        if (this.rememberCheckBox.isChecked()) {
          BNSettingManager.setDefaultLaunchMode(1);
        }
        saveRememberChoice();
        BNSettingManager.setCurrentUsingMode(1);
        // Goes back first and then shows fragment 258, so this screen is left before the next one
        // opens.
        mNaviFragmentManager.back((Bundle) null);

        mNaviFragmentManager.showFragment(258, null);

        StatisticManager.onEvent(this.mContext, "410000", "410000");
      }
    }
    else if (id == R.id.layout_select_driver_mode) {
      if (ForbidDaulClickUtils.isFastDoubleClick()) {
        LogUtil.e("SelectMode", ">> Fast double click detected: drive_mode");
      }
      else {
        ThemeResources.switchToCarMode();
        if (this.rememberCheckBox.isChecked()) {
          BNSettingManager.setDefaultLaunchMode(2);
        }
        saveRememberChoice();
        BNSettingManager.setCurrentUsingMode(2);
        // 0 requests landscape orientation.
        this.mActivity.setRequestedOrientation(0);
        mNaviFragmentManager.back((Bundle) null);
        mNaviFragmentManager.showFragment(258, null);
        StatisticManager.onEvent(this.mContext, "410001", "410001");
      }
    }
    else if (id == R.id.layout_select_mode_remember)
    {
      // Tapping anywhere on the remember row toggles the checkbox; nothing is saved until a mode
      // is chosen.
      this.rememberCheckBox.setChecked(!this.rememberCheckBox.isChecked());
    }
  }

  private void saveRememberChoice()
  {
    if (this.rememberCheckBox != null)
      BNSettingManager.setRememberLaunchMode(this.rememberCheckBox.isChecked());
  }

  public void onDestroyView()
  {
    super.onDestroyView();
  }
}
