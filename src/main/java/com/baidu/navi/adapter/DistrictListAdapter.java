/*
 * Builds the data behind a two-level expandable list of provinces (groups) and their cities
 * (children) for picking a district. The constructor calls loadDistricts once to fill groups:
 * provinces whose offline data is downloaded come first, then the rest, and each section opens
 * with a hint row. Cities are not stored; each child lookup fetches them again from BNPoiSearcher
 * and sorts them with DistrictComparator. The view methods read the flag that loadDistricts sets
 * to pick list backgrounds, and findMatch walks every city to find those whose pinyin initials
 * match a typed prefix.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.pinyin.PinyinUtils;
import com.baidu.navi.style.StyleResources;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DistrictListAdapter extends BaseExpandableListAdapter {
	Context context;
	/**
	 * Built once by loadDistricts in the constructor; every position-based method indexes into it.
	 */
	ArrayList<GroupHolder> groups;
	/**
	 * Sentinel names that mark the two hint rows; group and child methods compare GroupHolder.name
	 * against these rather than using a separate type.
	 */
	private static String downHint = "down_hint";
	private static String notHint = "not_hint";
	boolean dayStyle;
	/**
	 * Value stored in GroupHolder.flag to mark the last province of the downloaded section, so it
	 * is drawn as a section bottom.
	 */
	private static int lastMarker = 1;

	public DistrictListAdapter(Context ct, boolean isDayStyle) {
		context = ct;
		groups = new ArrayList<GroupHolder>();
		dayStyle = isDayStyle;
		loadDistricts();
	}

	@Override
	public Object getGroup(int groupPosition) {
		GroupHolder groupHolder = null;
		// Positions past the end yield null instead of throwing.
		if (groupPosition < groups.size()) {
			groupHolder = groups.get(groupPosition);
		}
		return groupHolder;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		DistrictInfo childDistrict = null;
		GroupHolder groupHolder = (GroupHolder) getGroup(groupPosition);
		if (groupHolder == null
				|| groupHolder.name.equals(downHint)
				|| groupHolder.name.equals(notHint)) {
			return childDistrict;
		}
		// Cities are fetched again on each call and sorted the same way as in getChildrenCount's
		// source list, so childPosition indexes a stable, collator-ordered list.
		ArrayList<DistrictInfo> cityCheckResultList = new ArrayList<DistrictInfo>();
		BNPoiSearcher.getInstance().getChildDistrict(groupHolder.id,
				cityCheckResultList);
		GroupHolder pHolder = (GroupHolder) getGroup(groupPosition);
		BNPoiSearcher.getInstance().getDistrictById(pHolder.id);
		if (cityCheckResultList.size() > 1) {
			DistrictComparator comparator = new DistrictComparator();
			Collections.sort(cityCheckResultList, comparator);
		}
		childDistrict = cityCheckResultList.get(childPosition);
		return childDistrict;
	}

	@Override
	public long getGroupId(int groupPosition) {
		GroupHolder groupHolder = (GroupHolder) getGroup(groupPosition);
		if (groupHolder == null) {
			// Also reached for past-the-end positions; hint rows instead return their default id
			// of -1.
			return -1;
		}
		long id = groupHolder.id;
		return id;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		DistrictInfo childDistrict = (DistrictInfo) getChild(groupPosition,
				childPosition);
		long id = childDistrict.mId;
		return id;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		GroupHolder groupHolder = (GroupHolder) getGroup(groupPosition);
		if (groupHolder == null || groupHolder.name.equals(downHint)
				|| groupHolder.name.equals(notHint)) {
			// Hint rows and positions past the end report no children.
			return 0;
		}
		// The count is the size of the list that getChildDistrict fills, the same source getChild
		// sorts and indexes.
		ArrayList<DistrictInfo> cityCheckResultList = new ArrayList<DistrictInfo>();
		BNPoiSearcher.getInstance().getChildDistrict(groupHolder.id,
				cityCheckResultList);
		int count = cityCheckResultList.size();
		return count;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View groupView;
		GroupHolder groupHolder = (GroupHolder) getGroup(groupPosition);
		// The two hint branches differ only in the inflated layout; both use day or night text
		// colors chosen from dayStyle.
		if (groupHolder.name.equals(downHint)) {
			LinearLayout groupLayout = (LinearLayout) LayoutInflater.from(
					context).inflate(
					R.layout.search_district_group_list_head_item, null);
			RelativeLayout relativeLayout = (RelativeLayout) groupLayout
					.findViewById(R.id.info_relativelayout);
			TextView textView = (TextView) groupLayout
					.findViewById(R.id.tv_search_district_head_item);
			relativeLayout.setBackgroundResource(StyleResources.getDrawableId(context,
					"bnav_common_list_first_top_normal"));

			textView.setTextColor(dayStyle ? 0xFF697377 : 0xFF7D8487);

			groupView = groupLayout;
		} else if (groupHolder.name.equals(notHint)) {
			LinearLayout groupLayout = (LinearLayout) LayoutInflater.from(
					context).inflate(
					R.layout.search_district_group_list_divide_item, null);
			RelativeLayout relativeLayout = (RelativeLayout) groupLayout
					.findViewById(R.id.info_relativelayout);
			TextView textView = (TextView) groupLayout
					.findViewById(R.id.tv_search_district_head_item);
			relativeLayout.setBackgroundResource(StyleResources.getDrawableId(context,
					"bnav_common_list_first_top_normal"));

			textView.setTextColor(dayStyle ? 0xFF697377 : 0xFF7D8487);

			groupView = groupLayout;
		} else {
			// Province rows get their text here and their background and arrow from
			// applyGroupBackground.
			groupView = createGroupView(groupPosition, groupHolder.name);
			applyGroupBackground(groupView, groupPosition, isExpanded);
		}

		return groupView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View childView;
		DistrictInfo onlineItem = new DistrictInfo();
		onlineItem = (DistrictInfo) getChild(groupPosition, childPosition);

		childView = createChildView(onlineItem.mName);
		applyChildBackground(childView, groupPosition, childPosition);
		return childView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from district ids, which identify the same row across data changes; both hint
		// rows share -1.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View createGroupView(int position, String string) {
		RelativeLayout layout;
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.frag_asr_district_list, null);

		if (layout == null)
			return layout;

		TextView catalogTV = (TextView) layout.findViewById(R.id.catalog_tv);

		if (catalogTV != null) {
			catalogTV.setText(string);
			// dayStyle is read when the view is built, so a change made by updateStyle shows only
			// in views inflated afterwards.
			catalogTV.setTextColor(dayStyle ? 0xFF333333 : 0xFFB2BDC1);
		}

		return layout;
	}

	private void applyGroupBackground(View view, int groupPosition,
			boolean isExpanded) {
		if (view == null)
			return;

		// The very last group and the flagged last downloaded province both end a section:
		// collapsed they take the bottom selector, expanded the middle one because children
		// follow, and the divider is hidden. Other groups always use the middle selector and hide
		// the divider only while expanded.
		if (groupPosition == (getGroupCount() - 1)) {
			if (isExpanded) {
				view.setBackgroundResource(StyleResources.getDrawableId(context,
						"bnav_common_list_first_middle_selector"));
			} else {
				view.setBackgroundResource(StyleResources.getDrawableId(context,
						"bnav_common_list_first_bottom_selector"));
			}
			View divider = view.findViewById(R.id.list_item_divider);
			divider.setVisibility(View.GONE);
		} else {
			View divider = null;
			GroupHolder groupHolder = new GroupHolder();
			groupHolder = (GroupHolder) getGroup(groupPosition);
			if (groupHolder.flag == lastMarker) {
				if (isExpanded) {
					view.setBackgroundResource(StyleResources.getDrawableId(context,
							"bnav_common_list_first_middle_selector"));
				} else {
					view.setBackgroundResource(StyleResources.getDrawableId(context,
							"bnav_common_list_first_bottom_selector"));
				}
				divider = view.findViewById(R.id.list_item_divider);
				divider.setVisibility(View.GONE);
			} else {
				view.setBackgroundResource(StyleResources.getDrawableId(context,
						"bnav_common_list_first_middle_selector"));
				if (isExpanded) {
					divider = view.findViewById(R.id.list_item_divider);
					divider.setVisibility(View.GONE);
				}
			}
		}

		// The arrow points up while the group is expanded and down while collapsed.
		ImageView eclipseIV = (ImageView) view.findViewById(R.id.eclipse_iv);
		if (eclipseIV != null) {
			if (isExpanded) {
				eclipseIV.setImageResource(R.drawable.ic_list_eclipse_up);
			} else {
				eclipseIV.setImageResource(R.drawable.ic_list_eclipse_down);
			}

		}
	}

	private View createChildView(String string) {
		RelativeLayout layout;
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.frag_asr_district_expand_list, null);

		if (layout == null)
			return layout;

		TextView catalogTV = (TextView) layout
				.findViewById(R.id.catalog_child_tv);
		if (catalogTV != null) {
			catalogTV.setText(string);
		}
		return layout;
	}

	/**
	 * For example, an unflagged group with three children gets top for child 0, middle for child
	 * 1, and bottom with no divider for child 2. In a flagged group with one child, that child
	 * gets bottom because the first test wins over the childPosition == 0 case.
	 */
	private void applyChildBackground(View view, int groupPosition,
			int childPosition) {
		if (view == null) {
			return;
		}
		GroupHolder groupHolder = new GroupHolder();
		groupHolder = (GroupHolder) getGroup(groupPosition);
		if (groupHolder.flag == lastMarker
				&& childPosition == (getChildrenCount(groupPosition) - 1)) {
			view.setBackgroundResource(StyleResources.getDrawableId(context,
					"bnav_common_list_second_bottom_selector"));
		} else if (childPosition == 0) {
			view.setBackgroundResource(StyleResources.getDrawableId(context,
					"bnav_common_list_second_top_selector"));
		} else {
			if (childPosition == (getChildrenCount(groupPosition) - 1)) {
				view.setBackgroundResource(StyleResources.getDrawableId(context,
						"bnav_common_list_second_bottom_selector"));
				View divider = view.findViewById(R.id.list_item_divider);
				divider.setVisibility(View.GONE);
			} else {
				if (groupPosition == (getGroupCount() - 1)
						&& childPosition == (getChildrenCount(groupPosition) - 1)) {
					view.setBackgroundResource(StyleResources.getDrawableId(context,
							"bnav_common_list_second_bottom_selector"));
				} else {
					view.setBackgroundResource(StyleResources.getDrawableId(context,
							"bnav_common_list_second_middle_selector"));
				}
			}
		}
	}

	public void loadDistricts() {
		ArrayList<DistrictInfo> provinceListResultList = new ArrayList<DistrictInfo>();
		ArrayList<DistrictInfo> downListResultList = new ArrayList<DistrictInfo>();
		ArrayList<DistrictInfo> notListResultList = new ArrayList<DistrictInfo>();
		// Id 0 is passed to fetch the top-level districts (provinces). Each province is then split
		// by whether its offline data is downloaded.
		BNPoiSearcher.getInstance().getChildDistrict(0, provinceListResultList);
		for (Iterator<DistrictInfo> i = provinceListResultList.iterator(); i
				.hasNext();) {
			DistrictInfo info = i.next();
			boolean ret = BNOfflineDataManager.getInstance()
					.isProvinceDataDownload(info.mId);
			if (ret) {
				downListResultList.add(info);
			} else {
				notListResultList.add(info);
			}

		}
		// Both sections are ordered by name using the Chinese collator, so order within a section
		// follows collation and not the searcher's order.
		DistrictComparator comparator = new DistrictComparator();
		Collections.sort(downListResultList, comparator);
		Collections.sort(notListResultList, comparator);

		// Each call appends to groups without clearing it. Example: downloaded A and B and
		// not-downloaded C give [downHint, A, B, notHint, C].
		GroupHolder downHintHolder;
		if (downListResultList.size() > 0) {
			downHintHolder = new GroupHolder();
			downHintHolder.name = downHint;
			groups.add(downHintHolder);
			for (Iterator<DistrictInfo> i = downListResultList.iterator(); i
					.hasNext();) {
				DistrictInfo info = i.next();
				GroupHolder downHolder = new GroupHolder();
				downHolder.id = info.mId;
				downHolder.name = info.mName;
				groups.add(downHolder);
			}
		}
		// Mark the last group of the downloaded section
		if (groups.size() > 0) {
			// When no province is downloaded, groups is still empty here and no flag is set. In
			// the example above, B gets the flag.
			groups.get(groups.size() - 1).flag = lastMarker;
		}
		if (notListResultList.size() > 0) {
			GroupHolder notHindHolder = new GroupHolder();
			notHindHolder.name = notHint;
			groups.add(notHindHolder);
			for (Iterator<DistrictInfo> i = notListResultList.iterator(); i
					.hasNext();) {
				DistrictInfo info = i.next();
				GroupHolder notHolder = new GroupHolder();
				notHolder.id = info.mId;
				notHolder.name = info.mName;
				groups.add(notHolder);
			}
		}
	}

	/**
	 * Only updates the flag; views already returned keep their old colors.
	 */
	public void updateStyle() {
		dayStyle = ThemeResources.isDayStyle();
	}

	/** Where findMatch found a city; positionCache holds every match as group * 100 + child. */
	public static class DistrictMatch {
		public int groupPosition;
		public int childPosition;
		public List<Integer> positionCache = new ArrayList<Integer>();
	}

	/** The first city whose pinyin initials start with prefix, or null. */
	public DistrictMatch findMatch(String prefix) {
		// Scans groups in list order and children in sorted order, so the first hit is the topmost
		// match on screen. A hit at group 3, child 7 is stored as 307. Every child lookup
		// refetches and re-sorts its group's cities.
		DistrictMatch match = null;
		for (int group = 0; group < getGroupCount(); group++) {
			for (int child = 0; child < getChildrenCount(group); child++) {
				DistrictInfo info = (DistrictInfo) getChild(group, child);
				// The prefix is compared against the initials exactly as toPinyinPrefix returns
				// them, with no case folding done here.
				if (PinyinUtils.toPinyinPrefix(info.mName).startsWith(prefix)) {
					if (match == null) {
						match = new DistrictMatch();
						match.groupPosition = group;
						match.childPosition = child;
					}
					match.positionCache.add(group * 100 + child);
				}
			}
		}
		return match;
	}

	/**
	 * Hint rows keep id -1 and flag 0; only province rows get a real id and name from
	 * DistrictInfo.
	 */
	private class GroupHolder {
		public String name = "province";
		public int id = -1;
		public int flag = 0;
	};

	/**
	 * A raw Comparator whose arguments are cast to DistrictInfo, so it only works on lists of
	 * DistrictInfo.
	 */
	private class DistrictComparator implements Comparator {
		RuleBasedCollator collator;

		public DistrictComparator() {
			// The collator for Locale.CHINA orders Chinese names by that locale's collation rules
			// instead of by char code.
			collator = (RuleBasedCollator) Collator
					.getInstance(Locale.CHINA);
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareNames((DistrictInfo) obj1, (DistrictInfo) obj2);
		}

		public int compareNames(DistrictInfo nameOne, DistrictInfo nameTwo) {
			String name1 = nameOne.mName;
			String name2 = nameTwo.mName;
			return collator.compare(name1, name2);
		}
	}
}
