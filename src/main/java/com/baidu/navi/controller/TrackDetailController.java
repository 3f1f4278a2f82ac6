/*
 * Stores the context and track detail fragment given at construction in fields; it performs no
 * work of its own.
 */
package com.baidu.navi.controller;

import android.content.Context;

import com.baidu.navi.fragment.TrackDetailFragment;

public class TrackDetailController {
    public Context context;
    protected TrackDetailFragment detailFragment;

    public TrackDetailController(Context mContext, TrackDetailFragment mTrackDetailFragment) {
        context = mContext;
        detailFragment = mTrackDetailFragment;
    }
}
