/*
 * Robolectric tests of the record screen, driven through its views. They cover recording with a
 * shadowed AudioRecord fed from a byte array, the reset after a short take, the permission round
 * trip, playback through BASS, and the WAV header and time format. The record directory is emptied
 * before each test so that files from one test cannot feed another. Work on the main looper runs
 * when the looper is idled, while the writer's thread is waited on by polling, with a 5 s limit.
 */
package com.gallanex.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.gallanex.AppStorage;
import com.gallanex.WaveRecordTask;
import com.un4seen.bass.BASS;
import com.voice.changer.effect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    File dir;

    @Before
    public void clearRecordDir() {
        // listFiles gives null when the directory is missing, so this step expects the record
        // directory to exist already.
        dir = new File(AppStorage.INSTANCE.getRecordDir());
        for (File f : dir.listFiles()) f.delete();
    }

    /**
     * role goes in as record_num and picks the entry of the role tables; for example, 2 shows
     * Monster. setup runs the screen through create, start and resume.
     */
    static RecordActivity open(int role) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("record_num", role);
        return Robolectric.buildActivity(RecordActivity.class, i).setup().get();
    }

    /**
     * Idling after the click runs what the click posted to the main looper, but not work on other
     * threads.
     */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms and fails once 5 s pass without done returning true. done runs on the test
     * thread, so it should read values the worker publishes visibly, such as the volatile
     * isWriting or an AtomicInteger.
     */
    static void await(String what, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10))
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
    }

    /** Feeds the recorder these bytes, then 0 per read; returns how many were read so far. */
    static AtomicInteger feed(byte[] pcm) {
        // pos is atomic because reads may come from the writer's thread while the test thread
        // polls the count.
        AtomicInteger pos = new AtomicInteger();
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                // Once the array is used up, n is 0, which the writer loop treats as no data yet,
                // so the take runs on until it is stopped. With a 4096-byte buffer, 176400 bytes
                // come as 43 full reads plus one of 272.
                int n = Math.min(size, pcm.length - pos.get());
                System.arraycopy(pcm, pos.get(), b, off, n);
                pos.addAndGet(n);
                return n;
            }
        });
        return pos;
    }

    /** Taps record again and waits until the take's files are written. */
    static void stop(RecordActivity a, WaveRecordTask task) throws Exception {
        // The second tap ends the take. recordTask is cleared at once, although the writer may
        // still be writing the files.
        click(a.mIvRecord);
        assertNull(a.recordTask);
        await("the WAV to be written", () -> !task.isWriting);
    }

    /** Job: show the role, record 2 s into normal.wav while the timer counts, then open the effect screen. */
    @Test
    public void twoSecondTakeWritesWavAndOpensEffectScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 176400 bytes is 2 s of 16-bit mono at 44100 Hz (44100 × 2 × 2), matching the 2000 ms the
        // clock is advanced. The seed 7 makes the content the same on every run.
        byte[] pcm = new byte[176400];
        new Random(7).nextBytes(pcm);
        AtomicInteger read = feed(pcm);
        RecordActivity a = open(2);
        assertEquals("Monster", a.mTvName.getText().toString());
        assertEquals("A deep growl from under the bed.", a.mTvDescribe.getText().toString());
        assertEquals(R.drawable.role_monster, shadowOf(a.mIvRole.getDrawable()).getCreatedFromResId());

        // Choreographer frames run with no delay while the looper is idled.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        click(a.mIvRecord);
        WaveRecordTask task = a.recordTask;
        assertTrue(a.mIvRecord.isActivated());
        assertEquals(View.VISIBLE, a.mTvTime.getVisibility());
        // Fake time on the main looper drives the timer, whose ticks, DELAY apart, add up to the
        // 2000 ms advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("00:02", a.mTvTime.getText().toString());
        assertEquals(2000, a.recordTime);
        // The writer reads on its own thread, unaffected by looper time, so stopping waits until
        // every fed byte has been taken.
        await("the samples to be read", () -> read.get() == pcm.length);
        stop(a, task);

        byte[] wav = Files.readAllBytes(new File(dir, "normal.wav").toPath());
        // The WAV is the 44-byte header followed by exactly the fed bytes, in order.
        assertEquals(44 + pcm.length, wav.length);
        assertArrayEquals(WaveRecordTask.wavHeader(pcm.length, 44100, 1, 16), Arrays.copyOf(wav, 44));
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
        // A take of at least a second opens the effect screen for the same role and closes this
        // one.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VoiceHandleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("record_num", -1));
        assertTrue(a.isFinishing());
    }

    /** Rule: a take under a second moves nowhere and resets the record button and time label. */
    @Test
    public void shortTakeResets() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With no samples, every read returns 0, so only the elapsed time matters for this take.
        feed(new byte[0]);
        RecordActivity a = open(0);
        click(a.mIvRecord);
        WaveRecordTask task = a.recordTask;
        // 500 ms is under the one-second minimum, so stopping resets the screen instead of moving
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        stop(a, task);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertFalse(a.mIvRecord.isActivated());
        assertEquals(R.drawable.btn_record_mid_record, shadowOf(a.mIvRecord.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, a.mTvTime.getVisibility());
    }

    /** Job: without the permission it is requested; granted records, refused for good shows the dialog whose Enable opens settings. */
    @Test
    public void permissionRequestedThenRecordsOrOffersSettings() throws Exception {
        feed(new byte[0]);
        RecordActivity a = answer(PackageManager.PERMISSION_GRANTED);
        assertNotNull(a.recordTask);
        assertTrue(a.mIvRecord.isActivated());
        stop(a, a.recordTask);

        // With no rationale to show after the refusal, the screen treats it as final and offers
        // the settings dialog instead of recording.
        RecordActivity b = answer(PackageManager.PERMISSION_DENIED);
        assertNull(b.recordTask);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.permission_setting2), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(b).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
    }

    /**
     * Opens a screen without the permission and checks that a tap asks for RECORD_AUDIO instead of
     * recording. It then replays the given answer. A grant is also made in the shadow, so later
     * checks of the permission see it too.
     */
    RecordActivity answer(int result) {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        RecordActivity a = open(0);
        click(a.mIvRecord);
        assertNull(a.recordTask);
        String[] asked = {Manifest.permission.RECORD_AUDIO};
        assertArrayEquals(asked, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked);
        // The request code is taken from the recorded request, so the answer matches the request
        // the screen made.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Job: play, pause and play again; the end message comes when the rest is played; with no take a toast shows the error. */
    @Test
    public void playThenPauseOrShowError() throws Exception {
        RecordActivity a = open(0);
        click(a.mIvPlay);
        // With no normal.wav in the emptied directory, play leaves channelHandle at 0 and shows
        // the cannot-play toast.
        assertEquals(0, a.channelHandle);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.cannot_play_the_file)));

        // 88200 bytes is 1 s of 16-bit mono at 44100 Hz.
        try (FileOutputStream out = new FileOutputStream(a.getNormalWavPath())) {
            out.write(WaveRecordTask.wavHeader(88200, 44100, 1, 16));
            out.write(new byte[88200]);
        }
        // A new screen is opened so that it finds the file just written.
        RecordActivity b = open(0);
        click(b.mIvPlay);
        assertNotEquals(0, b.channelHandle);
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(b.channelHandle));
        assertTrue(b.mIvPlay.isActivated());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Seeks to the half-second mark before pausing, so the paused position is a known value.
        long half = BASS.BASS_ChannelSeconds2Bytes(b.channelHandle, 0.5);
        BASS.BASS_ChannelSetPosition(b.channelHandle, half, 0);
        click(b.mIvPlay);
        assertEquals(BASS.BASS_ACTIVE_PAUSED, BASS.BASS_ChannelIsActive(b.channelHandle));
        assertFalse(b.mIvPlay.isActivated());
        // A full second of fake time while paused must leave the position unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(half, BASS.BASS_ChannelGetPosition(b.channelHandle, 0));
        click(b.mIvPlay);
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(b.channelHandle));
        // The remaining half second plus 1 ms plays out, and the end resets the button and the
        // channel position to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501));
        assertFalse(b.mIvPlay.isActivated());
        assertEquals(0, BASS.BASS_ChannelGetPosition(b.channelHandle, 0));
    }

    /** Rules: the PCM-to-WAV header fields, and formatTime as mm:ss or h:mm:ss. */
    @Test
    public void wavHeaderAndFormatTime() {
        // For 176400 bytes at 44100 Hz mono 16-bit: the byte rate is 44100 × 1 × 16 / 8 = 88200,
        // the block align is 2, and the RIFF size is 36 + 176400.
        ByteBuffer h = ByteBuffer.wrap(WaveRecordTask.wavHeader(176400, 44100, 1, 16)).order(ByteOrder.LITTLE_ENDIAN);
        byte[] tag = new byte[4];
        h.get(tag);
        assertEquals("RIFF", new String(tag));
        assertEquals(36 + 176400, h.getInt());
        h.get(tag);
        assertEquals("WAVE", new String(tag));
        h.get(tag);
        assertEquals("fmt ", new String(tag));
        // 16 is the fmt chunk size; the 1 after it is the PCM format code, which comes before the
        // channel count.
        assertEquals(16, h.getInt());
        assertEquals(1, h.getShort());
        assertEquals(1, h.getShort());
        assertEquals(44100, h.getInt());
        assertEquals(88200, h.getInt());
        assertEquals(2, h.getShort());
        assertEquals(16, h.getShort());
        h.get(tag);
        assertEquals("data", new String(tag));
        assertEquals(176400, h.getInt());
        assertEquals(44, h.position());

        RecordActivity a = open(0);
        assertEquals("00:00", a.formatTime(0));
        // Under an hour gives mm:ss. 3661 s is 1 h 1 min 1 s, which switches to h:mm:ss with an
        // unpadded hour.
        assertEquals("01:01", a.formatTime(61));
        assertEquals("1:01:01", a.formatTime(3661));
    }
}
