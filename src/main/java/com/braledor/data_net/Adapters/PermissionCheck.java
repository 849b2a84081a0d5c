/*
 * Static helpers that check one group of runtime permissions. Each returns true only when every
 * permission in its group is already granted. Otherwise it asks for the whole group and returns
 * false at once. The user's answer arrives later in the activity's permission-result callback with
 * a fixed request code: 1 storage, 2 audio, 3 contacts, 4 vibrate, 5 SMS.
 */
package com.braledor.data_net.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionCheck {

    /**
     * Returns false if either storage permission is missing, and then requests both together, even
     * if one is already granted.
     */
    public static boolean readAndWriteExternalStorage(Activity activity) {

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);

            // False means "not yet"; the caller has to act again once the result for request code
            // 1 comes back.
            return false;
        }

        return true;
    }

    /**
     * The context must be an Activity, because it is cast to one to make the request.
     */
    public static boolean audioRecord(Context context) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    2);

            return false;
        }

        return true;
    }

    /**
     * Either missing contacts permission makes this request both read and write together under
     * code 3; the context must be an Activity.
     */
    public static boolean readAndWriteContacts(Context context) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                    3);

            return false;
        }

        return true;
    }

    /**
     * Requests VIBRATE under code 4 when it is not granted; the context must be an Activity.
     */
    public static boolean vibrate(Context context) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.VIBRATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{Manifest.permission.VIBRATE},
                    4);

            return false;
        }

        return true;
    }

    /**
     * Requests SEND_SMS under code 5 when it is not granted and returns false until it has been
     * granted; the context must be an Activity.
     */
    public static boolean sendSms(Context context) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{Manifest.permission.SEND_SMS},
                    5);

            return false;
        }

        return true;
    }

}
