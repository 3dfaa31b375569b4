package com.galsano.galsano;

/**
 * Tips and advice, opened from the Dashboard.
 */
public class TipsAdvice extends PlainScreen {

    public TipsAdvice() {
        super(R.layout.activity_tips);
    }
}
