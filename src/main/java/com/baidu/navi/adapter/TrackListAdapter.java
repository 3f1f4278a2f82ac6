/*
 * Binds trajectory records to a vertical list row that shows sync state, name, distance, average
 * speed, duration and an edit-mode selection state, using TrajectoryAdapter's inflater and
 * formatting helpers. createItemView inflates or reuses the row and stores its holder in the
 * viewHolder field, and onItemBound then fills that holder. The two must therefore be called in
 * that order for the same row. formatTrackInfo builds a styled summary of a single trajectory from
 * the same formatters.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.style.StyleManager;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;

public class TrackListAdapter extends TrajectoryAdapter {

    /**
     * Shared between createItemView and onItemBound; it refers to the row most recently created or
     * reused.
     */
    private TrackViewHolder viewHolder = null;

    public TrackListAdapter(Context cx) {
        super(cx);
    }

    @Override
    public View createItemView(View convertView) {
        // A view without a tag is replaced by a freshly inflated row instead of being cast, so
        // every returned row carries a TrackViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.track_vertical_list_item_new, null);
            viewHolder = new TrackViewHolder();
            viewHolder.syncIcon = (ImageView) convertView
                    .findViewById(R.id.sync_status);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.track_name);
            viewHolder.distanceText = (TextView) convertView
                    .findViewById(R.id.track_distance);

            viewHolder.speedText = (TextView) convertView
                    .findViewById(R.id.track_speed);

            viewHolder.durationText = (TextView) convertView
                    .findViewById(R.id.track_duration);

            viewHolder.timeText = (TextView) convertView
                    .findViewById(R.id.track_time);
            viewHolder.selectIcon = (ImageView) convertView
                    .findViewById(R.id.select_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrackViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public void onItemBound(int position) {

        // The item at position is cast to NaviTrajectory and kept in currentTrajectory before its
        // fields are formatted into the holder.
        currentTrajectory = (NaviTrajectory) getItem(position);

        setSyncIcon(currentTrajectory.mHasSync, viewHolder.syncIcon);

        viewHolder.nameText.setText(shortenName(currentTrajectory.mName));

        viewHolder.distanceText.setText(formatDistance(currentTrajectory.mDistance));

        viewHolder.speedText.setText(formatSpeed(currentTrajectory.mAverageSpeed));

        viewHolder.durationText.setText(formatDuration(currentTrajectory.mDuration));

        bindEditState(viewHolder.selectIcon, viewHolder.timeText);
    }

    public static Spanned formatTrackInfo(NaviTrajectory listData) {

        Spanned spannedInfo;
        // A null trajectory gives a null result rather than empty text.
        if (listData != null) {

            // The day-style check picks between track_info and track_info_night. Either one is
            // filled with the formatted distance, speed and duration, then parsed as HTML into
            // styled text.
            if (StyleManager.isDayStyle()) {
                spannedInfo = Html.fromHtml(String
                        .format(context.getString(R.string.track_info,
                                formatDistance(listData.mDistance), formatSpeed(listData.mAverageSpeed),
                                formatDuration(listData.mDuration))));
            } else {
                spannedInfo = Html.fromHtml(String
                        .format(context.getString(R.string.track_info_night,
                                formatDistance(listData.mDistance), formatSpeed(listData.mAverageSpeed),
                                formatDuration(listData.mDuration))));
            }
        } else {
            spannedInfo = null;
        }
        return spannedInfo;
    }
}
