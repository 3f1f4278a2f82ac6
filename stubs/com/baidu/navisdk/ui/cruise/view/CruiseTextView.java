/* Stand-in for the SDK's cruise text panel (outside code): one line with speed, satellites and
 * distance driven; a tap on it asks for the map mode. */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CruiseTextView {
    public interface IMapModeClickListener {
        void onClickMapMode();
    }

    public interface IQuitCruiseClickListener {
        void onClickQuitCruise();
    }

    public interface IVoiceModeClickListener {
        void onClickVoiceMode();
    }

    private final TextView mText;
    private IMapModeClickListener mMapModeListener;
    private IQuitCruiseClickListener mQuitListener;
    private IVoiceModeClickListener mVoiceListener;
    private int mSpeed = 0;
    private int mSatellites = 0;
    private float mAddDist = 0;

    public CruiseTextView(Activity activity, ViewGroup parent) {
        mText = new TextView(activity);
        mText.setTextColor(0xFF212121);
        parent.addView(mText);
        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMapModeListener != null) {
                    mMapModeListener.onClickMapMode();
                }
            }
        });
        refresh();
    }

    private void refresh() {
        mText.setText(mSpeed + "km/h  " + mSatellites + "  " + Math.round(mAddDist) + "m");
    }

    public void setMapModeClickListener(IMapModeClickListener l) {
        mMapModeListener = l;
    }

    public void setQuitCruiseClickListener(IQuitCruiseClickListener l) {
        mQuitListener = l;
    }

    public void setVoiceModeClickListener(IVoiceModeClickListener l) {
        mVoiceListener = l;
    }

    public void updateVehicleInfo(float direction, int speed, float addDist, boolean showAddDist) {
        mSpeed = speed;
        updateAddDist(addDist, showAddDist);
    }

    public void updateAddDist(float addDist, boolean showAddDist) {
        mAddDist = showAddDist ? addDist : 0;
        refresh();
    }

    public void updateSatelliteNum(int satelliteNum) {
        mSatellites = satelliteNum;
        refresh();
    }

    public void updateData(Bundle bundle) {
    }

    public void show() {
        mText.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mText.setVisibility(View.GONE);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onUpdateStyle(boolean dayStyle) {
    }
}
