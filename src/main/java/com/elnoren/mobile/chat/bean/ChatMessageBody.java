/*
 * Holds a message type and body, and makes them parcelable by borrowing EMMessage. writeToParcel
 * wraps them in a new outgoing message of that type and writes that message. The Parcel
 * constructor reads the message back and takes its type and body out again.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;

/**
 * A message to send (text, image...) before it has a conversation: its type and body. It is
 * parcelled inside a message of that type, so the body keeps its text or file.
 */
public class ChatMessageBody implements Parcelable {
    private EMMessage.Type type;
    private MessageBody messageBody;

    public ChatMessageBody() {
    }

    protected ChatMessageBody(Parcel in) {
        // Uses EMMessage's class loader so that the parcelled message class can be found when
        // reading.
        EMMessage message = in.readParcelable(EMMessage.class.getClassLoader());
        if (message != null) {
            type = message.getType();
            messageBody = message.getBody();
        }
    }

    public EMMessage.Type getType() {
        return type;
    }

    public void setType(EMMessage.Type type) {
        this.type = type;
    }

    public MessageBody getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(MessageBody messageBody) {
        this.messageBody = messageBody;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        EMMessage message = null;
        // With no type, no message is built and null is written. The reader then gets null and
        // leaves both fields null, so a body set without a type is dropped.
        if (type != null) {
            message = EMMessage.createSendMessage(type);
            message.addBody(messageBody);
        }
        dest.writeParcelable(message, flags);
    }

    public static final Creator<ChatMessageBody> CREATOR = new Creator<ChatMessageBody>() {
        @Override
        public ChatMessageBody createFromParcel(Parcel source) {
            return new ChatMessageBody(source);
        }

        @Override
        public ChatMessageBody[] newArray(int size) {
            return new ChatMessageBody[size];
        }
    };
}
