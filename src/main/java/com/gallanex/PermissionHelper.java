package com.gallanex;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Emitter;

/**
 * Checks and requests runtime permissions for an activity. Requests go through a headless fragment ({@link #fragment})
 * whose onRequestPermissionsResult hands the answers on.
 */
public class PermissionHelper {
    /** The value a trigger emits to start a request. */
    public static final Object TRIGGER = new Object();
    static final String TAG = "PermissionHelper";
    public final FragmentActivity activity;
    public RequestFragment fragment;

    public PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permissions; the emitter gets one PermissionResult each when the user answers, then completion. */
    void request(String[] permissions, Emitter<PermissionResult> emitter) {
        if (fragment == null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            fragment = (RequestFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                manager.beginTransaction().add(fragment, TAG).commitNow();
            }
        }
        fragment.emitter = emitter;
        fragment.requestPermissions(permissions, 1);
    }

    public static class RequestFragment extends Fragment {
        public Emitter<PermissionResult> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                emitter.onNext(new PermissionResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
            }
            emitter.onComplete();
        }
    }
}
