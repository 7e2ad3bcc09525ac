/*
 * Passes lifecycle events from an owner on to an AppOpenManager: only ON_START reaches it, as a
 * call to onStart, and the onAny pass is ignored.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager mReceiver;

    AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        mReceiver = appOpenManager;
    }

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {

        boolean hasLogger = logger != null;

        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, onStart runs only if approveCall allows it; with no logger it always
            // runs.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
        }
    }
}
