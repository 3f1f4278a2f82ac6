/* Stand-in for the SDK's cruise GPS state view (outside code): a line telling whether GPS is
 * off or not located yet, or the speed camera ahead (updatetype 1: its distance and speed limit). */
package com.baidu.navisdk.ui.cruise.view;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

public class CruiseTypeView {
    protected final TextView mText;

    public CruiseTypeView(Context context, ViewGroup parent) {
        mText = new TextView(context);
        // dark on the light page, one line below the speed line
        mText.setTextColor(0xFF212121);
        mText.setPadding(0, (int) (24 * context.getResources().getDisplayMetrics().density), 0, 0);
        parent.addView(mText);
    }

    public void setViewWhenNoGPS() {
        mText.setText("GPS未开启");
    }

    public void setViewWhenNotLocated() {
        mText.setText("正在定位");
    }

    public void setViewWhenGPSRecover() {
        mText.setText("");
    }

    public void updateData(Bundle bundle) {
        if (bundle.getInt("updatetype") == 1) {
            int limit = bundle.getInt("speed");
            mText.setText("电子眼 " + bundle.getInt("distance") + "米" + (limit > 0 ? " 限速" + limit : ""));
        } else if (bundle.getInt("updatetype") == 2) {
            mText.setText("");
        }
    }

    public void onResume() {
    }

    public void onUpdateStyle(boolean dayStyle) {
    }
}
