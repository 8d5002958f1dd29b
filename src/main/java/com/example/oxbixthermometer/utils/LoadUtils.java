/*
 * Shows a loading dialog on an activity: a fixed layout with an animated GIF spinner and
 * explanation text taken from a string resource id. The dialog is shown first, then its content is
 * replaced and it is sized from the display width. One overload also stops a network request
 * through INetEngin when the dialog is cancelled.
 */
package com.example.oxbixthermometer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.net.INetEngin;
import com.example.oxbixthermometer.view.GifView;

public class LoadUtils {
    public static void createDialog(AlertDialog dialog, Activity mActivity, final INetEngin iNetEngin, int id, boolean flag) {
        dialog.setCancelable(flag);
        // The dialog is shown before setContentView so its own creation has already run and cannot
        // overwrite the custom view.
        dialog.show();
        View view = getDialogView(mActivity, id);
        dialog.setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Both sides come from the display width, so 1080 px yields 648 by 648.
        dialog.getWindow().setLayout(getDialogSize(mActivity, 0.6f), getDialogSize(mActivity, 0.6f));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This runs only on cancel, e.g. the back key when flag is true or an explicit
                // cancel(), not on a plain dismiss().
                if (iNetEngin != null) {
                    iNetEngin.canCel();
                }
            }
        });
    }

    public static void createDialog(AlertDialog dialog, Activity mActivity, int id, boolean flag) {
        dialog.setCancelable(flag);
        dialog.show();
        View view = getDialogView(mActivity, id);
        dialog.setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Here the height is 0.2 of the display width, e.g. 648 by 216 on a 1080 px display.
        dialog.getWindow().setLayout(getDialogSize(mActivity, 0.6f), getDialogSize(mActivity, 0.2f));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

    }

    private static int getDialogSize(Activity mActivity, float size) {
        WindowManager wm = mActivity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        return (int) (display.getWidth() * size);
    }

    private static View getDialogView(Activity mActivity, int explainId) {
        // The id argument is the text shown, not a layout; the layout is always
        // R.layout.dialog_longining.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_longining, null);
        GifView progress_pb = (GifView) view.findViewById(R.id.progress_pb);
        progress_pb.setMovieResource(R.raw.ico_load);
        TextView tx = (TextView) view.findViewById(R.id.progress_explain);
        tx.setText(explainId);
        return view;
    }


}
