/*
 * Prepares user-picked images for attachment and sends them to the server. compressAndSaveImage
 * re-encodes a Bitmap as JPEG at falling quality until it fits in SIZE_1M, then writes it through
 * GMFileSaver. The two getShowingImage overloads decode a file or a byte array as a small preview
 * near 120 pixels. uploadingTheAttachedImagesToTheServer passes each saved path to
 * uploadAttachedImage and then to deleteTheSavedImage. SIZE_1M is also the limit TicketSender
 * checks before it attaches a file, and all methods are static with no shared mutable state.
 */
package com.evrania.gm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrania.gm.request.SendAttachedImageRequest;
import com.evrania.gm.response.SendAttachedImageResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The image processor is responsible for compressing the selected images, and
 * loading images into ImageView
 * 
 */
public class ImageProcessor {
	/**
	 * Equals 1048576 bytes; the compression loop keeps going while the output is strictly larger
	 * than this.
	 */
	public static final int SIZE_1M = 1 * 1024 * 1024;

	/**
	 * Compress the image to make its size between 0 and 1M bytes.
	 * And then save the compressed image into sd card files path.
	 * DON'T CALL this function in UI thread.
	 * @param image
	 * @return return the saved file path.
	 */
	public static String compressAndSaveImage(Bitmap image) {
		String savedFilePath = null;

		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// The first pass uses quality 100, so an image already under the limit is kept at the
			// highest JPEG quality.
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			// Quality steps through 90, 80 and so on down to 0, so at most ten extra passes run.
			// For example, output of 1.5 MB at 100, 1.2 MB at 90 and 0.9 MB at 80 takes two passes
			// and keeps the result at 80. If the output is still too large at 0, options drops to
			// -10 and the break ends the loop.
			while (baos.toByteArray().length > SIZE_1M && options >= 0) { // 当压缩后的大小大于1M，继续压缩
				options -= 10;// 每次缩小10%
				if (options < 0) {
					GMLogger.e("reach maximum compress");
					break;
				}

				GMLogger.e("do one compress process");

				// Clearing the stream is needed so the next size check measures only the new
				// encoding, not both attempts appended together.
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}

			int compressedSize = baos.toByteArray().length;

			// Output over the limit is not written and the method returns null. That is the same
			// result as a failed save or an exception, so a caller cannot tell these cases apart.
			if (compressedSize <= SIZE_1M) {
				GMLogger.e("The selected Image is compressed to "
						+ (baos.toByteArray().length / 1024) + "KB");
				savedFilePath = GMFileSaver
						.saveImageForUploadingToServerInSdCardFiles(baos
								.toByteArray());
				if (savedFilePath != null) {
					GMLogger.e("The selected Image is saved to "
							+ savedFilePath);
				} else {
					GMLogger.e("The selected Image is compressed but failed to be saved");
				}
			} else {
				GMLogger.e("The selected Image cannot be compressed to less than 1M");
			}

			baos.reset();
			baos.close();
		} catch (Exception e) {
			GMLogger.e("EXCEPTION when compressAndSaveImage() is called");
			e.printStackTrace();
			savedFilePath = null;
			if (baos != null) {
				baos.reset();
				try {
					baos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return savedFilePath;
	}

	public static Bitmap getShowingImage(String srcPath) {

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);

		// outWidth and outHeight come from the bounds-only pass above, so no pixel memory is used
		// before the sample size is chosen.
		int w = newOpts.outWidth;
		GMLogger.e("r2_sdk", "original image width = " + w);
		int h = newOpts.outHeight;
		GMLogger.e("r2_sdk", "original image height = " + h);

		float hh = 120;// 这里设置高度为120f
		float ww = 120;// 这里设置宽度为120f

		// 缩放比，取宽高中较大的比例
		int rw = (int) (w / ww);
		int rh = (int) (h / hh);
		// The larger of the two truncated ratios is used so that both sides shrink enough. For
		// example, a 1000x600 image gives rw 8 and rh 5, so be is 8.
		int be = 1;// be=1表示不缩放
		if (rw > rh)
			be = rw;
		else
			be = rh;

		// Images smaller than 120 pixels on both sides give ratios of 0; forcing 1 decodes them at
		// full size.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;

		Bitmap bitmap1 = null;
		// 开始读入图片，此时把options.inJustDecodeBounds 设回false
		newOpts.inJustDecodeBounds = false;

		// Errors during the full decode become null, so callers see null for both unreadable files
		// and exceptions.
		try {
			bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);

			if (bitmap1 != null)
				GMLogger.e("r2_sdk", "processed showing image bytes = "
						+ bitmap1.getByteCount());

		} catch (Exception e) {
			e.printStackTrace();
			bitmap1 = null;
		}

		return bitmap1;

	}

