/*
 * Hosts the app's main screen: it checks a licence with the server, builds the toolbar, navigation
 * drawer and logout control, shows the home fragment, and checks the store page for a newer
 * version. Drawer clicks either swap the fragment in the container or start other activities,
 * reading MainFragment.EXPIRED and MainFragment.ID. A balance charge runs as a chain: a confirm
 * dialog, then the charge request, then, when BASE_URL equals BASE_URL_IN, a fresh user key built
 * by a hidden WebView script and posted to the server. The steps of that chain share state through
 * static ApiUtils fields (KEY, PAYLOAD, USERNAME) and through the playloadMap and jsonEncoder
 * fields.
 */
package com.braledor.data_net.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.kinda.alert.KAlertDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.braledor.data_net.Activities.Fragments.DataUsageFragment;
import com.braledor.data_net.Activities.Fragments.MainFragment;
import com.braledor.data_net.Activities.Fragments.ProfileFragment;
import com.braledor.data_net.CustomDialog.ExitDialog;
import com.braledor.data_net.CustomDialog.UpdateDialoge;
import com.braledor.data_net.CustomDialog.WarningDialog;
import com.braledor.data_net.Models.ChargeModel;
import com.braledor.data_net.Models.Licence.LicenceModel;
import com.braledor.data_net.Models.PayloadBody;
import com.braledor.data_net.Models.UserKeyModel;
import com.braledor.data_net.NetworkService.APIService;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.NetworkService.JsonEncoder;
import com.braledor.data_net.NetworkService.WebAppInterface;
import com.braledor.data_net.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {

    /**
     * Set to true only after the licence response passes the lid check in getLicence, and nothing
     * here resets it. Because it is static, every instance in the process shares it, and it keeps
     * its value when this activity is recreated.
     */
    public static boolean LICENCE_CHECKED;

    /**
     * Public and static, so it holds the toolbar of the most recently created instance.
     */
    public static Toolbar toolbar;
    /**
     * Built in onCreate; onSaveInstanceState and onBackPressed both use it, so they rely on
     * onCreate having finished building it.
     */
    private Drawer result = null;

    ViewPager viewPager;
    LinearLayout lay_logout;

    /**
     * Created once in onCreate; onBackPressed reads its isShown state to toggle this same dialog
     * on and off.
     */
    ExitDialog exitDialog;
    /**
     * Progress dialog created in charge_by_balance; chargeNow's callbacks hide it, so chargeNow
     * needs charge_by_balance to have set it first.
     */
    KAlertDialog pDialog;
    /**
     * Installed versionName, read in onCreate and left null if the package lookup fails;
     * GetVersionCode compares it with the store version.
     */
    String currentVersion;


    /**
     * Hidden WebView that getPlayload_and_post_Data uses to run the page's key() script on the
     * credentials JSON.
     */
    WebView webView;
    // for request user key
    JsonEncoder jsonEncoder;
    /**
     * Holds the username and password for one key request; getKey clears and refills it before
     * building jsonEncoder from it.
     */
    HashMap<String, String> playloadMap = new HashMap<String, String>();
    WarningDialog dialog;
    private NotificationManagerCompat notificationManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check the licence
        getLicence();
        // getLicence only queues an asynchronous request, so the layout and drawer are built while
        // the licence is still pending; a failed check ends the app later, from its callback.
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        lay_logout = findViewById(R.id.lay_logout);
        setSupportActionBar(toolbar);
        exitDialog = new ExitDialog(MainActivity.this);

        // web view used to generate the user key
        webView = findViewById(R.id.web_encode);
        // JavaScript must be enabled for onPageFinished to call key() through a javascript: URL.
        // The interface added below is exposed to page scripts under the name "Android".
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(
                new WebAppInterface(this), "Android");

        dialog = new WarningDialog(MainActivity.this);
        // getSupportActionBar returns this toolbar's action bar only because setSupportActionBar
        // ran above.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(false);

        // Logout asks for confirmation first. Only the confirm listener calls ExitDialog.logout,
        // and no cancel listener is set.
        lay_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new KAlertDialog(MainActivity.this, -2)
                        .setTitleText(getString(R.string.logout))
                        .setContentText(getString(R.string.do_you_wany_to_logout))
                        .setConfirmText(getString(R.string.logout))
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(KAlertDialog sDialog) {
                                new ExitDialog(MainActivity.this).logout();
                            }
                        })
                        .show();

            }
        });


        try {
            // On NameNotFoundException the exception is printed and currentVersion is left null.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }





        //check if there is an update
        new GetVersionCode().execute();


        //if you want to update the items at a later time it is recommended to keep it in a variable
        result = new DrawerBuilder(this)
                .withRootView(R.id.drawer_container)
                .withToolbar(toolbar)
                .withDisplayBelowStatusBar(false)
                .withActionBarDrawerToggleAnimated(true)
                .withHeader(R.layout.header)
                .withSliderBackgroundColor(getResources().getColor(R.color.white))
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.home).withIcon(FontAwesome.Icon.faw_home).withIdentifier(1).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(R.string.data_usage).withIcon(FontAwesome.Icon.faw_chart_pie).withIdentifier(2).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(R.string.tab_profile).withIcon(FontAwesome.Icon.faw_user).withIdentifier(3).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(R.string.charge).withIcon(FontAwesome.Icon.faw_credit_card).withIdentifier(4).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(R.string.change_service).withIcon(FontAwesome.Icon.faw_download).withIdentifier(5).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(R.string.extension_packages).withIcon(FontAwesome.Icon.faw_puzzle_piece).withIdentifier(6).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(getString(R.string.technical_support)).withIcon(FontAwesome.Icon.faw_facebook_messenger).withIdentifier(7).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(getString(R.string.operations_log)).withIcon(FontAwesome.Icon.faw_history).withIdentifier(8).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new PrimaryDrawerItem().withName(getString(R.string.watch_4u)).withIcon(FontAwesome.Icon.faw_tv).withIdentifier(9).withIconColor(getResources().getColor(R.color.grey_icon)).withTextColor(getResources().getColor(R.color.black)),
                        new DividerDrawerItem()
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override

                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Branches are chosen by click position, not by the item identifiers, so
                        // changing the order of addDrawerItems changes which branch each item
                        // reaches. Positions 1 to 3 replace the fragment in R.id.container; the
                        // others start activities.
                        if (position == 1) {
                            MainFragment mainFragment = new MainFragment();
                            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                            transaction1.replace(R.id.container, mainFragment);
                            transaction1.commit();

                        } else if (position == 2) {
                            DataUsageFragment dataUsageFragment = new DataUsageFragment();
                            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                            transaction1.replace(R.id.container, dataUsageFragment);
                            transaction1.commit();

                        } else if (position == 3) {
                            ProfileFragment profileFragment = new ProfileFragment();
                            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                            transaction1.replace(R.id.container, profileFragment);
                            transaction1.commit();


                        } else if (position == 4) {

                            if (MainFragment.EXPIRED) {


                                Intent intent = new Intent(MainActivity.this, ChargeActivity.class);
                                startActivity(intent);

                            } else {

                                Intent intent = new Intent(MainActivity.this, ChargeActivity.class);
                                startActivity(intent);
                            }


                        } else if (position == 5) {

                            startActivity(new Intent(MainActivity.this, ActivityProfilesList.class));


                        } else if (position == 6) {

                            startActivity(new Intent(MainActivity.this, ExtensionsActivity.class));



                        } else if (position == 7) {

                            startActivity(new Intent(MainActivity.this, TicketsActivity.class));


                        } else if (position == 8) {

                            Intent intent = new Intent(MainActivity.this, ActivityLogs.class);
                            // The logs screen needs the id stored in MainFragment.ID. While it is
                            // still null, a toast is shown and the click returns early without
                            // starting the activity.
                            if (MainFragment.ID == null) {
                                Toast.makeText(MainActivity.this, "No id detected", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            intent.putExtra("id", MainFragment.ID);
                            startActivity(intent);

                        }else if (position == 9){

                            startActivity(new Intent(MainActivity.this, WatchActivity.class));

                        }


                        // Returning false tells the drawer that the click was not consumed, so its
                        // default handling still runs.
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .withShowDrawerOnFirstLaunch(true).build();


        // fill fragments
        getFragments();

    }


    private void getFragments() {

        // Uses replace rather than add, so the container holds one fragment at a time, and each
        // call creates a new MainFragment. It is called at the end of onCreate and after a charge
        // when no new key is needed.
        MainFragment mainFragment = new MainFragment();
        FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
        transaction1.replace(R.id.container, mainFragment);
        transaction1.commit();

    }


    //save our header or result
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The drawer writes its state into the bundle before super saves it; withSavedInstance in
        // onCreate reads it back after recreation.
        outState = result.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // close the drawer first, then go back to the home item, then toggle the exit dialog
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        } else {

            // Away from the home item, Back returns to the home item instead of showing the exit
            // dialog, so only from home does Back reach the dialog.
            if (result.getCurrentSelectedPosition() != 1) {

                result.setSelection(1);

            } else {


                // A second Back while the exit dialog is showing dismisses it instead of opening
                // another.
                if (exitDialog.isShown()) {

                    exitDialog.dimiss();

                } else {

                    exitDialog.showDialog();

                }


            }


        }
    }



    /**
     * Shared by every failed licence path in getLicence. The 5000 ms delay leaves the error dialog
     * on screen for five seconds; then the user is logged out, the activity is finished and
     * System.exit(0) ends the process.
     */
    private void logoutAndExit() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                new ExitDialog(MainActivity.this).logout();
                finish();
                System.exit(0);


            }
        }, 5000);
    }

    // the licence id minus 512 must match the configured port
    private void getLicence() {

        // Builds its own Retrofit client with Gson conversion on ApiUtils.BASE_URL, as chargeNow
        // and post_the_data also do. Retrofit delivers these callbacks on the Android main thread,
        // so they can show dialogs directly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<LicenceModel> call = retrofit.create(APIService.class).getLicence();

        call.enqueue(new Callback<LicenceModel>() {
            @Override
            public void onResponse(Call<LicenceModel> call, Response<LicenceModel> response) {

                // The numeric suffix tells an HTTP error (" 3") apart from a connection failure ("
                // 4"). Both paths end the app through logoutAndExit.
                if (!response.isSuccessful()) {

                    new KAlertDialog(MainActivity.this, KAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.error) + " 3")
                            .setContentText(getString(R.string.unable_to_get_licence) + response.message())
                            .show();
                    logoutAndExit();


                } else {

                    // A licence passes only when lid − 512 equals PORT. For example, lid 8592
                    // passes only if PORT is 8080. Any other value ends the app through logoutAndExit.
                    if ((response.body().getData().getLid() - 512) != ApiUtils.PORT) {

                        new KAlertDialog(MainActivity.this, KAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.error))
                                .setContentText(getString(R.string.wrong_licence))
                                .show();
                        logoutAndExit();
                    } else {
                        // The only path where the check passes: no dialog is shown and the app
                        // keeps running.
                        LICENCE_CHECKED = true;

                    }

                }
            }

            @Override
            public void onFailure(Call<LicenceModel> call, Throwable t) {

                new KAlertDialog(MainActivity.this, KAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.error) + " 4")
                        .setContentText(getString(R.string.unable_to_get_licence) + t.getMessage())
                        .show();
                logoutAndExit();
            }
        });
    }


    // ask before charging the account from the balance
    private void charge_by_balance() {

        // The user must confirm first. On confirm, the warning dialog is dismissed and a progress
        // dialog is stored in pDialog before chargeNow starts, so the charge callbacks can hide
        // it. Pressing cancel sends no request.
        new KAlertDialog(MainActivity.this, KAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.are_you_sure))
                .setContentText(getString(R.string.charge_your_ser_with_balance))
                .setConfirmText(getString(R.string.yes_iam_sure))
                .setCancelText(getString(R.string.no_thanks))
                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(KAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        pDialog = new KAlertDialog(MainActivity.this, KAlertDialog.PROGRESS_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText(getString(R.string.loading));
                        // Not cancelable, so the user cannot dismiss it while the request runs;
                        // only the callbacks in chargeNow hide it.
                        pDialog.setCancelable(false);
                        pDialog.show();
                        chargeNow();


                    }
                })
                .show();

    }


    private void chargeNow() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Sends the current ApiUtils.KEY as a Bearer token, so it needs a key from an earlier
        // login. After a successful charge, post_the_data may replace that key.
        Call<ChargeModel> call = retrofit.create(APIService.class).charge_balance("Bearer " + ApiUtils.KEY);

        call.enqueue(new Callback<ChargeModel>() {
            @Override
            public void onResponse(Call<ChargeModel> call, Response<ChargeModel> response) {

                // Hidden first on every reply, so the dialogs below appear without the progress
                // dialog over them. An HTTP error status leaves nothing else shown.
                pDialog.hide();

                if (!response.isSuccessful()) {

                } else {


                    // Success is read from the status field in the body, which is separate from
                    // the HTTP code. Any value other than 200 shows the not-enough-balance
                    // message.
                    if (response.body().getStatus() == 200) {
                        //success charge


                        new KAlertDialog(MainActivity.this, KAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.nice))
                                .setContentText(getString(R.string.successfull_balance_charge))
                                .show();

                        // When the active base URL equals BASE_URL_IN, the user key is fetched
                        // again through startGettingKeyAgain. Otherwise the home fragment is
                        // replaced with a new one.
                        if ((ApiUtils.BASE_URL_IN.equals(ApiUtils.BASE_URL))) {

                            startGettingKeyAgain();

                        } else {

                            getFragments();

                        }


                    } else {
                        //not enough money or there is an error form the server


                        new KAlertDialog(MainActivity.this, KAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.something_went_wrong))
                                .setContentText(getString(R.string.no_enough_balance))
                                .show();


                    }
                }
            }

            @Override
            public void onFailure(Call<ChargeModel> call, Throwable t) {
                pDialog.hide();

                //some internet issue
                new KAlertDialog(MainActivity.this, KAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.something_went_wrong))
                        .setContentText(getString(R.string.err_to_connect))
                        .show();
                Log.d("Errorrr", String.valueOf(t.getMessage()));

            }
        });

    }

    // get a new user key after charging
    private void startGettingKeyAgain() {

        //check if mac address or our usual login string
        if (validate(ApiUtils.USERNAME)) {

            // A MAC-form username, such as "a4:5e:60:c2:1b:7f", is paired with ApiUtils.FAST_PASS.
            // Any other username is sent as its own password, so "user1" logs in with the password
            // "user1".
            getKey(ApiUtils.USERNAME, ApiUtils.FAST_PASS);

        } else {

            getKey(ApiUtils.USERNAME, ApiUtils.USERNAME);

        }
    }

    //open the web view to generate user key
    private void getKey(String user, String pass) {
        // The map is a reused field, so it is cleared before the two entries are put; jsonEncoder
        // is then rebuilt from it for the script call.
        playloadMap.clear();
        playloadMap.put("username", user);
        playloadMap.put("password", pass);
        jsonEncoder = new JsonEncoder(playloadMap);

        getPlayload_and_post_Data();

    }

    // to generate user key
    private void getPlayload_and_post_Data() {
        // Reset to null first, so waitForPlayLoad waits for a value made for this request instead
        // of finding an older payload and posting it at once.
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        // The client is replaced on each call. When the asset page finishes loading, the
        // credentials JSON is passed as a quoted string to the page's key() function, and polling
        // for the payload starts only then.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad();
            }
        });
    }

    // wait for playload from the web view
    private void waitForPlayLoad() {

        // Checks every 1000 ms and reposts itself for as long as ApiUtils.PAYLOAD stays null. For
        // example, a payload set 2.5 s after the first post is picked up on the third check, about
        // 3 s in. The Handler posts to the looper of the thread that created it, here the main
        // thread from onPageFinished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (ApiUtils.PAYLOAD == null) {

                    Log.d("Repeat In Main Fragment", "to get Playload");
                    waitForPlayLoad();

                } else {

                    post_the_data();

                }
            }
        }, 1000);
    }

    private void post_the_data() {

        // waitForPlayLoad calls this only once ApiUtils.PAYLOAD is non-null, and the request body
        // is built from that value.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<UserKeyModel> call = retrofit.create(APIService.class).getKey(new PayloadBody(ApiUtils.PAYLOAD));


        call.enqueue(new Callback<UserKeyModel>() {
            @Override
            public void onResponse(Call<UserKeyModel> call, Response<UserKeyModel> response) {

                // An HTTP error and a network failure both send the user to SplashScreen and
                // finish this activity.
                if (!response.isSuccessful()) {

                    startActivity(new Intent(MainActivity.this, SplashScreen.class));
                    finish();

                } else {

                    // The new token replaces ApiUtils.KEY, the Bearer token that chargeNow sends.
                    ApiUtils.KEY = response.body().getToken();

                }
            }

            @Override
            public void onFailure(Call<UserKeyModel> call, Throwable t) {

                startActivity(new Intent(MainActivity.this, SplashScreen.class));
                finish();
                Log.d("Errorrr", String.valueOf(t.getMessage()));

            }
        });
    }

    // check if mac address or our usual text login user name
    public boolean validate(String macAddress) {

        // This matches six groups of two hex digits, separated by ':' or '-'. For example,
        // "a4:5e:60:c2:1b:7f" or "A4-5E-60-C2-1B-7F" match. The ^ and $ anchors make find()
        // require the whole string to match.
        String macPattern = "^([a-fA-F0-9]{2}[:-]){5}[a-fA-F0-9]{2}$";

        Pattern pattern = Pattern.compile(macPattern);

        Matcher matcher = pattern.matcher(macAddress);

        // Each separator is matched on its own, so mixed forms such as "a4:5e-60:c2-1b:7f" also
        // match, while "a4:5e:60:c2:1b" (five groups) does not.
        return matcher.find();

    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // clear the night mode bits on API 21 to 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // The AND with the complement clears only the night bits and keeps the rest of uiMode,
            // such as the UI mode type, before super applies the configuration.
            overrideConfiguration.uiMode = overrideConfiguration.uiMode & (~Configuration.UI_MODE_NIGHT_MASK);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }


    public void update() {
        // Called from GetVersionCode.onPostExecute when the store version is strictly higher than
        // the installed one.
        new UpdateDialoge(MainActivity.this).showDialog();

    }

    /**
     * doInBackground runs off the main thread: it fetches the app's Play Store page with Jsoup,
     * using a 30000 ms timeout, and reads a version string. onPostExecute then compares that
     * string with currentVersion on the main thread.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                //it is playstore's url of your application
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Takes the own text of the eighth element (index 7) that matches both classes
                    // as the version. If fewer than eight elements match, get throws
                    // IndexOutOfBoundsException, the catch below handles it, and null is returned.
                    Elements element = document.select(".hAyfc .htlgb");

                    newVersion = element.get(7).ownText();


                }
            } catch (Exception e) {
                // Any failure, such as a timeout, a network error or a missing element, returns
                // null, and onPostExecute then skips the comparison.
                return newVersion;
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);

            Log.d("updateeee", "Current version " + currentVersion + "playstore version " + onlineVersion);

            // A null or empty value means the lookup produced nothing, so no comparison is made.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // Both versions are parsed as floats, so only a plain number such as "2.5" is
                // compared; any other form, such as "2.5.1", is skipped. The update dialog
                // appears only when the store value is strictly greater.
                try {
                    // For example, an installed "1.9" and a store "2.0" give 1.9f < 2.0f, so
                    // update() shows the dialog. Equal values such as "2.0" and "2.0" only log.
                    if (Float.valueOf(currentVersion) < Float.valueOf(onlineVersion)) {

                        update();

                    } else {

                        Log.d("updateeee3", "Current version " + currentVersion + "playstore version " + onlineVersion);

                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
    }




}
