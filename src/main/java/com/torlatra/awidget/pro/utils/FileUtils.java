/*
 * Handles file tasks: it finds storage directories, reads and writes PNG bitmaps and UTF-8 text,
 * turns file and content Uris into paths, and sorts file names with FileModifiedComparator. Most
 * methods catch their exceptions, report them through Kernel with a numeric code, and return null,
 * 0 or false instead of throwing. getDataColumnPath lets its exceptions reach the caller. Storage
 * helpers return null when external storage is not mounted.
 */
package com.torlatra.awidget.pro.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;

import com.torlatra.awidget.pro.Kernel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;

public final class FileUtils {

	// Get storage directory
	// if legacyPath = true: <external storage>/Android/com.torlatra.awidget/<subDir>
	// if legacyPath = false: <external storage>/Android/data/<package name>/<subDir>
	// returns null if the storage is not writable or the directory is missing and not created
	public static File getStorageDir(final Kernel kernel, String subDir, boolean creating, boolean legacyPath) {
		// isExternalStorageReady also accepts read-only mounts, so the canWrite check below is
		// what rejects those.
		if (!isExternalStorageReady()) {
			return null;
		}
		
		File externalDir = Environment.getExternalStorageDirectory();
		
		if (externalDir.exists() && externalDir.canWrite()) {
			File dir;
			
			if (legacyPath)
				dir = new File(externalDir, "Android/com.torlatra.awidget/" + subDir);
			else
				dir = new File(externalDir.getAbsolutePath() + "/Android/data/", kernel.getPackageName() + "/" + subDir);
			
			// If a plain file occupies the path, mkdirs fails and null is returned.
			if (!dir.isDirectory()) {
				if (creating) {
					if (!dir.mkdirs()) return null;
				}
				else return null;
			}
			
			return dir;
		}
		
		return null;
	}

	public static File getAppDir(final Kernel kernel, String subDir) {
		// Context.getDir returns a directory in app-private internal storage and creates it if it
		// is missing.
		return kernel.getDir(subDir, Context.MODE_PRIVATE);
	}
	
	public static boolean isExternalStorageReady() {
		String state = Environment.getExternalStorageState();
	
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}
	
	public static File createExternalFile(String fileName, boolean replaceIfExists) {
		if (isExternalStorageReady()) {
			File file = new File(Environment.getExternalStorageDirectory(), fileName);
		
			try {
				// When replaceIfExists is false, the File is returned without being created or
				// checked.
				if (replaceIfExists) {
					if (file.exists()) file.delete();
					file.createNewFile();
				}
			}
			catch (IOException ex) {
				Kernel.logException(ex);
				return null;
			}
			
			return file;
		}
		
		return null;
	}
	
	public static Bitmap decodeFileBitmap(String path) {
		File file = new File(path);
		
		if (!file.exists()) return null;
		
		Bitmap result = null;
		
		try {
			FileInputStream fis = new FileInputStream(path);
			
            try {
            	// The buffer is capped at 64 KiB; a 10 KB file gets a 10 KB buffer. An empty file
            	// gives size 0, which BufferedInputStream rejects, and the catch below then
            	// returns null.
            	long fileSize = (int) file.length();            	
	            int buffSize = (int)(fileSize > 64*1024 ? 64*1024 : fileSize);
	            
	            BufferedInputStream bis = new BufferedInputStream(fis, buffSize);
	            
	            try {	            	
	    		    final BitmapFactory.Options options = new BitmapFactory.Options();
	    		    // inScaled = false keeps the decoded bitmap at the pixel size stored in the
	    		    // file.
	    		    options.inScaled = false;
	    		    
	                result = BitmapFactory.decodeStream(bis, new Rect(), options);
	            }
	            finally {
	            	bis.close();
	            }
			} 
			finally {
			    fis.close();
			}	
		}
		catch (Exception ex) {
			Kernel.reportExceptionWithCode(ex, 55);
			result = null;
		}
		
		return result;
	}
	
	public static long saveBitmapAsPng(Bitmap bmp, File dir, String name) {
		long fileSize = 0;

		File file = new File(dir, name);
		
		try {
			FileOutputStream out = new FileOutputStream(file);
			
			try {
	            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
	            out.flush();
			}
			finally {
		        out.close();				
			}

			// The length is read after the stream is closed, so it counts the flushed PNG; after a
			// failure, 0 is returned.
			fileSize = file.length();          
		}
		catch (Exception e) {
			Kernel.reportExceptionWithCode(e, 60);
		}
		
		return fileSize;
	}
	
	public static String getUriPath(Context context, Uri uri) {
		String scheme = uri.getScheme();

		// Only the file and content schemes are resolved; any other scheme yields null.
		if (scheme.equals("file")) {
			return uri.getPath();
		} else if (scheme.equals("content")) {
			return getDataColumnPath(context, uri);
		}
		
		return null;
	}
	
	public static final String getDataColumnPath(Context context, Uri uri) {
		Cursor cursor = null;
		String[] projection = { "_data" };

		try {
			// Exceptions here are not caught; for example, getColumnIndexOrThrow fails when the
			// provider lacks a _data column. The finally only closes the cursor. The method
			// returns the first row's value, or null when there are no rows.
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow("_data");
			if (cursor.moveToFirst()) {
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}
	
	public static void sortFileNames(File dir, String[] fileNames) {
		try {
			// With fewer than two names the order cannot change, so no File objects are built.
			if (fileNames.length < 2) return;
			
			// Each name is mapped to its File under dir so the comparator can look it up while the
			// array is sorted in place.
			HashMap<String, File> filesMap = new HashMap<String, File>();
			for (String fileName : fileNames)
				filesMap.put(fileName, new File(dir, fileName));
	
			Arrays.sort(fileNames, new FileModifiedComparator(filesMap));
			filesMap.clear();	
		}
		catch (Exception ex) {
			Kernel.reportExceptionWithCode(ex, 97);
		}
	}
	
	public static boolean writeTextFile(String text, File dir, String name) {
		boolean result = false;
		
		try {			
			File file = new File(dir, name);
			
			BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			
			try {
				writer.write(text);
			}
			finally {
				writer.close();			
			}	
			// This is reached only when both the write and the close succeed.
			result = true;
		} 
		catch (Exception ex) {
			Kernel.reportExceptionWithCode(ex, 15);
		}
		
		return result;
	}
	
	public static String readTextFile(File dir, String name) {
		String result = null;
		
		try {			
			File file = new File(dir, name);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			
			try {
				StringBuilder b = new StringBuilder();
				String line;
				// readLine strips line terminators and lines are joined without them, so a file
				// containing "a\nb" reads back as "ab".
				while ((line = reader.readLine()) != null)
					b.append(line);
				
				result = b.toString();
			}
			finally {
				reader.close();			
			}	
		} 
		catch (Exception ex) {
			Kernel.reportExceptionWithCode(ex, 15);
			result = null;
		}
		
		return result;
	}

	public static long getFileLength(String path) {
		// File.length returns 0 for a missing path.
		return new File(path).length();
	}
}
