/*
 * Receives SMS Retriever broadcasts and reports their outcome to a listener. For an intent
 * addressed to this app's package with the SMS-retrieved action, onReceive reads the Status from
 * the extras. On SUCCESS it passes the user-consent intent to onSuccess, and on TIMEOUT it calls
 * onFailure. The listener field is used without a null check, so it has to be assigned before any
 * broadcast arrives.
 */
package com.telravio.phoenixlms.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Package-private so the registering code can assign it directly; it receives every callback
     * from onReceive.
     */
    SmsBroadcastReceiverListener smsBroadcastReceiverListener;

    public interface SmsBroadcastReceiverListener{
        void onSuccess(Intent intent);
        void onFailure();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("-->","------------>onReceive");
        Log.e("intent.getPackage()-->","---->"+intent.getPackage());
        Log.e("package name-->","---->"+"com.telravio.phoenixlms");
        Log.e("-->","------------>onReceive");


        // Broadcasts addressed to any other package are dropped with no callback.
        if(intent.getPackage().equals("com.telravio.phoenixlms")) {

            if (intent.getAction().equals(SmsRetriever.SMS_RETRIEVED_ACTION)) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // Status codes other than SUCCESS and TIMEOUT match no case and produce no
                // callback.
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:

                        // Get the user consent intent
                        Intent messageIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        // Hand the consent intent to the listener
                        smsBroadcastReceiverListener.onSuccess(messageIntent);

                        break;
                    case CommonStatusCodes.TIMEOUT:
                        // Waiting for SMS timed out.
                        smsBroadcastReceiverListener.onFailure();
                        break;
                }
            }

        }


    }
}
