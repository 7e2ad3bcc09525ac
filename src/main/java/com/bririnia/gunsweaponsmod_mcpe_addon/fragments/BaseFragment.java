package com.bririnia.gunsweaponsmod_mcpe_addon.fragments;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bririnia.gunsweaponsmod_mcpe_addon.utils.IMainManager;

/**
 * Gives every screen the activity it is attached to as its navigation manager.
 */
public class BaseFragment extends Fragment {
    protected IMainManager mainManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Any activity that hosts these fragments must implement IMainManager, or attaching throws
        // ClassCastException.
        mainManager = (IMainManager) context;
    }
}
