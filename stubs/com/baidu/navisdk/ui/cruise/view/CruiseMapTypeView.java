/* Stand-in for the SDK's cruise GPS state view of the map mode (outside code): the same line as
 * CruiseTypeView, which is also the anchor of the newcomer guide. */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class CruiseMapTypeView extends CruiseTypeView {
    public View mCameraTypeLayout;

    public CruiseMapTypeView(Activity activity, ViewGroup parent) {
        super(activity, parent);
        mCameraTypeLayout = mText;
    }

    public void show() {
        mText.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mText.setVisibility(View.GONE);
    }
}
