/*
 * Common base for plugin fragments: holds the plugin id, which is -1 until setPluginID is called,
 * and gives empty defaults for the content-view, style and orientation hooks.
 */
package com.baidu.navi.pluginframework.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navi.fragment.ContentFragment;

public class PluginBaseFragment extends ContentFragment {

    private int mPluginID = -1;

    public int getPluginID() {
        return mPluginID;
    }

    public void setPluginID(int id) {
        mPluginID = id;
    }

    /** Plugin pages that load remotely show their own wait dialog here. */
    public void showProgressDialog() {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Returns no view; subclasses supply their own layout.
        return null;
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
    }
}
