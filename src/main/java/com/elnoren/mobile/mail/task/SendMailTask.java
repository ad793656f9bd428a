/*
 * Sends one composed message over SMTP on a background thread and mirrors it in the local
 * database. The message is stamped with account, sender, id and time and saved under "Drafts"
 * before sending; after a successful send its folder is updated to "Sent Messages". onPostExecute
 * then posts a MessageActionEvent with action 1 on success or 0 on failure.
 */
package com.elnoren.mobile.mail.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.mobile.mail.event.MessageActionEvent;

import java.util.ArrayList;
import java.util.Properties;
import java.util.UUID;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.greenrobot.eventbus.EventBus;

class SendMailTask extends AsyncTask {
    final MailManager manager;
    final MailMessage message;
    final String account;
    final Properties properties;
    final String password;

    SendMailTask(MailManager manager, MailMessage message, String account, Properties properties, String password) {
        this.manager = manager;
        this.message = message;
        this.account = account;
        this.properties = properties;
        this.password = password;
    }

    protected Exception sendMessage(String... params) {
        Exception e1 = null;
        try {

            message.setEmailAccount(account);
            message.setFolderName("Drafts");
            // An id is generated only for a message that has none, so sending a stored draft keeps
            // its id.
            if (TextUtils.isEmpty(message.getId())) {
                message.setId(UUID.randomUUID().toString());
            }
            // Send and receive time are set to the same instant.
            long millis = System.currentTimeMillis();
            message.setSendTime(millis);
            message.setReceiveTime(millis);
            ArrayList<InternetAddress> froms = new ArrayList<InternetAddress>();
            // A malformed account address throws AddressException, a MessagingException, which
            // lands in the catch before anything is saved.
            froms.add(new InternetAddress(account));
            message.setListFrom(froms);

            manager.mailDao.saveWithId(message); // 先保存到草稿
            // getDefaultInstance returns the default session created by the first caller, so later
            // sends reuse those first properties.
            Session session = Session.getDefaultInstance(properties);
            MimeMessage mimeMessage = message.toMimeMessage(session);
            // saveChanges updates the MIME headers, such as Message-ID, before the message goes
            // out.
            mimeMessage.saveChanges();
            Transport transport = session.getTransport("smtp");
            transport.connect("smtp.exmail.qq.com", account, password);
            // getAllRecipients gathers the To, Cc and Bcc addresses of the built MIME message.
            transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
            transport.close();
            // The folder changes only after a successful send; on failure the local copy stays in
            // Drafts.
            message.setFolderName("Sent Messages");
            manager.mailDao.updateById(message); // 发送成功后移动到已发送箱
        } catch (MessagingException e) {
            // Only MessagingException is caught and returned; null means the send succeeded.
            e1 = e;
            e.printStackTrace();
        }
        return e1;
    }

    protected void notifySendResult(Exception e) {
        Log.d("MailManger", "发送邮件完成");
        if (e == null) {
            // Action 1 means sent and 0 means failed; info is null in both cases.
            EventBus.getDefault().post(new MessageActionEvent(this.message, 1, null));
        } else {
            EventBus.getDefault().post(new MessageActionEvent(this.message, 0, null));
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendMessage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifySendResult((Exception) result);
    }
}
