// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
// Login needs a user name and a password (the app's server hands them out, so the stand-in
// trusts them); sent messages are stored in this user's conversations and handed by EMServer
// to their receivers: at once to the logged-in user, else when that user next logs in.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    /** Each user's conversations on this device, kept across logins. */
    private static final Map<String, Hashtable<String, EMConversation>> stores =
            new HashMap<String, Hashtable<String, EMConversation>>();

    private final EMChatOptions chatOptions = new EMChatOptions();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final List<Registration> eventListeners = new CopyOnWriteArrayList<Registration>();
    private final List<EMCallStateChangeListener> callStateListeners = new CopyOnWriteArrayList<EMCallStateChangeListener>();
    private volatile String currentUser;
    private volatile boolean connected;

    private static final class Registration {
        final EMEventListener listener;
        final List<EMNotifierEvent.Event> events;

        Registration(EMEventListener listener, EMNotifierEvent.Event[] events) {
            this.listener = listener;
            this.events = events == null ? null : Arrays.asList(events);
        }
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Runs at once on the calling thread and calls back before it returns, and any non-empty
     * password is accepted; the SDK's login checks the password against its server and calls back
     * from a background thread.
     */
    public void login(String user, String password, EMCallBack callback) {
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            if (callback != null) {
                callback.onError(EMError.INVALID_USER, "user name or password is empty");
            }
            return;
        }
        if (currentUser != null && !currentUser.equals(user)) {
            logout(true);
        }
        currentUser = user;
        connected = true;
        if (callback != null) {
            callback.onProgress(100, "logged in");
            callback.onSuccess();
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        List<EMMessage> waiting = EMServer.takeOffline(user);
        if (!waiting.isEmpty()) {
            // The messages first, then the commands about them (a recall removes one of them).
            List<EMMessage> shown = new ArrayList<EMMessage>();
            List<EMMessage> commands = new ArrayList<EMMessage>();
            for (EMMessage message : waiting) {
                if (message.getType() == EMMessage.Type.CMD) {
                    commands.add(message);
                } else {
                    conversationOf(message).addMessage(message);
                    shown.add(message);
                }
            }
            if (!shown.isEmpty()) {
                notify(EMNotifierEvent.Event.EventOfflineMessage, shown);
            }
            for (EMMessage message : commands) {
                notify(EMNotifierEvent.Event.EventNewCMDMessage, message);
            }
        }
    }

    public void logout() {
        logout(true);
    }

    /**
     * unbindDeviceToken is ignored here; in the SDK it decides whether the device's push token is
     * unbound at logout.
     */
    public void logout(boolean unbindDeviceToken) {
        boolean wasConnected = connected;
        connected = false;
        currentUser = null;
        if (wasConnected) {
            for (EMConnectionListener listener : connectionListeners) {
                listener.onDisconnected(EMError.NOT_LOGGED_IN);
            }
        }
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        logout(unbindDeviceToken);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** A new install: no conversations, no user, no listeners or settings of the process before. */
    synchronized void clearDevice() {
        stores.clear();
        connectionListeners.clear();
        eventListeners.clear();
        callStateListeners.clear();
        chatOptions.setGroupsOfNotificationDisabled(null);
        chatOptions.setUsersOfNotificationDisabled(null);
        currentUser = null;
        connected = false;
    }

    boolean isLoggedIn() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void registerEventListener(EMEventListener listener) {
        registerEventListener(listener, null);
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        unregisterEventListener(listener);
        eventListeners.add(new Registration(listener, events));
    }

    public void unregisterEventListener(EMEventListener listener) {
        for (Registration registration : eventListeners) {
            if (registration.listener == listener) {
                eventListeners.remove(registration);
            }
        }
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        callStateListeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        callStateListeners.remove(listener);
    }

    /** The broadcast action of an incoming voice call (no calls come in: calls are a device). */
    public String getIncomingCallBroadcastAction() {
        return "easemob.voicecall.incoming";
    }

    void notify(EMNotifierEvent.Event event, Object data) {
        EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
        for (Registration registration : eventListeners) {
            if (registration.events == null || registration.events.contains(event)) {
                registration.listener.onEvent(notifierEvent);
            }
        }
    }

    private synchronized Hashtable<String, EMConversation> store() {
        String user = currentUser == null ? "" : currentUser;
        Hashtable<String, EMConversation> store = stores.get(user);
        if (store == null) {
            store = new Hashtable<String, EMConversation>();
            stores.put(user, store);
        }
        return store;
    }

    private EMConversation conversationOf(EMMessage message) {
        return getConversation(message.getUserName(), message.getChatType() != EMMessage.ChatType.Chat);
    }

    /** The conversation with a user or a group, made empty when there is none yet. */
    public EMConversation getConversation(String username) {
        return getConversation(username, EMGroupManager.getInstance().getGroup(username) != null
                || EMServer.hasGroup(username));
    }

    public synchronized EMConversation getConversation(String username, boolean isGroup) {
        Hashtable<String, EMConversation> store = store();
        EMConversation conversation = store.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, isGroup);
            store.put(username, conversation);
        }
        return conversation;
    }

    /** This user's conversations that hold messages, by user or group id. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> result = new Hashtable<String, EMConversation>();
        for (Map.Entry<String, EMConversation> entry : store().entrySet()) {
            if (entry.getValue().getMsgCount() > 0) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /** Conversations live in memory here: there is nothing to load. */
    public void loadAllConversations() {
        store();
    }

    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = store().get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public synchronized boolean deleteConversation(String username) {
        return store().remove(username) != null;
    }

    public synchronized void resetAllUnreadMsgCount() {
        for (EMConversation conversation : store().values()) {
            conversation.resetUnreadMsgCount();
        }
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : store().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Puts a message into its conversation without sending it. */
    public void importMessage(EMMessage message, boolean addToConversation) {
        // addToConversation is ignored: a message that is not CMD always joins its conversation.
        // In the SDK the message is saved to its database, and it joins the conversation in memory
        // only when that flag is true.
        if (message.getType() == EMMessage.Type.CMD) {
            return;
        }
        conversationOf(message).addMessage(message);
    }

    public void sendMessage(EMMessage message) throws EaseMobException {
        if (currentUser == null) {
            message.status = EMMessage.Status.FAIL;
            throw new EaseMobException(EMError.NOT_LOGGED_IN, "not logged in");
        }
        if (message.getFrom() == null) {
            message.setFrom(currentUser);
        }
        message.direct = EMMessage.Direct.SEND;
        message.status = EMMessage.Status.INPROGRESS;
        if (message.getType() != EMMessage.Type.CMD) {
            conversationOf(message).addMessage(message);
        }
        List<String> receivers;
        try {
            receivers = EMServer.receivers(message);
            if (message.getBody() instanceof FileMessageBody) {
                FileMessageBody body = (FileMessageBody) message.getBody();
                File file = body.getLocalUrl() == null ? null : new File(body.getLocalUrl());
                if (file == null || !file.isFile()) {
                    throw new EaseMobException(EMError.FILE_NOT_FOUND, "file not found: " + body.getLocalUrl());
                }
                // No upload takes place: the remote URL becomes the local file's file: URI,
                // whereas the SDK uploads the file and sets the URL of the server's copy.
                body.setRemoteUrl(file.toURI().toString());
            }
        } catch (EaseMobException e) {
            message.status = EMMessage.Status.FAIL;
            throw e;
        }
        message.status = EMMessage.Status.SUCCESS;
        message.progress = 100;
        for (String receiver : receivers) {
            EMMessage copy = message.copyForReceiver(receiver);
            if (receiver.equals(currentUser)) {
                receive(copy);
            } else {
                EMServer.keepOffline(receiver, copy);
            }
        }
    }

    /**
     * Runs synchronously on the calling thread, so the callback has finished before this returns;
     * the SDK sends in the background and calls back later.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        try {
            sendMessage(message);
            if (callback != null) {
                callback.onProgress(100, null);
                callback.onSuccess();
            }
        } catch (EaseMobException e) {
            if (callback != null) {
                callback.onError(e.getErrorCode(), e.getMessage());
            }
        }
    }

    private void receive(EMMessage message) {
        if (message.getType() == EMMessage.Type.CMD) {
            notify(EMNotifierEvent.Event.EventNewCMDMessage, message);
        } else {
            conversationOf(message).addMessage(message);
            notify(EMNotifierEvent.Event.EventNewMessage, message);
        }
    }

    /** Tells the sender that this user read a message: the sender's copy is marked acked. */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException(EMError.NOT_LOGGED_IN, "not logged in");
        }
        Hashtable<String, EMConversation> senderStore;
        synchronized (this) {
            // No read ack travels anywhere: the sender's stored copy is marked directly in the
            // shared store, and EventReadAck fires only when the sender is the logged-in user,
            // whereas the SDK sends the ack through its server to the sender's device.
            senderStore = stores.get(from);
        }
        if (senderStore == null) {
            return;
        }
        EMConversation conversation = senderStore.get(currentUser);
        EMMessage sent = conversation == null ? null : conversation.getMessage(msgId);
        if (sent != null) {
            sent.isAcked = true;
            if (from.equals(currentUser)) {
                notify(EMNotifierEvent.Event.EventReadAck, sent);
            }
        }
    }

    /** Whether a message asks not to be notified of (its em_ignore_notification attribute). */
    public boolean isSlientMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    /** Fetches a file message's file to its local path when missing there, then tells its body's callback. */
    public void asyncFetchMessage(final EMMessage message) {
        if (!(message.getBody() instanceof FileMessageBody)) {
            return;
        }
        final FileMessageBody body = (FileMessageBody) message.getBody();
        if (body.getLocalUrl() != null && new File(body.getLocalUrl()).isFile()) {
            if (body.downloadCallback != null) {
                body.downloadCallback.onSuccess();
            }
            return;
        }
        if (body.getLocalUrl() == null && body.getFileName() != null) {
            body.setLocalUrl(new File(com.easemob.util.PathUtil.getInstance().getImagePath(), body.getFileName()).getPath());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(body.getRemoteUrl(), body.getLocalUrl(), null, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        message.status = EMMessage.Status.SUCCESS;
                        if (body.downloadCallback != null) {
                            body.downloadCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        message.status = EMMessage.Status.FAIL;
                        if (body.downloadCallback != null) {
                            body.downloadCallback.onError(code, error);
                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        message.progress = progress;
                        if (body.downloadCallback != null) {
                            body.downloadCallback.onProgress(progress, status);
                        }
                    }
                });
            }
        }).start();
    }

    /** Copies the file at remoteUrl (a file: or http URL) to localPath. */
    public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers, EMCallBack callback) {
        try {
            URLConnection connection = new URL(remoteUrl).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            File target = new File(localPath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            // Progress is reported only once, as 100 after the whole copy, whereas the SDK reports
            // progress as the download goes on.
            if (callback != null) {
                callback.onProgress(100, null);
                callback.onSuccess();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(EMError.FILE_NOT_FOUND, String.valueOf(e.getMessage()));
            }
        }
    }
}
