/*
 * Builds a three-part title bar by inflating a layout into itself and configuring it from styled
 * XML attributes. The left part is an image or a button, the middle part holds a title text view,
 * and the right part has an image and a text. The two-argument constructor inflates the layout.
 * initView then looks up the child views, reads the attributes by index and sets backgrounds,
 * texts, sizes and visibility, and finally gives the inner layout a fixed height. After that, the
 * public setters change single parts. Most of them first check their view for null. applyStyle is
 * an empty hook for day and night styling.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.resources.AppResources;
import com.baidu.navi.theme.ThemeResources;

public class CommonTitleBar extends RelativeLayout {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected RelativeLayout mLayout;
    protected ImageView mLeftImageView;
    protected Button mLeftButton;
    protected TextView mMiddleTextView;
    protected RelativeLayout mMiddleContent;
    protected RelativeLayout mRightContent;
    protected ImageView mRightImageView;
    protected TextView mRightTextView;
    protected RelativeLayout.LayoutParams mLeftContentLP;
    protected RelativeLayout.LayoutParams mMiddleContentLP;
    protected RelativeLayout.LayoutParams mRightContentLP;
    /**
     * Opaque white in ARGB. It is applied to the middle title in initView and can be replaced
     * through setMiddleTextColor.
     */
    protected static final int DEFAULT_TITLE_TEXT_COLOR = 0xFFFFFFFF;

    /**
     * Inflates nothing and leaves every view field null. The setters that check for null then have
     * no effect.
     */
    public CommonTitleBar(Context context) {
        super(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's own XML layout params are not applied.
        // initView sets replacement params as its last step.
        mLayout = (RelativeLayout) mInflater.inflate(R.layout.com_title_bar, null);
        addView(mLayout);

        initView(context, attrs);
    }

    /**
     * Reads the CommonTitleBar styleable by position: 0 bar background, 1 right image, 2
     * right-area background, 3 right text, 4 right text size, 5 whether the right area shows, 6
     * middle title. The order matters, because an index 2 drawable overwrites the right-area
     * background chosen from the image and text. The array is recycled before the last step, so
     * any new attribute read must come before that point.
     */
    protected void initView(Context context, AttributeSet attrs) {
        mLeftImageView = (ImageView) mLayout.findViewById(R.id.left_imageview);
        mLeftButton = (Button) mLayout.findViewById(R.id.left_button);
        mMiddleContent = (RelativeLayout) mLayout.findViewById(R.id.middle_content);
        mRightContent = (RelativeLayout) mLayout.findViewById(R.id.right_content);
        mRightImageView = (ImageView) mLayout.findViewById(R.id.right_imageview);
        mRightTextView = (TextView) mLayout.findViewById(R.id.right_textview);
        // Until setLeftText or setLeftContentToButton is called, the left image is the only left
        // control.
        mLeftButton.setVisibility(View.GONE);

        // mMiddleContentLP is replaced with wrap-content params further down. mRightContentLP
        // (wrap width, full height) is the one later used by setRightContent.
        mLeftContentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mMiddleContentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mRightContentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.CommonTitleBar);
        Drawable drawable = typedArray.getDrawable(0);
        if (drawable != null) {
            // setBackground exists only from API 16 (Jelly Bean); older versions take the
            // deprecated setBackgroundDrawable. The drawable lands on the inner layout, which is
            // what getBackground returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mLayout.setBackground(drawable);
            } else {
                mLayout.setBackgroundDrawable(drawable);
            }
        }

        boolean showRight = true;
        // peekValue gives null when the attribute is absent, so showRight keeps its default of
        // true.
        TypedValue tv = typedArray.peekValue(5);
        if (tv != null)
            showRight = typedArray.getBoolean(5, true);

        // False hides the right content.
        if (showRight){
            mRightContent.setVisibility(View.VISIBLE);
        }else{
            // Setting a zero-alpha colour also clears any background the layout gave the hidden
            // right area.
            mRightContent.setBackgroundColor(0x00FFFFFF);
            mRightContent.setVisibility(View.GONE);
        }

        // default文字样式
        mMiddleTextView = new TextView(mContext);
        // getDimension returns pixels, so the size is applied in pixels.
        float titleTextSize = getResources().getDimension(R.dimen.titlebar_text_size);
        mMiddleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        mMiddleTextView.setTextColor(DEFAULT_TITLE_TEXT_COLOR);
        // getString returns null when index 6 is absent. TextView.setText(null) then shows an
        // empty title.
        String title = typedArray.getString(6);
            mMiddleTextView.setText(title);
            // The wrap-content params replace the match-parent ones, and this same object is
            // reused by setMiddleContent. Custom middle views therefore also wrap their content.
            mMiddleContentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mMiddleContent.addView(mMiddleTextView, mMiddleContentLP);

        // The variable keeps the right image until the background choice below, and is then reused
        // for index 2.
        drawable = typedArray.getDrawable(1);
        if (drawable != null ) {
            mRightImageView.setImageDrawable(drawable);
            mRightImageView.setVisibility(View.VISIBLE);
        }else{
            mRightImageView.setVisibility(View.GONE);
        }

        // text 设置
        title = typedArray.getString(3);
        if (!TextUtils.isEmpty(title)) {
            mRightTextView.setText(title);
            mRightTextView.setVisibility(View.VISIBLE);
        } else {
            mRightTextView.setVisibility(View.GONE);
        }

        // The right-area background depends on which right parts exist. Image and text gives the
        // blue selector and sets the text to the title pixel size. Text only gives the black
        // selector. Image only gives the pressed-mask selector. Neither gives a transparent
        // background.
        if (drawable != null && !TextUtils.isEmpty(title)) {
            mRightContent.setBackgroundResource(R.drawable.bnav_common_btn_blue_selector);
            titleTextSize = getResources().getDimension(R.dimen.titlebar_text_size);
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        } else if (drawable == null && !TextUtils.isEmpty(title)) {
            mRightContent.setBackgroundResource(R.drawable.bnav_common_btn_black_selector);
        } else if (drawable != null && TextUtils.isEmpty(title)) {
            mRightContent.setBackgroundResource(R.drawable.bnav_common_title_bar_btn_pressed_mask_selector);
        } else {
            mRightContent.setBackgroundColor(0x00FFFFFF);
        }

        // An index 2 drawable overrides any background chosen above, including the transparent
        // one.
        drawable = typedArray.getDrawable(2);
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mRightContent.setBackground(drawable);
            } else {
                mRightContent.setBackgroundDrawable(drawable);
            }
        }
        tv = typedArray.peekValue(4);
        if (tv != null) {
            // setTextSize(float) treats the value as scaled pixels, unlike the pixel sizes set
            // earlier. An attribute value of 20 therefore gives 20sp.
            float rightSzie = typedArray.getInteger(4,
                    (int)getResources().getDimension(R.dimen.titlebar_text_size));
            mRightTextView.setTextSize(rightSzie);
        }
        typedArray.recycle();

        // This is RelativeLayout.LayoutParams built from this bar's own XML attributes, so its
        // width and margins pass to the inner layout. The height is always forced to
        // titlebar_height.
        LayoutParams rlp = new LayoutParams(context, attrs);
        rlp.height = (int)context.getResources().getDimension(R.dimen.titlebar_height);
        mLayout.setLayoutParams(rlp);
    }

    /**
     * Returns the inner layout's background, where the index 0 drawable was placed, not this
     * view's own.
     */
    @Override
    public Drawable getBackground() {
        return mLayout.getBackground();
    }
    
    /** Taps on the left image and on the left text (setLeftText) both go to this listener. */
    public void setLeftOnClickedListener(OnClickListener listener){
        if(mLeftImageView!=null){
            mLeftImageView.setOnClickListener(listener);
        }
        if (mLeftButton != null) {
            mLeftButton.setOnClickListener(listener);
        }
    }
    /**
     * The listener goes on the whole right area, so the right image and text share one tap target.
     */
    public void setRightOnClickedListener(OnClickListener listener){
        if(mRightContent!=null){
            mRightContent.setOnClickListener(listener);
        }
    }
    public void setMiddleOnClickedListener(OnClickListener listener){
        if(mMiddleContent !=null){
            mMiddleContent.setOnClickListener(listener);
        }
    }
    
    /**
     * Only the left image view is affected; the left button keeps its own background.
     */
    public void setLeftBackGround(int resid){
        if(mLeftImageView!= null){
            mLeftImageView.setBackgroundResource(resid);
        }
    }
    public void setMiddleBackGround(int resid){
        if(mMiddleContent != null ){
            mMiddleContent.setBackgroundResource(resid);
        }
    }
    public void setRightBackGround(int resid){
        if(mRightContent != null ){
            mRightContent.setBackgroundResource(resid);
        }
    }
    public void setDefaultTitleMiddleTextView(int resId) {
        if (mMiddleTextView != null) {
            mMiddleTextView.setText(resId);
        }
    }

    public void setDefaultTitleMiddleTextView(String content) {
        if (mMiddleTextView != null) {
            mMiddleTextView.setText(content);
        }
    }

    public void setLeftImageRes(int resId) {
        if (mLeftImageView != null) mLeftImageView.setImageResource(resId);
    }

    /**
     * Shows the text but leaves the right image as it is. The setRightOnly variants hide the other
     * part.
     */
    public void setRightText(int resId) {
        if (mRightTextView != null) {
            mRightTextView.setVisibility(View.VISIBLE);
            mRightTextView.setText(resId);
        }
    }

    public void setRightText(CharSequence text) {
        if (mRightTextView != null) {
            mRightTextView.setVisibility(View.VISIBLE);
            mRightTextView.setText(text);
        }
    }

    public void setRightImageRes(int resId) {
        if (mRightImageView != null) {
            mRightImageView.setVisibility(View.VISIBLE);
            mRightImageView.setImageResource(resId);
        }
    }

    public void setRightImageDrawable(Drawable d) {
        if (mRightImageView != null) {
            mRightImageView.setVisibility(View.VISIBLE);
            mRightImageView.setImageDrawable(d);
        }
    }

    /**
     * Shows only the image. The text is hidden with GONE, so the image takes its space.
     */
    public void setRightOnlyImageRes(int resId) {
        if (mRightImageView != null) {
            mRightImageView.setVisibility(View.VISIBLE);
            mRightImageView.setImageResource(resId);
            if (mRightTextView != null)
                mRightTextView.setVisibility(View.GONE);
        }
    }

    public void setRightOnlyImageDrawable(Drawable d) {
        if (mRightImageView != null) {
            mRightImageView.setVisibility(View.VISIBLE);
            mRightImageView.setImageDrawable(d);
            if (mRightTextView != null)
                mRightTextView.setVisibility(View.GONE);
        }
    }

    public void setRightOnlyText(String text) {
        if (mRightTextView != null) {
            mRightTextView.setVisibility(View.VISIBLE);
            mRightTextView.setText(text);
            if (mRightImageView != null)
                mRightImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setRightImageDrawable: it also makes the image visible.
     */
    public void setRightIcon(Drawable d) {
        setRightImageDrawable(d);
    }

    /**
     * Sets the background behind the image only. setRightBackGround and setRightButtonBackground
     * change the whole right area.
     */
    public void setRightIconBackGround(Drawable d) {
        if (mRightImageView != null) {
            mRightImageView.setBackgroundDrawable(d);
        }
    }

    public void setRightTextBackground(Drawable d) {
        if (mRightTextView != null) {
            mRightTextView.setBackgroundDrawable(d);
        }
    }

    public void setRightTextVisible(boolean isVisible) {
        if (mRightTextView != null) {
            // GONE frees the text's space, so the right area shrinks to the image.
            mRightTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMiddleTextColor(int color) {
        if (mMiddleTextView != null) {
            mMiddleTextView.setTextColor(color);
        }
    }

    /** The left text is the left button's text, shown in place of the left image. */
    public void setLeftText(int resId) {
        setLeftButtonText(resId);
        // This hides the image's parent frame. A later setLeftContentToButton(false) makes the
        // image visible only inside that still-hidden frame, until setLeftIconVisible(true) is
        // called.
        setLeftIconVisible(false);
        setLeftTextVisible(true);
    }

    public void setLeftTextColor(int color) {
        if (mLeftButton != null) {
            mLeftButton.setTextColor(color);
        }
    }

    public void setLeftTextVisible(boolean isVisible) {
        if (mLeftButton != null) {
            mLeftButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /** The left image shows and hides with the frame that holds it and its word. */
    public void setLeftIconVisible(boolean isVisible) {
        // The parent is the frame around the image inside the inflated layout, so the cast and the
        // parent always exist once the layout is inflated.
        if (mLeftImageView != null) {
            ((View) mLeftImageView.getParent()).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /** The left (back) button of a map title bar is its left image. */
    public void setLeftButtonVisible(boolean isVisible) {
        // Only the image's frame is toggled; the left button's visibility is left unchanged.
        setLeftIconVisible(isVisible);
    }

    public void setRightButtonBackground(Drawable d) {
        if (mRightContent != null) {
            mRightContent.setBackgroundDrawable(d);
        }
    }

    /** Redraws the bar for the current day or night style. */
    public void updateStyle() {
        // The current style flag from ThemeResources is passed straight to applyStyle.
        applyStyle(ThemeResources.isDayStyle());
    }

    public void updateStyle(boolean bDay) {
        applyStyle(bDay);
    }

    /** Subclasses re-resolve their resources here; the common bar keeps those of its attributes. */
    public void applyStyle(boolean bDay) {
    }

    public void setRightEnabled(boolean enabled){
        // ViewGroup.setEnabled does not reach the children. Only the right area's own clicks and
        // pressed states are affected.
        mRightContent.setEnabled(enabled);
    }
    
    public void setRightContent(View view) {
        // Removing all views also detaches the built-in right image and text. The setRight image
        // and text setters then change views that are no longer shown.
        mRightContent.removeAllViews();
        mRightContent.addView(view, mRightContentLP);
    }

    public void setMiddleContent(View view) {
        // This also detaches the default middle text view, so setMiddleText and setMiddleTextColor
        // have no visible effect afterwards.
        mMiddleContent.removeAllViews();
        mMiddleContent.addView(view, mMiddleContentLP);
    }

    public void setMiddleText(int resId) {
        if (mMiddleTextView != null) {
            mMiddleTextView.setText(resId);
        }
    }

    public void setMiddleText(CharSequence text) {
        if (mMiddleTextView != null) {
            mMiddleTextView.setText(text);
        }
    }

    public void setMiddleContenVisible(boolean isVisible) {
        // INVISIBLE keeps the area's space, so the other parts do not shift.
        mMiddleContent.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightContenVisible(boolean isVisible) {
        mRightContent.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public View getLeftContent() {
        // Returns the left image view, not the left button or its frame.
        return mLeftImageView;
    }

    public View getMiddleContent() {
        return mMiddleContent;
    }

    public View getRightContent() {
        return mRightContent;
    }

    /**
     * setLeftOnClickedListener serves both; setLefButtonOnClickedListener gives the button its own.
     */
    public void setLeftContentToButton(boolean isSetToButton) {
        // Toggles the image view itself, not its frame. So it does not undo
        // setLeftIconVisible(false) or setLeftText.
        if (isSetToButton) {
            if (mLeftButton != null) {
                mLeftButton.setVisibility(View.VISIBLE);
            }
            if (mLeftImageView != null) {
                mLeftImageView.setVisibility(View.GONE);
            }
        } else {
            if (mLeftButton != null) {
                mLeftButton.setVisibility(View.GONE);
            }
            if (mLeftImageView != null) {
                mLeftImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLeftButtonText(String text) {
        if (mLeftButton != null) {
            mLeftButton.setText(text);
        }
    }
    
    public void setLeftButtonText(int rid) {
        if (mLeftButton != null) {
            mLeftButton.setText(rid);
        }
    }
    
    public void setLefButtonOnClickedListener(OnClickListener listener){
        if(mLeftButton != null ){
            mLeftButton.setOnClickListener(listener);
        }
    }
}
