/*
 * Thin wrappers over android.util.Log at five levels. Each tag is wrapped in corner brackets, and
 * each message gets the logging thread's name appended. For example, tag Net and message ok on
 * thread main are logged as 「Net」 and ok 「ThreadName ⇢ main」.
 */
package me.peace.magpie.utils;

import android.util.Log;

/**
 * 用于输出log日志
 */
public class DebugLog {
    public static void v(String tag, String msg) {
        Log.v(wrapTag(tag), wrapMsg(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(wrapTag(tag), wrapMsg(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(wrapTag(tag), wrapMsg(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(wrapTag(tag), wrapMsg(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(wrapTag(tag), wrapMsg(msg));
    }

    /**
     * 包裹msg
     * ⇢ 在线程名前面有一个"⇢"符号
     */
    private static String wrapMsg(String msg) {
        // The name is read when the log call is made, so it is the thread that logs.
        return msg + " 「ThreadName ⇢ " + Thread.currentThread().getName() + "」 ";
    }

    private static String wrapTag(String tag) {
        return "「" + tag + "」 ";
    }
}
