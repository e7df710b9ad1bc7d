/*
 * Backs the category spinner. getView draws a category's name, always without the edit button, for
 * the closed spinner. getDropDownView reuses getView for the open list and adds the edit button
 * and the marked selection. The selection mark needs the spinner to be set through setSpinner
 * first.
 */
package de.bririlix.adapters.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import de.bririlix.R;

import java.util.List;

/**
 * The channel categories of the action bar's spinner. In the open list the first entry ("my channels") has an
 * edit button, handed to the click listener, and the selected entry is marked.
 */
public class ChannelCategoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> categories;
    private final View.OnClickListener editListener;
    private final boolean showEdit;
    /**
     * While this is null, no entry in the open list is marked.
     */
    private Spinner spinner;

    public ChannelCategoryAdapter(Context context, List<String> categories, View.OnClickListener editListener, boolean showEdit) {
        this.context = context;
        // The list is held as given, so changes to it show only after notifyDataSetChanged.
        this.categories = categories;
        this.editListener = editListener;
        this.showEdit = showEdit;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public String getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, so every field it shows is set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.epg_category_spinner_item, parent, false);
        ((TextView) view.findViewById(R.id.epg_category_spinner_item_tv_name)).setText(getItem(position));
        // The closed spinner never shows the edit button.
        view.findViewById(R.id.epg_category_spinner_item_tv_edit).setVisibility(View.GONE);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView, parent);
        View edit = view.findViewById(R.id.epg_category_spinner_item_tv_edit);
        // The listener is set on every row, but only the first row's button is visible, and only
        // when showEdit is true.
        edit.setVisibility(showEdit && position == 0 ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(editListener);
        // Marks the entry that the spinner currently has selected.
        view.setActivated(spinner != null && spinner.getSelectedItemPosition() == position);
        return view;
    }
}
