/*
 * Builds the entry and exit log lines for one intercepted call from an AspectJ join point and
 * sends them through DebugLog, tagged with the declaring class's simple name. Call enter before
 * exit on the same instance, because exit measures elapsed time from the startMillis that enter
 * records. Each instance therefore holds the timing for one call.
 */
package me.peace.magpie.tools;

import me.peace.magpie.utils.DebugLog;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * 记录函数进入与退出的工具类
 */
public class MethodTool {
    private final ProceedingJoinPoint joinPoint;
    private final CodeSignature signature;

    // 进入函数的时间
    private long startMillis;

    public MethodTool(ProceedingJoinPoint joinPoint) {
        this.joinPoint = joinPoint;
        // The cast requires a method or constructor join point; any other signature type throws
        // ClassCastException here.
        this.signature = (CodeSignature) joinPoint.getSignature();
    }

    /**
     * 记录进入函数及其参数
     */
    public void enter() {
        String[] names = signature.getParameterNames();
        Object[] args = joinPoint.getArgs();
        StringBuilder builder = new StringBuilder("⇢ ").append(name()).append('(');
        for (int i = 0; i < args.length; i++) {
            // Names and values are paired by index, so add(2, 3) logs "⇢ add(first=2, second=3)".
            builder.append(i == 0 ? "" : ", ").append(names[i]).append('=').append(args[i]);
        }
        DebugLog.d(tag(), builder.append(')').toString());
        // The timestamp is taken after the entry line is written, so logging that line is not
        // counted in the reported time.
        startMillis = System.currentTimeMillis();
    }

    /**
     * 记录退出函数、耗时及返回值(void函数与构造函数没有返回值)
     */
    public void exit(Object result) {
        StringBuilder builder = new StringBuilder("⇠ ").append(name())
                .append(" [").append(System.currentTimeMillis() - startMillis).append("ms]");
        // Constructor signatures are not MethodSignature, so constructors and void methods log no
        // " = result" part.
        if (signature instanceof MethodSignature && ((MethodSignature) signature).getReturnType() != void.class) {
            builder.append(" = ").append(result);
        }
        DebugLog.d(tag(), builder.toString());
    }

    /**
     * 函数名, 构造函数取类名
     */
    private String name() {
        // Constructors are shown under their class name, for example "⇢ Marked(name=m)".
        return signature instanceof MethodSignature ? signature.getName() : tag();
    }

    private String tag() {
        return signature.getDeclaringType().getSimpleName();
    }
}
