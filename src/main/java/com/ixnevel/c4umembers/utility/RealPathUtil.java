package com.ixnevel.c4umembers.utility;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked image's Uri: a file Uri's own path; a media or document Uri's path from the media
 * store's data column (documents of the external storage and downloads providers by their ids). Null when the
 * content has no file path.
 */
public class RealPathUtil {

	private static final String[] DATA = { MediaStore.MediaColumns.DATA };

	/** The document-aware look-up of Android 4.4 and later. */
	public static String getRealPathFromURI_API19(Context context, Uri uri) {
		return getPath(context, uri);
	}

	/** Android 5.0 and 5.1: the same look-up. */
	public static String getRealPathfromUri(Context context, Uri uri) {
		return getPath(context, uri);
	}

	/** Android 3.0 to 4.3: the media store's data column (file Uris are their own path). */
	public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return dataColumn(context, uri, null, null);
	}

	/** Below Android 3.0: as for 3.0 to 4.3. */
	public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
		return getRealPathFromURI_API11to18(context, uri);
	}

	/** The file path of any image Uri: a file, a document of the storage, downloads or media providers, or media. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":", 2);
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				return null;
			}
			if ("com.android.providers.downloads.documents".equals(authority)) {
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.parseLong(docId));
					return dataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = docId.split(":", 2);
				Uri contentUri;
				if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				return dataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
						new String[] { split.length > 1 ? split[1] : split[0] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return dataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String dataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, DATA, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			// the provider has no data column
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
