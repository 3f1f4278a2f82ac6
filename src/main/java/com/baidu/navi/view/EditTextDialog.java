/*
 * Text-entry dialog built on NaviDialog: the constructor inflates a layout with a title, side
 * note, input field and prize-code line and installs it as the dialog content. Every parent setter
 * is overridden to forward to a matching with* method, and each with* method calls the parent's
 * setter explicitly through super and returns this typed as EditTextDialog. Chains therefore keep
 * the subclass type and can mix parent settings with setMainText, setSideText and the others.
 * Callers read the typed value back with getInputText once a button fires.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navi.hd.R;

public class EditTextDialog extends NaviDialog {
    private TextView titleView;
    private TextView sideView;
    private EditText inputView;
    private TextView randomCodeView;

    public EditTextDialog(Activity context) {
        super(context);

        // Inflated with a null parent, so the root's layout params come from whatever NaviDialog
        // does with it in setContent.
        View view = getLayoutInflater().inflate(R.layout.navi_dialog_edittext,
                null);

        titleView = (TextView) view
                .findViewById(R.id.tv_navi_dialog_edittext_main);
        inputView = (EditText) view.findViewById(R.id.et_navi_dialog_edittext);
        sideView = (TextView) view
                .findViewById(R.id.tv_navi_dialog_edittext_side);
        randomCodeView = (TextView) view
                .findViewById(R.id.tv_navi_dialog_edittext_randomcode);

        // Must run after the four findViewById calls; the fields are looked up on the detached
        // view before it is handed to the parent.
        withContent(view);
    }

    ///以下全部为父类方法的重写
    @Override
    public NaviDialog setTitleText(String titleText) {
        // Forwards to withTitleText, which calls super.setTitleText directly; calling
        // this.setTitleText there instead would recurse forever. The same pairing holds for every
        // override below.
        return withTitleText(titleText);
    }

    @Override
    public NaviDialog setTitleText(int resId) {
        return withTitleTextRes(resId);
    }

    @Override
    public NaviDialog setFirstBtnText(String btnText) {
        return withFirstBtnText(btnText);
    }

    @Override
    public NaviDialog setSecondBtnText(String btnText) {
        return withSecondBtnText(btnText);
    }

    @Override
    public NaviDialog setFirstBtnText(int resId) {
        return withFirstBtnTextRes(resId);
    }

    @Override
    public NaviDialog setSecondBtnText(int resId) {
        return withSecondBtnTextRes(resId);
    }

    @Override
    public NaviDialog setContent(View contentView) {
        return withContent(contentView);
    }

    @Override
    public NaviDialog setOnFirstBtnClickListener(
            NaviDialog.OnDialogButtonClickListener listener) {
        return withFirstBtnListener(listener);
    }

    @Override
    public NaviDialog setOnSecondBtnClickListener(
            NaviDialog.OnDialogButtonClickListener listener) {
        return withSecondBtnListener(listener);
    }

    @Override
    public NaviDialog setContentWidth(int width) {
        return withContentWidth(width);
    }

    @Override
    public NaviDialog setContentHeight(int height) {
        return withContentHeight(height);
    }

    @Override
    public NaviDialog setFirstBtnEnabled(boolean enable) {
        return withFirstBtnEnabled(enable);
    }

    @Override
    public NaviDialog setSecondBtnEnabled(boolean enable) {
        return withSecondBtnEnabled(enable);
    }

    @Override
    public NaviDialog enableBackKey(boolean enable) {
        return withBackKey(enable);
    }

    ///以上全部为父类方法的重写

    public EditTextDialog setMainText(String mainText) {
        // SPANNABLE buffer lets the caller style ranges of the title after it is set.
        titleView.setText(mainText, TextView.BufferType.SPANNABLE);
        return this;
    }

    public EditTextDialog setRandomCodeText(String mainText) {
        // A literal "null" string is treated like a missing code, so a value formatted from a null
        // object also hides the line.
        if (mainText == null || mainText.equals("null")) {
            randomCodeView.setVisibility(View.GONE);
        } else {
            randomCodeView.setVisibility(View.VISIBLE);
            // The code is shown after a fixed prefix; for "A1B2" the line reads the prefix
            // followed by A1B2.
            randomCodeView.setText("您的中奖码：" + mainText,
                    TextView.BufferType.SPANNABLE);
        }
        return this;
    }

    public EditTextDialog setSideText(String sideText) {
        sideView.setText(sideText, TextView.BufferType.SPANNABLE);
        return this;
    }

    /**
     * Only hides the view; a later setSideText does not make it visible again.
     */
    public EditTextDialog hideSideText() {
        sideView.setVisibility(View.GONE);
        return this;
    }

    /**
     * Returns the field's current contents at call time, an empty string if nothing was typed.
     */
    public String getInputText() {
        String inputText = inputView.getText().toString();
        return inputText;
    }

    /**
     * Fluent form of setTitleText; the explicit super call is what breaks the override-to-with*
     * loop.
     */
    public EditTextDialog withTitleText(String titleText) {
        super.setTitleText(titleText);
        return this;
    }

    public EditTextDialog withTitleTextRes(int resId) {
        super.setTitleText(resId);
        return this;
    }

    public EditTextDialog withFirstBtnText(String btnText) {
        super.setFirstBtnText(btnText);
        return this;
    }

    public EditTextDialog withFirstBtnTextRes(int resId) {
        super.setFirstBtnText(resId);
        return this;
    }

    public EditTextDialog withSecondBtnText(String btnText) {
        super.setSecondBtnText(btnText);
        return this;
    }

    public EditTextDialog withSecondBtnTextRes(int resId) {
        super.setSecondBtnText(resId);
        return this;
    }

    /**
     * Also used by the constructor, so the inflated layout replaces any content the parent had
     * set.
     */
    public EditTextDialog withContent(View contentView) {
        super.setContent(contentView);
        return this;
    }

    public EditTextDialog withFirstBtnListener(
            NaviDialog.OnDialogButtonClickListener listener) {
        super.setOnFirstBtnClickListener(listener);
        return this;
    }

    public EditTextDialog withSecondBtnListener(
            NaviDialog.OnDialogButtonClickListener listener) {
        super.setOnSecondBtnClickListener(listener);
        return this;
    }

    public EditTextDialog withContentWidth(int width) {
        super.setContentWidth(width);
        return this;
    }

    public EditTextDialog withContentHeight(int height) {
        super.setContentHeight(height);
        return this;
    }

    public EditTextDialog withFirstBtnEnabled(boolean enable) {
        super.setFirstBtnEnabled(enable);
        return this;
    }

    public EditTextDialog withSecondBtnEnabled(boolean enable) {
        super.setSecondBtnEnabled(enable);
        return this;
    }

    /**
     * Forwards the flag to the parent's enableBackKey and keeps the EditTextDialog type for
     * further chaining.
     */
    public EditTextDialog withBackKey(boolean enable) {
        super.enableBackKey(enable);
        return this;
    }
}
