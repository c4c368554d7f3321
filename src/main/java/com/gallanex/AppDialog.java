/*
 * Builds an AlertDialog from a Builder's resource ids and callbacks. The constructor resolves the
 * message and button labels through the builder's context and wires each button to its callback.
 * The Builder sets content and labels fluently, while onPositive and onNegative are assigned
 * directly as fields.
 */
package com.gallanex;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message dialog with a positive and a negative button, each handing the dialog to its callback.
 */
public class AppDialog extends AlertDialog {
    public interface Callback {
        void onClick(AppDialog dialog);
    }

    public AppDialog(Builder builder) {
        super(builder.context);
        // content must be a valid string resource id, because getText throws for an id that does
        // not exist.
        setMessage(builder.context.getText(builder.content));
        // The lambdas read onPositive and onNegative when the button is clicked, so both must be
        // set by then; a null callback throws at the click.
        setButton(BUTTON_POSITIVE, builder.context.getText(builder.positiveText), (d, w) -> builder.onPositive.onClick(this));
        setButton(BUTTON_NEGATIVE, builder.context.getText(builder.negativeText), (d, w) -> builder.onNegative.onClick(this));
    }

    public static class Builder {
        public final Context context;
        public int content;
        public int positiveText;
        public int negativeText;
        public Callback onPositive;
        public Callback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(int content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(int negativeText) {
            this.negativeText = negativeText;
            return this;
        }
    }
}
