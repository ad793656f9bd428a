/*
 * Groups an account name, password and host in private fields.
 */
package com.elnoren.mobile.mail.bean;

public class MailServerConfig {
    private String account;
    private String password;
    private String host;
}
