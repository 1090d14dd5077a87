/*
 * Stores serialized LocalThumbnailBean records either as base64 strings in a private
 * SharedPreferences file or as raw object streams in files. Every read goes through read, which
 * accepts only LocalThumbnailBean and returns null for anything it cannot deserialize. Every write
 * goes through write, which reports failure as false. Both helpers close the stream they are
 * given.
 */
package com.meltenix.imagepicker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;

/**
 * 加密条目的记录：SP 中以 MD5 名为键保存，相册里的同名文件保存同一份记录
 */
public class SpMd5Util {
    private static final String FILE_NAME = "md5_record";

    public static Object getObjectFromShare(Context context, String key) {
        String value = prefs(context).getString(key, null);
        if (value == null) {
            return null;
        }
        // Reverses setObjectToShare: the base64 string goes back to bytes, then through the
        // filtered object read.
        return read(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
    }

    /**
     * value 为 null 时删除记录
     */
    public static void setObjectToShare(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // If serialization fails, the method returns before apply, so any earlier record for
            // the key stays untouched.
            if (!write(out, value)) {
                return;
            }
            editor.putString(key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
        }
        // apply writes to disk asynchronously, but a read straight afterwards already sees the new
        // value in memory.
        editor.apply();
    }

    /**
     * 从文件重新读取图片数据，无法读取时返回 null
     */
    public static LocalThumbnailBean getDataAtFolder(File file) {
        try {
            Object object = read(new FileInputStream(file));
            return object instanceof LocalThumbnailBean ? (LocalThumbnailBean) object : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveDataAtFolder(File file, LocalThumbnailBean bean) {
        try {
            return write(new FileOutputStream(file), bean);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 记录只会是 LocalThumbnailBean，其他类一律不读，返回 null
     */
    private static Object read(InputStream stream) {
        // The source is declared first so that it is still closed if the ObjectInputStream
        // constructor throws on a bad stream header.
        try (InputStream source = stream; ObjectInputStream in = new ObjectInputStream(source) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Any class descriptor other than LocalThumbnailBean is rejected, which fails the
                // whole read.
                if (!LocalThumbnailBean.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "not a record");
                }
                return super.resolveClass(desc);
            }
        }) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    private static boolean write(OutputStream stream, Object value) {
        try (ObjectOutputStream out = new ObjectOutputStream(stream)) {
            out.writeObject(value);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
