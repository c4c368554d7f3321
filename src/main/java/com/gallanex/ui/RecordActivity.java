/*
 * Records a voice clip for one role, plays it back, and hands it on to VoiceHandleActivity.
 * onCreate reads the role index from the record_num extra, shows that role's icon, name and quote,
 * and starts BASS. The record button switches between startRecord and stopRecord, asking for the
 * microphone permission first when it is not yet held. startRecord connects an AudioRecord to a
 * WaveRecordTask that writes normal.pcm and normal.wav and draws the waveform. The play button
 * loads normal.wav into a BASS tempo stream once and then toggles play and pause, and
 * playbackHandler resets the button when the clip ends. recordTime must reach 1000 before the OK
 * button or a stopped recording moves on.
 */
package com.gallanex.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cokus.wavelibrary.view.WaveSurfaceView;
import com.google.gson.Gson;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.voice.changer.effect.R;
import com.gallanex.AppDialog;
import com.gallanex.AppStorage;
import com.gallanex.EffectSettings;
import com.gallanex.PermissionCancelCallback;
import com.gallanex.PermissionEnableCallback;
import com.gallanex.PermissionHelper;
import com.gallanex.PermissionRequestTransformer;
import com.gallanex.PermissionResult;
import com.gallanex.PlayErrorRunnable;
import com.gallanex.RecordConfig;
import com.gallanex.StringUtil;
import com.gallanex.TimerRunnable;
import com.gallanex.WaveRecordTask;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableJust;

import java.util.Formatter;
import java.util.Locale;

public class RecordActivity extends BaseActivity {


    @BindView(R.id.back)
    public ImageView mBack;
    @BindView(butterknife.R.id.title)
    public TextView mTitle;
    @BindView(butterknife.R.id.right_icon)
    public ImageView mRightIcon;
    @BindView(R.id.iv_role)
    public ImageView mIvRole;
    @BindView(R.id.tv_name)
    public TextView mTvName;
    @BindView(R.id.tv_describe)
    public TextView mTvDescribe;
    @BindView(R.id.iv_record)
    public ImageView mIvRecord;
    @BindView(R.id.tv_time)
    public TextView mTvTime;
    @BindView(R.id.iv_play)
    public ImageView mIvPlay;
    @BindView(R.id.iv_ok)
    public ImageView mIvOk;
    /**
     * Index of the role, read from the record_num extra. It must be a valid index into
     * RecordConfig.ROLE_ICONS, ROLE_NAMES and the role_params array, and it is passed on unchanged
     * to VoiceHandleActivity.
     */
    public int recordNum;
    public Runnable timeUpdater;
    public int DELAY = 100; // the delay in ms for updating the elapsed time display
    public WaveRecordTask recordTask;
    public WaveSurfaceView waveSurface;

    /**
     * BASS handle used for playback. 0 means nothing is loaded yet, so the first play tap loads
     * normal.wav and later taps reuse the handle. Once loaded, it holds the tempo stream and not
     * its source.
     */
    public int channelHandle;
    /**
     * Elapsed recording time in milliseconds. It is shown as whole seconds (recordTime / 1000),
     * and a clip is kept only when the value is at least 1000.
     */
    public long recordTime = 0;//计时器
    public AudioRecord recorder;
    public int minBufferSize;
    public PermissionHelper permissionHelper;

