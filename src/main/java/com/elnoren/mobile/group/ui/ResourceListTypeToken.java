/*
 * Gson type token that records the generic type ArrayList of Resource, so Gson can deserialize
 * JSON into that list type.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.Resource;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ResourceListTypeToken extends TypeToken<ArrayList<Resource>> {
    final GroupTopicListFragment owner;

    ResourceListTypeToken(GroupTopicListFragment owner) {
        this.owner = owner;
    }
}
