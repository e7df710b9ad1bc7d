/*
 * Fills a popup's day container with one inflated row per selectable day and marks the row whose
 * date equals the current date. The constructor builds the rows at once, and setDate rebuilds
 * them. A tap closes the popup before the view is handed to the caller's listener.
 */
package de.bririlix.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.bririlix.R;
import de.bririlix.data.DataManager;
import de.bririlix.data.list.DateSelectListItem;
import de.bririlix.interfaces.DateChangeListener;
import de.bririlix.utils.DateUtils;

import java.util.Calendar;

/**
 * The days to choose from (DataManager.getTVSDateSelectData), below the action bar's date. A tapped day carries its
 * Date as the view's tag to the click listener.
 */
public class DatePickerPopup extends PopupWindow implements View.OnClickListener {
    private final ViewGroup days;
    private final View.OnClickListener clickListener;
    /**
     * null until setDate is called; while it is null, no row is selected.
     */
    private Calendar date;

    public DatePickerPopup(View contentView, int width, int height, boolean focusable, View.OnClickListener clickListener,
                           DateChangeListener dateChangeListener) {
        super(contentView, width, height, focusable);
        this.clickListener = clickListener;
        days = contentView.findViewById(R.id.epg_datepicker_ll_days);
        refresh();
    }

    /** Lists the days again, e.g. after midnight or a change of the premium state. */
    public void refresh() {
        // The rows are rebuilt from scratch, so repeated calls never pile up duplicate rows.
        days.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(days.getContext());
        for (DateSelectListItem item : DataManager.getInstance(days.getContext()).getTVSDateSelectData(true)) {
            TextView day = (TextView) inflater.inflate(R.layout.epg_datepicker_item, days, false);
            day.setText(item.getDatePresentation());
            day.setTag(item.getDate().getTime());
            day.setOnClickListener(this);
            // Days are compared as yyyy-MM-dd strings, so different times of day on the same date
            // still match.
            day.setSelected(date != null && DateUtils.formatDate(date).equals(DateUtils.formatDate(item.getDate())));
            days.addView(day);
        }
    }

    public void setDate(Calendar date) {
        this.date = date;
        refresh();
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed first, so it is already closed when the caller's listener runs.
        dismiss();
        clickListener.onClick(view);
    }
}
