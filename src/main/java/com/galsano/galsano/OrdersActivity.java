package com.galsano.galsano;

/**
 * The customer's orders, opened from the Dashboard and the order confirmation.
 */
public class OrdersActivity extends PlainScreen {

    public OrdersActivity() {
        super(R.layout.activity_orders);
    }
}
