/*
 * Hosts four tab pages in one frame and switches between them from four bottom buttons, passing
 * each tab's string key, index and button to the base class's switchActivity. The static flag
 * remembers the selected tab, and onResume reopens it each time the screen returns. The buy tab
 * opens only when the saved login flag is true; otherwise it starts the login screen. A result for
 * request code 20 selects the mind tab on OK or the home tab on cancel.
 */
package com.jallatec.hfco2o;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import org.syvavan.aframe.ui.ViewInject;
import org.syvavan.aframe.utils.PreferenceHelper;

public class MainActivity extends BMainActivity {

	/**
	 * Tab indices serve as flag values and switch cases, and match positions 0–3 of the icon
	 * arrays set in onResume.
	 */
	private static final int HOME_PAGE = 0;
	private static final int HOME_SORT = 1;
	private static final int HOME_BUY = 2;
	private static final int HOME_MIND =3;


	/**
	 * Each key is passed to switchActivity together with the tab index of the same name.
	 */
	private final String HOME = "com.hfc.home";
	private final String SORT = "com.hfc.sort";
	private final String BUY = "com.hfc.buy";
	private final String MIND = "com.hfc.mind";

	private FrameLayout myFrame;

	private ImageButton homeImbtn;
	private ImageButton sortImbtn;
	private ImageButton buyImbtn;
	private ImageButton mindImbtn;
	/**
	 * Static, so the last chosen tab survives across instances; the default 0 opens the home tab.
	 */
	public static int flag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.main_layout);
		init();
	}

	protected void init() {

		myFrame = (FrameLayout) findViewById(R.id.myFrame);
		// The frame goes to the base class here, before onResume makes the first switchActivity
		// call.
		setContainer(myFrame);

		initView();
	}

	private void initView() {
		homeImbtn = (ImageButton) findViewById(R.id.myBtn1);
		sortImbtn = (ImageButton) findViewById(R.id.myBtn2);
		buyImbtn = (ImageButton) findViewById(R.id.myBtn3);
		mindImbtn = (ImageButton) findViewById(R.id.myBtn4);
		homeImbtn.setOnClickListener(new MyOnClickListener(HOME_PAGE));
		sortImbtn.setOnClickListener(new MyOnClickListener(HOME_SORT));
		buyImbtn.setOnClickListener(new MyOnClickListener(HOME_BUY));
		mindImbtn.setOnClickListener(new MyOnClickListener(HOME_MIND));
	}

 
	private void getLoginStatus() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		setIcons(new int[] { R.drawable.icon_home_nor,
				R.drawable.icon_sort_nor, R.drawable.icon_shopcar_nor,
				R.drawable.icon_mind_nor });
		setIcons_p(new int[] { R.drawable.icon_home_pre,
				R.drawable.icon_sort_pre, R.drawable.icon_shopcar_pre,
				R.drawable.icon_mind_pre });
		
		// A flag outside 0–3 matches no case, so no tab is switched.
		switch (flag) {
		case HOME_PAGE:
			switchActivity(HOME, HOME_PAGE, homeImbtn, "");
			break;
		case HOME_SORT:
			switchActivity(SORT, HOME_SORT, sortImbtn, "");
			break;
		case HOME_BUY:
			switchActivity(BUY, HOME_BUY, buyImbtn, "");
			break;

		case HOME_MIND:
			switchActivity(MIND, HOME_MIND, mindImbtn, "");
			break;
		}
		getLoginStatus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Flag is updated as well, so the next onResume keeps the same tab; other request codes
		// are ignored.
		if (requestCode == 20 && resultCode == RESULT_OK) {
			flag=HOME_MIND;
			switchActivity(MIND, HOME_MIND, mindImbtn, "");
		}else if(requestCode == 20 && resultCode == RESULT_CANCELED){
			flag=HOME_PAGE;
			switchActivity(HOME, HOME_PAGE, homeImbtn, "");
		}
	}

	/*
	 * 点击类
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Flag changes for buy only when logged in: with flag 1 (sort), tapping buy while
			// logged out leaves flag at 1, the login screen opens, and returning resumes sort.
			if(index==HOME_BUY)
			{
				boolean isLogin = PreferenceHelper.readBoolean(MainActivity.this,
						"hdkj_hfc", "login_flag");
				if (isLogin)
				{
					flag=index;
				}
			}
			else
			{
				flag=index;
			}
			
			
			switch (index) {
			case HOME_PAGE:
				switchActivity(HOME, HOME_PAGE, homeImbtn, "");
				break;
			case HOME_SORT:
				switchActivity(SORT, HOME_SORT, sortImbtn, "");
				break;
			case HOME_BUY:
				boolean isLogin = PreferenceHelper.readBoolean(
						MainActivity.this, "hdkj_hfc", "login_flag");
				if (!isLogin) {
					// Started without a request code, so this launch never reaches the code-20
					// branch of onActivityResult.
					Intent intent = new Intent(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					switchActivity(BUY, HOME_BUY, buyImbtn, "");
				}
				break;
			case HOME_MIND:

				switchActivity(MIND, HOME_MIND, mindImbtn, "");
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key shows the exit dialog instead of closing directly
			ViewInject.create().getExitDialog(this) ;
			// Returning true consumes the back key, so the activity is not finished by default.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
