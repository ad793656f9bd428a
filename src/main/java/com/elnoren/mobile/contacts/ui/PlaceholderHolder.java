/*
 * Empty class with no fields or behaviour; its only constructor takes no arguments and does
 * nothing.
 */
package com.elnoren.mobile.contacts.ui;

class PlaceholderHolder {
    PlaceholderHolder() {
    }
}
