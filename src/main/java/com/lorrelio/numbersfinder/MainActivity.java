/*
 * Runs the number-lookup screen. On start it routes first-time users to the intro (while "news" is
 * 0), or else shows a dialog until its OK button sets "state" to 1. Either way it also starts
 * GetCallerNameService, loads a banner and an interstitial ad, and sets up the toolbar and
 * navigation drawer. A search action on the number field strips the spaces, shows a progress
 * dialog and sends a single Volley GET to lookupUrl. A non-empty body is shown as the caller name.
 * The activity lifecycle methods forward to the banner and stop the request queue.
 */
package com.lorrelio.numbersfinder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends ActionBarActivity {
    EditText number;
    TextView name;
    Toolbar appBar;
    View navDrawer;
    AlertDialog.Builder alertDialog;
    String edtNumberText;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    AdView adView;
    private InterstitialAd interstitial;
    String unitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navDrawer = findViewById(R.id.navigation_drawer_fragment);
        // The drawer fragment's view starts hidden; ndf.setUp later links it to the drawer layout
        // and toolbar.
        navDrawer.setVisibility(View.GONE);

        // One queue serves every search from this activity and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        final SharedPreferences pref = this.getSharedPreferences("data", MODE_PRIVATE);
        // Both keys default to 0 when missing, so a fresh install takes the intro path.
        int openState = pref.getInt("state", 0);
        int news = pref.getInt("news", 0);
        final SharedPreferences.Editor editor = pref.edit();

        // The intro is started on top, but onCreate keeps running, so the service, ads and
        // listeners below are set up in both branches.
        if(news == 0) {
            startActivity(new Intent(this, FullscreenActivity.class));
        } else {
            if (openState == 0) {
                alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.main_dialog_title);
                alertDialog.setMessage(R.string.main_dialog_content);
                alertDialog.setIcon(R.drawable.ic_app_icon);
                alertDialog.setPositiveButton(R.string.main_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                editor.putInt("state", 1);
                                editor.apply();
                            }
                        });

                alertDialog.setNegativeButton(R.string.main_dialog_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                editor.putInt("state", 0);
                                editor.apply();
                                // No writes 0 back and closes the activity, so the dialog appears
                                // again on the next launch.
                                finish();
                            }
                        });

                alertDialog.show();
            }
        }
        Intent serviceIntent = new Intent(this, GetCallerNameService.class);
        startService(serviceIntent);

        // Any exception while setting up ads is only logged, so the toolbar, drawer and search
        // listener are still set up.
        try {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(unitId);

            adView = (AdView) this.findViewById(R.id.adView);
            final AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            // The same AdRequest serves both the banner and the interstitial.
            interstitial.loadAd(adRequest);

            // The interstitial is shown as soon as it finishes loading, with no user action
            // involved.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }
            });
        } catch(Exception e) {
            Log.e("AdMob Error", e.toString());
        }

        appBar = (Toolbar) findViewById(R.id.app_bar);
        number = (EditText) findViewById(R.id.edt_number);
        name = (TextView) findViewById(R.id.txt_result);
        setSupportActionBar(appBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NavigationDrawerFragment ndf = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_fragment);

        ndf.setUp(R.id.navigation_drawer_fragment, (DrawerLayout) findViewById(R.id.drawer_layout), appBar);

        number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Other editor actions return false, so their default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    hideKeyboard();

                    progressDialog = new ProgressDialog(MainActivity.this);
                    progressDialog.setTitle(R.string.get_name_dialog_title);
                    progressDialog.setMessage(getString(R.string.get_name_dialog_content));

                    // Only spaces are removed, so "+39 12 34" becomes "+391234", which lookupUrl
                    // encodes as "%2B391234".
                    edtNumberText = number.getText().toString().replace(" ", "");
                    progressDialog.show();
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, lookupUrl(pref, edtNumberText),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    progressDialog.dismiss();
                                    // An empty body counts as no answer and shows the
                                    // not-responding message in place of a name.
                                    if(response.length() > 0) {
                                        name.setText(response);
                                        progressDialog.dismiss();
                                    } else {
                                        name.setText(R.string.err_server_not_responding);
                                        progressDialog.dismiss();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Failures are logged and close the dialog; the result text is
                                    // left as it was.
                                    Log.d("ERR", "Volley Exception " + error.toString());
                                    progressDialog.dismiss();
                                }
                            });
                    // A 10000 ms timeout with 0 retries means one attempt; on a timeout the error
                    // listener closes the dialog.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                            0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(stringRequest);
                    handled = true;
                }
                // Returning true consumes the search action, so the editor does not also run its
                // default handling for it.
                return handled;
            }
        });
    }

    /**
     * The ad view is paused, resumed and destroyed together with the activity; the request queue
     * stops at destroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
        adView.destroy();
    }

    /**
     * Called from onAdLoaded; the isLoaded check keeps show() from running on an ad that is not
     * ready.
     */
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            Log.i("Ads", "onAdLoaded");
            interstitial.show();
        }
    }

    /**
     * The lookup URL for a number: the server in the "server" setting, or the default one, asked
     * for the URL-encoded number. The caller-name service asks the same way.
     */
    static String lookupUrl(SharedPreferences pref, String number) {
        // The number is passed as a single query parameter, and a stored "server" value replaces
        // only the base URL.
        return pref.getString("server", "https://lookup.example/pnf.php") + "?number=" + Uri.encode(number);
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        // The keyboard can only be hidden through a focused view's window token; with no focused
        // view nothing happens.
        if(view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }
}
