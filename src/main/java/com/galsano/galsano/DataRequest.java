package com.galsano.galsano;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order form. It validates the selections, posts them through AsyncOrder and opens AfterOrder on
 * success.
 */
public class DataRequest extends AppCompatActivity {

    /**
     * Both values are milliseconds: 10 s to connect, 15 s to read.
     */
    public static final int CONNECTION_TIMEOUT=10000;
    public static final int READ_TIMEOUT=15000;

    public static final String EXTRA_MESSAGE = "com.cdlorder.cdlorder.MESSAGE";
    private SessionManager session;
    public static String userDetails;
    public static JSONObject userJson;
    public static String user_id;
    public static String user_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // get user details from shared preferrence
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        userDetails = user.get(SessionManager.KEY_USER);
        try {
            userJson = new JSONObject(userDetails);
            user_id = userJson.getString("ID");
            user_status = userJson.getString("subscription");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.status_menu, menu);

        // The Order button is enabled only for an active subscription and disabled for an inactive
        // one. Any other status leaves it as laid out. This runs when the options menu is created,
        // not in onCreate.
        Button button = findViewById(R.id.order_now);

        if(user_status.equals("active")) {
            MenuItem itemActive = menu.findItem(R.id.status_active);
            itemActive.setVisible(true);
            button.setEnabled(true);
        } else if(user_status.equals("inactive")) {
            MenuItem itemInactive = menu.findItem(R.id.status_inactive);
            itemInactive.setVisible(true);
            button.setEnabled(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button behaves like the back button.
        boolean res = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }

        return res;

    }


