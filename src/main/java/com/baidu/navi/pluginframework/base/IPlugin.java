/*
 * Declares the lifecycle and event methods a plugin main class provides; the Plugin wrapper in
 * this package finds methods with these names and parameter types by reflection instead of casting
 * to this interface.
 */
package com.baidu.navi.pluginframework.base;

import android.app.Activity;
import android.view.View;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.IPluginFramework;

import java.util.Map;

/**
 *  Plugin framework need implements interface
 */
public interface IPlugin {

    void init(PluginDownloadedContext context, IPluginFramework controller);

    void exit();

    void onCreate(Activity paramActivity);

    boolean onDestroy();

    void onResume();

    void onPause();

    void onEvent(int msgid, Map<String, IPluginAccessible> param);

    View getView();

}
