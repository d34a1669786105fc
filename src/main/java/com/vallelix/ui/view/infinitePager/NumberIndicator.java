/*
 * Shows the pager's position as one white text label, built from a string resource with a
 * one-based position and the total count. Each constructor calls init, which creates a centered,
 * padded TextView and adds it as a child. populateWithAdapter stores the total and rewrites the
 * label. toggleSelected passes the new position and the stored total back through
 * populateWithAdapter, so a selection change only needs the new index.
 */
package com.vallelix.ui.view.infinitePager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vallelix.util.UiUtils;

import nl.vallelix.partspoint.R;

public class NumberIndicator extends PagerIndicator {
    private TextView textView;

    /**
     * Remembered from the last populateWithAdapter call so toggleSelected can rebuild the label;
     * it is 0 until that first call.
     */
    private int totalItemCount;

    public NumberIndicator(Context context) {
        super(context);
        init(context);
    }

    public NumberIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Padding on all four sides is 6 dp, converted to pixels for the current display density.
        int sixDps = UiUtils.convertDpsToPixels(getContext(), 6f);

        textView = new TextView(context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(textViewParams);
        textView.setPadding(sixDps, sixDps, sixDps, sixDps);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        addView(textView);
    }

    @Override
    void populateWithAdapter(int position, int totalItemCount) {
        this.totalItemCount = totalItemCount;

        // position is zero-based, so the first page with five items passes the arguments 1 and 5
        // to the format string.
        String progressString = getContext().getString(R.string.PROGRESS_INDICATOR_LABEL, position + 1, totalItemCount);
        textView.setText(progressString);
    }

    @Override
    void toggleSelected(int formerSelection, int newSelection) {
        // formerSelection is not used; only the new index matters for a text label.
        populateWithAdapter(newSelection, totalItemCount);
    }
}
