package com.baidu.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.resources.AppResources;
import com.baidu.navi.theme.ThemeResources;

/**
 * An icon over a caption, set from the layout's image, text, textSize, width and height. They sit in
 * one content view that takes the item's taps, so a click listener sees the item as the tapped view's
 * parent.
 */
public class CatalogItem extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;
    private final LinearLayout content;

    public CatalogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.CatalogItem);
        if (a.hasValue(AppResources.Styleable.CatalogItem_background)) {
            setBackgroundDrawable(a.getDrawable(AppResources.Styleable.CatalogItem_background));
        }
        imageView = new ImageView(context);
        imageView.setImageDrawable(a.getDrawable(AppResources.Styleable.CatalogItem_image));
        int width = a.getDimensionPixelSize(AppResources.Styleable.CatalogItem_width, LayoutParams.WRAP_CONTENT);
        int height = a.getDimensionPixelSize(AppResources.Styleable.CatalogItem_height, LayoutParams.WRAP_CONTENT);
        content.addView(imageView, new LayoutParams(width, height));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(a.getText(AppResources.Styleable.CatalogItem_text));
        if (a.hasValue(AppResources.Styleable.CatalogItem_textSize)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(AppResources.Styleable.CatalogItem_textSize, 0));
        }
        a.recycle();
        content.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // the content also answers to the item's id, for listeners that read the tapped view's id
        content.setId(getId());
        content.setOnClickListener(listener);
        // a tap on the item itself is the content's tap
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                content.performClick();
            }
        });
    }

    public void setDayNightStyle(boolean dayStyle) {
        textView.setTextColor(dayStyle ? Color.BLACK : Color.WHITE);
    }

    /** Shows the icon resId in the current day or night variant, with the caption to match. */
    public void setDayNightStyle(int resId) {
        imageView.setImageDrawable(ThemeResources.getDrawable(resId));
        setDayNightStyle(ThemeResources.isDayStyle());
    }
}
