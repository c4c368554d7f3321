/*
 * Robolectric tests for VoiceHandleActivity's playback, seeking, pausing, teardown, saving and
 * effect setup. Before each test a two-second mono 16-bit WAV take is written to the record
 * directory. open() launches the screen for role 4 and waits until two effects are on the channel
 * and no BackgroundTask frame is on any thread. Seek-bar progress is driven by advancing the
 * paused main looper's clock through idle(). The last two tests call setEffectParams and
 * applyEffects on a bare instance that no lifecycle has run on.
 */
package com.gallanex.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.gallanex.AppStorage;
import com.gallanex.BackgroundTask;
import com.gallanex.EffectSettings;
import com.gallanex.WaveRecordTask;
import com.google.gson.JsonParser;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.voice.changer.effect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceHandleActivityTest {
    /**
     * Holds the take that saving copies; the copy is compared byte for byte against it.
     */
    private File normal;
    /**
     * Kept so a test can drive pause, stop and destroy on the same activity.
     */
    private ActivityController<VoiceHandleActivity> controller;

    @Before
    public void writeTake() throws Exception {
        // 2 s × 44100 samples/s × 2 bytes per sample = 176400 bytes; with the 44-byte header the
        // buffer is filled exactly, which is why the duration comes out as 2000 ms.
        int data = 2 * 44100 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + data).put(WaveRecordTask.wavHeader(data, 44100, 1, 16));
        // Bytes i*7 wrap around, so the data is not uniform and a wrong copy would show up.
        for (int i = 0; i < data; i++) b.put((byte) (i * 7));
        normal = new File(AppStorage.StorageUtil.getRecordDir(), "normal.wav");
        Files.write(normal.toPath(), b.array());
    }

    /** Opening role 4 plays a tempo stream with the role's pitch, tempo and both FX with their role_params values. */
    @Test
    public void opensAndPlaysWithRoleEffects() throws Exception {
        VoiceHandleActivity a = open();
        int ch = a.channelHandle;
        // A non-zero source means the channel is a tempo stream built over a separate source
        // stream.
        assertNotEquals(0, BASS_FX.BASS_FX_TempoGetSource(ch));
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(ch));
        assertTrue(a.mIvPlay.isActivated());
        assertEquals(-3f, attr(ch, 65537), 0f);
        assertEquals(-20f, attr(ch, 65536), 0f);
        int[] fx = BASS.fxHandles(ch);
        // Effect order is fixed: chorus first, then auto-wah.
        assertArrayEquals(new int[]{BASS.BASS_FX_DX8_CHORUS, BASS_FX.BASS_FX_BFX_AUTOWAH}, new int[]{BASS.fxType(fx[0]), BASS.fxType(fx[1])});
        BASS.BASS_DX8_CHORUS p = new BASS.BASS_DX8_CHORUS();
        BASS.BASS_FXGetParameters(fx[0], p);
        assertArrayEquals(new float[]{50, 10, 25, 1.1f, 1, 16, 3},
                new float[]{p.fWetDryMix, p.fDepth, p.fFeedback, p.fFrequency, p.lWaveform, p.fDelay, p.lPhase}, 0f);
        BASS_FX.BASS_BFX_AUTOWAH q = new BASS_FX.BASS_BFX_AUTOWAH();
        BASS.BASS_FXGetParameters(fx[1], q);
        assertArrayEquals(new float[]{0.5f, 1.5f, 0.5f, 2, 4.3f, 50},
                new float[]{q.fDryMix, q.fWetMix, q.fFeedback, q.fRate, q.fRange, q.fFreq}, 0f);
    }

    /** The bar ticks 1% per step, a drag seeks the channel to the dragged place, and the end (message 0) rewinds both. */
    @Test
    public void seekBarTicksSeeksAndResetsAtEnd() throws Exception {
        VoiceHandleActivity a = open();
        SeekBar sb = a.mSbAudio;
        // The bar's max equals the duration, so one unit of progress is one millisecond.
        assertEquals(2000, a.durationMs);
        assertEquals(2000, sb.getMax());
        assertEquals(0, sb.getProgress());
        // 20 ms of looper time move the bar by 20, one percent of the 2000 max.
        idle(20);
        assertEquals(20, sb.getProgress());
        // fromUser is true, so this counts as a drag and must seek; 1500 ms maps to the bytes of
        // 1.5 s.
        shadowOf(sb).getOnSeekBarChangeListener().onProgressChanged(sb, 1500, true);
        assertEquals(BASS.BASS_ChannelSeconds2Bytes(a.channelHandle, 1.5), BASS.BASS_ChannelGetPosition(a.channelHandle, 0));
        assertEquals(1500, a.playPosition);
        assertEquals(1500, sb.getProgress());
        idle(20);
        assertEquals(1520, sb.getProgress());
        // Jumping the channel to its end lets the ticker see playback stop and send message 0
        // within the next 480 ms.
        BASS.BASS_ChannelSetPosition(a.channelHandle, BASS.BASS_ChannelGetLength(a.channelHandle, 0), 0);
        idle(480);
        assertEquals(0, sb.getProgress());
        assertEquals(0, BASS.BASS_ChannelGetPosition(a.channelHandle, 0));
        assertEquals(0, a.playPosition);
        assertFalse(a.mIvPlay.isActivated());
        // After the rewind the ticker is stopped, so more time leaves the bar at 0.
        idle(100);
        assertEquals(0, sb.getProgress());
    }

    /** iv_play pauses (ticker stops, a queued message 0 is dropped) and plays again from the same place. */
    @Test
    public void playButtonPausesAndResumes() throws Exception {
        VoiceHandleActivity a = open();
        idle(40);
        // Message 0 is queued before the pause; the bar staying at 40 shows the rewind never ran.
        a.uiHandler.sendEmptyMessage(0);
        a.mIvPlay.performClick();
        idle(100);
        assertEquals(BASS.BASS_ACTIVE_PAUSED, BASS.BASS_ChannelIsActive(a.channelHandle));
        assertFalse(a.mIvPlay.isActivated());
        assertEquals(40, a.mSbAudio.getProgress());
        a.mIvPlay.performClick();
        idle(20);
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(a.channelHandle));
        assertTrue(a.mIvPlay.isActivated());
        // Resuming goes on from 40, and one more 20 ms step gives 60.
        assertEquals(60, a.mSbAudio.getProgress());
    }

    /** Leaving the screen frees the tempo stream and its source. */
    @Test
    public void leavingFreesStreams() throws Exception {
        VoiceHandleActivity a = open();
        int ch = a.channelHandle, source = BASS_FX.BASS_FX_TempoGetSource(ch);
        controller.pause().stop().destroy();
        // A length of -1 is BASS's error result, showing both handles are no longer valid.
        assertEquals(-1, BASS.BASS_ChannelGetLength(ch, 0));
        assertEquals(-1, BASS.BASS_ChannelGetLength(source, 0));
    }

    /** Save as "take1" copies the take and lists one JSON entry; a name leaving the record dir, or another app's broadcast, saves nothing. */
    @Test
    public void saveCopiesTakeAndListsItRefusingEscapingNames() throws Exception {
        VoiceHandleActivity a = open();
        a.mBannerSave.performClick();
        // idle(0) runs the work posted by each click before the next step.
        idle(0);
        a.findViewById(R.id.tv_save).performClick();
        idle(0);
        // Opening the save dialog pauses playback.
        assertEquals(BASS.BASS_ACTIVE_PAUSED, BASS.BASS_ChannelIsActive(a.channelHandle));
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CustomDialogFragment).count());
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertTrue(d.getDialog().isShowing());
        ((EditText) d.requireView().findViewById(R.id.et_save_name)).setText("take1");
        d.requireView().findViewById(R.id.btn_save_confirm).performClick();
        idle(0);
        File dir = new File(AppStorage.StorageUtil.getRecordDir());
        assertArrayEquals(Files.readAllBytes(normal.toPath()), Files.readAllBytes(new File(dir, "take1.wav").toPath()));
        SharedPreferences prefs = a.getSharedPreferences("save_file_list", 0);
        assertEquals(1, prefs.getInt("save_file_list_size", 0));
        assertEquals("take1", JsonParser.parseString(prefs.getString("save_file_item0", "")).getAsJsonObject()
                .get("name").getAsString());
        // A name with ".." from this app must not write x.wav beside the record directory.
        a.sendBroadcast(new Intent("save_confirm").putExtra("save_name", "../x"));
        idle(0);
        assertFalse(new File(dir.getParentFile(), "x.wav").exists());
        // An installed second package lets the broadcast come from another app's context.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(a.getPackageManager()).installPackage(other);
        a.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("save_confirm").putExtra("save_name", "y"));
        idle(0);
        assertFalse(new File(dir, "y.wav").exists());
        // Neither refused save adds a list entry, so the size is still 1.
        assertEquals(1, prefs.getInt("save_file_list_size", 0));
    }

    /** setEffectParams fills slice N of the 53 slots for index 1..11, ignores other indices and extra values. */
    @Test
    public void setEffectParamsFillsSlices() {
        VoiceHandleActivity a = new VoiceHandleActivity();
        // Slice sizes for indices 1..11 sum to 53: 5+4+7+7+4+6+3+6+1+4+6.
        int[] sizes = {5, 4, 7, 7, 4, 6, 3, 6, 1, 4, 6};
        float[] want = new float[53];
        for (int i = 0, k = 0; i < 11; i++) {
            // One value more than the slice holds checks that extras are dropped.
            float[] v = new float[sizes[i] + 1];
            // E.g. index 3 (i = 2) gets 300..307, and only 300..306 land at offsets 9..15.
            for (int j = 0; j < v.length; j++) v[j] = 100 * (i + 1) + j;
            a.setEffectParams(i + 1, v);
            System.arraycopy(v, 0, want, k, sizes[i]);
            k += sizes[i];
        }
        // Indices 0 and 12 are outside 1..11 and must leave the array unchanged.
        a.setEffectParams(0, 9, 9, 9, 9, 9, 9, 9);
        a.setEffectParams(12, 9, 9, 9, 9, 9, 9, 9);
        assertArrayEquals(want, a.effectParams, 0f);
        // Index 3 needs seven values; with three given, reading past them throws.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.setEffectParams(3, 1, 2, 3));
    }

    /** applyEffects does nothing before effectConfig is set; then it sets both attributes and only the effects present. */
    @Test
    public void applyEffectsNeedsConfigAndAddsOnlyPresentEffects() throws Exception {
        VoiceHandleActivity a = new VoiceHandleActivity();
        // The channel is set by hand, so no lifecycle or background task runs here.
        int ch = a.channelHandle = BASS.BASS_StreamCreateFile(normal.getPath(), 0, 0, 0);
        a.setEffectParams(1, 1, 2, 3, 4, 5);
        a.setEffectParams(9, 7);
        a.applyEffects(5, 6);
        // With no effectConfig, no effect is added and attribute 65537 keeps its default of 0.
        assertEquals(0, BASS.fxHandles(ch).length);
        assertEquals(0f, attr(ch, 65537), 0f);
        // Only distortion1 and distortion9 are non-null, so only those two effects may be added.
        EffectSettings s = new EffectSettings();
        s.distortion9 = new float[1];
        s.distortion1 = new float[5];
        a.effectConfig = s;
        // The first argument goes to attribute 65537 and the second to 65536.
        a.applyEffects(5, 6);
        assertEquals(5f, attr(ch, 65537), 0f);
        assertEquals(6f, attr(ch, 65536), 0f);
        int[] fx = BASS.fxHandles(ch);
        // Slice 1 feeds the DX8 distortion and slice 9 the BFX volume, added in that order.
        assertArrayEquals(new int[]{BASS.BASS_FX_DX8_DISTORTION, BASS_FX.BASS_FX_BFX_VOLUME}, new int[]{BASS.fxType(fx[0]), BASS.fxType(fx[1])});
        BASS.BASS_DX8_DISTORTION p = new BASS.BASS_DX8_DISTORTION();
        BASS.BASS_FXGetParameters(fx[0], p);
        assertArrayEquals(new float[]{1, 2, 3, 4, 5},
                new float[]{p.fGain, p.fEdge, p.fPostEQCenterFrequency, p.fPostEQBandwidth, p.fPreLowpassCutoff}, 0f);
        BASS_FX.BASS_BFX_VOLUME v = new BASS_FX.BASS_BFX_VOLUME();
        BASS.BASS_FXGetParameters(fx[1], v);
        assertEquals(7f, v.fVolume, 0f);
    }

    private VoiceHandleActivity open() throws InterruptedException {
        // setup() runs create, start, resume and visible with record_num 4.
        controller = Robolectric.buildActivity(VoiceHandleActivity.class, new Intent().putExtra("record_num", 4)).setup();
        VoiceHandleActivity a = controller.get();
        // Loops while the channel has fewer than two effects or any thread still runs
        // BackgroundTask code, and fails after 5 s.
        for (long end = System.currentTimeMillis() + 5000; BASS.fxHandles(a.channelHandle).length < 2 || busy(); ) {
            assertTrue("BackgroundTask did not finish within 5 s", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        return a;
    }

    private static boolean busy() {
        // Scans every live thread's stack for a frame of the BackgroundTask class.
        return Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.stream(s)
                .anyMatch(e -> e.getClassName().equals(BackgroundTask.class.getName())));
    }

    private static float attr(int ch, int attrib) {
        BASS.FloatValue v = new BASS.FloatValue();
        BASS.BASS_ChannelGetAttribute(ch, attrib, v);
        return v.value;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs messages that come due; idle(0)
        // runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
