/*
 * Runs the native layer the way an app would: share one Application with both components, listen
 * for the support receiver action, make several requests, then print each broadcast and the
 * resulting state.
 */
package com.norlavex.nat.components;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.norlavex.support.components.EglsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app's part; Robolectric stands in for the device. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        EglsSupport.getInstance().initApplication(app);
        EglsNative.initApplication(app);
        // The receiver is registered before the requests so that their broadcasts reach it.
        // RECEIVER_NOT_EXPORTED limits it to this app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println(intent.getExtras());
            }
        }, new IntentFilter("com.norlavex.support.RECEIVER"), Context.RECEIVER_NOT_EXPORTED);
        EglsNative.setPassportUrl("https://example.com/passport");
        EglsNative.requestEglsSdkProfile("game", "official");
        EglsNative.requestEglsAccountLogin("player", "secret");
        EglsNative.aliPay("gems", "order-1", "100 gems");
        // Receivers run on the main looper, so the queued broadcasts print only when it is idled
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(EglsNative.getPassportUrl() + " " + EglsNative.getUserId() + " " + EglsNative.getTradeResult());
    }
}
