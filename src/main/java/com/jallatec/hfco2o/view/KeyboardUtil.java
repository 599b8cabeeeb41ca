/*
 * Builds a numeric on-screen keyboard whose ten digit keys are shuffled on each construction,
 * attaches it to the activity's KeyboardView and routes its key presses into one EditText. The
 * constructor loads the key layout, assigns a code and an icon to each of the first twelve keys,
 * and installs the listener. From then on, onKey edits the field's text or moves its caret.
 * showKeyboard and hideKeyboard switch the keyboard view and its surrounding container together.
 */
package com.jallatec.hfco2o.view;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jallatec.hfco2o.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class KeyboardUtil {

	private KeyboardView keyboardView;
	private Keyboard keyboard;

	private EditText ed;
	private Activity act;
	private RelativeLayout relative;// 键盘所在的布局容器
	public boolean isnun = false;
	public boolean isupper = false;// 是否大写
	/**
	 * Holds one single-entry map per digit, mapping its character code (48 to 57) to its text; the
	 * constructor fills this list and then drains it while shuffling.
	 */
	private List<HashMap<Integer, String>> array = new ArrayList<HashMap<Integer, String>>();
	/**
	 * Indexed by digit value, so entry n is the icon for digit n.
	 */
	private int[] digitIcons = new int[] { R.drawable.keyboard_icon0, R.drawable.keyboard_icon1, R.drawable.keyboard_icon2,
			R.drawable.keyboard_icon3, R.drawable.keyboard_icon4, R.drawable.keyboard_icon5, R.drawable.keyboard_icon6,
			R.drawable.keyboard_icon7, R.drawable.keyboard_icon8, R.drawable.keyboard_icon9 };// 图片资源

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
		}

		/**
		 * 键盘点击监听事件
		 * 
		 * @param primaryCode
		 *            编码
		 */
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Every branch acts at the selection start, so a selected range is handled like a
			// caret placed at its start.
			Editable editable = ed.getText();
			int start = ed.getSelectionStart();
			// 4896 is the code given to
			// the clear key above. Any other code is inserted at the caret as a char, e.g. 48
			// inserts "0".
			if (primaryCode == Keyboard.KEYCODE_CANCEL) {// 完成
				hideKeyboard();

			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 删除
				// Removes the one character left of the caret; for example, "123" with the caret
				// at 2 becomes "13", and at caret 0 nothing changes.
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (primaryCode == 57419) {// 左
				// Moves the caret one place left, stopping at 0.
				if (start > 0) {
					ed.setSelection(start - 1);
				}
			} else if (primaryCode == 57421) {// 右
				// Moves the caret one place right, stopping at the text length.
				if (start < ed.length()) {
					ed.setSelection(start + 1);
				}
			} else if (primaryCode == 4896) {// 清空
				editable.clear();
			} else {
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

	};

	/**
	 * 构造函数
	 * 
	 * @param act
	 *            Activity
	 * @param edit
	 *            EditText
	 */
	public KeyboardUtil(Activity act, EditText edit) {

		this.act = act;
		this.ed = edit;
		// 加载键盘布局文件

		keyboard = new Keyboard(act, R.xml.symbols);
		// The activity's current layout must already contain views with the ids keyboard_view and
		// keyboard_relative; they are looked up only once, here.
		keyboardView = (KeyboardView) this.act.findViewById(R.id.keyboard_view);
		relative= (RelativeLayout) this.act.findViewById(R.id.keyboard_relative);

		// Codes 48 to 57 are the characters '0' to '9', so onKey inserts the digit itself.
		for (int i = 0; i < 10; i++) {// 随机数字
			HashMap<Integer, String> h = new HashMap<Integer, String>();
			h.put(48 + i, new StringBuilder(String.valueOf(i)).toString());
			array.add(h);
		}

		// temp refers to the same list as array, so each removal below shrinks array itself.
		List<HashMap<Integer, String>> temp = array;

		// The layout must have at least twelve keys. Slot 9 becomes the clear key and slot 11 the
		// delete key, while the other ten slots (0 to 8 and 10) each draw one remaining digit,
		// which uses up all ten entries.
		for (int i = 0; i < 12; i++) {

			if (i == 9) {
				keyboard.getKeys().get(i).codes[0] = 4896;
				keyboard.getKeys().get(i).icon = this.act.getResources().getDrawable(R.drawable.keyboard_icon_clear);
			} else if (i == 11) {
				keyboard.getKeys().get(i).codes[0] = Keyboard.KEYCODE_DELETE;
				keyboard.getKeys().get(i).icon = this.act.getResources().getDrawable(R.drawable.keyboard_icon_delete);
			} else {
				Random r = new Random();

				int size = temp.size();

				// Picks among the digits still left, for example an index from 0 to 9 on the first
				// draw; removing the pick keeps any digit from appearing twice.
				int index = r.nextInt(size);// 产生随机数
				HashMap<Integer, String> h = temp.get(index);

				temp.remove(index);

				Iterator<Map.Entry<Integer, String>> iter = h.entrySet().iterator();
				Integer key = null;
				String value = null;
				// Each map holds exactly one entry, so the loop ends with that entry's code and
				// text.
				while (iter.hasNext()) {
					final Map.Entry<Integer, String> entry = iter.next();
					key = entry.getKey();// 返回与此项对应的键
					value = entry.getValue();// 返回与此项对应的值
				}

				keyboard.getKeys().get(i).codes[0] = key;
				// key - 48 picks the digit icon, e.g. key 53 gives digitIcons[5].
				keyboard.getKeys().get(i).icon = this.act.getResources().getDrawable(digitIcons[key - 48]);

			}

		}

		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		// From here on, a press on any key reaches onKey above.
		keyboardView.setOnKeyboardActionListener(listener);
	}

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		// Acts only while the keyboard is hidden, and makes the container visible along with it.
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
			relative.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 判断键盘显示状态
	 * 
	 * @return
	 */
	public boolean isShow() {
		// Reports only the keyboard view's state, not the container's.
		int visibility = keyboardView.getVisibility();
		if (visibility == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		// The keyboard view becomes INVISIBLE while the container becomes GONE, and showKeyboard's
		// check accepts both of these states.
		int visibility = keyboardView.getVisibility();
		if (visibility == View.VISIBLE) {
			keyboardView.setVisibility(View.INVISIBLE);
			if(relative!=null){
				relative.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * 是否包含此字符
	 * 
	 * @param str
	 * @return
	 */
	private boolean isword(String str) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		if (wordstr.indexOf(str.toLowerCase()) > -1) {
			return true;
		}
		return false;
	}

}
