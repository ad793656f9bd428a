package com.elnoren.mobile.main.Model;

/**
 * Posted once an invitation code has bound the user to a unit, so the unit home reloads.
 */
public class InviteCodeSuccessEvent {
}
