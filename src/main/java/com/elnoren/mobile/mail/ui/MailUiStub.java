/*
 * Declares an empty package-private class with no members.
 */
package com.elnoren.mobile.mail.ui;

class MailUiStub {
}
