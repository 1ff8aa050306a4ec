// Stand-in for the OpenIM SDK (not served by any registry): keeps the advice class bound to each point and makes the advices.
package com.alibaba.mobileim.aop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdviceBinder {

    private static final Map<PointCutEnum, Class<?>> ADVICES = new ConcurrentHashMap<>();

    public static void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
        ADVICES.put(pointCut, adviceClass);
    }

    /**
     * A new advice of the class bound to pointCut, built with its (Pointcut) constructor; defaultClass (the base
     * with the kit's own behaviour) when none is bound.
     */
    public static <T> T createAdvice(PointCutEnum pointCut, Class<T> defaultClass) {
        Class<?> adviceClass = ADVICES.get(pointCut);
        if (adviceClass == null) {
            adviceClass = defaultClass;
        }
        try {
            return defaultClass.cast(adviceClass.getConstructor(Pointcut.class).newInstance(new Pointcut(pointCut)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make advice " + adviceClass.getName(), e);
        }
    }
}
