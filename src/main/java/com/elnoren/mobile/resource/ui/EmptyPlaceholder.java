/*
 * Empty package-private class with only a no-argument constructor and no members.
 */
package com.elnoren.mobile.resource.ui;

class EmptyPlaceholder {
    EmptyPlaceholder() {
    }
}
