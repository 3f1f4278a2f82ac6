/*
 * Binds BaseTaskInfo items to list rows, caching each row's child views in a ViewHolder kept in
 * the view's tag. FixedTask rows show the task ID and the start and end point names; TaskBundle
 * rows show the bundle ID and description. Rows whose state is "unclaimed" show an action button
 * that reports the row position to the OnQuickActionListener; other rows show the state text
 * instead. The listener can be passed to the constructor or set later through the
 * OnQuickActionListener method.
 */
package com.baidu.test.tools.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.data.TaskBundle;
import com.baidu.test.tools.utils.Utils;

import java.util.List;

public class AppTaskListAdapter extends ArrayAdapter<BaseTaskInfo> {
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context mContext;

    public AppTaskListAdapter(Context c, List<BaseTaskInfo> data) {
        super(c, 0, data);
        mContext = c;
    }

    public AppTaskListAdapter(Context c, List<BaseTaskInfo> data, OnQuickActionListener listener) {
        this(c, data);
        mListener = listener;
    }

    public void OnQuickActionListener(OnQuickActionListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no row can be reused, so one is inflated and its child views
        // are looked up once; recycled rows read the cached holder back from the tag.
        if (null == convertView) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.tools_tasklistitem, null);

            holder.mTitle = (TextView) convertView.findViewById(R.id.app_title);
            holder.mDesc = (TextView) convertView.findViewById(R.id.app_desc);
            holder.mState = (TextView) convertView.findViewById(R.id.app_state);
            holder.mAction = (Button) convertView.findViewById(R.id.app_action);
            holder.mAction.setText("一键认领");

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String title = "";
        String desc = "";

        BaseTaskInfo obj = getItem(position);
        // mState must be non-null, because equalsIgnoreCase is called on it below.
        String state = obj.mState;

        if (obj instanceof FixedTask) {
            convertView.setBackgroundResource(android.R.drawable.title_bar);
            FixedTask task = (FixedTask) obj;
            title = String.format(
                    "路测任务(%s)",
                    StyleAndConstants.highlight(Utils.format(task.mID)));

            desc = String.format("%s 至  %s%s",
                    StyleAndConstants.highlight(Utils.format(task.mStartPoint.mName)),
                    StyleAndConstants.highlight(Utils.format(task.mEndPoint.mName)),
                    StyleAndConstants.page(task.mDesc));

        } else if (obj instanceof TaskBundle) {
            convertView.setBackgroundResource(android.R.drawable.title_bar_tall);
            TaskBundle bundle = (TaskBundle) obj;
            title = String.format("路测包(%s)",
                    StyleAndConstants.highlight(bundle.mID));
            desc = bundle.mDesc;
        }

        // The title, and desc when Utils.isValid accepts it, go through Html.fromHtml so HTML tags
        // in them are rendered; any other desc skips parsing and is shown through Utils.format.
        holder.mTitle.setText(Html.fromHtml(title));
        if (Utils.isValid(desc)) {
            holder.mDesc.setText(Html.fromHtml(desc));
        } else {
            holder.mDesc.setText(Utils.format(desc));
        }

        holder.mState.setText(obj.getState());
        // A recycled row may have shown another item, so both branches reset the button's
        // visibility, its listener and the description's anchor on every bind.
        if (state.equalsIgnoreCase("unclaimed")) {
            holder.mAction.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so it reports the position this row shows now,
            // not the one it showed before it was recycled.
            holder.mAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnQuickAction(position);
                    }
                }
            });
            holder.mState.setText("");

            // The cast needs mDesc to sit in a RelativeLayout. addRule replaces any earlier
            // LEFT_OF anchor, so the description ends left of the button here and left of the
            // state text in the other branch.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mDesc
                    .getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, holder.mAction.getId());
            holder.mDesc.setLayoutParams(params);
        } else {
            holder.mAction.setVisibility(View.GONE);
            // Drops any listener left from an earlier unclaimed bind of this recycled row.
            holder.mAction.setOnClickListener(null);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mDesc
                    .getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, holder.mState.getId());
            holder.mDesc.setLayoutParams(params);
        }

        return convertView;
    }

    class ViewHolder {
        TextView mTitle;
        TextView mDesc;
        TextView mState;
        Button mAction;
    }

    private OnQuickActionListener mListener;
}
