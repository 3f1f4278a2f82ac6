/*
 * Lets the user edit a trajectory's name in a text field capped at 30 characters and, on confirm,
 * hands a RenameRequest to the caller's Handler as message 12293. The constructor prefills the
 * field with the current name and puts the cursor at its end. The confirm listener checks the
 * trimmed input against that original name before sending. Empty input shows a toast, while an
 * unchanged name or a missing trajectory sends nothing.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.navi.core.TrackSyncManager.RenameRequest;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.ui.util.TipTool;

public class RenameDialog extends AlertDialog {

    private Activity activity = null;
    private LinearLayout contentView = null;
    private EditText nameEdit = null;
    private String originalName = null;
    private Handler handler = null;

    public RenameDialog(Activity activity, final NaviTrajectory mTrajectory, Handler handler) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        // A null trajectory leaves originalName as an empty string, so the later equals check
        // never runs on null.
        if (mTrajectory != null) {
            originalName = mTrajectory.mName;
        } else {
            originalName = "";
        }

        contentView = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.fav_rename_dialog, null);
        nameEdit = (EditText) contentView.findViewById(R.id.fav_rename_edit);

        InputFilter[] filters = {
            new InputFilter.LengthFilter(30)
        };
        nameEdit.setFilters(filters);
        String trimString = originalName;
        // Longer stored names are cut before prefilling; a 40-character name keeps its first 29
        // characters.
        if (!TextUtils.isEmpty(originalName) && originalName.length() > 30) {
            trimString = originalName.substring(0, 29);
        }
        nameEdit.setText(trimString);
        if (trimString != null) {
            nameEdit.setSelection(trimString.length());
        }
        setContent(contentView);
        setFirstBtnText(R.string.alert_cancel);
        setSecondBtnText(R.string.alert_confirm);
        setOnSecondBtnClickListener(new AlertDialog.ClickListener() {
            @Override
            public void onClick() {
                // Trimming first means input of only spaces counts as empty, and surrounding
                // spaces never make a name differ from the original.
                String inputString = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(inputString)) {
                    // 命名数据为空时提示不做处理
                    TipTool.onCreateToastDialog(RenameDialog.this.activity,
                            R.string.rename_poi_input_error);
                } else if (originalName.equals(inputString)) {
                    // 命名数据和原始数据一样，代表不需要改名，直接返回
                } else {
                    // 输入内容与原始数据不同
                    if (inputString.length() > 30) {
                        // Trimmed input over 30 characters is rejected with a toast, and nothing
                        // is sent.
                        TipTool.onCreateToastDialog(RenameDialog.this.activity,
                                R.string.rename_poi_name_length_error);
                        return;
                    }

                    // Without a trajectory there is no track to rename.
                    if (mTrajectory == null) {
                        return;
                    }

                    // 交由Handler处理重命名
                    RenameRequest body = new RenameRequest();
                    body.name = inputString;
                    body.trackId = mTrajectory.mUUID;
                    // The request holds the trimmed new name and the track's mUUID; handling the
                    // rename is left to whoever owns the handler.
                    Message msg = RenameDialog.this.handler.obtainMessage();
                    msg.what = 12293;
                    msg.obj = body;
                    RenameDialog.this.handler.sendMessage(msg);
                }
            }
        });
    }

}
