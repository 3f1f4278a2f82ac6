/*
 * Plain holder for the three parsed weather values; getLimit returns the stored array itself, so a
 * caller's changes to it show up here.
 */
package com.baidu.navi.logic.weather;

public class WeatherInfo {

	private String[] limit; // 限行

	private String weather;

	private String washCar; // 洗车

	public String[] getLimit() {
		return limit;
	}

	public void setLimit(String[] mLimit) {
		this.limit = mLimit;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String mWeather) {
		this.weather = mWeather;
	}

	public String getWashCar() {
		return washCar;
	}

	public void setWashCar(String mWashCar) {
		this.washCar = mWashCar;
	}

}
