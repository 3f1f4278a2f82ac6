package com.baidu.navi.fragment.carmode;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

/**
 * One row of the data-update transfer list: the file name and its progress. The row observes its
 * DownloadTask and redraws on the UI thread when the task reports progress, completion or an
 * error (the bar is hidden then).
 */
public class ShareItemView extends LinearLayout implements Observer {

    private final TextView nameView;
    private final ProgressBar progressBar;
    private DownloadTask task;

    public ShareItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(nameView);
        addView(progressBar);
    }

    public DownloadTask getShareItem() {
        return task;
    }

    public void bindShareItem(DownloadTask task) {
        this.task = task;
        refresh();
    }

    @Override
    public void update(Observable observable, Object state) {
        post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void refresh() {
        nameView.setText(task.getRecord().fileName);
        long size = Math.max(1, task.getRecord().size);
        progressBar.setVisibility(task.failed ? GONE : VISIBLE);
        progressBar.setProgress(task.completed ? 100 : (int) (Math.min(task.progress, size) * 100 / size));
    }
}
