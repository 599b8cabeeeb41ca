/*
 * Lazily created singleton, built under double-checked locking, that prints to standard output
 * filtered by level.
 */
package org.syvavan.aframe.net;

public class LogUtil {


	private static LogUtil logUtil;


	public final int DEBUG = 0;
	public final int INFO = 1;
	public final int ERROR = 2;
	public final int NOTHING = 3;


	/**
	 * debug prints only at level 0. info and error print while their constant is at least level,
	 * so level 1 prints both and NOTHING (3) silences all.
	 */
	public int level = DEBUG;


	public static LogUtil getInstance() {
		if (logUtil == null) {
			synchronized (LogUtil.class) {
				if (logUtil == null) {
					logUtil = new LogUtil();
				}
			}
		}
		return logUtil;
	}


	public void debug(String msg) {
		if (DEBUG == level)
			System.out.println(msg);
	}


	public void info(String msg) {
		if (INFO >= level)
			System.out.println(msg);
	}


	public void error(String msg) {
		if (ERROR >= level)
			System.out.println(msg);
	}


}
