/*
 * Gives empty bodies for the route-guidance info callbacks so that a subclass must write only the
 * four left abstract: simple-guide update, remaining distance and time update, and assist info
 * show and hide. The HUD collector's listener extends this class and relies on every other
 * callback being ignored.
 */
package com.baidu.navi.pluginframework.logic.eventcollection;

import android.os.Message;

import com.baidu.navisdk.comapi.routeguide.IRGInfoListener;

/**
 * Desc: 空壳实现 {@link IRGInfoListener} <br />
 */
public abstract class AbsRGInfoListener implements IRGInfoListener {
	
	@Override
	abstract public void onSimpleGuideInfoUpdate(Message msg);

	/**
	 * Show and hide of the simple guide are ignored here; only its update is abstract, so a
	 * subclass is forced to handle new guide data but may skip visibility changes.
	 */
	@Override
	public void onSimpleGuideInfoShow(Message msg) {
		
	}

	@Override
	public void onSimpleGuideInfoHide(Message msg) {	
		
	}
	
	@Override
	abstract public void onRemainDistTimeUpdate(Message msg);
	
	@Override
	abstract public void onAssistInfoShow(Message msg);
	
	@Override
	abstract public void onAssistInfoHide(Message msg);	

	/**
	 * Each callback from here to the end does nothing unless a subclass overrides it.
	 */
	@Override
	public void onCurRoadNameUpdate(Message msg) {
		
	}

	@Override
	public void onRasterExpandMapShow(Message msg) {
		
	}

	@Override
	public void onRasterExpandMapHide(Message msg) {
		
	}

	@Override
	public void onRasterExpandMapUpdate(Message msg) {
		
	}

	@Override
	public void onVectorExpandMapShow(Message msg) {
		
	}

	@Override
	public void onVectorExpandMapHide(Message msg) {
		
	}

	@Override
	public void onVectorExpandMapUpdate(Message msg) {
		
	}

	@Override
	public void onAssistInfoUpdate(Message msg) {
		
	}

	@Override
	public void onHUDUpdate(Message msg) {
		
	}

	@Override
	public void onDirectBoardShow(Message msg) {
		
	}

	@Override
	public void onDirectBoardHide(Message msg) {
		
	}

	@Override
	public void onDirectBoardUpdate(Message msg) {
		
	}

}
