package com.baidu.navi.logic;

import android.content.Context;

import com.baidu.navisdk.util.common.PreferenceHelper;

import java.util.List;
import java.util.Map;

/**
 * The home cards beyond the built-in ones, and the "new" badge of the card management entry.
 * No part of the app adds such cards, so the lists stay as they are given and the count is 0.
 */
public class HomeCardPrefs {
    private static final String KEY_NEW_CARD = "SP_KEY_HOME_CARD_NEW";

    public static void appendHomeCards(Context context, List<String> names) {
    }

    public static void appendSettingCards(Context context, List<String> names) {
    }

    public static void putCardIcons(Context context, boolean dayMode, Map<String, Integer> iconByName) {
    }

    public static void putCardKeys(Context context, Map<String, String> keyByName) {
    }

    public static int getCardCount(Context context) {
        return 0;
    }

    /** True until the user opens the card tools page once. */
    public static boolean hasNewCard(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean(KEY_NEW_CARD, true);
    }

    public static void clearNewCardFlag(Context context) {
        PreferenceHelper.getInstance(context).putBoolean(KEY_NEW_CARD, false);
    }
}
