/*
 * Finds resource ids by name at runtime by reflecting on the host app's generated R classes, so
 * code can refer to layouts, drawables, strings and view ids without compiling against them. One
 * lazily created instance loads the four R inner classes once, using the package name of the first
 * Context it is given. Each getter then reads a static int field by name and returns 0 when
 * anything is missing.
 */
package com.evrania.sdk.support;

import android.content.Context;

public class ResourceHelper {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ResourceHelper instance = null;
    private String packageName = "";
    private Class<?> layoutClass = null;
    private Class<?> drawableClass = null;
    private Class<?> idClass = null;
    private Class<?> stringClass = null;

    private ResourceHelper(String packageName) {
        this.packageName = packageName;
        loadResourceClasses();
    }

    /**
     * Returns 0 when the class failed to load, the name is null or empty, or no such field exists.
     * For example, getLayoutId("main") reads the field main of <package>.R$layout. The argument
     * passed to getInt is ignored because R fields are static.
     */
    private int getResourceId(Class<?> resTypeClass, String resName) {
        int ret = 0;
        if (resTypeClass == null || resName == null || "".equals(resName)) {
            return ret;
        }
        try {
            ret = resTypeClass.getField(resName).getInt(resName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only the first call's Context counts; later calls return the same instance even when given a
     * different Context.
     */
    public static ResourceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceHelper.class) {
                if (instance == null) {
                    instance = new ResourceHelper(context.getPackageName());
                }
            }
        }
        return instance;
    }

    /**
     * Each class is loaded in its own try, so one missing type makes only its own getter return 0.
     * The lookup uses the package name the Context reports, so the R class must live under that
     * name.
     */
    private void loadResourceClasses() {
        String packageClassPath = packageName + ".R$layout";
        try {
            this.layoutClass = Class.forName(packageClassPath);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            layoutClass = null;
        }
        packageClassPath = packageName + ".R$drawable";
        try {
            this.drawableClass = Class.forName(packageClassPath);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            this.drawableClass = null;
        }

        packageClassPath = packageName + ".R$string";
        try {
            this.stringClass = Class.forName(packageClassPath);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            stringClass = null;
        }

        packageClassPath = packageName + ".R$id";
        try {
            this.idClass = Class.forName(packageClassPath);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            this.idClass = null;
        }
    }

    public int getStringId(String strName) {
        return getResourceId(stringClass, strName);
    }

    public int getLayoutId(String layoutName) {
        return getResourceId(layoutClass, layoutName);
    }

    public int getViewId(String viewName) {
        return getResourceId(idClass, viewName);
    }

    public int getDrawableId(String drawName) {
        return getResourceId(drawableClass, drawName);
    }

}
