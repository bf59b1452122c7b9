/*
 * Lets the user pick a delivery area for the shared cart. onCreate shows a loading dialog and
 * starts GetArea, which downloads the restaurant's delivery fee list as JSON on a background
 * thread. onPostExecute turns each element into a DeliveryArea and hands the list to a grid
 * adapter. Tapping a grid cell stores that area on the application's cart and opens the payment
 * screen.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAreaActivity extends AppCompatActivity {
    Cart theCart;
    GridView gridView;
    String restoId;
    ArrayList<DeliveryArea> areas;
    DeliveryAreaAdapter adapter;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_area);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("loading");
        pd.show();
        gridView = (GridView) findViewById(R.id.deliveryGridView);
        theCart = ((MyApplication)getApplication()).theCart;
        restoId = ((MyApplication)getApplication()).restoId;
        setTitle("Select Delivery Area");
        areas = new ArrayList<>();
        // The restaurant id is appended to the query as is; the result arrives later in
        // onPostExecute on the main thread.
        new GetArea().execute(((MyApplication)getApplication()).apiUrl + "/mobile-app/v1/getDeliveryFee.php?restoId=" + restoId);

        // Grid positions match indices in areas because the adapter is built from the same list in
        // the same order.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets the area on the cart shared through the application object, where the
                // payment screen can read it.
                theCart.deliveryArea = areas.get(position);
                Intent intent = new Intent(DeliveryAreaActivity.this, PaymentActivity.class);
                startActivity(intent);
            }
        });
    }

    private class GetArea extends AsyncTask<String , Void ,String> {
        /**
         * Returned unchanged when the request fails. It is not JSON, so parsing fails, the grid
         * stays empty and a toast says so.
         */
        String server_response = "UNDEFINED";
        @Override
        protected String doInBackground(String... strings) {
            URL url;
            HttpURLConnection urlConnection;

            try {
                url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();

                InputStream in =  new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;

                // Lines are joined with their breaks dropped; the result is parsed as one JSON
                // array.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                server_response = result.toString();
                urlConnection.disconnect();

            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return server_response;
        }

        @Override
        protected void onPostExecute(String response){
            // Dismissed before parsing, so the dialog closes whether or not the response is
            // usable.
            pd.dismiss();
            try {
                JSONArray array = new JSONArray(response);

                for(int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DeliveryArea area = new DeliveryArea("", 0.0);
                    area.areaName = obj.getString("area");
                    // Each element needs an "area" string and a numeric "fee". A missing key stops
                    // the loop before the adapter is set, and the toast is shown.
                    area.price = obj.getDouble("fee");
                    areas.add(area);
                }
                adapter = new DeliveryAreaAdapter(DeliveryAreaActivity.this, areas);
                gridView.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(DeliveryAreaActivity.this, "Could not load the delivery areas", Toast.LENGTH_LONG).show();
            }
        }
    }
}
