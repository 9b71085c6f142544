/*
 * Keeps several objects in one JSON file in the app's files directory, each under its own key.
 * writeObjectToFile reads the whole object, replaces one key and rewrites the file.
 * readObjectFromFile parses the file and converts the value of one key with Gson. A missing or
 * unreadable file reads as an empty object. isFileExist only checks whether an asset can be
 * opened.
 */
package com.velsavan.core.util;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.core.LogTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Objects kept as JSON under a key in a file of the app's files directory, and asset checks.
 */
public class FileUtil {
    private static final String TAG = "tortanix";
    private static final Gson gson = new Gson();

    public static boolean isFileExist(String fileName, Resources resources) {
        // Opening the asset stream is the existence test; any exception, not-found included, gives
        // false, and try-with-resources closes the stream again.
        try (InputStream in = resources.getAssets().open(fileName)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static JsonObject readJson(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return new JsonObject();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            LogTool.e(TAG, "readJson %s failed: %s", fileName, e.toString());
            // A file that cannot be parsed reads as empty, so the next write replaces the whole
            // file with only the new key.
            return new JsonObject();
        }
    }

    /** The object stored under key in fileName, or null. */
    public static <T> T readObjectFromFile(Context context, String fileName, String key, Class<T> clazz) {
        JsonObject json = readJson(context, fileName);
        if (!json.has(key)) {
            return null;
        }
        return gson.fromJson(json.get(key), clazz);
    }

    public static boolean writeObjectToFile(Object object, Context context, String fileName, String key) {
        JsonObject json = readJson(context, fileName);
        // add replaces any earlier value under key and keeps the other keys, because the whole
        // object is read first and then written back.
        json.add(key, gson.toJsonTree(object));
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), fileName)), StandardCharsets.UTF_8)) {
            writer.write(json.toString());
            return true;
        } catch (Exception e) {
            LogTool.e(TAG, "writeObjectToFile %s failed: %s", fileName, e.toString());
            return false;
        }
    }

    public static boolean deleteFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).delete();
    }
}
