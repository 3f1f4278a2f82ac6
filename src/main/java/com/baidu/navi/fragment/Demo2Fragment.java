/*
 * Shows a map-based page with only a back and a next button: back returns to the previous page
 * through the shared navigation manager and next asks it for page type 3. onCreateContentView
 * inflates the layout and stores both buttons, which animationIn and animationOut then read, so it
 * must run first. Both buttons get the same entry animation and the same exit animation, and the
 * map setup, init, style and orientation hooks do nothing.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.baidu.navi.anim.AnimationHelper;
import com.baidu.navi.hd.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 导航地图Demo Fragment 简单示例
 *
 */
public class Demo2Fragment extends MapContentFragment {

	private Button backButton, nextButton;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// Kept only as a local because neither animation map includes the root; only the buttons
		// are stored in fields.
		View rootView = inflater.inflate(R.layout.frag_demo2, null);
		backButton = (Button) rootView.findViewById(R.id.back);
		nextButton = (Button) rootView.findViewById(R.id.next);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回上一页面
				BaseFragment.mNaviFragmentManager.back((Bundle) null);
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到下一页面
				BaseFragment.mNaviFragmentManager.showFragment(3, null);
			}
		});
		return rootView;
	}
	
	@Override
	protected Map<View, Animation> animationIn(long lastDuration, int fragmentType, boolean isBack) {
		Map<View, Animation> animMap = new HashMap<View, Animation>();

		// Two separate Animation objects are created even though both buttons use the same kind.
		animMap.put(backButton, AnimationHelper.createTimedAnimation(mContext,
				19, lastDuration, -1));
		animMap.put(nextButton, AnimationHelper.createTimedAnimation(mContext,
				19, lastDuration, -1));
		return animMap;
	}

	@Override
	protected Map<View, Animation> animationOut(int fragmentType, boolean isBack) {
		Map<View, Animation> animMap = new HashMap<View, Animation>();

		animMap.put(backButton, AnimationHelper.createAnimation(mContext,
				20));
		animMap.put(nextButton, AnimationHelper.createAnimation(mContext,
				20));
		return animMap;
	}

	/**
	 * Left empty, so this page adds no setup of its own to the map view.
	 */
	@Override
	protected void initMapView() {
		
	}

	@Override
	protected void onInitView() {

	}

	@Override
	protected void onUpdateStyle(boolean dayStyle) {

	}

	@Override
	protected void onUpdateOrientation(int orientation) {

	}

}
