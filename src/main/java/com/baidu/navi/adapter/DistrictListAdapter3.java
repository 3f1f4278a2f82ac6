/*
 * Builds the rows of a district picker from two parallel lists, one of names and one of ids, which
 * are filled once in the constructor. In top-level mode it loads the child districts of id 0,
 * splits them by whether their offline data is downloaded, and sorts each group with a
 * Chinese-locale collator. Downloaded provinces come first, and their count is recorded. Some long
 * names are then shortened. In expand mode it lists the children of a given parent, with the
 * parent itself prepended when asked. getView uses the mode and the downloaded count to pick each
 * row's layout.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.util.ResourceUtils;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DistrictListAdapter3 extends BaseAdapter {
    /**
     * Index i here and in districtIds describe the same row; the constructor always adds to both
     * together, so their sizes match.
     */
    private ArrayList<String> districtNames;
    private ArrayList<Integer> districtIds;
    private boolean expand;
    private Context context;
    /**
     * Rows 0 to downloadedCount-1 are downloaded provinces. It is only set in top-level mode and
     * otherwise stays at the int default 0.
     */
    private int downloadedCount;
    private boolean dayStyle = true;

    /**
     * A raw Comparator: compare casts both arguments to DistrictInfo, so sorting a list of any
     * other element type throws ClassCastException.
     */
    private class DistrictComparator implements Comparator {
        /**
         * Orders names by the China locale's collation rules instead of by raw char values.
         */
        RuleBasedCollator collator = (RuleBasedCollator) Collator
                .getInstance(Locale.CHINA);

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareDistricts((DistrictInfo) lhs, (DistrictInfo) rhs);
        }

        /**
         * The substitutions change only the local comparison keys. mName is untouched, so
         * displayed names keep their original characters. Each side is checked on its own, so
         * either or both arguments can be replaced.
         */
        public int compareDistricts(DistrictInfo lhs, DistrictInfo rhs) {
            String lstr = lhs.mName;
            String rstr = rhs.mName;

            // 多音字替换为同音字后再按拼音排序
            if (lstr.equals("重庆市")) {
                lstr = "宠庆市";
            }
            if (rstr.equals("重庆市")) {
                rstr = "宠庆市";
            }

            if (lstr.equals("长春市")) {
                lstr = "常春市";
            }

            if (rstr.equals("长春市")) {
                rstr = "常春市";
            }

            if (lstr.equals("长治市")) {
                lstr = "常治市";
            }

            if (rstr.equals("长治市")) {
                rstr = "常治市";
            }

            return collator.compare(lstr, rstr);
        }
    }

    public DistrictListAdapter3(Context context, boolean expand,
            int parentDistricId, boolean dayStyle, boolean asrCityMode) {
        this.context = context;
        this.expand = expand;

        this.dayStyle = dayStyle;
        
        districtNames = new ArrayList<String>();
        districtIds = new ArrayList<Integer>();

        if (!expand) {
            ArrayList<DistrictInfo> provinceCheckList = new ArrayList<DistrictInfo>();
            ArrayList<DistrictInfo> downProvinceList = new ArrayList<DistrictInfo>();
            ArrayList<DistrictInfo> notProvinceList = new ArrayList<DistrictInfo>();
            // Parent id 0 requests the top-level districts.
            BNPoiSearcher.getInstance().getChildDistrict(0, provinceCheckList);

            for (DistrictInfo info : provinceCheckList) {
                // Offline-data state is queried once per province, by its id.
                boolean isDown = BNOfflineDataManager.getInstance()
                        .isProvinceDataDownload(info.mId);
                if (isDown) {
                    downProvinceList.add(info);
                } else {
                    notProvinceList.add(info);
                }
            }

            // 记录已经下载数据的省份的数量
            downloadedCount = downProvinceList.size();

            DistrictComparator comparator = new DistrictComparator();
            // Sorting the two groups separately keeps every downloaded province above every other
            // one. For example, 5 downloaded and 30 not gives rows 0 to 4 sorted among themselves,
            // then rows 5 to 34 sorted.
            Collections.sort(downProvinceList, comparator);
            Collections.sort(notProvinceList, comparator);
            
            if (downProvinceList.size() > 0) {
                for (DistrictInfo info : downProvinceList) {
                    districtNames.add(info.mName);
                    districtIds.add(info.mId);
                }
            }
            if (notProvinceList.size() > 0) {
                for (DistrictInfo info : notProvinceList) {
                    districtNames.add(info.mName);
                    districtIds.add(info.mId);
                }
            }
            
            // Only names change here; ids and row positions stay as built above.
            shortenProvinceNames();
          
        } else {
            ArrayList<DistrictInfo> provinceCheckList = new ArrayList<DistrictInfo>();
            BNPoiSearcher.getInstance().getChildDistrict(parentDistricId,
                    provinceCheckList);

            DistrictInfo wholeProvince = BNPoiSearcher.getInstance()
                    .getDistrictById(parentDistricId);

            // With zero or one child nothing is sorted and no parent row is added, so a single
            // child shows alone. With two or more children and asrCityMode false, row 0 is the
            // parent itself. For example, a parent with 3 children gives 4 rows.
            if (provinceCheckList.size() > 1) {
                DistrictComparator comparator = new DistrictComparator();
                Collections.sort(provinceCheckList, comparator);
                if (!asrCityMode) {
                    districtNames.add(wholeProvince.mName);
                    districtIds.add(wholeProvince.mId);
                }
            }

            for (DistrictInfo info : provinceCheckList) {
                districtNames.add(info.mName);
                districtIds.add(info.mId);
            }
        }
    }

    private void shortenProvinceNames() {
       
        // A full name missing from the list is skipped. This runs after sorting, so rows stay in
        // full-name order.
        replaceName("澳门特别行政区", "澳门");
        replaceName("香港特别行政区", "香港");
        replaceName("北京市", "北京");
        replaceName("重庆市", "重庆");
        replaceName("上海市", "上海");
        replaceName("天津市", "天津");
        replaceName("广西壮族自治区", "广西");
        replaceName("内蒙古自治区", "内蒙古");
        replaceName("宁夏回族自治区", "宁夏");
        replaceName("青海省", "青海");
        replaceName("西藏自治区", "西藏");
        replaceName("新疆维吾尔自治区", "新疆");
    }

    /**
     * indexOf returns the first equal entry only, so if a full name appeared twice, only its first
     * occurrence would be shortened.
     */
    private void replaceName(String fullName, String shortName) {
        int index = districtNames.indexOf(fullName);
        if (index >= 0) {
            districtNames.set(index, shortName);
        }
    }

    @Override
    public int getCount() {
        // Both lists have the same length, so counting ids equals counting names.
        return districtIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing. Negative positions are not
        // checked, and get throws for them.
        return position >= districtNames.size() ? null : districtNames
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the same bound as getItem, returning -1 for an out-of-range position; the Integer
        // id is widened to long.
        return position >= districtIds.size() ? -1 : districtIds.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // convertView is not used; every call inflates a new row.
        final LayoutInflater localInflater = LayoutInflater.from(context);
        if (!expand) {
            // Rows before downloadedCount get the downloaded-province layout and the rest get the
            // other layout. Both branches then set the same background and text color.
            if (position < downloadedCount) {
                v = localInflater.inflate(
                		R.layout.search_district_province_item_horizontal, null);
                RelativeLayout infoLayout = (RelativeLayout) v
                		.findViewById(R.id.info_relativelayout);
                infoLayout.setBackgroundResource(ResourceUtils.getDrawableId(
                		context, "bnav_common_card_selector"));
                TextView tv = (TextView) v.findViewById(R.id.tv_province_item);
                if (position < districtNames.size()) {
                    tv.setText(districtNames.get(position));
                }
                // dayStyle picks the first color when true and the second when false; the same
                // choice is made in every branch.
                tv.setTextColor(dayStyle ? 0xff333333 : 0xffb2bdc1);
            } else {
                v = localInflater.inflate(
                        R.layout.search_district_province_not_item_horizontal, null);
                RelativeLayout infoLayout = (RelativeLayout) v
                        .findViewById(R.id.info_relativelayout);
                infoLayout.setBackgroundResource(ResourceUtils.getDrawableId(
                        context, "bnav_common_card_selector"));
                TextView tv = (TextView) v.findViewById(R.id.tv_province_item);
                if (position < districtNames.size()) {
                    tv.setText(districtNames.get(position));
                }
                tv.setTextColor(dayStyle ? 0xff333333 : 0xffb2bdc1);
            }
        } else {
            // Expand mode uses one layout for every row, including a prepended parent row, and
            // writes to tv_catalog_item.
            v = localInflater.inflate(R.layout.catalog_list_more_item_horizontal,
                    null);
            RelativeLayout infoLayout = (RelativeLayout) v
            		.findViewById(R.id.info_relativelayout);
            infoLayout.setBackgroundResource(ResourceUtils.getDrawableId(
            		context, "bnav_common_card_selector"));
            TextView tv = (TextView) v.findViewById(R.id.tv_catalog_item);
            if (position < districtNames.size()) {
                tv.setText(districtNames.get(position));
            }
            tv.setTextColor(dayStyle ? 0xff333333 : 0xffb2bdc1);
        }
        return v;
    }
}
