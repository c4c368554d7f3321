/*
 * Plays a recorded file through a BASS tempo stream, applies a chain of BASS and BASS_FX effects
 * to it, and keeps a play/pause button, a seek bar and an animated image in step with playback.
 * onCreate opens the file, wraps it in a tempo stream, measures its length in milliseconds and
 * starts playback. The seek bar, the handler's message 0, pausePlayback and startPlayback all
 * share channelHandle, playPosition and progressRunnable. setEffectParams stores values into
 * effectParams, and applyEffects later reads them back, so the values must be set first to take
 * effect. Saving opens a dialog and then waits for a "save_confirm" broadcast, whose receiver
 * copies the recording under the chosen name and appends a JSON record to a stored list.
 */
package com.gallanex.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.voice.changer.effect.R;
import com.gallanex.AppStorage;
import com.gallanex.AdCloseCallback;
import com.gallanex.AdManager;
import com.gallanex.BackgroundTask;
import com.gallanex.ProgressTicker;
import com.gallanex.FileCopyTask;
import com.gallanex.RecordConfig;
import com.gallanex.ErrorToastTask;
import com.gallanex.EffectSettings;
import com.gallanex.enity.SavedFileBean;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public class VoiceHandleActivity extends BaseActivity {
    @BindView(R.id.back)
    public ImageView mBack;
    @BindView(R.id.right_icon)
    public ImageView mRightIcon;
    @BindView(R.id.iv_role)
    public ImageView mIvRole;
    @BindView(R.id.tv_name)
    public TextView mTvName;
    @BindView(R.id.iv_play)
    public ImageView mIvPlay;
    @BindView(R.id.gif_acoustic)
    public ImageView mGifAcoustic;
    @BindView(R.id.banner_save)
    public ImageView mBannerSave;
    @BindView(R.id.sb_audio)
    public SeekBar mSbAudio;
    @BindView(R.id.title)
    public TextView mTitle;


    /**
     * Flat store for every effect value. Each effect index in setEffectParams owns a fixed slice:
     * index 1 uses slots 0–4, index 9 uses only slot 42, and index 11 uses slots 47–52, for 53
     * slots in all.
     */
    public float[] effectParams = new float[53];
    /**
     * Index into the RecordConfig role arrays, read from the "record_num" extra with a default of
     * 0. It is also passed on to the save dialog.
     */
    public int recordIndex;
    /**
     * Holds the tempo stream handle after onCreate. It stays 0 if the file could not be opened
     * either as a stream or as music.
     */
    public int channelHandle;
    public float effectLevelA = 0;
    public float effectLevelB = 0;
    /**
     * Length of the recording in milliseconds. It is used as the seek bar maximum and as the
     * duration stored in saved records.
     */
    public int durationMs;
    /**
     * Base flags for the music-loading fallback in onCreate.
     */
    public int musicFlags = BASS.BASS_SAMPLE_FLOAT;
    public BroadcastReceiver saveReceiver;
    /**
     * Name taken from the latest save broadcast. It is cleared each time the save dialog opens.
     */
    public String saveName;
    public List<String> saveFileList;
    public IntentFilter saveFilter;
    public EffectSettings effectConfig = null;
    /**
     * Seek position in milliseconds, set when the user drags the bar. startPlayback puts the bar
     * back at this value, and message 0 resets it to 0.
     */
    public int playPosition = 0;
    /**
     * A new ticker is created on every startPlayback call. Pause, end of playback and onDestroy
     * all remove it from the seek bar.
     */
    public Runnable progressRunnable;
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 handles the end of playback. The button returns to its play state. The
            // wave image goes back to the static drawable only while the activity is alive,
            // because Glide rejects loads into a destroyed activity.
            switch (msg.what) {
                case 0:
                    mIvPlay.setActivated(false);
                    mSbAudio.setProgress(mSbAudio.getMax());
                    mIvPlay.setImageResource(R.drawable.btn_record_down_play);
                    if (!((Activity) context).isDestroyed()) {
                        Glide.with(context)
                                .load(R.drawable.bg_voice_handle_wave)
                                .into(mGifAcoustic);
                    }
                    // Progress goes to max and then straight to 0, and the channel is rewound, so
                    // the bar ends at the start and the next play begins from 0.
                    playPosition = 0;
                    BASS.BASS_ChannelSetPosition(channelHandle, 0, BASS.BASS_POS_BYTE);
                    mSbAudio.setProgress(0);
                    // Stops the ticker so it cannot move the bar away from 0 again.
                    mSbAudio.removeCallbacks(progressRunnable);

                    break;
                default:
            }
        }
    };

    @OnClick({R.id.back, R.id.right_icon, R.id.iv_play, R.id.tv_save, R.id.banner_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_play:
                // The play button's activated state records whether playback is running, so each
                // click toggles between pausing and starting.
                if (mIvPlay.isActivated()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
                break;
            case R.id.banner_save:
            case R.id.tv_save:
                // Playback is paused before the dialog opens, and the previous name is cleared so
                // an earlier save's name is not reused.
                pausePlayback();
                saveName = null;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Any existing dialog with the same tag is removed in the same transaction, so
                // only one save dialog is ever showing.
                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogFragment");
                if (prev != null) {
                    ft.remove(prev);
                }
                CustomDialogFragment dialogFragment = new CustomDialogFragment();
                Bundle args = new Bundle();
                args.putInt("record_num", recordIndex);
                dialogFragment.setArguments(args);
                dialogFragment.show(ft, "dialogFragment");
                break;
        }
    }

    public final void pausePlayback() {
        // Queued message 0 is removed so that an end-of-playback event posted earlier cannot
        // rewind the channel after this pause.
        uiHandler.removeMessages(0);
        BASS.BASS_ChannelPause(channelHandle);
        Glide.with(VoiceHandleActivity.this)
                .load(R.drawable.bg_voice_handle_wave)
                .into(mGifAcoustic);
        mIvPlay.setActivated(false);
        mSbAudio.removeCallbacks(progressRunnable);
        mIvPlay.setImageResource(R.drawable.btn_record_down_play);
    }

    public final void startPlayback() {
        // Passing restart=false resumes from the channel's current position, so a paused or seeked
        // channel continues from where it is.
        BASS.BASS_ChannelPlay(channelHandle, false);
        // Sets the global BASS output volume to full.
        BASS.BASS_SetVolume(1);
        progressRunnable = new ProgressTicker(this);
        Glide.with(VoiceHandleActivity.this)
                .load(R.raw.aduio)
                .into(mGifAcoustic);
        // The maximum equals durationMs, so progress counts milliseconds; a 3.2 s clip gives a max
        // of 3200.
        mSbAudio.setMax(durationMs * 100 / 100);
        mSbAudio.setProgress(playPosition);
        // The first tick runs after one hundredth of the duration, for example 32 ms for a 3200 ms
        // clip.
        mSbAudio.postDelayed(progressRunnable, durationMs / 100);
        mIvPlay.setImageResource(R.drawable.btn_record_down_pause);
        mIvPlay.setActivated(true);
    }

    /**
     * Copies config values into the slice of effectParams owned by the given index. An index
     * outside 1–11 changes nothing. A config shorter than the slice throws
     * ArrayIndexOutOfBoundsException, while extra values are ignored. For example,
     * setEffectParams(3, a, b, c, d, e, f, g) writes slots 9–15, which the chorus block of
     * applyEffects then reads.
     */
    public void setEffectParams(int index, float... config) {
        switch (index) {
            case 1:
                effectParams[0] = config[0];
                effectParams[1] = config[1];
                effectParams[2] = config[2];
                effectParams[3] = config[3];
                effectParams[4] = config[4];
                break;
            case 2:
                effectParams[5] = config[0];
                effectParams[6] = config[1];
                effectParams[7] = config[2];
                effectParams[8] = config[3];
                break;
            case 3:
                effectParams[9] = config[0];
                effectParams[10] = config[1];
                effectParams[11] = config[2];
                effectParams[12] = config[3];
                effectParams[13] = config[4];
                effectParams[14] = config[5];
                effectParams[15] = config[6];
                break;
            case 4:
                effectParams[16] = config[0];
                effectParams[17] = config[1];
                effectParams[18] = config[2];
                effectParams[19] = config[3];
                effectParams[20] = config[4];
                effectParams[21] = config[5];
                effectParams[22] = config[6];
                break;
            case 5:
                effectParams[23] = config[0];
                effectParams[24] = config[1];
                effectParams[25] = config[2];
                effectParams[26] = config[3];
                break;
            case 6:
                effectParams[27] = config[0];
                effectParams[28] = config[1];
                effectParams[29] = config[2];
                effectParams[30] = config[3];
                effectParams[31] = config[4];
                effectParams[32] = config[5];
                break;
            case 7:
                effectParams[33] = config[0];
                effectParams[34] = config[1];
                effectParams[35] = config[2];
                break;
            case 8:
                effectParams[36] = config[0];
                effectParams[37] = config[1];
                effectParams[38] = config[2];
                effectParams[39] = config[3];
                effectParams[40] = config[4];
                effectParams[41] = config[5];
                break;
            case 9:
                effectParams[42] = config[0];
                break;
            case 10:
                effectParams[43] = config[0];
                effectParams[44] = config[1];
                effectParams[45] = config[2];
                effectParams[46] = config[3];
                break;
            case 11:
                effectParams[47] = config[0];
                effectParams[48] = config[1];
                effectParams[49] = config[2];
                effectParams[50] = config[3];
                effectParams[51] = config[4];
                effectParams[52] = config[5];
                break;
        }
    }

    /**
     * Sets pitch and tempo on the tempo stream, then adds one effect for each non-null distortion
     * entry in effectConfig, in the order 1 to 11. When effectConfig is null it returns before
     * touching the channel, so not even pitch or tempo is set. Each BASS_ChannelSetFX call adds a
     * new effect at priority 0, so calling this method again adds another full set of effects on
     * top of the existing ones.
     */
    public void applyEffects(float pitch, float tempo) {
        if (effectConfig == null) {
            return;
        }
        BASS.BASS_ChannelSetAttribute(channelHandle, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitch);
        BASS.BASS_ChannelSetAttribute(channelHandle, BASS_FX.BASS_ATTRIB_TEMPO, tempo);
        // each effect is added to the channel and its values from effectParams are set on the FX handle it returns
        if (effectConfig.getDistortion1() != null) {
            float[] config = new float[5];
            config[0] = effectParams[0];
            config[1] = effectParams[1];
            config[2] = effectParams[2];
            config[3] = effectParams[3];
            config[4] = effectParams[4];
            int fx = BASS.BASS_ChannelSetFX(channelHandle, BASS.BASS_FX_DX8_DISTORTION, 0);
            BASS.BASS_DX8_DISTORTION params = new BASS.BASS_DX8_DISTORTION();
            // The current parameters are read first, so any field not assigned below keeps the
            // value BASS reports for it.
            BASS.BASS_FXGetParameters(fx, params);
            params.fGain = config[0];
            params.fEdge = config[1];
            params.fPostEQCenterFrequency = config[2];
            params.fPostEQBandwidth = config[3];
            params.fPreLowpassCutoff = config[4];
            BASS.BASS_FXSetParameters(fx, params);
        }
        if (effectConfig.getDistortion2() != null) {
            float[] config = new float[4];
            config[0] = effectParams[5];
            config[1] = effectParams[6];
            config[2] = effectParams[7];
            config[3] = effectParams[8];
            int fx = BASS.BASS_ChannelSetFX(channelHandle, BASS_FX.BASS_FX_BFX_ECHO2, 0);
            BASS_FX.BASS_BFX_ECHO2 params = new BASS_FX.BASS_BFX_ECHO2();
            BASS.BASS_FXGetParameters(fx, params);
            params.fDryMix = config[0];
            params.fWetMix = config[1];
            params.fFeedback = config[2];
            params.fDelay = config[3];
            BASS.BASS_FXSetParameters(fx, params);
        }
        if (effectConfig.getDistortion3() != null) {
            float[] config = new float[7];
            config[0] = effectParams[9];
            config[1] = effectParams[10];
            config[2] = effectParams[11];
            config[3] = effectParams[12];
            config[4] = effectParams[13];
            config[5] = effectParams[14];
            config[6] = effectParams[15];
            int fx = BASS.BASS_ChannelSetFX(channelHandle, BASS.BASS_FX_DX8_CHORUS, 0);
            BASS.BASS_DX8_CHORUS params = new BASS.BASS_DX8_CHORUS();
            BASS.BASS_FXGetParameters(fx, params);
            params.fWetDryMix = config[0];
            params.fDepth = config[1];
            params.fFeedback = config[2];
            params.fFrequency = config[3];
            // Waveform and phase are integer fields, so the stored floats are truncated; for
            // example, 1.9 becomes 1.
            params.lWaveform = (int) config[4];
            params.fDelay = config[5];
            params.lPhase = (int) config[6];
            BASS.BASS_FXSetParameters(fx, params);
        }
        if (effectConfig.getDistortion4() != null) {
            float[] config = new float[7];
            config[0] = effectParams[16];
            config[1] = effectParams[17];
            config[2] = effectParams[18];
            config[3] = effectParams[19];
            config[4] = effectParams[20];
            config[5] = effectParams[21];
            config[6] = effectParams[22];
            int fx = BASS.BASS_ChannelSetFX(channelHandle, BASS.BASS_FX_DX8_FLANGER, 0);
            BASS.BASS_DX8_FLANGER params = new BASS.BASS_DX8_FLANGER();
            BASS.BASS_FXGetParameters(fx, params);
            params.fWetDryMix = config[0];
            params.fDepth = config[1];
            params.fFeedback = config[2];
            params.fFrequency = config[3];
            params.lWaveform = (int) config[4];
            params.fDelay = config[5];
            params.lPhase = (int) config[6];
            BASS.BASS_FXSetParameters(fx, params);
        }
        if (effectConfig.getDistortion5() != null) {
            float[] config = new float[4];
            config[0] = effectParams[23];
            config[1] = effectParams[24];
            config[2] = effectParams[25];
            config[3] = effectParams[26];
            int fx = BASS.BASS_ChannelSetFX(channelHandle, BASS.BASS_FX_DX8_REVERB, 0);
            BASS.BASS_DX8_REVERB params = new BASS.BASS_DX8_REVERB();
            BASS.BASS_FXGetParameters(fx, params);
            params.fInGain = config[0];
            params.fReverbMix = config[1];
            params.fReverbTime = config[2];
            params.fHighFreqRTRatio = config[3];
            BASS.BASS_FXSetParameters(fx, params);
        }
        if (effectConfig.getDistortion6() != null) {
            float[] config = new float[6];
            config[0] = effectParams[27];
            config[1] = effectParams[28];
            config[2] = effectParams[29];
            config[3] = effectParams[30];
            config[4] = effectParams[31];
            config[5] = effectParams[32];
            int fx = BASS.BASS_ChannelSetFX(channelHandle, BASS_FX.BASS_FX_BFX_BQF, 0);
            BASS_FX.BASS_BFX_BQF params = new BASS_FX.BASS_BFX_BQF();
            BASS.BASS_FXGetParameters(fx, params);
            // The filter type is an integer field, so slot 27 is truncated toward zero.
            params.lFilter = (int) config[0];
            params.fCenter = config[1];
            params.fGain = config[2];
            params.fBandwidth = config[3];
            params.fQ = config[4];
            params.fS = config[5];
            BASS.BASS_FXSetParameters(fx, params);
        }
        if (effectConfig.getDistortion7() != null) {
            float[] config = new float[3];
            config[0] = effectParams[33];
            config[1] = effectParams[34];
            config[2] = effectParams[35];
            int fx = BASS.BASS_ChannelSetFX(channelHandle, BASS.BASS_FX_DX8_PARAMEQ, 0);
            BASS.BASS_DX8_PARAMEQ params = new BASS.BASS_DX8_PARAMEQ();
            BASS.BASS_FXGetParameters(fx, params);
            params.fCenter = config[0];
            params.fBandwidth = config[1];
            params.fGain = config[2];
            BASS.BASS_FXSetParameters(fx, params);
        }
        if (effectConfig.getDistortion8() != null) {
            float[] config = new float[6];
            config[0] = effectParams[36];
            config[1] = effectParams[37];
            config[2] = effectParams[38];
            config[3] = effectParams[39];
            config[4] = effectParams[40];
            config[5] = effectParams[41];
            int fx = BASS.BASS_ChannelSetFX(channelHandle, BASS_FX.BASS_FX_BFX_AUTOWAH, 0);
            BASS_FX.BASS_BFX_AUTOWAH params = new BASS_FX.BASS_BFX_AUTOWAH();
            BASS.BASS_FXGetParameters(fx, params);
            params.fDryMix = config[0];
            params.fWetMix = config[1];
            params.fFeedback = config[2];
            params.fRate = config[3];
            params.fRange = config[4];
            params.fFreq = config[5];
            BASS.BASS_FXSetParameters(fx, params);
        }
        if (effectConfig.getDistortion9() != null) {
            float[] config = new float[1];
            config[0] = effectParams[42];
            int fx = BASS.BASS_ChannelSetFX(channelHandle, BASS_FX.BASS_FX_BFX_VOLUME, 0);
            BASS_FX.BASS_BFX_VOLUME params = new BASS_FX.BASS_BFX_VOLUME();
            BASS.BASS_FXGetParameters(fx, params);
            params.fVolume = config[0];
            BASS.BASS_FXSetParameters(fx, params);
        }
        if (effectConfig.getDistortion10() != null) {
            float[] config = new float[4];
            config[0] = effectParams[43];
            config[1] = effectParams[44];
            config[2] = effectParams[45];
            config[3] = effectParams[46];
            int fx = BASS.BASS_ChannelSetFX(channelHandle, BASS_FX.BASS_FX_BFX_PEAKEQ, 0);
            BASS_FX.BASS_BFX_PEAKEQ params = new BASS_FX.BASS_BFX_PEAKEQ();
            BASS.BASS_FXGetParameters(fx, params);
            params.fBandwidth = config[0];
            params.fQ = config[1];
            params.fCenter = config[2];
            params.fGain = config[3];
            BASS.BASS_FXSetParameters(fx, params);
        }
        if (effectConfig.getDistortion11() != null) {
            float[] config = new float[6];
            config[0] = effectParams[47];
            config[1] = effectParams[48];
            config[2] = effectParams[49];
            config[3] = effectParams[50];
            config[4] = effectParams[51];
            config[5] = effectParams[52];
            int fx = BASS.BASS_ChannelSetFX(channelHandle, BASS_FX.BASS_FX_BFX_CHORUS, 0);
            BASS_FX.BASS_BFX_CHORUS params = new BASS_FX.BASS_BFX_CHORUS();
            BASS.BASS_FXGetParameters(fx, params);
            params.fDryMix = config[0];
            params.fWetMix = config[1];
            params.fFeedback = config[2];
            params.fMinSweep = config[3];
            params.fMaxSweep = config[4];
            params.fRate = config[5];
            BASS.BASS_FXSetParameters(fx, params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_handle);
        ButterKnife.bind(this, getWindow().getDecorView());
        saveReceiver = new SaveConfirmReceiver();
        // A missing extra gives index 0. An index outside the role arrays throws on the next two
        // lines.
        recordIndex = getIntent().getIntExtra("record_num", 0);
        saveFilter = new IntentFilter("save_confirm");
        mIvRole.setImageResource(RecordConfig.ROLE_ICONS[recordIndex]);
        mTvName.setText(RecordConfig.ROLE_NAMES[recordIndex]);
        BASS.BASS_ChannelStop(channelHandle);
        //打开文件
        channelHandle = BASS.BASS_StreamCreateFile(getNormalFilePath(), 0L, 0L, BASS.BASS_STREAM_DECODE);
        if (channelHandle == 0) {//如果创建音频流失败，试着以一个音乐创建音频流
            channelHandle = BASS.BASS_MusicLoad(getNormalFilePath(),
                    0L, 0, musicFlags | 0x204,
                    1);//改为加载MOD音乐流
        }
        // The error text includes the BASS error code and is shown through ErrorToastTask on the
        // UI thread.
        if (channelHandle == 0) {
            String err = String.format("%s\n(error code: %d)",
                    getString(R.string.cannot_play_the_file),
                    BASS.BASS_ErrorGetCode());
            VoiceHandleActivity.this.runOnUiThread(
                    new ErrorToastTask(VoiceHandleActivity.this, err));
        } else {
            // The source handle is replaced by the tempo stream. The source itself can still be
            // reached through BASS_FX_TempoGetSource, which onDestroy uses to free it.
            channelHandle = BASS_FX.BASS_FX_TempoCreate(channelHandle, 2);
        }
        // Runs BackgroundTask on its own thread, in parallel with the rest of onCreate.
        new Thread(new BackgroundTask(VoiceHandleActivity.this)).start();
        long channelBytes = BASS.BASS_ChannelGetLength(channelHandle, BASS.BASS_POS_BYTE);
        // Converts the byte length to seconds and then to milliseconds, truncating any fraction;
        // 3.2049 s gives 3204.
        durationMs = (int) (BASS.BASS_ChannelBytes2Seconds(channelHandle,
                channelBytes) * 1000);
        // Playback starts as soon as the activity opens.
        startPlayback();
        Glide.with(this)
                .load(R.raw.aduio)
                .into(mGifAcoustic);
        mSbAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user seek the channel, so progress updates made by code
                // do not cause a seek.
                if (fromUser) {
                    // The channel seeks to the same place as the bar: 2750 ms lands at 2.75 s.
                    BASS.BASS_ChannelSetPosition(channelHandle, BASS.BASS_ChannelSeconds2Bytes
                            (channelHandle, progress / 1000.0), BASS.BASS_POS_BYTE);
                    playPosition = progress;
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the ticker so it cannot touch the views after the activity is destroyed.
        mSbAudio.removeCallbacks(progressRunnable);
        // Frees the tempo stream and then its source, which the tempo stream does not free.
        int source = BASS_FX.BASS_FX_TempoGetSource(channelHandle);
        BASS.BASS_StreamFree(channelHandle);
        BASS.BASS_StreamFree(source);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so save broadcasts arrive only while the activity
        // is in the foreground.
        unregisterReceiver(saveReceiver);
        Glide.with(VoiceHandleActivity.this)
                .pauseRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only senders holding the app's signature permission reach the receiver.
        registerReceiver(saveReceiver, saveFilter, getPackageName() + ".SAVE_CONFIRM", null);
        Glide.with(VoiceHandleActivity.this)
                .resumeRequests();
    }

    /**
     * Path of the recording that is played here and copied when a save is confirmed.
     */
    public final String getNormalFilePath() {
        return AppStorage.StorageUtil.getRecordDir() + "/" + "normal.wav";
    }

    /**
     * Returns true only if path resolves to a location strictly under dir. Canonical paths resolve
     * ".." and symbolic links. For example, with dir "/a/rec", the path "/a/rec/../b.wav" becomes
     * "/a/b.wav" and is rejected. The separator is added to the prefix so that "/a/rec2/x" does
     * not match "/a/rec". A path equal to dir itself returns false, and an IOException also
     * returns false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Base class for runnables that carry one Object for a subclass's run() to use.
     */
    public abstract class ObjectRunnable implements Runnable {
        public Object value;

        public ObjectRunnable(Object value) {
            this.value = value;
        }

    }

    /**
     * Handles a confirmed save. It copies the recording to a file named after the broadcast's
     * "save_name" extra, then appends a JSON description of that file to the stored save list.
     */
    public class SaveConfirmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            saveName = intent.getStringExtra("save_name");
            //把save中的录音复制到save保存的路径中
            String src = getNormalFilePath();
            String dest = AppStorage.StorageUtil.getRecordDir() + "/" + saveName + ".wav";
            // Names that resolve outside the record directory, such as one containing "../", stop
            // the save before any copy or list update.
            if (!isInsideDir(AppStorage.StorageUtil.getRecordDir(), dest)) {
                return;
            }
            Thread copyThread = new Thread(new FileCopyTask(VoiceHandleActivity.this, src, dest));
            // Calling run() instead of start() runs the copy on the receiver's thread, so the list
            // entry below is written only after FileCopyTask returns.
            copyThread.run();
            //将此文件记录在保存列表中
            saveFileList = AppStorage.StorageUtil.loadStringList(VoiceHandleActivity.this.context, "save_file_list", "save_file_list_size", "save_file_item");
            Gson mapper = new Gson();
            // The record holds the role's name and data for recordIndex, the chosen name, the
            // current time in milliseconds and durationMs.
            SavedFileBean file = new SavedFileBean(RecordConfig.ROLE_NAMES[recordIndex],
                    saveName, RecordConfig.ROLE_DATA[recordIndex], System.currentTimeMillis(), durationMs);
            StringWriter sw = new StringWriter();
            try {
                mapper.toJson(file, SavedFileBean.class, mapper.newJsonWriter(sw));
            } catch (IOException e) {
                // Gson's IOException is rethrown as the unchecked JsonIOException.
                throw new JsonIOException(e);
            }
            String fileJson = sw.toString();
            saveFileList.add(fileJson);
            AppStorage.StorageUtil.saveStringList(VoiceHandleActivity.this.context, "save_file_list", "save_file_list_size", "save_file_item", saveFileList);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when the interstitial callback fires, and the closed flag is
        // ignored.
        AdManager.getInstance().showInterstitial(this,"Inter_Voice", new AdCloseCallback() {
            @Override
            public void onAdClosed(boolean closed) {
                finish();
            }
        });
    }
}
