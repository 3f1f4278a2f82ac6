/*
 * Builds and fills trajectory rows in the horizontal list layout. createItemView inflates a row or
 * reuses a tagged one, and onItemBound fills it from the trajectory at the given position. Both go
 * through the holder field, so the base getView order (create, bind, colour) ties each bind to the
 * row just prepared.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;

/**
 * listview中轨迹的数据显示
 */
public class TrackHorizontalAdapter extends TrajectoryAdapter {
    /**
     * Holder of the row most recently prepared; onItemBound reads it, so it is valid only within
     * one getView call.
     */
    private TrackViewHolder holder;

    public TrackHorizontalAdapter(Context context) {
        super(context);
    }

    @Override
    public View createItemView(View convertView) {
        // Only views that already carry a holder tag are reused.
        if (convertView != null && convertView.getTag() != null) {
            holder = (TrackViewHolder) convertView.getTag();
        }
        else {
            convertView = inflater.inflate(R.layout.track_horizontal_list_item, null);
            holder = new TrackViewHolder();
            holder.syncIcon = (ImageView) convertView.findViewById(R.id.sync_status);
            holder.nameText = (TextView) convertView.findViewById(R.id.track_name);
            holder.distanceText = (TextView) convertView.findViewById(R.id.track_distance);
            holder.speedText = (TextView) convertView.findViewById(R.id.track_speed);
            holder.durationText = (TextView) convertView.findViewById(R.id.track_duration);
            holder.timeText = (TextView) convertView.findViewById(R.id.track_time);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public void onItemBound(int position) {
        // Sets currentTrajectory, which bindEditState reads for the selection check and the date.
        currentTrajectory = (NaviTrajectory) getItem(position);
        setSyncIcon(currentTrajectory.mHasSync, holder.syncIcon);
        holder.nameText.setText(shortenName(currentTrajectory.mName));
        // Distance, speed and duration strings are converted by the base class's static
        // formatters.
        holder.distanceText.setText(formatDistance(currentTrajectory.mDistance));
        holder.speedText.setText(formatSpeed(currentTrajectory.mAverageSpeed));
        holder.durationText.setText(formatDuration(currentTrajectory.mDuration));
        bindEditState(holder.selectIcon, holder.timeText);
    }
}
