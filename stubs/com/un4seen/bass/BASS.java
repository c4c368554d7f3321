/*
 * Stand-in for the BASS audio library (un4seen), which no registry serves: no sound, but WAV headers are read and
 * channels keep play state, position, attributes and their FX with parameters. Called members only.
 */
package com.un4seen.bass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every stream and FX in static maps under the class lock and makes no sound, so a playing
 * channel's position never advances and the channel stays playing until paused or stopped, unlike
 * BASS, where playback moves the position and a stream that reaches its end becomes stopped.
 */
public class BASS {
    public static final int BASS_OK = 0, BASS_ERROR_FILEOPEN = 2, BASS_ERROR_HANDLE = 5, BASS_ERROR_POSITION = 7,
            BASS_ERROR_ILLPARAM = 20, BASS_ERROR_FILEFORM = 41;
    public static final int BASS_POS_BYTE = 0, BASS_SAMPLE_FLOAT = 256, BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_CONFIG_FLOATDSP = 9, BASS_CONFIG_FLOAT = 54;
    public static final int BASS_FX_DX8_CHORUS = 0, BASS_FX_DX8_DISTORTION = 2, BASS_FX_DX8_FLANGER = 4,
            BASS_FX_DX8_PARAMEQ = 7, BASS_FX_DX8_REVERB = 8;
    public static final int BASS_ACTIVE_STOPPED = 0, BASS_ACTIVE_PLAYING = 1, BASS_ACTIVE_PAUSED = 3;

    /** A stream: header facts, play state and what is set on it. */
    static class Channel {
        int rate, frame, state, source;
        long len, pos;
        final Map<Integer, Float> attribs = new HashMap<>();
        final List<Integer> fx = new ArrayList<>();
    }

    static int err, next = 1;
    static float volume;
    static final Map<Integer, Integer> config = new HashMap<>(), fxType = new HashMap<>();
    static final Map<Integer, Channel> channels = new HashMap<>();
    static final Map<Integer, Object> fxParams = new HashMap<>();
    /** The parameter class of each FX type. */
    static final Map<Integer, Class<?>> PARAMS = new HashMap<>();
    static {
        PARAMS.put(BASS_FX_DX8_CHORUS, BASS_DX8_CHORUS.class);
        PARAMS.put(BASS_FX_DX8_DISTORTION, BASS_DX8_DISTORTION.class);
        PARAMS.put(BASS_FX_DX8_FLANGER, BASS_DX8_FLANGER.class);
        PARAMS.put(BASS_FX_DX8_PARAMEQ, BASS_DX8_PARAMEQ.class);
        PARAMS.put(BASS_FX_DX8_REVERB, BASS_DX8_REVERB.class);
        PARAMS.put(BASS_FX.BASS_FX_BFX_AUTOWAH, BASS_FX.BASS_BFX_AUTOWAH.class);
        PARAMS.put(BASS_FX.BASS_FX_BFX_BQF, BASS_FX.BASS_BFX_BQF.class);
        PARAMS.put(BASS_FX.BASS_FX_BFX_CHORUS, BASS_FX.BASS_BFX_CHORUS.class);
        PARAMS.put(BASS_FX.BASS_FX_BFX_ECHO2, BASS_FX.BASS_BFX_ECHO2.class);
        PARAMS.put(BASS_FX.BASS_FX_BFX_PEAKEQ, BASS_FX.BASS_BFX_PEAKEQ.class);
        PARAMS.put(BASS_FX.BASS_FX_BFX_VOLUME, BASS_FX.BASS_BFX_VOLUME.class);
    }

    public static class FloatValue { public float value; }

