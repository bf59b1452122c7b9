/*
 * Supplies one button-like cell per DeliveryArea to the delivery grid. getView picks the cell
 * layout from the restaurant id in the application object and labels the cell with the area name
 * and fee.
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

public class DeliveryAreaAdapter extends BaseAdapter {
    ArrayList<DeliveryArea> areas;
    LayoutInflater layoutInflater = null;
    Activity activity;
    ViewHolder viewHolder = null;

    public DeliveryAreaAdapter(Activity activity, ArrayList<DeliveryArea> areas) {
        this.activity = activity;
        this.areas = areas;
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.areas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new view on each call. The restaurant id is compared as an exact string against a
     * fixed set of ids, each with its own layout, and any other id falls back to grid_button;
     * every one of these layouts must contain R.id.areaButton.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String restoId = ((MyApplication) activity.getApplication()).restoId;

        viewHolder = new ViewHolder();
        if (restoId.equals("406")) {
            convertView = layoutInflater.inflate(R.layout.portofino_grid_button, null);
        } else if (restoId.equals("417")) {
            convertView = layoutInflater.inflate(R.layout.poulet_grid_button, null);
        } else if (restoId.equals("472")) {
            convertView = layoutInflater.inflate(R.layout.haiku_grid_button, null);
        } else  if (restoId.equals("471")) {
            convertView = layoutInflater.inflate(R.layout.fouchet_grid_button, null);
        } else if(restoId.equals("474")){
            convertView = layoutInflater.inflate(R.layout.deck_grid_button, null);
        } else {
            convertView = layoutInflater.inflate(R.layout.grid_button, null);
        }

        viewHolder.areaButton = (TextView) convertView.findViewById(R.id.areaButton);
        // The fee is joined by string concatenation of a double, not formatted: a price of 3.5
        // shows as "Area $3.5" and 3.0 as "Area $3.0".
        viewHolder.areaButton.setText(this.areas.get(position).areaName + " $" + this.areas.get(position).price);

        return convertView;
    }

    private static class ViewHolder {
        TextView areaButton;
    }
}
