/*
 * Shows the role picker: a three-column grid of role icons and names, with a banner ad loaded into
 * the ad container. onCreate starts the banner load and fills the shared roles list from
 * RecordConfig on a background thread. It then gives the list to RoleAdapter and sizes the grid
 * gaps from the screen width. A tap on a role goes through ItemClickListener, which stores the
 * position in recordIndex and calls startRecordActivity to open RecordActivity with that index as
 * record_num. The banner is paused, resumed and destroyed along with the activity.
 */
package com.gallanex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.voice.changer.effect.R;
import com.gallanex.AdCallback;
import com.gallanex.AdConfig;
import com.gallanex.AdFailure;
import com.gallanex.AdLoadResultHolder;
import com.gallanex.AdRequestHolder;
import com.gallanex.AdSizes;
import com.gallanex.BannerAdManager;
import com.gallanex.NativeAdItem;
import com.gallanex.NativeAdResult;
import com.gallanex.RecordConfig;
import com.gallanex.RoleItem;
import com.gallanex.adapter.RoleAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RoleActivity extends BaseActivity {
    @BindView(R.id.back)
    public ImageView mBack;
    @BindView(butterknife.R.id.title)
    public TextView mTitle;
    @BindView(butterknife.R.id.right_icon)
    public ImageView mRightIcon;
    @BindView(R.id.rv_role)
    public RecyclerView mRvRole;
    @BindView(R.id.ad)
    public LinearLayout mAdView;

    public int currentRole = 0;
    public List<RoleItem> roles;
    public RoleAdapter adapter;
    /**
     * Written by ItemClickListener just before startRecordActivity reads it.
     */
    public int recordIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role);
        ButterKnife.bind(this, getWindow().getDecorView());
        //load 横幅广告
        AdCallback adCallback = new AdCallback() {
            @Override
            public void onBannerLoaded(AdLoadResultHolder<AdView> result) {
            }

            @Override
            public void onFailed(AdFailure error) {
            }

            @Nullable
            @Override
            public NativeAdResult.Handle onListLoaded(AdLoadResultHolder<List<NativeAdItem>> result) {
                return null;
            }
        };
        WeakReference<RoleActivity> reference = new WeakReference<>(this);
        if (reference.get() != null) {
            Context activityContext = reference.get();
            BannerAdManager.INSTANCE.load(activityContext, new AdRequestHolder(
                            AdConfig.DEFAULT_CHANNEL, "Adaptive_Voice", mAdView, AdSizes.DEFAULT, mAdView, null),
                    adCallback);
        }
        // The adapter receives this same list instance; the thread's roles are added to it on the
        // main thread, and the adapter is told.
        roles = new ArrayList<>();
        //创建子线程加载所有的list
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Roles are collected into a local list off the main thread, so the shared roles
                // list is changed only on the main thread.
                List<RoleItem> loaded = new ArrayList<>();
                // Loops over ROLE_ICONS and reads ROLE_NAMES at the same index, so ROLE_NAMES must
                // be at least as long.
                for (int i = 0; i < RecordConfig.ROLE_ICONS.length; i++) {
                    loaded.add(new RoleItem(RecordConfig.ROLE_ICONS[i], RecordConfig.ROLE_NAMES[i]));
                }
                // onCreate itself runs on the main thread, so this posted runnable cannot run
                // until onCreate returns. adapter is therefore already set when
                // notifyDataSetChanged runs, even though the thread starts first.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roles.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        new Thread(runnable).start();

        adapter = new RoleAdapter(context, R.layout.item_role, roles);

        adapter.onItemClickListener = new ItemClickListener(this);
        mRvRole.setAdapter(adapter);
        // Three columns, matching the spanCount given to the spacing decoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        mRvRole.setLayoutManager(layoutManager);

        displayMetrics = getResources().getDisplayMetrics();
        float packWidth = displayMetrics.widthPixels;  // 实际宽
        float density = displayMetrics.density;        // 0.75 1 1.5 2 3 4

        float width = 113 * density;//Item宽度固定，所以加一起减掉，剩下两边的间隙
        // Four gaps share the width left over by three items: the two outer edges and the two
        // spaces between items. At 1080 px and density 3, the items take 3 × 339 = 1017 px,
        // leaving 63, so hSpace is 63 / 4 = 15 px and vSpace is 60 px.
        int hSpace = (int) (packWidth - width * 3) / 4; //item间隙
        int vSpace = (int) (20 * density);//item间隙
        mRvRole.addItemDecoration(new GridSpacingItemDecoration(3, hSpace, vSpace, true));

    }

    /**
     * Set in onCreate before the decoration is added. The non-edge branch of
     * GridSpacingItemDecoration reads its density.
     */
    public DisplayMetrics displayMetrics;

    /**
     * In edge mode each column's left and right insets add up so that every gap equals spacing.
     * With 100 and 3 columns: column 0 gets 100/33, column 1 gets 67/66, column 2 gets 34/100.
     * The first row gets vSpace above it and every row vSpace below it.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;
        public int spacing;
        public int vSpace;
        public boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, int vSpace, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.vSpace = vSpace;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // column runs from 0 to spanCount - 1 across each row, following the adapter position.
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = vSpace;
                }
                outRect.bottom = vSpace; // item bottom
            } else {
                // Without edges, the outer sides get 0 and the gap between items is still spacing.
                // With 100 and 3 columns, column 0 gets 0/67, column 1 gets 33/34 and column 2
                // gets 66/0. Rows after the first get 43 dp above.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    //设置第一行的顶端将不会与上面item有间隙，从第二行开始加上间隙
                    outRect.top = (int) (43 * displayMetrics.density); // 43两行间隙
                }
            }
        }
    }


    /**
     * right_icon clicks arrive here too, but they match no case.
     */
    @OnClick({R.id.back, butterknife.R.id.right_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * Static: it reads recordIndex from the given activity and starts RecordActivity through that
     * activity's context. The index is passed as record_num, the extra that RecordActivity reads
     * in onCreate.
     */
    public static void startRecordActivity(RoleActivity roleActivity) {
        Intent intent = new Intent(roleActivity.context, RecordActivity.class);
        intent.putExtra("record_num", roleActivity.recordIndex);
        roleActivity.context.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停 Ad。
        BannerAdManager.INSTANCE.pauseAd(mAdView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 唤醒 Ad。
        BannerAdManager.INSTANCE.resumeAd(mAdView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁 Ad。
        BannerAdManager.INSTANCE.destroyAd(mAdView);
    }
}
