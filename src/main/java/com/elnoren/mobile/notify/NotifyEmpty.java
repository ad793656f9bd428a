/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.elnoren.mobile.notify;

public class NotifyEmpty {
	
}
