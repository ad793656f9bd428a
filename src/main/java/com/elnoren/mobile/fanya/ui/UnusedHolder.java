/*
 * Declares a package-private class with no fields or methods.
 */
package com.elnoren.mobile.fanya.ui;

class UnusedHolder {
}
