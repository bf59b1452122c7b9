/*
 * Backs the checkout list: one row per cart product, followed by a totals row, a pickup/delivery
 * selector and a continue button, all chosen in getView by comparing the position with the product
 * count. The product list and the three-entry totals list come from the caller. A row's delete
 * button removes its product from that shared list, rebuilds the totals from the application's
 * cart and refreshes the list, closing the activity when no products remain. The selector's seek
 * bar snaps to either end and colors the chosen label with the application's theme colors, and the
 * continue button runs the listener given to the constructor.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdapter3 extends BaseAdapter {
    /**
     * Held by reference, not copied, so removals made by the delete buttons are seen by whoever
     * passed the list in.
     */
    ArrayList<Product> customListDataModelArrayList = new ArrayList<>();
    LayoutInflater layoutInflater = null;
    /**
     * Shared across getView calls and replaced by each product, totals or button row, so it points
     * at the last such row built.
     */
    ViewHolder viewHolder = null;
    /**
     * Set when the selector row is built; the seek bar and label listeners read this field when
     * they fire rather than a local copy, so they act on the most recently built selector row.
     */
    ViewHolder2 viewHolder2 = null;
    /**
     * Handles to the selector row's labels and bar, reassigned each time that row is built.
     */
    TextView pickup;
    TextView delivery;
    SeekBar seekBar;
    Activity activity;
    /**
     * Holds subtotal, tax and total at indices 0, 1 and 2; the totals row reads them by index.
     */
    ArrayList<Total> data;
    View.OnClickListener listener;

    /**
     * The raw ArrayList parameter is assigned to the Product list unchecked, so the caller must
     * pass Product elements; another type only fails when a row reads one.
     */
    public CustomListAdapter3(Activity activity,
                              ArrayList customListDataModelArrayList,
                              ArrayList<Total> data,
                              View.OnClickListener listener) {
        this.activity = activity;
        this.customListDataModelArrayList = customListDataModelArrayList;
        this.data = data;
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    /**
     * With two products this returns 5: positions 0 and 1 are products, 2 the totals, 3 the
     * selector and 4 the button.
     */
    @Override
    public int getCount() {
        // Items, then the totals row, the pickup/delivery selector and the continue button
        return customListDataModelArrayList.size() + 3;
    }

    /**
     * Only positions below the product count map to a product; the three trailing rows have no
     * backing entry.
     */
    @Override
    public Object getItem(int position) {
        return customListDataModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh view on every call without reusing convertView, choosing the layout from
     * pos: below the product count a product row, equal to it the totals, one past it the selector
     * and two past it the button.
     */
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if(pos < customListDataModelArrayList.size()) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.checkout_list_item, null);

            viewHolder.itemName = (TextView) convertView.findViewById(R.id.checkout_item_name);
            viewHolder.userOptions = (TextView) convertView.findViewById(R.id.checkout_user_options);
            viewHolder.itemPrice = (TextView) convertView.findViewById(R.id.checkout_item_price);
            viewHolder.image_view = (ImageView) convertView.findViewById(R.id.itemImage);
            viewHolder.delete = (ImageButton) convertView.findViewById(R.id.deleteItem);

            convertView.setTag(viewHolder);

            viewHolder.itemName.setText(customListDataModelArrayList.get(pos).name);
            // The price with its option choices comes as a string, parsed, and shown with two
            // decimals. For example, "4.5" is shown as "4.50".
            double rawItemPrice = Double.parseDouble(customListDataModelArrayList.get(pos).getPrice());
            viewHolder.itemPrice.setText(String.format("%.2f",rawItemPrice));
            viewHolder.image_view.setImageBitmap(customListDataModelArrayList.get(pos).img);

            // Products with options show their choice text; otherwise the line is cleared and set
            // GONE so it takes no space.
            if (!customListDataModelArrayList.get(pos).isNoOptions()) {
                viewHolder.userOptions.setText(customListDataModelArrayList.get(pos).getOptionChoiceText());
            } else {
                viewHolder.userOptions.setText("");
                viewHolder.userOptions.setVisibility(View.GONE);
            }

            // pos is the final parameter captured when this row was built, so the click removes
            // whatever product sits at that index when it is pressed.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customListDataModelArrayList.remove(pos);
                    // This assigns the adapter's own data field, which the totals row reads on the
                    // refresh below; the values come from the application's cart, not from the
                    // adapter's list, in the subtotal, tax, total order the totals row expects.
                    data = new ArrayList<>();

                    data.add(new Total("Subtotal", ((MyApplication)activity.getApplication()).theCart.getSubtotalString()));
                    data.add(new Total("Tax", ((MyApplication)activity.getApplication()).theCart.getTaxString()));
                    data.add(new Total("Total", ((MyApplication)activity.getApplication()).theCart.getTotalString()));

                    // Redraws every row, so the totals row picks up the rebuilt data and later
                    // products shift up one position.
                    notifyDataSetChanged();

                    // Once the last product is gone the activity finishes instead of showing only
                    // the three trailing rows.
                    if(customListDataModelArrayList.size() == 0){
                        activity.finish();
                    }
                }
            });
        }
        else if(pos == customListDataModelArrayList.size()) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.checkout_list_total, null);

            viewHolder.subtotal = (TextView) convertView.findViewById(R.id.subtotalText);
            viewHolder.tax = (TextView) convertView.findViewById(R.id.taxText);
            viewHolder.total = (TextView) convertView.findViewById(R.id.totalText);
            viewHolder.serviceFee = (TextView) convertView.findViewById(R.id.serviceFee);

            viewHolder.subtotal.setText(this.data.get(0).totalPrice);
            viewHolder.tax.setText(this.data.get(1).totalPrice);
            viewHolder.total.setText(this.data.get(2).totalPrice);
            // The service fee is always shown as 0.00.
            viewHolder.serviceFee.setText("0.00");
        }
        else if(pos == customListDataModelArrayList.size() + 1){

            // Theme colors as strings for Color.parseColor, which throws IllegalArgumentException
            // for a string it does not recognise; final so the listeners below can capture them.
            final String dominantColor = ((MyApplication)activity.getApplication()).dominantColor;
            final String textColor = ((MyApplication)activity.getApplication()).textColor;

            viewHolder2 = new ViewHolder2();
            convertView = layoutInflater.inflate(R.layout.checkout_delivery_pickup_list, null);
            viewHolder2.seekBar = (SeekBar) convertView.findViewById(R.id.seekBar2);
            seekBar = viewHolder2.seekBar;
            viewHolder2.itemName = (TextView) convertView.findViewById(R.id.textView8);
            viewHolder2.itemPrice =(TextView) convertView.findViewById(R.id.textView9);

            // The same views as itemName and itemPrice: textView8 is the pickup label and
            // textView9 the delivery label.
            pickup = (TextView) convertView.findViewById(R.id.textView8);
            delivery =(TextView) convertView.findViewById(R.id.textView9);

            viewHolder2.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){

                    // Only the two ends restyle the labels: 100 highlights delivery with the theme
                    // colors and resets pickup to black on white, 0 does the reverse, and values
                    // in between leave the colors as they were.
                    if (progress == 100){
                        viewHolder2.itemPrice.setTextColor(Color.parseColor(textColor));
                        viewHolder2.itemPrice.setBackgroundColor(Color.parseColor(dominantColor));
                        viewHolder2.itemName.setTextColor(Color.BLACK);
                        viewHolder2.itemName.setBackgroundColor(Color.WHITE);

                    }else if (progress == 0){
                        viewHolder2.itemName.setTextColor(Color.parseColor(textColor));
                        viewHolder2.itemName.setBackgroundColor(Color.parseColor(dominantColor));
                        viewHolder2.itemPrice.setTextColor(Color.BLACK);
                        viewHolder2.itemPrice.setBackgroundColor(Color.WHITE);
                    }

                }

                public void onStartTrackingTouch(SeekBar seekBar){

                }

                // Snaps the bar to an end on release, which fires onProgressChanged and recolors
                // the labels. For example, releasing at 49 sets 0 (pickup) and at 50 sets 100
                // (delivery).
                public void onStopTrackingTouch(SeekBar seekBar){

                    if (seekBar.getProgress() < 50){
                        viewHolder2.seekBar.setProgress(0);
                    }else{
                        viewHolder2.seekBar.setProgress(100);
                    }

                }
            });

            // Tapping a label moves the bar to its end; the change listener then does the
            // recoloring.
            pickup.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    viewHolder2.seekBar.setProgress(0);

                }
            });

            delivery.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    viewHolder2.seekBar.setProgress(100);

                }
            });
        } else if(pos == customListDataModelArrayList.size() + 2) {

            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.button_in_list, null);

            String dominantColor = ((MyApplication)activity.getApplication()).dominantColor;
            String textColor = ((MyApplication)activity.getApplication()).textColor;
            viewHolder.continueButton = (Button) convertView.findViewById(R.id.addToOrder);

            viewHolder.continueButton.setText("Continue");

            viewHolder.continueButton.setTextColor(Color.parseColor(textColor));
            viewHolder.continueButton.setBackgroundColor(Color.parseColor(dominantColor));

            // Runs the constructor's listener; the adapter adds no behaviour of its own to this
            // button.
            viewHolder.continueButton.setOnClickListener(this.listener);
        }
        return convertView;
    }

    /**
     * One holder class serves product, totals and button rows; each row fills only the fields it
     * uses.
     */
    private static class ViewHolder {
        TextView itemName;
        TextView userOptions;
        TextView itemPrice;
        ImageView image_view;
        Button continueButton;
        ImageButton delete;
        TextView total;
        TextView subtotal;
        TextView tax;
        TextView serviceFee;
    }

    private static class ViewHolder2 {
        TextView itemName;
        TextView itemPrice;
        ImageView image_view;
        SeekBar seekBar;
    }
}
