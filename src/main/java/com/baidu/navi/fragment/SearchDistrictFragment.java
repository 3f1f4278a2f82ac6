/*
 * Shows districts as an expandable list grouped by the adapter, with a search field in the title
 * bar. Each edit turns the trimmed keyword into a pinyin prefix, asks the adapter for a match,
 * then expands that group alone and selects the matching row. Choosing a child, or the group of
 * the current district, sets the district through GeoLocateModel and goes back. Group clicks keep
 * at most one group expanded and record it in groupExpanded and expandedGroup. ensureAdapter reads
 * these fields only when it builds the adapter. The adapter is built lazily from onInitView or
 * onResume, and only while the field is null.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navi.adapter.DistrictListAdapter;
import com.baidu.navi.hd.R;
import com.baidu.navi.pinyin.PinyinUtils;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;

public class SearchDistrictFragment extends ContentFragment
{
  private CommonTitleBar titleBar;
  private EditText searchEdit;
  private RelativeLayout searchBar;
  private ImageView clearButton;
  private String keyword;
  private ExpandableListView districtList;
  private DistrictListAdapter districtAdapter;
  /**
   * Orientation last handled, first read from the configuration in onCreateContentView;
   * onUpdateOrientation compares against it.
   */
  private int orientation = 0;

  /**
   * Set true when a group click expands a group and false when it collapses one; ensureAdapter
   * reads it to choose between expanding and collapsing the recorded group.
   */
  private boolean groupExpanded = false;
  /**
   * Index of the group last expanded by a click, -1 before any. Collapsing does not reset it.
   */
  private int expandedGroup = -1;
  private ViewGroup rootView;
  /**
   * True in map mode, per NaviFragmentManager.isMapMode; initSearchBar uses it to choose between
   * the plain and the car-mode search bar layout.
   */
  private boolean dayStyle = true;

  protected View onCreateContentView(LayoutInflater inflater)
  {
    this.dayStyle = NaviFragmentManager.isMapMode();
    this.orientation = getResources().getConfiguration().orientation;
    this.rootView = ((ViewGroup)inflater.inflate(R.layout.frag_search_district, null));
    this.districtList = ((ExpandableListView)this.rootView.findViewById(R.id.lv_search_district));
    this.titleBar = ((CommonTitleBar)this.rootView.findViewById(R.id.title_bar));
    // The group and child handlers below do all district selection; both return true, so the list
    // performs no default action of its own.
    this.districtList.setOnGroupClickListener(createGroupClickListener());
    this.districtList.setOnChildClickListener(createChildClickListener());
    this.titleBar.setLeftOnClickedListener(createBackListener());
    this.titleBar.setRightOnClickedListener(createRightListener());
    initSearchBar(inflater);
    return this.rootView;
  }

  public void onResume() {
    super.onResume();
    ensureAdapter();
  }

  public void onPause() {
    super.onPause();
    hideKeyboard();
  }

  protected void onInitView()
  {
    checkBundle();
    ensureAdapter();
  }

  private void checkBundle() {
    if (this.mShowBundle == null);
  }

  protected void onUpdateOrientation(int orientation)
  {
    // Acts only on a real change. ensureAdapter builds nothing once the adapter exists, so a later
    // change just records the new orientation.
    if (orientation != this.orientation) {
      ensureAdapter();
      this.orientation = orientation;
    }
  }

  protected void onUpdateStyle(boolean dayStyle) {
    // Called first so districtAdapter is not null when updateStyle and notifyDataSetChanged run
    // below.
    ensureAdapter();
    this.titleBar.setRightIcon(ThemeResources.getDrawable(R.drawable.search_district_download));
    this.titleBar.setRightIconBackGround(ThemeResources.getDrawable(R.drawable.carmode_titlebar_special_selector));
    this.titleBar.updateStyle();
    this.districtAdapter.updateStyle();
    this.districtAdapter.notifyDataSetChanged();
    this.districtList.invalidate();
  }

  public boolean onBackPressed()
  {
    mNaviFragmentManager.back((Bundle) null);
    return true;
  }

  private void initSearchBar(LayoutInflater inflater) {
    if (this.dayStyle) {
      this.searchBar = ((RelativeLayout)inflater.inflate(R.layout.com_title_bar_edit, null));
    }
    else {
      this.searchBar = ((RelativeLayout)inflater.inflate(R.layout.carmode_com_title_bar_edit, null));
    }
    this.searchEdit = ((EditText)this.searchBar.findViewById(R.id.et_search));
    this.searchEdit.setHint(R.string.search_district_edit_hint);
    this.searchEdit.setPadding(ScreenUtil.getInstance().dip2px(12), 0, ScreenUtil.getInstance().dip2px(35), 0);
    this.clearButton = ((ImageView)this.searchBar.findViewById(R.id.iv_clear_input));
    // Hidden until the field holds text; the text watcher shows and hides it as the keyword
    // changes.
    this.clearButton.setVisibility(8);
    this.clearButton.setOnClickListener(createClearListener());
    this.searchEdit.addTextChangedListener(createTextWatcher());
    this.titleBar.setMiddleContent(this.searchBar);
    this.searchEdit.setFocusable(true);
  }

  private void ensureAdapter() {
    if (this.districtAdapter == null) {
      // The adapter's style comes from ThemeResources.isDayStyle, not from the dayStyle field,
      // which records map mode.
      this.districtAdapter = new DistrictListAdapter(mActivity, ThemeResources.isDayStyle());
      this.districtList.setAdapter(this.districtAdapter);
      this.districtList.setVisibility(0);
      // Restores the recorded group only when its index is above 0, so group 0 and the initial -1
      // are both left untouched.
      if (this.groupExpanded) {
        if (this.expandedGroup > 0) {
          this.districtList.expandGroup(this.expandedGroup);
          this.districtList.setSelectedGroup(this.expandedGroup);
        }
      }
      else if (this.expandedGroup > 0) {
        this.districtList.collapseGroup(this.expandedGroup);
        this.districtList.setSelectedGroup(this.expandedGroup);
      }
    }
  }

  private View.OnClickListener createBackListener()
  {
    View.OnClickListener listener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        BaseFragment.mNaviFragmentManager.back((Bundle) null);
      }
    };
    return listener;
  }

  private View.OnClickListener createRightListener() {
    View.OnClickListener listener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        BaseFragment.mNaviFragmentManager.showFragment(97, null);
      }
    };
    return listener;
  }

  private ExpandableListView.OnGroupClickListener createGroupClickListener() {
    ExpandableListView.OnGroupClickListener listener = new ExpandableListView.OnGroupClickListener()
    {
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A group whose id is -1 is consumed and ignored.
        if (id == -1L) return true;

        // The group of the current district needs no expanding: clicking it selects that district
        // directly and closes the screen.
        if (id == GeoLocateModel.getInstance().getCurrentDistrict().mId) {
          GeoLocateModel.getInstance().setDistrictByIdByManMade((int)id);
          BaseFragment.mNaviFragmentManager.back((Bundle) null);
          return true;
        }
        if (SearchDistrictFragment.this.districtList.isGroupExpanded(groupPosition)) {
          SearchDistrictFragment.this.districtList.collapseGroup(groupPosition);
          SearchDistrictFragment.this.groupExpanded = false;
        }
        else {
          // Before expanding, every other open group is collapsed, so no more than one group stays
          // open at a time.
          SearchDistrictFragment.this.groupExpanded = true;
          SearchDistrictFragment.this.expandedGroup = groupPosition;
          int count = SearchDistrictFragment.this.districtAdapter.getGroupCount();
          for (int index = 0; index < count; index++)
            if ((index != groupPosition) && 
              (SearchDistrictFragment.this.districtList.isGroupExpanded(index)))
              SearchDistrictFragment.this.districtList.collapseGroup(index);
          SearchDistrictFragment.this.districtList.expandGroup(groupPosition);
        }
        // Scrolls the list to the clicked group whether it was just opened or closed.
        SearchDistrictFragment.this.districtList.setSelectedGroup(groupPosition);
        return true;
      }
    };
    return listener;
  }

  private ExpandableListView.OnChildClickListener createChildClickListener() {
    ExpandableListView.OnChildClickListener listener = new ExpandableListView.OnChildClickListener()
    {
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        LogUtil.e("PoiSearch", "district ID:" + id);
        // The child's row id is used as the district id, cast to int.
        GeoLocateModel.getInstance().setDistrictByIdByManMade((int)id);
        BaseFragment.mNaviFragmentManager.back((Bundle) null);
        return true;
      }
    };
    return listener;
  }

  private View.OnClickListener createClearListener() {
    View.OnClickListener listener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Clearing the text fires afterTextChanged with an empty keyword, which hides this button
        // again.
        SearchDistrictFragment.this.searchEdit.setText("");
      }
    };
    return listener;
  }

  private TextWatcher createTextWatcher() {
    TextWatcher textWatcher = new TextWatcher()
    {
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void afterTextChanged(Editable s)
      {
        SearchDistrictFragment.this.keyword = SearchDistrictFragment.this.searchEdit.getText().toString().trim();

        if (!StringUtils.isEmpty(SearchDistrictFragment.this.keyword)) {
          SearchDistrictFragment.this.clearButton.setVisibility(0);

          String pinyinPrefix = PinyinUtils.toPinyinPrefix(SearchDistrictFragment.this.keyword);

          // A null result means the adapter found no match; a toast is shown and the list is left
          // as it is.
          DistrictListAdapter.DistrictMatch result = SearchDistrictFragment.this.districtAdapter.findMatch(pinyinPrefix);
          if (result == null) {
            TipTool.onCreateToastDialog(BaseFragment.mContext, "未找到结果");
          }
          else
          {
            int groupPosition = 0;
            int childPosition = 0;

            // The keyword's first character is converted with getAscii. Values from 1 to 159 use
            // the adapter's match as given. Any other value scans the position cache for a better
            // one.
            int asciiValue = PinyinUtils.getAscii(SearchDistrictFragment.this.keyword.substring(0, 1));
            if ((asciiValue > 0) && (asciiValue < 160)) {
              groupPosition = result.groupPosition;
              childPosition = result.childPosition;
            } else {
              boolean isFind = false;
              if (result.positionCache != null) {
                int cacheCount = result.positionCache.size();
                int realGroupPosition = 0; int realChildPosition = 0;
                // The scan starts at index 1, skipping entry 0. For example, an entry of 1203
                // gives group 12 and child 3. The scan stops at the first district whose name
                // starts with the keyword's first character.
                for (int cacheIndex = 1; cacheIndex < cacheCount; cacheIndex++) {
                  // each cache entry encodes group * 100 + child
                  int cache = ((Integer)result.positionCache.get(cacheIndex)).intValue();
                  realGroupPosition = cache / 100;
                  realChildPosition = cache - realGroupPosition * 100;
                  DistrictInfo info = 
                    (DistrictInfo)SearchDistrictFragment.this.districtAdapter
                    .getChild(realGroupPosition, realChildPosition);
                  if (info.mName.charAt(0) == SearchDistrictFragment.this.keyword.charAt(0)) {
                    isFind = true;
                    break;
                  }
                }
                if (isFind) {
                  groupPosition = realGroupPosition;
                  childPosition = realChildPosition;
                }
              }
              // Falls back to the adapter's match when the scan found nothing, and also when it
              // found a district in group 0.
              if (groupPosition == 0) {
                groupPosition = result.groupPosition;
                childPosition = result.childPosition;
              }
            }
            // Collapses every other open group, expands the target and selects the child. The true
            // argument lets setSelectedChild expand the group as well.
            int count = SearchDistrictFragment.this.districtAdapter.getGroupCount();
            for (int groupIndex = 0; groupIndex < count; groupIndex++) {
              if ((groupIndex != groupPosition) && 
                (SearchDistrictFragment.this.districtList.isGroupExpanded(groupIndex))) {
                SearchDistrictFragment.this.districtList.collapseGroup(groupIndex);
              }
            }
            SearchDistrictFragment.this.districtList.expandGroup(groupPosition);
            SearchDistrictFragment.this.districtList.setSelectedChild(groupPosition, childPosition, true);
          }
        }
        else {
          SearchDistrictFragment.this.clearButton.setVisibility(8);
        }
      }
    };
    return textWatcher;
  }

  private void hideKeyboard() {
    // Called from onPause, so the soft keyboard does not stay up after this screen leaves;
    // "input_method" is the input method service name.
    InputMethodManager imm = (InputMethodManager)mActivity.getSystemService("input_method");
    imm.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
  }
}
