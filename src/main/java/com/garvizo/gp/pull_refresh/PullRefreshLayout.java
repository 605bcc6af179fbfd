/*
 * A FrameLayout that holds a RefreshDrawable and works out, once per construction, the pull
 * distance in pixels at which a refresh starts.
 */
package com.garvizo.gp.pull_refresh;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;

// The layout that a RefreshDrawable belongs to
public class PullRefreshLayout extends FrameLayout {
    // Pull distance, in dp, at which a refresh starts
    public static final int DRAG_MAX_DISTANCE = 64;

    public final int finalOffset;

    public PullRefreshLayout(Context context) {
        super(context);
        // applyDimension multiplies by the screen density and the cast truncates: at density 2.75,
        // 64 dp gives 176.0, so 176 px.
        this.finalOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DRAG_MAX_DISTANCE,
                context.getResources().getDisplayMetrics());
    }

    public int getFinalOffset() {
        return finalOffset;
    }
}
