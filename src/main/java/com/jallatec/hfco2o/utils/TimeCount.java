/*
 * Counts down on a TextView. While running it disables clicks and shows the remaining seconds; at
 * the end it clears the text, re-enables clicks and sets background resource id.
 */
package com.jallatec.hfco2o.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer
{
	private TextView tv;
	private int id;
	public TimeCount(long millisInFuture, long countDownInterval,TextView tv,int id)
	{
		super(millisInFuture, countDownInterval);
		this.tv = tv;
		this.id = id;
	}

	// 计时完毕时触发
	@Override
	public void onFinish()
	{
		tv.setText("");
		tv.setClickable(true);
		tv.setBackgroundResource(id);
	}

	// 计时过程显示
	@Override
	public void onTick(long millisUntilFinished)
	{
		tv.setClickable(false);
		// Integer division drops the fraction: 59400 ms shows as 59.
		tv.setText(millisUntilFinished / 1000 + "秒后重新发送");
	}
}
