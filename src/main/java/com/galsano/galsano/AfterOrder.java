/*
 * Shows the result of a placed order: an order ID label and the "order" field taken from the
 * order's JSON text. Both strings come from the launching intent's extras on first creation, or
 * from the saved state after a recreation. onSaveInstanceState writes them back under the same
 * keys, so a rotation keeps what is shown. The buttons open the orders list or the dashboard, and
 * Up acts as back.
 */
package com.galsano.galsano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterOrder extends AppCompatActivity {

    public static final String EXTRA_MESSAGE = "con.cdldat.galsano.MESSAGE";

    /**
     * Already formatted label text such as "Order ID #42", shown as is.
     */
    private String orderID;
    /**
     * Whole order JSON text; only its "order" field is displayed.
     */
    private String orderJSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_order);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        orderID = null;
        orderJSON = null;
        String order = null;

        Bundle extras = getIntent().getExtras();

        // A null bundle means first creation, so values come from the intent; otherwise they come
        // from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            if(extras == null) {
                orderID= null;
                orderJSON= null;
            } else {
                orderID= extras.getString("ORDER_ID");
                orderJSON= extras.getString("ORDER_JSON");
            }
        } else {
            orderID= savedInstanceState.getString("ORDER_ID");
            orderJSON= savedInstanceState.getString("ORDER_JSON");

        }

        JSONObject jObj = null;
        try {
            // If the text fails to parse, or has no "order" key, the exception is only printed and
            // order stays null.
            jObj = new JSONObject(orderJSON);
            try {
                order = jObj.getString("order");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



        TextView textView = findViewById(R.id.order_id);
        textView.setText(orderID);

        TextView jsonText = findViewById(R.id.order_json);
        jsonText.setText(order);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate for the restore to work.
        outState.putString("ORDER_ID", orderID);
        outState.putString("ORDER_JSON", orderJSON);
    }

    /**
     * Opens the same screen as onClickCheckOrders.
     */
    public void onClickOrderId(View view) {
        // Go to OrdersActivity to check the order details.
        Intent intent = new Intent(this, OrdersActivity.class);
        startActivity(intent);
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

    public void onClickCheckOrders(View view) {
        Intent intent = new Intent(this, OrdersActivity.class);
        startActivity(intent);
    }

    /**
     * Starts the dashboard with no intent flags set here, so a new instance is pushed on top of
     * this one.
     */
    public void onClickBackDashboard(View view) {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
    }
}
