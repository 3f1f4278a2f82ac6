/*
 * Builds the list of districts shown in a paged grid and renders each one as a card. The
 * constructor fills two parallel lists, names and ids, always adding to both at the same index.
 * The grid then reads them through getCount2, getItem2 and getView2, and getPosition maps an id
 * back to its index. In collapsed mode, top-level districts with downloaded offline data come
 * first and the rest follow, each group sorted by DistrictComparator; downloadedCount marks where
 * the second group starts. In expanded mode, the children of one district are listed, optionally
 * preceded by that district itself.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.view.GridViewPager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;

import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 省市选择页的数据源
 */
public class DistrictListAdapter4 implements GridViewPager.PagerDataSource{
    private Context mContext;
    /**
     * Parallel to districtIds: index i of both lists describes the same district. replaceName
     * rewrites only names, so the two sizes stay equal.
     */
    private ArrayList<String> districtNames;
    private ArrayList<Integer> districtIds;
    /**
     * Set only in collapsed mode; positions below it are downloaded provinces. In expanded mode it
     * stays 0 and getView2 never reads it.
     */
    private int downloadedCount;
    private boolean expanded; // 展开选择是否有更多的城市选择
    /**
     * districctId and isAsrOffLine are read only when expand is true.
     */
    public DistrictListAdapter4(Context context, boolean expand,int districctId, boolean isAsrOffLine) {
        mContext = context;
        expanded = expand;
        districtNames = new ArrayList<String>();
        districtIds = new ArrayList<Integer>();
        if (!expand) {
            // 获得所有省、直辖市、特别行政区的信息
            ArrayList<DistrictInfo> provinceCheckList = new ArrayList<DistrictInfo>();
            ArrayList<DistrictInfo> downProvinceList = new ArrayList<DistrictInfo>();
            ArrayList<DistrictInfo> notProvinceList = new ArrayList<DistrictInfo>();

            // Parent id 0 is queried, so the result is the top level of the district tree.
            BNPoiSearcher.getInstance().getChildDistrict(0, provinceCheckList);
            for (DistrictInfo info : provinceCheckList) {
                boolean isDown = BNOfflineDataManager.getInstance()
                        .isProvinceDataDownload(info.mId);
                if (isDown) {
                    downProvinceList.add(info);
                } else {
                    notProvinceList.add(info);
                }
            }
            // 计算元数据下载的省(直辖市、特别行政区)的数量
            downloadedCount = downProvinceList.size();

            // 将省、直辖市、特别行政区进行排序
            DistrictComparator comparator = new DistrictComparator();
            // Each group is sorted on its own so the downloaded block stays ahead. For example,
            // with 2 of 34 downloaded, positions 0-1 hold those two in sorted order and positions
            // 2-33 hold the rest.
            Collections.sort(downProvinceList, comparator);
            Collections.sort(notProvinceList, comparator);

            // 合并所有省市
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

            // 简化省级行政区的显示名称
            normalizeProvinceNames();
        } else {
            ArrayList<DistrictInfo> provinceCheckList = new ArrayList<DistrictInfo>();
            BNPoiSearcher.getInstance().getChildDistrict(districctId, provinceCheckList);
            // wholeProvince is dereferenced only when there is more than one child and
            // isAsrOffLine is false.
            DistrictInfo wholeProvince = BNPoiSearcher.getInstance().getDistrictById(districctId);
            // With zero or one child, nothing is sorted and no whole-district entry is added. With
            // 5 children and isAsrOffLine false, position 0 is the parent and positions 1-5 are
            // the sorted children, 6 entries in all.
            if (provinceCheckList.size() > 1)
            {
                // 将省、直辖市、特别行政区进行排序
                DistrictComparator comparator = new DistrictComparator();
                Collections.sort(provinceCheckList, comparator);
                if (!isAsrOffLine)
                {
                    districtNames.add(wholeProvince.mName);
                    districtIds.add(wholeProvince.mId);
                }
            }
            for (DistrictInfo info : provinceCheckList)
            {
                districtNames.add(info.mName);
                districtIds.add(info.mId);
            }
        }
    }

