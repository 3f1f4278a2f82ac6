/*
 * Shows a guide dialog whose layout and theme come from JarUtils resources. Its width is set to
 * 90% of the display width. It closes when its confirm button is tapped, and touches outside it do
 * not cancel it.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.jar.JarUtils;

public class DownloadNewerGuildDialog extends Dialog {
	private TextView mButton;
	public DownloadNewerGuildDialog(Activity activity){
		super(activity);

		//设置自定义布局
		Resources r = JarUtils.getResources();
		// The theme is built from the BNDialog style in the JarUtils resources and set on the
		// dialog before its content is inflated.
		Resources.Theme theme = r.newTheme();
		theme.applyStyle(R.style.BNDialog, true);
		JarUtils.setDialogThemeField(this, theme);
		View view = JarUtils.inflate(activity, R.layout.nsdk_layout_download_newerguide, null);
		setContentView(view);

	
		//设置dialog的大小
		WindowManager wm = activity.getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams p =  (WindowManager.LayoutParams)getWindow().getAttributes();
		// For example, a display 1080 pixels wide gives a dialog 972 pixels wide; the cast
		// truncates any fraction.
		p.width = (int) (d.getWidth() * 0.9);
		getWindow().setAttributes(p);
		//设置按钮
		mButton = (TextView) view.findViewById(R.id.confirm_btn);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DownloadNewerGuildDialog.this.dismiss();
			}
		});
		
		//点击对话框外不消散
		setCanceledOnTouchOutside(false);
	}
}
