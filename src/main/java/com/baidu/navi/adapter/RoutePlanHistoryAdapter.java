/*
 * Extends NaviHistoryAdapter with footer handling: every reload, and setting the footer view,
 * shows the footer only while getCount() is above zero. clearHistory deletes each entry from
 * NaviHistoryModel and reloads once at the end.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.baidu.navisdk.model.NaviHistoryModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * The destination history under the route-plan inputs, with a footer row ("clear history") that
 * is shown only while there is history. A long press asks to delete that entry.
 */
public class RoutePlanHistoryAdapter extends NaviHistoryAdapter {
    protected Activity activity;
    private ListView listView;
    private View footerView;
    private boolean carMode;

    public RoutePlanHistoryAdapter(Activity activity, boolean carMode) {
        super(activity);
        this.activity = activity;
        this.carMode = carMode;
    }

    public void setCarMode(boolean carMode) {
        this.carMode = carMode;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // The footer may be attached after history was loaded, so its visibility is set straight
        // away.
        updateFooter();
    }

    public void loadHistory() {
        reloadHistory();
    }

    public void refreshView() {
        reloadHistory();
    }

    @Override
    public void reloadHistory() {
        super.reloadHistory();
        // Runs after the list is reloaded, so the footer matches the new count.
        updateFooter();
    }

    public void clearHistory() {
        NaviHistoryModel model = NaviHistoryModel.getInstance(activity);
        // The adapter's entries stay unchanged during the loop because reloadHistory runs only
        // after it; with an empty list nothing is deleted.
        for (int i = getCount() - 1; i >= 0; i--) {
            model.deleteNaviHistory(getNodeAt(i));
        }
        reloadHistory();
    }

    public RoutePlanNode getNode(int position) {
        return getNodeAt(position);
    }

    public void handleLongClick(int position) {
        // A position for which getNodeAt returns null opens no dialog.
        if (getNodeAt(position) != null) {
            showDeleteDialog(position);
        }
    }

    public void updateOrientation(int orientation) {
        setOrientation(orientation);
        if (listView != null) {
            // Rows are redrawn for the new orientation; without a list view nothing is redrawn.
            listView.invalidateViews();
        }
    }

    private void updateFooter() {
        if (footerView != null) {
            footerView.setVisibility(getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
