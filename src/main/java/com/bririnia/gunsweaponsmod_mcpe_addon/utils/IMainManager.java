/*
 * Lets screens ask a host to add, replace or close fragment screens and to show dialogs.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public interface IMainManager {
    void addScreen(Fragment fragment);

    void showDialog(DialogFragment dialogFragment);

    void setScreen(Fragment fragment);

    void closeScreen();
}
