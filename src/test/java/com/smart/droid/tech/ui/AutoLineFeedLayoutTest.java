package com.smart.droid.tech.ui;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class AutoLineFeedLayoutTest {
    static final int FREE = makeMeasureSpec(0, UNSPECIFIED);

    static AutoLineFeedLayout lay(int widthSpec, int... widths) {
        AutoLineFeedLayout l = new AutoLineFeedLayout(RuntimeEnvironment.getApplication(), null);
        for (int w : widths) {
            View v = new View(l.getContext());
            v.setMinimumWidth(w);
            v.setMinimumHeight(50);
            l.addView(v);
        }
        l.measure(widthSpec, FREE);
        l.layout(0, 0, l.getMeasuredWidth(), l.getMeasuredHeight());
        return l;
    }

    static String where(AutoLineFeedLayout l) {
        StringBuilder s = new StringBuilder(l.getMeasuredWidth() + "x" + l.getMeasuredHeight() + ":");
        for (int i = 0; i < l.getChildCount(); i++) {
            View v = l.getChildAt(i);
            s.append(' ').append(v.getLeft()).append(',').append(v.getTop());
        }
        return s.toString();
    }

    /** Five children of 200 in 1000 go three a row, 100 apart, the rows shifted by half the spare room. */
    @Test
    public void wrapsChildrenIntoCentredRows() {
        AutoLineFeedLayout l = lay(makeMeasureSpec(1000, EXACTLY), 200, 200, 200, 200, 200);
        assertEquals(100, l.horizontalSpacing);
        assertEquals("1000x108: 100,0 400,0 700,0 100,58 400,58", where(l));
    }

    /** Four children go two a row. */
    @Test
    public void fourChildrenGoTwoARow() {
        assertEquals("1000x108: 133,0 566,0 133,58 566,58", where(lay(makeMeasureSpec(1000, EXACTLY), 300, 300, 300, 300)));
    }

    /** An unspecified width is 400, AT_MOST gives its size; one row is centred in what its last child leaves; no children, no height. */
    @Test
    public void specSizeSingleRowAndEmpty() {
        AutoLineFeedLayout l = lay(FREE, 100, 100);
        assertEquals(400, l.resolveSpecSize(FREE));
        assertEquals(250, l.resolveSpecSize(makeMeasureSpec(250, AT_MOST)));
        assertEquals("400x50: 67,0 233,0", where(l));
        l = lay(FREE);
        assertEquals(0, l.horizontalSpacing);
        assertEquals("400x0:", where(l));
    }

    /** A child wider than the row keeps the first row alone, and mid-row it takes a row of its own. */
    @Test
    public void wideChildStaysOnItsOwnRow() {
        assertEquals("400x50: 175,0", where(lay(FREE, 500)));
        assertEquals("400x166: 150,0 150,58 150,116", where(lay(FREE, 100, 500, 100)));
    }
}
