/*
 * Keeps Java-serialised objects on disk, one file per key inside a given directory, and reads them
 * back. Any read failure becomes null.
 */
package com.weldatra.paysdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：一个 key 一个文件，取不到时返回 null
 */
public class CacheInfo {
    private final File dir;

    public CacheInfo(File dir) {
        this.dir = dir;
        // mkdirs also creates missing parents, and its result is ignored. If it fails, later
        // writes fail with an IOException that is only printed.
        dir.mkdirs();
    }

    public void put(String key, Serializable value) {
        // Each put overwrites the key's whole file, so the last write wins.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        // A stored value that is not a String also gives null here.
        return value instanceof String ? (String) value : null;
    }

    public Object getAsObject(String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, key)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A missing file, a broken stream and an unknown class all end as null, so callers
            // cannot tell them apart from an absent key.
            return null;
        }
    }
}
