/*
 * Dialog click handler that, for any button index, passes the resource fixed at construction to
 * the fragment's startMove.
 */
package com.elnoren.mobile.resource;

class ResourceDeleteListener implements android.content.DialogInterface.OnClickListener {
    final CourseResourceFragment fragment;
    final Resource resource;

    ResourceDeleteListener(CourseResourceFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        fragment.startMove(resource);
    }
}
