/*
 * Shows a title and a block of text passed in the fragment's bundle, falling back to the
 * service-terms title and text from resources when either string is absent.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.CommonTitleBar;

public class ShowDetailFragment extends ContentFragment {
    private TextView contentView;

    private TextView titleView;

    private String titleStr;
    private String txtStr;

    private CommonTitleBar titleBar;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back is skipped when no fragment manager is attached.
            if (mNaviFragmentManager != null) {
                mNaviFragmentManager.back((Bundle) null);
            }
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // The strings are read when the view is created, so mShowBundle must be set before then; a
        // missing bundle or key leaves the field null and selects the default text.
        if (null != mShowBundle) {
            titleStr = mShowBundle.getString("bundle_title");
            txtStr = mShowBundle.getString("bundle_content");
        }

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.frag_service_terms, null);
        titleBar = (CommonTitleBar)viewGroup.findViewById(R.id.title_bar);
        titleBar.setLeftOnClickedListener(backClickListener);

        titleView = (TextView) viewGroup.findViewById(R.id.TextView02);
        contentView = (TextView) viewGroup.findViewById(R.id.service_items_txt);

        return viewGroup;
    }

    @Override
    protected void onInitView() {
        // Title and content fall back independently: a bundle carrying only a title still shows
        // the default terms text.
        if (titleStr != null) {
            titleView.setText(titleStr);
            titleBar.setMiddleText(titleStr);
        } else {
            titleView.setText(R.string.service_terms_title);
            titleBar.setMiddleText(R.string.service_terms_title);

        }

        if (txtStr != null) {
            contentView.setText(txtStr);
        } else {
            contentView.setText(R.string.service_terms_detail);
        }
    }

    @Override
    protected void onUpdateOrientation(int screenOriet) {
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // Only the title bar follows the style change; the two text views keep the colors from the
        // layout.
        titleBar.updateStyle();
    }
}
