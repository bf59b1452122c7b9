/*
 * Shows one event flyer with a reservation button. The flyer URL arrives as the imgUrl extra, and
 * DownloadImageTask fetches and decodes it off the main thread, dismissing the loading dialog when
 * done. The button takes the application's theme colors; a click opens the reservation screen for
 * a signed-in customer, or shows a toast and opens the login screen with the restaurant and store
 * ids. onResume re-reads the customer and restaurant id from the application, so a sign-in made
 * elsewhere is seen on return.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;

public class EventFlyerActivity extends AppCompatActivity {
    Button makeReservation;
    Customer customer;
    String restoId;
    String storeId;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_flyer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        customer = ((MyApplication)getApplication()).theCustomer;
        setTitle("");
        pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        ImageView imv = (ImageView) findViewById(R.id.flyerImage);

        Intent intent = getIntent();
        String imgUrl = intent.getStringExtra("imgUrl");

        new DownloadImageTask(imv).execute(imgUrl);
        restoId = ((MyApplication) getApplication()).restoId;
        storeId = ((MyApplication)getApplication()).storeId;
        String dominantColor = ((MyApplication)getApplication()).dominantColor;
        String textColor = ((MyApplication)getApplication()).textColor;
        makeReservation = (Button) findViewById(R.id.makeReservation);

        // For these two restaurant ids the button is made INVISIBLE, which keeps its space in the
        // layout; it still gets its colors and listener.
        if(restoId.equals("417") || restoId.equals("474")){makeReservation.setVisibility(View.INVISIBLE); }
        makeReservation.setBackgroundColor(Color.parseColor(dominantColor));
        makeReservation.setTextColor(Color.parseColor(textColor));
        makeReservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the customer field, which onResume refreshes from the application.
                if (customer.isLoggin()) {
                    Intent intent = new Intent(EventFlyerActivity.this, ReservationActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Please login in order to make your reservation.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(EventFlyerActivity.this, LoginActivity.class);
                    // The login screen gets both ids as extras; storeId is read in onCreate and
                    // not refreshed in onResume.
                    intent.putExtra("restoId", restoId);
                    intent.putExtra("storeId", storeId);
                    EventFlyerActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        customer = ((MyApplication)getApplication()).theCustomer;
        restoId = ((MyApplication)getApplication()).restoId;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap flyerBitmap = null;
            try {
                // Any failure, such as a bad URL or a network error, is caught and leaves the
                // result null; BitmapFactory.decodeStream also returns null for data it cannot
                // decode.
                InputStream in = new java.net.URL(urldisplay).openStream();
                flyerBitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return flyerBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result clears the image; the dialog is dismissed either way.
            bmImage.setImageBitmap(result);
            pd.dismiss();
        }
    }
}
