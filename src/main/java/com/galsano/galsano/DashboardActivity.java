/*
 * Main menu screen after login. onCreate reads the user's JSON from the session into static fields
 * for the ID and subscription status. The options menu shows one status item chosen from that
 * status. Each button handler starts one other screen. The logout button hands the work to the
 * session.
 */
package com.galsano.galsano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity {
    /**
     * Static fields are shared with any other instance and overwritten on every onCreate.
     */
    public static String userDetails;
    public static JSONObject userJson;
    public static String user_id;
    public static String user_status;

    public static String name;

    /**
     * Created in onCreate and reused by buttonLogout, so logout works through the same session
     * object.
     */
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // get user details from shared preferrence
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        userDetails = user.get(SessionManager.KEY_USER);
        try {
            // A parse failure or a missing key is only printed, and the static fields keep their
            // earlier values.
            userJson = new JSONObject(userDetails);
            user_id = userJson.getString("ID");
            user_status = userJson.getString("subscription");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EditText displayName = findViewById(R.id.editText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed by returning true, and no other action is taken.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.status_menu, menu);

        // The status item is chosen from the subscription value: "active" or "inactive" each shows
        // one item, and any other value shows neither.
        if(user_status.equals("active")) {
            MenuItem itemActive = menu.findItem(R.id.status_active);
            itemActive.setVisible(true);
        } else if(user_status.equals("inactive")) {
            MenuItem itemInactive = menu.findItem(R.id.status_inactive);
            itemInactive.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    // [START] onclick event function for dashboard.
    public void buttonDataRequestForm(View view) {
        // Each button handler starts its screen with no intent flags set here, so the dashboard
        // stays below it on the back stack.
        Intent shopIntent = new Intent(this, DataRequest.class);
        startActivity(shopIntent);
    }

    public void buttonOrders(View view) {
        Intent ordersIntent = new Intent(this, OrdersActivity.class);
        startActivity(ordersIntent);
    }

    public void buttonTips(View view) {
        Intent tipsIntent = new Intent(this, TipsAdvice.class);
        startActivity(tipsIntent);
    }

    public void buttonMyLeads(View view) {
        Intent myLeads= new Intent(this, MyLeads.class);
        startActivity(myLeads);
    }

    public void buttonUpdateCard(View view) {
        Intent updateCard = new Intent(this, UpdateCardActivity.class);
        startActivity(updateCard);
    }

    public void buttonLiveChat(View view) {
        // Opens the chat screen, which reads the same session data again on its own.
        Intent startChat = new Intent(this, ChatActivity.class);
        startActivity(startChat);
    }

    public void buttonLogout(View view) {
        // Logout is left entirely to SessionManager; this activity does not finish itself here.
        session.logoutUser();
    }


    // [END] onclick event function for dashboard.

}
