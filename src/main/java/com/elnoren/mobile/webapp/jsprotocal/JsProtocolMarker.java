/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elnoren.mobile.webapp.jsprotocal;

class JsProtocolMarker {
}
