/*
 * Shows a web page inside the fragment with a title bar whose left button goes back. onInitView
 * replaces the default URL with the "url" entry of the show bundle, if it has one, and then loads
 * it in the WebView.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.CommonTitleBar;

public class MileageRankRewardsFragment extends ContentFragment {

    private ViewGroup rootView;
    private CommonTitleBar titleBar;
    private WebView webView;
    
    /**
     * Fallback page, loaded only when the show bundle carries no "url" key.
     */
    private String url = "http://www.baidu.com";
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_mileage_rank_rewards, null);
        
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        webView = (WebView) rootView.findViewById(R.id.wv_mileage_rank_rewards);
        
        titleBar.setLeftOnClickedListener(createLeftClickListener());
        titleBar.setRightOnClickedListener(createRightClickListener());
        
        return rootView;
    }
    
    private void readUrlArgument() {
        if (mShowBundle != null) {
            if (mShowBundle.containsKey("url")) {
                // A key present with a null value sets url to null, which is then passed to
                // loadUrl.
                url = mShowBundle.getString("url");
            }
        }
    }

    @Override
    protected void onInitView() {
        readUrlArgument();
        loadWebPage();
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        
    }
    
    @Override
    protected void onUpdateOrientation(int mode) {
        
    }
    
    private OnClickListener createLeftClickListener() {
        OnClickListener cl = new OnClickListener() {
            public void onClick(View v) {
                mNaviFragmentManager.back((Bundle) null);
            }
        };
        return cl;
    }
    
    private OnClickListener createRightClickListener() {
        OnClickListener cl = new OnClickListener() {
            // The right title-bar button is wired but has no action.
            public void onClick(View v) {
                
            }
        };
        return cl;
    }
    
    private void loadWebPage() {
        try {
            // Setting a WebViewClient makes the WebView follow links itself instead of handing
            // them to an external browser.
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
            webView.loadUrl(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
