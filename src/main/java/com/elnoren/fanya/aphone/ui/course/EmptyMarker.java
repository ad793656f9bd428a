/*
 * Empty package-private class; it declares no fields, methods or behavior.
 */
package com.elnoren.fanya.aphone.ui.course;

class EmptyMarker {
}
