/*
 * Wires a home-screen bottom bar of four tappable areas to fragment navigation. The constructor
 * finds the views under the given root and then attaches click handlers. Each handler may log a
 * statistics event, calls resetState and asks the fragment manager to show a fragment by numeric
 * id. The cruise-mode flag read at construction picks which id and event each tap uses. A news
 * icon is shown or hidden through onVisibilityChanged, and the other lifecycle hooks do nothing
 * here.
 */
package com.baidu.navi.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.util.common.PreferenceHelper;

public class HomeBottomBar {

    protected NaviActivity activity;
    /**
     * The cruise-mode flag is read from NaviFragmentManager.isCruiseMode only in the constructor,
     * and the click handlers read this copy, so an existing bar does not see a later mode change.
     */
    private boolean cruiseMode = true;

    protected NaviFragmentManager fragmentManager;

    protected View bottomLayout;

    protected LinearLayout iWantGoLayout;
    protected LinearLayout routeLayout;
    protected LinearLayout carlifeLayout;
    protected View userLayout;
    protected TextView iWantGoText;
    protected TextView routeText;
    protected TextView carlifeText;
    protected TextView userText;

    protected View rootView;
    protected ImageView newsIcon;

    public HomeBottomBar(NaviActivity activity, View rootView, NaviFragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.cruiseMode = NaviFragmentManager.isCruiseMode();

        // Views must be bound first, because bindClickListeners attaches handlers only to layouts
        // that bindViews found; reversing these calls would leave every tap without a handler.
        bindViews(rootView);
        bindClickListeners();
    }
    
    
    
    /**
     * The news mark shows while there is something unread. The hooks below have empty bodies; as
     * the class and its fields are not private, subclasses may override them.
     */
    public void onVisibilityChanged(boolean show) {
        // newsIcon stays null when the bottom layout or the icon view is missing from the root,
        // and then this call does nothing.
        if (newsIcon != null) {
            newsIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDayNightChanged(boolean day) {
    }

    public void onOrientationChanged(boolean portrait) {
    }

    private void bindViews(View rootView) {
        this.rootView = rootView;
        bottomLayout = this.rootView.findViewById(R.id.layout_home_bottom);
        // If the root has no layout_home_bottom, every view field, including newsIcon, stays null
        // and no tap handlers are attached.
        if (bottomLayout != null) {
            iWantGoLayout = (LinearLayout) bottomLayout.findViewById(R.id.layout_home_iwantgo);
            routeLayout = (LinearLayout) bottomLayout.findViewById(R.id.layout_home_route);
            carlifeLayout = (LinearLayout) bottomLayout.findViewById(R.id.layout_home_carlife);
            userLayout = (View) bottomLayout.findViewById(R.id.layout_home_user);

            iWantGoText = (TextView) bottomLayout.findViewById(R.id.text_home_iwantgo);
            routeText = (TextView) bottomLayout.findViewById(R.id.text_home_route);
            carlifeText = (TextView) bottomLayout.findViewById(R.id.text_home_carlife);
            userText = (TextView) bottomLayout.findViewById(R.id.text_home_user);
            // The news icon is looked up from the whole root rather than from the bottom layout,
            // but only when the bottom layout exists.
            newsIcon = (ImageView) rootView.findViewById(R.id.img_user_news);
        }
    }

    private void bindClickListeners() {
        if (iWantGoLayout != null) {
            iWantGoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    StatisticManager.onEvent(activity, "410010", "410010");
                    resetState();
                    // Each handler tolerates a null fragment manager: any statistics event is
                    // still logged, but no fragment opens.
                    if (fragmentManager != null) {
                        fragmentManager.showFragment(49, null);
                    }
                }
            });
        }

        if (routeLayout != null) {
            routeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // In cruise mode the tap logs event 410011 and opens fragment 50; otherwise it
                    // logs nothing and opens fragment 17.
                    if (cruiseMode) {
                        StatisticManager.onEvent(activity, "410011", "410011");
                        resetState();
                        if (fragmentManager != null) {
                            fragmentManager.showFragment(50, null);
                        }
                    } else {
                        resetState();
                        if (fragmentManager != null) {
                            fragmentManager.showFragment(17, null);
                        }
                    }
                }
            });
        }

        if (carlifeLayout != null) {
            carlifeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Both branches log the same event and open fragment 769, so the mode does not
                    // change what this tap does.
                    if (cruiseMode) {
                        StatisticManager.onEvent(activity, "410012", "410012");
                        resetState();
                        if (fragmentManager != null) {
                            fragmentManager.showFragment(769, null);
                        }
                    } else {
                        StatisticManager.onEvent(activity, "410012", "410012");
                        resetState();
                        if (fragmentManager != null) {
                            fragmentManager.showFragment(769, null);
                        }
                    }
                }
            });
        }

        if (userLayout != null) {
            userLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Outside cruise mode this tap does what the route tap does in cruise mode: it
                    // logs 410011 and opens fragment 50.
                    if (cruiseMode) {
                        StatisticManager.onEvent(activity, "410013", "410013");

                        resetState();
                        if (fragmentManager != null) {
                            // The unread-news preference is set to false before fragment 82 opens,
                            // and only when a fragment manager exists.
                            PreferenceHelper helper = PreferenceHelper.getInstance(activity);
                            helper.putBoolean("new_news_unread_home", false);
                            fragmentManager.showFragment(82, null);
                        }
                    } else {
                        StatisticManager.onEvent(activity, "410011", "410011");
                        resetState();
                        if (fragmentManager != null) {
                            fragmentManager.showFragment(50, null);
                        }
                    }
                }
            });
        }
    }

    private void resetState() {
        if (cruiseMode) {
        } else {
            
        }
    }

}
