package com.elnoren.mobile.resource;

/**
 * Collects resources into the user's shelf: the ResourceOperator's collectAll under the name the
 * folder shelf uses.
 */
public class ResourceCollector extends ResourceOperator {
}
