/*
 * Shows a scrollable page of recommended apps with a back button in the title bar. Tapping one of
 * the three catalog items opens a fixed package-download link through a view intent, chosen by the
 * item's id. The more-apps button opens a web page, and any failure to launch it is logged. Day or
 * night styling is applied when the views are bound and again on each style change.
 */
package com.baidu.navi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.CatalogItem;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.pulltorefresh.PullToRefreshScrollView;

import java.util.Map;

public class ApplicationRecommentionFragment extends ContentFragment implements
        View.OnClickListener {
    private PullToRefreshScrollView scrollView;
    private CommonTitleBar titleBar;
    private CatalogItem mapItem;
    private CatalogItem grouponItem;
    private CatalogItem travelItem;
    private Button moreAppButton;

    /**
     * Goes back only when the fragment manager is set.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (mNaviFragmentManager != null) {
                mNaviFragmentManager.back((Bundle) null);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.frag_app_recommention, null);
        bindViews(root);
        return root;
    }

    private void bindViews(ViewGroup root) {
        scrollView = (PullToRefreshScrollView) root.findViewById(R.id.app_scroll_view);
        titleBar = (CommonTitleBar) root.findViewById(R.id.title_bar);

        mapItem = (CatalogItem) root.findViewById(R.id.baidu_map);
        grouponItem = (CatalogItem) root.findViewById(R.id.baidu_groupon);
        travelItem = (CatalogItem) root.findViewById(R.id.baidu_travel);
        // Must run after the three items are bound, since it styles them, and it needs mActivity
        // to be set already.
        updateDayNightStyle();
        moreAppButton = (Button) root.findViewById(R.id.more_app_icon);

        titleBar.setLeftOnClickedListener(backListener);
        mapItem.setOnClickListener(this);
        grouponItem.setOnClickListener(this);
        travelItem.setOnClickListener(this);
        moreAppButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception from launching the browser is caught and logged, so the tap never
                // crashes the screen.
                try {

                    Uri uri = Uri.parse("http://maps.example/zt/recommend/high.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } catch (Exception e) {
                    Log.e("ApplicationRecommention", "Unable to open more apps link", e);
                }
            }
        });

    }

    private void updateDayNightStyle() {
        // Every item gets the same style, read from the activity.
        mapItem.setDayNightStyle(mActivity.isDayStyle());
        grouponItem.setDayNightStyle(mActivity.isDayStyle());
        travelItem.setDayNightStyle(mActivity.isDayStyle());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // No content view is supplied here because onCreateView builds the whole layout.
        return null;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onUpdateOrientation(int requestedOrientation) {

    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // Re-applies the style to the three items when the theme changes.
        updateDayNightStyle();
    }

    @Override
    public void onClick(View v) {
        // The listeners sit on the CatalogItems themselves.
        int id = v.getId();
        // Each catalog item id maps to one fixed download URL.
        Uri uri = null;
        if (id == R.id.baidu_map) {
            uri = Uri.parse("http://mobile.example/d/map/gw10007/bmap_andr_gw10007.apk");
        } else if (id == R.id.baidu_groupon) {
            uri = Uri.parse("http://mobile.example/d/map/tuan/GroupBuy_tg2005.apk");
        } else if (id == R.id.baidu_travel) {
            uri = Uri.parse("http://apps.example/download/map/trip_andr_1000.apk");
        }
        // The download link is handed to whichever app handles view intents for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    protected Map<View, Animation> animationOut(int mode, boolean flind) {
        // No view-to-animation map is provided for this fragment's exit.
        return null;
    }

}
