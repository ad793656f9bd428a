/*
 * A package-private class with no members beyond its implicit constructor.
 */
package com.elnoren.mobile.settings;

class SettingsEmptyMarker {
}
