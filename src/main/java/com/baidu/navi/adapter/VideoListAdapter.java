/*
 * Shows recorded video files as rows with a thumbnail, creation time and length, inflating a
 * portrait or a horizontal row layout depending on the orientation. setVideos copies the given
 * list, and setOrientation recomputes the thumbnail size in pixels; both end in
 * notifyDataSetChanged. getView reuses rows through a ViewHolder that also remembers which video
 * path the row shows. It then asks ThumbnailLoader for the image, which may arrive later through a
 * callback.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.playback.model.VideoFile;
import com.baidu.navi.playback.util.FileUtils;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class VideoListAdapter extends BaseAdapter {

    private Activity activity = null;

    /**
     * The adapter's own list of the videos; setVideos clears and refills it, so later changes to
     * the caller's list do not show here.
     */
    private ArrayList<VideoFile> videoList = new ArrayList<VideoFile>();

    /**
     * Thumbnail size in pixels, set by setOrientation and passed both to the loader and to the
     * image's layout params.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    private ThumbnailLoader thumbnailLoader = null;

    private int orientation;

    public VideoListAdapter(Activity activity) {
        this.activity = activity;
        orientation = activity.getResources().getConfiguration().orientation;
        this.thumbnailLoader = new ThumbnailLoader(activity);
    }

    public void setVideos(ArrayList<VideoFile> videos) {
        this.videoList.clear();
        this.videoList.addAll(videos);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {

        this.orientation = orientation;
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait rows use a 370 by 125 dp thumbnail and other orientations a 247 by 157 dp
            // one, converted to pixels for the current screen.
            itemWidth = ScreenUtil.dip2px(activity, 370);
            itemHeight = ScreenUtil.dip2px(activity, 125);
        } else {
            itemWidth = ScreenUtil.dip2px(activity, 247);
            itemHeight = ScreenUtil.dip2px(activity, 157);
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return (null != videoList) ? videoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = null;

        VideoFile data = null;
        if (position < videoList.size()) {
            data = videoList.get(position);
        }

        // A position past the list or a missing activity yields no row.
        if (activity == null || data == null) {
            return item;
        }

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The orientation picks the layout only when a new row is inflated; a recycled row
            // keeps the layout it was created with.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                item = activity.getLayoutInflater().inflate(R.layout.car_drv_vertical_list_item, null);
            } else {
                item = activity.getLayoutInflater().inflate(R.layout.car_drv_horizontal_list_item, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) item.findViewById(R.id.brief_imageview);
            viewHolder.timeText = (TextView) item.findViewById(R.id.time_textview);
            viewHolder.lengthText = (TextView) item.findViewById(R.id.length_textview);
            item.setTag(viewHolder);
        } else {
            item = convertView;
            viewHolder = (ViewHolder) item.getTag();
        }

        // Recording the path on the holder lets a late callback tell whether this row still shows
        // the same video.
        viewHolder.path = data.path;
        final ViewHolder boundHolder = viewHolder;
        final String boundPath = data.path;

        try {
            // Returns a cached bitmap at once or null. On a miss the callback sets the image once
            // loading finishes, if the row still shows the same video.
            Bitmap thumbnailBitmap = this.thumbnailLoader.loadThumbnail(viewHolder.thumbnail, data.path, itemWidth, itemHeight,
                    new ThumbnailLoader.ThumbnailCallback() {

                        @Override
                        public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
                            // For example, a row bound to video A is recycled for video B before
                            // A's thumbnail finishes; the holder's path is now B, so A's bitmap is
                            // dropped.
                            if (TextUtils.equals(boundPath, boundHolder.path)) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }

                    });

            if (thumbnailBitmap != null) {
                viewHolder.thumbnail.setImageBitmap(thumbnailBitmap);
            } else {
                // Clears any bitmap left from an earlier binding of this recycled row while the
                // new one loads.
                viewHolder.thumbnail.setImageDrawable(null);
            }
            viewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));

            String lengthText;
            // The status field serves as the duration here: a positive value is formatted, while
            // zero or below shows the unknown-length text.
            if (data.status > 0) {
                lengthText = FileUtils.formatDuration(data.status);
            } else {
                lengthText = "长度未知";
            }
            viewHolder.lengthText.setText(lengthText);

            // The creation time is shown as year/month/day and 24-hour hours:minutes in the
            // default locale.
            String timeText = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
                    .format(data.createTime);
            viewHolder.timeText.setText(timeText);

        } catch (Exception e) {
        }

        return item;
    }

    private class ViewHolder {

        public ImageView thumbnail;
        public TextView timeText;
        public TextView lengthText;
        public String path;
    }
}
