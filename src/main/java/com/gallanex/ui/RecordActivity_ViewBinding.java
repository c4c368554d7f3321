/*
 * Connects the record screen's layout to RecordActivity. The constructor finds each view by id
 * under source and stores it in the matching target field. For the six clickable views it also
 * sets a listener that forwards the click to target.onViewClicked, and keeps the view in this
 * object so unbind can clear that listener later. The title, name, description and time views get
 * no listener.
 */
package com.gallanex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.voice.changer.effect.R;

/**
 * ButterKnife bind
 */
public class RecordActivity_ViewBinding implements Unbinder {


    /**
     * Field Binding
     */
    @UiThread
    public RecordActivity_ViewBinding(final RecordActivity target, View source) {
        View view;
        // findRequiredView throws an exception naming the field when the id is missing under
        // source, and castView does the same when the view is not of the given class.
        view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
        target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
        // Kept for unbind, because the local view variable is reused for the next lookup.
        backView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive before the main thread
        // re-enables it, so a quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The title is bound to its field but gets no click handling.
        view = Utils.findRequiredView(source, butterknife.R.id.title, "field 'mTitle'");
        target.mTitle = Utils.castView(view, butterknife.R.id.title, "field 'mTitle'", TextView.class);
        view = Utils.findRequiredView(source, butterknife.R.id.right_icon, "field 'mRightIcon' and method 'onViewClicked'");
        target.mRightIcon = Utils.castView(view, butterknife.R.id.right_icon, "field 'mRightIcon'", ImageView.class);
        rightIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_role, "field 'mIvRole' and method 'onViewClicked'");
        target.mIvRole = Utils.castView(view, R.id.iv_role, "field 'mIvRole'", ImageView.class);
        roleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
        target.mTvName = Utils.castView(view, R.id.tv_name, "field 'mTvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_describe, "field 'mTvDescribe'");
        target.mTvDescribe = Utils.castView(view, R.id.tv_describe, "field 'mTvDescribe'", TextView.class);
        // The record, play and OK buttons are wired the same way as back, so all their clicks meet
        // in one onViewClicked switch.
        view = Utils.findRequiredView(source, R.id.iv_record, "field 'mIvRecord' and method 'onViewClicked'");
        target.mIvRecord = Utils.castView(view, R.id.iv_record, "field 'mIvRecord'", ImageView.class);
        recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
        target.mTvTime = Utils.castView(view, R.id.tv_time, "field 'mTvTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onViewClicked'");
        target.mIvPlay = Utils.castView(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_ok, "field 'mIvOk' and method 'onViewClicked'");
        target.mIvOk = Utils.castView(view, R.id.iv_ok, "field 'mIvOk'", ImageView.class);
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * One field per clickable view, set by the constructor and cleared by unbind.
     */
    public View backView;
    public View rightIconView;
    public View roleView;
    public View recordView;
    public View playView;
    public View okView;

    /**
     * Drops the click listeners that the constructor set.
     */
    @Override
    public void unbind() {
        // unbind nulls each field after using it, so a second call throws NullPointerException.
        // The target's view fields stay set.
        backView.setOnClickListener(null);
        backView = null;
        rightIconView.setOnClickListener(null);
        rightIconView = null;
        roleView.setOnClickListener(null);
        roleView = null;
        recordView.setOnClickListener(null);
        recordView = null;
        playView.setOnClickListener(null);
        playView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