    // [START] OnClick event functions for Data request form.
    public void onClickOrderNow(View view) {
        // This local user_id hides the static field. It is re-read from the session on every click
        // and stays null if parsing fails.
        String pdf_text = null;
        String csv_text = null;
        String lead_text = null;
        String user_id = null;
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        String userDetails = user.get(SessionManager.KEY_USER);
        try {
            JSONObject userJson = new JSONObject(userDetails);
            user_id = userJson.getString("ID");
            userJson.getString("subscription");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        TextView referalCode= findViewById(R.id.refera_code);
        String referralCode_text = referalCode.getText().toString();


        // check for radio button selected.
        RadioGroup pdf_radio_group = findViewById(R.id.pdf_radio_group);
        // get selected radio button id
        Integer pdfSelectedID = pdf_radio_group.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked. Any value above zero counts
        // as a choice.
        if(pdfSelectedID>0){
            // radio is selected
            RadioButton pdf_button = findViewById(pdfSelectedID);
            pdf_text = pdf_button.getText().toString();
        }

        RadioGroup csv_radio_group = findViewById(R.id.csv_radio_group);
        // get selected radio button id
        Integer csvSelectedID = csv_radio_group.getCheckedRadioButtonId();
        if(csvSelectedID>0) {
            // radio is selected
            RadioButton csv_button = findViewById(csvSelectedID);
            csv_text = csv_button.getText().toString();
        }

        RadioGroup lead_radio_group = findViewById(R.id.type_leads_radio_group);
        // get selected radio button id
        Integer leadSelectedID = lead_radio_group.getCheckedRadioButtonId();
        if(leadSelectedID>0) {
            // radio is selected
            RadioButton lead_button = findViewById(leadSelectedID);
            lead_text = lead_button.getText().toString();
        }

        TextView orderDetails = findViewById(R.id.order_details);
        String orderDetails_text = orderDetails.getText().toString();

        TextView signature = findViewById(R.id.signature);
        String signature_text = signature.getText().toString();

        TextView additionalComments = findViewById(R.id.additional_commments);
        String additionalComments_text = additionalComments.getText().toString();

        TextView quantity = findViewById(R.id.quantity);
        String quantity_val= quantity.getText().toString();

        // Empty or non-numeric text leaves quantity_number null.
        Integer quantity_number = null;
        try {
            quantity_number = Integer.parseInt(quantity_val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Method for checking all form field's which are mandatory to fill in it.
        if (pdf_text == null) {
            // The checks run in order, and the first failing one shows its toast. A missing
            // quantity, or one of zero or less, is reset to 1 in the form, and nothing is
            // submitted on that click.
            Toast.makeText(getBaseContext(), "Select Yes/No for PDF.", Toast.LENGTH_SHORT).show();
        } else if(csv_text == null) {
            Toast.makeText(getBaseContext(), "Select Yes/No for CSV.", Toast.LENGTH_SHORT).show();
        } else if(lead_text == null) {
            Toast.makeText(getBaseContext(), "Select Type of Leads Request.", Toast.LENGTH_SHORT).show();
        } else if(orderDetails_text.isEmpty()) {
            Toast.makeText(getBaseContext(), "Fill order details.", Toast.LENGTH_SHORT).show();
        } else if(quantity_number == null) {
            quantity_number = 1; // default quantity
            quantity.setText(String.valueOf(quantity_number));
        } else if(quantity_number <= 0) {
            quantity_number = 1; // default quantity
            quantity.setText(String.valueOf(quantity_number));
        } else {

            TextView orderStatus = findViewById(R.id.test);
            orderStatus.setText(signature_text);

        // code for submitting order form.
            String Params = "{\"referralCode_text\":" + JSONObject.quote(referralCode_text) +
                    ",\"pdf_text\":" + JSONObject.quote(pdf_text) +
                    ",\"csv_text\":" + JSONObject.quote(csv_text) +
                    ",\"lead_text\":" + JSONObject.quote(lead_text) +
                    ",\"orderDetails_text\":" + JSONObject.quote(orderDetails_text) +
                    ",\"signature_text\":" + JSONObject.quote(signature_text) +
                    ",\"additionalComments_text\":" + JSONObject.quote(additionalComments_text) +
                    ",\"quantity_val\":" + JSONObject.quote(quantity_val) +
                    ",\"user_id\":" + JSONObject.quote(user_id) + "}";

            if (user_id != null) {
                // Only the first argument is used by doInBackground.
                new AsyncOrder(this).execute(Params, "order", user_id);
            } else {
                Toast.makeText(getBaseContext(), "User Details not fetched try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on the UI
     * thread. The context is kept to start AfterOrder.
     */
    private class AsyncOrder extends AsyncTask<String, String, String> {
        Context orderContext;

        public AsyncOrder(Context context) {
            orderContext = context;
        }

        //creating object for HttpURLConnection class.
        HttpURLConnection conn;
        URL url = null;

        //this method will be invoked before the actual task i.e; running the query in the background.
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TextView orderStatus = findViewById(R.id.test);
            orderStatus.setText("Wait while placing Order..");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                url = new URL(apiUrl("android_ios_app_order.php"));
            } catch( MalformedURLException e ) {
                //if URL does not exists or in wrong format.
                e.printStackTrace();
                // Error results use single quotes. org.json on Android accepts them, so
                // onPostExecute parses them with error set to true.
                return "{'error':'true','error_type':'API URL Exception'}";
            }
            try {
                // open connection to the server.
                conn = (HttpURLConnection)url.openConnection();

                //setting properties for the connection
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");//i.e; we are sending data to server.

                conn.setDoInput(true);//taking input.
                conn.setDoOutput(true);//giving output data to the server.

                // Appending the order parameters to the query.
                Uri.Builder builder=new Uri.Builder().appendQueryParameter("params",params[0]);

                //converting the parameters to query data and storing it on the String type query.
                String query=builder.build().getEncodedQuery();//getting the appended query.

                //getting the OutputStream to write data to the server.
                OutputStream os=conn.getOutputStream();

                // Writer class use this stream to write this data to a character stream.
                BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

                //writing the data to the server.
                writer.write(query);
                // getOutputStream already connects. The body must be fully written and closed
                // before the response is read.
                writer.flush();
                writer.close();
                os.close();

                //finally make the connection between server and our app.
                conn.connect();
            } catch( IOException e1 ) {
                e1.printStackTrace();
                return "{'error':'true','error_type':'Send Receive data Exception check internet connection.'}";
            }
            try {
                //get the response code provided by the server.
                int response_code=conn.getResponseCode();

                //if the response code is OK, we need to get the data from the server.
                if( response_code == HttpURLConnection.HTTP_OK ) {
                    //Get the Input Stream to get the input from the server
                    // and store it on InputStream type object.
                    InputStream input=conn.getInputStream();

                    //Just to read data from the web page we are using BufferedReader class
                    // convert the stream into a character stream.
                    BufferedReader reader=new BufferedReader(new InputStreamReader(input));

                    //StringBuilder appends data easily to Strings
                    StringBuilder result = new StringBuilder();
                    String line;

                    //We append the entire data from the server to the object result.
                    while( ( line = reader.readLine() ) != null ) {
                        result.append(line);
                    }
                    //returning the result after appending.
                    return (result.toString());
                } else {
                    return "{'error':'true','error_type':'Server Error "+ response_code + "'}";
                }
            } catch( IOException e ) {
                e.printStackTrace();
                //return error message to be compared in onPostExecute(),to show error.
                return "{'error':'true','error_type':'No page response'}";
            } finally {
                //disconnects the httpConnection to the server.
                conn.disconnect();
            }
        }


        //this method is invoked after the doInBackground method has returned the response message.
        @Override
        protected void onPostExecute( String result ) {

            // form elements
            TextView orderStatus = findViewById(R.id.test);
            String error_type="Check your net connection.";
            // error starts as true, so a response without a boolean "error" field is handled as a
            // failure.
            boolean error=true;
            Integer order_id=null;
            // An answer that isn't JSON leaves jObj empty, so it counts as an error.
            JSONObject jObj = new JSONObject();
            try {
                jObj = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(jObj.getBoolean("error")) {
                    error=true;
                } else {
                    error=false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Read even on success. A missing key keeps the default message.
                error_type = jObj.getString("error_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if(!error) {
                try {
                    // If "order_id" is missing, order_id stays null and "Order: null" is shown.
                    order_id = jObj.getInt("order_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // after fetching order_id from the result.
                String orderJson = jObj.toString();
                orderStatus.setText("Order: " + order_id);

                Intent intent = new Intent(orderContext, AfterOrder.class);
                // AfterOrder shows this text as given, e.g. order_id 42 gives "Order ID #42".
                intent.putExtra("ORDER_ID", "Order ID #" + order_id);
                // The full response is passed on, and AfterOrder displays its "order" field.
                intent.putExtra("ORDER_JSON", orderJson);
                orderContext.startActivity(intent);

            } else if(error) {
                // The raw server result is shown before the error type.
                orderStatus.setText(result + "Error Order: " + error_type);
                Toast.makeText(DataRequest.this, "Error Order: " + error_type, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The shop's API base is the system property galsano.api, read each time a request's URL is
     * built.
     */
    public static String apiUrl(String page) {
        return System.getProperty("galsano.api", "https://orders.shop.example/mob_app_api/") + page;
    }

    /**
     * This method is safer to use and can support all versions of android.
     * Takes the html and gets us a spanned object
     * which helps to show styled text on a TextView using HTML tags
     * @param html data to be converted to styling html.
     * @return Spannable html.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
