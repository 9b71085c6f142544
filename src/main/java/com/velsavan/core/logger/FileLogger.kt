/*
 * Writes timestamped log lines into a file under the app's cache directory, named from
 * DateUtil.getYMDbyDate of the date when the writer is opened. The constructor creates the logs
 * directory, opens a PrintWriter over a BufferedWriter over a FileWriter, then prunes old files.
 * Each level method adds a level and tag prefix and hands the line to printLog, which only fills
 * the buffer. Sharing, uploading and clearing therefore call flushCurrentLogFile before anything
 * reads the files. A successful upload triggers clearLogs, which empties the open file and reopens
 * the writer on it.
 */
package com.velsavan.core.logger

import android.app.Application
import android.content.Context
import com.velsavan.core.LogUploader
import com.velsavan.core.ui.listview.BasicInfoItem
import com.velsavan.core.ui.listview.ButtonItem
import com.velsavan.core.ui.listview.ListItem
import com.velsavan.core.util.DateUtil
import com.velsavan.core.util.DeviceTool
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileLogger(val app: Application) : Logger {
    /**
     * Number of newest directory entries kept at startup; directories count toward this limit but
     * are never deleted.
     */
    val file_num_limit = 7
    val logsDir = File(app.cacheDir, "logs")
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    /**
     * The three writers form one chain opened by setupFileWriter; pw keeps writing to the file
     * chosen at that call even if getCurrentLogFile later names another file.
     */
    lateinit var fileWriter: FileWriter
    lateinit var bw: BufferedWriter
    lateinit var pw: PrintWriter

    init {
        // make logs dir if needed
        app.cacheDir.isDirectory
        if (!logsDir.exists()) {
            if (!logsDir.mkdir()) {
                throw RuntimeException("unable to create log dir for log files.")
            }
        }

        // Opened before pruning, so the current file already exists and is counted among the
        // entries below.
        setupFileWriter(true)

        // clear old logs
        logsDir.listFiles()?.run {
            if (size > file_num_limit) {
                // Newest first, so indexes from file_num_limit on are the oldest; with 10 files,
                // indexes 7, 8 and 9 are deleted.
                val sortedFiles = this.sortedByDescending { it.lastModified() }

                for (i in file_num_limit until sortedFiles.size) {
                    if (sortedFiles[i].isFile) {
                        sortedFiles[i].delete()
                    }
                }
            }
        }
    }
    /**
     * Flushes pending lines first, then truncates the file by opening a fresh PrintWriter on it,
     * which does not append.
     */
    fun clearFile(file: File) {
        flushCurrentLogFile()
        PrintWriter(file).run {
            print("")
            close()
        }
    }
    private fun setupFileWriter(isAppend: Boolean) {
        fileWriter = FileWriter(getCurrentLogFile(), isAppend)
        bw = BufferedWriter(fileWriter)
        pw = PrintWriter(bw)
    }
    /**
     * clearLogs and getDebugItems compare files against this path to find the open file.
     */
    private fun getCurrentLogFile() = File(logsDir.absolutePath + "/" + DateUtil.getYMDbyDate(Date()) + ".log")
    override fun e(tag: String, message: String) = printLog("[ERROR][$tag]$message")
    override fun w(tag: String, message: String) = printLog("[WARN][$tag]$message")
    override fun i(tag: String, message: String) = printLog("[INFO][$tag]$message")
    override fun d(tag: String, message: String) = printLog("[DEBUG][$tag]$message")
    override fun v(tag: String, message: String) = printLog("[VERBOSE][$tag]$message")

    fun printLog(line: String) {
        try {
            // Goes into the buffer only; it reaches disk on flush or close.
            pw.println(formatter.format(Date()) + line)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun flushCurrentLogFile() {
        pw.flush()
        bw.flush()
        fileWriter.flush()
    }

    override fun canShareLog() = true
    override fun shareLog(context: Context) {
        flushCurrentLogFile()
        DeviceTool.shareDirAsZipFile(logsDir, context)
    }
    override fun canExportLogFile() = true
    override fun exportLogFile() = DeviceTool.packDirToZipFile(logsDir)
    override fun uploadLog(logUploader: LogUploader, userId: String): Boolean {
        flushCurrentLogFile()

        // The threshold is 1024 * 50 = 51200 bytes; at 30000 bytes this writes an ERROR line and
        // returns false without packing.
        val size = DeviceTool.getSizeOfFile(logsDir)
        // 50kb
        if (size < 1024 * 50) {
            e("uploadLog", "skip upload log due to the size of all logs is too small: $size")
            return false
        }

        val packedFile = DeviceTool.packDirToZipFile(logsDir)
        // Returns true once the upload is handed off; files are cleared only if the listener later
        // reports success, and a null packed file throws here.
        logUploader.uploadLog(userId, packedFile!!, object : LogUploader.CompleteListener {
            override fun onComplete(isSuccess: Boolean) {
                if (isSuccess) {
                    clearLogs()
                }
            }
        })
        return true
    }
    fun clearLogs() {
        logsDir.listFiles()?.let {
            it.forEach {
                if (it.isFile) {
                    // The open file is truncated rather than deleted, then the old writer chain is
                    // closed and reopened in append mode on the now empty file.
                    var isDeleteSuccess = if (it == getCurrentLogFile()) {
                        clearFile(it)
                        pw.close()
                        setupFileWriter(true)
                        i("FL", "clear current log file by rewriting it.")
                        true
                    } else {
                        it.delete()
                    }
                    // This line and the one above go into the freshly reopened current file.
                    i("FL", "delete file ${it.absolutePath} result: $isDeleteSuccess")
                } else {
                    // don't clear sub directories at present.
                    return@forEach
                }
            }
        }
    }

    override fun getDebugItems(): List<ListItem> {
        val files = logsDir.listFiles() ?: return emptyList()
        return ArrayList<ListItem>().apply {
            files.forEach { file ->
                add(BasicInfoItem(file.name, file.length().toString() + " Bytes", BasicInfoItem.BasicInfoStyle.SubTitle))
                add(ButtonItem("Share") { view ->
                    if (file == getCurrentLogFile()) {
                        flushCurrentLogFile()
                    }
                    DeviceTool.shareFile(file, view.context)
                })
            }
            add(ButtonItem("Share All") { shareLog(it.context) })
        }
    }
}
