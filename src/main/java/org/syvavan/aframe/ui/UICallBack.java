package org.syvavan.aframe.ui;

public abstract class UICallBack {

	/**
	 * 回调函数
	 *
	 * @param i
	 */
	public void onCallBack(int i) {

	}

	/**
	 * 回调函数
	 *
	 * @param i
	 * @param s
	 */
	public void onCallBack(int i, String s) {

	}

	/**
	 * 回调函数
	 */
	public void onCallBack() {

	}

	/**
	 * 回调函数
	 *
	 * @param s
	 */
	public void onCallBack(String s) {

	}
}
