/*
 * Builds file paths in a Viewer folder on external storage for camera snapshots and recordings.
 * captureAccess writes a bitmap as a JPEG into the image folder. recordAccess only makes sure the
 * video folder exists and returns a path for the caller to write to. Both need mounted storage and
 * name files CameraName_ plus a timestamp with one-second resolution.
 */
package com.fenvoVel.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDOperation
{
	/**
	 * Resolved once, when the class loads.
	 */
	private static final String FILE_ROOTPATH = Environment.getExternalStorageDirectory().getPath() + "/Viewer";

	private static final String DIRECTORY_CAPTURE = FILE_ROOTPATH + "/image/";
	private static final String DIRECTORY_RECORD = FILE_ROOTPATH + "/video/";

	public static boolean captureAccess(String CameraName, Bitmap bitmap) throws IOException
	{
		boolean result = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{ // 判斷SDcard狀態
			if (CameraName != null)
			{
				if (bitmap != null)
				{
					// Returns false rather than throwing if storage is unmounted, the name or
					// bitmap is null, or the folder cannot be created.
					File fileDir = new File(DIRECTORY_CAPTURE);
					if (fileDir.exists() || fileDir.mkdirs())
					{
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
						String ss = simpleDateFormat.format(new Date());
						ss = ss + ".jpg";
						// Camera "Cam1" gives .../Viewer/image/Cam1_<yyyyMMddHHmmss>.jpg, so two
						// captures in the same second share a path and the later one overwrites
						// the first.
						ss = DIRECTORY_CAPTURE + CameraName + "_" + ss;
						try
						{
							FileOutputStream fileOutputStream = new FileOutputStream(ss);
							// Quality 100. Only FileNotFoundException is caught, so an IOException
							// from flush or close reaches the caller.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
							fileOutputStream.flush();
							fileOutputStream.close();
							result = true;
						} catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	public static String recordAccess(String CameraName) throws IOException
	{
		String FilePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{ // 判斷SDcard狀態
			if (CameraName != null)
			{
				File fileDir = new File(DIRECTORY_RECORD);
				if (fileDir.exists() || fileDir.mkdirs())
				{
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					String ss = simpleDateFormat.format(new Date());
					ss = ss + ".avi";
					// No file is created here; null comes back in the same cases where
					// captureAccess returns false.
					FilePath = DIRECTORY_RECORD + CameraName + "_" + ss;
				}
			}
		}
		return FilePath;
	}

	public static String getFileRootPath()
	{
		return FILE_ROOTPATH;
	}
}
