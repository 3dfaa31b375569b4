package com.galsano.galsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /** The status items of the menu that the action bar shows. */
    static Menu statusMenu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void showsTheSubscriptionAndEachButtonOpensItsScreen() {
        ShopStandIn.signIn("102", "inactive");
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        Menu menu = statusMenu(activity);
        assertTrue(menu.findItem(R.id.status_inactive).isVisible());
        assertFalse(menu.findItem(R.id.status_active).isVisible());

        int[] buttons = {R.id.buttonDataRequestForm, R.id.buttonOrders, R.id.buttonTips, R.id.buttonMyLeads,
                R.id.buttonUpdateCard, R.id.buttonLiveChat};
        Class<?>[] screens = {DataRequest.class, OrdersActivity.class, TipsAdvice.class, MyLeads.class,
                UpdateCardActivity.class, ChatActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
