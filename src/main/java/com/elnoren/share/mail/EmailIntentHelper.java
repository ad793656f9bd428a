package com.elnoren.share.mail;

public class EmailIntentHelper {
}
