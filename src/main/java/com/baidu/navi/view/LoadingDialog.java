/*
 * A centered progress dialog with a tip text and a close icon; tapping outside does not cancel it,
 * but Back and the close icon do. The close icon calls the stored cancel listener itself before
 * dismissing, because dismiss alone does not notify cancel listeners.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.hd.R;

public class LoadingDialog extends Dialog {
	private TextView tipText;
	private ImageView closeButton;
	private DialogInterface.OnCancelListener cancelListener = null;
	
	public LoadingDialog(Activity activity) {
		super(activity, R.style.theme_comm_progressdlg);
		setContentView(R.layout.common_progress_dialog_animation);
		tipText = (TextView) findViewById(R.id.progress_tip_text);
		closeButton = (ImageView) findViewById(R.id.iv_dialog_close);
		
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		
		getWindow().getAttributes().gravity = Gravity.CENTER;
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancel(LoadingDialog.this);
				}
				
				dismiss();
			}
		});
	}
	
	public LoadingDialog setTipText(String string) {
		tipText.setText(string);
		return this;
	}
	
	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		// Kept here so the close icon can call it; the superclass copy still handles Back.
		cancelListener = listener;
		super.setOnCancelListener(listener);
	}
}
