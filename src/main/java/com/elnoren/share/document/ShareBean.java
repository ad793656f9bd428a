package com.elnoren.share.document;

public class ShareBean {
}
