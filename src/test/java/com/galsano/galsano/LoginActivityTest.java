package com.galsano.galsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final ShopStandIn shop = new ShopStandIn();

    private LoginActivity signIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String sessionUser() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get(SessionManager.KEY_USER);
    }

    @Test
    public void signingInKeepsTheUserAndOpensTheDashboard() throws Exception {
        LoginActivity activity = signIn("active@galsano.example", "secret1");

        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        JSONObject user = new JSONObject(sessionUser());
        assertEquals("101", user.getString("ID"));
        assertEquals("active", user.getString("subscription"));

        // The next start goes straight to the Dashboard.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedOrEmptySignInKeepsTheUserOut() {
        LoginActivity activity = signIn("active@galsano.example", "wrong");
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(sessionUser());

        // An empty field sends nothing: an answer from the server would replace this toast.
        activity = signIn("active@galsano.example", "");
        assertEquals("Enter your email and password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signingOutEmptiesTheSessionAndOpensSignInAsANewTask() {
        ShopStandIn.signIn("101", "active");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        dashboard.findViewById(R.id.buttonLogout).performClick();

        assertNull(sessionUser());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
