/*
 * Opens the named asset once through kdsg.instance, so kdsg.onCreate must have run first; readFile
 * drains the stream into memory and decodes it as UTF-8, and closing is left to the caller.
 */
package com.jaltalin.kdsg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets.
 */
public class OFileReader {
    private InputStream inputStream;

    public OFileReader(String assetName) throws IOException {
        inputStream = kdsg.instance.getAssets().open(assetName);
    }

    public String readFile() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    public void close() throws IOException {
        inputStream.close();
    }
}
