package com.baidu.test.tools.ui;

import com.baidu.test.tools.utils.Utils;

/**
 * HTML snippets for the task list rows.
 */
public class StyleAndConstants {
    public static String highlight(String text) {
        return "<font color=\"#3385ff\">" + Utils.format(text) + "</font>";
    }

    /** The text on a new line, or "" when empty. */
    public static String page(String text) {
        return Utils.isValid(text) ? "<br/>" + text : "";
    }
}
