package com.galsano.galsano;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen, the launcher. It posts the email and password to the shop's server as one
 * `params` value, the way DataRequest's AsyncOrder posts an order, keeps the returned user through
 * SessionManager and opens the Dashboard. A session that already holds a user goes straight there.
 */
public class LoginActivity extends AppCompatActivity {

    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        if (session.getUserDetails().get(SessionManager.KEY_USER) != null) {
            openDashboard();
            return;
        }
        setContentView(R.layout.activity_login);
    }

    private void openDashboard() {
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    public void onClickSignIn(View view) {
        String email = ((EditText) findViewById(R.id.email)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.password)).getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(getBaseContext(), "Enter your email and password.", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> login = new HashMap<>();
        login.put("email", email);
        login.put("password", password);
        new AsyncLogin().execute(new JSONObject(login).toString());
    }

    private class AsyncLogin extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(DataRequest.apiUrl("android_ios_app_login.php")).openConnection();
                conn.setReadTimeout(DataRequest.READ_TIMEOUT);
                conn.setConnectTimeout(DataRequest.CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                String query = new Uri.Builder().appendQueryParameter("params", params[0]).build().getEncodedQuery();
                try (Writer writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8")) {
                    writer.write(query);
                }
                int response_code = conn.getResponseCode();
                if (response_code != HttpURLConnection.HTTP_OK) {
                    return "{'error':true,'error_type':'Server Error " + response_code + "'}";
                }
                StringBuilder result = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                for (String line; (line = reader.readLine()) != null; ) {
                    result.append(line);
                }
                return result.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return "{'error':true,'error_type':'Send Receive data Exception check internet connection.'}";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            String error_type = "Check your net connection.";
            try {
                JSONObject jObj = new JSONObject(result);
                if (!jObj.getBoolean("error")) {
                    session.createLoginSession(jObj.getJSONObject("user").toString());
                    openDashboard();
                    return;
                }
                error_type = jObj.getString("error_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(LoginActivity.this, error_type, Toast.LENGTH_LONG).show();
        }
    }
}
