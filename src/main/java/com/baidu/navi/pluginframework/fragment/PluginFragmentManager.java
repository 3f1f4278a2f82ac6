/*
 * Maps plugin page type ids to fragment instances and routes requests to show a plugin to the
 * right page. tryToCreatePluginFragment picks map-mode or car-mode classes for the function center
 * and details pages. showPlugin looks a plugin up in PluginController and opens the H5, content or
 * details page, first popping a page of the same kind if one is on top. The isShowing helpers and
 * getShowingFragmentPluginID inspect the current fragment of the NaviFragmentManager obtained from
 * the active NaviActivity, and onVoiceCommand turns three voice focus values into showPlugin calls
 * and reports the outcome.
 */
package com.baidu.navi.pluginframework.fragment;

import android.os.Bundle;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.fragment.carmode.CarModeCarlifeFragment;
import com.baidu.navi.fragment.carmode.CarModePluginDetailsFragment;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;

/*
 *  Following are some ui shortcoming points of "PluginFragmentManager":
 *  1. Power of extension need improvement; If we want to add a new fragin, the function 
 *  	"tryToCreatePluginFragment" need to be modified. 
 *  2. "switch.... case..." Also need improved.
 */

public class PluginFragmentManager {
    public static final int TYPE_PLUGIN_FUNC_CENTER = 769;           //插件功能中心
    public static final int TYPE_PLUGIN_DETAILS     = 770;       //插件详情页
    public static final int TYPE_PLUGIN_CONTENT     = 771;      //已安装插件界面
    public static final int TYPE_PLUGIN_H5             = 774;                //H5插件界面

    /**
     * These are inclusive bounds; 772 and 773 fall inside them but have no case in
     * tryToCreatePluginFragment, so that method returns null for them.
     */
    public static final int PLUGIN_TYPE_MIN_VALUE = 769;
    public static final int PLUGIN_TYPE_MAX_VALUE = 774;

    public static boolean isPluginFragment(int fragID) {
        return fragID >= PLUGIN_TYPE_MIN_VALUE && fragID <= PLUGIN_TYPE_MAX_VALUE;
    }

