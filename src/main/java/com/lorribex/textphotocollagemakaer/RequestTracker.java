package com.lorribex.textphotocollagemakaer;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests of one manager. While paused, new and unfinished requests wait for resume.
 */
public class RequestTracker {
    private final List<LoadTarget<?, ?, ?, ?>> requests = new ArrayList<>();
    private boolean paused;

    void runRequest(LoadTarget<?, ?, ?, ?> request) {
        // Listed once; a request run again is begun again but not listed twice.
        if (!requests.contains(request)) {
            requests.add(request);
        }
        // While paused the request is only listed, and resumeRequests begins it.
        if (!paused) {
            request.begin();
        }
    }

    public void pauseRequests() {
        paused = true;
    }

    public void resumeRequests() {
        paused = false;
        restartRequests();
    }

    /** Begins again, unless paused, every request that has no result, such as one that failed. */
    public void restartRequests() {
        if (paused) {
            return;
        }
        // Iterates a copy, so a begin that runs a request through here cannot disturb the loop.
        for (LoadTarget<?, ?, ?, ?> request : new ArrayList<>(requests)) {
            if (request.get() == null) {
                request.begin();
            }
        }
    }

    /** Drops every request and its result. */
    public void clearRequests() {
        // Iterates the live list, so clear must not run or drop requests through this tracker.
        for (LoadTarget<?, ?, ?, ?> request : requests) {
            request.clear();
        }
        requests.clear();
    }
}
