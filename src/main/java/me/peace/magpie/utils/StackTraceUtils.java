/*
 * Logs the current thread's stack, one frame per line, from the first frame belonging to the given
 * class outward.
 */
package me.peace.magpie.utils;

/**
 * 记录方法链
 */
public class StackTraceUtils {
    /**
     * 从clazz的第一帧开始, 逐行记录它及其外层的调用者
     */
    public static void trace(Class<?> clazz) {
        StringBuilder builder = new StringBuilder("方法链:");
        boolean found = false;
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            // Once a frame of clazz is seen the flag stays set, so every outer frame is kept and
            // every frame before it is dropped.
            found |= element.getClassName().equals(clazz.getName());
            if (found) {
                builder.append("\n    at ").append(element);
            }
        }
        DebugLog.d(clazz.getSimpleName(), builder.toString());
    }
}
