// Stand-in for Google Tag Manager's ContainerHolder (analytics service): holds the newest container loaded.
package com.google.android.gms.tagmanager;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.List;

public class ContainerHolder implements Result {

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    private final TagManager tagManager;
    private final String containerId;
    private Container container;
    private String version;
    private ContainerAvailableListener listener;

    ContainerHolder(TagManager tagManager, String containerId) {
        this.tagManager = tagManager;
        this.containerId = containerId;
    }

    void load(Container container, String version) {
        this.container = container;
        this.version = version;
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public Status getStatus() {
        return new Status(container != null ? 0 : 8);
    }

    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.listener = listener;
    }

    /** Loads the newest version published on the server, when it is newer than the one held, and announces it. */
    public void refresh() {
        // Unlike the library, whose refresh fetches the container over the network, this stub
        // reads only the versions published through TagManager in this process and names a version
        // by their count, so a third publish loads the last JSON as "3".
        List<String> versions = tagManager.publishedVersions(containerId);
        String newest = String.valueOf(versions.size());
        if (versions.isEmpty() || newest.equals(version)) {
            return;
        }
        try {
            load(new Container(new JSONObject(versions.get(versions.size() - 1))), newest);
        } catch (Exception e) {
            Log.e("TagManager", "Cannot load version " + newest + " of " + containerId + ": " + e);
            return;
        }
        if (listener != null) {
            listener.onContainerAvailable(this, newest);
        }
    }
}
