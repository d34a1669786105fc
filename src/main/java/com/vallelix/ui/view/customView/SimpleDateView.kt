/*
 * Shows either a single date or a date range by toggling between two child LinearLayouts that are
 * inflated from one layout. Every constructor inflates and binds the same views through init, and
 * each setter first switches which container is visible, so the last setter called decides the
 * mode. The range setter that takes month and day strings builds each end with formatMultiDate,
 * which colours the month part of the text.
 */
package com.vallelix.ui.view.customView

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import nl.vallelix.partspoint.R
import java.util.Locale

class SimpleDateView : FrameLayout {
    private lateinit var singleDateLinearLayout: LinearLayout
    private lateinit var multiDateLinearLayout: LinearLayout
    private lateinit var monthTextView: TextView
    private lateinit var dayTextView: TextView
    private lateinit var multiDateStartTextView: TextView
    private lateinit var multiDateEndTextView: TextView

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Called from every constructor, and the views are lateinit, so the setters must not run
     * before a constructor has finished.
     */
    private fun init() {
        inflate(context, R.layout.view_simple_date, this)
        singleDateLinearLayout = findViewById(R.id.singleDateLinearLayout)
        multiDateLinearLayout = findViewById(R.id.multiDateLinearLayout)
        monthTextView = findViewById(R.id.monthTextView)
        dayTextView = findViewById(R.id.dayTextView)
        multiDateStartTextView = findViewById(R.id.multiDateStartTextView)
        multiDateEndTextView = findViewById(R.id.multiDateEndTextView)
    }

    fun setDate(month: CharSequence, day: CharSequence) {
        singleDateLinearLayout.visibility = View.VISIBLE
        multiDateLinearLayout.visibility = View.GONE
        // The month is upper-cased with the default locale (for example "jan" becomes "JAN"),
        // while the day is shown unchanged.
        monthTextView.text = month.toString().uppercase(Locale.getDefault())
        dayTextView.text = day
    }

    fun setDateRange(startMonth: String, startDay: String, endMonth: String, endDay: String) {
        singleDateLinearLayout.visibility = View.GONE
        multiDateLinearLayout.visibility = View.VISIBLE
        // Each end gets its own SpannableString, with the month in colour and the day in the
        // view's normal text colour.
        multiDateStartTextView.text = formatMultiDate(context, startMonth, startDay)
        multiDateEndTextView.text = formatMultiDate(context, endMonth, endDay)
    }

    /**
     * Shows both texts exactly as given, with no upper-casing or colouring.
     */
    fun setDateRange(startDate: CharSequence, endDate: CharSequence) {
        singleDateLinearLayout.visibility = View.GONE
        multiDateLinearLayout.visibility = View.VISIBLE
        multiDateStartTextView.text = startDate
        multiDateEndTextView.text = endDate
    }

    companion object {
        /**
         * Builds "MONTH day" and colours the first month.length characters. For example, month
         * "mar" and day "5" give "MAR 5" with the colour on "MAR". It lives in the companion
         * object so it can be called without a view instance.
         */
        fun formatMultiDate(context: Context, month: String, day: String): SpannableString {
            val color = ContextCompat.getColor(context, R.color.event_date_month_color)
            val monthAndDay = "${month.uppercase(Locale.getDefault())} $day"
            return SpannableString(monthAndDay).apply { setSpan(ForegroundColorSpan(color), 0, month.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }
        }
    }
}
