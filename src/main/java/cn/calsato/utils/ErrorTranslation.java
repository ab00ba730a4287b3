/*
 * Maps a SpeechRecognizer error code to a fixed message string for display.
 */
package cn.calsato.utils;

import android.speech.SpeechRecognizer;

/**
 * Text of a speech-recognition error domain (the recognizer's "error" value, numbered as the
 * SpeechRecognizer ERROR_ constants).
 */
public class ErrorTranslation {

    public static String recogError(int errorCode) {
        // The cases use the platform's ERROR_ constant values, so any code outside those nine
        // constants falls through to the default.
        switch (errorCode) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "网络超时";
            case SpeechRecognizer.ERROR_NETWORK:
                return "网络问题";
            case SpeechRecognizer.ERROR_AUDIO:
                return "音频问题";
            case SpeechRecognizer.ERROR_SERVER:
                return "服务端错误";
            case SpeechRecognizer.ERROR_CLIENT:
                return "其它客户端错误";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "没有语音输入";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "没有匹配的识别结果";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "引擎忙";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "权限不足";
            default:
                // The default keeps the numeric code in the text, so an unmapped error such as 42
                // still shows its number after the prefix.
                return "未知错误:" + errorCode;
        }
    }
}
