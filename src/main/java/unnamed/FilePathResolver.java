/*
 * Turns a content or document URI into a filesystem path. getPath first asks StorageAccessHelper.
 * If that returns null or throws, it calls resolvePath, which returns a two-element array of
 * status and path, and passes the path on only when the status equals one decoded constant.
 * resolvePath branches on the URI's authority and form: some authorities are rejected outright,
 * document URIs are handled per provider, and the rest are queried through getDataColumn. A found
 * path must also exist on disk and pass an extension or video check before it gets the accepting
 * status.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves file paths from content URIs through various resolution strategies.
 */
public class FilePathResolver {

    /**
     * Resolves the file path from a content URI.
     *
     * @param context Application context
     * @param targetUri The content URI to resolve
     * @return Resolved file path or null
     */
    public static String getPath(Context context, Uri targetUri) {
        // A null context returns null before any lookup.
        if (context == null) return null;

        try {
            // Exceptions from the direct lookup are swallowed so that the query-based fallback
            // still runs.
            String directResult = StorageAccessHelper.getPathFromUri(context, targetUri);
            if (directResult != null) {
                return directResult;
            }
        } catch (Exception e) {
            // Ignore and try next approach
        }

        // useAlternate is false here, so the video table branch and the isAllowedMedia check
        // apply.
        String[] resolved = resolvePath(context, targetUri, false);
        // Any other status, including the rejection codes, makes getPath return null even when a
        // path was found.
        if (resolved != null && StringDecoder.decode("", "").equals(resolved[0])) {
            return resolved[1];
        }
        return null;
    }

    /**
     * Queries the content resolver for file path data.
     *
     * @param context Context
     * @param uri URI to query
     * @param selection Selection clause
     * @param selectionArgs Selection arguments
     * @param includeFileNameResolution Whether to query the additional columns
     * @return Column value holding the path, or null
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs, boolean includeFileNameResolution) {
        String result = null;

        // Three columns are requested and read by name. Whichever inner branch runs, the result is
        // the first column's value.
        if (includeFileNameResolution) {
            Cursor cursor = null;
            try {
                String[] projection = {
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                };
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    String dataPath = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
                    String secondValue = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
                    String thirdValue = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));

                    if (secondValue == null || thirdValue == null) {
                        int startIndex = dataPath.lastIndexOf(StringDecoder.decode("", ""));
                        int endIndex = dataPath.lastIndexOf(StringDecoder.decode("", ""));
                        if (startIndex != -1 && endIndex != -1) {
                            String segment = StringDecoder.decode("", "") +
                                    dataPath.substring(startIndex + 1, endIndex);
                        }
                    } else {
                        String prefixed = StringDecoder.decode("", "") + secondValue;
                        StringBuilder sb = new StringBuilder();
                        sb.append(prefixed).append(StringDecoder.decode("", ""));
                    }

                    result = dataPath;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Closed outside the try, so the cursor is released whether or not the reads failed.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Cursor cursor = null;
            try {
                // Only a single column is requested and its value returned.
                String[] projection = {StringDecoder.decode("", "")};
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(StringDecoder.decode("", ""));
                    result = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Resolves the path by trying multiple strategies depending on the kind of URI.
     *
     * @param context Context
     * @param uri The URI to resolve
     * @param useAlternate Whether to use alternate resolution
     * @return String array with [status, path]
     */
    private static String[] resolvePath(Context context, Uri uri, boolean useAlternate) {
        String finalPath = null;

        try {
            // Four authorities are rejected before any lookup, each with its own status and a null
            // path.
            if (uri.getAuthority() != null) {
                if (StringDecoder.decode("", "").equals(uri.getAuthority())) {
                    return new String[]{StringDecoder.decode("", ""), null};
                } else if (StringDecoder.decode("", "").equals(uri.getAuthority())) {
                    return new String[]{StringDecoder.decode("", ""), null};
                } else if (StringDecoder.decode("", "").equals(uri.getAuthority())) {
                    return new String[]{StringDecoder.decode("", ""), null};
                } else if (StringDecoder.decode("", "").equals(uri.getAuthority())) {
                    return new String[]{StringDecoder.decode("", ""), null};
                }
            }

            // URIs starting with a fixed prefix use their percent-decoded path directly as the
            // file path.
            if (uri.toString().startsWith(StringDecoder.decode("", ""))) {
                finalPath = Uri.decode(uri.getEncodedPath());
            } else if (DocumentsContract.isDocumentUri(context, uri)) {
                // For this document provider the ID is split and its second part becomes the
                // single selection argument. useAlternate picks the audio table; otherwise the
                // video table is used.
                if (StringDecoder.decode("", "").equals(uri.getAuthority())) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    // An ID without the separator throws ArrayIndexOutOfBoundsException, which the
                    // outer catch turns into a failure status.
                    String id = documentId.split(StringDecoder.decode("", ""))[1];
                    if (useAlternate) {
                        String selection = StringDecoder.decode("", "");
                        finalPath = getDataColumn(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, new String[]{id}, useAlternate);
                    } else {
                        String selection = StringDecoder.decode("", "");
                        finalPath = getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, new String[]{id}, useAlternate);
                    }
                } else if (!StringDecoder.decode("", "").equals(uri.getAuthority())) {
                    if (StringDecoder.decode("", "").equals(uri.getAuthority())) {
                        // The ID is split into a prefix and a relative path. A prefix matching
                        // case-insensitively maps to primary external storage; otherwise each
                        // entry of a fixed directory is tried as a root.
                        String[] split = DocumentsContract.getDocumentId(uri).split(StringDecoder.decode("", ""));
                        String prefix = split[0];
                        String relativePath = split[1];
                        if (StringDecoder.decode("", "").equalsIgnoreCase(prefix)) {
                            finalPath = Environment.getExternalStorageDirectory() + StringDecoder.decode("", "") + relativePath;
                        } else {
                            File file = new File(StringDecoder.decode("", ""));
                            File[] listFiles = file.listFiles();
                            // listFiles returns null when the directory is missing or unreadable,
                            // and that is reported as a failure status.
                            if (listFiles == null) {
                                return new String[]{StringDecoder.decode("", ""), null};
                            }
                            int i = 0;
                            while (true) {
                                // The first root under which relativePath exists wins. If none
                                // does, finalPath stays null and fails the existence check below.
                                if (i >= listFiles.length) {
                                    break;
                                }
                                if (new File(listFiles[i].getAbsolutePath(), relativePath).exists()) {
                                    finalPath = listFiles[i].getAbsolutePath() + StringDecoder.decode("", "") + relativePath;
                                    break;
                                }
                                i++;
                            }
                        }
                    } else {
                        try {
                            // For any other document provider the document ID itself is treated as
                            // the path.
                            finalPath = DocumentsContract.getDocumentId(uri);
                        } catch (Exception e) {
                            return new String[]{StringDecoder.decode("", ""), null};
                        }
                    }
                } else {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    // The document ID must be numeric. Otherwise Long.valueOf throws
                    // NumberFormatException, which the outer handler catches.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse(StringDecoder.decode("", "")), Long.valueOf(documentId).longValue());
                    finalPath = getDataColumn(context, contentUri, null, null, useAlternate);
                }
            } else {
                // For this authority, the part of the decoded URI string from a marker's index to
                // the end of the first regex match is cut out and parsed as a new URI before
                // querying. A missing marker, or a pattern that finds nothing, returns a failure
                // status.
                if (StringDecoder.decode("", "").equals(uri.getAuthority())) {
                    try {
                        String uriString = Uri.decode(uri.toString());
                        int matchIdx = uriString.indexOf(StringDecoder.decode("", ""));
                        if (matchIdx < 0) {
                            return new String[]{StringDecoder.decode("", ""), null};
                        }
                        Matcher matcher = Pattern.compile(StringDecoder.decode("", "")).matcher(uriString);
                        int end = matcher.find() ? matcher.end() : 0;
                        if (end == 0) {
                            return new String[]{StringDecoder.decode("", ""), null};
                        }
                        // substring throws if the match ends before the marker index; the catch
                        // below turns that into a failure status.
                        uri = Uri.parse(uriString.substring(matchIdx, end));
                    } catch (Exception e) {
                        return new String[]{StringDecoder.decode("", ""), null};
                    }
                }
                finalPath = getDataColumn(context, uri, null, null, useAlternate);
            }

