/*
 * Contract for uploading a user's log file, gated by a remote-config check, with the outcome
 * reported through CompleteListener.
 */
package com.velsavan.core

import java.io.File
import java.io.FileNotFoundException

interface LogUploader {

    interface CompleteListener{
        /*
        * 上传日志后需要回调此接口, 并且附带一个结果.
        */
        @Throws(FileNotFoundException::class)
        fun onComplete(isSuccess: Boolean)
    }

    fun isLogUploadEnabledByRemoteConfig(): Boolean

    fun uploadLog(userId: String, file: File, completeListener: CompleteListener)
}
