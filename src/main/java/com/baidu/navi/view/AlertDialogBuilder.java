/*
 * Gives NaviDialog a chainable face: each override calls the NaviDialog setter and returns this as
 * AlertDialogBuilder, so a chain keeps the builder type. The text form of setContent wraps the
 * text in a new TextView before passing it to the view setter, and the int forms resolve a string
 * resource first. The one-line aliases at the end all forward to those same setters, mapping
 * cancel and negative names to the first button and confirm and positive names to the second.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.widget.TextView;

/**
 * The app's alert dialog: optional title, a text or view content and up to two buttons, on the
 * NaviDialog layout. Setters return the dialog so calls can be chained; a button runs its
 * listener and then dismisses the dialog.
 */
public class AlertDialogBuilder extends NaviDialog {

    public AlertDialogBuilder(Activity activity) {
        super(activity);
    }

    /**
     * The override narrows the return type to AlertDialogBuilder, so builder-only calls such as
     * setContent(CharSequence) or build can follow in the same chain; the other overrides below do
     * the same.
     */
    @Override
    public AlertDialogBuilder setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public AlertDialogBuilder setTitleText(int res) {
        super.setTitleText(res);
        return this;
    }

    /** Shows the text as the dialog's content. */
    public AlertDialogBuilder setContent(CharSequence text) {
        // A new TextView is made on each call, from the dialog's own context.
        TextView tv = new TextView(getContext());
        tv.setText(text);
        // Alpha ff makes the text colour fully opaque; the same colour is used whatever the day or
        // night style.
        tv.setTextColor(0xff3f484b);
        super.setContent(tv);
        return this;
    }

    public AlertDialogBuilder setContent(int res) {
        // The resource becomes a string first, so both text forms end in the same TextView path.
        return setContent(getContext().getString(res));
    }

    @Override
    public AlertDialogBuilder setContent(android.view.View contentView) {
        super.setContent(contentView);
        return this;
    }

    @Override
    public AlertDialogBuilder setFirstBtnText(String text) {
        super.setFirstBtnText(text);
        return this;
    }

    @Override
    public AlertDialogBuilder setFirstBtnText(int res) {
        super.setFirstBtnText(res);
        return this;
    }

    @Override
    public AlertDialogBuilder setSecondBtnText(String text) {
        super.setSecondBtnText(text);
        return this;
    }

    @Override
    public AlertDialogBuilder setSecondBtnText(int res) {
        super.setSecondBtnText(res);
        return this;
    }

