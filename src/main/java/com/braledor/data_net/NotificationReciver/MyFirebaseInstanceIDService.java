package com.braledor.data_net.NotificationReciver;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.braledor.data_net.NetworkService.ApiUtils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Both hold the bare topic; the topic calls put the package prefix on.
     */
    public static String Id = "all";
    public static String Id2 = "all";

    public static final String TAG = "mFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        FirebaseInstanceId.getInstance().getToken();


        FirebaseMessaging.getInstance().subscribeToTopic(ApiUtils.GET_PACKAGE() + Id);
        Log.i(TAG, "onTokenRefresh completed");

        // start_service_again(x) subscribes to the package plus x and stores x in Id2.
        start_service_again(Id2);
    }

    public static void start_service_again(String id) {
        Id2 = id;

        FirebaseInstanceId.getInstance().getToken();


        FirebaseMessaging.getInstance().subscribeToTopic(ApiUtils.GET_PACKAGE() + id);
        Log.i(TAG, "onTokenRefresh completed");
        Log.d("IDDDDD", Id2);
    }

    /**
     * Unsubscribes from the package plus id, so id must be the value that was passed to
     * start_service_again.
     */
    public static void logout(String id) {


        FirebaseInstanceId.getInstance().getToken();


        FirebaseMessaging.getInstance().unsubscribeFromTopic(ApiUtils.GET_PACKAGE() + id);
        Log.i(TAG, "onTokenRefresh completed");


    }


}
