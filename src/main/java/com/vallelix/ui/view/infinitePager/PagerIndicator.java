package com.vallelix.ui.view.infinitePager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Shows where a pager is: told the position and page count, then each change of the selected page.
 */
public abstract class PagerIndicator extends LinearLayout {

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Package-private: subclasses must live in this package. Called first with the start position
     * and page count.
     */
    abstract void populateWithAdapter(int position, int totalItemCount);

    /**
     * Called on each page change with the old and the new index.
     */
    abstract void toggleSelected(int formerSelection, int newSelection);
}
