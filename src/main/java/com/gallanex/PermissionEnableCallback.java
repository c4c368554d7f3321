package com.gallanex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Enable in the permission dialog: opens the app's details screen in the system settings, where the permission can be
 * turned on.
 */
public class PermissionEnableCallback implements AppDialog.Callback {
    /** What opened the dialog. */
    public final Object owner;

    public PermissionEnableCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(AppDialog dialog) {
        Context context = dialog.getContext();
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }
}
