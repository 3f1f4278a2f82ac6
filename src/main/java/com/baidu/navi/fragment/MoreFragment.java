/*
 * Lists a fixed set of entries and opens the matching fragment when one is tapped. A single
 * MoreAdapter serves both a vertical ListView and a HorizontalListView, and onUpdateOrientation
 * shows the horizontal one only in landscape. Positions index parallel arrays: fragmentIds for
 * navigation and the adapter's text and icon arrays for display. The last row launches a test app
 * and is counted only when AppFramework reports it available.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.util.ResourceUtils;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.HorizontalListView;
import com.baidu.test.tools.AppFramework;

public class MoreFragment extends ContentFragment implements OnClickListener {
	private CommonTitleBar titleBar;
	private ViewGroup container;
	private ListView listView;
	private HorizontalListView horizontalList;
	
	/**
	 * Ids opened by positions 0 to 4, in the same order as the adapter's text and icon arrays;
	 * position 5 has no id and is the test-app row.
	 */
	private int[] fragmentIds = new int[] { 97, 260, 261, 262, 272 };
	
	/**
	 * Stored in each row's tag so a reused row does not look its views up again.
	 */
	public static class ViewHolder {
		public LinearLayout layout;
		public ImageView icon;
		public TextView title;
		public ImageView newIcon;
	}
	
	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.left_imageview) {
			mNaviFragmentManager.back(null);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created on attach, before the views exist, so onInitView can bind it to both lists; the
		// cast requires the host to be a NaviActivity.
		adapter = new MoreAdapter(mContext, ((NaviActivity) activity).isDayStyle());
	}
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		container = (ViewGroup) inflater.inflate(R.layout.frag_more_new, null);
		findViews();
		return container;
	}

	private void findViews() {
		titleBar = (CommonTitleBar) container.findViewById(R.id.title_bar);
		listView = (ListView) container.findViewById(R.id.more_lv);
		horizontalList = (HorizontalListView) container.findViewById(R.id.more_horiontal_lv);
	}

	@Override
	protected void onInitView() {
		bindTitleBar();
		bindListeners();
	}

	private MoreAdapter adapter;
	
	private void bindListeners() {
		OnItemClickListener onItemClickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// Example: pos 1 opens fragment 260; pos 5 exists only when getCount includes the
				// test-app row, and it runs the test app instead.
				if (pos < fragmentIds.length) {
					logItemClick(pos);
					mNaviFragmentManager.showFragment(fragmentIds[pos], null);
				} else {
					// 列表末项为测试应用入口
					if (AppFramework.getInstance().isAppAvilable()) {
						AppFramework.getInstance().runTestApp(mActivity);
					}
				}
			}
		};
		// Both lists share the adapter and listener, so positions mean the same in either
		// orientation.
		listView.setOnItemClickListener(onItemClickListener);
		listView.setAdapter(adapter);
		
		horizontalList.setAdapter(adapter);
		horizontalList.setOnItemClickListener(onItemClickListener);
	}

	private void logItemClick(int position) {
		if (position <= fragmentIds.length) {
			// Maps the fragment id at that position to a statistics event code.
			switch (fragmentIds[position]) {
			case 97:
				StatHelper.logEvent(mContext, "10170", "10170");
				break;
			case 260:
				StatHelper.logEvent(mContext, "10171", "10171");
				break;
			case 261:
				StatHelper.logEvent(mContext, "10172", "10172");
				break;
			case 262:
				StatHelper.logEvent(mContext, "10173", "10173");
				break;
			case 272:
				StatHelper.logEvent(mContext, "10174", "10174");
				break;
			case 19:
				StatHelper.logEvent(mContext, "10003", "10003");
				break;
			case 145:
				StatHelper.logEvent(mContext, "10400", "10400");
				break;
			default:
				break;
			}
		}
	}

	private void bindTitleBar() {
		titleBar.setLeftOnClickedListener(this);
	}

	@Override
	protected void onUpdateOrientation(int mOrientation) {
		// Anything other than landscape, including undefined, shows the vertical list;
		// notifyDataSetChanged then rebinds rows so bindData picks the icon set for the new
		// orientation.
		if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
			listView.setVisibility(View.VISIBLE);
			horizontalList.setVisibility(View.GONE);
		} else {
			horizontalList.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
		if (adapter != null) {
			adapter.setDayStyle(isDayStyle);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// While AppFramework reports a pending command, the test app is launched on every resume.
		if (AppFramework.getInstance().isAppCMD()) {
			AppFramework.getInstance().runTestApp(mActivity);
		}
	}

	public class MoreAdapter extends BaseAdapter {
		private int[] textIds = new int[] { R.string.offline_data,
				R.string.setting, R.string.about, R.string.feedback,
				R.string.recommendation, R.string.testapp };
		private int[] iconIds = new int[] {
				R.drawable.bnav_setting_icon_data_manage,
				R.drawable.bnav_setting_icon_setting,
				R.drawable.bnav_setting_icon_about,
				R.drawable.bnav_setting_icon_feedback,
				R.drawable.bnav_setting_icon_recommendation,
				R.drawable.bnav_setting_icon_testapp
				};
		private int[] horizontalIconIds = new int[] {
				R.drawable.bnav_setting_icon_data_manage_horizontal,
				R.drawable.bnav_setting_icon_setting_horizontal,
				R.drawable.bnav_setting_icon_about_horizontal,
				R.drawable.bnav_setting_icon_feedback_horizontal,
				R.drawable.bnav_setting_icon_recommendation_horizontal,
				R.drawable.bnav_setting_icon_testapp_horizontal};
		
		private LayoutInflater inflater;
		private Context context;
		private boolean dayStyle;
		ViewHolder holder;

		public MoreAdapter(Context mContext, boolean isDayStyle) {
			this.context = mContext;
			dayStyle = isDayStyle;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The test-app entry is the last element of each array, so dropping one from the count
			// hides it: 6 rows when available, 5 otherwise.
			if (AppFramework.getInstance().isAppAvilable()) {
				return textIds.length;
			} 
			return textIds.length - 1;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// obtainHolder sets the shared holder field that bindData and applyTheme then write
			// to, so these calls must stay in this order.
			convertView = obtainHolder(convertView);
			bindData(pos);
			return convertView;
		}
		
		private void bindData(int position) {
			// Only the first row can show the new badge; other rows use INVISIBLE, which keeps the
			// badge's space in the layout.
			if (position == 0 && DistrictManager.getInstance().hasNewData()) {
				holder.newIcon.setVisibility(View.VISIBLE);
			} else {
				holder.newIcon.setVisibility(View.INVISIBLE);
			}			
			holder.title.setText(textIds[position]);
			// mOrientation is the enclosing fragment's field, so the icon set follows the
			// fragment's current orientation.
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				holder.icon.setImageResource(horizontalIconIds[position]);
			} else {
				holder.icon.setImageResource(iconIds[position]);
			}
			
			applyTheme();
		}

		private View obtainHolder(View convertView) {
			if (convertView == null) {
				// The row layout is chosen by orientation only when inflating; a reused view keeps
				// the layout it was built with.
				if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					convertView = inflater.inflate(R.layout.more_item_horizontal, null);
				} else {
					convertView = inflater.inflate(R.layout.more_item, null);
				}
				holder = new ViewHolder();
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.more_item_layout);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.title_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.title_text);
				holder.newIcon = (ImageView)convertView
						.findViewById(R.id.new_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

		private void applyTheme() {
			// Background and text color are looked up by resource name at each bind rather than
			// through fixed ids.
			holder.layout.setBackgroundResource(ResourceUtils.getDrawableId(context,
					"bnav_common_card_selector"));
			holder.title.setTextColor(ResourceUtils.getColor(context,
					"bnav_rp_point_text_color"));
		}

		/**
		 * Stores the flag only; onUpdateStyle calls notifyDataSetChanged afterwards so rows are
		 * rebound.
		 */
		private void setDayStyle(boolean dayStyle) {
			this.dayStyle = dayStyle;
		}
	}
}
