/* Stand-in for the SDK's cruise zoom buttons (outside code): "+" and "-" zoom the map; each is
 * disabled at its end of the level range (3..20). */
package com.baidu.navisdk.ui.cruise.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.navisdk.ui.cruise.control.CruiseMapControlProxy;

public class CruiseZoomButtonView {
    private final LinearLayout mLayout;
    private final Button mZoomIn;
    private final Button mZoomOut;

    public CruiseZoomButtonView(Context context, ViewGroup parent) {
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mZoomIn = new Button(context);
        mZoomOut = new Button(context);
        mZoomIn.setText("+");
        mZoomOut.setText("-");
        mZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CruiseMapControlProxy.getInstance().zoomIn();
                updateZoomButton();
            }
        });
        mZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CruiseMapControlProxy.getInstance().zoomOut();
                updateZoomButton();
            }
        });
        mLayout.addView(mZoomIn);
        mLayout.addView(mZoomOut);
        parent.addView(mLayout);
    }

    public void updateZoomButton() {
        int level = CruiseMapControlProxy.getInstance().getZoomLevel();
        mZoomIn.setEnabled(level < 20);
        mZoomOut.setEnabled(level > 3);
    }

    public void show() {
        updateZoomButton();
        mLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mLayout.setVisibility(View.GONE);
    }

    public void onUpdateStyle(boolean dayStyle) {
    }
}