    public static class BASS_DX8_CHORUS { public float fWetDryMix, fDepth, fFeedback, fFrequency, fDelay; public int lWaveform, lPhase; }
    public static class BASS_DX8_DISTORTION { public float fGain, fEdge, fPostEQCenterFrequency, fPostEQBandwidth, fPreLowpassCutoff; }
    public static class BASS_DX8_FLANGER { public float fWetDryMix, fDepth, fFeedback, fFrequency, fDelay; public int lWaveform, lPhase; }
    public static class BASS_DX8_PARAMEQ { public float fCenter, fBandwidth, fGain; }
    public static class BASS_DX8_REVERB { public float fInGain, fReverbMix, fReverbTime, fHighFreqRTRatio; }

    static int fail(int code) { err = code; return 0; }

    /** The channel of a handle, setting the error code to BASS_OK or BASS_ERROR_HANDLE. */
    static Channel ch(int handle) {
        Channel c = channels.get(handle);
        err = c == null ? BASS_ERROR_HANDLE : BASS_OK;
        return c;
    }

    static int add(Channel c) { channels.put(next, c); err = BASS_OK; return next++; }

    /**
     * Always succeeds and ignores its arguments, unlike BASS, which fails with an error code when
     * it is already initialized or the device cannot be opened.
     */
    public static synchronized boolean BASS_Init(int device, int freq, int flags) { err = BASS_OK; return true; }
    /**
     * An option never set reads 0 and any option is accepted, unlike BASS, which reports its real
     * defaults and rejects unknown options.
     */
    public static synchronized int BASS_GetConfig(int option) { return config.getOrDefault(option, 0); }
    public static synchronized boolean BASS_SetConfig(int option, int value) { config.put(option, value); return true; }
    public static synchronized boolean BASS_SetVolume(float v) { volume = v; err = BASS_OK; return true; }
    public static synchronized int BASS_ErrorGetCode() { return err; }