    /**
     * 将省级行政区的全称替换为简称
     */
    private void normalizeProvinceNames(){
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
     * Only the first matching name is replaced; if the full name is absent, the list is unchanged.
     */
    private void replaceName(String fullName, String shortName) {
        int index = districtNames.indexOf(fullName);
        if (index >= 0) {
            districtNames.set(index, shortName);
        }
    }


    /**
     * The int is boxed, so indexOf matches by equals; returns -1 when the id is not listed.
     */
    public int getPosition(int districtId) {
        return districtIds.indexOf(districtId);
    }

    @Override
    public int getCount2() {
        return districtIds.size();
    }

    @Override
    public Object getItem2(int position) {
        // A position at or past the end yields null instead of throwing.
        return position>=districtNames.size() ? null : districtNames.get(position);
    }

    @Override
    public View getView2(int position) {
        View view = null;
        // Out-of-range positions produce no view.
        if(position>=districtNames.size() || position<0)return null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if(!expanded){
            // The downloaded and not-downloaded branches differ only in the layout resource
            // inflated.
            if(position<downloadedCount){
                view = inflater.inflate(R.layout.search_district_province_item_horizontal, null);
                view.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_card_selector));
                TextView tv = (TextView)view.findViewById(R.id.tv_province_item);
                if(position<districtNames.size()){
                    tv.setText(districtNames.get(position));
                }
                tv.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_point_text_color));
            }else{
                view = inflater.inflate(R.layout.search_district_province_not_item_horizontal, null);
                view.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_card_selector));
                TextView tv = (TextView)view.findViewById(R.id.tv_province_item);
                if(position<districtNames.size()){
                    tv.setText(districtNames.get(position));
                }
                tv.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_point_text_color));
            }
        }else{
            view = inflater.inflate(R.layout.catalog_list_item_horizontal, null);
            view.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_card_selector));
            TextView tv = (TextView)view.findViewById(R.id.name);
            View icon = view.findViewById(R.id.icon);
            icon.setVisibility(View.GONE);
            if(position<districtNames.size()){
                tv.setText(districtNames.get(position));
            }
            tv.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_point_text_color));
        }  
        // The boxed district id is stored as the view's tag, so a handler can recover the id from
        // the view alone.
        view.setTag(districtIds.get(position));
        return view;
    }

    /**
     * 按中文拼音对行政区排序
     */
    private class DistrictComparator implements Comparator{

        /**
         * A Chinese-locale collator orders names by Chinese collation rules rather than by raw
         * char codes.
         */
        RuleBasedCollator collator = (RuleBasedCollator) RuleBasedCollator
                .getInstance(Locale.CHINA);

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareDistrict((DistrictInfo) arg0, (DistrictInfo) arg1);
        }

        /**
         * The same substitutions are applied to both sides independently, so a name compares
         * consistently whichever argument it is.
         */
        public int compareDistrict(DistrictInfo lhs, DistrictInfo rhs) {
            String lstr = lhs.mName;
            String rstr = rhs.mName;

            // 多音字替换为同音字，使排序按正确读音进行
            if (lstr.equals("重庆市")){
                lstr = "宠庆市";
            }            if (rstr.equals("重庆市")){
                rstr = "宠庆市";
            }
            if (lstr.equals("长春市")){
                lstr = "常春市";
            }            if (rstr.equals("长春市")){
                rstr = "常春市";
            }
            if (lstr.equals("长治市")){
                lstr = "常治市";
            }            if (rstr.equals("长治市")){
                rstr = "常治市";
            }

            // Negative, zero or positive, as Collections.sort expects.
            return collator.compare(lstr, rstr);
        }
    }
}