    // Handler that is notified when playback has ended
    public Handler playbackHandler = new Handler() {
        // Message 0 is posted when playback starts, delayed by what is left of the clip. When it
        // arrives, the play button returns to its idle image and the channel is rewound to byte 0,
        // so the next tap plays from the start.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) { // playback has ended
                // reset the play button
                mIvPlay.setActivated(false);
                mIvPlay.setImageResource(R.drawable.btn_record_down_play);

                BASS.BASS_ChannelSetPosition(channelHandle, BASS.BASS_ChannelSeconds2Bytes(channelHandle, 0), BASS.BASS_POS_BYTE); // rewind
            }
        }
    };

    @OnClick({R.id.back, butterknife.R.id.right_icon, R.id.iv_role, R.id.iv_record, R.id.iv_play, R.id.iv_ok})
    public void onViewClicked(View view) {
        // Clicks on right_icon and iv_role are routed here too, but they match no case and do
        // nothing.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_record:
                // When the microphone permission is already held, recording toggles at once.
                // Otherwise the request runs first, and only a grant reaches onRecord.
                if (permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    onRecord(view);
                } else {
                    String[] permissions = {Manifest.permission.RECORD_AUDIO};
                    // A one-item Observable is passed through PermissionRequestTransformer, and
                    // each PermissionResult it emits reaches onResult.
                    ObservableJust<Object> trigger = new ObservableJust<>(PermissionHelper.TRIGGER);
                    // 申请一个权限
                    Observable request = (Observable) new PermissionRequestTransformer(permissionHelper, permissions)
                            .apply(trigger);
                    Consumer<PermissionResult> onResult = new Consumer<PermissionResult>() {
                        @Override
                        public void accept(PermissionResult result) throws Exception {
                            if (result.granted) {
                                onRecord(view);
                            } else if (!result.shouldShowRationale) {
                                AppDialog.Builder builder = new AppDialog.Builder(RecordActivity.this.context);
                                builder.content(R.string.permission_setting2);
                                builder.positiveText(R.string.enable);
                                builder.negativeText(R.string.cancel);
                                builder.onPositive = new PermissionEnableCallback(this);
                                builder.onNegative = new PermissionCancelCallback(this);
                                new AppDialog(builder).show();
                            }
                        }
                    };
                    // Subscribing starts the request. Errors go to RxJava's ON_ERROR_MISSING
                    // handler, and completion and subscription are ignored.
                    request.subscribe(new LambdaObserver<>(onResult, Functions.ON_ERROR_MISSING,
                            Functions.EMPTY_ACTION, Functions.emptyConsumer()));
                }
                break;
            case R.id.iv_play:
                // The activated state of mIvPlay serves as the playing flag. This tap pauses
                // playback and cancels the pending end message, so that message cannot reset the
                // button later.
                if (mIvPlay.isActivated()) {
                    mIvPlay.setActivated(false);
                    mIvPlay.setImageResource(R.drawable.btn_record_down_play);
                    playbackHandler.removeMessages(0);
                    pausePlayback();
                } else {
                    // A failed load returns early, without starting playback, posting the end
                    // message or activating the button.
                    {
                        // Loads only once: it tries normal.wav as a decoding stream, then through
                        // BASS_MusicLoad, and wraps whichever succeeds in a tempo stream.
                        if (channelHandle == 0) {
                            channelHandle = BASS.BASS_StreamCreateFile(getNormalWavPath(), 0L, 0L, BASS.BASS_STREAM_DECODE);
                            if (channelHandle == 0) // whatever it is, it ain't playable as a stream
                                channelHandle = BASS.BASS_MusicLoad(getNormalWavPath(), 0L, 0, floatFlag | 0x204, 1);
                            if (channelHandle == 0) { // can't create a playable stream
                                final String msg = String.format("%s\n(error code: %d)", getString(R.string.cannot_play_the_file), BASS.BASS_ErrorGetCode());
                                runOnUiThread(new PlayErrorRunnable(this, msg));
                                return;
                            }

                            // The tempo stream takes the decoding channel as its source and
                            // replaces it in channelHandle. onDestroy gets the source back through
                            // BASS_FX_TempoGetSource so it can free both.
                            channelHandle = BASS_FX.BASS_FX_TempoCreate(channelHandle, 2);
                            BASS_FX.BASS_FX_TempoGetSource(channelHandle);
                        }

                        // restart false resumes from the current position. A paused clip continues
                        // where it stopped, and a finished clip plays from 0 because the handler
                        // rewound it.
                        BASS.BASS_ChannelPlay(channelHandle, false);
                        BASS.BASS_SetVolume(1);

                        // What is left of the clip after the channel's position sets the end-message
                        // delay; for example, 2.5 s left posts message 0 after 2500 ms.
                        long bytes = BASS.BASS_ChannelGetLength(channelHandle, BASS.BASS_POS_BYTE)
                                - BASS.BASS_ChannelGetPosition(channelHandle, BASS.BASS_POS_BYTE);
                        double seconds = BASS.BASS_ChannelBytes2Seconds(channelHandle, bytes);

                        // Removing first leaves at most one end message pending, so a stale delay
                        // from an earlier start cannot reset the button early.
                        playbackHandler.removeMessages(0);
                        playbackHandler.sendEmptyMessageDelayed(0, (long) (1000 * seconds));
                    }
                    mIvPlay.setActivated(true);
                    mIvPlay.setImageResource(R.drawable.btn_record_down_pause);
                }
                break;
            case R.id.iv_ok:
                openVoiceHandle();
                break;
        }
    }

    /**
     * Float samples by default; set to 0 in onCreate when BASS reports BASS_CONFIG_FLOAT as 0.
     */
    public int floatFlag = BASS.BASS_SAMPLE_FLOAT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ButterKnife.bind(this, getWindow().getDecorView());
        waveSurface = findViewById(R.id.surface_wave);

        // Defaults to 0 when the extra is absent.
        recordNum = getIntent().getIntExtra("record_num", 0);
        mIvRole.setImageResource(RecordConfig.ROLE_ICONS[recordNum]);
        mTvName.setText(RecordConfig.ROLE_NAMES[recordNum]);
        // role_params is parsed as a JSON array of EffectSettings on every create, and entry
        // recordNum supplies the quote.
        String json = AppStorage.INSTANCE.readAsset(this, "role_params");
        Gson jsonMapper = new Gson();
        EffectSettings[] effectSettings = jsonMapper.fromJson(json, EffectSettings[].class);
        mTvDescribe.setText(effectSettings[recordNum].getQuote());
        // recordTime is 0 here, so the label reads 00:00. onRecord compares the label text against
        // that same string.
        mTvTime.setText(formatTime((int) recordTime / 1000));

        mIvRecord.setActivated(false);

        mTvTime.setVisibility(View.INVISIBLE);

        // This one runnable is posted in startRecord and removed in stopRecord and onDestroy.
        timeUpdater = new TimerRunnable(this);
        permissionHelper = new PermissionHelper(this);

        // initialize BASS sound system with default output device
        if (!BASS.BASS_Init(-1, 44100, 0))
            return;
        if (BASS.BASS_GetConfig(BASS.BASS_CONFIG_FLOAT) == 0) {
            floatFlag = 0;
            BASS.BASS_SetConfig(BASS.BASS_CONFIG_FLOATDSP, 1);
        }

    }


    /**
     * Matches the wavPath that startRecord builds from the same directory and name parts, so
     * playback reads the latest take.
     */
    public final String getNormalWavPath() {
        return AppStorage.INSTANCE.getRecordDir() + "/normal.wav";
    }

    /**
     * Formats seconds as mm:ss, or h:mm:ss when at least one hour.
     */
    public final String formatTime(int progress) {
        // Example: 3725 gives sec 5, min 2 and hour 1, so the result is 1:02:05. For 65, hour is 0
        // and the result is 01:05.
        int sec = progress % 60;
        int min = (progress / 60) % 60;
        int hour = progress / 3600;

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);
        return (hour > 0) ? formatter.format("%d:%02d:%02d", hour, min, sec).toString()
                : formatter.format("%02d:%02d", min, sec).toString();
    }

    public void openVoiceHandle() {
        if (recordTime >= 1000) {
            // finish is called before startActivity, so this screen does not stay on the back
            // stack under VoiceHandleActivity.
            finish();
            Intent intent = new Intent(this, VoiceHandleActivity.class);
            intent.putExtra("record_num", recordNum);
            startActivity(intent);
        }
    }

    public void onBtnBackClick(View view) {
        finish();
    }

    public void onRecord(View view) {
        // The view's activated state serves as the recording flag. When starting while the label
        // is not 00:00, recordTime is reset to 0 first. startRecord activates the view in either
        // case.
        if (!view.isActivated()) {
            if (!mTvTime.getText().toString().trim().equals("00:00")) {
                view.setActivated(true);
                recordTime = 0;
            }
            startRecord(view);
        } else {
            stopRecord(view);
        }
    }

    /**
     * 开始录制
     */
    void startRecord(View view) {
        // Mono 16-bit PCM at WaveRecordTask.SAMPLE_RATE. The minimum buffer size sizes the
        // AudioRecord and is also handed to the drawing task.
        minBufferSize = AudioRecord.getMinBufferSize(
                WaveRecordTask.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(
                MediaRecorder.AudioSource.MIC, WaveRecordTask.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

        recordTask = new WaveRecordTask();

        int heightPixels = waveSurface.getHeight() / 2;

        String recordDir = AppStorage.INSTANCE.getRecordDir();
        recordTask.audioRecord = recorder;
        // Both flags are set before either task starts. stopRecord and onDestroy later clear
        // isRecording.
        recordTask.isRecording = true;
        recordTask.isWriting = true;
        // The names are fixed, so every take uses the same pcm and wav paths in the record
        // directory.
        recordTask.pcmPath = StringUtil.concat(recordDir, "/", "normal", ".pcm");
        recordTask.wavPath = StringUtil.concat(recordDir, "/", "normal", ".wav");
        recordTask.linePaint = new Paint();
        recordTask.linePaint.setColor(Color.parseColor("#08D3F6"));
        recordTask.linePaint.setStrokeWidth(2.0F);
        recordTask.centerPaint = new Paint();
        recordTask.centerPaint.setColor(Color.parseColor("#80FFFFFF"));
        recordTask.centerPaint.setStrokeWidth(1.0F);
        recordTask.centerPaint.setAntiAlias(true);
        recordTask.wavePaint = new Paint();
        recordTask.wavePaint.setColor(Color.parseColor("#0CD5F0"));
        recordTask.wavePaint.setStrokeWidth(1.0F);
        recordTask.wavePaint.setAntiAlias(true);
        // WriteDataRunnable runs on its own thread and DrawWaveTask is started with execute, both
        // reading from the same recorder.
        new Thread(recordTask.new WriteDataRunnable()).start();
        recordTask.new DrawWaveTask(recorder, minBufferSize, waveSurface, recordTask.wavePaint).execute();
        view.setActivated(true);
        mTvTime.postDelayed(timeUpdater, DELAY);
        ((ImageView) view).setImageResource(R.drawable.btn_record_mid_pause);
        mTvTime.setVisibility(View.VISIBLE);
        // The label was just made visible, so this block always runs: any playback is paused, and
        // the play and OK buttons return to translationX 0.
        if (mTvTime.getVisibility() == View.VISIBLE) {
            pausePlayback();
            mIvPlay.setTranslationX(0);
            mIvOk.setTranslationX(0);
        }
    }

    /**
     * 停止录制
     */
    void stopRecord(View view) {
        // Stops the elapsed-time updates before recordTime is judged below.
        mTvTime.removeCallbacks(timeUpdater);
        recordTask.isRecording = false;
        // AudioRecord.stop throws IllegalStateException on a recorder that is not initialised, so
        // the state is checked first.
        if (recordTask.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            recordTask.audioRecord.stop();
        }
        // Dropping the task means a later onDestroy skips the stop steps.
        recordTask = null;
        view.setActivated(false);

        // Under 1000, the button shows the record image again and the label is removed from the
        // layout. Otherwise the screen moves on.
        if (recordTime < 1000) {
            ((ImageView) view).setImageResource(R.drawable.btn_record_mid_record);
            mTvTime.setVisibility(View.GONE);
        } else {
            openVoiceHandle();
        }

    }

    @Override
    public void onPause() {
        pausePlayback();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Repeats stopRecord's stop steps for a recording still running at destroy time, without
        // touching the UI or moving on.
        if (recordTask != null) {
            recordTask.isRecording = false;
            if (recordTask.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                recordTask.audioRecord.stop();
            }
            recordTask = null;
        }
        if (mTvTime != null) {
            mTvTime.removeCallbacks(timeUpdater);
        }
        // Frees the tempo stream and then its source, which the tempo stream does not free.
        int source = BASS_FX.BASS_FX_TempoGetSource(channelHandle);
        BASS.BASS_StreamFree(channelHandle);
        BASS.BASS_StreamFree(source);
        super.onDestroy();
    }

    public class ObjectRunnable implements Runnable {

        public Object obj;

        public ObjectRunnable(Object obj) {
            this.obj = obj;
        }

        @Override
        public void run() {
        }
    }


    public final void pausePlayback() {
        // Holds the lock on the class object of context while pausing, so the pause cannot overlap
        // other code that holds the same lock.
        synchronized (context.getClass()) {
            BASS.BASS_ChannelPause(channelHandle);
        }
    }


}
