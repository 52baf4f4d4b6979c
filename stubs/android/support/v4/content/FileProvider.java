/**
 * Stand-in for the Android support library's FileProvider (android.support.v4 is not served here):
 * a ContentProvider that serves the files under the roots named in its paths xml (meta-data
 * android.support.FILE_PROVIDER_PATHS) through content://AUTHORITY/ROOT-NAME/RELATIVE-PATH URIs,
 * and getUriForFile, which makes such a URI for a file under one of those roots.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider
{
	private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";
	private static final String[] COLUMNS = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };

	private Map<String, File> mRoots;

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info)
	{
		// Unlike the support library, which throws SecurityException here when the provider is
		// exported or does not grant URI permissions, this stub makes neither check.
		super.attachInfo(context, info);
		mRoots = readRoots(context, info.authority);
	}

	public static Uri getUriForFile(Context context, String authority, File file)
	{
		String path = canonicalPath(file);
		Map.Entry<String, File> best = null;
		for (Map.Entry<String, File> root : readRoots(context, authority).entrySet())
		{
			String rootPath = root.getValue().getPath();
			if (isUnder(path, rootPath) && (best == null || rootPath.length() > best.getValue().getPath().length()))
			{
				best = root;
			}
		}
		if (best == null)
		{
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		}
		String rootPath = best.getValue().getPath();
		String relative = path.substring(rootPath.endsWith("/") ? rootPath.length() : rootPath.length() + 1);
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(relative, "/")).build();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		File file = getFileForUri(uri);
		if (projection == null)
		{
			projection = COLUMNS;
		}
		// Requested columns other than display name and size stay in this cursor with null values,
		// whereas the support library leaves them out of the result.
		MatrixCursor cursor = new MatrixCursor(projection, 1);
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++)
		{
			if (OpenableColumns.DISPLAY_NAME.equals(projection[i]))
			{
				row[i] = file.getName();
			}
			else if (OpenableColumns.SIZE.equals(projection[i]))
			{
				row[i] = file.length();
			}
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		String name = getFileForUri(uri).getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0)
		{
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
			if (mime != null)
			{
				return mime;
			}
		}
		return "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return getFileForUri(uri).delete() ? 1 : 0;
	}

	private File getFileForUri(Uri uri)
	{
		String path = uri.getEncodedPath();
		int split = path.indexOf('/', 1);
		File root = split < 0 ? null : mRoots.get(Uri.decode(path.substring(1, split)));
		if (root == null)
		{
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		}
		File file = new File(canonicalPath(new File(root, Uri.decode(path.substring(split + 1)))));
		if (!isUnder(file.getPath(), root.getPath()))
		{
			throw new SecurityException("Resolved path jumped beyond configured root");
		}
		return file;
	}

	private static Map<String, File> readRoots(Context context, String authority)
	{
		PackageManager pm = context.getPackageManager();
		ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null)
		{
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		}
		XmlResourceParser in = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
		if (in == null)
		{
			throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
		}
		Map<String, File> roots = new HashMap<String, File>();
		try
		{
			int type;
			while ((type = in.next()) != XmlResourceParser.END_DOCUMENT)
			{
				if (type != XmlResourceParser.START_TAG)
				{
					continue;
				}
				File base = baseDirectory(context, in.getName());
				String name = in.getAttributeValue(null, "name");
				if (base != null && name != null)
				{
					String path = in.getAttributeValue(null, "path");
					roots.put(name, new File(canonicalPath(path == null ? base : new File(base, path))));
				}
			}
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
		}
		finally
		{
			in.close();
		}
		return roots;
	}

	/**
	 * Only these three tags give a root in this stub; the support library also accepts
	 * external-path and external-cache-path, which are skipped here.
	 */
	private static File baseDirectory(Context context, String tag)
	{
		switch (tag)
		{
			case "files-path":
				return context.getFilesDir();
			case "cache-path":
				return context.getCacheDir();
			case "external-files-path":
				return context.getExternalFilesDir(null);
			default:
				return null;
		}
	}

	private static boolean isUnder(String path, String rootPath)
	{
		return path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/");
	}

	private static String canonicalPath(File file)
	{
		try
		{
			return file.getCanonicalPath();
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
	}
}
