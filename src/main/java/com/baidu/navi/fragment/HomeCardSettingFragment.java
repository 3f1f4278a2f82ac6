/*
 * Shows the home card settings, using a vertical ListView in portrait and a HorizontalListView in
 * any other orientation. onUpdateOrientation creates a new adapter of the matching type, attaches
 * it to that list and hides the other list. onResume and onUpdateStyle both use that adapter, so
 * they rely on onUpdateOrientation having assigned it first. onResume reloads the adapter's data
 * before refreshing the rows.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.navi.adapter.CardSettingAdapter;
import com.baidu.navi.adapter.HorizontalCardSettingAdapter;
import com.baidu.navi.adapter.SettingCardAdapter;
import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.HorizontalListView;

public class HomeCardSettingFragment extends ContentFragment {

	private ViewGroup contentView;
	private CommonTitleBar titleBar;
	private ListView verticalList;
	private HorizontalListView horizontalList;
    /**
     * Both adapters share the CardSettingAdapter type, so the rest of the class handles the
     * current one the same way in either orientation.
     */
    private CardSettingAdapter adapter;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// The data is reloaded before the notify, so the rows redraw from fresh data each time the
		// screen resumes.
		adapter.reload();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		contentView = (ViewGroup) inflater.inflate(
				R.layout.frag_home_card_setting, null);
		initViews();
		return contentView;
	}

	private void initViews() {
		titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
		verticalList = (ListView) contentView.findViewById(R.id.vertical_listview);
        horizontalList = (HorizontalListView) contentView.findViewById(R.id.horizontal_listview);
	}

	@Override
	protected void onInitView() {
		initTitleBar();
	}

	private void initTitleBar() {
		View.OnClickListener mTitleLeftBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNaviFragmentManager.back((Bundle) null);
			}
		};

		titleBar.setLeftOnClickedListener(mTitleLeftBtnListener);
	}

	@Override
	protected void onUpdateOrientation(int orientation) {
        // Any value other than portrait, including an undefined orientation, uses the horizontal
        // list.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            adapter = new SettingCardAdapter(mContext, mNaviFragmentManager);
            verticalList.setAdapter(adapter);
            verticalList.setVisibility(View.VISIBLE);
            horizontalList.setVisibility(View.GONE);
        } else {
            adapter = new HorizontalCardSettingAdapter(mContext, mNaviFragmentManager);
            horizontalList.setAdapter(adapter);
            horizontalList.setVisibility(View.VISIBLE);
            verticalList.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
	}

	@Override
	protected void onUpdateStyle(boolean dayStyle) {
        // Only the vertical list gets a style-specific divider; the adapter refresh redraws the
        // rows in whichever list is shown.
        verticalList.setDivider(ResourceUtils.getDrawable(mContext,
                "bnav_common_list_divider_with_border_point"));
        adapter.notifyDataSetChanged();
	}
}
