/*
 * Stand-in for the sign-in SDK's page base (outside code): setupViews() puts a title bar (left
 * button, title, right button) above the content, and a tips dialog with a title, a message and
 * two buttons is at hand.
 */
package com.baidu.sapi2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleActivity extends Activity implements View.OnClickListener {
    private Button leftBtn;
    private Button rightBtn;
    private TextView titleText;
    protected Dialog tipsDialog;
    private TextView tipsMessage;
    private Button tipsLeftBtn;
    private Button tipsRightBtn;

    protected void setupViews() {
        LinearLayout bar = new LinearLayout(this);
        leftBtn = new Button(this);
        titleText = new TextView(this);
        rightBtn = new Button(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        bar.addView(leftBtn);
        bar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(rightBtn);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View page = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        if (page != null) {
            content.removeView(page);
            root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        content.addView(root);

        tipsDialog = new Dialog(this);
        LinearLayout tips = new LinearLayout(this);
        tips.setOrientation(LinearLayout.VERTICAL);
        tipsMessage = new TextView(this);
        tipsLeftBtn = new Button(this);
        tipsRightBtn = new Button(this);
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(tipsLeftBtn);
        buttons.addView(tipsRightBtn);
        tips.addView(tipsMessage);
        tips.addView(buttons);
        tipsDialog.setContentView(tips);
    }

    protected void setBtnText(int left, int right) {
        leftBtn.setText(left);
        rightBtn.setText(right);
    }

    protected void setBtnVisibility(int left, int right) {
        leftBtn.setVisibility(left);
        rightBtn.setVisibility(right);
    }

    protected void setTitleText(int resId) {
        titleText.setText(resId);
    }

    protected void setTipsDialogTitle(int resId) {
        tipsDialog.setTitle(resId);
    }

    protected void setTipsDialogMessage(String message) {
        tipsMessage.setText(message);
    }

    protected Button getTipsDialogLeftButton() {
        return tipsLeftBtn;
    }

    protected Button getTipsDialogRightButton() {
        return tipsRightBtn;
    }

    /** Left button: back. */
    protected void onLeftBtnClick() {
        finish();
    }

    protected void onRightBtnClick() {
    }

    @Override
    public void onClick(View view) {
        if (view == leftBtn) {
            onLeftBtnClick();
        } else if (view == rightBtn) {
            onRightBtnClick();
        }
    }
}
