/*
 * Wraps each execution of a method or constructor that carries the Chain annotation, or that is
 * declared in a class carrying it, in around advice. A MethodTool built from the join point is
 * entered before the body runs. After the body returns, the declaring class is passed to
 * StackTraceUtils.trace, and then the tool is exited with the result. A static initializer creates
 * the single instance that aspectOf returns, and it keeps any creation failure so it can be
 * reported later.
 */
package me.peace.magpie.aspect;

import java.lang.reflect.Method;

import me.peace.magpie.tools.MethodTool;
import me.peace.magpie.utils.StackTraceUtils;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * 记录函数调用链的切面
 */
@Aspect
public class ChainAspect {
    private static final String TAG = ChainAspect.class.getSimpleName();

    // 类初始化失败原因
    private static Throwable initFailureCause;

    /**
     * Holds the instance created during class initialization. It stays null only if that creation
     * threw, which is what aspectOf and hasAspect check.
     */
    public static ChainAspect ajc$perSingletonInstance;

    static {
        try {
            postClinit();
        } catch (Throwable e) {
            // The failure is stored instead of rethrown, so class loading still succeeds and
            // aspectOf can attach this cause to its exception.
            initFailureCause = e;
        }
    }

    /**
     * 被Chain标定的类
     */
    @Pointcut("within(@me.peace.annotation.Chain *)")
    public void withinAnnotatedClass() {
    }

    /**
     * 在某个被Chain标定的类型内的方法
     */
    @Pointcut("execution(!synthetic * *(..)) && withinAnnotatedClass()")
    public void methodInsideAnnotatedType() {
    }

    /**
     * 在某个被Chain标定的类型内的构造函数
     */
    @Pointcut("execution(!synthetic * .new(..)) && withinAnnotatedClass()")
    public void constructorInsideAnnotatedType() {
    }

    /**
     * 被Chain标定的函数
     */
    @Pointcut("execution(@me.peace.annotation.Chain * *(..)) || methodInsideAnnotatedType()")
    public void method() {
    }

    /**
     * 被Chain标定的构造函数
     */
    @Pointcut("execution(@me.peace.annotation.Chain *.new(..)) || constructorInsideAnnotatedType()")
    public void constructor() {
    }

    /**
     * 在被Chain标定的方法(构造方法)以及被Chain标定的函数(构造函数)所在类内部的所有方法(构造方法)执行时执行
     */
    @Around("method() || constructor()")
    public Object chain(ProceedingJoinPoint joinPoint) throws Throwable {
        // Only method executions have a MethodSignature. For a constructor join point this is
        // null, so logMethodChains skips tracing.
        MethodSignature methodSignature = joinPoint.getSignature() instanceof MethodSignature
                ? (MethodSignature) joinPoint.getSignature() : null;
        MethodTool methodTool = obtainMethodTool(joinPoint);

        // 进入方法
        enterMethod(methodTool);

        // If the body throws, the exception propagates from here, and neither the chain trace nor
        // exitMethod runs for this call.
        Object result = joinPoint.proceed();

        // 记录方法链
        logMethodChains(methodSignature);

        // 退出方法
        exitMethod(methodTool, result);

        return result;
    }

    /**
     * 构建工具类
     */
    private static MethodTool obtainMethodTool(ProceedingJoinPoint joinPoint) {
        return new MethodTool(joinPoint);
    }

    /**
     * 执行进入函数方法
     */
    private static void enterMethod(MethodTool methodTool) {
        if (methodTool != null) {
            methodTool.enter();
        }
    }

    /**
     * 执行退出函数方法
     */
    private static void exitMethod(MethodTool methodTool, Object result) {
        if (methodTool != null) {
            methodTool.exit(result);
        }
    }

    /**
     * 记录方法链
     */
    private static void logMethodChains(MethodSignature methodSignature) {
        if (methodSignature != null) {
            Method method = methodSignature.getMethod();
            if (method != null) {
                // Traces with the class that declares the intercepted method, which can differ
                // from the runtime class of the target object.
                StackTraceUtils.trace(method.getDeclaringClass());
            }
        }
    }

    public static ChainAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            // Reached only when the static initializer failed; the saved cause is attached to the
            // exception.
            throw new NoAspectBoundException(
                    "me.peace.magpie.aspect.ChainAspect",
                    initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * 创建ChainAspect单例
     */
    private static void postClinit() {
        ajc$perSingletonInstance = new ChainAspect();
    }
}
