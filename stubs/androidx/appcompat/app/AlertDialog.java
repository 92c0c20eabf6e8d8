/*
 * Stand-in for androidx.appcompat's AlertDialog, whose package is not served here. Its Builder
 * hands on to the framework's AlertDialog.Builder.
 */
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
