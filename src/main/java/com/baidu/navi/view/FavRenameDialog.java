/*
 * Shows a dialog for renaming a saved trajectory, prefilled with its current name, and runs the
 * rename off the UI thread. On confirm, the trimmed text is checked: it must be non-empty, changed
 * and at most 30 characters. Only then does RenameTask start with the trajectory's UUID and the
 * new name. The task reports to the caller's handler twice: a message with what 7 before the
 * background work, then a message with what 3 carrying the integer result from TrajectoryControl
 * in arg1. That handler is the only channel through which progress and outcome leave this class.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.control.TrajectoryControl;

public class FavRenameDialog extends NaviDialog {

    private Activity activity = null;
    private LinearLayout contentView = null;
    private EditText nameEdit = null;
    /**
     * Baseline the confirm handler compares against to skip unchanged renames.
     */
    private String originalName = null;
    private Handler handler = null;

    public FavRenameDialog(Activity activity, final NaviTrajectory naviTrajectory, Handler handler) {
        super(activity);

        // 保存activity handler
        this.activity = activity;
        this.handler = handler;

        // 原轨迹名称
        if (naviTrajectory != null) {
            // With no trajectory the name is empty, and confirm returns at the null check before
            // any task starts.
            originalName = naviTrajectory.mName;
        }
        else {
            originalName = "";
        }

        // 内容
        contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fav_rename_dialog, null);

        // 编辑框
        nameEdit = (EditText) contentView.findViewById(R.id.fav_rename_edit);
        // Caps typed input at 30 characters, matching the limit checked again on confirm.
        InputFilter[] filters = { new InputFilter.LengthFilter(30) };
        nameEdit.setFilters(filters);

        // 限定编辑框文字长度
        String text = originalName;

        // Names longer than 30 characters are cut to their first 29, since substring's end is
        // exclusive: a 40-character name is shown as 29 characters.
        if (TextUtils.isEmpty(originalName) == false && originalName.length() > 30) {
            text = originalName.substring(0, 30 - 1);
        }

        nameEdit.setText(text);

        // 光标后置到文字结尾
        if (text != null) {
            // mName itself may be null, leaving text null, so the cursor is only moved when there
            // is text.
            nameEdit.setSelection(text.length());
        }

        // 设置对话框内容
        setContent(contentView);

        // 设置按钮文字
        setFirstBtnText(R.string.alert_cancel);

        // 确定重命名
        setSecondBtnText(R.string.alert_confirm);
        setOnSecondBtnClickListener(new OnDialogButtonClickListener() {

            @Override
            public void onClick() {
                // Trimming makes a whitespace-only entry count as empty and keeps surrounding
                // spaces from counting as a change.
                String newName = nameEdit.getText().toString().trim();

                // 校验名称不能为空
                if (TextUtils.isEmpty(newName)) {
                    Toast.makeText(FavRenameDialog.this.activity, R.string.rename_poi_input_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 名称没有修改过，不需要请求后台
                if (originalName.equals(newName)) {
                    // An unchanged name returns without starting the task or sending any handler
                    // message.
                    return;
                }

                if (newName.length() > 30) {
                    Toast.makeText(FavRenameDialog.this.activity,
                            R.string.rename_poi_name_length_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (naviTrajectory == null) {
                    return;
                }

                // UUID at index 0 and name at index 1: renameInBackground reads them in this
                // order.
                new RenameTask().execute(new String[] { naviTrajectory.mUUID, newName });
            }
        });
    }

    /**
     * Raw AsyncTask, so parameters and result are cast by hand; execute receives the String[]
     * itself as its varargs array, which makes the cast in doInBackground hold.
     */
    private class RenameTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return renameInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onRenameResult((Integer) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the handler hears of the rename
            // before it begins.
            Message msg = Message.obtain();
            msg.what = 7;
            handler.sendMessage(msg);
        }

        protected Integer renameInBackground(String... params) {
            final String uuid = params[0];
            final String newName = params[1];

            int result = TrajectoryControl.getInstance().rename(uuid, newName);
            return result;
        }

        /**
         * Called from onPostExecute on the UI thread; the rename's return code travels in arg1.
         */
        protected void onRenameResult(Integer result) {
            Message msg = new Message();
            msg.arg1 = result;
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }
}
