/*
 * Verifies an account's credentials by opening and closing an SMTP connection on a background
 * thread, then reports on the main thread. checkConnection returns the MessagingException it
 * caught, or null when login succeeded; onPostExecute passes that to notifyResult, which calls the
 * manager's listener with onSuccess and the manager's account, or onError with the exception.
 */
package com.elnoren.mobile.mail.task;

import android.os.AsyncTask;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

class ConnectionCheckTask extends AsyncTask {
    final MailManager manager;
    final Properties properties;
    final String account;
    final String password;

    ConnectionCheckTask(MailManager manager, Properties properties, String account, String password) {
        this.manager = manager;
        this.properties = properties;
        this.account = account;
        this.password = password;
    }

    protected MessagingException checkConnection(String... params) {
        MessagingException e = null;
        try {
            // getDefaultInstance returns the process-wide default session created with the first
            // properties ever passed; later calls, including those from SendMailTask, reuse that
            // session.
            Session session = Session.getDefaultInstance(properties);
            // protocol debug output would expose the login credentials
            session.setDebug(false);
            Transport transport = session.getTransport("smtp");
            transport.connect("smtp.exmail.qq.com", account, password);
            transport.close();
        } catch (MessagingException ex) {
            e = ex;
            e.printStackTrace();
        }
        return e;
    }

    protected void notifyResult(MessagingException e) {
        // With no listener set, the result is dropped.
        if (manager.listener != null) {
            if (e == null) {
                manager.listener.onSuccess(manager.account);
            } else {
                manager.listener.onError(e);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return checkConnection((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((MessagingException) result);
    }
}
