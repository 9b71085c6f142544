package com.brilano.tortanix;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Downloads each URL into a file named by the MD5 of the URL, skipping files that already exist,
 * so a repeated URL costs no second fetch.
 */
public class ZenDownloadFileTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = "ZenDownloadFileTask";

	public static interface IPostExecute {
		public void execute();
	}

	private Activity m_activity;
	private IPostExecute m_postExecute;

	public ZenDownloadFileTask(Activity activity, IPostExecute postExecute) {
		m_activity = activity;
		m_postExecute = postExecute;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		// One IOException stops the loop, leaving later URLs undownloaded, and reports failure for
		// the whole batch.
		Boolean bSucc = true;
		try {
			for (String surl : urls) {
				String filename = ZenUtils.getMd5(surl);
				downloadFile(surl, ZenUtils.getFilePath(m_activity, filename));
			}
		} catch (IOException e) {
			bSucc = false;
			e.printStackTrace();
		}
		return bSucc;
	}

	@Override
	protected void onPostExecute(Boolean bSucc) {
		// The callback runs on the UI thread and only when every download succeeded.
		if (bSucc) {
			if (m_postExecute != null)
				m_postExecute.execute();
		}
	}

	private void downloadFile(String surl, String fileName) throws IOException {

		URL url = new URL(surl);
		File file = new File(fileName);
		// An existing file counts as done, even one left partial or stale.
		if (file.exists()) {
			return;
		}
		long startTime = System.currentTimeMillis();
		ZenLog.print(TAG, "begin downloading url (" + url + ").");

		/* Open a connection to that URL. */
		URLConnection ucon = url.openConnection();

		/*
		 * Define InputStreams to read from the URLConnection.
		 */
		InputStream is = ucon.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);

		/*
		 * Read bytes to the Buffer until there is nothing more to read(-1).
		 */
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		// Reads one byte at a time into a growable buffer, so the whole response is held in memory
		// before anything is written. The stream is closed whether or not the read succeeds.
		try {
			while ((current = bis.read()) != -1) {
				baf.append(current);
			}
		} finally {
			bis.close();
		}

		/* Write the bytes read to the target file. */
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(baf.toByteArray());
		fos.close();

		// Integer division truncates to whole seconds: 1999 ms logs as 1s.
		ZenLog.print(TAG, "url (" + url + ") was downloaded in " + (System.currentTimeMillis() - startTime) / 1000 + "s");
	}
}
