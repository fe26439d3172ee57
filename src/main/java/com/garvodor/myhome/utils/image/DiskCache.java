/*
 * Stores Java-serialized values as files named by the MD5 hash of their key. A file's modification
 * time records its last use: get refreshes it and put writes the file anew. After each put, trim
 * deletes files with the oldest times first until the folder is back under its limit. All access
 * goes through one synchronized instance, which can only be created after the application has set
 * its context.
 */
package com.garvodor.myhome.utils.image;

import com.garvodor.myhome.utils.app.SampleApplicationLike;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Cache of downloaded images (or any serializable value) in the app's cache folder, one file per
 * key. It keeps at most MAX_SIZE bytes: when a put goes over, the files used longest ago are
 * deleted.
 */
public class DiskCache {

    private static final String DIR_NAME = "disk_cache";
    /**
     * The limit is 52,428,800 bytes, and it is enforced only after a put, so reads never shrink
     * the folder.
     */
    private static final long MAX_SIZE = 50L * 1024 * 1024;

    private static DiskCache instance;
    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized DiskCache getInstance() {
        if (instance == null) {
            // If this runs before SampleApplicationLike.onCreate, getContext() returns null and
            // this line throws a NullPointerException.
            instance = new DiskCache(new File(SampleApplicationLike.getContext().getCacheDir(), DIR_NAME));
        }
        return instance;
    }

    /**
     * The value stored under key, or null when there is none (or it cannot be read).
     */
    public synchronized Object get(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object value = in.readObject();
            // Marks the entry as just used, so trim counts a read as recent use and does not evict
            // it first.
            file.setLastModified(System.currentTimeMillis());
            return value;
        } catch (IOException | ClassNotFoundException e) {
            // Deletes a file that cannot be deserialized, for example one that is truncated or
            // whose class has changed, so later gets do not keep retrying it.
            file.delete();
            return null;
        }
    }

    public synchronized void put(String key, Serializable value) {
        if (value == null) {
            return;
        }
        File file = fileOf(key);
        // Replaces any earlier value stored under the same key.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            // Deletes a half-written file so that a later get cannot read part of a value.
            file.delete();
            return;
        }
        trim();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // The total includes the file just written.
        if (total <= MAX_SIZE) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts by oldest modification time first, which means least recently read or
                // written.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= MAX_SIZE) {
                break;
            }
            // Example: with a 52 MiB total and an oldest file of 3 MiB, one deletion brings the
            // total to 49 MiB, and the next pass of the loop stops.
            total -= file.length();
            file.delete();
        }
    }

    private File fileOf(String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(key.getBytes(StandardCharsets.UTF_8));
            // The %032x format pads with leading zeros, so every name is exactly 32 hex characters
            // even when the digest begins with zero bytes.
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this line turns a checked exception that
            // cannot occur in practice into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
