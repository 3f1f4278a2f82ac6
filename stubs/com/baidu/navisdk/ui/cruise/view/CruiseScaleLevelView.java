/* Stand-in for the SDK's cruise map scale view (outside code): shows the map level. */
package com.baidu.navisdk.ui.cruise.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.ui.cruise.control.CruiseMapControlProxy;

public class CruiseScaleLevelView {
    private final TextView mText;

    public CruiseScaleLevelView(Context context, ViewGroup parent) {
        mText = new TextView(context);
        parent.addView(mText);
    }

    public void update() {
        mText.setText("L" + CruiseMapControlProxy.getInstance().getZoomLevel());
    }

    public void show() {
        update();
        mText.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mText.setVisibility(View.GONE);
    }

    public void onUpdateStyle(boolean dayStyle) {
    }
}
