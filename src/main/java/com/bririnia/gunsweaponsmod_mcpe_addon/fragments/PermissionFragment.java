/*
 * Shows a screen whose button opens the system page for granting this app all-files access, hiding
 * MainActivity's frame layout and shimmer banner while it is visible. When the settings page
 * returns under request code 8, it starts MainActivity again and finishes the current activity,
 * whatever the user chose there.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bririnia.gunsweaponsmod_mcpe_addon.MainActivity;
import com.bririnia.gunsweaponsmod_mcpe_addon.R;

public class PermissionFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_permission, container, false);
        MainActivity.frameLayout.setVisibility(View.GONE);
        MainActivity.mShimmerBannerContainer.setVisibility(View.GONE);
        // ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION is a platform action added in Android 11.
        view.findViewById(R.id.continueBtn).setOnClickListener(view1 -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            if(getActivity()!=null){
                // A "package:" URI makes the settings page open on this app's own entry.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 8);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the settings page under code 8 relaunches
        // MainActivity.
        if (requestCode == 8) {
            startActivity(new Intent(getContext(), MainActivity.class));
            if(getActivity()!=null){
                getActivity().finish();
            }
        }
    }
}
