/*
 * Connects the role screen's layout to RoleActivity. Each view is found by id under source and
 * stored in the target's field. The back and right_icon views also get debouncing listeners that
 * forward clicks to target.onViewClicked. Only those two clickable views are kept here, so that
 * unbind can clear their listeners.
 */
package com.gallanex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.voice.changer.effect.R;

/**
 * ButterKnife bind
 */
public class RoleActivity_ViewBinding implements Unbinder {


    /**
     * Field Binding
     */
    @UiThread
    public RoleActivity_ViewBinding(final RoleActivity target, View source) {
        View view;
        // findRequiredView and castView throw an exception naming the field when the id is missing
        // or the view has a different class.
        view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
        target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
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
        // The grid and the ad container are bound without listeners, and RoleActivity fills them
        // itself.
        view = Utils.findRequiredView(source, R.id.rv_role, "field 'mRvRole'");
        target.mRvRole = Utils.castView(view, R.id.rv_role, "field 'mRvRole'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ad, "field 'mAdView'");
        target.mAdView = Utils.castView(view, R.id.ad, "field 'mAdView'", LinearLayout.class);
    }

    public View backView;
    public View rightIconView;

    /**
     * Drops the click listeners that the constructor set.
     */
    @Override
    public void unbind() {
        // A second unbind finds backView null and throws NullPointerException. The target's fields
        // stay set.
        backView.setOnClickListener(null);
        backView = null;
        rightIconView.setOnClickListener(null);
        rightIconView = null;
    }
}
