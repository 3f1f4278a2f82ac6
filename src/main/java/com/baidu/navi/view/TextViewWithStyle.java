/*
 * A TextView that takes its text colour and background from its XML style attributes according to
 * day or night mode, and applies them again on every invalidate. A colour comes from a resource
 * reference or, when there is none, from a colour name. Index 4 can name a drawable either as a
 * resource or by name; when it is set it wins over index 1, because it is applied last.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.baidu.navi.resources.AppResources;
import com.baidu.navi.util.ResourceUtils;

public class TextViewWithStyle extends TextView {
    private LayoutInflater inflater;
    private Context context;
    private TypedArray styleAttrs;
    int resourceId = -1;

    public TextViewWithStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept in a field because applyStyle reads it again on every invalidate.
        styleAttrs = context.obtainStyledAttributes(attrs,
                AppResources.Styleable.TextViewWithStyle);
        applyStyle(context);

    }

    public void applyStyle(Context context) {
        // Day mode reads the colour reference at index 0 and night mode at index 2; when no
        // reference is set, both fall back to the name string at index 2.
        if (ResourceUtils.isDayMode()) {
            resourceId = styleAttrs.getResourceId(0, 0);

            if (resourceId > 0) {
                setTextColor(styleAttrs.getResources().getColor(resourceId));
            } else {
                setTextColor(ResourceUtils.getColorByName(this.context,
                        styleAttrs.getString(2)));
            }
        } else {
            resourceId = styleAttrs.getResourceId(2, 0);
            if (resourceId > 0) {
                setTextColor(styleAttrs.getResources().getColor(resourceId));
            } else {
                setTextColor(ResourceUtils.getColorByName(this.context,
                        styleAttrs.getString(2)));
            }
        }

        // Index 1 is applied first and index 4 after it, so a view that has both ends up with the
        // background from index 4.
        resourceId = styleAttrs.getResourceId(1, 0);
        if (resourceId > 0) {
            setBackgroundResource(resourceId);
        }

        // 提供以命名方式读取上下文资源
        resourceId = styleAttrs.getResourceId(4, 0);
        if (resourceId > 0) {
            setBackgroundResource(resourceId);
        } else if (styleAttrs.getString(4) != null) {
            Drawable drawable = ResourceUtils.getDrawableByName(context,
                    styleAttrs.getString(4));
            setBackgroundDrawable(drawable);
        }

    }

    /**
     * styleAttrs is still null while the superclass constructor runs, so an invalidate from there
     * skips restyling; afterwards each invalidate reapplies the style, so a mode change shows on
     * the next redraw request.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (styleAttrs != null) {
            applyStyle(context);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

}
