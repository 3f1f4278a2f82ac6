/*
 * Shows download progress in a dialog the user cannot cancel. setMax sets the total; each
 * setProgress call then moves the bar and rewrites a percentage text and a "done/total" size text,
 * with both values treated as bytes.
 */
package com.baidu.navi.pluginframework.view;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.NaviDialog;

/**
 * 插件下载进度框
 */
public class PluginDownloadingDialog extends NaviDialog {

    /**
     * 当前下载进度
     */
    private int mCurrentProgress;
    /**
     * 进度最大值
     */
    private int mMax;
    /**
     * 进度视图
     */
    private ProgressBar mProgressBar;
    /**
     * 百分比视图
     */
    private TextView mPercent;
    /**
     * 大小视图
     */
    private TextView mSize;

    /**
     * 构造函数
     * 
     * @param context
     *            activity
     */
    public PluginDownloadingDialog(final Activity context) {
        super(context);
        View inflate = context.getLayoutInflater()
                .inflate(R.layout.plugin_downloading_layout, null);
        setContent(inflate);
        
        mProgressBar = (ProgressBar) inflate.findViewById(R.id.plugin_downloading_progress_bar);
        mPercent = (TextView) inflate.findViewById(R.id.plugin_downloading_percent_tv);
        mSize = (TextView) inflate.findViewById(R.id.plugin_downloading_size_tv);
        
        // Neither the back key nor outside touches close the dialog; it stays open until code
        // dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置最大值
     * 
     * @param max
     *            最大值
     */
    public void setMax(final int max) {
        // This does not refresh the texts; they change on the next setProgress call.
        mProgressBar.setMax(max);
        mMax = max;
    }

    /**
     * 设置当前进度
     * 
     * @param progress
     *            进度
     */
    public void setProgress(final int progress) {
        mProgressBar.setProgress(progress);
        mCurrentProgress = progress;
        updateText();
    }

    /**
     * 更新文字
     */
    private void updateText() {
        // With no progress yet or no known total, the percentage is cleared and the waiting string
        // is shown.
        if (mCurrentProgress == 0 || mMax == 0) {
            mPercent.setText(null);
            mSize.setText(R.string.plugin_waitting);
        } else {
            // The product is computed in long so that large sizes do not overflow int; 30,000,000
            // bytes × 100 already exceeds int's range. For example, 512,000 of 2,048,000 gives
            // 25%.
            int per = (mMax == 0) ? 0 : (int) (mCurrentProgress * 100L / mMax);
            mPercent.setText(per + "%");
            
            mSize.setText(Formatter.formatFileSize(getContext(),
                    mCurrentProgress)
                    + "/"
                    + Formatter.formatFileSize(getContext(), mMax));
        }
    }

}
