/*
 * Callback pair for a short and a long press of home.
 */
package com.um.bustransitstudent.activities;

public interface OnHomePressedListener {
    public void onHomePressed();
    public void onHomeLongPressed();
}
