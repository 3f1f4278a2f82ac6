package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * The stack of pages (ContentFragment) shown one at a time in the activity's contain_frame.
 * showFragment pushes a new page of a type, back pops the top one; pages below the top are
 * detached, so their views are built again when they come back on top.
 */
public class NaviFragmentManager {

    private static final String TAG = "Framework";

    private final NaviActivity activity;
    private final FragmentProvider provider = new NaviFragmentProvider();
    private final ArrayList<Integer> types = new ArrayList<Integer>();
    private final ArrayList<ContentFragment> fragments = new ArrayList<ContentFragment>();
    private final Handler handler = new Handler();
    /** True while switchPage swaps pages in. */
    private boolean swapping;

    public NaviFragmentManager(NaviActivity activity) {
        this.activity = activity;
    }

    /** Map mode is using mode 1; car mode (2) is the other one. */
    public static boolean isMapMode() {
        return BNSettingManager.getCurrentUsingMode() == 1;
    }

    public static boolean isNormalMode() {
        return isMapMode();
    }

    /** The home bottom bar's cruise layout is the car-mode one. */
    public static boolean isCruiseMode() {
        return !isMapMode();
    }

    public static boolean isDayStyle() {
        return ThemeResources.isDayStyle();
    }

    public static boolean isPortrait() {
        BaiduNaviApplication app = BaiduNaviApplication.getInstance();
        return app == null
                || app.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** True when a page of this type shows the map (a MapContentFragment). */
    public boolean isMapFragment(int type) {
        Class<? extends ContentFragment> cls = NaviFragmentProvider.getFragmentClass(type);
        return cls != null && MapContentFragment.class.isAssignableFrom(cls);
    }

    public ContentFragment getCurrentFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** Type of the page on top, 0 when there is none. */
    public int getCurrentFragmentType() {
        return types.isEmpty() ? 0 : types.get(types.size() - 1);
    }

    /** Number of pages a back can return to. */
    public int getBackStackSize() {
        return Math.max(0, fragments.size() - 1);
    }

    /** Pushes a new page of the given type; bundle becomes its mShowBundle. */
    public void showFragment(int type, Bundle bundle) {
        ContentFragment fragment = provider.createFragment(type);
        if (fragment == null) {
            LogUtil.e(TAG, "no page for type " + type);
            return;
        }
        fragment.setShowBundle(bundle != null ? bundle : new Bundle());
        ContentFragment last = getCurrentFragment();
        int lastType = getCurrentFragmentType();
        types.add(type);
        fragments.add(fragment);
        switchPage(last, lastType, fragment, type, false, null);
        if (type == 258) {
            // the launch page only leads to home (no way back in): once home shows it leaves the stack
            removeFragment(257);
        }
    }

    public void showPage(int type, Bundle bundle) {
        showFragment(type, bundle);
    }

    public void openPage(int type, Bundle bundle) {
        showFragment(type, bundle);
    }

    public void switchFragment(int type, Bundle bundle) {
        showFragment(type, bundle);
    }

    /** Pops the top page; a non-null bundle replaces the show bundle of the page returned to. */
    public void back(Bundle bundle) {
        if (fragments.size() < 2) {
            return;
        }
        backToIndex(fragments.size() - 2, bundle);
    }

    public void showFragment(Bundle bundle) {
        back(bundle);
    }

    public void showPage(Bundle bundle) {
        back(bundle);
    }

    public void goBack(Bundle bundle) {
        back(bundle);
    }

    public void popFragment(Bundle bundle) {
        back(bundle);
    }

    /** Pops pages down to the topmost page of the type, or shows a new one if there is none. */
    public void backTo(int type, Bundle bundle) {
        int index = types.lastIndexOf(type);
        if (index < 0) {
            showFragment(type, bundle);
        } else if (index == fragments.size() - 1) {
            if (bundle != null) {
                fragments.get(index).setShowBundle(bundle);
            }
        } else {
            backToIndex(index, bundle);
        }
    }

    public void backToNavigation(Bundle bundle) {
        backTo(113, bundle);
    }

    /** Takes every page of the type out of the stack; the page on top leaves as with back. */
    public void removeFragment(int type) {
        ArrayList<ContentFragment> removed = new ArrayList<ContentFragment>();
        for (int i = fragments.size() - 2; i >= 0; i--) {
            if (types.get(i) == type) {
                removed.add(fragments.remove(i));
                types.remove(i);
            }
        }
        if (!removed.isEmpty()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            for (ContentFragment f : removed) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
        }
        if (getCurrentFragmentType() == type) {
            back(null);
        }
    }

    public void clearFragment(int type) {
        removeFragment(type);
    }

    private void backToIndex(int index, Bundle bundle) {
        ContentFragment last = getCurrentFragment();
        int lastType = getCurrentFragmentType();
        ArrayList<ContentFragment> removed = new ArrayList<ContentFragment>();
        while (fragments.size() > index + 1) {
            removed.add(fragments.remove(fragments.size() - 1));
            types.remove(types.size() - 1);
        }
        ContentFragment next = getCurrentFragment();
        if (bundle != null) {
            next.setShowBundle(bundle);
        }
        switchPage(last, lastType, next, getCurrentFragmentType(), true, removed);
    }

    private FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Plays the leaving page's animations, swaps the pages in contain_frame at once (so a page just
     * shown has its view when a caller leaves it again), then plays the new page's animations and
     * calls afterAnimationIn when they are over.
     */
    private void switchPage(ContentFragment last, final int lastType, final ContentFragment next,
            final int nextType, final boolean isBack, ArrayList<ContentFragment> removed) {
        long outDuration = 0;
        if (last != null) {
            last.beforeAnimationOut(nextType);
            outDuration = startAnimations(last.animationOut(nextType, isBack));
            last.onFragmentHidden();
            if (lastType == 258) {
                activity.setHomeShown(false);
            }
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (removed != null) {
            for (ContentFragment f : removed) {
                ft.remove(f);
            }
        }
        if (last != null && (removed == null || !removed.contains(last))) {
            ft.detach(last);
        }
        if (next.isDetached()) {
            ft.attach(next);
        } else if (!next.isAdded()) {
            ft.add(R.id.contain_frame, next);
        }
        ft.commitAllowingStateLoss();
        if (!swapping) {
            // a page that one of these pages opens as it starts is swapped in by this same run
            swapping = true;
            getFragmentManager().executePendingTransactions();
            swapping = false;
        }

        final long lastDuration = outDuration;
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (activity.isFinishing() || getCurrentFragment() != next) {
                    return;
                }
                getFragmentManager().executePendingTransactions();
                long inDuration = next.mViewCreated
                        ? startAnimations(next.animationIn(lastDuration, lastType, isBack)) : 0;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getCurrentFragment() == next) {
                            next.afterAnimationIn(lastType);
                        }
                    }
                }, inDuration);
            }
        });
    }

    /** Starts each animation on its view; returns when the last one ends, in ms. */
    private static long startAnimations(Map<View, Animation> anims) {
        long end = 0;
        if (anims != null) {
            for (Map.Entry<View, Animation> e : anims.entrySet()) {
                Animation anim = e.getValue();
                if (e.getKey() != null && anim != null) {
                    e.getKey().startAnimation(anim);
                    end = Math.max(end, Math.max(0, anim.getStartOffset()) + anim.getDuration());
                }
            }
        }
        return end;
    }
}
