/*
 * A download-list row that inflates its own layout with a label, detail text, progress bar and
 * cancel icon. setState stores a State, and refreshState maps it through applyColors to a progress
 * drawable, a text colour and the cancel icon's visibility. Every state uses the same drawable and
 * colour. So the state only decides the cancel icon: WAITING, DOWNLOADING and PAUSE show it, READY
 * and FINISH hide it.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;

public class DataManagerItemView extends RelativeLayout {

    public enum State {
        READY, WAITING, DOWNLOADING, PAUSE, FINISH,
    }

    private TextView labelView;
    private TextView detailView;
    private ProgressBar progressBar;
    private ImageView cancelButton;
    private OnClickListener cancelListener;
    /**
     * refreshState is not run at construction. The cancel icon keeps its visibility from the
     * layout until the first setState.
     */
    private State state = State.READY;
    private Context context;

    public DataManagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Attaching to this view as root makes the inflated children part of it, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.datamanager_item_view, this, true);
        progressBar = (ProgressBar) findViewById(R.id.datamanager_processbar);
        labelView = (TextView) findViewById(R.id.datamanager_label);
        detailView = (TextView) findViewById(R.id.datamanager_detail);
        cancelButton = (ImageView) findViewById(R.id.datamanager_cancel);
    }

    public void setState(State state) {
        this.state = state;
        refreshState();
    }

    /**
     * The listener is only stored. showCancel binds it, so it takes effect on the next setState
     * into WAITING, DOWNLOADING or PAUSE.
     */
    public void setOnCancelClickListener(OnClickListener listener) {
        this.cancelListener = listener;
    }

    private void refreshState() {
        if (state == State.READY) {
            applyColors(R.drawable.data_downloading, R.color.sapi_title_text_color, false);
        } else if (state == State.WAITING) {
            applyColors(R.drawable.data_downloading, R.color.sapi_title_text_color, true);
        } else if (state == State.DOWNLOADING) {
            applyColors(R.drawable.data_downloading, R.color.sapi_title_text_color, true);
        } else if (state == State.PAUSE) {
            applyColors(R.drawable.data_downloading, R.color.sapi_title_text_color, true);
        } else if (state == State.FINISH) {
            applyColors(R.drawable.data_downloading, R.color.sapi_title_text_color, false);
        }
    }

    private void applyColors(int processId, int textcolorId, boolean showCancel) {
        progressBar.setProgressDrawable(context.getResources().getDrawable(processId));

        labelView.setTextColor(context.getResources().getColor(textcolorId));
        detailView.setTextColor(context.getResources().getColor(textcolorId));

        if (showCancel) {
            showCancel();
        } else {
            hideCancel();
        }
    }

    private void showCancel() {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(cancelListener);
    }

    private void hideCancel() {
        // INVISIBLE keeps the icon's space so the texts do not shift. The listener is cleared so
        // the hidden icon does nothing.
        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.setOnClickListener(null);
    }

}
