/*
 * Draws a tag made of a rounded rectangle in the border colour, a smaller rounded rectangle in the
 * inside colour over it, and one line of text. All geometry comes from setters, not from layout
 * measurement. The setters must run in order: setTextSize, then setMyText (which measures the text
 * at that size), then the four margin setters, then setMargin (which derives both rectangles), and
 * last setSize. onDraw only reads stored fields, so a text or margin change after setMargin
 * reaches the rectangles only when setMargin runs again.
 */
package com.dravano.www.communitygeneral.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

/**
 * 自定义标签textview
 */

public class MyTagTextView extends View {
    private int marginOutSideX;
    private int marginOutSideY;
    private int marginInsideX;
    private int marginInsideY;
    private int textMarginLeft;
    private int textMarginRight;
    private int textMarginTop;
    private int textMarginBottom;
    private String text;
    private int textWidth;
    private int textHeight;
    private int textSize;
    private int textColor;
    private int boardColor;
    private int insideLeft;
    private int insideTop;
    private int insideRight;
    private int insideBottom;
    private int insideColor;
    private int outRight;
    private int outBottom;
    private int cornerRadius;
    private int outLeft;
    private int outTop;
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyTagTextView(Context context) {
        super(context);

    }

    public MyTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mPaint is created at its declaration; this constructor also sets its colour and stroke
        // width.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLUE);
        mPaint.setStrokeWidth(8f);
    }

    public MyTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // (bottom - top) / 2 - bottom is the baseline's offset below the font box's centre: top
        // -40 and bottom 10 give 25 - 10 = 15. UnitTransformUtil.px2dip of textSize is then added
        // to it.
        float offY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + UnitTransformUtil.px2dip(getContext(), textSize);
        //理解为外层矩形
        mPaint.setColor(boardColor);
        RectF rect1 = new RectF(outLeft, //左边
                outTop, //上边
                outRight, //右边
                outBottom  //下边
                );
        // The outer rectangle is drawn first so that the inner one, filled over it, leaves only a
        // ring of border colour.
        canvas.drawRoundRect(rect1, cornerRadius, cornerRadius, mPaint);//第二个参数是x半径，第三个参数是y半径
        //矩形内部的颜色
        mPaint.setColor(insideColor);
        RectF rect = new RectF(insideLeft, //左边
                insideTop, //上边
                insideRight, //右边
                insideBottom  //下边
        );
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mPaint);//第二个参数是x半径，第三个参数是y半径
        // The text starts textMarginLeft past the outer left edge. Its baseline is insideTop plus
        // offY plus both vertical text margins plus 3 px.
        mPaint.setColor(textColor);
        //这里的Y轴坐标是基线
        canvas.drawText(text, outLeft+textMarginLeft, insideTop + offY + textMarginBottom + textMarginTop + 3, mPaint);
        // This restore matches the save at the top of this method.
        canvas.restore();
    }

    /**
     * 设置参数
     *
     */
    //设置字符串
    public void setMyText(String text){
        this.text = text;
        // The paint takes textSize here, so setTextSize must come first. The cached width and
        // height are read only by setMargin.
        mPaint.setTextSize(textSize);//会直接用样式参数里的大小，这里是使用px
        this.textWidth = getStringWidth(text);//以px为单位
        this.textHeight = getStringHeight();//以px为单位
    }
    public void setMarginOutSideX(int marginOutSideX) {
        this.marginOutSideX = marginOutSideX;
    }

    public void setMarginInsideX(int marginInsideX) {
        this.marginInsideX = marginInsideX;
    }

    public void setMarginOutSideY(int marginOutSideY) {
        this.marginOutSideY = marginOutSideY;
    }

    public void setMarginInsideY(int marginInsideY) {
        this.marginInsideY = marginInsideY;
    }

    //设置字体大小
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    //设置字体颜色
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    //设置外层矩形颜色
    public void setBoardColor(int boardColor) {
        this.boardColor = boardColor;
    }
    //设置内层矩形文字边界,以px为单位
    public void setMargin(int textMarginLeft, int textMarginTop, int textMarginRight, int textMarginBottom) {
        this.textMarginLeft = textMarginLeft;
        this.textMarginTop = textMarginTop;
        this.textMarginRight = textMarginRight;
        this.textMarginBottom = textMarginBottom;
        //理解为内层矩形文字和横坐标
        insideLeft = marginInsideX;
        insideTop = marginInsideY;
        // Example: marginOutSideX 0, marginInsideX 2, text margins 10 and 10 and textWidth 50 give
        // insideLeft 2, insideRight 72 and outRight 74. The border then shows 2 px on each side,
        // and the vertical sums work the same way.
        insideRight = insideLeft + textMarginLeft + textWidth + textMarginRight;
        insideBottom = insideTop + textMarginTop + textHeight + textMarginBottom;
        //理解为外层矩形
        outLeft = marginOutSideX;
        outTop = marginOutSideY;
        outRight = insideRight + (marginInsideX - marginOutSideX);
        outBottom = insideBottom + (marginInsideY - marginOutSideY);

    }
    //设置边角弧度
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
    //设置内层矩形颜色
    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
    }
    //设置wrap自适应，需要提前调用setMargin确定size
    public void setSize() {
        // The layout size is the outer rectangle's right and bottom coordinates, so any outside
        // margin is included in the size.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(outRight, outBottom);
        setLayoutParams(p);
    }
    /**
     * 辅助数据
     *
     */
    //测量字符串的宽度
    private int getStringWidth(String str) {
        int width;
        width = (int) mPaint.measureText(str);
        return width;
    }
    //测量字符串的高度
    private int getStringHeight() {
        Paint.FontMetrics fr = mPaint.getFontMetrics();
        // Example: top -40.5 and descent 10.2 give ceil(50.7) + 2 = 53 px.
        return (int) Math.ceil(fr.descent - fr.top) + 2;
    }

}
