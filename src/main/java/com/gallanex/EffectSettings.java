package com.gallanex;

/**
 * One role's entry in the asset role_params: its quote, pitch and tempo, and the values of each effect it uses
 * (a missing effect is null). The effect arrays hold 5, 4, 7, 7, 4, 6, 3, 6, 1, 4 and 6 values.
 */
public class EffectSettings {
    public String quote;
    public float pitch;
    public float tempo;
    public float[] distortion1;
    public float[] distortion2;
    public float[] distortion3;
    public float[] distortion4;
    public float[] distortion5;
    public float[] distortion6;
    public float[] distortion7;
    public float[] distortion8;
    public float[] distortion9;
    public float[] distortion10;
    public float[] distortion11;

    public String getQuote() {
        return quote;
    }

    public float getPitch() {
        return pitch;
    }

    public float getTempo() {
        return tempo;
    }

    public float[] getDistortion1() {
        return distortion1;
    }

    public float[] getDistortion2() {
        return distortion2;
    }

    public float[] getDistortion3() {
        return distortion3;
    }

    public float[] getDistortion4() {
        return distortion4;
    }

    public float[] getDistortion5() {
        return distortion5;
    }

    public float[] getDistortion6() {
        return distortion6;
    }

    public float[] getDistortion7() {
        return distortion7;
    }

    public float[] getDistortion8() {
        return distortion8;
    }

    public float[] getDistortion9() {
        return distortion9;
    }

    public float[] getDistortion10() {
        return distortion10;
    }

    public float[] getDistortion11() {
        return distortion11;
    }
}
