/*
 * Shows the dialog_game_not_found layout with two buttons: closeTv only dismisses, while okayTv
 * calls MainActivity.openGameStore with the captured context before dismissing. Either way
 * onDismiss calls the OnFinishListener from createDialog, if one is still set.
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

public class GameNotFoundDialog extends DialogFragment {

    private OnFinishListener listener;

    public static GameNotFoundDialog createDialog(OnFinishListener listener) {
        GameNotFoundDialog dialog = new GameNotFoundDialog();
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Context context = getContext();
        // Without a context the layout can't be inflated, so DialogFragment's plain dialog is
        // returned instead, with no buttons.
        if (context == null) return super.onCreateDialog(savedInstanceState);

        // A null parent is passed because the AlertDialog that will hold this view doesn't exist
        // yet.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_game_not_found, null, false);
        view.findViewById(R.id.closeTv).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.okayTv).setOnClickListener(v -> {
            MainActivity.openGameStore(context);
            dismiss();
        });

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
