/*
 * Binds VoiceHandleActivity's views and click handlers in ButterKnife's generated style. The
 * constructor looks up each view by id, casts it into the matching target field, and routes every
 * click on back, right_icon, iv_play, banner_save and tv_save to onViewClicked, which branches on
 * the view id. The clickable views are kept in fields so that unbind can clear their listeners.
 */
package com.gallanex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.voice.changer.effect.R;

public class VoiceHandleActivity_ViewBinding implements Unbinder {
    public View backView;
    public View rightIconView;
    public View playView;
    public View bannerSaveView;
    public View saveView;

    @UiThread
    public VoiceHandleActivity_ViewBinding(final VoiceHandleActivity target, View source) {
        View view;
        // findRequiredView throws when the id is missing from the layout. The description string
        // names the field and method in that error message.
        view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
        target.mBack = Utils.findRequiredViewAsType(view, R.id.back, "field 'mBack'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous click's reset has
        // run, so a fast double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mTitle = Utils.findRequiredViewAsType(Utils.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.right_icon, "field 'mRightIcon' and method 'onViewClicked'");
        target.mRightIcon = Utils.findRequiredViewAsType(view, R.id.right_icon, "field 'mRightIcon'", ImageView.class);
        rightIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mIvRole = Utils.findRequiredViewAsType(Utils.findRequiredView(source, R.id.iv_role, "field 'mIvRole'"), R.id.iv_role, "field 'mIvRole'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(Utils.findRequiredView(source, R.id.tv_name, "field 'mTvName'"), R.id.tv_name, "field 'mTvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onViewClicked'");
        target.mIvPlay = Utils.findRequiredViewAsType(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mGifAcoustic = Utils.findRequiredViewAsType(Utils.findRequiredView(source, R.id.gif_acoustic, "field 'mGifAcoustic'"), R.id.gif_acoustic, "field 'mGifAcoustic'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.banner_save, "field 'mBannerSave' and method 'onViewClicked'");
        target.mBannerSave = Utils.findRequiredViewAsType(view, R.id.banner_save, "field 'mBannerSave'", ImageView.class);
        bannerSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mSbAudio = Utils.findRequiredViewAsType(Utils.findRequiredView(source, R.id.sb_audio, "field 'mSbAudio'"), R.id.sb_audio, "field 'mSbAudio'", SeekBar.class);
        // tv_save has no target field; it is bound only so its clicks reach onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Drops the click listeners that the constructor set.
     */
    @Override
    public void unbind() {
        // Each view reference is nulled after its listener is removed. The target activity's view
        // fields are left as they are.
        backView.setOnClickListener(null);
        backView = null;
        rightIconView.setOnClickListener(null);
        rightIconView = null;
        playView.setOnClickListener(null);
        playView = null;
        bannerSaveView.setOnClickListener(null);
        bannerSaveView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
