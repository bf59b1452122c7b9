/*
 * Supplies the checkout list: one row per cart product, then a totals row, then a row holding the
 * submit button wired to PreviewOrder's listener. getView chooses the layout purely by position;
 * with three products, positions 0–2 are items, 3 is totals and 4 is the button. Each call for one
 * of these positions inflates a fresh view instead of reusing convertView. The viewHolder field is
 * overwritten on every call, so it only refers to the last row built.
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

public class PreviewOrderAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Replaced in the constructor by the list PreviewOrder passes in, so it is the cart's own list
     * object.
     */
    ArrayList<Product> customListDataModelArrayList = new ArrayList<>();
    /**
     * Read by index: 0 subtotal, 1 tax, 2 total.
     */
    ArrayList<Total> data;
    LayoutInflater layoutInflater = null;
    View.OnClickListener listener;
    ViewHolder viewHolder = null;
    ViewHolder2 viewHolder2 = null;
    Cart theCart;

    /**
     * One holder type serves all three row kinds. Each kind fills only its own fields and leaves
     * the rest null.
     */
    private static class ViewHolder {
        // Model cart
        ImageView image_view;
        ImageButton delete;

        TextView itemName;
        TextView userOptions;
        TextView itemPrice;

        // Model Total
        TextView subtotal;
        TextView tax;
        TextView total;
        Button continueButton;
        TextView deliveryFee;
        TextView paymentMethod;
        TextView pickupDelivery;
    }

    private static class ViewHolder2 {
        TextView itemName;
        TextView itemPrice;
        ImageView image_view;
        SeekBar seekBar;
    }

    /**
     * The product list arrives as a raw ArrayList, so it must hold Product objects or getView
     * fails with a ClassCastException.
     */
    public PreviewOrderAdapter(Activity activity, ArrayList customListDataModelArrayList,ArrayList<Total> data, View.OnClickListener listener, Cart theCart) {
        this.theCart = theCart;
        this.activity = activity;
        this.customListDataModelArrayList = customListDataModelArrayList;
        this.data = data;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    /**
     * An empty cart still yields the totals row and the button.
     */
    @Override
    public int getCount() {
        //The plus 2 is for the total section and the submit button.
        return this.customListDataModelArrayList.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for product positions; the totals and button positions (size and size+1)
        // throw IndexOutOfBoundsException.
        return this.customListDataModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View vi = convertView;

        if (position < this.customListDataModelArrayList.size()) {
            this.viewHolder = new ViewHolder();

            vi = layoutInflater.inflate(R.layout.checkout_list_item, null);

            this.viewHolder.itemName = (TextView) vi.findViewById(R.id.checkout_item_name);
            this.viewHolder.userOptions = (TextView) vi.findViewById(R.id.checkout_user_options);
            this.viewHolder.itemPrice = (TextView) vi.findViewById(R.id.checkout_item_price);
            this.viewHolder.image_view = (ImageView) vi.findViewById(R.id.itemImage);
            this.viewHolder.delete = (ImageButton) vi.
                    findViewById(R.id.deleteItem);
            // INVISIBLE hides the delete button but keeps its space in the row.
            this.viewHolder.delete.setVisibility(View.INVISIBLE);

            vi.setTag(this.viewHolder);

            this.viewHolder.itemName.setText(this.customListDataModelArrayList.get(position).name);
            // getPrice returns a DecimalFormat string such as "4.5", which is parsed and
            // reformatted with %.2f to show "4.50". String.format uses the default locale, so the
            // decimal separator can be a comma.
            double number = Double.parseDouble(this.customListDataModelArrayList.get(position).getPrice());
            this.viewHolder.itemPrice.setText(String.format("%.2f", number));
            this.viewHolder.image_view.setImageBitmap(this.customListDataModelArrayList.get(position).img);


            if (!this.customListDataModelArrayList.get(position).isNoOptions()) {
                this.viewHolder.userOptions.setText(this.customListDataModelArrayList.get(position).getOptionChoiceText());
            } else {
                // Hide the view
                this.viewHolder.userOptions.setText("");
                this.viewHolder.userOptions.setVisibility(View.GONE);
            }
        } else if (position == this.customListDataModelArrayList.size()) {
            this.viewHolder = new ViewHolder();

            vi = this.layoutInflater.inflate(R.layout.preview_order_list_total, null);

            this.viewHolder.subtotal = (TextView) vi.findViewById(R.id.subtotalText);
            this.viewHolder.tax = (TextView) vi.findViewById(R.id.taxText);
            this.viewHolder.total = (TextView) vi.findViewById(R.id.totalText);
            this.viewHolder.deliveryFee = (TextView) vi.findViewById(R.id.deliveryFee);
            this.viewHolder.pickupDelivery = (TextView) vi.findViewById(R.id.pickupDelivery);
            this.viewHolder.paymentMethod = (TextView) vi.findViewById(R.id.paymentMethod);

            this.viewHolder.subtotal.setText(this.data.get(0).totalPrice);
            this.viewHolder.tax.setText(this.data.get(1).totalPrice);
            this.viewHolder.total.setText(this.data.get(2).totalPrice);
            // The delivery fee is written with String.valueOf, without the formatting the three
            // totals carry.
            this.viewHolder.deliveryFee.setText(String.valueOf(this.theCart.deliveryArea.price));
            this.viewHolder.pickupDelivery.setText(this.theCart.pickupDelivery);
            this.viewHolder.paymentMethod.setText(this.theCart.paymentMethod);
        } else if (position == this.customListDataModelArrayList.size() + 1) {
            this.viewHolder = new ViewHolder();

            vi = this.layoutInflater.inflate(R.layout.button_in_list, null);

            // Get the dominant color
            String dominantColor = ((MyApplication) this.activity.getApplication()).dominantColor;
            String textColor = ((MyApplication) this.activity.getApplication()).textColor;
            // Style the submit button
            this.viewHolder.continueButton = (Button) vi.findViewById(R.id.addToOrder);
            this.viewHolder.continueButton.setText("Submit Order");
            // Color.parseColor accepts forms such as "#RRGGBB" or a named colour and throws
            // IllegalArgumentException for anything else, so both stored strings must be valid.
            this.viewHolder.continueButton.setTextColor(Color.parseColor(textColor));
            this.viewHolder.continueButton.setBackgroundColor(Color.parseColor(dominantColor));

            // This is PreviewOrder's submit handler, so the button starts the balance check and
            // the dialog chain.
            this.viewHolder.continueButton.setOnClickListener(listener);
        }

        return vi;
    }
}
