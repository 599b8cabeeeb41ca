/*
 * Shows a short custom toast with an info icon and a message. The toast is reached through one
 * instance that is created on first use.
 */
package com.jallatec.hfco2o.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatec.hfco2o.R;

/**
 * Toast
 */
public class MyToastUtil {

	private static MyToastUtil myToastUtil;

	private MyToastUtil(){}

	public static MyToastUtil createToastConfig(){

		// The first call creates the instance; later calls return the same object.
		if (myToastUtil==null) myToastUtil = new MyToastUtil();

		return myToastUtil;
	}

	public Toast toast=null;

	@SuppressLint("ResourceAsColor")
	public void ToastShow(Context context, String dialogString){

		View layout = LayoutInflater.from(context).inflate(R.layout.mytoast, null);
		TextView tvToast = (TextView)layout.findViewById(R.id.text);

		ImageView iv = (ImageView)layout.findViewById(R.id.iv);
		iv.setBackgroundResource(R.drawable.icon_info);

		tvToast.setText(dialogString);
		// Each call builds a new Toast and stores it in the public field, replacing the reference
		// to the previous one.
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

}
