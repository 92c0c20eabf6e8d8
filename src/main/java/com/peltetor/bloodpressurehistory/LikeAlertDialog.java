package com.peltetor.bloodpressurehistory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

/**
 * Asks whether the user likes the app: one button opens the app's store page, the other just
 * closes the dialog.
 */
public class LikeAlertDialog extends Dialog {
    public LikeAlertDialog(final Activity activity, Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_like);
        findViewById(R.id.like_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                // Only when something can open the store page, as make_star does.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
                dismiss();
            }
        });
        findViewById(R.id.like_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
