/*
 * Constructing an instance immediately starts a ZenDownloadFileTask over the given urls; the
 * object keeps no state of its own and exists only to connect the task's completion callback to
 * native code.
 */
package com.brilano.crosspromotion;

import android.app.Activity;

import com.brilano.tortanix.ZenDownloadFileTask;

public class ZenCrossPromotionDownloadImageTask {
    //==================== public ====================//
    public ZenCrossPromotionDownloadImageTask(Activity activity, String[] urls) {
        ZenDownloadFileTask task = new ZenDownloadFileTask(activity, new ZenDownloadFileTask.IPostExecute() {
            @Override
            public void execute() {
                // Runs from the task's post-execute hook; the native notice carries no url or
                // result, only that the batch ended.
                informAllCrossPromotionImagesDownloaded();
            }
        });
        task.execute(urls);
    }

    //==================== private ====================//
    private static native void informAllCrossPromotionImagesDownloaded();
}
