/*
 * Supplies an events list to an AdapterView: the count, item and id come straight from the list
 * passed in, and each row is built from the event at its position.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid of events, one cell per event with its name and description.
 */
public class EventsCustomListAdadpter extends BaseAdapter {
    ArrayList<Events> events;
    LayoutInflater layoutInflater = null;
    Activity activity;

    public EventsCustomListAdadpter(Activity activity, ArrayList<Events> events) {
        this.activity = activity;
        this.events = events;
        // The inflater is fetched once from the activity and reused for every row.
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.events.size();
    }

    @Override
    public Object getItem(int position) {
        return this.events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a click's id equals the row index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and filled with that event's name and description;
        // whatever convertView was passed in is overwritten.
        convertView = layoutInflater.inflate(R.layout.events_list_item, null);
        ((TextView) convertView.findViewById(R.id.eventName)).setText(this.events.get(position).name);
        ((TextView) convertView.findViewById(R.id.eventDescription)).setText(this.events.get(position).description);
        return convertView;
    }
}
