/*
 * Tells single taps from double taps by the time between them.
 */
package com.zalvania.listadecompras.helper;

import android.os.SystemClock;
import android.view.View;

/**
 * A second tap within DOUBLE_CLICK_TIME of the first calls onDoubleClick, any other tap
 * onSingleClick.
 */
public abstract class DoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_CLICK_TIME = 300;
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long clickTime = SystemClock.uptimeMillis();
        // With taps at 1000 and 1250 ms, 250 < 300 makes a double. A third tap at 1400 is also a
        // double, because every tap resets lastClickTime.
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME) {
            onDoubleClick(view);
        } else {
            onSingleClick(view);
        }
        lastClickTime = clickTime;
    }

    public abstract void onDoubleClick(View view);

    public abstract void onSingleClick(View view);
}
