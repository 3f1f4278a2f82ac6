/*
 * Callback for a row's quick action, given that row's position.
 */
package com.baidu.test.tools.ui;

public interface OnQuickActionListener {
    void OnQuickAction(int position);
}
