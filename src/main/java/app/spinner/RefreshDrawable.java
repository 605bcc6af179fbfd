/*
 * Base for the spinner drawables that a PullRefreshLayout shows. Subclasses draw and animate it.
 * The layout feeds it the pull through setProgress and onProgressUpdate, and its colors through
 * setColors.
 */
package app.spinner;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.garvizo.gp.pull_refresh.PullRefreshLayout;

// The spinner that a PullRefreshLayout shows while it is pulled and while it refreshes
public abstract class RefreshDrawable extends Drawable implements Animatable {
    public final Context context;
    public final PullRefreshLayout refreshLayout;

    /**
     * Keeps the context and owning layout exactly as given, for subclasses to read; nothing here
     * checks either for null.
     */
    public RefreshDrawable(Context context, PullRefreshLayout layout) {
        this.context = context;
        this.refreshLayout = layout;
    }

    public Context getContext() {
        return context;
    }

    public PullRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public abstract void setColors(int[] colors);

    // percent of the pull, 0 to 1
    public abstract void setProgress(float percent);

    public abstract void onProgressUpdate(int offset);

    /**
     * Alpha requests are dropped unless a subclass overrides this.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * TRANSLUCENT tells the framework that some pixels may be partly see-through, so whatever lies
     * behind the drawable is still drawn.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
