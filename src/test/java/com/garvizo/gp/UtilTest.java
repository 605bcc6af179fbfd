/*
 * Robolectric tests for small helpers, each checked through what it visibly does: the toast helper
 * through Robolectric's toast shadow, the typed key-value store by writing and reading back,
 * ParameterizedTypeImpl through equals and hashCode, and ArcDrawable through the public fields it
 * updates on progress, draw and stop. The tests share no state; each builds what it needs from the
 * Robolectric application context.
 */
package com.garvizo.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.Toast;

import com.garvizo.gp.pull_refresh.PullRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import app.reflect.generic.ParameterizedTypeImpl;
import app.spinner.ArcDrawable;
import app.util.CasinoDataUtil;
import app.util.ToastUtil;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test
    public void toastShowsTheMessageAtTheBottomAndReplacesThePreviousOne() {
        ToastUtil.showMessage("first");
        Toast first = ShadowToast.getLatestToast();
        ToastUtil.showMessage("second");
        // Showing a second message cancels the first toast, so only the newest one stays.
        assertTrue(shadowOf(first).isCancelled());
        assertEquals("second", BridgeTest.toastMessage());
        assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void typedValuesRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        // Each value is stored under key- plus its own text, so 1.5f gives key-1.5 and 9L gives
        // key-9. Each read passes a default of the same type as the stored value.
        Object[] values = {"text", 7, true, 1.5f, 9L};
        for (Object value : values) {
            CasinoDataUtil.putValue(context, "key-" + value, value);
        }
        assertEquals("text", CasinoDataUtil.getValue(context, "key-text", ""));
        assertEquals(7, CasinoDataUtil.getValue(context, "key-7", 0));
        assertEquals(true, CasinoDataUtil.getValue(context, "key-true", false));
        assertEquals(1.5f, CasinoDataUtil.getValue(context, "key-1.5", 0f));
        assertEquals(9L, CasinoDataUtil.getValue(context, "key-9", 0L));
        // A double is read back as the string "2.5" when it is asked for with a String default.
        CasinoDataUtil.putValue(context, "double", 2.5d);
        assertEquals("2.5", CasinoDataUtil.getValue(context, "double", ""));
    }

    @Test
    public void parameterizedTypesAreEqualByArgumentsOwnerAndRawType() {
        Type[] args = {String.class, Integer.class};
        // The constructor takes the type arguments, the owner and the raw type. Equality needs all
        // three to match, and the arguments must match in order, so Map<String, Integer> differs
        // from Map<Integer, String>.
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(args, null, Map.class);
        ParameterizedTypeImpl same = new ParameterizedTypeImpl(new Type[]{String.class, Integer.class}, null, Map.class);
        assertEquals(type, same);
        assertEquals(type.hashCode(), same.hashCode());
        assertNotEquals(type, new ParameterizedTypeImpl(new Type[]{Integer.class, String.class}, null, Map.class));
        assertNotEquals(type, new ParameterizedTypeImpl(args, UtilTest.class, Map.class));
        assertNotEquals(type, new ParameterizedTypeImpl(args, null, List.class));
    }

    // The README's example
    @Test
    public void arcDrawableFollowsProgressAndSpinsThroughItsColours() {
        Context context = RuntimeEnvironment.getApplication();
        ArcDrawable arc = new ArcDrawable(context, new PullRefreshLayout(context));
        arc.setColors(new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00});
        arc.setBounds(0, 0, 400, 400);
        // With 400 by 400 bounds the arc box is expected to be 34 wide, written here as 64 - 2 *
        // 15.
        assertEquals(64 - 2 * 15, arc.arcBounds.width(), 0.01);

        arc.setProgress(0.5f);
        // Half progress gives a 170 degree sweep and a colour between the first two: 0xFF807F00
        // has red 0x80 and green 0x7F, about half of each.
        assertEquals(170f, arc.sweepAngle, 0.01);
        assertEquals(0xFF807F00, arc.paint.getColor());

        arc.start();
        arc.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // One draw after start turns the arc by 7.2 degrees and moves the colour on to 0xFF00FA05,
        // almost pure green with a trace of blue, which lies between the second and third colours.
        assertEquals(7.2f, arc.rotationAngle, 0.01);
        assertEquals(0xFF00FA05, arc.paint.getColor());

        arc.stop();
        assertFalse(arc.isRunning());
        // stop returns the rotation to exactly zero.
        assertEquals(0f, arc.rotationAngle, 0.0);
    }
}
