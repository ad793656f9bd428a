/*
 * Declares a class with no fields or methods; instances carry only their type.
 */
package com.elnoren.mobile.note.event;

public class EmptyNoteHolder {
}
