/*
 * Keeps one listener and one last result per container view, both in weak maps, so a container
 * that nothing else references drops out of both by itself. A container must be registered before
 * refresh does anything; refresh then wraps its current children and hands them to the listener's
 * onLoaded. complete stores a result for the container, replacing any earlier one, and unregister
 * forgets both the listener and the result.
 */
package com.gallanex;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/** Tells each registered container's listener which views it shows, and keeps what they were resolved to. */
public class ViewTracker {
    public static final ViewTracker INSTANCE = new ViewTracker();

    public final WeakHashMap<ViewGroup, TrackerListener<List<TrackerItem>>> listeners = new WeakHashMap<>();
    public final WeakHashMap<ViewGroup, Tracking.TrackerResult> results = new WeakHashMap<>();

    public void register(ViewGroup container, TrackerListener<List<TrackerItem>> listener) {
        listeners.put(container, listener);
    }

    public void unregister(ViewGroup container) {
        listeners.remove(container);
        results.remove(container);
    }

    /** Reports the container's child views to its listener. */
    public void refresh(ViewGroup container) {
        TrackerListener<List<TrackerItem>> listener = listeners.get(container);
        // Containers that were never registered, or were unregistered, are ignored here.
        if (listener == null) {
            return;
        }
        // Children are listed in layout order. An empty container still gets an onLoaded call,
        // with an empty list.
        List<TrackerItem> items = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            items.add(new TrackerItem(container.getChildAt(i)));
        }
        listener.onLoaded(new AdLoadResultHolder<>(items));
    }

    public void complete(ViewGroup container, List<TrackerItem> items, Tracking.TrackerResult result) {
        results.put(container, result);
    }
}
