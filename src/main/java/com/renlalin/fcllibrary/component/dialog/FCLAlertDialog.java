/*
 * Wraps a platform AlertDialog that a small builder assembles from a title, a message and one
 * positive button. create resolves the button text, wires up the optional listener and passes the
 * auto-link flag to the wrapper. show applies auto-linking to the message view after the dialog is
 * shown, once the dialog's content exists.
 */
package com.renlalin.fcllibrary.component.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.renlalin.fcl.R;

/** A message dialog with one positive button, built on the platform's AlertDialog. */
public class FCLAlertDialog {

    public enum AlertLevel {
        /**
         * Only one level exists, and setAlertLevel ignores whatever it is given.
         */
        INFO
    }

    public interface ButtonListener {
        void onClick();
    }

    private final AlertDialog dialog;
    private final boolean autoLink;

    private FCLAlertDialog(AlertDialog dialog, boolean autoLink) {
        this.dialog = dialog;
        this.autoLink = autoLink;
    }

    public void show() {
        dialog.show();
        // Looked up after show; when no message view is found, linking is skipped.
        TextView message = dialog.findViewById(android.R.id.message);
        if (autoLink && message != null) {
            // Only web URLs become links; the movement method makes them respond to taps.
            Linkify.addLinks(message, Linkify.WEB_URLS);
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private ButtonListener positiveListener;
        private boolean autoLink;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAlertLevel(AlertLevel level) {
            // Accepted so calls can be chained, but nothing is stored.
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text) {
            // Same as passing a null listener: pressing the button only closes the dialog.
            return setPositiveButton(text, null);
        }

        /** A null text shows R.string.dialog_positive. */
        public Builder setPositiveButton(String text, ButtonListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** Web links in the message become clickable. */
        public Builder useAutoLink() {
            this.autoLink = true;
            return this;
        }

        public FCLAlertDialog create() {
            // The fallback is applied at create time, so setPositiveButton(null) still produces a
            // labelled button.
            String text = positiveText != null ? positiveText : context.getString(R.string.dialog_positive);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(text, (d, which) -> {
                        // The listener field is read through the builder at click time rather than
                        // captured when create runs.
                        if (positiveListener != null) positiveListener.onClick();
                    })
                    .create();
            return new FCLAlertDialog(dialog, autoLink);
        }
    }
}
