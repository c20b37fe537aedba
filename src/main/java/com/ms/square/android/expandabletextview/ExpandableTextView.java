package com.ms.square.android.expandabletextview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Expandable TextView
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = ExpandableTextView.class.getSimpleName();
    private static final int DEFAULT_MAX_LINES = 8;
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final float DEFAULT_ANIM_ALPHA = 0.7f;
    protected TextView textView;
    protected ImageButton expandCollapseButton;
    int bottomOffset;
    /**
     * The maximum number of lines to show in the collapsed state
     */
    private int maxCollapsedLines;
    /**
     * The duration of the expand/collapse animation
     */
    private int animDuration;
    /**
     * The alpha of the text at the start of the animation
     */
    float animAlphaStart;
    /**
     * True while the text is limited to maxCollapsedLines
     */
    private boolean expanded = true;
    /**
     * The drawable shown while the text is limited to maxCollapsedLines
     */
    private Drawable expandDrawable;
    /**
     * The drawable shown while the full text is shown
     */
    private Drawable collapseDrawable;
    /**
     * True when an animation is occurring
     */
    boolean isAnimating;
    /**
     * True when the text has changed and the views have to be measured again
     */
    private boolean needsRemeasure;
    /**
     * The height of the full text, measured without a line limit
     */
    private int fullTextHeight;
    /**
     * The height of the TextView in the collapsed state
     */
    private int collapsedHeight;

    /**
     * List to save expand/collapse states of ExpandableTextView in list view
     */
    private SparseBooleanArray expandStates;

    /**
     * The position of the expandable text TextView in the adapter
     */
    private int position;

    /**
     * This constructor skips initAttributes, so maxCollapsedLines, animDuration and animAlphaStart
     * stay 0 and both drawables stay null.
     */
    public ExpandableTextView(final Context context) {
        super(context);
    }

    public ExpandableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @Override
    public void onClick(final View view) {

        // The button is only visible when the text has more lines than maxCollapsedLines.
        // Otherwise taps on the text or button do nothing.
        if (expandCollapseButton.getVisibility() != View.VISIBLE) {
            return;
        }

        expanded = !expanded;

        // Toggle image
        expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);

        // Update expanded state in the sparse array
        if (expandStates != null) {
            // The state is stored by adapter position, so a recycled row can restore it through
            // setTextWithState.
            expandStates.put(position, expanded);
        }

        // While this is true, onInterceptTouchEvent swallows every touch. Nothing in this method
        // resets it.
        isAnimating = true;
        Animation animation;
        if (expanded) {
            // The flag is inverted: true means limited to maxCollapsedLines, so this branch
            // shrinks back to the height recorded in onMeasure.
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Here the text is limited, so the view grows by the height the limit hides. For
            // example, with a view height of 200, a text height of 160 and fullTextHeight 400, the
            // animation ends at 440, keeping the button and padding.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + (fullTextHeight - textView.getHeight()));
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new ExpandCollapseListener(this));
        // Any running animation is stopped first, so two height animations never fight over the
        // layout params.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // While an animation is occurring, intercept all the touch events to disable clicking
        return isAnimating;
    }

    @Override
    protected void onFinishInflate() {
        // The layout must contain children with ids expandable_text and expand_collapse. Otherwise
        // findViews throws on the null lookup.
        findViews();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Once the text is measured we can figure out how big our views need to be (if we
        // haven't already)
        if (needsRemeasure && getVisibility() != View.GONE) {
            // The flag is cleared first so the nested super.onMeasure calls do not redo this work.
            needsRemeasure = false;
            expandCollapseButton.setVisibility(GONE);
            // The first pass hides the button and removes the line limit, so getLineCount reports
            // the true number of lines.
            this.textView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // When the text fits, the button stays GONE and fullTextHeight and collapsedHeight
            // keep their old values.
            if (this.textView.getLineCount() > maxCollapsedLines) {
                fullTextHeight = calcFullTextHeight(this.textView);

                // The limit is applied only in the limited state. In the full state the unlimited
                // lines stay.
                if (expanded) {
                    textView.setMaxLines(maxCollapsedLines);
                }
                expandCollapseButton.setVisibility(VISIBLE);
                // A second pass measures with the limit and the visible button, so the height
                // below includes the button.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                // Remember the collapsed height once measured with the line limit
                if (expanded) {
                    textView.post(new BottomOffsetUpdate(this));
                    // This is the height of the whole layout, not just the text. The collapse
                    // animation returns to this value.
                    this.collapsedHeight = getMeasuredHeight();
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void initAttributes(final AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxCollapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, DEFAULT_MAX_LINES);
        animDuration = typedArray.getInt(R.styleable.ExpandableTextView_animDuration, DEFAULT_ANIM_DURATION);
        animAlphaStart = typedArray.getFloat(R.styleable.ExpandableTextView_animAlphaStart, DEFAULT_ANIM_ALPHA);
        expandDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        collapseDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);

        if (expandDrawable == null) {
            expandDrawable = getResources().getDrawable(R.drawable.ic_expand_small_holo_light);
        }
        if (collapseDrawable == null) {
            collapseDrawable = getResources().getDrawable(R.drawable.ic_collapse_small_holo_light);
        }

        // The TypedArray must be recycled after the last read, and the drawable fallbacks need no
        // further attribute reads.
        typedArray.recycle();
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private void findViews() {
        textView = (TextView) findViewById(R.id.expandable_text);
        textView.setOnClickListener(this);
        expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
        expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        expandCollapseButton.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static void setViewAlpha(final View v, final float alpha) {
        if (isHoneycombOrLater()) {
            v.setAlpha(alpha);
        } else {
            // Before Honeycomb there is no setAlpha. A zero-length AlphaAnimation with fill-after
            // holds the value instead.
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            v.startAnimation(animation);
        }
    }

    public void setText(final CharSequence text) {
        needsRemeasure = true;
        textView.setText(text);
        // Null or empty text hides the whole view. While it is GONE, onMeasure leaves
        // needsRemeasure set until it becomes visible.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTextWithState(final CharSequence text, final SparseBooleanArray states, final int position) {
        this.expandStates = states;
        this.position = position;

        // Positions never stored default to true, which is the limited state.
        boolean state = states.get(position, true);

        // This drops an animation left over from a previous position before the state changes.
        clearAnimation();
        expanded = state;

        // Set image based on state
        expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);

        // Now set the text
        setText(text);

        // Reset height to wrap content
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // ExpandAnimation leaves a fixed pixel height in the layout params. Without this reset, a
        // reused row keeps the previous row's height.
        requestLayout();
    }

    public CharSequence getText() {
        if (textView == null) {
            // This covers calls made before onFinishInflate has found the text view.
            return "";
        }
        return textView.getText();
    }

    /**
     * Animation that either expands or collapses the text. Handles animating the height of the view
     * as well as the alpha of the {@link TextView} if applicable.
     */
    protected class ExpandAnimation extends Animation {

        private final int startHeight;
        private final int endHeight;
        private final View target;

        /**
         * Initializes expand collapse animation. Expand vs collapse is decided by the endHeight
         *
         * @param target      The view to animate
         * @param startHeight Starting height of the animated view
         * @param endHeight   The height that the animated view should end at
         */
        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(
                final float interpolatedTime,
                final Transformation transformation) {

            // Interpolate the current height between startHeight and endHeight
            int delta = endHeight - startHeight;
            // For example, with a start of 200, an end of 440 and a time of 0.5, the height is
            // 320. With animAlphaStart 0.7, the alpha below is 0.7 at time 0, 0.85 at 0.5 and 1 at
            // 1.
            final int newHeight = (int) (startHeight + (delta * interpolatedTime));
            // The text's own limit leaves out bottomOffset, the part of this layout's height that
            // is not text.
            textView.setMaxHeight(newHeight - bottomOffset);

            // apply the text view's alpha if there is a target alpha
            if (Float.compare(animAlphaStart, 1.0f) != 0) {
                // where interpolatedTime goes from 0 to 1
                setViewAlpha(textView, animAlphaStart + ((1 - animAlphaStart) * interpolatedTime));
            }

            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(final int width, final int height, final int parentWidth,
                               final int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true is needed because the animation changes the view's height on every
            // frame.
            return true;
        }
    }

    /**
     * Calculate how high the text would be in the full text state (so we can measure it after the
     * view has initially been restricted to the collapsed state)
     *
     * @param textView TextView in the expandable TextView
     * @return The not-restricted (full) height of the expandable TextView
     */
    private static int calcFullTextHeight(TextView textView) {
        // The top of the line one past the last line is the bottom of the text. For example, 10
        // lines of 40px give 400, and padding of 8 and 8 makes 416.
        return textView.getLayout().getLineTop(textView.getLineCount()) +
                textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }
}
