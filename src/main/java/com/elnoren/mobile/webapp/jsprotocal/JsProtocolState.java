package com.elnoren.mobile.webapp.jsprotocal;

/** {@link JsProtocolFlags} under the name some callers use: the same flag. */
public class JsProtocolState extends JsProtocolFlags {
}
