/*
 * Helpers for the player's audio library that turn MediaStore rows or plain files into MediaInfo
 * objects, convert them to MediaDataItem lists, and build count and duration labels.
 * scanAudioFiles reads every external audio row, drops rows through a chain of path, folder,
 * duration and size checks, and stores the rest in the caller's map keyed by lower-cased path.
 * queryMediaInfo and createMediaInfo build a single MediaInfo, from MediaStore and from the file
 * system. The extension set filled in the static block is read by hasExcludedExtension.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.media.MediaInfo;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.MusicExtraInfo;
import org.videolan.vlc.content.PlayListManager;

public class MediaFileUtils {
  private static final HashSet<String> excludedExtensions = new HashSet<>();


  /**
   * Clamps the position to the duration, so a position of 300000 with a duration of 200000 shows
   * the duration twice. For audio shorter than MediaLibrary.MIN_DURATION only stringName is added.
   */
  public static String formatDuration(long duration, long curPosition, String stringName, boolean isAudio) {
    StringBuilder sb = new StringBuilder();
    if(!isAudio || duration >= MediaLibrary.MIN_DURATION) {
      if (curPosition > 0) {
        sb.append(AppUtils2.formatTime(curPosition > duration ? duration : curPosition)).append(StringDecoder.decode("", ""));
      }
      sb.append(AppUtils2.formatTime(duration));

      if (stringName != null) {
        sb.append(StringDecoder.decode("", ""));
      }
    }

    if (stringName != null) {
      sb.append(stringName);
    }
    return sb.toString();
  }

  private static int computeBitrate(MediaInfo media) {
    // Integer division. For a duration under 1000 ms, seconds is 0, and the float division gives
    // infinity, which casts to Integer.MAX_VALUE, or NaN when the size is also 0, which casts to
    // 0.
    long seconds = media.getDuration() / 1000;
    return (int) ((media.p * 8.0f / 1024) / seconds);
  }

  public static MediaDataItem toMediaDataItem(MediaInfo media, String unknownArtistString) {
    MediaDataItem item = new MediaDataItem();

    item.j = media.getDuration();
    item.k = media.h();
    item.i = media.i();
    String albumTemp = media.getMusicInfo().getArtist();
    // Missing artists fall back to the caller's string.
    item.r = albumTemp != null ? albumTemp : unknownArtistString ;
    item.q = true;
    item.w = media.p;
    item.x = media.getLastModified();
    item.s = media.getMusicInfo().getAlbum();
    item.t = media.getMusicInfo().getBitrate();
    item.u = media.getMusicInfo().getAlbumId();
    // Without data info, those two item fields keep the defaults of a new MediaDataItem.
    if (media.getDataInfo() != null) {
      item.o = media.getDataInfo().i;
      item.n = media.getDataInfo().p;
    }
    item.l = media.getLastPosition();
    return item;
  }

  public static ArrayList<MediaDataItem> toMediaDataItems(ArrayList<MediaInfo> source) {
    // A null list gives an empty list instead of null.
    if (source == null) return new ArrayList<>();

    ArrayList<MediaDataItem> result = new ArrayList<>(source.size());
    // The fallback artist string is looked up once for the whole list.
    String unknownArtistString = ApplicationState.getAppContext().getString(R.string.a2u);

    for (int i = 0; i < source.size(); i++) {
      MediaInfo media = source.get(i);
      result.add(toMediaDataItem(media, unknownArtistString));
    }
    return result;
  }

  /**
   * Null media gives false. A duration above audioMaxDuration gives true. Otherwise the result is
   * true only for two specific extensions.
   */
  private static boolean isExcluded(MediaInfo media, int audioMaxDuration) {
    if (media == null) return false;

    if (media.getDuration() > audioMaxDuration) {
      return true;
    }

    boolean result = false;
    String extension = getFileExtension(media.i());
    if (extension.equalsIgnoreCase(StringDecoder.decode("", "")) ||
        extension.equalsIgnoreCase(StringDecoder.decode("", ""))) {
      result = true;
    }
    return result;
  }

  /** A playlist's second line: its number of songs and their total length. */
  public static String formatDetails(Context context, int count, long duration) {
    // Passes zero videos, so the label counts only songs.
    return buildCountLabel(context, count, 0) + " \u00b7 " + AppUtils.formatDuration(duration);
  }

  /**
   * Chooses a singular or plural string for each count above zero. For example, audio 3 and video
   * 1 gives R.string.ge with 3, then a separator, then R.string.rf with 1. When both counts are
   * zero or less, it formats R.string.gd with 0.
   */
  public static CharSequence buildCountLabel(Context context, int audio, int video) {
    CharSequence result;
    int resId;
    if (audio <= 0 && video <= 0) {
      resId = R.string.gd;
      result = context.getString(resId, 0);
    } else {
      StringBuilder sb = new StringBuilder();
      if (audio > 0) {
        resId = (audio > 1) ? R.string.ge : R.string.gd;
        result = context.getString(resId, audio);
        sb.append(result);
      }
      if (video > 0) {
        if (sb.length() > 0) sb.append(StringDecoder.decode("", ""));
        resId = (video > 1) ? R.string.rg : R.string.rf;
        result = context.getString(resId, video);
        sb.append(result);
      }
      // The StringBuilder itself is returned as the CharSequence.
      result = sb;
    }
    return result;
  }

  /**
   * Adds to mediaHashMap and never removes entries, so paths already in the map are skipped. Any
   * exception is only printed, which ends the scan with the entries added so far kept.
   */
  public static void scanAudioFiles(final Context context, final Map<String, MediaInfo> mediaHashMap,
                                    final MediaInfoDatabase mediaDataCache, final boolean isTagFilterEnabled,
                                    final boolean isPathFilterEnabled, final Set<String> excludedFolders,
                                    final int audioMaxDuration, final int minSize) {
    Cursor query = null;
    try {
      query = context.getContentResolver().query(
          android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

      if (query == null) return;

      while (query.moveToNext()) {
        String label, audioName, secondaryLabel;
        long audioSize, duration;
        int primaryValue, includeFlag, secondaryValue, tertiaryValue;

        label = query.getString(query.getColumnIndex(StringDecoder.decode("", "")));
        duration = query.getLong(query.getColumnIndex(StringDecoder.decode("", "")));
        audioSize = query.getLong(query.getColumnIndex(StringDecoder.decode("", "")));
        audioName = query.getString(query.getColumnIndex(StringDecoder.decode("", "")));
        secondaryLabel = query.getString(query.getColumnIndex(StringDecoder.decode("", "")));
        primaryValue = query.getInt(query.getColumnIndex(StringDecoder.decode("", "")));
        includeFlag = query.getInt(query.getColumnIndex(StringDecoder.decode("", "")));
        secondaryValue = query.getInt(query.getColumnIndex(StringDecoder.decode("", "")));
        tertiaryValue = query.getInt(query.getColumnIndex(StringDecoder.decode("", "")));

        // Keys are lower-cased paths, so two paths that differ only in case count as one file.
        if (mediaHashMap.containsKey(audioName.toLowerCase())) continue;

        // Keeps only rows with a non-zero flag whose extension is in excludedExtensions.
        if (includeFlag == 0 || !hasExcludedExtension(audioName)) continue;

        File file = new File(audioName);
        // Cheap checks run first; only then does the scan touch the file system.
        if (!file.exists()) continue;

        boolean isLogFile = !isTagFilterEnabled && MediaFiles.containsTag(audioName);
        if (isLogFile) continue;

        boolean isFromMusicFolder = !isPathFilterEnabled && MediaFiles.isInMediaFolder(audioName);
        if (isFromMusicFolder) continue;

        String parentPath = file.getParent();
        // Folder names are compared lower-cased, so excludedFolders must hold lower-cased paths to
        // match.
        if (excludedFolders != null && parentPath != null && excludedFolders.contains(parentPath.toLowerCase())) continue;

        MediaInfo media = new MediaInfo();
        media.p = audioSize;
        media.z(duration);
        media.C(audioName);

        // Runs after size, duration and path are set, because the filters read them. The name and
        // modification time are set only for rows that pass.
        if (!passesFilters(media, audioMaxDuration, minSize)) continue;

        media.B(file.getName());
        media.y(file.lastModified());

        MusicExtraInfo mei = new MusicExtraInfo();
        mei.setArtist(label);
        mei.setTrack(secondaryValue);
        mei.setAlbumId(primaryValue);
        mei.setAlbum(secondaryLabel);
        mei.setBitrate(computeBitrate(media));
        mei.setYear(tertiaryValue);
        media.setMusicInfo(mei);

        // Cached data is looked up only for tracks at least MediaLibrary.MIN_DURATION long.
        if (media.getDuration() >= MediaLibrary.MIN_DURATION) {
          media.setDataInfo(mediaDataCache.getByName(media.i()));
        }
        mediaHashMap.put(audioName.toLowerCase(), media);

      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      FileUtils.closeQuietly(query);
    }
  }

  public static MediaInfo queryMediaInfo(String path) {
    MediaInfo result = null;

    // Returns null for an empty path or a file that doesn't exist, before MediaStore is queried.
    if (TextUtils.isEmpty(path) || !new File(path).exists()) return result;

    Cursor cursor = null;
    try {
      cursor = ApplicationState.getAppContext().getContentResolver().query(
          android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, StringDecoder.decode("", ""),
          new String[]{path}, StringDecoder.decode("", ""));
      if (cursor == null) {
        return null;
      }

      // Uses the first row with a non-zero flag; if there is none, the result stays null.
      while (cursor.moveToNext()) {
        String label = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
        long duration = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("", "")));
        long audioSize = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("", "")));
        String secondaryLabel = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
        int primaryValue = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("", "")));
        int includeFlag = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("", "")));
        int secondaryValue = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("", "")));
        long temp = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("", "")));
        int tertiaryValue = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("", "")));

        if(includeFlag == 0) {
          continue;
        }

        result = new MediaInfo();

        // A stored duration of 0 is replaced by one read from the file.
        duration = duration == 0 ? MediaFiles.readDuration(path) : duration;
        result.z(duration);
        result.C(path);
        result.B(AppUtils2.getFileName(path));
        result.p = audioSize;
        // The column value is multiplied by 1000 before it is stored.
        result.y(temp * 1000);

        MusicExtraInfo mei = new MusicExtraInfo();
        mei.setArtist(label);
        mei.setTrack(secondaryValue);
        mei.setAlbumId(primaryValue);
        mei.setAlbum(secondaryLabel);
        mei.setBitrate(computeBitrate(result));
        mei.setYear(tertiaryValue);


        result.setMusicInfo(mei);

        break;
      }
      return result;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      FileUtils.closeQuietly(cursor);
    }
  }

  private static String getFileExtension(String filePath) {
    // Returns an empty string when the path is empty or has no separator; otherwise the text after
    // the last separator.
    String result = "";
    if (!TextUtils.isEmpty(filePath) && filePath.contains(StringDecoder.decode("", ""))) {
      int lastDot = filePath.lastIndexOf(StringDecoder.decode("", ""));
      if (lastDot > -1) {
        result = filePath.substring(lastDot + 1);
      }
    }
    return result;
  }

  /**
   * Built from the file alone: size, duration read from the file, name and modification time.
   * Artist and album both get the fallback string.
   */
  public static MediaInfo createMediaInfo(String path) {
    if (TextUtils.isEmpty(path) || !new File(path).exists()) return null;

    MediaInfo result = null;
    File file = new File(path);

    result = new MediaInfo();
    result.p = file.length();
    result.z(MediaFiles.readDuration(path));
    result.C(path);
    result.B(file.getName());
    result.y(file.lastModified());
    MusicExtraInfo mei = new MusicExtraInfo();
    mei.setBitrate(computeBitrate(result));
    mei.setArtist(ApplicationState.getAppContext().getString(R.string.a2u));
    mei.setAlbum(ApplicationState.getAppContext().getString(R.string.a2u));
    result.setMusicInfo(mei);

    return result;
  }

  public static boolean isPlaylistFile(String trackPath) {
    if(TextUtils.isEmpty(trackPath)) return false;

    boolean isPlayList = false;
    int pos = trackPath.lastIndexOf(StringDecoder.decode("", ""));
    // pos > 0 ignores a separator at index 0, and the comparison is case-sensitive.
    if(pos > 0) {
      String extension = trackPath.substring(pos+1);
      if(extension.equals(StringDecoder.decode("", "")) || extension.equals(StringDecoder.decode("", "")) || extension.equals(StringDecoder.decode("", ""))) {
        isPlayList = true;
      }
    }

    return isPlayList;
  }

  private static final Set<String> LOSSLESS_EXTENSIONS = new HashSet<>(java.util.Arrays.asList("flac", "wav", "ape", "alac", "aiff", "aif"));

  /** A file in a lossless audio format (by its extension). */
  public static boolean isLossless(String path) {
    if (TextUtils.isEmpty(path)) return false;
    int dot = path.lastIndexOf('.');
    // The extension is lower-cased, so "Song.FLAC" gives "flac" and true. A path with no dot gives
    // false.
    return dot >= 0 && LOSSLESS_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase());
  }

  public static boolean isExcludedFile(File file) {
    return hasExcludedExtension(file.getAbsolutePath());
  }

  public static boolean hasExcludedExtension(String fileName) {
    if (TextUtils.isEmpty(fileName)) return false;

    // When no separator is found, lastIndexOf returns -1, so the whole lower-cased name is looked
    // up.
    String ex = fileName.substring(fileName.lastIndexOf(StringDecoder.decode("", "")) + 1).toLowerCase();
    return excludedExtensions.contains(ex);
  }

  public static void loadPlaylistCover(Context context, PlayListManager.PlayListBean playlist, ImageView view) {
    String filePath = playlist.getLocation();
    // Paths with the tested prefix load as a centre-cropped bitmap, and the ThumbnailKey signature
    // keys Glide's cache per path. Other locations show the default or playlist placeholder.
    if (filePath != null && filePath.startsWith(StringDecoder.decode("", ""))) {
      Glide.with(context).asBitmap().load(filePath)
          .centerCrop().signature(new ThumbnailKey(filePath, context, 0L))
          .error(R.drawable.lm)
          .into(view);
    } else {
      Glide.with(context).load(filePath).fitCenter()
          .placeholder(playlist.isDefault() ? R.drawable.recent_default : R.drawable.playlist_default)
          .into(view);
    }
  }

  public static boolean passesFilters(MediaInfo media, int audioMaxDuration, int minSize) {
    // A track passes only when both checks return true.
    return isExcluded(media, audioMaxDuration) && isAcceptable(media, minSize);
  }

  public static void showCounts(View v, MediaPair<Integer, Integer> counts) {
    if (counts != null) {
      String msg;
      // When both counts are above zero, one message shows their sum; when neither is, no tip
      // appears.
      if (counts.first > 0 && counts.second > 0) {
        int count = counts.first + counts.second;
        msg = v.getResources().getString(R.string.sm, count);
      } else if (counts.first > 0) {
        msg = v.getResources().getString(counts.first > 1 ? R.string.sr : R.string.sp, counts.first);
      } else if (counts.second > 0) {
        msg = v.getResources().getString(counts.second > 1 ? R.string.sw : R.string.st, counts.second);
      } else return;
      DialogHelper.showTip(v, 0, 0, msg);
    }
  }

  private static boolean isAcceptable(MediaInfo media, int minSize) {
    if (media == null) return false;
    // Size must be strictly greater than minSize, except for one extension, which is accepted at
    // any size.
    return media.p > minSize
        || getFileExtension(media.i()).equalsIgnoreCase(StringDecoder.decode("", ""));
  }


  static {
    // Runs at class load, so the set is filled before any call reads it.
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
    excludedExtensions.add(StringDecoder.decode("", ""));
  }
}
