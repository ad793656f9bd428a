/*
 * Declares a package-private class with no fields or methods.
 */
package com.elnoren.mobile.group.ui;

class EmptyMarker {
}
