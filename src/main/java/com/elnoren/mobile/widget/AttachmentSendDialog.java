package com.elnoren.mobile.widget;

public class AttachmentSendDialog extends android.app.Dialog {
}
