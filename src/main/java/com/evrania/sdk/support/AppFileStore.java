/*
 * Saves and reads whole strings as UTF-8 in files private to the app, keyed by file name.
 */
package com.evrania.sdk.support;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 应用私有文件存取类
 */
public class AppFileStore {

    /**
     * 保存字符串到应用私有文件
     * 
     * @return 是否保存成功
     */
    public static boolean save(Context context, String name, String data) {
        boolean result = false;
        // A null context or empty data writes nothing and returns false, so an empty string can
        // never be stored; MODE_PRIVATE replaces any earlier content of the file.
        if (context != null && StringUtils.isNotEmpty(data)) {
            try {
                FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
                fos.write(data.getBytes("utf-8"));
                fos.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 读取应用私有文件中的字符串
     * 
     * @return 文件内容，文件不存在时返回null
     */
    public static String read(Context context, String name) {
        String data = null;
        if (context != null) {
            try {
                FileInputStream fis = context.openFileInput(name);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] bts = new byte[2048];
                int num;
                // Bytes are gathered in 2048-byte chunks and decoded once at the end, so a
                // multibyte character split between chunks still decodes correctly.
                while ((num = fis.read(bts)) != -1) {
                    baos.write(bts, 0, num);
                }
                fis.close();
                data = baos.toString("utf-8");
            } catch (FileNotFoundException e) {
                data = null;
            } catch (Exception e) {
                // Any other read failure also yields null, the same as a missing file.
                e.printStackTrace();
            }
        }
        return data;
    }

}
