/*
 * Listens to both app request queues and records each queued request's URL, plus the request
 * itself until Volley reports it finished. start() attaches one log to both queues, tests query it
 * through sent and allAnswered, and close() detaches it.
 */
package com.valdanix.electricityplatform;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.ApiQ;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The requests the app queued on its two Volley queues (Api's and ApiQ's) since the log was started, and which of
 * them are answered: Volley finishes a request on the main looper once its callback has run. The queues outlive a
 * test, so a log is closed when its test ends.
 */
public final class RequestLog implements RequestQueue.RequestEventListener, AutoCloseable {
    private final List<String> sent = new ArrayList<>();
    private final Set<Request<?>> unanswered = new HashSet<>();
    private final List<RequestQueue> queues = new ArrayList<>();

    private RequestLog() {
    }

    public static RequestLog start() {
        // Called first so both classes have set their static queue fields before reflection reads
        // them.
        Api.getInstance();
        ApiQ.getInstance();
        RequestLog log = new RequestLog();
        for (Class<?> api : new Class<?>[]{Api.class, ApiQ.class}) {
            RequestQueue queue = ReflectionHelpers.getStaticField(api, "queue");
            queue.addRequestEventListener(log);
            log.queues.add(queue);
        }
        return log;
    }

    @Override
    public synchronized void onRequestEvent(Request<?> request, int event) {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            // URLs are kept in order, duplicates included, for sent; requests leave the unanswered
            // set once finished.
            sent.add(request.getUrl());
            unanswered.add(request);
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            unanswered.remove(request);
        }
    }

    /** The URLs of the requests sent so far that contain the given text, oldest first. */
    public synchronized List<String> sent(String part) {
        List<String> out = new ArrayList<>();
        for (String url : sent) if (url.contains(part)) out.add(url);
        return out;
    }

    /** Whether every request sent so far has had its reply (or error) handed to the app. */
    public synchronized boolean allAnswered() {
        return unanswered.isEmpty();
    }

    @Override
    public void close() {
        // Detached so that later tests' requests do not land in this log.
        for (RequestQueue queue : queues) queue.removeRequestEventListener(this);
    }
}
