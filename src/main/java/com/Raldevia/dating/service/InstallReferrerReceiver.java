/*
 * Receives a broadcast that carries a "referrer" extra and saves that string through
 * SessionManagement each time the broadcast arrives.
 */
package com.Raldevia.dating.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Raldevia.dating.helper.SessionManagement;

public class InstallReferrerReceiver extends BroadcastReceiver {
    SessionManagement session;
    @Override
    public void onReceive(Context context, Intent intent) {

        String referrer = intent.getStringExtra("referrer");
        session=new SessionManagement(context);
        session.ReferrerUpdate(referrer);

    }
}
