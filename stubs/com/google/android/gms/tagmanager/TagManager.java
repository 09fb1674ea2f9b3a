// Stand-in for Google Tag Manager (analytics service): containers are read from the app's raw resources; nothing is sent anywhere.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class TagManager {

    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();
    /** Container versions published on the server, by container id, oldest first. */
    private final Map<String, List<String>> published = new HashMap<String, List<String>>();
    private boolean verbose = false;

    private TagManager(Context context) {
        this.context = context;
    }

    /** One per process, that is, per application. */
    public static synchronized TagManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The real TagManager keeps one instance whatever context is passed; this stub replaces it
        // when the application context differs.
        if (instance == null || instance.context != application) {
            instance = new TagManager(application);
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        verbose = enable;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** Loads the default container from the raw resource; a newer published version comes with ContainerHolder.refresh(). */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        ContainerHolder holder = new ContainerHolder(this, containerId);
        try {
            InputStream in = context.getResources().openRawResource(defaultContainerResourceId);
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            holder.load(new Container(new JSONObject(json)), "0");
            dataLayer.holders.add(holder);
        } catch (Exception e) {
            Log.e("TagManager", "Cannot load the default container of " + containerId + ": " + e);
        }
        return new PendingResult<ContainerHolder>(holder);
    }

    /** Sends the queued events. */
    public void dispatch() {
        if (verbose) {
            Log.v("TagManager", "Dispatching " + dataLayer.getQueue());
        }
        // The real dispatch sends the queued hits; this stub only logs them and clears the queue.
        dataLayer.getQueue().clear();
    }

    /** Host: publishes a newer version of a container on the server, as a JSON object of key -> value. */
    public void publishContainer(String containerId, String json) {
        if (!published.containsKey(containerId)) {
            published.put(containerId, new ArrayList<String>());
        }
        published.get(containerId).add(json);
    }

    List<String> publishedVersions(String containerId) {
        List<String> versions = published.get(containerId);
        return versions == null ? new ArrayList<String>() : versions;
    }
}
