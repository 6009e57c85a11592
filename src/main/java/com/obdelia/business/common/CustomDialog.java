/*
 * Builds a single-button message dialog. The Builder collects the title, message, button text and
 * listener, and CreateOk inflates dialog_custom into a new CustomDialog and fills its views from
 * those fields.
 */
package com.obdelia.business.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdelia.business.R;

/**
 * Message dialog with a title, a message and one confirm button.
 */
public class CustomDialog extends Dialog {

    /**
     * The theme is a style resource id, and CreateOk always passes loading_dialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The fields are read only when CreateOk runs, so setters called after it leave an already
     * built dialog unchanged. Each CreateOk call makes a new dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Builds the dialog with its confirm button, which calls the listener with BUTTON_POSITIVE.
         */
        public CustomDialog CreateOk() {
            final CustomDialog dialog = new CustomDialog(context, R.style.loading_dialog);
            // setContentView must come first, because the findViewById calls that follow look up
            // title, message and positiveButton inside this layout.
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
            ((TextView) dialog.findViewById(R.id.message)).setText(message);
            Button positiveButton = dialog.findViewById(R.id.positiveButton);
            positiveButton.setText(positiveButtonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is not dismissed here. The listener gets this dialog and must
                    // close it itself if it should go away.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            return dialog;
        }
    }
}
