/*
 * Builds a title-less dialog in code, with one text row for each string id in TIPS. The rows are
 * stacked in a vertical list with padding around it.
 */
package com.baidu.navi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;

/**
 * Voice help: lists what can be said to the voice assistant. A tap anywhere closes it.
 */
public class NaviTipDialog extends Dialog {
    private static final int[] TIPS = { R.string.asr_tip_navi, R.string.asr_tip_navi_to_where,
            R.string.asr_tip_search, R.string.asr_tip_search_dest, R.string.asr_tip_search_where,
            R.string.asr_tip_space_search };

    public NaviTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels with the screen density. For example, density 1.5 gives 24 px
        // around the list and 12 px above and below each row.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        for (int tip : TIPS) {
            TextView line = new TextView(context);
            line.setText(tip);
            line.setPadding(0, padding / 2, 0, padding / 2);
            list.addView(line);
        }
        // The listener sits on the list itself, so taps on the rows reach it: a plain TextView
        // without its own listener does not consume the click.
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(list);
        // Taps outside the window close the dialog as well.
        setCanceledOnTouchOutside(true);
    }
}
