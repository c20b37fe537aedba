/*
 * Clickable span whose subclasses supply the click action. It draws with no underline and, because
 * super is not called, without the link colour.
 */
package com.dravano.www.communitygeneral.customview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class URLSpanNoUnderline extends ClickableSpan {

    @Override
    public abstract void onClick(View v);

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
