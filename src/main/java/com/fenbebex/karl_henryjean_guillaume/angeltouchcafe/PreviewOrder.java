/*
 * Shows the checkout screen for the shared cart and takes the customer from the submit button to a
 * placed order. onCreate starts a background balance request, builds the subtotal, tax and total
 * rows, and hands them to PreviewOrderAdapter with the cart products and a click listener. A tap
 * checks the balance when the payment method is "granGoud", then opens a chain of dialogs: phone
 * number, then address for deliveries only, then a final confirmation that calls submitOrder.
 * submitOrder sends the cart as JSON in a GET query. If the reply is numeric it is treated as the
 * order id, the cart is emptied, and a Handler polls the order status every five seconds until the
 * server answers "complete".
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewOrder extends AppCompatActivity {
    PreviewOrderAdapter previewOrderAdapter;
    ArrayList<Product> cartProducts;
    ArrayList<Total> data;
    ListView checkoutListView;
    String customerId;
    /**
     * Starts at -1, which checkBalance reads as "reply not yet applied". GetBalance overwrites it
     * with the last number in the server's JSON array.
     */
    double balance;
    ProgressDialog pd;
    Context context;
    Cart theCart;
    String restoId;
    String storeId;
    Customer customer;
    View.OnClickListener listener;

    /**
     * handler and myRunnable are set only after a successful submit. Status and onDestroy use them
     * to stop the five-second polling, so both can still be null before then.
     */
    Handler handler;
    Runnable myRunnable;
    /**
     * Kept so checkBalance can block on the same request started in onCreate rather than sending a
     * new one.
     */
    GetBalance balanceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_order);

        // The screen stays on for the whole activity, including the wait for restaurant
        // acceptance.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;
        // The cart, ids and customer are the application's own objects, not copies. Edits made
        // here, such as the phone number, address and emptied product list, change them directly.
        customerId = ((MyApplication) this.getApplication()).theCustomer.customerId;
        balance = -1;

        // Sent as soon as the screen opens, so the reply can arrive before the user taps submit.
        String url = ((MyApplication) this.getApplication()).ordersUrl + "/custom/admin-pad/checkBalance.php?meId="+customerId;
        balanceTask = new GetBalance();
        balanceTask.execute(url);

        pd = new ProgressDialog(this);

        setTitle("Checkout");

        theCart = ((MyApplication) this.getApplication()).theCart;
        restoId = ((MyApplication) this.getApplication()).restoId;
        storeId = ((MyApplication) this.getApplication()).storeId;
        customer = ((MyApplication) this.getApplication()).theCustomer;

        // The adapter reads these rows by index (0 subtotal, 1 tax, 2 total), so their order
        // matters.
        data = new ArrayList<>();
        data.add(new Total("Subtotal", ((MyApplication) this.getApplication()).theCart.getSubtotalString()));
        data.add(new Total("Tax", ((MyApplication) this.getApplication()).theCart.getTaxString()));
        data.add(new Total("Total", ((MyApplication) this.getApplication()).theCart.getTotalString()));

        // The adapter receives the cart's own list object. Replacing theCart.products later does
        // not change what this list or the adapter hold.
        cartProducts = ((MyApplication) this.getApplication()).theCart.products;
        checkoutListView = (ListView) findViewById(R.id.previewListView);

        // Built here but attached by the adapter to the button in its last row.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (theCart.paymentMethod.equals("granGoud")) {
                    checkBalance();
                    // Example: a balance of 12.50 against a total of 15.00 shows "Insufficient
                    // funds", and equal amounts pass. If no balance reply ever parsed, balance
                    // stays -1 and this branch is taken for any non-negative total.
                    if (balance < theCart.getTotal()) {
                        // not enough
                        showMessage("Insufficient funds");
                    } else {
                        confirmPhone();
                    }
                } else {
                    confirmPhone();
                }
            }
        };

        previewOrderAdapter = new PreviewOrderAdapter(PreviewOrder.this, cartProducts, data, listener,theCart);
        checkoutListView.setAdapter(previewOrderAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop polling the order status once the screen is gone.
        if (handler != null) {
            handler.removeCallbacks(myRunnable);
        }
    }

    /**
     * Builds the order JSON with one entry per cart product plus "customer" and "delivery"
     * objects. Keys are "productId,index", so the same product added twice gets distinct keys,
     * e.g. product 7 at positions 0 and 1 gives "7,0" and "7,1". Each option value is the
     * comma-joined choice ids URL-encoded, so "3,5" becomes "3%2C5", and an option with no choices
     * maps to an empty string.
     */
    public JSONObject prepareOrderData() {
        JSONObject orderData = new JSONObject();

        ArrayList<Product> cartProducts = ((MyApplication) this.getApplication()).theCart.products;
        for(int i=0 ; i < cartProducts.size() ; i++) {
            Product product = cartProducts.get(i);
            JSONObject productOption = new JSONObject();
            for(int j=0 ; j < product.optionsWithChoices.size() ; j++) {
                try {
                    // A failed encode or put skips only this option; the product entry is still
                    // added with its other options.
                    productOption.put(product.optionsWithChoices.get(j).id , URLEncoder.encode(product.optionsWithChoices.get(j).getUserChoiceId(), "utf-8"));
                } catch (JSONException|UnsupportedEncodingException e) {
                }
            }
            try {
                orderData.put(product.id + "," + i, productOption);
            } catch (Exception e) {}

        }

        try {
            JSONObject customerData = new JSONObject();
            customerData.put("email", URLEncoder.encode(this.customer.email, "utf-8"));
            customerData.put("fname", URLEncoder.encode(this.customer.fname, "utf-8"));
            customerData.put("lname", URLEncoder.encode(this.customer.lname, "utf-8"));
            customerData.put("telephone", URLEncoder.encode(this.customer.tel, "utf-8"));
            customerData.put("street", URLEncoder.encode(this.customer.address, "utf-8"));
            customerData.put("customer_id", URLEncoder.encode(this.customer.customerId, "utf-8"));
            customerData.put("storeId", URLEncoder.encode(this.storeId, "utf-8"));
            customerData.put("payment", URLEncoder.encode(this.theCart.paymentMethod, "utf-8"));
            // Unlike the other customer fields, total is stored as a raw number, not an encoded
            // string.
            customerData.put("total", this.theCart.getTotal());

            orderData.put("customer", customerData);
        } catch (JSONException|UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A non-empty delivery area means the order is a delivery.
        JSONObject delivery = new JSONObject();
        try {

            // isDelivery is sent as the string "1" or "0". city is added in both cases, as an
            // empty string for pickup.
            if (!theCart.deliveryArea.areaName.equals("")) {
                delivery.put("isDelivery", "1");
            } else {
                delivery.put("isDelivery", "0");
            }

            try {
                delivery.put("city", URLEncoder.encode(theCart.deliveryArea.areaName, "utf-8"));
            } catch (Exception e) {}

            orderData.put("delivery", delivery);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orderData;
    }

    /**
     * First step of the submit chain. The field is prefilled with the stored number, and CONFIRM
     * writes the edited text back into the shared customer, so prepareOrderData sends the new
     * value.
     */
    public void confirmPhone() {
        final AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }

        alertDialogBuilder.setTitle("Confirm phone number");

        final EditText input = new EditText(this);
        input.setTextColor(Color.WHITE);
        input.setText(customer.tel);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alertDialogBuilder.setView(input);

        alertDialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                customer.tel = input.getText().toString();

                // Check to see if a delivery address is required.
                if (!theCart.deliveryArea.areaName.equals("")) {
                    confirmAddress();
                } else {
                    lastConfirmationBeforeSubmit();
                }

            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Reached only for deliveries. A stored address equal to "no street", in any case, is treated
     * as no address and leaves the field empty.
     */
    public void confirmAddress() {
        final AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }

        alertDialogBuilder.setTitle("Delivery Address or Directions:");

        final EditText input = new EditText(this);
        input.setTextColor(Color.WHITE);

        if (customer.address.equalsIgnoreCase("no street")) {
            input.setText("");
        } else {
            input.setText(customer.address);
        }


        input.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        alertDialogBuilder.setView(input);

        alertDialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes on either outcome. An empty entry shows a toast and ends the
                // chain, so the user must tap Submit Order again to retry.
                if (!input.getText().toString().equalsIgnoreCase("")) {
                    customer.address = input.getText().toString();

                    lastConfirmationBeforeSubmit();
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter a delivery address", Toast.LENGTH_LONG).show();
                }

            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        alertDialogBuilder.show();
    }


    /**
     * Last step of the chain; only its SUBMIT ORDER button calls submitOrder, and Cancel leaves
     * the cart untouched.
     */
    public void lastConfirmationBeforeSubmit() {
        final AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }

        alertDialogBuilder.setTitle("Ready to Submit").setMessage("Submit order to restaurant?");

        alertDialogBuilder.setPositiveButton("SUBMIT ORDER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitOrder();
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    //The AsyncTask to do network initiated tasks.
    private class Send extends AsyncTask<String, Void, String> {

        /**
         * Performs a GET on params[0] and returns the body with its line breaks removed. On an
         * IOException the result stays "UNDEFINED", which wasOrderSuccessful rejects because it
         * does not parse as an int.
         */
        @Override
        protected String doInBackground(String... params) {
            //initialize any necessary variables for network communications
            HttpURLConnection urlConnection = null;
            String result = "UNDEFINED";
            try {
                URL url = new URL(params[0]);
                //open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder strbuilder = new StringBuilder();
                String buffer = null;
                while ((buffer = reader.readLine()) != null) {
                    strbuilder.append(buffer);
                }
                result = strbuilder.toString();
                urlConnection.disconnect();
            } catch (IOException err) {
                err.printStackTrace();
            }
            //return the String for onPostExecute
            return result;
        }


        /**
         * Runs on the UI thread after the request. The reply doubles as the order's increment id
         * and is passed unchanged to every status check.
         */
        @Override
        protected void onPostExecute(final String response) {
            pd.dismiss();

            if (wasOrderSuccessful(response)) {
                ((MyApplication) getApplication()).theCart.products = new ArrayList<>();

                pd.setMessage("Waiting on restaurant to accept the order...");
                pd.setCanceledOnTouchOutside(false);
                pd.show();

                 handler = new Handler();
                 // Each run starts a new Status request and schedules the next run 5000 ms later,
                 // without waiting for the previous reply.
                 myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        checkOrderStatus(response);
                        handler.postDelayed(this, 5000);
                    }
                };
                // The first status check is posted to run right away rather than after five
                // seconds.
                handler.post(myRunnable);
            }

        }
    }

    /**
     * Entry point from the final dialog. The progress dialog stays up until Send's onPostExecute
     * dismisses it.
     */
    public void submitOrder() {
        pd.setMessage("Sending order to restaurant...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // The toString form of prepareOrderData's JSON is appended to the query string of the
        // orders endpoint.
        String url = ((MyApplication) this.getApplication()).ordersUrl + "/mobile-app/v1/create-order-android.php?json=" + prepareOrderData();
        // Post the Order to the server, and get the increment ID.
        new Send().execute(url);
        // Shown as soon as the request is queued, before any reply or success check.
        Toast.makeText(getApplicationContext(), "Order Submited", Toast.LENGTH_SHORT).show();
    }


    /**
     * Fetches the customer's balance. Unlike Send, a failed request returns the exception text;
     * that text then fails JSON parsing and leaves balance unchanged.
     */
    private class GetBalance extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            //initialize any necessary variables for network communications
            HttpURLConnection urlConnection = null;
            String result = "";
            try {
                url = new URL(params[0]);
                //open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder strbuilder = new StringBuilder();
                String buffer = null;
                while ((buffer = reader.readLine()) != null) {
                    strbuilder.append(buffer);
                }
                result = strbuilder.toString();
                urlConnection.disconnect();
            } catch (IOException err) {
                result = err.toString();
                err.printStackTrace();
            }
            //return the String for onPostExecute
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            JSONArray json = null;
            try {
                // Expects a JSON array of numeric strings, and each element overwrites balance, so
                // the last one wins. Example: ["20.00"] sets balance to 20.0, while an empty array
                // leaves it at -1.
                json = new JSONArray(response);
                for (int i = 0; i < json.length(); i++) {
                    balance = Double.parseDouble(json.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes sure the balance reply has been applied before the listener compares it with the
     * total. If the framework already ran onPostExecute, balance is no longer -1 and nothing
     * waits. Otherwise get() blocks until the reply exists. The framework later runs onPostExecute
     * again with the same reply, which sets the same value.
     */
    public void checkBalance() {
        pd.setMessage("Checking Balance...");
        pd.show();

        if (balance == -1) {
            // The reply's onPostExecute can't run while the UI thread waits here, so wait on the
            // request itself and read its reply now.
            try {
                balanceTask.onPostExecute(balanceTask.get());
            } catch (InterruptedException|ExecutionException e) {
                e.printStackTrace();
            }
        }
        pd.dismiss();
    }

    /**
     * One-button alert; OK only closes the dialog.
     */
    public void showMessage(String message) {
        final AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }

        alertDialogBuilder.setTitle("Message").setMessage(message);

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Any reply that parses as an int counts as success, e.g. "1042". Anything else, including
     * "UNDEFINED", a decimal or an error page, is shown raw in the error dialog.
     */
    public boolean wasOrderSuccessful(String response) {
        try { // First, let's check to see if there was an error.
            Integer.parseInt(response);
            return true;
        } catch (Exception e) {
            showMessage("Errror while submiting the order. " + response);
        }
        return false;
    }

    /**
     * incrementId is the numeric reply from Send, sent as the inc query parameter.
     */
    public void checkOrderStatus(final String incrementId) {
        String url = ((MyApplication) this.getApplication()).ordersUrl + "/mobile-app/v1/getOrderStatus.php?inc=" + incrementId;
        new Status().execute(url);
    }

    private class Status extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            //initialize any necessary variables for network communications
            HttpURLConnection urlConnection = null;
            // Same GET-and-join as Send. "UNDEFINED" from a failed request is just not "complete",
            // so polling continues.
            String result = "UNDEFINED";
            try {
                URL url = new URL(params[0]);
                //open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder strbuilder = new StringBuilder();
                String buffer = null;
                while ((buffer = reader.readLine()) != null) {
                    strbuilder.append(buffer);
                }
                result = strbuilder.toString();
                urlConnection.disconnect();
            } catch (IOException err) {
                err.printStackTrace();
            }
            //return the String for onPostExecute
            return result;
        }


        @Override
        protected void onPostExecute(String response) {
            // Only the exact text "complete" ends polling. Any other reply is ignored, since the
            // next check is already scheduled.
            if (response.equals("complete")) {
                pd.dismiss();

                // Stops further posts of the polling runnable.
                handler.removeCallbacks(myRunnable);

                final AlertDialog.Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Uses the saved activity context because inside this task "this" is the
                    // AsyncTask, not the activity.
                    alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    alertDialogBuilder = new AlertDialog.Builder(context);
                }

                alertDialogBuilder.setTitle("Message").setMessage("Order was accepted by restaurant");

                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent newActivity = new Intent(PreviewOrder.this, MainActivity.class);
                        // If MainActivity is already in the task, CLEAR_TOP finishes the
                        // activities above it, this checkout included, rather than stacking a new
                        // copy on top.
                        newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(newActivity);
                    }
                });

                alertDialogBuilder.show();
            }
        }
    }
}
