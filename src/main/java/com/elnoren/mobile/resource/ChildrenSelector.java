/*
 * Keeps one process-wide listener that the resource selector reports to. A screen registers with
 * setListener, or with setLoadListener, which does the same; the selector later calls one of the
 * two onSelected methods. Only one listener is held, so registering another replaces the first.
 * ChildrenLoadListener and ResourceListListener adapt Listener: their default onSelected methods
 * cast the chapter list to ChildrenBean and forward it to more specific callbacks, so an
 * implementer overrides only the names it needs.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;

import java.util.List;

/**
 * Hands what the resource selector picked (resources, or the chapters of a subject) to the one
 * listener that asked for it; a screen sets itself as the listener before it opens the selector.
 */
public class ChildrenSelector {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ChildrenSelector INSTANCE = new ChildrenSelector();
    private Listener listener;

    public static ChildrenSelector getInstance() {
        return INSTANCE;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLoadListener(Listener listener) {
        setListener(listener);
    }

    /** Gets the chosen resources, or the chosen chapters (ChildrenBean) of the subject specialId. */
    public interface Listener {
        void onSelected(List<Resource> resources);

        void onSelected(List<?> chapters, String specialId);
    }

    public interface ChildrenLoadListener extends Listener {
        @Override
        default void onSelected(List<Resource> resources) {
            onResourcesSelected(resources);
        }

        @Override
        @SuppressWarnings("unchecked")
        default void onSelected(List<?> chapters, String specialId) {
            // The cast is unchecked, so it never fails here; callers must pass ChildrenBean
            // elements, or a ClassCastException comes later when an element is read.
            onChildrenSelected((List<ChildrenBean>) chapters, specialId);
        }

        /**
         * Each level forwards by default (onSelected to onResourcesSelected to onResourcesLoaded,
         * which does nothing), so overriding any one of the three is enough.
         */
        default void onResourcesSelected(List<Resource> resources) {
            onResourcesLoaded(resources);
        }

        default void onChildrenSelected(List<ChildrenBean> chapters, String specialId) {
            onChildrenLoaded(chapters, specialId);
        }

        default void onResourcesLoaded(List<Resource> resources) {
        }

        default void onChildrenLoaded(List<ChildrenBean> chapters, String specialId) {
        }
    }

    public interface ResourceListListener extends Listener {
        @Override
        default void onSelected(List<Resource> resources) {
            onResourcesLoaded(resources);
        }

        @Override
        @SuppressWarnings("unchecked")
        default void onSelected(List<?> chapters, String specialId) {
            onChaptersSelected((List<ChildrenBean>) chapters, specialId);
        }

        void onResourcesLoaded(List<Resource> resources);

        void onChaptersSelected(List<ChildrenBean> chapters, String specialId);
    }
}
