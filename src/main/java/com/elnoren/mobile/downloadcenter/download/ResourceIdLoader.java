/*
 * Looks up integer resource IDs by name through reflection on the host app's generated R inner
 * classes, so callers can use resources without compile-time R constants. The singleton
 * constructor loads each R$type class (drawable, layout, id, anim, style, string, color, array)
 * from the context's package name once and keeps it in a static field. A lookup then reads the
 * named public int field from that cached class. A class that fails to load stays null, and every
 * later lookup of that type throws.
 */
package com.elnoren.mobile.downloadcenter.download;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResourceIdLoader {

    private Context context;

    private static final String TAG = "Res";

    //单例模式，只加载一次
    private static volatile ResourceIdLoader instance;

    /**
     * Each of these stays null when Class.forName cannot find the matching R inner class.
     */
    private static Class<?> idClass = null;
    private static Class<?> drawableClass = null;
    private static Class<?> layoutClass = null;
    private static Class<?> animClass = null;
    private static Class<?> styleClass = null;
    private static Class<?> stringClass = null;
    private static Class<?> colorClass = null;
    private static Class<?> arrayClass = null;

    /**
     * Each load has its own try, so one missing R class does not stop the others. Names use the
     * binary Outer$Inner form: package com.x.app gives com.x.app.R$drawable.
     */
    private ResourceIdLoader(Context context) {
        this.context = context;
        try {
            Log.d(TAG, context.getPackageName() + ".R$drawable");
            drawableClass = Class.forName(context.getPackageName() + ".R$drawable");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }

        try {
            layoutClass = Class.forName(context.getPackageName() + ".R$layout");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }

        try {
            idClass = Class.forName(context.getPackageName() + ".R$id");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }

        try {
            animClass = Class.forName(context.getPackageName() + ".R$anim");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }

        try {
            styleClass = Class.forName(context.getPackageName() + ".R$style");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }

        try {
            stringClass = Class.forName(context.getPackageName() + ".R$string");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }

        try {
            colorClass = Class.forName(context.getPackageName() + ".R$color");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }

        try {
            arrayClass = Class.forName(context.getPackageName() + ".R$array");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Synchronized, so concurrent first calls build one instance. Later calls return that instance
     * and ignore their context. The constructor always assigns instance, so the loop ends after
     * one construction.
     */
    public synchronized static ResourceIdLoader getInstance(Context _context) {
        for (int i = 0; i < 3; i++) {
            if (instance == null) {
                instance = new ResourceIdLoader(_context);
            } else {
                break;
            }
        }
        return instance;
    }

    public int getAnim(String animName) {
        return getRes2(animClass, animName);
    }

    public int getId(String idName) {
        return getRes2(idClass, idName);
    }

    public int getDrawable(String drawableName) {
        return getRes2(drawableClass, drawableName);
    }

    public int getLayout(String layoutName) {
        return getRes2(layoutClass, layoutName);
    }

    public int getStyle(String styleName) {
        return getRes2(styleClass, styleName);
    }

    public int getStringRes(String stringName) {
        return getRes2(stringClass, stringName);
    }

    public int getColor(String colorName) {
        return getRes2(colorClass, colorName);
    }

    public int getArray(String arrayName) {
        return getRes2(arrayClass, arrayName);
    }

    /**
     * Throws when this type's R class was not loaded, but returns -1 when the class exists and the
     * name is not a readable int field in it. For a static field, getInt ignores its argument.
     */
    private int getRes2(Class<?> cls, String name) {
        if (cls == null) {
            Log.d(TAG, "getRes(null," + name + ")");
            throw new IllegalArgumentException("ResClass is not initialized.");
        }
        int ret = -1;
        try {
            Field field = cls.getField(name);
            ret = field.getInt(name);
        } catch (Exception e) {
            Log.d(TAG, "getRes(" + cls.getName() + ", " + name + ")");
            Log.d(TAG, "Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ");
            Log.d(TAG, e.getMessage());
        }
        return ret;
    }
}
