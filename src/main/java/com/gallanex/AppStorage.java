/*
 * Reads asset text, provides the record directory and stores string lists in shared preferences.
 * readAsset and getRecordDir are instance methods on the shared INSTANCE, and getRecordDir needs
 * AppController.init to have run because it reads the application context. StorageUtil offers
 * static wrappers and a list format in which loadStringList reads back what saveStringList wrote.
 */
package com.gallanex;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's files: assets, the record directory under the app's files dir, and string lists kept in preferences.
 */
public class AppStorage {
    public static final AppStorage INSTANCE = new AppStorage();

    public String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The stream is copied in 4096-byte chunks; read returns -1 at the end of the stream,
            // which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // IO failures leave as the unchecked WrappedIoException, so callers need no throws
            // clause.
            throw new WrappedIoException(e);
        }
    }

    public String getRecordDir() {
        File dir = new File(AppController.INSTANCE.getContext().getFilesDir(), "record");
        // mkdirs returns false when the directory already exists; the result is ignored, and the
        // path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static class StorageUtil {
        public static String getRecordDir() {
            return INSTANCE.getRecordDir();
        }

        /**
         * The list is stored as its size under sizeKey and each item under itemKey + index.
         */
        public static List<String> loadStringList(Context context, String prefsName, String sizeKey, String itemKey) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            List<String> list = new ArrayList<>();
            int size = prefs.getInt(sizeKey, 0);
            for (int i = 0; i < size; i++) {
                // An item missing for an index below size comes back as null, so the list always
                // has size entries.
                list.add(prefs.getString(itemKey + i, null));
            }
            return list;
        }

        public static void saveStringList(Context context, String prefsName, String sizeKey, String itemKey, List<String> list) {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            // Old items beyond the new size stay in the preferences, but loading stops at the
            // stored size. For example, saving three items after five writes size 3; item3 and
            // item4 remain and are ignored.
            editor.putInt(sizeKey, list.size());
            for (int i = 0; i < list.size(); i++) {
                editor.putString(itemKey + i, list.get(i));
            }
            editor.apply();
        }
    }
}
