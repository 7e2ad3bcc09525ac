/*
 * Shows a post-download prompt with three buttons: two record a rate status through UserManager,
 * "hide" or "show", and the third calls MainActivity.goToStore. Every button then dismisses the
 * dialog, and onDismiss reports the end through the OnFinishListener given to createDialog.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bririnia.gunsweaponsmod_mcpe_addon.MainActivity;
import com.bririnia.gunsweaponsmod_mcpe_addon.R;
import com.bririnia.gunsweaponsmod_mcpe_addon.utils.UserManager;

public class DownloadCompleteDialog extends DialogFragment {
    /**
     * Set only by createDialog and not saved in the fragment arguments, so it is null if the
     * system recreates the fragment; onDismiss checks for that.
     */
    private OnFinishListener listener;

    public static DownloadCompleteDialog createDialog(OnFinishListener listener) {
        DownloadCompleteDialog dialog = new DownloadCompleteDialog();
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Without a context the layout can't be inflated, so DialogFragment's plain dialog is
        // returned instead, with no buttons.
        if (context == null) return super.onCreateDialog(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_complete, null, false);
        view.findViewById(R.id.nopeTv).setOnClickListener(view1 -> {
            // getInstance runs before the static saveRateStatus call, and its return value is not
            // used.
            UserManager.getInstance(getContext());
            UserManager.saveRateStatus("hide");
            dismiss();
        });
        view.findViewById(R.id.laterTv).setOnClickListener(view1 -> {
            UserManager.getInstance(getContext());
            UserManager.saveRateStatus("show");
            dismiss();
        });
        view.findViewById(R.id.sureTv).setOnClickListener(view1 -> {
            MainActivity.goToStore(getContext());
            dismiss();
        });

        return new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();
    }

    /**
     * Runs for each dismissal, whether it comes from one of the three buttons or from elsewhere,
     * so callers get onFinish whatever the choice was.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (listener != null) listener.onFinish();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
