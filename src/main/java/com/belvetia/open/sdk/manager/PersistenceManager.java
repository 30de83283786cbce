/*
 * Saves and loads objects by key with Java serialization, one file per key in the application's
 * files directory. getInstance builds a new manager on each call, so instances share nothing but
 * that directory. putObject replaces any earlier file for the key, and its failures are only
 * printed. getObject turns every read or class failure into null, so a key never saved and a file
 * that no longer deserializes look the same to the caller.
 */
package com.belvetia.open.sdk.manager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * @see 对象持久化: 每个 key 一个文件(应用 files 目录下), Java 序列化
 */
public class PersistenceManager {

    private File dir;

    private PersistenceManager(File dir) {
        this.dir = dir;
    }

    public static PersistenceManager getInstance(Context context) {
        return new PersistenceManager(context.getFilesDir());
    }

    /** 没存过或读不出时返回 null */
    public Object getObject(String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, key)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public void putObject(String key, Object obj) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
