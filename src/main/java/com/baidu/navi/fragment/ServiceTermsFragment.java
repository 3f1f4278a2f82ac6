/*
 * Shows a fixed service terms page whose title bar left button returns to the previous fragment.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.CommonTitleBar;

public class ServiceTermsFragment extends ContentFragment {

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes back only when a fragment manager has been set.
            if (mNaviFragmentManager != null)
                mNaviFragmentManager.back((Bundle)null);
        }
    };

    /**
     * Inflates the layout itself here instead of in onCreateContentView, which returns null for
     * this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.frag_service_terms, null);
        CommonTitleBar titleBar = (CommonTitleBar)contentView.findViewById(R.id.title_bar);
        titleBar.setLeftOnClickedListener(backClickListener);
        return contentView;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
    }


}
