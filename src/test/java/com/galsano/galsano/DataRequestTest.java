package com.galsano.galsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {

    @Rule
    public final ShopStandIn shop = new ShopStandIn();

    /** Opens the order form for a user and fills it, choosing a PDF answer or not, then orders. */
    private DataRequest order(String id, boolean choosePdf, String quantity) {
        ShopStandIn.signIn(id, "active");
        DataRequest form = Robolectric.buildActivity(DataRequest.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (choosePdf) {
            ((RadioButton) form.findViewById(R.id.pdf_yes)).setChecked(true);
        }
        ((RadioButton) form.findViewById(R.id.csv_no)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.lead_business)).setChecked(true);
        ((TextView) form.findViewById(R.id.order_details)).setText("Owner's fleets in Texas");
        ((TextView) form.findViewById(R.id.quantity)).setText(quantity);
        form.findViewById(R.id.order_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderOpensItsConfirmationWhichSurvivesRecreation() {
        DataRequest form = order("101", true, "50");

        Intent confirmation = shadowOf(form).getNextStartedActivity();
        assertEquals(AfterOrder.class.getName(), confirmation.getComponent().getClassName());
        ActivityController<AfterOrder> controller = Robolectric.buildActivity(AfterOrder.class, confirmation).setup();
        controller.recreate();
        AfterOrder after = controller.get();
        assertEquals("Order ID #1", text(after, R.id.order_id));
        assertEquals("50 x Business leads, PDF: Yes, CSV: No, details: Owner's fleets in Texas",
                text(after, R.id.order_json));

        after.findViewById(R.id.check_orders).performClick();
        assertEquals(OrdersActivity.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());
        after.findViewById(R.id.back_dashboard).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAPdfChoiceNothingIsSent() {
        DataRequest form = order("101", false, "50");

        assertEquals("Select Yes/No for PDF.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals("", text(form, R.id.test));
    }

    @Test
    public void aRefusalShowsTheServersError() {
        DataRequest form = order("999", true, "50");

        assertTrue(text(form, R.id.test).endsWith("Error Order: Unknown user, sign in again."));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void anEmptyQuantitySendsNothing() {
        DataRequest form = order("101", true, "");

        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals("", text(form, R.id.test));
    }

    @Test
    public void anAnswerThatIsNotJsonShowsAnError() throws Exception {
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>Down for maintenance</html>".getBytes());
            exchange.close();
        });
        page.start();
        System.setProperty("galsano.api", "http://localhost:" + page.getAddress().getPort() + "/");
        DataRequest form = order("101", true, "50");
        page.stop(0);

        assertTrue(text(form, R.id.test).endsWith("Error Order: Check your net connection."));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void anInactiveSubscriptionDisablesOrdering() {
        ShopStandIn.signIn("102", "inactive");
        DataRequest form = Robolectric.buildActivity(DataRequest.class).setup().get();

        assertTrue(DashboardActivityTest.statusMenu(form).findItem(R.id.status_inactive).isVisible());
        assertFalse(form.findViewById(R.id.order_now).isEnabled());
    }

    @Test
    public void fromHtmlMakesBoldText() {
        Spanned html = DataRequest.fromHtml("<b>x</b>");

        assertEquals("x", html.toString());
        assertEquals(Typeface.BOLD, html.getSpans(0, 1, StyleSpan.class)[0].getStyle());
    }
}
