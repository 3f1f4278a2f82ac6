/*
 * Full-screen guide overlay laid over an activity. showHighlight takes a live view, copies its
 * pixels into a bitmap inside the overlay at the same screen position, and places a hint image
 * directly above or below that copy, aligned to its left or right edge. A tap anywhere on the
 * overlay first calls the dismiss listener, if set, and then closes the dialog. Layout math
 * depends on the activity's window frame, so showHighlight should run after the target view has
 * been laid out.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.util.common.LogUtil;

public class GuideDialog extends Dialog {

    private RelativeLayout contentLayout;
    private RelativeLayout highlightContainer;
    private ImageView infoImageView;
    private Activity activity;
    private GuideDismissListener dismissListener;

    public GuideDialog(Activity activity) {
        super(activity, R.style.NewerGuideDialog);

        contentLayout = (RelativeLayout) activity.getLayoutInflater().inflate(
                R.layout.navi_newer_guide_dialog, null);

        setContentView(contentLayout);

        highlightContainer = (RelativeLayout) findViewById(R.id.content);

        // 信息提示框
        infoImageView = (ImageView) findViewById(R.id.infor_imageview);

        // Window fills the screen so the copied view's margins, computed in screen coordinates,
        // land where the original is.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, // 布局宽度
                ViewGroup.LayoutParams.MATCH_PARENT); // 布局高度
        this.activity = activity;

        // The root layout receives the tap, so a touch anywhere ends the guide.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                closeGuide();
            }
        });

    }

    /**
     * 设置需要高亮显示的view
     * 
     * @param isBelow
     *            是则高亮view贴顶部放置，信息提示框显示在view的下面，否则高亮view贴底部放置，提示框显示在view的上面
     * @param resid
     *            提示框背景图片ID
     * @param isRight
     *            提示框是否与view右对齐，否则左对齐
     * @return 当前对话框
     */
    @SuppressWarnings("deprecation")
    public GuideDialog showHighlight(View view, int resid, boolean isBelow,boolean isRight) {
        try {
            Rect outRect = new Rect();
            // Fills outRect with the view's visible area in screen coordinates.
            view.getGlobalVisibleRect(outRect);

            ViewGroup.MarginLayoutParams layoutParams1 = new ViewGroup.MarginLayoutParams(
                    view.getLayoutParams());
            Rect rectgle = new Rect();
            Window window = activity.getWindow();
            // The frame's top is the status bar height and its bottom the lowest usable pixel; the
            // margins below subtract these to turn screen coordinates into overlay coordinates.
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
            LogUtil.e("NewER", "status bar height2=" + rectgle.top);
            
            android.widget.RelativeLayout.LayoutParams relP1;
            if (isBelow) {
                // Top-aligned case: a view at screen top 300 with a 50 px status bar gets a top
                // margin of 250 inside the overlay.
                layoutParams1.setMargins(outRect.left, outRect.top
                        - rectgle.top, 0, 0);
                LogUtil.e("NewER", "VIEW left=" + outRect.left + ",right="
                        + outRect.right + ",top=" + outRect.top + ",bottom="
                        + outRect.bottom);
                relP1 = new RelativeLayout.LayoutParams(
                        layoutParams1);
                relP1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                // Bottom-aligned case: with frame bottom 1280 and view bottom 1100 the copy gets a
                // bottom margin of 180.
                layoutParams1.setMargins(outRect.left, 0, 0,
                        rectgle.bottom - outRect.bottom);
                LogUtil.e("NewER", "VIEW left=" + outRect.left + ",right="
                        + outRect.right + ",top=" + outRect.top + ",bottom="
                        + outRect.bottom);
                relP1 = new RelativeLayout.LayoutParams(
                        layoutParams1);
                relP1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            ImageView copyView = new ImageView(activity);
            // Bitmap matches the visible rect; a zero-width or zero-height rect makes createBitmap
            // throw, which the catch absorbs, leaving no highlight.
            Bitmap drawing = Bitmap.createBitmap(outRect.right - outRect.left,
                    outRect.bottom - outRect.top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawing);
            view.draw(canvas);
            copyView.setImageBitmap(drawing);
            // Id 1 is the anchor the hint image's BELOW/ABOVE and ALIGN rules refer to.
            copyView.setId(1);
            highlightContainer.addView(copyView, relP1);

            // 设置信息提示框位置
            infoImageView.setBackgroundResource(resid);
            android.widget.RelativeLayout.LayoutParams relP2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // isBelow places the hint under the copy, otherwise over it, matching the top or
            // bottom alignment chosen above.
            if (isBelow) {
                relP2.addRule(RelativeLayout.BELOW, 1);
            } else {
                relP2.addRule(RelativeLayout.ABOVE, 1);
            }

            if(isRight){
                relP2.addRule(RelativeLayout.ALIGN_RIGHT,1);
            }else{
                relP2.addRule(RelativeLayout.ALIGN_LEFT,1);
            }
            infoImageView.setLayoutParams(relP2);

            // Applies the new child and the hint's changed layout params.
            highlightContainer.requestLayout();
            highlightContainer.invalidate();
        } catch (Exception e) {
        }
        return this;
    }

    public void setDismissListener(GuideDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Only dismisses; the listener is called by the tap handler, not here.
     */
    public void closeGuide() {
        this.dismiss();
    }

    public interface GuideDismissListener {
        void onDismiss();
    }
}