	public static Bitmap getShowingImage(byte[] data) {
		Bitmap bitmap1 = null;

		// Null or empty data skips decoding and returns null; otherwise sampling works exactly as
		// in the path overload.
		if (data != null && data.length > 0) {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
			newOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, newOpts);

			int w = newOpts.outWidth;
			GMLogger.e("r2_sdk", "original image width = " + w);
			int h = newOpts.outHeight;
			GMLogger.e("r2_sdk", "original image height = " + h);

			float hh = 120;// 这里设置高度为120f
			float ww = 120;// 这里设置宽度为120f

			// 缩放比，取宽高中较大的比例
			int rw = (int) (w / ww);
			int rh = (int) (h / hh);
			int be = 1;// be=1表示不缩放
			if (rw > rh)
				be = rw;
			else
				be = rh;

			if (be <= 0)
				be = 1;
			newOpts.inSampleSize = be;

			// 开始读入图片，此时把options.inJustDecodeBounds 设回false
			newOpts.inJustDecodeBounds = false;

			try {
				bitmap1 = BitmapFactory.decodeByteArray(data, 0, data.length,
						newOpts);

				if (bitmap1 != null)
					GMLogger.e("r2_sdk", "processed showing image bytes = "
							+ bitmap1.getByteCount());

			} catch (Exception e) {
				e.printStackTrace();
				bitmap1 = null;
			}

		}

		return bitmap1;

	}

	// return the upload result
	public static boolean uploadAttachedImage(long ticket_id,
			String imageSavedPath, boolean isLast) {

		GMLogger.i("do uploading -> " + imageSavedPath);

		boolean isUploaded = false;

		// Makes no request and returns false when ticket_id is not positive or the path is null or
		// empty.
		if (ticket_id > 0 && imageSavedPath != null
				&& !"".equals(imageSavedPath)) {
			SendAttachedImageRequest request = new SendAttachedImageRequest(
					ticket_id, imageSavedPath, isLast);
			SendAttachedImageResponse resp = request.execute();
			// Only a non-null response whose state is true counts as success.
			if (resp != null && resp.state)
				isUploaded = true;
		}
		return isUploaded;
	}

	public static void deleteTheSavedImage(String path) {
		// The result of delete is ignored, so a failed delete gives no sign.
		if (path == null || "".equals(path))
			return;
		try {
			File f = new File(path);
			if (f.exists()) {
				GMLogger.i("delete the local saved image -" + path);
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// uploads the images one by one on a background thread, retrying each once
	// and deleting the local copy afterwards; always returns false
	public static boolean uploadingTheAttachedImagesToTheServer(
			final long ticket_id, final ArrayList<String> imagePaths) {

		// Nothing starts for a non-positive ticket_id or a null or empty list. The list is read on
		// the new thread after this method returns, so the caller must not change it while the
		// uploads run.
		if (ticket_id > 0 && imagePaths != null && imagePaths.size() > 0) {
			new Thread() {
				public void run() {
					int len = imagePaths.size();
					for (int i = 0; i < len; i++) {
						final String imagePath = imagePaths.get(i);
						GMLogger.i("try to upload the image -> " + imagePath);
						// isLast is true only for the final image's request and its retry.
						boolean isSuccess = uploadAttachedImage(ticket_id,
								imagePath, (i == len - 1));

						// try it again
						if (!isSuccess)
							isSuccess = uploadAttachedImage(ticket_id,
									imagePath, (i == len - 1));
						if (!isSuccess)
							GMLogger.e("failed to upload the image -> "
									+ imagePath);
						else
							GMLogger.e("successfully uploading the image -> "
									+ imagePath);

						// The local copy is removed even after both attempts fail, so this path
						// never retries that image later.
						deleteTheSavedImage(imagePath);
					}
				}
			}.start();
		}

		return false;
	}

}
