/*
 * Lets the game pick one image from the device, shrink it toward screen size, rotate it upright
 * from its EXIF tag, save it as a JPEG at a given path and report a result code to native code on
 * the GL thread. show stores the activity and target path in the shared singleton, then launches a
 * picker; the host must forward onActivityResult so the chosen image gets processed with those
 * stored values. Codes sent are 0 success, -1 failure or no picker, -2 missing activity, -3
 * missing path.
 */
package com.brilano.tortanix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class ZenImagePicker {
	static private final String IMAGE_TYPE = "image/*";
	/**
	 * Marks the picker request so onActivityResult handles only its own result; other request
	 * codes, or null data, are ignored and no result is sent.
	 */
	static private final int OPEN_IMAGE_RESULT = 9365690;

	static private ZenImagePicker instance;
	private Activity mActivity = null;
	private String mImagePath = null;

	private ZenImagePicker() {

	}

	/**
	 * Created on first use; every caller shares the activity and path held here.
	 */
	public static ZenImagePicker getInstance() {
		if (instance == null) {
			instance = new ZenImagePicker();
		}
		return instance;
	}

	public void show(Activity activity, String imagePath) {
		if (activity == null) {
			sendResult(-2, "TortaNix, Internal error, activity not initialized.");
			return;
		}

		if (imagePath == null) {
			sendResult(-3, "Invalid parameter: imagePath");
			return;
		}

		mActivity = activity;
		mImagePath = imagePath;

		openPhotos();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OPEN_IMAGE_RESULT && data != null) {
			Bitmap bm = null;
			String strImgPath = null;
			try {
				// Steps run in order (resolve path, decode, rotate, save); an exception in any of
				// them is reported as -1 with the exception text.
				strImgPath = getPhotoPathByLocalUri(data);
				bm = compressImageFromPath(strImgPath);
				bm = autoFixOrientation(bm, strImgPath);
				saveMyBitmap(bm);
				sendResult(0, "success");
			} catch (Exception e) {
				e.printStackTrace();
				sendResult(-1, e.toString());
			}
		}
	}

	private void sendResult(final int resultCode, final String info) {
		// The native callback always runs on the GL thread, not on the thread that produced the
		// result.
		TortaNix.AsyncRunOnGLThread(new Runnable() {

			@Override
			public void run() {
				OnImageSaved(resultCode, info);
			}
		});
	}

	private void saveMyBitmap(Bitmap mBitmap) throws Exception {
		FileOutputStream fos = new FileOutputStream(new File(mImagePath));
		// Always JPEG at quality 80, whatever extension the target path has.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		fos.flush();
		fos.close();
	}

	private void openPhotos() {
		// Tries a gallery pick first, then a generic content chooser; -1 is sent only when neither
		// can be started.
		if (!openPhotosNormal()) {
			if (!openPhotosBrowser()) {
				sendResult(-1, "Photos Browser Not Found!");
			}
		}
	}

	private boolean openPhotosNormal() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
		try {
			safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity,intent, OPEN_IMAGE_RESULT);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	private boolean openPhotosBrowser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

		intent.setType(IMAGE_TYPE);
		Intent wrapperIntent = Intent.createChooser(intent, null);

		try {
			safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity,wrapperIntent, OPEN_IMAGE_RESULT);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	private String getPhotoPathByLocalUri(Intent data) throws Exception {
		String strPicturePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		// Asks the content resolver for the file path column; a null cursor falls back to the raw
		// path of the returned Uri.
		Cursor cursor = mActivity.getContentResolver().query(data.getData(),
				proj, null, null, null);

		if (cursor == null) {
			Uri uri = data.getData();
			if (uri == null) {
				throw new Exception("Failed to get uri data");
			}
			strPicturePath = uri.getPath();
			if (strPicturePath.length() <= 0) {
				throw new Exception(
						"Failed to get photo path from external photo browsers");
			}
		} else {
			try {
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(proj[0]);
				// A negative index means the provider has no file path column.
				if (columnIndex < 0) {
					throw new Exception(
							"Invalid index, failed to get picture path.");
				}
				strPicturePath = cursor.getString(columnIndex);
			} finally {
				cursor.close();
			}
		}
		return strPicturePath;
	}

	private Bitmap compressImageFromPath(String strImagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4, halving decoded memory.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// This first decode reads only the dimensions into options and returns no pixels.
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(strImagePath, options);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = mActivity
				.getWindowManager();

		wm.getDefaultDisplay().getMetrics(dm);
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Lets the image stay up to 1.5 times the screen size before subsampling; e.g. 4000x3000
		// on a 1080x1920 screen gives widthRatio 4000/1620 = 2 and heightRatio 3000/2880 = 1, so
		// inSampleSize is 2.
		double scale = 1.5;

		int inSampleSize = 1;
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;

		int widthRatio = (int) (imageWidth / (screenWidth * scale));
		int heightRatio = (int) (imageHeight / (screenHeight * scale));

		// The larger ratio is used; only if both are below 1 is the image decoded at full size.
		if (heightRatio > widthRatio) {
			inSampleSize = heightRatio;
		} else if (widthRatio >= heightRatio && widthRatio >= 1) {
			inSampleSize = widthRatio;
		} else {
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		bm = BitmapFactory.decodeFile(strImagePath, options);
		return bm;
	}

	private Bitmap autoFixOrientation(Bitmap bitmap, String imagePath)
			throws Exception {
		ExifInterface ei = new ExifInterface(imagePath);
		String orientationAttr = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
		// images without an orientation tag are treated as unrotated
		int orientation = orientationAttr != null ? Integer.parseInt(orientationAttr)
				: ExifInterface.ORIENTATION_UNDEFINED;

		int degree = 0;
		// Only the three rotation tags turn the image; flips and any other value leave it
		// unrotated.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		case ExifInterface.ORIENTATION_UNDEFINED:
		case ExifInterface.ORIENTATION_NORMAL:
		default:
			degree = 0;
			break;
		}

		Matrix matrix = new Matrix();
		matrix.preRotate(degree);
		// A new bitmap is built even when degree is 0.
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	static private native void OnImageSaved(int ret, String info);

	public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(
			Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		// A null intent is dropped silently, so no picker opens and no result follows.
		if (intent == null)
			return;
		activity.startActivityForResult(intent, requestCode);
	}
}