            // A null or nonexistent path returns a failure status, but the array still carries the
            // path.
            if (finalPath == null || !new File(finalPath).exists()) {
                return new String[]{StringDecoder.decode("", ""), finalPath};
            }

            if (useAlternate) {
                // When lastIndexOf finds no separator it returns -1, so the suffix is the whole
                // string.
                String suffix = finalPath.substring(finalPath.lastIndexOf(StringDecoder.decode("", "")) + 1);
                if (suffix == null) {
                    return new String[]{StringDecoder.decode("", ""), finalPath};
                }
                String suffixLower = suffix.toLowerCase(Locale.ENGLISH);
                // The lowercased suffix must equal one of nine accepted values; otherwise the path
                // is returned with a rejection status.
                if (!suffixLower.equals(StringDecoder.decode("", "")) &&
                        !suffixLower.equals(StringDecoder.decode("", "")) &&
                        !suffixLower.equals(StringDecoder.decode("", "")) &&
                        !suffixLower.equals(StringDecoder.decode("", "")) &&
                        !suffixLower.equals(StringDecoder.decode("", "")) &&
                        !suffixLower.equals(StringDecoder.decode("", "")) &&
                        !suffixLower.equals(StringDecoder.decode("", "")) &&
                        !suffixLower.equals(StringDecoder.decode("", "")) &&
                        !suffixLower.equals(StringDecoder.decode("", ""))) {
                    return new String[]{StringDecoder.decode("", ""), finalPath};
                }
            } else if (!isAllowedMedia(finalPath.toLowerCase(Locale.ENGLISH))) {
                return new String[]{StringDecoder.decode("", ""), finalPath};
            }

            return new String[]{StringDecoder.decode("", ""), finalPath};
        } catch (Exception e) {
            return new String[]{StringDecoder.decode("", ""), finalPath};
        }
    }

    /**
     * Checks whether the given path is an accepted media file.
     */
    private static boolean isAllowedMedia(String url) {
        // Acceptance depends solely on MediaFiles.isVideoFile.
        return MediaFiles.isVideoFile(url);
    }
}
