/*
 * Looks up a public method, inherited ones included, by class name and parameter types, passing
 * any lookup failure on to the caller.
 */
package com.free.privacy.smart.clean.utils;

import java.lang.reflect.Method;

public class ReflectionUtils {

    public static Method findMethod(String className, String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException, ClassNotFoundException {
        return Class.forName(className).getMethod(methodName, parameterTypes);
    }
}
