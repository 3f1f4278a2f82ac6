package com.baidu.navi.controller;

import android.content.Context;

/**
 * The mileage table (local distance per uid, its check sum "ss", and the last server distance),
 * kept in the same app database file as the news tables. isBusy is true between open() and
 * close(), so a second writer can skip its update.
 */
public class MileageDbHelper extends NewsDatabase {

	private static volatile boolean busy = false;

	public MileageDbHelper(Context ctx) {
		super(ctx);
	}

	public boolean isBusy() {
		return busy;
	}

	@Override
	public NewsDatabase open() {
		busy = true;
		return super.open();
	}

	@Override
	public void close() {
		busy = false;
		super.close();
	}

	public void createTable() {
		database.execSQL("CREATE TABLE IF NOT EXISTS mileage (id integer primary key autoincrement, uid text, distance text, ss text, dinstance_server real)");
	}
}
