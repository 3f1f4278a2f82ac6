/*
 * Plain ProgressDialog built from a context; it adds nothing of its own.
 */
package com.baidu.navisdk.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's plain progress dialog.
 */
public class BNCommonProgressDialog extends ProgressDialog {
	public BNCommonProgressDialog(Context context) {
		super(context);
	}
}
