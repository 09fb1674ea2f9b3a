/*
 * Connects a Unity game to a Google Tag Manager container. Init loads the container asynchronously
 * and reports "success" or "fail" to the Unity object's OnInitCompleted method. After a success,
 * the typed getters read values from the stored container holder; before it, they log an error and
 * return the static defaults. pushEvent and pushPurchase push events into the Tag Manager data
 * layer and then clear the keys they set. RefreshContainer, Dispatch and the push methods use the
 * activity and holder that Init sets, so Init must run first.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class TagManagerController {
    public static final String TAG = "TagManagerLibrary";
    public static final String InitCompleted = "OnInitCompleted";


    /**
     * Written by the load callback and read by the getters, possibly on other threads; volatile
     * makes the callback's write visible to them.
     */
    static volatile boolean initDone = false;
    static Activity activity = null;
    static String gameObject = null;

    static String DEFAULT_STRING = "";
    static int DEFAULT_INT = 0;
    static boolean DEFAULT_BOOLEAN = false;
    static double DEFAULT_DOUBLE = 0;
    static long DEFAULT_LONG = 0;
    /**
     * Copied from Init's verbose flag; it gates the event log line in pushEvent.
     */
    static boolean logEnabled = false;

    public static void Init(Activity currentActivity, final String objName, boolean verbose){

    	// Cleared before loading so a repeated Init makes the getters fall back to defaults until
    	// the new container is ready.
    	initDone = false;
    	
        activity = currentActivity;
        gameObject = objName;
        logEnabled = verbose;

        TagManager tagManager = TagManager.getInstance(activity);
        // Modify the log level to verbose for debugging.
        tagManager.setVerboseLoggingEnabled(verbose);
        
        // Setting log level for GoogleAnalytics
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
        Logger analyticsLogger = analytics.getLogger();
        // The analytics logger level is set to 0 on every call, whatever verbose is.
        analyticsLogger.setLogLevel(0);


        // Both values come from string resources of the app package. default_container holds the
        // name of a raw resource, which the next lines resolve to the resource ID of the bundled
        // default container.
        String default_container_name = activity.getString(currentActivity.getResources().getIdentifier("default_container", "string", activity.getPackageName()));
        String CONTAINER_ID = activity.getString(currentActivity.getResources().getIdentifier("CONTAINER_ID", "string", activity.getPackageName()));
        int default_container_id = activity.getResources().getIdentifier(default_container_name,"raw", activity.getPackageName());
        
        // Prefers a saved or network container over the bundled default one; the result arrives
        // later through the callback below.
        PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(
        		CONTAINER_ID,
        		default_container_id);
        
        
        // Runs once the load finishes or when the 2 second wait below runs out; on a timeout the
        // status is not a success, so Unity gets "fail".
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                Container container = containerHolder.getContainer();
                if (!containerHolder.getStatus().isSuccess()) {
                    Log.e(TAG, "failure loading container");
                    UnityPlayer.UnitySendMessage(gameObject, InitCompleted, "fail");
                    return;
                } else {
                        Log.d(TAG, "Success");
                        // Order matters: the holder is stored and the callbacks are registered
                        // before initDone turns true, so a getter that sees initDone finds a ready
                        // container.
                        ContainerHolderSingleton.setContainerHolder(containerHolder);
                        ContainerLoadedCallback.registerCallbacksForContainer(container);
                        // Containers that become available later, for example after
                        // RefreshContainer, get the custom callbacks again through this listener.
                        containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                        initDone = true;
                        UnityPlayer.UnitySendMessage(gameObject, InitCompleted, "success");
                }

            }
        }, 2, TimeUnit.SECONDS);
    }

    public static boolean getBool(String key){

        // Each getter follows this pattern: once init has succeeded it reads the key from the
        // stored holder's current container, and otherwise it logs and returns the matching
        // DEFAULT_ value.
        if(initDone) {
            return ContainerHolderSingleton.getContainerHolder().getContainer().getBoolean(key);
        }else{
            Log.e(TAG, "getBool error: initDone = false");
            return DEFAULT_BOOLEAN;
        }
    }

    public static double getDouble(String key){

        if(initDone) {
            return ContainerHolderSingleton.getContainerHolder().getContainer().getDouble(key);
        }else{
            Log.e(TAG, "getDouble error: initDone = false");
            return DEFAULT_DOUBLE;
        }
    }

    public static long getLong(String key){

        if(initDone) {
            return ContainerHolderSingleton.getContainerHolder().getContainer().getLong(key);
        }else{
            Log.e(TAG, "getLong error: initDone = false");
            return DEFAULT_LONG;
        }
    }

    public static String getString(String key){

        if(initDone) {
            return ContainerHolderSingleton.getContainerHolder().getContainer().getString(key);
        }else{
            Log.e(TAG, "getString error: initDone = false");
            return DEFAULT_STRING;
        }
    }

    /**
     * Does not check initDone, so it needs the holder stored by a successful Init.
     */
    public static void RefreshContainer(){
        ContainerHolderSingleton.getContainerHolder().refresh();
    }

    /**
     * Needs the activity set by Init, because TagManager.getInstance is called with it.
     */
    public static void Dispatch(){
        TagManager.getInstance(activity).dispatch();
    }



    /**
     * options holds alternating keys and values; for example {"level","3","mode","easy"} becomes
     * the event map level=3, mode=easy.
     */
    public static void pushEvent(String evName, String[] options) {
        DataLayer dataLayer = TagManager.getInstance(activity).getDataLayer();

        Object[] opts = new Object[options.length];

        for(int i=0; i<options.length; i++){
            opts[i] = options[i];
        }

        Map<String, Object> mapData = dataLayer.mapOf(opts);
        dataLayer.pushEvent(evName, mapData);


        //remove custom fields from dataLayer
        for(int i=0; i<opts.length; i++){
            // Odd indexes hold the values. Nulling them and pushing again sets level=null and
            // mode=null in the example, so those keys do not linger in the data layer for later
            // events.
            if(i%2 !=0){
                opts[i] = null;
            }
        }
        dataLayer.push(dataLayer.mapOf(opts));

        if(logEnabled) Log.d(TAG, "Sending Event: "+evName+" mapped: "+Utils.StringOf(mapData));
    }

    /**
     * Builds a transaction event with a single product of quantity 1, whose price also serves as
     * the transaction total; every value is passed as a string.
     */
    public static void pushPurchase(String t_id,
                                    String item,
                                    String sku,
                                    String cur,
                                    String price,
                                    String tax,
                                    String shipping_cost
    ) {

        DataLayer dataLayer = TagManager.getInstance(activity).getDataLayer();

        ArrayList<Map<String, String>> products = new ArrayList<Map<String, String>>();


        HashMap<String, String> product = new HashMap<String, String>();
        product.put( "name",item );
        product.put( "sku",sku );
        product.put( "price",price );
        product.put( "currency",cur );
        product.put( "quantity","1" );
        products.add(product);

        Map<String, Object> data=dataLayer.mapOf(
                        "transactionId", t_id,
                        "transactionCurrency", cur,
                        "transactionTotal", price,
                        "transactionTax", tax,
                        "transactionShipping", shipping_cost,
                        "transactionProducts", products
        );


        // Pushed as the event "transaction". The push that follows sets every transaction key to
        // null, including transactionAffiliation.
        dataLayer.pushEvent("transaction",data);

        //remove custom fields from dataLayer
        dataLayer.push(dataLayer.mapOf(
                        "transactionId", null,
                        "transactionTotal", null,
                        "transactionAffiliation", null,
                        "transactionTax", null,
                        "transactionShipping", null,
                        "transactionCurrency", null,
                        "transactionProducts", null
        ));

        Log.d(TAG, "Invio ecommerce data, item name: "+item+" t_id: "+t_id);
    }

    /**
     * Supplies values for the function call macros registered in registerCallbacksForContainer.
     */
    private static class CustomMacroCallback implements Container.FunctionCallMacroCallback {
        /**
         * Kept per instance, so each registration starts its own count at 0.
         */
        private int numCalls;

        @Override
        public Object getValue(String name, Map<String, Object> parameters) {
            if ("increment".equals(name)) {
                // Returns 1, 2, 3 and so on for successive calls to the same instance.
                return ++numCalls;
            } else if ("mod".equals(name)) {
                // key1 must be a Long and key2 a numeric String; for example key1=7 and key2="3"
                // give 7 % 3 = 1.
                return (Long)parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
            } else {
                // Any other macro name throws.
                throw new IllegalArgumentException("Custom macro name: " + name +
                        " is not supported.");
            }
        }
    }



    /**
     * Handles the tag registered as custom_tag by logging its name.
     */
    private static class CustomTagCallback implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String tagName, Map<String, Object> parameters) {
            // The code for firing this custom tag.
            Log.i(TAG, "Custom function call tag :" + tagName + " is fired.");
        }
    }

    /**
     * Reapplies the custom macro and tag callbacks whenever the holder makes a new container
     * available, since they are registered per container.
     */
    private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            // Register the callbacks on each container when it becomes available.
            Container container = containerHolder.getContainer();
            registerCallbacksForContainer(container);
        }

        public static void registerCallbacksForContainer(Container container) {
            // Register two custom function call macros to the container.
            container.registerFunctionCallMacroCallback("increment", new CustomMacroCallback());
            // Each name gets its own CustomMacroCallback instance, so the increment counter is not
            // shared with "mod".
            container.registerFunctionCallMacroCallback("mod", new CustomMacroCallback());
            // Register a custom function call tag to the container.
            container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
        }
    }
}
