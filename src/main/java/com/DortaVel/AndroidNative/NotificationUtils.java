/*
 * Turns a JSON payload with alert, title, link and type fields into an Android status-bar
 * notification, either at once or later through an alarm that broadcasts to NotificationReceiver.
 * generateNotification parses the payload and skips it if the identical text is already in a
 * private history file. Otherwise it appends the payload there, then builds an intent to the app's
 * launcher activity or, for URL types, a view intent for the link. Accept/reject types route their
 * tap through OpenerActivity. The finished notification is posted, or in one package handed to
 * Unity first, and afterwards a Tag Manager container is loaded and an event is pushed.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtils {

    /**
     * Constants are matched against the payload's type string by their names; generateNotification
     * tests only OPEN_URL and ACCEPT_REJECT, alongside literal numeric codes.
     */
    public enum Type {
        NONE,                   // => do nothing
        OPEN_APP,               // => open App main activity
        OPEN_URL,               // => open link
        ACCEPT_REJECT,          // => notification with buttons
        SPECIAL_IAP             // => special notification
    }

    /**
     * Notification id used by the overloads that take no index, so such pushes replace one another
     * in the tray.
     */
    public static final int DEFAULT_PUSH = 8888;
    public static final int DEFAULT_LOCAL = 9999;

    /**
     * Gates most log calls and Tag Manager verbose logging; the container callback and the clear
     * methods log regardless.
     */
    public static boolean logEnabled = true;

    public static final String TAG = "NotificationUtils";

    public static void showNotification(Context context, String notification, boolean checkDuplicates, int index) {
        generateNotification(context, notification, checkDuplicates, index);
    }

    public static void showNotification(Context context, String notification, boolean checkDuplicates) {
        generateNotification(context, notification, checkDuplicates, DEFAULT_PUSH);
    }

    /**
     * Duplicate checking is on here, so a payload identical to one already saved is dropped.
     */
    public static void showNotification(Context context, String notification) {
        generateNotification(context, notification, true, DEFAULT_PUSH);
    }

    /**
     * The same value serves as alarm request code and as the index extra.
     */
    public static void ScheduleNotification(Context context, String notif, long millis, int indx) {
        ScheduleNotification(context, notif, millis, indx, indx);
    }

    /**
     * indx is the PendingIntent request code, so scheduling again with the same indx replaces the
     * earlier alarm and, via FLAG_UPDATE_CURRENT, its payload; codeIn only travels to the receiver
     * as the "index" extra.
     */
    public static void ScheduleNotification(Context context, String notif, long millis, int indx, int codeIn) {
        Calendar calendar = Calendar.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, NotificationReceiver.class);

        if(logEnabled) Log.d(TAG, "ScheduleNotification: " + notif);
        try {
            final JSONObject json = new JSONObject(notif);
            String msg = json.getString("alert");
            String title = json.getString("title");
            // The value is discarded, but getString throws when the key is missing, so a payload
            // without link is rejected like other malformed JSON.
            json.getString("link");
            String type = json.getString("type");
            // Missing keys have already thrown above; an empty alert, title or type ends
            // scheduling here without a log.
            boolean parse_ok = (title != null && msg != null && type != null && title.length() > 0 && msg.length() > 0 && type.length() > 0);
            if(!parse_ok) return;
            if(logEnabled) Log.d(TAG, "ScheduleNotification: parsed");
            Bundle b = new Bundle();
            // The whole JSON is carried under notification_data for the receiver to read back.
            b.putString("notification_data", json.toString());
            intent.putExtra("index", codeIn);
            intent.putExtras(b);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, indx, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (logEnabled) Log.d(TAG, String.format("ScheduleNotification: setting alarm %d in %d millis", indx, millis));
            // RTC fires at wall-clock now plus millis without waking the device; for example
            // millis 3600000 sets the alarm one hour ahead.
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis() + millis, pendingIntent);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if(logEnabled) Log.d(TAG, "ScheduleNotification: set");

    }


    /**
     * checkDate turns on the duplicate check; nID is both the notification id and the
     * PendingIntent request code.
     */
    private static void generateNotification(Context context, String message, boolean checkDate, int nID) {
        if(logEnabled) Log.d(TAG, "generateNotification: " + message);
        String messageContent, messageTitle,  linkRedirect, typeString;
        try {
            JSONObject o = new JSONObject(message);
            messageContent = o.getString("alert");
            messageTitle = o.getString("title");
            linkRedirect = o.getString("link");
            typeString = o.getString("type");

            if(logEnabled) Log.i(TAG, "json ok, type: " + typeString);
        }
        catch (JSONException e) {
            if(logEnabled) Log.e(TAG, "json error");
            e.printStackTrace();
            return;
        }


        // Taken before the history check and file write, and shown as the notification time.
        long when = System.currentTimeMillis();
        // CheckDate is true only when the exact JSON text is absent from the history file; a copy
        // with other spacing or key order counts as new.
        if(checkDate && !CheckDate(context, message)) return;
        if(logEnabled) Log.d(TAG, "generateNotification: checkDate Passed");

        // Saving before posting means a later identical payload is skipped when checking is on,
        // even if posting below does not happen.
        SaveMessage(context, message);

        String activityName = null;
        // If the package has no launch intent, getActivityName throws and activityName stays null;
        // Class.forName(null) then throws as well, trg_class stays null and the method returns
        // below.
        try {
            activityName = getActivityName(context);
            if (logEnabled) {
                Log.i(TAG, "activity name " + activityName);
            }
        } catch (Exception e) {
            if(logEnabled) Log.e(TAG, "exc activityName");
            e.printStackTrace();
        }

        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent;
        Class<?> trg_class = null;
        try {
            trg_class = Class.forName(activityName);
            notificationIntent = new Intent(context, trg_class);
            if (logEnabled) {
                Log.i(TAG, "CLASS " + trg_class.toString());
            }
        } catch (Exception e) {
            if(logEnabled) Log.e(TAG, "exc class");
            e.printStackTrace();
            notificationIntent = new Intent();
        }

        if(trg_class == null) {
            if(logEnabled) Log.e(TAG, "no class");
            return;
        }

        // Reuses an existing instance of the launcher activity instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // OPEN_URL is matched by enum name or the literal "1"; every other type opens the app with
        // the payload fields as extras.
        if(!(typeString.equals(Type.OPEN_URL.toString()) || typeString.equals("1")))
        {
            notificationIntent.putExtra("notification", "true");
            notificationIntent.putExtra("type", typeString);
            notificationIntent.putExtra("title", messageTitle);
            notificationIntent.putExtra("alert", messageContent);
            notificationIntent.putExtra("link", linkRedirect);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        else
        {
            if(logEnabled) Log.d(TAG, "Open URL intent");
            // Replaces the app intent with a view intent, so the system picks the handler for the
            // link URI; the extras go along but the launcher class is no longer the target.
            notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.putExtra("notification", "true");
            notificationIntent.putExtra("type", typeString);
            notificationIntent.putExtra("title", messageTitle);
            notificationIntent.putExtra("alert", messageContent);
            notificationIntent.putExtra("link", linkRedirect);
            notificationIntent.setData(Uri.parse(linkRedirect));
        }


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context)
                .setContentTitle(messageTitle)
                .setContentText(messageContent)
                .setSmallIcon(context.getResources().getIdentifier("small_icon", "drawable", context.getPackageName()))
                .setWhen(when)
                .setLargeIcon(getBitmapFromAssets(context))
                .setLights(0xff0000ff, 1, 2)  // LED
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageContent));

        // The accept/reject layout applies to the enum name or any of the literal codes listed.
        if(typeString.equals(Type.ACCEPT_REJECT.toString()) || typeString.equals("992") || typeString.equals("993") || typeString.equals("994") || typeString.equals("995") || typeString.equals("996"))
        {
            // button labels may be overridden by a JSON object in the link field
            String acceptLabel = context.getString(R.string.accept);
            String rejectLabel = context.getString(R.string.reject);
            try {
                // A link that is not JSON throws here and the default string resources stay as
                // button labels.
                JSONObject acp = new JSONObject(linkRedirect);
                if(acp.has("accept")) acceptLabel = acp.getString("accept");
                if(acp.has("reject")) rejectLabel = acp.getString("reject");
            }
            catch(Exception e){
                e.printStackTrace();
            }

            // Tapping the body and pressing accept share this PendingIntent, which opens
            // OpenerActivity with the payload extras, the id and the launcher class name.
            PendingIntent pIntent= OpenerActivity.getDismissPendingIntent(nID, context, notificationIntent.getExtras(), Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, activityName);

            notificationBuilder.setPriority(Notification.PRIORITY_MAX)
                                .setContentIntent(pIntent)
                                .addAction(R.drawable.ic_action_cancel, rejectLabel, ClearerActivity.getDismissPendingIntent(nID, context))
                                .addAction(R.drawable.ic_action_accept, acceptLabel, pIntent);

        }
        else
        {
            // FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent with request code
            // nID already exists.
            PendingIntent pIntent = PendingIntent.getActivity(context, nID, notificationIntent,
                           PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT)
                                .setContentIntent(pIntent);

        }
        // In this one package the payload goes to the Unity object Sync Manager first; a
        // notification is posted only if that call throws, such as UnsatisfiedLinkError when the
        // Unity native code is not available.
        if(context.getPackageName().equals("com.DortaVel.Scopa")) {
            try {
                UnityPlayer.UnitySendMessage("Sync Manager", "onPushNotificationsReceived", message);
            }
            catch (UnsatisfiedLinkError e) {
                if(logEnabled) Log.e(TAG, e.getMessage() + " " + e.getStackTrace());

                Notification notification = notificationBuilder.build();
                // Sound and vibration are OR-ed into the existing defaults rather than replacing
                // them.
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;

                notificationManager.notify(nID, notification);
            }
            catch (Exception e) {
                if(logEnabled) Log.e(TAG, e.getMessage() + " " + e.getStackTrace());

                Notification notification = notificationBuilder.build();
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;

                notificationManager.notify(nID, notification);
            }
        }
        else {
            Notification notification = notificationBuilder.build();
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            notificationManager.notify(nID, notification);
        }


        // Analytics run last and any exception, such as a missing container string resource, is
        // swallowed so the notification already handled is unaffected.
        try {
            doAnalyticStuff(context, messageContent, checkDate);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves two string resources by name: CONTAINER_ID identifies the container, and
     * default_container names a raw resource used as the fallback container. The load waits up to
     * two seconds; on success the event is pushed, otherwise only an error is logged.
     */
    public static void doAnalyticStuff(final Context context, final String text, final boolean checkDate) {
        TagManager tagManager = TagManager.getInstance(context);
        tagManager.setVerboseLoggingEnabled(logEnabled);

        int default_container_int = context.getResources().getIdentifier("default_container", "string", context.getPackageName());
        String default_container_label = context.getString(default_container_int);

        int CONTAINER_ID_int = context.getResources().getIdentifier("CONTAINER_ID", "string", context.getPackageName());
        String CONTAINER_ID = context.getString(CONTAINER_ID_int);

        GoogleAnalytics.getInstance(context).getLogger().setLogLevel(0);

        int res_id = context.getResources().getIdentifier(default_container_label, "raw", context.getPackageName());
        PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(CONTAINER_ID, res_id);

        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                if (!containerHolder.getStatus().isSuccess()) {
                    Log.e(TAG, "failure loading container");
                    return;
                }
                Log.d(TAG, "Success");
                TagManagerInitComplete(context, text, checkDate);
            }
        }, 2, TimeUnit.SECONDS);
    }


    /**
     * Pushes one ev_notifica event labelled with the alert text, whose action is cloud_set when
     * duplicate checking was on and set otherwise, then dispatches queued hits at once.
     */
    public static void TagManagerInitComplete(Context context, String evLabel, boolean checked) {
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        String eventname = "notifica";
        String action = (checked) ? "cloud_set" : "set";
        String eventcat = "notifica";
        String eventvalue = "0";
        Map<String, Object> args2 = DataLayer.mapOf("eventName", eventname, "eventAction", action, "eventCategory", eventcat, "eventLabel", evLabel, "eventValue", eventvalue);
        dataLayer.pushEvent("ev_" + eventname, args2);

        TagManager.getInstance(context).dispatch();
    }

    public static void ClearAll(Context context, int[] indxs) {
        // A null or empty array is a no-op.
        if(indxs == null || indxs.length == 0) return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for(int i = 0; i < indxs.length; i++) {
            // The rebuilt intent matches the scheduled one on component and request code, and
            // PendingIntent matching ignores extras, so ScheduleNotification(ctx, json, ms, 5)
            // followed by ClearAll(ctx, {5}) cancels that alarm.
            Intent intent = new Intent(context, NotificationReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, indxs[i], intent, PendingIntent.FLAG_UPDATE_CURRENT );
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * indx must equal the id the notification was posted with, for example DEFAULT_PUSH for the
     * short showNotification overloads.
     */
    public static void ClearNotification(Context context, int indx) {
        try {
            Log.i(TAG, "Cancel notification " + indx);
            NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(indx);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every notification this app has posted, including ones not created by this class.
     */
    public static void ClearAllNotifications(Context context) {
        try {
            Log.i(TAG, "Cancel notifications");
            final NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static boolean IsInvite(int index) {
        return (index == 2);
    }

    /**
     * Appends the raw JSON plus a newline to a private file in the app's files directory, so the
     * history grows with each shown message and is not trimmed here.
     */
    static void SaveMessage(Context context, String message) {
        File file = new File(context.getFilesDir(), ".WWnotification");
        if (!file.exists()) {
            try {
                // If creation fails, the FileWriter below still opens the file in append mode,
                // which creates it when possible.
                file.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter buf = null;
        try {
            buf = new BufferedWriter(new FileWriter(file, true));
            buf.append(message);
            buf.newLine();
            buf.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the whole history with lines joined without separators, or an empty string when the
     * file is absent or reading fails.
     */
    static String ReadMessage (Context context) {
        FileInputStream fis = null;
        StringBuilder sb = new StringBuilder();
        File file = new File(context.getFilesDir(), ".WWnotification");
        if(!file.exists()) return "";

        try{
            fis = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(inputStreamReader);

            String s;
            while ((s=br.readLine())!=null){
                sb.append(s);
            }
            fis.close();
            return sb.toString();
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            try {
                if(fis != null) {
                    fis.close();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
        return "";
    }
    public static void enableLogs(boolean set) {
        logEnabled = set;
    }
    /**
     * No date is compared; the result is a substring search for the message in the concatenated
     * history.
     */
    static boolean CheckDate(Context context, String message) {
        return !ReadMessage(context).contains(message);
    }

    /**
     * Decodes the drawable resource named app_icon, not a file from assets.
     */
    public static Bitmap getBitmapFromAssets(Context context) {
        int res = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), res);
    }

    /**
     * Takes the class name from the package's launch intent; a package without one gives a null
     * intent and a NullPointerException here.
     */
    private static String getActivityName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        ComponentName cn = intent.getComponent();
        return cn.getClassName();
    }

    /**
     * Returns null when the class cannot be loaded; other exceptions from getActivityName
     * propagate to the caller.
     */
    public static Class getApplicationClass(Context context) {
        Class trg_class = null;
        try {
            trg_class = Class.forName(getActivityName(context));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return trg_class;
    }

    /**
     * Gives the data URI of the intent that started the activity as a string, or null when it has
     * none.
     */
    public static String getActivityDeepLink(Activity a) {
        return a.getIntent().getDataString();
    }

}