    /** Reads the RIFF/WAVE header (walking the chunks to "fmt " and "data"); the stream's length is the data chunk. */
    public static synchronized int BASS_StreamCreateFile(String path, long offset, long length, int flags) {
        // Only RIFF/WAVE files open here, unlike BASS, which also decodes MP3, OGG and AIFF; the
        // length argument is ignored.
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            byte[] b = new byte[16];
            ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
            f.seek(offset);
            f.readFully(b, 0, 12);
            if (!new String(b, 0, 4, "US-ASCII").equals("RIFF") || !new String(b, 8, 4, "US-ASCII").equals("WAVE"))
                return fail(BASS_ERROR_FILEFORM);
            Channel c = new Channel();
            int chans = 0, bits = 0;
            c.len = -1;
            while (c.len < 0) {
                f.readFully(b, 0, 8);
                String id = new String(b, 0, 4, "US-ASCII");
                long size = h.getInt(4) & 0xFFFFFFFFL, end = f.getFilePointer() + size + (size & 1);
                if (id.equals("data")) {
                    c.len = Math.min(size, f.length() - f.getFilePointer());
                } else if (id.equals("fmt ")) {
                    f.readFully(b, 0, 16);
                    chans = h.getShort(2);
                    c.rate = h.getInt(4);
                    bits = h.getShort(14);
                }
                f.seek(end);
            }
            c.frame = chans * bits / 8;
            return c.rate > 0 && c.frame > 0 ? add(c) : fail(BASS_ERROR_FILEFORM);
        } catch (FileNotFoundException x) {
            return fail(BASS_ERROR_FILEOPEN);
        } catch (IOException x) {
            return fail(BASS_ERROR_FILEFORM);
        }
    }

    /** Plays no MOD music: a readable file fails with BASS_ERROR_FILEFORM, anything else with BASS_ERROR_FILEOPEN. */
    public static synchronized int BASS_MusicLoad(String file, long offset, int length, int flags, int freq) {
        File f = new File(file);
        return fail(f.isFile() && f.canRead() ? BASS_ERROR_FILEFORM : BASS_ERROR_FILEOPEN);
    }

    /** Frees the stream and its FX; a tempo stream leaves its source alone. */
    public static synchronized boolean BASS_StreamFree(int handle) {
        Channel c = ch(handle);
        if (c == null) return false;
        for (int fx : c.fx) {
            fxType.remove(fx);
            fxParams.remove(fx);
        }
        channels.remove(handle);
        return true;
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel c = ch(handle);
        if (c == null) return false;
        if (restart) c.pos = 0;
        c.state = BASS_ACTIVE_PLAYING;
        return true;
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Channel c = ch(handle);
        if (c != null && c.state == BASS_ACTIVE_PLAYING) c.state = BASS_ACTIVE_PAUSED;
        return c != null;
    }

    public static synchronized boolean BASS_ChannelStop(int handle) {
        Channel c = ch(handle);
        if (c != null) c.state = BASS_ACTIVE_STOPPED;
        return c != null;
    }

    public static synchronized int BASS_ChannelIsActive(int handle) {
        Channel c = ch(handle);
        return c == null ? BASS_ACTIVE_STOPPED : c.state;
    }

    public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Channel c = ch(handle);
        if (c == null) return false;
        if (pos < 0 || pos > c.len) return fail(BASS_ERROR_POSITION) != 0;
        c.pos = pos;
        return true;
    }

    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Channel c = ch(handle);
        return c == null ? -1 : c.pos;
    }

    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Channel c = ch(handle);
        return c == null ? -1 : c.len;
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long bytes) {
        Channel c = ch(handle);
        return c == null ? -1 : bytes / (double) (c.rate * c.frame);
    }

    /** Rounded down to whole sample frames. */
    public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double secs) {
        Channel c = ch(handle);
        return c == null ? -1 : (long) (secs * c.rate) * c.frame;
    }

    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel c = ch(handle);
        if (c != null) c.attribs.put(attrib, value);
        return c != null;
    }

    /** An attribute never set reads 0. */
    public static synchronized boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        Channel c = ch(handle);
        // In BASS an unset volume attribute reads 1, not 0.
        if (c != null) value.value = c.attribs.getOrDefault(attrib, 0f);
        return c != null;
    }

    /** Adds an FX to the channel; its parameters start as a fresh parameter object (all 0). */
    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        // Any type is accepted and the priority is ignored, unlike BASS, which fails with
        // BASS_ERROR_ILLTYPE for an unknown type.
        Channel c = ch(handle);
        if (c == null) return 0;
        try {
            Class<?> k = PARAMS.get(type);
            if (k != null) fxParams.put(next, k.getConstructor().newInstance());
        } catch (ReflectiveOperationException x) {
            throw new IllegalStateException(x);
        }
        fxType.put(next, type);
        c.fx.add(next);
        return next++;
    }

    public static synchronized boolean BASS_FXSetParameters(int handle, Object params) {
        return copy(handle, params, true);
    }

    public static synchronized boolean BASS_FXGetParameters(int handle, Object params) {
        return copy(handle, params, false);
    }

    /** Copies the public fields into (store) or out of the FX's kept parameter object. */
    static boolean copy(int handle, Object params, boolean store) {
        if (!fxType.containsKey(handle)) return fail(BASS_ERROR_HANDLE) != 0;
        Object kept = fxParams.get(handle);
        if (kept == null || params == null || kept.getClass() != params.getClass())
            return fail(BASS_ERROR_ILLPARAM) != 0;
        try {
            for (Field f : kept.getClass().getFields()) f.set(store ? kept : params, f.get(store ? params : kept));
        } catch (IllegalAccessException x) {
            throw new IllegalStateException(x);
        }
        err = BASS_OK;
        return true;
    }

    /** Stand-in only (no such BASS function): the FX handles set on a channel, in order, so tests can read them back. */
    public static synchronized int[] fxHandles(int channel) {
        Channel c = channels.get(channel);
        return c == null ? new int[0] : c.fx.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Stand-in only (no such BASS function): the FX type of an FX handle, or -1 for an unknown handle. */
    public static synchronized int fxType(int fx) { return fxType.getOrDefault(fx, -1); }
}
