/*
 * Operations a plugin can call on its host: obtaining the application Context, sending a command
 * code with a String-to-IPluginAccessible parameter map, registering and unregistering event types
 * with topic lists, controlling the title bar and touch input, finishing the plugin, and reporting
 * statistics events.
 */
package com.baidu.navi.pluginframework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;
import java.util.Map;

public interface IPluginFramework {
    public Context getApplicationContext();

    public void onCommand(int command, Map<String, IPluginAccessible> map);

    public void registerEvent(int eventType, List<Integer> topic);

    /**
     * Takes only the event type, with no topic list.
     */
    public void unregisterEvent(int eventType);

    public void hideTitle();
    public void setTitle(String title, String subTitle, View.OnClickListener lBtnListener,
                         View.OnClickListener rBtnListener);
    public void setTitle(String title, Drawable icon, View.OnClickListener lBtnListener,
                         View.OnClickListener rBtnListener);
    public void setTitleMiddleContent(View contentView);
    public void setTitleBarVisible(boolean flag);

    public void forbidTouch(boolean flag);
    public void finishPlugin();

    public void statistics(String event);
    public void statistics(int id, String event);
    public void statistics(String event, String value);
    public void statistics(int id, String event, String value);
}
