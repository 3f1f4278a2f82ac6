package com.baidu.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.resources.AppResources;
import com.baidu.navi.theme.ThemeResources;

/** An icon over a caption, set from the layout's image, text, textSize, width and height. */
public class CatalogItem extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public CatalogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.CatalogItem);
        if (a.hasValue(AppResources.Styleable.CatalogItem_background)) {
            setBackgroundDrawable(a.getDrawable(AppResources.Styleable.CatalogItem_background));
        }
        imageView = new ImageView(context);
        imageView.setImageDrawable(a.getDrawable(AppResources.Styleable.CatalogItem_image));
        int width = a.getDimensionPixelSize(AppResources.Styleable.CatalogItem_width, LayoutParams.WRAP_CONTENT);
        int height = a.getDimensionPixelSize(AppResources.Styleable.CatalogItem_height, LayoutParams.WRAP_CONTENT);
        addView(imageView, new LayoutParams(width, height));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(a.getText(AppResources.Styleable.CatalogItem_text));
        if (a.hasValue(AppResources.Styleable.CatalogItem_textSize)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(AppResources.Styleable.CatalogItem_textSize, 0));
        }
        a.recycle();
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** A tap on the icon or the caption reaches the listener too, with the item as their parent. */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        imageView.setOnClickListener(l);
        textView.setOnClickListener(l);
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
