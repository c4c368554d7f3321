package com.gallanex;

/**
 * Cancel in the permission dialog: closes it.
 */
public class PermissionCancelCallback implements AppDialog.Callback {
    /** What opened the dialog. */
    public final Object owner;

    public PermissionCancelCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(AppDialog dialog) {
        dialog.dismiss();
    }
}