    @Override
    public AlertDialogBuilder setOnFirstBtnClickListener(OnDialogButtonClickListener listener) {
        super.setOnFirstBtnClickListener(listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setOnSecondBtnClickListener(OnDialogButtonClickListener listener) {
        super.setOnSecondBtnClickListener(listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setFirstBtnTextColorHighLight() {
        super.setFirstBtnTextColorHighLight();
        return this;
    }

    @Override
    public AlertDialogBuilder setSecondBtnTextColorHighLight() {
        super.setSecondBtnTextColorHighLight();
        return this;
    }

    @Override
    public AlertDialogBuilder setFirstBtnEnabled(boolean value) {
        super.setFirstBtnEnabled(value);
        return this;
    }

    @Override
    public AlertDialogBuilder setSecondBtnEnabled(boolean value) {
        super.setSecondBtnEnabled(value);
        return this;
    }

    /** False keeps the dialog open on the back key. */
    @Override
    public AlertDialogBuilder enableBackKey(boolean value) {
        super.enableBackKey(value);
        return this;
    }

    /**
     * Only turns the second button on; turning it off again needs setSecondBtnEnabled(false).
     */
    public AlertDialogBuilder enableSecondBtn() {
        return setSecondBtnEnabled(true);
    }

    public AlertDialogBuilder setOutsideCancelable(boolean value) {
        // Standard Dialog behaviour: true lets a tap outside the window cancel the dialog, false
        // ignores such taps. Back-key handling is separate and set through enableBackKey.
        setCanceledOnTouchOutside(value);
        return this;
    }

    /** The dialog is ready as built; there is one style. */
    public AlertDialogBuilder build() {
        // Returns the same object the caller configured, so nothing set earlier is lost by calling
        // it.
        return this;
    }

    /* Other spellings callers use for the calls above: first button = cancel/negative,
       second button = confirm/positive. */
    public AlertDialogBuilder applyDefaultStyle() { return this; }
    /**
     * Message and content-text aliases go through setContent, so their text gets the same new
     * TextView and fixed colour.
     */
    public AlertDialogBuilder setMessage(CharSequence text) { return setContent(text); }
    public AlertDialogBuilder setMessage(int res) { return setContent(res); }
    public AlertDialogBuilder setMessageText(CharSequence text) { return setContent(text); }
    public AlertDialogBuilder setMessageRes(int res) { return setContent(res); }
    public AlertDialogBuilder setContentMessage(CharSequence text) { return setContent(text); }
    public AlertDialogBuilder setContentMessage(int res) { return setContent(res); }
    public AlertDialogBuilder setContentText(int res) { return setContent(res); }
    /**
     * First-button text aliases; the negative and cancel names also land on the first button.
     */
    public AlertDialogBuilder setFirstButtonText(String text) { return setFirstBtnText(text); }
    public AlertDialogBuilder setFirstButtonText(int res) { return setFirstBtnText(res); }
    public AlertDialogBuilder setNegativeButton(int res) { return setFirstBtnText(res); }
    public AlertDialogBuilder setNegativeText(int res) { return setFirstBtnText(res); }
    public AlertDialogBuilder setCancelText(int res) { return setFirstBtnText(res); }
    public AlertDialogBuilder setCancelButtonText(int res) { return setFirstBtnText(res); }
    /**
     * Second-button text aliases; the positive and confirm names also land on the second button.
     */
    public AlertDialogBuilder setSecondButtonText(String text) { return setSecondBtnText(text); }
    public AlertDialogBuilder setSecondButtonText(int res) { return setSecondBtnText(res); }
    public AlertDialogBuilder setPositiveButton(int res) { return setSecondBtnText(res); }
    public AlertDialogBuilder setPositiveText(int res) { return setSecondBtnText(res); }
    public AlertDialogBuilder setConfirmText(int res) { return setSecondBtnText(res); }
    public AlertDialogBuilder setConfirmButtonText(int res) { return setSecondBtnText(res); }
    /**
     * Listener aliases for the first button, including the negative name.
     */
    public AlertDialogBuilder setOnFirstBtnClick(OnDialogButtonClickListener l) { return setOnFirstBtnClickListener(l); }
    public AlertDialogBuilder setFirstBtnClickListener(OnDialogButtonClickListener l) { return setOnFirstBtnClickListener(l); }
    public AlertDialogBuilder setFirstButtonListener(OnDialogButtonClickListener l) { return setOnFirstBtnClickListener(l); }
    public AlertDialogBuilder setOnFirstButtonClickListener(OnDialogButtonClickListener l) { return setOnFirstBtnClickListener(l); }
    public AlertDialogBuilder setNegativeListener(OnDialogButtonClickListener l) { return setOnFirstBtnClickListener(l); }
    /**
     * Listener aliases for the second button, including the positive and confirm names.
     */
    public AlertDialogBuilder setOnSecondBtnClick(OnDialogButtonClickListener l) { return setOnSecondBtnClickListener(l); }
    public AlertDialogBuilder setSecondBtnClickListener(OnDialogButtonClickListener l) { return setOnSecondBtnClickListener(l); }
    public AlertDialogBuilder setSecondButtonListener(OnDialogButtonClickListener l) { return setOnSecondBtnClickListener(l); }
    public AlertDialogBuilder setOnSecondButtonClickListener(OnDialogButtonClickListener l) { return setOnSecondBtnClickListener(l); }
    public AlertDialogBuilder setPositiveListener(OnDialogButtonClickListener l) { return setOnSecondBtnClickListener(l); }
    public AlertDialogBuilder setConfirmListener(OnDialogButtonClickListener l) { return setOnSecondBtnClickListener(l); }
    public AlertDialogBuilder setOnConfirmListener(OnDialogButtonClickListener l) { return setOnSecondBtnClickListener(l); }
    public AlertDialogBuilder setOnConfirmClickListener(OnDialogButtonClickListener l) { return setOnSecondBtnClickListener(l); }
    /**
     * Highlight aliases, each changing only the text colour of its button.
     */
    public AlertDialogBuilder highlightFirstBtn() { return setFirstBtnTextColorHighLight(); }
    public AlertDialogBuilder highlightFirstButton() { return setFirstBtnTextColorHighLight(); }
    public AlertDialogBuilder enableFirstButtonHighlight() { return setFirstBtnTextColorHighLight(); }
    public AlertDialogBuilder highlightSecondBtn() { return setSecondBtnTextColorHighLight(); }
    public AlertDialogBuilder highlightSecondButton() { return setSecondBtnTextColorHighLight(); }
    /**
     * Both only enable the second button; they set neither its text nor its listener.
     */
    public AlertDialogBuilder enableSecondButton() { return enableSecondBtn(); }
    public AlertDialogBuilder enableTwoButtons() { return enableSecondBtn(); }
    /**
     * Only highlights the second button's text; it does not enable the button.
     */
    public AlertDialogBuilder enableSecondButtonHighlight() { return setSecondBtnTextColorHighLight(); }
    /**
     * Back-key aliases; they leave outside-touch cancelling as setOutsideCancelable set it.
     */
    public AlertDialogBuilder setBackCancelable(boolean value) { return enableBackKey(value); }
    public AlertDialogBuilder withCancelable(boolean value) { return enableBackKey(value); }
}
