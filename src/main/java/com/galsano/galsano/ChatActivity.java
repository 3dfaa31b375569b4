/*
 * Hosts a JavaScript-enabled web view that shows a live chat page, or a bundled error page when
 * the device has no connection. The page is loaded only on first creation. After a recreation the
 * web view's history and page come back through saveState and restoreState. The logged-in user's
 * JSON is read from the session to get the ID and subscription status, and the options menu shows
 * an active or an inactive status item from that status. Back steps through the web history before
 * it leaves the screen.
 */
package com.galsano.galsano;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {
    private WebView mywebView;
    /**
     * Chat page loaded on first creation while a connection exists.
     */
    String url = "https://www.formilla.com/chat.aspx?guid=YOUR_FORMILLA_GUID";
    private SessionManager session;
    /**
     * These static fields are shared by every instance and reassigned on each onCreate.
     */
    public static String userDetails;
    public static JSONObject userJson;
    public static String user_id;
    public static String user_status;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mywebView = findViewById(R.id.webview);
        WebSettings webSettings = mywebView.getSettings();

        // The chat page needs scripts to run, so JavaScript is switched on before anything loads.
        webSettings.setJavaScriptEnabled(true);

        // to remove white bg from webview.
        mywebView.setBackgroundColor(Color.TRANSPARENT);

        if(!DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_LONG).show();
            // After a recreation the page comes from restoreState, so loading here would replace
            // the restored page.
            if (savedInstanceState == null) {
                mywebView.loadUrl("file:///android_asset/error.html");
            }
        } else {
            if (savedInstanceState == null) {
                mywebView.loadUrl(url);
            }

            mywebView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onReceivedError(WebView webview,int errorCode, String description, String failingUrl) {
                    // On a failed load the bundled error page is shown instead, but only when
                    // there is no saved state.
                    if (savedInstanceState == null) {
                        mywebView.loadUrl("file:///android_asset/error.html");

                    }

                }
            });
        }


        // Link clicks inside the page are routed here and not loaded by the web view itself.
        mywebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The connection is checked again on each click, so going offline after the page
                // has loaded gives a toast and no navigation.
                if(!DetectConnection.checkInternetConnection(ChatActivity.this)) {
                    Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_LONG).show();
                } else {
                    if (savedInstanceState == null) {
                        mywebView.loadUrl(url);
                    }

                    mywebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                            if (savedInstanceState == null) {
                                mywebView.loadUrl("file:///android_asset/error.html");
                            }

                        }
                    });
                }
                // Returning true tells the web view this handler took the navigation, so a link
                // loads only through the loadUrl call above.
                return true;
            }
        });


        // get user details from shared preferrence
        session = new SessionManager(getApplicationContext());
        // KEY_USER holds the user's JSON text, which is expected to carry "ID" and "subscription".
        HashMap<String, String> user = session.getUserDetails();
        userDetails = user.get(SessionManager.KEY_USER);
        // On a parse failure or a missing key the exception is only printed, and the fields keep
        // their earlier values.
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

        // Only the exact strings "active" and "inactive" make one status item visible; any other
        // value shows neither.
        if(user_status.equals("active")) {
            MenuItem itemActive = menu.findItem(R.id.status_active);
            itemActive.setVisible(true);
        } else if(user_status.equals("inactive")) {
            MenuItem itemInactive = menu.findItem(R.id.status_inactive);
            itemInactive.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Go back in the web page history if there is any, otherwise leave the activity.
        if (mywebView.canGoBack()) {
            mywebView.goBack();
        } else {
            super.onBackPressed();
        }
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

    // Keep the web view state across configuration changes.
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the web view's back and forward list in the bundle so it survives a configuration
        // change.
        mywebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Pairs with saveState above; the guarded loadUrl calls in onCreate leave this restored
        // page alone.
        mywebView.restoreState(savedInstanceState);
    }
}
