package com.galsano.galsano;

/**
 * Where the customer updates the payment card, opened from the Dashboard.
 */
public class UpdateCardActivity extends PlainScreen {

    public UpdateCardActivity() {
        super(R.layout.activity_update_card);
    }
}
