/*
 * Declares an empty class with no fields or methods.
 */
package com.elnoren.mobile.contacts.model;

public class ContactPersonStub {

}
