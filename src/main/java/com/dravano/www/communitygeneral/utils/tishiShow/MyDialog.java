/*
 * showDialog builds the dialog in code on every call: a centred vertical layout on a rounded,
 * translucent black background, with a spinner above white text. It sits in a Dialog with the
 * loading_dialog style, 120dp wide. The field keeps only the most recent dialog. dissMissDialog
 * dismisses it only while it is showing, so calling it twice, or before any show, does nothing.
 */
package com.dravano.www.communitygeneral.utils.tishiShow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

/**
 * 加载中的对话框：转圈加提示文字
 */
public class MyDialog {

	private Dialog loadingDialog;

	/**
	 * @param msg        提示文字
	 * @param cancelable 能否按返回键取消
	 */
	public void showDialog(Context context, String msg, boolean cancelable) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = UnitTransformUtil.dip2px(context, 15);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		// #CC000000 is black with alpha 0xCC, about 80% opaque.
		background.setColor(Color.parseColor("#CC000000"));
		background.setCornerRadius(UnitTransformUtil.dip2px(context, 8));
		layout.setBackgroundDrawable(background);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar);

		TextView textView = new TextView(context);
		textView.setText(msg);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(0, UnitTransformUtil.dip2px(context, 10), 0, 0);
		layout.addView(textView);

		loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(cancelable);
		// Touches outside never close the dialog; only the back key can, and only when cancelable
		// is true.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(UnitTransformUtil.dip2px(context, 120),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingDialog.show();
	}

	public void dissMissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
