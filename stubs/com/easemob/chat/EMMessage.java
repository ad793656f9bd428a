// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One IM message: who sent it to whom (a user, or a group for GroupChat), its body, its
 * attributes (extra key/values the app adds) and its state on this device.
 */
public class EMMessage implements Parcelable {

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    Type type;
    public Direct direct;
    public Status status = Status.CREATE;
    ChatType chatType = ChatType.Chat;
    String from;
    String to;
    String msgId;
    long msgTime;
    MessageBody body;
    public boolean isAcked;
    public boolean isDelivered;
    boolean unread = true;
    boolean listened;
    public int progress;
    final Map<String, Object> attributes = new HashMap<String, Object>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = UUID.randomUUID().toString();
        this.msgTime = System.currentTimeMillis();
    }

    /** A message this user sends: from is the logged-in user. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.unread = false;
        return message;
    }

    /** A message received by this user: to is the logged-in user. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /** A copy for the receiving side of a delivery. */
    EMMessage copyForReceiver(String receiver) {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.from = from;
        copy.to = chatType == ChatType.Chat ? receiver : to;
        copy.body = body;
        copy.status = Status.SUCCESS;
        copy.attributes.putAll(attributes);
        return copy;
    }

    public Type getType() {
        return type;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** Sets the receiver: a user for Chat, a group id for GroupChat. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Direct getDirect() {
        return direct;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAcked(boolean acked) {
        this.isAcked = acked;
    }

    /** Whether a received voice message was played. */
    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The conversation this message belongs to: the group, or the other user. */
    public String getUserName() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        attributes.put(key, value);
    }

    private Object attribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return value;
    }

    public String getStringAttribute(String key) throws EaseMobException {
        return String.valueOf(attribute(key));
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public boolean getBooleanAttribute(String key) throws EaseMobException {
        Object value = attribute(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.parseBoolean((String) value);
        }
        throw new EaseMobException("attribute " + key + " is not a boolean");
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        try {
            return getBooleanAttribute(key);
        } catch (EaseMobException e) {
            return defaultValue;
        }
    }

    public int getIntAttribute(String key) throws EaseMobException {
        Object value = attribute(key);
        try {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new EaseMobException("attribute " + key + " is not an int");
        }
    }

    public int getIntAttribute(String key, int defaultValue) {
        try {
            return getIntAttribute(key);
        } catch (EaseMobException e) {
            return defaultValue;
        }
    }

    public long getLongAttribute(String key, long defaultValue) {
        Object value = attributes.get(key);
        try {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public JSONObject getJSONObjectAttribute(String key) throws EaseMobException {
        Object value = attribute(key);
        try {
            return value instanceof JSONObject ? (JSONObject) value : new JSONObject(String.valueOf(value));
        } catch (JSONException e) {
            throw new EaseMobException("attribute " + key + " is not a JSON object");
        }
    }

    public JSONArray getJSONArrayAttribute(String key) throws EaseMobException {
        Object value = attribute(key);
        try {
            return value instanceof JSONArray ? (JSONArray) value : new JSONArray(String.valueOf(value));
        } catch (JSONException e) {
            throw new EaseMobException("attribute " + key + " is not a JSON array");
        }
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type.name());
        out.writeString(direct.name());
        out.writeString(status.name());
        out.writeString(chatType.name());
        out.writeString(from);
        out.writeString(to);
        out.writeString(msgId);
        out.writeLong(msgTime);
        out.writeInt(isAcked ? 1 : 0);
        out.writeInt(unread ? 1 : 0);
        out.writeInt(listened ? 1 : 0);
        writeBody(out);
        out.writeInt(attributes.size());
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            Object value = entry.getValue();
            out.writeString(entry.getKey());
            out.writeString(value instanceof JSONObject ? "O" : value instanceof JSONArray ? "A"
                    : value instanceof Boolean ? "B" : value instanceof Integer ? "I" : value instanceof Long ? "L" : "S");
            out.writeString(String.valueOf(value));
        }
    }

    private void writeBody(Parcel out) {
        if (body instanceof TextMessageBody) {
            out.writeString("txt");
            out.writeString(((TextMessageBody) body).getMessage());
        } else if (body instanceof CmdMessageBody) {
            out.writeString("cmd");
            out.writeString(((CmdMessageBody) body).action);
            out.writeSerializable(((CmdMessageBody) body).params);
        } else if (body instanceof FileMessageBody) {
            FileMessageBody file = (FileMessageBody) body;
            out.writeString(body instanceof VoiceMessageBody ? "voice" : "image");
            out.writeString(file.fileName);
            out.writeString(file.localUrl);
            out.writeString(file.remoteUrl);
            out.writeInt(body instanceof VoiceMessageBody ? ((VoiceMessageBody) body).getLength() : 0);
        } else {
            out.writeString("none");
        }
    }

    @SuppressWarnings("unchecked")
    private static MessageBody readBody(Parcel in) {
        String kind = in.readString();
        if ("txt".equals(kind)) {
            return new TextMessageBody(in.readString());
        }
        if ("cmd".equals(kind)) {
            CmdMessageBody cmd = new CmdMessageBody(in.readString());
            cmd.params = (HashMap<String, String>) in.readSerializable();
            return cmd;
        }
        if ("voice".equals(kind) || "image".equals(kind)) {
            String fileName = in.readString();
            String localUrl = in.readString();
            String remoteUrl = in.readString();
            int length = in.readInt();
            FileMessageBody file = "voice".equals(kind) ? new VoiceMessageBody(new File(String.valueOf(localUrl)), length)
                    : new ImageMessageBody();
            file.fileName = fileName;
            file.localUrl = localUrl;
            file.remoteUrl = remoteUrl;
            return file;
        }
        return null;
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
            message.status = Status.valueOf(in.readString());
            message.chatType = ChatType.valueOf(in.readString());
            message.from = in.readString();
            message.to = in.readString();
            message.msgId = in.readString();
            message.msgTime = in.readLong();
            message.isAcked = in.readInt() == 1;
            message.unread = in.readInt() == 1;
            message.listened = in.readInt() == 1;
            message.body = readBody(in);
            for (int n = in.readInt(); n > 0; n--) {
                String key = in.readString();
                String kind = in.readString();
                String value = in.readString();
                try {
                    message.attributes.put(key, "O".equals(kind) ? new JSONObject(value) : "A".equals(kind) ? new JSONArray(value)
                            : "B".equals(kind) ? Boolean.valueOf(value) : "I".equals(kind) ? Integer.valueOf(value)
                            : "L".equals(kind) ? (Object) Long.valueOf(value) : value);
                } catch (JSONException e) {
                    message.attributes.put(key, value);
                }
            }
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
