package com.gallanex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioRecord;
import android.util.Log;

import com.cokus.wavelibrary.view.WaveSurfaceView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One take from audioRecord (16-bit mono 44.1 kHz). WriteDataRunnable is the only reader of the recorder: it appends
 * the PCM to pcmPath while isRecording, then writes wavPath (WAV header + PCM) and clears isWriting. Each chunk it
 * reads is handed to DrawWaveTask through lastChunk, so drawing takes no samples away from the files.
 */
public class WaveRecordTask {
    public static final int SAMPLE_RATE = 44100, CHANNELS = 1, BITS = 16;
    public AudioRecord audioRecord;
    public volatile boolean isRecording;
    /** True until WriteDataRunnable has written the WAV file. */
    public volatile boolean isWriting;
    public String pcmPath;
    public String wavPath;
    public Paint linePaint;
    public Paint centerPaint;
    public Paint wavePaint;
    /** The bytes WriteDataRunnable read last (a new array each read), for DrawWaveTask. */
    volatile byte[] lastChunk;

    /** The 44-byte canonical header of a PCM WAV file holding pcmLength bytes of samples. */
    public static byte[] wavHeader(long pcmLength, int sampleRate, int channels, int bits) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (36 + pcmLength))
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * bits / 8)
                .putShort((short) (channels * bits / 8)).putShort((short) bits)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) pcmLength);
        return b.array();
    }

    public class WriteDataRunnable implements Runnable {
        @Override
        public void run() {
            byte[] buffer = new byte[4096];
            try {
                long length = 0;
                try (OutputStream pcm = new FileOutputStream(pcmPath)) {
                    if (isRecording && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.startRecording();
                    }
                    while (isRecording) {
                        int n = audioRecord.read(buffer, 0, buffer.length);
                        if (n < 0) {
                            break; // the recorder failed or is stopped: the take ends here
                        } else if (n == 0) {
                            Thread.sleep(10);
                        } else {
                            pcm.write(buffer, 0, n);
                            length += n;
                            lastChunk = Arrays.copyOf(buffer, n);
                        }
                    }
                }
                try (InputStream in = new FileInputStream(pcmPath); OutputStream wav = new FileOutputStream(wavPath)) {
                    wav.write(wavHeader(length, SAMPLE_RATE, CHANNELS, BITS));
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        wav.write(buffer, 0, n);
                    }
                }
            } catch (IOException | InterruptedException e) {
                Log.e("WaveRecordTask", "recording failed", e);
            } finally {
                isWriting = false;
            }
        }
    }

    /**
     * Draws the chunk that WriteDataRunnable read last on the surface, about 25 times a second while isRecording.
     * It never reads the recorder itself (recorder and bufferSize are not needed for that).
     */
    public class DrawWaveTask {
        public final WaveSurfaceView surface;
        public final Paint paint;

        public DrawWaveTask(AudioRecord recorder, int bufferSize, WaveSurfaceView surface, Paint paint) {
            this.surface = surface;
            this.paint = paint;
        }

        /** Starts drawing on a thread of its own. */
        public void execute() {
            new Thread(() -> {
                while (isRecording) {
                    byte[] chunk = lastChunk;
                    Canvas canvas = chunk == null || chunk.length < 2 ? null : surface.getHolder().lockCanvas();
                    if (canvas != null) { // null when the surface is not ready
                        float w = canvas.getWidth(), mid = canvas.getHeight() / 2f;
                        int n = chunk.length / 2;
                        canvas.drawColor(Color.BLACK);
                        canvas.drawLine(0, mid, w, mid, centerPaint);
                        for (int x = 0; x < w; x++) {
                            int i = (int) (x * n / w) * 2;
                            float y = (short) ((chunk[i] & 0xFF) | (chunk[i + 1] << 8)) * mid / 32768f;
                            canvas.drawLine(x, mid - y, x, mid + y, paint);
                        }
                        canvas.drawLine(w - 1, 0, w - 1, 2 * mid, linePaint);
                        surface.getHolder().unlockCanvasAndPost(canvas);
                    }
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }).start();
        }
    }
}
