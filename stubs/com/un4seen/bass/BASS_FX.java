/*
 * Stand-in for the BASS_FX add-on of the BASS audio library (un4seen), which no registry serves: tempo streams
 * wrap a source stream (same length and conversions, own play state, attributes and FX) and the BFX parameter
 * classes carry the fields of their effects. Called members only.
 */
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_ATTRIB_TEMPO = 0x10000, BASS_ATTRIB_TEMPO_PITCH = 0x10001;

    /** BFX auto-wah (0x10009). */
    public static class a { public float fDryMix, fWetMix, fFeedback, fRate, fRange, fFreq; public int lChannel; }
    /** BFX biquad filter (0x10013). */
    public static class b { public int lFilter, lChannel; public float fCenter, fGain, fBandwidth, fQ, fS; }
    /** BFX chorus (0x1000D). */
    public static class c { public float fDryMix, fWetMix, fFeedback, fMinSweep, fMaxSweep, fRate; public int lChannel; }
    /** BFX echo 2 (0x1000A). */
    public static class d { public float fDryMix, fWetMix, fFeedback, fDelay; public int lChannel; }
    /** BFX peaking EQ (0x10004). */
    public static class e { public int lBand, lChannel; public float fBandwidth, fQ, fCenter, fGain; }
    /** BFX volume (0x10003). */
    public static class f { public int lChannel; public float fVolume; }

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
