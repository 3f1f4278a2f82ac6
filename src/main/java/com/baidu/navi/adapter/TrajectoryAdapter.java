/*
 * Base list adapter for recorded trajectories, with a multi-select edit mode. getView is a
 * template: a subclass creates or reuses the row in createItemView and fills it in onItemBound,
 * then applyItemColors themes the holder found in the view's tag. Selection is a set of trajectory
 * UUIDs, so it does not depend on list positions. deleteSelected deletes each selected UUID
 * through TrajectoryControl, then clears the set and reloads. Reloading fills the list straight
 * from TrajectoryControl when logged out, or from the account callback when logged in.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.AccountManager;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.control.TrajectoryControl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class TrajectoryAdapter extends BaseAdapter {

    /**
     * Child views of one row; selectIcon and timeText swap visibility between edit mode and normal
     * mode.
     */
    public static class TrackViewHolder {
        public ImageView syncIcon;
        public TextView nameText;
        public TextView distanceText;
        public TextView speedText;
        public TextView durationText;
        public TextView timeText;
        public ImageView selectIcon;
    }

    protected LayoutInflater inflater;
    /**
     * Static, so each constructor call replaces the context for every instance.
     */
    protected static Context context;
    String placeholderName = "未知路";
    /**
     * Set by subclasses in onItemBound before bindEditState reads it.
     */
    protected NaviTrajectory currentTrajectory;
    protected ArrayList<NaviTrajectory> trajectories = new ArrayList<NaviTrajectory>();
    protected boolean isEditing;
    /**
     * UUIDs of the selected trajectories; setSelectedUuids can replace the whole set.
     */
    protected HashSet<String> selectedUuids = new HashSet<String>();

    public TrajectoryAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return trajectories == null ? 0 : trajectories.size();
    }

    @Override
    public Object getItem(int position) {
        return trajectories != null && position >= 0 && position < trajectories.size() ? trajectories.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row must exist and carry its holder tag before binding and colouring.
        convertView = createItemView(convertView);
        onItemBound(position);
        applyItemColors(convertView);
        return convertView;
    }

    /**
     * Default returns the given view unchanged; applyItemColors needs a view with a
     * TrackViewHolder tag and a card_layout child.
     */
    public View createItemView(View convertView) {
        return convertView;
    }

    public void onItemBound(int position) {

    }

    public void applyItemColors(View convertView) {
        // Colours are fetched again by resource name on every bind.
        TrackViewHolder holder = (TrackViewHolder) convertView.getTag();
        View cardView = (View) convertView.findViewById(R.id.card_layout);
        cardView.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_card_selector"));

        holder.nameText.setTextColor(ResourceUtils.getColorByName(context, "fav_name_color"));
        holder.distanceText.setTextColor(ResourceUtils.getColorByName(context, "fav_addr_color"));
        holder.speedText.setTextColor(ResourceUtils.getColorByName(context, "fav_addr_color"));
        holder.durationText.setTextColor(ResourceUtils.getColorByName(context, "fav_addr_color"));
        holder.timeText.setTextColor(ResourceUtils.getColorByName(context, "fav_city_color"));
    }

    protected void setSyncIcon(boolean mHasSync, ImageView synImageView) {
        if (synImageView != null) {
            if (mHasSync) {
                synImageView.setImageResource(R.drawable.ic_has_sync);
            }
            else {
                synImageView.setImageResource(R.drawable.ic_not_sync);
            }

        }
    }

    protected void bindEditState(ImageView editImageView, TextView trackTime) {
        // Nothing changes unless all arguments and currentTrajectory are present. In edit mode the
        // checkbox replaces the date and is checked when the trajectory's UUID is in the
        // selection.
        if (editImageView != null && trackTime != null && selectedUuids != null && currentTrajectory != null) {
            if (isEditing) {
                editImageView.setVisibility(View.VISIBLE);
                trackTime.setVisibility(View.GONE);
                if (selectedUuids.contains(currentTrajectory.mUUID)) {
                    editImageView.setImageResource(R.drawable.bnav_user_center_check_box_checked);
                }
                else {
                    editImageView.setImageResource(R.drawable.bnav_user_center_check_box_unchecked);
                }
            }
            else {
                editImageView.setVisibility(View.GONE);
                trackTime.setVisibility(View.VISIBLE);
                trackTime.setText(formatDate(currentTrajectory.mDate));
            }
        }
    }

    private CharSequence formatDate(String mDate) {
        if (mDate == null) {
            return "";
        }
        else {
            long time = 0;
            try {
                // The value is read as seconds and multiplied by 1000 for Date; an unparsable
                // value is logged and 0 is used instead.
                time = Long.parseLong(mDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Date dNow = new Date(time * 1000);
            // Formatted as two-digit year, month and day, separated by dots, in the device's
            // default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy.MM.dd");
            return simpleDateFormat.format(dNow);
        }
    }

    public void setEditMode(boolean isEditState) {
        // Only stores the flag; rows change the next time they are bound.
        isEditing = isEditState;
    }

    public void deleteSelected() {
        if (selectedUuids != null) {
            for (String item : selectedUuids) {
                // Each selected UUID is deleted before the set is cleared; the reload then refills
                // the list but does not notify it.
                TrajectoryControl.getInstance().delete(item);
            }
            clearSelection();
            reloadTrajectories();
        }
    }

    public void toggleSelection(long id) {
        // id is used as a list index, so it must be a valid position; the trajectory's UUID is
        // removed from the set if present, otherwise added.
        if (trajectories != null && selectedUuids != null && trajectories.get((int) id) != null) {
            String mTrackKey = trajectories.get((int) id).mUUID;
            if (selectedUuids.contains(mTrackKey)) {
                selectedUuids.remove(mTrackKey);
            }
            else {
                selectedUuids.add(mTrackKey);
            }
        }
    }

    public void selectAll() {
        if (trajectories != null && selectedUuids != null) {
            // Adds every UUID without clearing the set first.
            for (NaviTrajectory item : trajectories) {
                selectedUuids.add(item.mUUID);
            }
        }

    }

    public void clearSelection() {
        if (selectedUuids != null) {
            selectedUuids.clear();
        }
    }

    public boolean isSelectionEmpty() {
        return selectedUuids == null || selectedUuids.size() == 0;
    }

    public void reloadTrajectories() {

        // The current items are cleared first. When logged out, the list is filled at once with
        // empty strings passed for the credentials; when logged in, it is filled later inside
        // onBdussReceived, into the list object present at that time.
        if (trajectories == null) {
            trajectories = new ArrayList<NaviTrajectory>();
        }
        trajectories.clear();
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().requestBduss(trajectoryListener);
        }
        else {
            TrajectoryControl.getInstance().getAllDisplayTrajectory("", "", trajectories);
        }
    }
    
    /** Shows the given list in place of the current one; call notifyDataSetChanged after. */
    public void setTrajectories(ArrayList<NaviTrajectory> list) {
        trajectories = list;
    }

    public boolean isAllSelected() {
        // Compares sizes only.
        return trajectories != null && selectedUuids != null && trajectories.size() == selectedUuids.size();
    }

    public HashSet<String> getSelectedUuids() {
        return selectedUuids;
    }

    public void setSelectedUuids(HashSet<String> mDelectDataList) {
        this.selectedUuids = mDelectDataList;
    }
    
    private SyncLoginListener trajectoryListener=new SyncLoginListener();
    
    public class SyncLoginListener implements AccountManager.BdussCallback {

        @Override
        public void onBdussReceived(String bduss) {
            // Fetches the trajectories using the received bduss and the account uid, filling the
            // adapter's current list.
            TrajectoryControl.getInstance().getAllDisplayTrajectory(bduss, AccountManager.getInstance().getUid(), trajectories);
        }

    }

    /**
     * Shortens names of the form start->end: when the start is over 4 characters and both parts
     * together exceed 10, the start is cut to 4 and followed by "...". Example: a 6-character
     * start and a 5-character end (11 in total) become the first 4 characters, then "...->", then
     * the end. Names that do not split into exactly two parts are returned unchanged.
     */
    protected CharSequence shortenName(String mName) {
        if (mName.contains("->")) {
            String[] points = mName.split("->");
            if (points.length == 2) {
                String startPoint = points[0];
                String endPoint = points[1];
                if (startPoint.length() > 4 && startPoint.length() + endPoint.length() > 10) {
                    startPoint = startPoint.substring(0, 4);
                    mName = startPoint + "...->" + endPoint;
                }
            }
        }
        return mName;
    }

    public static String formatDistance(String mDistance) {
        if (mDistance == null) {
            return "";
        }
        else {
            // Metres become kilometres with at most one decimal and digit grouping; unparsable
            // input counts as 0. Example: "12345" gives "12.3 km".
            DecimalFormat fnum = new DecimalFormat("###,###,###.#");
            double distance = 0;
            try {
                distance = Double.parseDouble(mDistance);
            } catch (Exception e) {
            }
            String dd = fnum.format(distance / 1000) + " km";
            return dd;
        }
    }

    public static String formatSpeed(String mAverageSpeed) {
        if (mAverageSpeed == null) {
            return "";
        }
        else {
            float speed = 0;
            try {
                speed = Float.parseFloat(mAverageSpeed);
            } catch (Exception e) {
            }
            DecimalFormat fnum = new DecimalFormat("###,###,###.#");
            // Metres per second times 3.6 gives km/h; for example, "10" gives "36 km/h".
            String dd = fnum.format(speed * 3.6) + " km/h";
            return dd;
        }
    }

    public static String formatDuration(String mDuration) {
        if (mDuration == null) {
            return "";
        }
        else {
            int time = 0;
            String text;
            try {
                time = Integer.parseInt(mDuration);
            } catch (Exception e) {
            }
            // Under 60 seconds the value is shown in seconds. Otherwise h first holds whole
            // minutes and minuter whole hours, and h is then reduced to the minutes left over.
            // Example: 3725 gives 62 minutes, which becomes "1 hour2 min"; 600 gives "10 min".
            if (time < 60) {
                text = time + " sec";
            }
            else {
                int h = time / 60;
                int minuter = h / 60;
                h = h % 60;
                if (minuter > 0) {
                    text = minuter + " hour" + h + " min";
                }
                else {
                    text = h + " min";
                }
            }

            return text;
        }
    }
}
