/*
 * Screen size helpers plus a cache of share images on external storage. getCacheImgPath makes and
 * names the folder, generatorFileFromBitmap writes a PNG to a path, deleteShareIcon empties the
 * folder, and bitmap2Bytes gives JPEG bytes in memory.
 */
package com.talvozo.b2c.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 屏幕尺寸与分享图片缓存。
 */
public class ImageUtil {

	/** 分享图片的缓存目录，在外部存储根目录下 */
	private static final String CACHE_IMG_DIR = "com.talvozo.b2c.android" + File.separator + "Image" + File.separator;

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 分享图片缓存目录的路径，以分隔符结尾，调用方直接接上文件名；目录不存在时创建。
	 */
	public static String getCacheImgPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), CACHE_IMG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The trailing separator lets callers append a name directly, as in getCacheImgPath() +
		// "a.png".
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 把图片以 PNG 写到 path。
	 */
	public static void generatorFileFromBitmap(Context context, String path, Bitmap bitmap) {
		File file = new File(path);
		// Missing parent folders are made first, since FileOutputStream does not create them.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect; write failures are only
			// printed, never thrown.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 图片的 JPEG 字节；失败时为 null。
	 */
	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
			return null;
		}
		return out.toByteArray();
	}

	/**
	 * 删除分享时缓存的图片。
	 */
	public static void deleteShareIcon(Context context) {
		// getCacheImgPath recreates a missing folder, so that case yields an empty list.
		File[] files = new File(getCacheImgPath()).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only plain files are deleted; subfolders and their contents stay.
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
