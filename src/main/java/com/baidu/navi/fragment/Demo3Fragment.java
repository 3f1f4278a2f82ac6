/*
 * Shows a plain content page with a back and a next button: back returns to the previous page
 * through the shared navigation manager and next asks it for page type 1. onCreateContentView must
 * run before the animation methods, since it stores the two buttons they animate. Both buttons
 * share one entry animation, timed by lastDuration, and one exit animation, while the init, style
 * and orientation hooks are empty.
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
 * 导航页面Demo ContentFragment简单示例
 *
 */
public class Demo3Fragment extends ContentFragment {

	private Button backButton, nextButton;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// The root view is not stored, so neither animation map gives it an animation of its own.
		View rootView = inflater.inflate(R.layout.frag_demo3, null);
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
				BaseFragment.mNaviFragmentManager.showFragment(1, null);
			}
		});
		return rootView;
	}

	@Override
	protected Map<View, Animation> animationIn(long lastDuration, int fragmentType, boolean isBack) {
		Map<View, Animation> animMap = new HashMap<View, Animation>();

		// Each call creates new Animation objects, one per button, even though both buttons use
		// the same kind.
		animMap.put(backButton, AnimationHelper.createTimedAnimation(mContext,
				21, lastDuration, -1));
		animMap.put(nextButton, AnimationHelper.createTimedAnimation(mContext,
				21, lastDuration, -1));
		return animMap;
	}

	@Override
	protected Map<View, Animation> animationOut(int fragmentType, boolean isBack) {
		Map<View, Animation> animMap = new HashMap<View, Animation>();

		// Unlike the entry map, no duration is passed here, so the exit animations do not depend
		// on the previous page.
		animMap.put(backButton, AnimationHelper.createAnimation(mContext,
				22));
		animMap.put(nextButton, AnimationHelper.createAnimation(mContext,
				22));
		return animMap;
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
