/*
 * Listens for call state changes from onCreate until onDestroy. On a ringing call with a number,
 * it sends a GET request through a Volley queue to the URL that MainActivity.lookupUrl builds from
 * the "data" preferences. Any non-empty response body is shown as a long toast. The queue and the
 * listener are both set up in onCreate and released in onDestroy; onBind returns null, so binding
 * gives no interface.
 */
package com.lorrelio.numbersfinder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * While it runs, looks up the number of each ringing call on the lookup server, as MainActivity
 * does, and shows the name that the server answers as a toast.
 */
public class GetCallerNameService extends Service {
    TelephonyManager telephonyManager;
    RequestQueue requestQueue;
    PhoneStateListener callListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only ringing with a non-empty number starts a lookup; spaces are stripped, so "+218
            // 91 234 5678" is sent as "+218912345678".
            if (state == TelephonyManager.CALL_STATE_RINGING && incomingNumber != null && incomingNumber.length() > 0) {
                getCallerName(incomingNumber.replace(" ", ""));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        requestQueue = Volley.newRequestQueue(this);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Callbacks start once the service is created; onDestroy unregisters the same listener
        // with LISTEN_NONE.
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void getCallerName(String number) {
        // The preferences are read on each request, so a changed server setting applies to the
        // next call.
        requestQueue.add(new StringRequest(Request.Method.GET, MainActivity.lookupUrl(getSharedPreferences("data", MODE_PRIVATE), number),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The lookup server answers an empty body for a number it does not list,
                        // so no toast is shown then.
                        if (response.length() > 0) {
                            Toast.makeText(GetCallerNameService.this, response, Toast.LENGTH_LONG).show();
                        }
                    }
                }, null));
    }

    @Override
    public void onDestroy() {
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        // Stops the queue's dispatchers, so queued lookups are not processed after the service
        // ends.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
