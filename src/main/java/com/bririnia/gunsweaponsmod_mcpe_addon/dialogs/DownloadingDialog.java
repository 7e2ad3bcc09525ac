/*
 * Shows a snapshot of download progress: the percentage passed to createDialog is written once, as
 * text and as the bar value, when the dialog is built. No method changes the shown value later, so
 * a new progress value needs a new dialog instance. Dismissal reports back through the
 * OnFinishListener.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bririnia.gunsweaponsmod_mcpe_addon.R;

public class DownloadingDialog extends DialogFragment {
    private OnFinishListener listener;
    /**
     * Stays 0, and the listener stays null, if the system recreates the fragment, since
     * createDialog is the only place that sets them.
     */
    private int progress;

    public static DownloadingDialog createDialog(OnFinishListener listener, int progress) {
        DownloadingDialog dialog = new DownloadingDialog();
        dialog.listener = listener;
        dialog.progress = progress;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) return super.onCreateDialog(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.download_progress_dialog, null, false);
        TextView progressText = view.findViewById(R.id.progressTv);
        ProgressBar bar = view.findViewById(R.id.progressBar);
        // A progress of 42 gives the text "42%" and sets the bar to 42, measured against the max
        // set in its layout.
        progressText.setText(progress + "%");
        bar.setProgress(progress);

        return new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (listener != null) listener.onFinish();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