    public static ContentFragment tryToCreatePluginFragment(int fragID) {
        // isMapMode selects between the map-mode fragments and their car-mode counterparts; the
        // content and H5 pages use one class in both modes.
        boolean isNaviMode = NaviFragmentManager.isMapMode();
        ContentFragment fragment = null;
        switch (fragID) {
            case TYPE_PLUGIN_FUNC_CENTER:
                if (isNaviMode) {
                    fragment = new PluginFuncCenterFragment();
                } else {
                    fragment = new CarModeCarlifeFragment();
                }
                break;
            case TYPE_PLUGIN_DETAILS:
                if (isNaviMode) {
                    fragment = new PluginDetailsFragment();
                } else {
                    fragment = new CarModePluginDetailsFragment();
                }
                break;
            case TYPE_PLUGIN_CONTENT:
                fragment = new PluginContentFragment();
                break;
            case TYPE_PLUGIN_H5:
                fragment = new H5PluginFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Opens the content page only for a downloaded plugin; a null manager or an unknown id does
     * nothing.
     */
    public static void showPluginContent(NaviFragmentManager fragMgr, int id) {
        if (fragMgr != null) {
            PluginController con = PluginController.getInstance(BaiduNaviApplication.getInstance());
            PluginDownloadedContext pluginCon = con.getDownloadedPluginById(id);
            if (pluginCon != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("plugin.id", pluginCon.mID);
                fragMgr.showFragment(TYPE_PLUGIN_CONTENT, bundle);
            }
        }
    }
    
    /**
     * Returns null unless the module's current activity is a NaviActivity, and in that case every
     * helper below does nothing or reports false or -1.
     */
    public static NaviFragmentManager getNaviFragmentManager() {
        if (BNaviModuleManager.getActivity() != null && BNaviModuleManager.getActivity() instanceof NaviActivity) {
            return ((NaviActivity) BNaviModuleManager.getActivity()).getNaviFragmentManager();
        }
        return null;
    }

    /**
     * Returns true once the plugin is found in the general list, whichever page it opens, and
     * false when there is no manager or no plugin. H5 plugins go to the H5 page; other plugins go
     * to the content page if downloaded and to the details page otherwise.
     */
    public static boolean showPlugin(int id) {
        NaviFragmentManager fragMgr = getNaviFragmentManager();
        if (fragMgr != null) {
            PluginController con = PluginController.getInstance(BaiduNaviApplication.getInstance());
            PluginContext pluginCon = con.getNormalPluginById(id);
            if (pluginCon != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("plugin.id", pluginCon.mID);
                if (pluginCon.isH5Plugin()) {
                    // If the same kind of page is already on top it is popped first, so the new
                    // page replaces it instead of stacking on it.
                    if (isShowingH5PluginFragment()) {
                        fragMgr.back(null);
                    }
                    fragMgr.showFragment(TYPE_PLUGIN_H5, bundle);
                } else {
                    pluginCon = con.getDownloadedPluginById(id);
                    if (pluginCon != null) {
                        if (isShowingPluginContentFragment()) {
                            fragMgr.back(null);
                        }
                        fragMgr.showFragment(TYPE_PLUGIN_CONTENT, bundle);
                    } else {
                        if (isShowingPluginDetailsFragment()) {
                            fragMgr.back(null);
                        }
                        fragMgr.showFragment(TYPE_PLUGIN_DETAILS, bundle);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when no fragment is showing or the top fragment is not a PluginBaseFragment.
     */
    public static int getShowingFragmentPluginID() {
        NaviFragmentManager fragMgr = getNaviFragmentManager();
        if (fragMgr != null && fragMgr.getCurrentFragment() != null 
            && fragMgr.getCurrentFragment() instanceof PluginBaseFragment) {
            return ((PluginBaseFragment) fragMgr.getCurrentFragment()).getPluginID();
        }
        return -1;
    }

    public static boolean isShowingH5PluginFragment() {
        NaviFragmentManager fragMgr = getNaviFragmentManager();
        if (fragMgr != null && fragMgr.getCurrentFragment() != null 
            && fragMgr.getCurrentFragment() instanceof H5PluginFragment) {
            return true;
        }
        return false;
    }
    
    public static boolean isShowingPluginContentFragment() {
        NaviFragmentManager fragMgr = getNaviFragmentManager();
        if (fragMgr != null && fragMgr.getCurrentFragment() != null 
            && fragMgr.getCurrentFragment() instanceof PluginContentFragment) {
            return true;
        }
        return false;
    }
    
    public static boolean isShowingPluginDetailsFragment() {
        NaviFragmentManager fragMgr = getNaviFragmentManager();
        if (fragMgr != null && fragMgr.getCurrentFragment() != null 
            && fragMgr.getCurrentFragment() instanceof PluginDetailsFragment) {
            return true;
        }
        return false;
    }

    public static boolean onVoiceCommand(int command, int state, int focus,
            Object data, boolean needVoice) {
        // Only command 3 in state 2 is handled; focus values 7, 8 and 9 map to plugin ids 11,
        // 10001 and 10002.
        if (command == 3 &&
                state == 2) {
            NaviFragmentManager fragMgr = getNaviFragmentManager();
            if (fragMgr != null) {
                boolean deal = true;
                boolean handle = false;
                switch (focus) {
                    case 7:
                        handle = showPlugin(11);
                        break;
                    case 8:
                        handle = showPlugin(10001);
                        break;
                    case 9:
                        handle = showPlugin(10002);
                        break;
                    default:
                        deal = false;
                        break;
                }
                // A recognised focus always returns true, even when showPlugin failed, so the
                // caller treats the command as consumed; an unknown focus or a missing manager
                // returns false.
                if (deal) {
                    // 1: 处理成功，2: 处理失败
                    if (handle) {
                        BNVoiceCommandController.getInstance().commonVoiceCommandResponse(command, 1);
                        return true;
                    } else {
                        BNVoiceCommandController.getInstance().commonVoiceCommandResponse(command, 2);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
