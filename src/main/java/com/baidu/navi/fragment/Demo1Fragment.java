/*
 * Builds a counter demo page with a text label and three buttons: back returns to the previous
 * page, next asks the shared navigation manager for page type 2, and add-one raises a counter
 * shown in the label. onCreateContentView inflates the layout and stores the views in fields,
 * which animationIn, animationOut and onInitView then read, so it must run before them.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.anim.AnimationHelper;
import com.baidu.navi.hd.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 导航页面Demo ContentFragment简单示例
 *
 */
public class Demo1Fragment extends ContentFragment {

	/**
	 * Kept as a field, not only returned, because both animation maps animate the whole layout as
	 * well as its child views.
	 */
	private RelativeLayout rootLayout;

	private TextView mainTextView;

	private Button backButton, nextButton, addOneButton;

	/**
	 * Counter shown in the label; onInitView sets it back to 0 and each add-one tap raises it by
	 * one.
	 */
	private int count = 0;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// With a null root, the layout_ attributes of the XML root element are not applied against
		// any parent.
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.frag_demo1, null);
		mainTextView = (TextView) rootLayout.findViewById(R.id.main_tv);
		backButton = (Button) rootLayout.findViewById(R.id.back);
		nextButton = (Button) rootLayout.findViewById(R.id.next);
		addOneButton = (Button) rootLayout.findViewById(R.id.add_one);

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
				BaseFragment.mNaviFragmentManager.showFragment(2, null);
			}
		});

		addOneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: after onInitView the label reads "This is Home fragment: 0"; the first
				// tap sets count to 1 and replaces the text with "Sum = 1", the next with "Sum =
				// 2".
				count += 1;
				mainTextView.setText("Sum = " + count);
			}
		});

		return rootLayout;
	}

	@Override
	protected Map<View, Animation> animationIn(long lastDuration, int fragmentType, boolean isBack) {
		// A fresh map is built on every call, and addOneButton is given no entry in this map or in
		// the exit map.
		Map<View, Animation> animMap = new HashMap<View, Animation>();

		// lastDuration参数为上一页面退出动画的持续时间
		animMap.put(mainTextView, AnimationHelper.createTimedAnimation(mContext,
				1, lastDuration, -1));
		animMap.put(backButton, AnimationHelper.createTimedAnimation(mContext,
				3, lastDuration, -1));
		animMap.put(nextButton, AnimationHelper.createTimedAnimation(mContext,
				19, lastDuration, -1));
		animMap.put(rootLayout, AnimationHelper.createTimedAnimation(mContext,
				17, lastDuration, -1));
		return animMap;
	}

	@Override
	protected Map<View, Animation> animationOut(int fragmentType, boolean isBack) {
		// Exit animations take no timing argument, unlike the entry ones, which each receive
		// lastDuration.
		Map<View, Animation> animMap = new HashMap<View, Animation>();

		animMap.put(mainTextView, AnimationHelper.createAnimation(mContext,
				2));
		animMap.put(backButton, AnimationHelper.createAnimation(mContext,
				6));
		animMap.put(nextButton, AnimationHelper.createAnimation(mContext,
				20));
		animMap.put(rootLayout, AnimationHelper.createAnimation(mContext,
				18));
		return animMap;
	}

	@Override
	protected void onInitView() {
		// Each call restores count to 0 and the initial label text, discarding any sum from
		// earlier taps.
		count = 0;
		mainTextView.setText("This is Home fragment: " + count);
	}

	@Override
	protected void onUpdateStyle(boolean dayStyle) {

	}

	@Override
	protected void onUpdateOrientation(int orientation) {
		
	}

}
