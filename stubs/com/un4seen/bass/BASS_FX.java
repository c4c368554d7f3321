/*
 * Stand-in for the BASS_FX add-on of the BASS audio library (un4seen), which no registry serves: tempo streams
 * wrap a source stream (same length and conversions, own play state, attributes and FX) and the BFX parameter
 * classes carry the fields of their effects. Called members only.
 */
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_ATTRIB_TEMPO = 0x10000, BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_FX_BFX_VOLUME = 0x10003, BASS_FX_BFX_PEAKEQ = 0x10004, BASS_FX_BFX_AUTOWAH = 0x10009,
            BASS_FX_BFX_ECHO2 = 0x1000A, BASS_FX_BFX_CHORUS = 0x1000D, BASS_FX_BFX_BQF = 0x10013;

    public static class BASS_BFX_AUTOWAH { public float fDryMix, fWetMix, fFeedback, fRate, fRange, fFreq; public int lChannel; }
    public static class BASS_BFX_BQF { public int lFilter, lChannel; public float fCenter, fGain, fBandwidth, fQ, fS; }
    public static class BASS_BFX_CHORUS { public float fDryMix, fWetMix, fFeedback, fMinSweep, fMaxSweep, fRate; public int lChannel; }
    public static class BASS_BFX_ECHO2 { public float fDryMix, fWetMix, fFeedback, fDelay; public int lChannel; }
    public static class BASS_BFX_PEAKEQ { public int lBand, lChannel; public float fBandwidth, fQ, fCenter, fGain; }
    public static class BASS_BFX_VOLUME { public int lChannel; public float fVolume; }

    /** A new tempo stream over the source, with the source's header-derived length and rate. */
    public static int BASS_FX_TempoCreate(int source, int flags) {
        synchronized (BASS.class) {
            BASS.Channel s = BASS.ch(source);
            if (s == null) return 0;
            BASS.Channel t = new BASS.Channel();
            t.rate = s.rate;
            t.frame = s.frame;
            t.len = s.len;
            t.source = source;
            return BASS.add(t);
        }
    }

    /** The source of a tempo stream; 0 with BASS_ERROR_HANDLE for any other handle. */
    public static int BASS_FX_TempoGetSource(int tempo) {
        synchronized (BASS.class) {
            BASS.Channel t = BASS.ch(tempo);
            return t == null || t.source == 0 ? BASS.fail(BASS.BASS_ERROR_HANDLE) : t.source;
        }
    }
}
