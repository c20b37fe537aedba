package com.dravano.www.communitygeneral.utils.calculatelines;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * 限制TextView的显示行数，超出部分以省略号结尾
 */
public class CalculateLines {

	public static void calculateTextLines(TextView textView, int maxLines) {
		textView.setMaxLines(maxLines);
		textView.setEllipsize(TextUtils.TruncateAt.END);
	}
}
