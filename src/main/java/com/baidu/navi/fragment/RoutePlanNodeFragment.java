/*
 * Builds the screen for choosing a route point: a search field in the title bar, three place
 * entries, and a list of earlier points with a clear-history footer. onAttach creates the
 * controller and the history adapter and loads history, before any view exists.
 * onCreateContentView then picks the car-mode or map-mode layout, finds and styles the views and
 * sets up the title bar. onInitView wires the clicks and attaches the list. Place and search
 * clicks go to RoutePlanNodeController. A history click either hands the point back to the screen
 * that asked for it (select-node mode) or passes it to the controller.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.adapter.RoutePlanHistoryAdapter;
import com.baidu.navi.core.RoutePlanNodeController;
import com.baidu.navi.hd.R;
import com.baidu.navi.logic.selection.NodeLauncher;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.view.CatalogItem;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;

public class RoutePlanNodeFragment
  extends ContentFragment
{
  /**
   * Pixel height of the history list divider. It stays 0 until onCreateContentView converts 1dp,
   * which happens after findViews has already run the first styling pass; later restyles through
   * onUpdateStyle use the converted value.
   */
  private int dividerHeight = 0;
  private LinearLayout headLayout;
  private LinearLayout historyDescLayout;
  private ListView historyListView;
  private RoutePlanHistoryAdapter historyAdapter;
  private View footerView;
  private TextView historyDescText;
  private TextView clearHistoryButton;
  private CommonTitleBar titleBar;
  private EditText searchEdit;
  private CatalogItem myPlaceItem;
  private CatalogItem mapPlaceItem;
  private CatalogItem favouritePlaceItem;
  private View divider1;
  private View divider2;
  private ViewGroup contentView;
  private boolean carMode = false;
  /**
   * Created in onAttach with this fragment passed in; it handles the search field, the three place
   * entries and non-select-mode history clicks. Its observer is unregistered in onStop.
   */
  private RoutePlanNodeController placeActions;
  private TextView cityText;
  private ImageView clearHistoryDivider;

  protected View onCreateContentView(LayoutInflater inflater)
  {
    // The mode is read once, when the view is created. Later layout and style choices test this
    // field, not NaviFragmentManager, so they keep the mode the view was built in.
    this.carMode = (!NaviFragmentManager.isMapMode());
    if (this.carMode) {
      this.contentView = ((ViewGroup)inflater.inflate(R.layout.carmode_frag_route_plan_node, null));
    } else {
      this.contentView = ((ViewGroup)inflater.inflate(R.layout.frag_route_plan_node, null));
    }
    // The footer is inflated on its own because findViews reads the clear-history views from it,
    // so it must exist before findViews runs; setupHistoryList later adds it to the list.
    this.footerView = inflater.inflate(R.layout.common_listview_footer, null);
    findViews();
    initTitleBar(inflater);
    this.dividerHeight = ScreenUtil.getInstance().dip2px(1);
    return this.contentView;
  }

  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The adapter takes its car-mode flag straight from NaviFragmentManager, because carMode is
    // only set later, when the view is created.
    this.placeActions = new RoutePlanNodeController(mActivity, this, mNaviFragmentManager);
    // Built here rather than with the view, so history is already loaded when setupHistoryList
    // attaches the adapter and refreshDividers checks its count.
    this.historyAdapter = new RoutePlanHistoryAdapter(mActivity, false);
    this.historyAdapter.setCarMode(!NaviFragmentManager.isMapMode());
    this.historyAdapter.loadHistory();
  }

  public void onResume() {
    super.onResume();
    // Runs on every resume, so the list's visibility follows history cleared or added while the
    // fragment was away.
    refreshHistoryVisibility();
    refreshCityName();
  }

  private void refreshCityName() {
    String districtName = GeoLocateModel.getInstance().getCurCityName();
    // only the first two characters of the city name fit in the title bar
    if ((!TextUtils.isEmpty(districtName)) && 
      (districtName.length() > 2)) {
      districtName = districtName.substring(0, 2);
    }

    // cityText exists only in car mode, where initTitleBar inflates it, so map mode writes to the
    // title bar's own right text instead.
    if (this.carMode)
      this.cityText.setText(districtName);
    else
      this.titleBar.setRightText(districtName);
  }

  public void onStop()
  {
    super.onStop();
    this.placeActions.unregisterObserver();
  }

  /**
   * Relies on findViews having run, because every view it binds was looked up there.
   */
  protected void onInitView() {
    bindPlaceClicks();
    setupHistoryList();
    this.footerView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        // A tap anywhere on the footer clears history through the adapter, which was given this
        // footer in setupHistoryList.
        RoutePlanNodeFragment.this.historyAdapter.clearHistory();
      }
    });
  }

  private void findViews()
  {
    this.historyListView = ((ListView)this.contentView.findViewById(R.id.route_plan_history_lv));
    this.headLayout = ((LinearLayout)this.contentView.findViewById(R.id.node_select_head_layout));
    // Focus is taken off the head layout and given to the first place entry, so that entry starts
    // out focused.
    this.headLayout.clearFocus();
    this.myPlaceItem = ((CatalogItem)this.contentView.findViewById(R.id.my_place));
    this.myPlaceItem.requestFocus();
    this.mapPlaceItem = ((CatalogItem)this.contentView.findViewById(R.id.map_place));
    this.favouritePlaceItem = ((CatalogItem)this.contentView.findViewById(R.id.favourite_place));
    this.historyDescLayout = ((LinearLayout)this.contentView.findViewById(R.id.rp_node_history_desc_text_layout));
    this.historyDescText = ((TextView)this.contentView.findViewById(R.id.rp_node_histroy_desc_text_view));
    this.clearHistoryButton = ((TextView)this.footerView.findViewById(R.id.btn_clear_history_desc));
    this.clearHistoryDivider = ((ImageView)this.footerView.findViewById(R.id.clear_history_desc_divider));

    applyDayNightStyle();
  }

  /**
   * Styles only map mode; car mode keeps its layout's own look. divider1 and divider2 are assigned
   * only here, so they stay null in car mode, which is why refreshHistoryVisibility checks them.
   * onUpdateStyle calls this again on each day/night change.
   */
  private void applyDayNightStyle()
  {
    if (!this.carMode) {
      mActivity.refreshDayNightMode();
      int color = ThemeResources.getColor(R.color.quick_route_background);
      this.contentView.setBackgroundColor(color);
      this.myPlaceItem.setDayNightStyle(R.drawable.bnav_rp_icon_point_in_my);
      this.mapPlaceItem.setDayNightStyle(R.drawable.bnav_rp_icon_point_in_map);
      this.favouritePlaceItem.setDayNightStyle(R.drawable.bnav_rp_icon_point_favorite);
      this.divider1 = this.contentView.findViewById(R.id.divider1);
      this.divider1.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_line_vertical));
      this.divider2 = this.contentView.findViewById(R.id.divider2);
      this.divider2.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_line_vertical));

      this.historyListView.setDivider(ThemeResources.getDrawable(R.drawable.divide_list));
      this.historyListView.setDividerHeight(this.dividerHeight);

      color = ThemeResources.getColor(R.color.history_dest_text_view_background);
      this.historyDescLayout.setBackgroundColor(color);

      color = ThemeResources.getColor(R.color.history_dest_text_view_text_color);
      this.historyDescText.setTextColor(color);
      this.clearHistoryButton.setTextColor(color);
      this.clearHistoryDivider.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.divide_list));
      this.footerView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.history_list_item_bg_selector));
    }
  }

  private void initTitleBar(LayoutInflater inflater) {
    this.titleBar = ((CommonTitleBar)this.contentView.findViewById(R.id.title_bar));
    if (this.carMode) {
      View mTitleBarRightLayout = inflater.inflate(R.layout.carmode_quick_rp_city_layout, null);
      this.cityText = ((TextView)mTitleBarRightLayout.findViewById(R.id.city_text));
      RelativeLayout mTitleBarEditLayout = (RelativeLayout)inflater.inflate(R.layout.carmode_com_title_bar_edit, null);

      this.searchEdit = ((EditText)mTitleBarEditLayout.findViewById(R.id.et_search));
      this.searchEdit.setHint(R.string.search_title_hint);

      this.titleBar.setRightContent(mTitleBarRightLayout);
      this.titleBar.setMiddleContent(mTitleBarEditLayout);
    } else {
      RelativeLayout titleBarEditLayout = (RelativeLayout)inflater.inflate(R.layout.com_title_bar_edit, null);
      this.titleBar.setMiddleContent(titleBarEditLayout);
      this.searchEdit = ((EditText)titleBarEditLayout.findViewById(R.id.et_search));
    }

    // The field is not focusable, so tapping it opens no keyboard; the click listener opens the
    // controller's primary page instead.
    this.searchEdit.setFocusable(false);
    this.searchEdit.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        RoutePlanNodeFragment.this.placeActions.openPrimaryPage();
      }
    });
    this.titleBar.setLeftOnClickedListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        BaseFragment.mNaviFragmentManager.back((Bundle) null);
      }
    });
    // The right side shows the city name set by refreshCityName; tapping it opens fragment 36
    // through the fragment manager.
    this.titleBar.setRightOnClickedListener(new View.OnClickListener()
    {
      public void onClick(View arg0) {
        LogUtil.e("DEBUG", "@移动统计 @我要去-城市选择");
        BaseFragment.mNaviFragmentManager.showFragment(36, null);
      }
    });
  }

  private void bindPlaceClicks()
  {
    this.myPlaceItem.setOnClickListener(this.placeClickListener);
    this.mapPlaceItem.setOnClickListener(this.placeClickListener);
    this.favouritePlaceItem.setOnClickListener(this.placeClickListener);
  }

  /**
   * Dispatches on the id of the clicked view's parent, not on the view itself; nothing happens
   * unless that parent is a CatalogItem whose id is one of the three place ids.
   */
  private View.OnClickListener placeClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      if (v.getParent() == null) {
        return;
      }
      if ((v.getParent() instanceof CatalogItem)) {
        int id = ((CatalogItem)v.getParent()).getId();
        if (id == R.id.my_place)
          RoutePlanNodeFragment.this.placeActions.locateCurrentPosition();
        else if (id == R.id.map_place)
          RoutePlanNodeFragment.this.placeActions.openSecondaryPage();
        else if (id == R.id.favourite_place)
          RoutePlanNodeFragment.this.placeActions.openTertiaryPage();
      }
    }
  };

  private void setupHistoryList()
  {
    AdapterView.OnItemClickListener onHistoryItemClickListener = new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that come too quickly after the previous one are dropped, so one point is not
        // handled twice.
        if (ForbidDaulClickUtils.isFastDoubleClick()) {
          return;
        }
        RoutePlanNode node = RoutePlanNodeFragment.this.historyAdapter.getNode(position);
        // In select-node mode the point goes back to the screen that asked for it, along with the
        // show bundle, and the fragment closes. Otherwise the controller sets it as the point node
        // with 0 as the second argument.
        if (NodeLauncher.isSelectNodeMode(RoutePlanNodeFragment.this.mShowBundle)) {
          NodeLauncher.launch(node, BaseFragment.mActivity, RoutePlanNodeFragment.this.mShowBundle);
          // getInt falls back to -1, so a bundle without from_Fragment never matches 50 and
          // RoutePlanModel is left unchanged.
          if (RoutePlanNodeFragment.this.mShowBundle.getInt("from_Fragment", -1) == 50) {
            ((RoutePlanModel)NaviDataEngine.getInstance().getModel("RoutePlanModel")).setPointSelectNode(node);
          }
          BaseFragment.mNaviFragmentManager.back((Bundle) null);
        } else {
          RoutePlanNodeFragment.this.placeActions.setPointNode(node, 0);
        }
      }
    };
    AdapterView.OnItemLongClickListener onHistoryItemLongClickListener = new AdapterView.OnItemLongClickListener() {
      public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (!ForbidDaulClickUtils.isFastDoubleClick()) {
          RoutePlanNodeFragment.this.historyAdapter.handleLongClick(arg2);
        }
        // Returning true consumes the long press, so the list does not also deliver a normal click.
        return true;
      }
    };
    this.historyListView.setOnItemClickListener(onHistoryItemClickListener);

    this.historyListView.setOnItemLongClickListener(onHistoryItemLongClickListener);

    // The footer is added before setAdapter, which older Android versions require for
    // addFooterView.
    this.historyListView.addFooterView(this.footerView);
    this.historyAdapter.setListView(this.historyListView);
    this.historyAdapter.setFooterView(this.footerView);
    this.historyListView.setAdapter(this.historyAdapter);

    // Sets the list's first visibility from the history count loaded in onAttach.
    refreshDividers();
  }

  private void applyOrientation(int orientation)
  {
    // Makes the list visible (0), then refreshDividers hides it again if history is empty.
    this.historyListView.setVisibility(0);
    this.historyAdapter.updateOrientation(orientation);
    refreshDividers();
  }

  protected void onUpdateOrientation(int orientation) {
    applyOrientation(orientation);
  }

  protected void onUpdateStyle(boolean dayStyle) {
    this.titleBar.updateStyle();
    applyDayNightStyle();
    refreshDividers();
  }

  private void refreshHistoryVisibility()
  {
    // In select-node mode both dividers are hidden (8, gone); in car mode they are null and this
    // step is skipped.
    if (NodeLauncher.isSelectNodeMode(this.mShowBundle)) {
      if (this.divider1 != null) this.divider1.setVisibility(8);
      if (this.divider2 != null) this.divider2.setVisibility(8);
    }
    refreshDividers();
  }

  /**
   * Shows the list (0) when the adapter has entries and makes it invisible (4) when it is empty,
   * then asks the adapter to redraw. An invisible list keeps its space in the layout.
   */
  private void refreshDividers()
  {
    if (this.historyAdapter.getCount() == 0) {
      this.historyListView.setVisibility(4);
    } else {
      this.historyListView.setVisibility(0);
    }
    this.historyAdapter.refreshView();
  }

  public Bundle getShowBundle()
  {
    return this.mShowBundle;
  }

  /**
   * Returns the activity's shared wait dialog, not one owned by this fragment.
   */
  public WaitProgressDialog getContentHolder()
  {
    return mActivity.getWaitProgressDialog();
  }
}
