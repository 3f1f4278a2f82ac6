/*
 * Lists the sync items held by CarModeSyncManager. Each row is a ShareItemView that observes its
 * DownloadTask, so task progress, completion and failure reach the row through Observable
 * notifications rather than through adapter refreshes.
 */
package com.baidu.navi.fragment.carmode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.navi.transfer.TransferRecord;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskAdapter extends BaseAdapter {

    private List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private Context context;

    
    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    public DownloadTaskAdapter(Context context) {
        this.context = context;
        this.reloadTasks();
    }
   
    @Override
    public int getCount() {
        return tasks.size();
    }

    public DownloadTask getTask(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadTask task = tasks.get(position);
        assert (task != null);
        ShareItemView recordView;
        if (convertView == null) {
            recordView = new ShareItemView(context);
            convertView = recordView;
        } else {
            // A recycled view is detached from its old task before being attached to the new one,
            // so each view observes exactly one task and stale tasks stop updating it.
            recordView = (ShareItemView) convertView;
            DownloadTask oldItem = recordView.getShareItem();
            oldItem.deleteObserver(recordView);
        }
        task.addObserver(recordView);
        recordView.bindShareItem(task);
        return convertView;
    }
    
    public DownloadTask findTask(TransferRecord record) {
        if (record != null) {
            for (DownloadTask task : tasks) {
                // Tasks are matched by peerId and path, as in CarModeSyncManager.findItem. A null
                // record always returns null.
                if (record.peerId.equals(task.getRecord().peerId) && record.path.equals(task.getRecord().path)) {
                    return task;
                }
            }
        }
        return null;
    }

    public void reloadTasks() {
        // Replaces the list reference with the manager's list; callers must call
        // notifyDataSetChanged for views to reflect the change.
        tasks = CarModeSyncManager.getInstance().getSyncItems();
    }
}
