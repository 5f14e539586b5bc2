/*
 * Static helpers for files, streams, hashing, MIME lookup, MediaStore rows and simple HTTP
 * fetches, with no state shared between calls. Several helpers build on one another: computeHash
 * hex-encodes a digest through bytesToHex and falls back to sanitizeAndTrim, fetchUrlContent reads
 * bodies through readStreamToString, copyFileIfEnoughSpace checks getAvailableSpace before
 * copyFile, and getMimeType takes the extension from getFileExtension. Many methods report failure
 * by returning null, false or 0, while fetchUrlContent and readStreamToString declare IOException
 * and let it propagate.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    /**
     * Shares the given text through the system share sheet.
     */
    public static void share(android.app.Activity activity, String text) {
        // The ACTION_SEND intent carries the text in EXTRA_TEXT with a text/plain type, and
        // createChooser with a null title makes the system show its app picker.
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        activity.startActivity(android.content.Intent.createChooser(intent, null));
    }


    /**
     * Конвертирует массив байтов в шестнадцатеричную строку.
     */
    public static String bytesToHex(final byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff maps the signed byte to 0..255, so -1 becomes "ff" rather than
            // "ffffffff". Values below 16 give one digit, so a '0' is prepended to keep two
            // characters per byte: 10 gives "0a".
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        
        return builder.toString();
    }
    
    /** Применяет к строке замены по шаблонам и оставляет не более 200 последних символов. */
    public static String sanitizeAndTrim(final String string) {
        // The seven replacements run in order, each on the previous result, so a later pattern
        // sees the text left by the earlier ones.
        String sanitized = string;
        sanitized = sanitized.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        sanitized = sanitized.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        sanitized = sanitized.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        sanitized = sanitized.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        sanitized = sanitized.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        sanitized = sanitized.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        sanitized = sanitized.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        // The tail is kept, not the head: a 250-character result keeps characters 50 to 249.
        if (sanitized.length() > 200) {
            sanitized = sanitized.substring(sanitized.length() - 200);
        }
        
        return sanitized;
    }
    
    /** Проверяет, существует ли файл или директория с указанным путём и типом. */
    public static boolean existsWithType(final String path, final boolean isDirectory) {
        // Both existence and the kind must match, so an existing regular file checked with
        // isDirectory true gives false.
        if (path == null) return false;
        final File file = new File(path);
        return file.exists() && isDirectory == file.isDirectory();
    }

    /** Закрывает объект, реализующий Closeable, без выброса исключения. */
    public static void closeQuietly(final Closeable closeable) {
        // A null argument is a no-op, and any Exception from close is swallowed, not only
        // IOException.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // ignore
            }
        }
    }
    
    /** Копирует файл из source в target через потоки. */
    public static boolean copyFile(final File source, final File target) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            // A missing source returns false before any stream is opened, so the target is not
            // created or truncated in that case.
            if (!source.exists()) return false;
            fis = new FileInputStream(source);
            // Opening the output stream creates the target or truncates an existing one, so a
            // failure partway through leaves a partial target and returns false.
            fos = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks and writes only the bytes actually read; read returns -1
            // at the end of the stream.
            while ((read = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block closes both streams on success and on failure, and close errors
            // are ignored so the boolean already chosen stands.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
        }
    }

    /**
     * Returns false for null arguments or when the source is longer than the free space reported
     * for the target's parent directory. getAvailableSpace creates that directory if it is
     * missing.
     */
    public static boolean copyFileIfEnoughSpace(File source, File target) {
        if (source == null || target == null) {
            return false;
        } else {
            long availableSpace = getAvailableSpace(target.getParentFile());
            if (source.length() > availableSpace) {
                return false;
            } else {
                return copyFile(source, target);
            }
        }
    }

    public static File getDiskCacheDir(Context context) {
        // Prefers the external cache directory and falls back to the internal one when the
        // external one is null or does not exist.
        File cacheDir = context.getExternalCacheDir();
        return cacheDir != null && cacheDir.exists() ? cacheDir : context.getCacheDir();
    }

    /** Возвращает расширение файла без точки. Например, для "photo.jpg" вернёт "jpg" */
    public static String getFileExtension(String path) {
        if (path == null) {
            return null;
        } else {
            // Only the last dot counts, so "a.tar.gz" gives "gz". A dot at index 0 means no
            // extension, so ".nomedia" gives null, and a trailing dot gives "".
            int dot = path.lastIndexOf('.');
            return dot > 0 ? path.substring(dot + 1) : null;
        }
    }
    
    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            // Only the name part is passed, so a dot in a directory such as "a.b/file" is not
            // taken as an extension. The extension is lowercased before the lookup, so "JPG" and
            // "jpg" resolve alike.
            String extension = getFileExtension(new File(path).getName());
            return extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()) : null;
        }
    }

    /** Возвращает Uri файла в MediaStore. Если записи для файла нет, добавляет её. */
    public static Uri getMediaStoreUri(Context context, String absolutePath) {
        // Queries the MediaStore files table with a decoded projection, selection and sort order,
        // passing absolutePath as the only selection argument. If the first row's stored path
        // equals absolutePath exactly, the URI for that row's id is returned; if it differs, the
        // result is null. With no rows, a new row holding the path is inserted and the insert's
        // URI is returned. Any Throwable gives null.
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) return null;

            Uri filesUri = MediaStore.Files.getContentUri(StringDecoder.decode("", ""));
            String[] projection = {StringDecoder.decode("", ""), StringDecoder.decode("", "")};
            String selection = StringDecoder.decode("", "");
            String[] args = {absolutePath};
            Cursor cursor = resolver.query(filesUri, projection, selection, args, StringDecoder.decode("", ""));
            if (cursor == null) {
                return filesUri;
            } else {
                try {
                    int count = cursor.getCount();
                    if (count > 0) {
                        cursor.moveToFirst();
                        String path = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
                        if (path.equals(absolutePath)) {
                            long id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("", "")));
                            filesUri = MediaStore.Files.getContentUri(StringDecoder.decode("", ""), id);
                            return filesUri;
                        }

                        return null;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(StringDecoder.decode("", ""), absolutePath);
                        filesUri = resolver.insert(MediaStore.Files.getContentUri(StringDecoder.decode("", "")), values);
                        return filesUri;
                    }
                } finally {
                    // The cursor is closed on every return from the try block, including the
                    // insert branch.
                    cursor.close();
                }
            }
        } catch (Throwable ignored) {
            // ignore
        }
        
        return null;
    }
    
    /** Выполняет HTTP-запрос по URL, возвращает содержимое как строку. */
    public static String fetchUrlContent(String url, String headerValue, boolean followRedirect) throws IOException {
        // Sets 30-second connect and read timeouts and, when headerValue is non-null, adds it
        // under a decoded header name. A 200 returns the body, a 400 tries the body and then the
        // error stream, and a 302 or 301 with followRedirect set requests the decoded header's
        // URL. Any other code returns null.
        URL obj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection)obj.openConnection();
        if (headerValue != null) {
            conn.addRequestProperty(StringDecoder.decode("", ""), headerValue);
        }

        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(StringDecoder.decode("", ""));
        // getResponseCode sends the request, so the header, timeouts and method must all be set
        // before this line.
        int responseCode = conn.getResponseCode();
        if (responseCode == 200) {
            return readStreamToString(conn.getInputStream(), StringDecoder.decode("", ""));
        } else if (responseCode == 400) {
            try {
                return readStreamToString(conn.getInputStream(), StringDecoder.decode("", ""));
            } catch (Exception e) {
                // код 400, возможно, с ошибкой в ответе
                e.printStackTrace();
                return readStreamToString(conn.getErrorStream(), StringDecoder.decode("", ""));
            }
        } else {
            // обрабатываем редиректы
            if ((responseCode == 302 || responseCode == HttpURLConnection.HTTP_MOVED_PERM) && followRedirect) {
                // если редирект — пробуем его рекурсивно
                String newUrl = conn.getHeaderField(StringDecoder.decode("", ""));
                if (!TextUtils.isEmpty(newUrl)) {
                    // The recursive call passes false, so at most one redirect is followed; a
                    // second 301 or 302 returns null.
                    return fetchUrlContent(newUrl, headerValue, false);
                }
            }

            // прочие случаи
            return null;
        }
    }
    
    /** Короткий хеш строки. */
    public static String computeShortHash(String plainText) {
        // Offset 8 yields hex characters 8 through 23 of the digest.
        return computeHash(plainText, 8);
    }
    
    /** Хеш строки в шестнадцатеричном виде: 16 символов начиная с заданного смещения. */
    public static String computeHash(String plainText, int offset) {
        // Null or empty input returns null without hashing.
        if (plainText != null && plainText.length() != 0) {
            try {
                // getBytes uses the platform default charset, so the same text can hash
                // differently under another default charset.
                MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("", ""));
                digest.update(plainText.getBytes());
                byte[] bytes = digest.digest();
                String hex = bytesToHex(bytes);
                int len = 16;
                // On success the result is 16 hex characters from offset, so offset plus 16 must
                // not exceed the hex length, which is twice the digest size, or substring throws.
                return hex.substring(offset, offset + len);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();

                // запасной вариант — усечённая строка
                return sanitizeAndTrim(plainText);
            }
        } else {
            return null;
        }
    }
        
    /** Возвращает имя файла из пути. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        } else {
            // Only '/' counts as a separator. Without one the whole path is returned, and a
            // trailing slash gives "": "dir/" yields "".
            int slash = path.lastIndexOf('/');
            if (slash < 0) {
                slash = 0;
            } else {
                slash++; // пропускаем символ '/'
            }
                
            return path.substring(slash);
        }
    }
    
    /** Возвращает путь до родительской папки файла. */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        } else {
            File file = new File(path);
            // getParent returns null when the path has no parent part, as with "file.txt".
            return file.getParent();
        }
    }

    /** Возвращает свободное место (в байтах) на файловой системе в указанной директории. */
    public static long getAvailableSpace(File dir) {
        // The directory is created first so StatFs gets an existing path; if the path is still
        // unusable, the IllegalArgumentException caught below makes the result 0.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            StatFs stats = new StatFs(dir.getPath());
            long blockSize = stats.getBlockSize();
            long availableBlocks = stats.getAvailableBlocks();
            // Free space is block size times available blocks, both as long: 4096 bytes times 1000
            // blocks gives 4096000.
            return blockSize * availableBlocks;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Читает данные из InputStream как текст в указанной кодировке; при объёме больше 1024000 байт возвращает null. */
    public static String readStreamToString(InputStream in, String encoding) throws IOException {
        if (in == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) >= 0) {
                baos.write(buffer, 0, length);
                // The check runs after each write, so a body of exactly 1024000 bytes still
                // decodes, while one more byte logs an error and returns null.
                if (baos.size() > 1024 * 1000) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    return null;
                }
            }
            // An unsupported encoding name makes the String constructor throw
            // UnsupportedEncodingException, which is an IOException.
            return new String(baos.toByteArray(), encoding);
        } finally {
            // The input stream is closed whether reading finished, hit the limit or threw, so
            // callers must not reuse it.
            try {
                in.close();
            } catch (IOException ignored) {
                // ignore
            }

            try {
                baos.close();
            } catch (IOException ignored) {
                // ignore
            }
        }
    }
}
