package com.galsano.galsano;

/**
 * The leads the customer has bought, opened from the Dashboard.
 */
public class MyLeads extends PlainScreen {

    public MyLeads() {
        super(R.layout.activity_my_leads);
    }
}
