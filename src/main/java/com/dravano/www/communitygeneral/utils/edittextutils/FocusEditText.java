package com.dravano.www.communitygeneral.utils.edittextutils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

/**
 * 输入框的焦点、软键盘和字数限制
 */
public class FocusEditText {

	//让输入框获得焦点并弹出软键盘
	public static void focausEditWidthInputMethodManager(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	//收起软键盘
	public static void cancleKeyCode(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 限制输入字数：textView显示"还可以输入N字"，超出时截断并提示limitTiShi；
	 * emptyTiShi不为空时，输入框为空时textView显示它
	 */
	public static void limitOthersEditTextNumber(final Context context, final EditText editText, final TextView textView,
			final int limit, final String limitTiShi, final String emptyTiShi) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > limit) {
					s.delete(limit, s.length());
					editText.setSelection(s.length());
					ShowToastUtils.showToast(context, limitTiShi);
				}
				if (s.length() == 0 && !TextUtils.isEmpty(emptyTiShi)) {
					textView.setText(emptyTiShi);
				} else {
					textView.setText(context.getResources().getString(R.string.text_input_shengyu) + (limit - s.length())
							+ context.getResources().getString(R.string.text_input_shengyu_zi));
				}
			}
		});
	}
}
