/*
 * Resolves resource ids by name at run time through Resources.getIdentifier. Each method fixes one
 * resource type and searches the context's own package. This lets code find layouts, strings,
 * drawables, styles, view ids, dimensions, colors and animations without compile-time R
 * references. getIdentifier returns 0 when nothing matches, so callers must treat 0 as not found.
 */
package com.evrania.sdk.support;

import android.content.Context;

/**
 * 资源查找工具类
 */
public class ResourceLookup {

    /**
     * Example: getLayoutId(context, "main") looks for layout "main" in context.getPackageName()
     * and returns its id, or 0 when it does not exist.
     */
    public static int getLayoutId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        return id;
    }

    public static int getStringId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id;
    }

    public static int getDrawableId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id;
    }

    public static int getStyleId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "style", context.getPackageName());
        return id;
    }

    /**
     * Uses resource type "id", so only view ids and id resources match.
     */
    public static int getViewId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id;
    }

    public static int getDimenId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        return id;
    }

    public static int getColorId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id;
    }
    
    public static int getAnimId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "anim", context.getPackageName());
        return id;
    }

}
