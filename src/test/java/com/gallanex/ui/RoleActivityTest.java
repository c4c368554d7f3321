/*
 * Robolectric tests for RoleActivity's role grid: roles loaded off the main thread reach the
 * adapter only when the main looper runs, the grid lays them out in three columns, a tap starts
 * RecordActivity with the tapped position, back finishes, and GridSpacingItemDecoration yields
 * fixed offsets. The open() helper creates the activity, pumps the looper until the adapter holds
 * all N roles, and only then runs the rest of the lifecycle. Every other test starts from that
 * filled, laid-out grid.
 */
package com.gallanex.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallanex.RecordConfig;
import com.voice.changer.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoleActivityTest {
    /**
     * Tests expect every one of the N roles to be a laid-out child at the 360x640 dp screen set on
     * the class.
     */
    static final int N = RecordConfig.ROLE_ICONS.length;

    RoleActivity open() {
        ActivityController<RoleActivity> c = Robolectric.buildActivity(RoleActivity.class).create();
        long end = System.currentTimeMillis() + 5000;
        // The loop ends as soon as the adapter count reaches N; the assertion fails it after 5 s
        // instead of spinning forever.
        while (c.get().adapter.getItemCount() < N) {
            assertTrue("roles not loaded in 5 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return c.start().postCreate(null).resume().visible().get();
    }

    /** The loading thread hands the roles to the main thread, so a grid laid out before they arrive fills when they do. */
    @Test
    public void rolesArriveOnMainThreadAndFillTheGrid() throws Exception {
        ActivityController<RoleActivity> c = Robolectric.buildActivity(RoleActivity.class).create();
        // Even after 200 ms the list is still empty, because the hand-off waits in the main
        // looper, which nothing has idled yet.
        Thread.sleep(200);
        assertEquals(0, c.get().roles.size());
        RecyclerView rv = c.start().postCreate(null).resume().visible().get().mRvRole;
        // The sleep between idles gives the loading thread time to post, since one idle may run
        // before it has.
        for (long end = System.currentTimeMillis() + 5000; rv.getChildCount() < N; Thread.sleep(5)) {
            assertTrue("grid not filled in 5 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The grid shows every role's icon and name in three columns; tapping the 5th opens RecordActivity with 4. */
    @Test
    public void gridShowsRolesAndTapOpensRecord() {
        RoleActivity a = open();
        RecyclerView rv = a.mRvRole;
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(N, rv.getChildCount());
        for (int i = 0; i < N; i++) {
            View v = rv.getChildAt(i);
            assertEquals(i, rv.getChildAdapterPosition(v));
            assertEquals(RecordConfig.ROLE_NAMES[i], ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
            ImageView icon = v.findViewById(R.id.iv_role);
            assertEquals(RecordConfig.ROLE_ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // For i = 4 (column 1, row 1) the left must equal child 1's left and the top child 3's
            // top.
            assertEquals(rv.getChildAt(i % 3).getLeft(), v.getLeft());
            assertEquals(rv.getChildAt(i / 3 * 3).getTop(), v.getTop());
        }
        assertTrue(rv.getChildAt(1).getLeft() > rv.getChildAt(0).getLeft());
        assertTrue(rv.getChildAt(3).getTop() > rv.getChildAt(0).getTop());
        // Child 4 is the fifth cell, and the extra below is 4, so the position is passed
        // zero-based.
        rv.getChildAt(4).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("record_num", -1));
    }

    /** The back button finishes the screen. */
    @Test
    public void backFinishes() {
        RoleActivity a = open();
        a.mBack.performClick();
        assertTrue(a.isFinishing());
    }

    /** Edge mode: insets per column 100/33, 67/66, 34/100, no top or bottom; inner mode: column*s/3, 43 dp top from row 2. */
    @Test
    public void itemOffsets() {
        RoleActivity a = open();
        // With spacing s = 100 and integer division, edge mode gives left s - c*s/3 (100, 67, 34)
        // and right (c+1)*s/3 (33, 66, 100); inner right is s - (c+1)*s/3 (67, 34, 0).
        int[][] edge = {{100, 33}, {67, 66}, {34, 100}}, inner = {{0, 67}, {33, 34}, {66, 0}};
        // The xhdpi qualifier gives density 2, so 43 dp is 86 px.
        int top = (int) (43 * a.displayMetrics.density);
        assertEquals(86, top);
        for (int i = 0; i < N; i++) {
            Rect r = offsets(a, true, i);
            assertEquals(new Rect(edge[i % 3][0], 0, edge[i % 3][1], 0), r);
            r = offsets(a, false, i);
            assertEquals(new Rect(inner[i % 3][0], i < 3 ? 0 : top, inner[i % 3][1], 0), r);
        }
    }

    Rect offsets(RoleActivity a, boolean edge, int i) {
        Rect r = new Rect();
        // Offsets are asked for the real laid-out children, so the decoration sees their adapter
        // positions; the state argument is passed as null.
        a.new GridSpacingItemDecoration(3, 100, 0, edge).getItemOffsets(r, a.mRvRole.getChildAt(i), a.mRvRole, null);
        return r;
    }
}
