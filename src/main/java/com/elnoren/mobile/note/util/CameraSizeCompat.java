/*
 * Looks up the supported preview-size and picture-size getters of Camera.Parameters by reflection
 * once, when the class loads, and calls them on request. If either lookup fails, both cached
 * Methods are cleared, so getPreviewSizes and getPictureSizes then return null instead of
 * throwing. Exceptions thrown inside an invoked getter reach the caller unwrapped where possible.
 */
package com.elnoren.mobile.note.util;

import android.hardware.Camera;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CameraSizeCompat {
    private static Method previewSizeMethod = null;
    private static Method pictureSizeMethod = null;

    static {
        initMethods();
    }

    /**
     * 获取反射方法
     */
    private static void initMethods() {
        try {
            previewSizeMethod = android.hardware.Camera.Parameters.class.getMethod("getSupportedPreviewSizes");
            pictureSizeMethod = android.hardware.Camera.Parameters.class.getMethod("getSupportedPictureSizes");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // Both are cleared even when only the second lookup failed, so the two getters always
            // behave alike.
            pictureSizeMethod = null;
            previewSizeMethod = null;
        }
    }


    public static List<android.hardware.Camera.Size> getPreviewSizes(android.hardware.Camera.Parameters parameters) {
        return invokeSizes(parameters, previewSizeMethod);
    }

    public static List<android.hardware.Camera.Size> getPictureSizes(android.hardware.Camera.Parameters parameters) {
        return invokeSizes(parameters, pictureSizeMethod);
    }

    private static List<android.hardware.Camera.Size> invokeSizes(android.hardware.Camera.Parameters parameters, Method getSizeMethod) {
        List<android.hardware.Camera.Size> sizeList = null;
        try {
            if (getSizeMethod != null) {
                // Unchecked cast; the invoked getter's declared return type is a List of
                // Camera.Size.
                sizeList = (List<android.hardware.Camera.Size>) getSizeMethod.invoke(parameters);
            }
        } catch (InvocationTargetException e) {
            // Unwraps the getter's own exception: RuntimeExceptions and Errors are rethrown as
            // they are, and any checked cause is wrapped in a new RuntimeException.
            Throwable target = e.getCause();
            if (target instanceof RuntimeException) {
                throw (RuntimeException) target;
            }
            if (target instanceof Error) {
                throw (Error) target;
            }
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
        }
        // Null means the Method was never found or could not be accessed; callers must handle a
        // null list.
        return sizeList;
    }
}
