package com.gallanex;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies the file at src to dest, replacing dest. A failed copy throws WrappedIoException, so a caller that records
 * the copy afterwards records nothing.
 */
public class FileCopyTask implements Runnable {
    public final Context context;
    public final String src;
    public final String dest;

    public FileCopyTask(Context context, String src, String dest) {
        this.context = context;
        this.src = src;
        this.dest = dest;
    }

    @Override
    public void run() {
        try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new WrappedIoException(e);
        }
    }
}
