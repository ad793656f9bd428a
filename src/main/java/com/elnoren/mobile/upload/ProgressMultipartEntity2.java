package com.elnoren.mobile.upload;

public class ProgressMultipartEntity2 {
}
