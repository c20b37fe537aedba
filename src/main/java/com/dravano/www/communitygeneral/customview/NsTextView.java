/*
 * Draws its text one character at a time, wrapping to a new row at a newline or when the next
 * glyph no longer fits between the paddings, then sets its own height to fit the rows drawn. Size,
 * colour and paddings are read once at construction.
 */
package com.dravano.www.communitygeneral.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class NsTextView extends TextView {

    private Paint paint;
    private float contentWidth;
    private int lastHeight = -1;
    /**
     * Field initializers run after the TextView constructor has applied the XML attributes, so
     * these capture the styled values that the constructor then copies into the paint.
     */
    private String text = getText().toString();
    private float textSize = getTextSize();
    private int textColor = getTextColors().getDefaultColor();
    private float paddingLeft = getPaddingLeft();
    private float paddingRight = getPaddingRight();
    private float paddingTop = getPaddingTop();
    private float paddingBottom = getPaddingBottom();
    public NsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        //当前宽
        contentWidth = getMeasuredWidth() - paddingLeft - paddingRight;
        text = getText().toString();
        if (text != null) {
            char[] textChar = text.toCharArray();
            //行数
            int rows = 0;
            //总长度
            float totalLength = 0;
            for (int i = 0; i < textChar.length; i++) {
                //单个字符长度
                float charLength = paint.measureText(textChar, i, 1);
                if (textChar[i] == '\n') {
                    rows++;
                    totalLength = 0;
                    continue;
                }
                // Wrap before drawing when the remaining width is smaller than this character; for
                // example, width 100, used 90 and glyph 12 starts a new row.
                if ((contentWidth - totalLength) < charLength) {
                    rows++;
                    totalLength = 0;
                }
                float x = paddingLeft + totalLength;
                float y = (rows + 1) * textSize;
                canvas.drawText(textChar, i, 1, x, y + paddingTop, paint);
                totalLength += charLength;
            }
            // Height is set from inside onDraw when it changes, which requests a new layout; four
            // pixels of slack keep descenders from being cut off.
            int height = (int)Math.ceil((rows + 1) * 1.0 * textSize + paddingBottom + paddingTop) + 4;
            // For example, two rows at text size 40 with paddings of 10 give ceil(80 + 20) + 4 =
            // 104.
            if (height != lastHeight) {
                lastHeight = height;
                setHeight(height);
            }
        }
    }
}
