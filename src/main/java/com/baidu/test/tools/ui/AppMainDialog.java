/*
 * Builds a full-screen dialog with a close button above a list of the open tasks followed by my
 * tasks, copied from AppDataCenter when the content is built. The quick action marks the row
 * claimed, adds a FixedTask to my task list and writes the lists to the cache. A row tap sends a
 * FixedTask to navigation and closes the dialog, or asks for a new navigation for a TaskBundle.
 * Back and close both go through AppUIManager, so its reference to the shown dialog is cleared
 * too.
 */
package com.baidu.test.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.test.tools.AppCacheManager;
import com.baidu.test.tools.AppDataCenter;
import com.baidu.test.tools.AppFramework;
import com.baidu.test.tools.AppUIManager;
import com.baidu.test.tools.base.AppUiBaseDialog;
import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.data.TaskBundle;

import java.util.ArrayList;

/**
 * The task list: open tasks first, then my tasks. "一键认领" claims an open task into my tasks; a
 * tap on a task starts its navigation, a tap on a bundle creates a new task for it.
 */
public class AppMainDialog extends AppUiBaseDialog {
    /**
     * Both click handlers index this list by row position, so its order must stay the one handed
     * to the adapter.
     */
    private final ArrayList<BaseTaskInfo> mTasks = new ArrayList<BaseTaskInfo>();
    private AppTaskListAdapter mAdapter;

    public AppMainDialog(Activity activity) {
        super(activity);
    }

    @Override
    public Dialog buildContentView() {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(mContext);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUIManager.getInstance().dismiss();
            }
        });
        root.addView(close);

        // Open tasks come first: with 3 open and 2 of mine, rows 0 to 2 are open tasks and rows 3
        // and 4 are mine.
        mTasks.addAll(AppDataCenter.getTaskList());
        mTasks.addAll(AppDataCenter.getMyTaskList());
        mAdapter = new AppTaskListAdapter(mContext, mTasks, new OnQuickActionListener() {
            @Override
            public void OnQuickAction(int position) {
                BaseTaskInfo info = mTasks.get(position);
                // Set on the row's object itself, so any list holding that object, such as the
                // task list cached below, carries the claimed state.
                info.mState = "claimed";
                if (info instanceof FixedTask) {
                    AppDataCenter.addTaskToMyTaskList((FixedTask) info);
                    AppCacheManager.writeCache("mytasklist", AppDataCenter.getMyTaskList());
                }
                AppCacheManager.writeCache("tasklist", new ArrayList<BaseTaskInfo>(AppDataCenter.getTaskList()));
                // Redraws the rows so the new state shows; the list itself keeps its rows, and a
                // task claimed into my list is not added as a new row.
                mAdapter.notifyDataSetChanged();
            }
        });
        ListView list = new ListView(mContext);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseTaskInfo info = mTasks.get(position);
                if (info instanceof FixedTask) {
                    AppFramework.getInstance().onCommand(AppFramework.K_PLUGIN_COMMAND_START_NAVI, info);
                    AppUIManager.getInstance().dismiss();
                } else if (info instanceof TaskBundle) {
                    AppFramework.getInstance().onCommand(AppFramework.K_PLUGIN_COMMAND_CREATE_NAVI, info);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root);
        return dialog;
    }

    @Override
    public boolean onBackPressed() {
        AppUIManager.getInstance().dismiss();
        return true;
    }
}
