/*
 * Draws the progress arc for a PullRefreshLayout. While pulling, setProgress grows the arc toward
 * 340 degrees and blends the first two colours, and onProgressUpdate redraws it. After start, each
 * draw rotates the canvas, draws the arc and advances a step counter from 0 to 200, then
 * invalidates itself so drawing repeats until stop. setColors and a bounds change must come before
 * drawing, because the colours and arcBounds are read there.
 */
package app.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;

import com.garvizo.gp.pull_refresh.PullRefreshLayout;

public class ArcDrawable extends RefreshDrawable {

    public RectF arcBounds;
    public Paint paint;
    public int arcWidth;
    public int arcHeight;
    public float sweepAngle;
    public int progress;
    public float rotationAngle;
    public boolean running;

    /**
     * Needs at least four entries while running, since updateForProgress indexes up to colors[3];
     * setProgress uses the first two.
     */
    public int[] colors;
    public Handler handler = new Handler();

    public Path arcPath;


    public ArcDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);

        // Round caps soften the arc ends.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.dpToPx(3));
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.arcPath = new Path();
    }

    // Every 50 steps the arc blends from one colour to the next while turning a full circle
    public final void updateForProgress(int step) {
        // Example: step 75 gives index 1 and fraction 0.5, so the colour sits halfway from
        // colors[1] to colors[2] and the arc is turned 180 degrees; step 200 is treated as 0.
        int colorIndex = (step == 200 ? 0 : step) / 50;
        float fraction = (step % 50) / 50.0F;
        int startColor = this.colors[colorIndex];
        int endColor = this.colors[(colorIndex + 1) % this.colors.length];
        this.paint.setColor(this.interpolateColor(fraction, startColor, endColor));
        this.rotationAngle = fraction * 360.0F;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(this.rotationAngle, this.arcBounds.centerX(), this.arcBounds.centerY());
        this.drawArc(canvas);
        canvas.restore();
        if (this.running) {
            if (this.progress >= 200) {
                this.progress = 0;
            } else {
                ++this.progress;
            }

            this.updateForProgress(this.progress);
            this.invalidateSelf();
        }

    }

    public final void drawArc(Canvas canvas) {
        this.arcPath.reset();
        // Starts at 270 degrees, the top of the oval, and sweeps clockwise by sweepAngle.
        this.arcPath.arcTo(this.arcBounds, 270.0F, this.sweepAngle, true);
        canvas.drawPath(this.arcPath, this.paint);
    }

    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getContext().getResources().getDisplayMetrics());
    }

    public boolean isRunning() {
        return this.running;
    }

    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.arcHeight = this.arcWidth = this.getRefreshLayout().getFinalOffset();
        // Builds a square as tall as the layout's final offset, centred on half the bounds width
        // and set at the top, then shrinks it 15 dp per side. With an offset of 120 px, a width of
        // 1080 and density 2, it spans x from 510 to 570.
        this.arcBounds = new RectF(bounds.width() / 2 - this.arcWidth / 2, bounds.top, bounds.width() / 2 + this.arcWidth / 2, bounds.top + this.arcHeight);
        this.arcBounds.inset(this.dpToPx(15), this.dpToPx(15));
    }

    public void onProgressUpdate(int offset) {
        this.invalidateSelf();
    }

    public void setProgress(float percent) {
        this.paint.setColor(this.interpolateColor(percent, this.colors[0], this.colors[1]));
        this.sweepAngle = percent * 340.0F;
    }

    // Blends each ARGB channel linearly from startColor to endColor
    public final int interpolateColor(float fraction, int startColor, int endColor) {
        int startAlpha = startColor >> 24 & 255;
        int startRed = startColor >> 16 & 255;
        int startGreen = startColor >> 8 & 255;
        int startBlue = startColor & 255;
        // Shifts bind looser than addition, so each channel sum is shifted into place before the
        // ORs; the int casts truncate, so halfway from 0 to 255 gives 127.
        return startAlpha + (int) (((endColor >> 24 & 255) - startAlpha) * fraction) << 24
                | startRed + (int) (((endColor >> 16 & 255) - startRed) * fraction) << 16
                | startGreen + (int) (((endColor >> 8 & 255) - startGreen) * fraction) << 8
                | startBlue + (int) (fraction * ((endColor & 255) - startBlue));
    }

    public void start() {
        // Starting at step 50 begins the spin on the blend from colors[1].
        this.progress = 50;
        this.running = true;
        this.invalidateSelf();
    }

    public void stop() {
        this.running = false;
        // No invalidate here, so the unrotated arc appears on the next draw.
        this.rotationAngle = 0.0F;
    }

}
