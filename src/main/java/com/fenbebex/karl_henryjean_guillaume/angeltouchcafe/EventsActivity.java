/*
 * Lists the restaurant's upcoming events and specials in a grid and opens a flyer screen for the
 * one tapped. Every onResume starts from a new, empty list, shows a loading dialog and runs
 * GetEvents, which downloads a JSON array off the main thread. onPostExecute fills the list and
 * sets the adapter, or, for an empty array or any failure, shows a dialog whose OK button finishes
 * the activity.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsActivity extends AppCompatActivity {
    GridView listView;
    ArrayList<Events> eventsArrayList;
    EventsCustomListAdadpter eventsCustomListAdadpter;
    String restoName;
    ProgressDialog pd;
    ImageView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * All loading happens here rather than in onCreate, so each return to this screen downloads
     * the events again; the list is recreated first so entries are not added twice.
     */
    @Override
    public void onResume(){
        super.onResume();
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("loading");
        pd.show();
        loading = (ImageView) this.findViewById(R.id.loading);
        loading.setVisibility(View.INVISIBLE);
        listView = (GridView) findViewById(R.id.eventsListView);
        eventsArrayList = new ArrayList<>();
        String restoId = ((MyApplication) getApplication()).restoId;
        restoName = ((MyApplication)getApplication()).restoName;
        setTitle(restoName);

        // The category id comes from getEventId, not from restoId directly.
        new GetEvents().execute(((MyApplication) getApplication()).apiUrl + "/mobile-app/v1/getEvents.php?cat_id=" + this.getEventId(restoId));

        // Index i matches eventsArrayList because the adapter is built from that list in order;
        // only the flyer URL is passed on.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(EventsActivity.this, EventFlyerActivity.class);
                intent.putExtra("imgUrl", eventsArrayList.get(i).imgUrl);
                EventsActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Shows a titled alert on this activity, and pressing OK closes the screen. From Lollipop on
     * it uses the platform Material alert theme.
     */
    public void showMessageAndDismiss(String title, String msg){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(title).setMessage(msg);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EventsActivity.this.finish();
            }
        });
        builder.show();
    }

    private class GetEvents extends AsyncTask<String , Void ,String> {
        /**
         * Returned unchanged if the request fails; since it is not JSON, parsing throws and the
         * error dialog is shown.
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
            try {
                JSONArray array = new JSONArray(response);

                // An empty array is a valid answer with nothing to show, handled apart from
                // errors.
                if (array.length() == 0) {
                    EventsActivity.this.pd.dismiss();
                    showMessageAndDismiss("No Events", "No upcoming events or specials.");
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Events item = new Events();
                        // Each element needs string keys name, description and imgUrl; a missing
                        // one throws JSONException, which the catch below turns into the error
                        // dialog, with no adapter set.
                        item.name = obj.getString("name");
                        item.description = obj.getString("description");
                        item.imgUrl = obj.getString("imgUrl");
                        EventsActivity.this.eventsArrayList.add(item);
                    }

                    EventsActivity.this.pd.dismiss();
                    EventsActivity.this.loading.setVisibility(View.INVISIBLE);
                    eventsCustomListAdadpter = new EventsCustomListAdadpter(EventsActivity.this, eventsArrayList);
                    listView.setAdapter(eventsCustomListAdadpter);
                }
            } catch (Exception e) {
                EventsActivity.this.pd.dismiss();
                showMessageAndDismiss("Error", "An orror occured while trying to load events/promotions");
            }
        }
    }

    /**
     * Returns the same category id whatever restoId is, so every restaurant loads the same event
     * list.
     */
    public String getEventId(String restoId){
        return "621";
    }
}
