/*
 * Robolectric tests of the banner and interstitial flow through the shared BannerAdManager and the
 * screens that use it. They cover where the role screen's banner lands and how it follows the
 * activity lifecycle, and what load reports to a callback. They also cover how a fetch chain
 * drains the queue and how back on the effect screen waits for the interstitial. The manager is a
 * singleton, so its maps and queue are emptied before each test. idle runs the main looper so that
 * posted work has finished before each assert.
 */
package com.gallanex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.gallanex.ui.RoleActivity;
import com.gallanex.ui.VoiceHandleActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The one shared instance: its state carries from test to test unless it is cleared.
     */
    static final BannerAdManager M = BannerAdManager.INSTANCE;
    String result;

    /**
     * Runs every task queued on the main looper, so posted ad callbacks and view changes have
     * happened before the next assert.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores the outcome in result: the loaded banner's ad unit id, or "failed". The list callback
     * is not exercised here.
     */
    AdCallback callback() {
        return new AdCallback() {
            public void onBannerLoaded(AdLoadResultHolder<AdView> r) {
                result = r.data.getAdUnitId();
            }

            public void onFailed(AdFailure e) {
                result = "failed";
            }

            public NativeAdResult.Handle onListLoaded(AdLoadResultHolder<List<NativeAdItem>> r) {
                return null;
            }
        };
    }

    /**
     * views, viewStates and fetchQueue live on the singleton, so clearing them keeps the tests
     * independent of their order.
     */
    @Before
    public void clear() {
        M.views.clear();
        M.viewStates.clear();
        M.fetchQueue.clear();
    }

    /** The role screen's banner lands in `ad`; pause takes it out, resume puts it back, destroy empties and untags it. */
    @Test
    public void bannerFollowsRoleScreen() {
        ActivityController<RoleActivity> c = Robolectric.buildActivity(RoleActivity.class).setup();
        idle();
        LinearLayout ad = c.get().mAdView;
        assertEquals(1, ad.getChildCount());
        AdView v = (AdView) ad.getChildAt(0);
        assertEquals("banner-adaptive-voice", v.getAdUnitId());
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Pausing detaches the banner at once, with no looper idle.
        c.pause();
        assertEquals(0, ad.getChildCount());
        c.resume();
        idle();
        // The very same AdView instance comes back on resume, not a newly built one.
        assertSame(v, ad.getChildAt(0));
        c.pause().stop().destroy();
        idle();
        assertEquals(0, ad.getChildCount());
        assertNull(ad.getTag());
    }

    /** A load reports the attached view to its callback; with an empty ad unit id it fails and the role screen still works. */
    @Test
    public void loadReportsSuccessAndFailure() {
        LinearLayout box = new LinearLayout(RuntimeEnvironment.getApplication());
        M.load(box.getContext(), new AdRequestHolder(AdConfig.DEFAULT_CHANNEL, "Adaptive_Voice", box, AdSizes.DEFAULT, box, null), callback());
        idle();
        assertEquals("banner-adaptive-voice", result);
        assertSame(M.findAdView(box), box.getChildAt(0));

        // Empties this placement's ad unit id in the shared settings so that later loads of it
        // fail. It is not restored within this test.
        AppController.INSTANCE.getSettings().placement("Adaptive_Voice").adUnitId = "";
        RoleActivity a = Robolectric.buildActivity(RoleActivity.class).setup().get();
        idle();
        assertNull(M.findAdView(a.mAdView));
        int n = RecordConfig.ROLE_ICONS.length;
        // Waits up to 5 s, without idling the looper, for the adapter to hold one item per role
        // icon.
        for (long t = System.currentTimeMillis() + 5000; a.adapter.getItemCount() < n && System.currentTimeMillis() < t; ) Thread.yield();
        assertEquals(n, a.adapter.getItemCount());
        LinearLayout other = new LinearLayout(a);
        // There is no idle before the asserts: the failure has already reached the callback, and
        // nothing was attached to other.
        M.load(a, new AdRequestHolder(AdConfig.DEFAULT_CHANNEL, "Adaptive_Voice", other, AdSizes.DEFAULT, other, null), callback());
        assertEquals("failed", result);
        assertEquals(0, other.getChildCount());
    }

    /** A fetch chain loads the request and every queued one, then completes; a ready placement completes at once. */
    @Test
    public void fetchChainCompletes() {
        boolean[] done = new boolean[2];
        // A queued Inter_Voice request is added first, so the chain has to drain it after the
        // Adaptive_Voice one.
        M.fetchQueue.add(new FetchRequest(AdConfig.DEFAULT_CHANNEL, "Inter_Voice", AdSizes.DEFAULT, null));
        M.fetchChain(new FetchRequest(AdConfig.DEFAULT_CHANNEL, "Adaptive_Voice", AdSizes.DEFAULT, null), () -> done[0] = true);
        idle();
        assertTrue(done[0]);
        assertTrue(M.fetchQueue.isEmpty());
        AppController.Settings s = AppController.INSTANCE.getSettings();
        // A loadedAt above zero for both placements shows each one was actually loaded.
        assertTrue(s.placement("Inter_Voice").loadedAt > 0 && s.placement("Adaptive_Voice").loadedAt > 0);
        // Adaptive_Voice is loaded by now, so this chain completes without any idle.
        M.fetchChain(new FetchRequest(AdConfig.DEFAULT_CHANNEL, "Adaptive_Voice", AdSizes.DEFAULT, null), () -> done[1] = true);
        assertTrue(done[1]);
    }

    /** Back on the effect screen shows the interstitial and finishes once it is closed, or at once if it fails to load. */
    @Test
    public void backShowsInterstitialThenFinishes() throws Exception {
        // A minimal normal.wav: 3200 bytes of silence at 8000 Hz mono 16-bit, that is 3200 / (8000
        // × 2) = 0.2 s, so the effect screen has a take to open.
        try (FileOutputStream o = new FileOutputStream(AppStorage.StorageUtil.getRecordDir() + "/normal.wav")) {
            o.write(WaveRecordTask.wavHeader(3200, 8000, 1, 16));
            o.write(new byte[3200]);
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VoiceHandleActivity.class).putExtra("record_num", 0);
        VoiceHandleActivity a = Robolectric.buildActivity(VoiceHandleActivity.class, in).setup().get();
        a.onBackPressed();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
        // Closing the interstitial through its close button is what lets the screen finish.
        d.findViewById(android.R.id.closeButton).performClick();
        idle();
        assertTrue(a.isFinishing());

        AppController.INSTANCE.getSettings().placement("Inter_Voice").adUnitId = "";
        VoiceHandleActivity b = Robolectric.buildActivity(VoiceHandleActivity.class, in).setup().get();
        b.onBackPressed();
        idle();
        // No new dialog appeared: the latest is still d from the first half, and the screen
        // finished anyway.
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(b.isFinishing());
    }
}
