package com.elnoren.mobile.chat.util;

/**
 * The voice call starter under the name the profile screen uses: {@link VoiceCallUtils}.
 */
public class VoiceCallUtil extends VoiceCallUtils {
}
