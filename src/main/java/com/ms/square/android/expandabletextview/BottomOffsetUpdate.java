package com.ms.square.android.expandabletextview;

/**
 * Runs once the collapsed text is laid out: keeps the space between the text and the bottom of the view.
 */
class BottomOffsetUpdate implements Runnable {

    private final ExpandableTextView view;

    BottomOffsetUpdate(ExpandableTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // For example, a view 200 px tall whose text is 150 px gives an offset of 50.
        view.bottomOffset = view.getHeight() - view.textView.getHeight();
    }
}
