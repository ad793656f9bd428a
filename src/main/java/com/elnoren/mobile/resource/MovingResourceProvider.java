/*
 * Gives a move operation a resource provider whose list holds only the fragment's movingResource.
 * The current resource is the root that ResourceManager2 finds from the fragment's currentFolder,
 * read at each call.
 */
package com.elnoren.mobile.resource;

import java.util.ArrayList;
import java.util.List;

class MovingResourceProvider implements ResourceManager2.ResourceProvider {

    final CourseResourceFragment fragment;

    MovingResourceProvider(CourseResourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<Resource> getResourceList() {
        List<Resource> list = new ArrayList<>();
        list.add(fragment.movingResource);
        return list;
    }

    @Override
    public Resource getCurrentResource() {
        return ResourceManager2.findRootResource(fragment.currentFolder);
    }

}
