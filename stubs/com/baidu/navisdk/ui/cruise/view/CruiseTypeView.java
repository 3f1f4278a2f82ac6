/* Stand-in for the SDK's cruise GPS state view (outside code): a line telling whether GPS is
 * off or not located yet. */
package com.baidu.navisdk.ui.cruise.view;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

public class CruiseTypeView {
    protected final TextView mText;

    public CruiseTypeView(Context context, ViewGroup parent) {
        mText = new TextView(context);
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
    }

    public void onResume() {
    }

    public void onUpdateStyle(boolean dayStyle) {
    }
}
