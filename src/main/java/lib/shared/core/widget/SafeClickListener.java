/*
 * Forwards a click to onSafeClick only after a 500 ms gap.
 */
package lib.shared.core.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击: 间隔太短的第二次点击被忽略
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;

    /**
     * Starting at -500 lets the first click pass, because elapsedRealtime is never negative.
     */
    private long lastClickTime = -MIN_INTERVAL;

    public abstract void onSafeClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // The gap is measured from the last accepted click, so clicks at 1000, 1300 and 1600 ms
        // run only the first and the third.
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }
}
