package com.renvivex.swstclient.module.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ItemViewAdapter extends BaseAdapter {
    /**
     * Position bound by the last getView call; starts at -1, so the first-row shortcut below needs
     * row 0 to have been bound once.
     */
    protected int lastPosition = -1;
    /**
     * The view that row 0 was bound into; a view recycled from another row is bound again.
     */
    private View firstRowView;
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Repeated requests for the first row reuse its existing view without binding again
        if (getCount() > 1 && lastPosition == 0 && position == 0 && convertView != null && convertView == firstRowView) {
            return convertView;
        }

        lastPosition = position;
        if (convertView == null) {
            convertView = createView(parent);
        }

        bindView(convertView, position);
        if (position == 0) {
            firstRowView = convertView;
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Changed data is bound again, row 0 included.
        lastPosition = -1;
        super.notifyDataSetChanged();
    }

    protected abstract View createView(ViewGroup parent);
    protected abstract void bindView(View convertView, int position);

}
