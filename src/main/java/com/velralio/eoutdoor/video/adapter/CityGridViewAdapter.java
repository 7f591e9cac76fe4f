/*
 * Shows a list of strings as TextViews, painting the one item at selectedPosition with white text
 * on an orange background and every other item with black text on a white background.
 */
package com.velralio.eoutdoor.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velralio.eoutdoor.R;

import java.util.List;

public class CityGridViewAdapter extends ArrayAdapter<String> {

    private List<String> list;
    private View v;
    /**
     * Starts at 0, so the first item is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private Context context;

    public CityGridViewAdapter(Context context, int resource, List<String> objects) {
    	
        super(context, resource, objects);
        list = objects;
        this.context = context;
    }
    
    /**
     * Only stores the index; rows already on screen keep their colours until the caller triggers
     * notifyDataSetChanged or they are rebound.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
    
    @Override
    public String getItem(int position) {
        return list.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The resource given to the constructor must inflate to a TextView, because the result is
        // cast directly.
        v = super.getView(position, convertView, parent);
        TextView t = (TextView) v;
        if (position == selectedPosition) {
            t.setTextColor(context.getResources().getColor(R.color.white));
            t.setBackgroundResource(R.drawable.orange_rect);
        } else {
            t.setTextColor(context.getResources().getColor(R.color.black));
            t.setBackgroundResource(R.drawable.white_rect);
        }
        return t;
    }
}
