// Stand-in for the cocos2d-x engine's helper (an engine is not rebuilt): loads the game's native library,
// owns the Looper thread that stands for the GL thread, and ends the game (not the JVM) on terminateProcess.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";
    private static Cocos2dxActivity sActivity = null;
    private static HandlerThread sGLThread = null;
    private static Handler sGLHandler = null;
    private static boolean sLibraryLoaded = false;

    static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }

    static synchronized void loadLibrary(String name) {
        if (sLibraryLoaded || name == null) {
            return;
        }
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            // a JVM binds a library to one class loader: another sandbox gets its own copy
            try {
                String lib = System.mapLibraryName(name);
                for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
                    File file = new File(dir, lib);
                    if (file.isFile()) {
                        File copy = File.createTempFile("game", lib);
                        copy.deleteOnExit();
                        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        System.load(copy.getAbsolutePath());
                        break;
                    }
                }
            } catch (Exception | UnsatisfiedLinkError ex) {
                Log.e(TAG, "cannot load " + name + ": " + ex);
                return;
            }
        }
        sLibraryLoaded = true;
    }

    static synchronized void runOnGLThread(Runnable runnable) {
        if (sGLHandler == null) {
            sGLThread = new HandlerThread("GLThread");
            sGLThread.start();
            sGLHandler = new Handler(sGLThread.getLooper());
        }
        sGLHandler.post(runnable);
    }

    /** Ends the game: the GL thread stops and the activity is told first. */
    public static void terminateProcess() {
        // Unlike the engine, which kills the process, this only stops the GL thread and drops the
        // activity.
        Log.i(TAG, "terminateProcess");
        if (sActivity != null) {
            sActivity.beforeProcessTerminate();
            sActivity = null;
        }
        synchronized (Cocos2dxHelper.class) {
            if (sGLThread != null) {
                sGLThread.quitSafely();
                sGLThread = null;
                sGLHandler = null;
            }
        }
    }
}
