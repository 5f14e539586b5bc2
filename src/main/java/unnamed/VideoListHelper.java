/*
 * VideoListHelper turns cached VideoItems for a site code into DownloadInfo entries and sorts them
 * for display. populateList reads the entries from MediaTaskCache and appends one DownloadInfo per
 * item kept. It reuses a record DownloadManager already has, or creates a new one from the item's
 * fields. refreshAndSort copies a new file size onto the matching entry, orders the list by
 * quality and then size, and notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideoListHelper {

    public static void populateList(Context context, String scode, ArrayList<DownloadInfo> list) {
        boolean hasTrailer = MediaTaskCache.getInstance().hasSizedEntries(scode);
        ArrayList<VideoItem> videoItems = MediaTaskCache.getInstance().getSortedEntries(scode);
        for (int i = 0; i < videoItems.size(); i++) {
            VideoItem videoItem = videoItems.get(i);

            // When the cache has sized entries, items of type 2 with quality 0 are skipped, and
            // all other items are kept.
            if (!hasTrailer || ((2 != videoItem.getType()) || (videoItem.getQuality() != 0))) {
                DownloadInfo item;

                // Quality variants with a positive quality are looked up by page URL and quality,
                // and all others by media URL.
                if (videoItem.isQualityVariant() && videoItem.getQuality() > 0) {
                    item = DownloadManager.getInstance().findByPageUrl(context, videoItem.getPageUrl(), videoItem.getQuality());
                } else {
                    item = DownloadManager.getInstance().findByUrl(context, videoItem.getUrl());
                }

                // A new record copies the item's fields. A found record is marked resumable and
                // gets the quality, the site code and the item URL as its json.
                if (item == null) {
                    item = AppUtils.createDownloadItem(context, videoItem.getTag(), videoItem.getUrl(), videoItem.getType(), videoItem.getPageUrl());
                    item.setVideoQuality(videoItem.getQuality());
                    item.setResolution(videoItem.getResolution());
                    item.setVideoThumbnail(videoItem.getThumbnail());
                    item.setFileSize(videoItem.getSize());
                    item.setAudioUrl(videoItem.getAudioUrl());
                    item.setHeaders(videoItem.getHeaders());

                    // The extra link is set only when acceptLanguage is non-empty and the page is
                    // a language probe page.
                    if (!TextUtils.isEmpty(M3u8Parser.acceptLanguage)
                            && NetworkUtils2.isLanguageProbePage(context, item.getPageUrl())) {
                        item.setExtraLink(M3u8Parser.acceptLanguage);
                    }
                } else {
                    item.setResumable(true);
                    item.setVideoQuality(videoItem.getQuality());
                    item.setJson(videoItem.getUrl());
                    item.setSiteCode(scode);
                }
                // Cookie, user agent and referer are applied to both new and found records, and
                // only when non-empty, so empty values never overwrite stored ones.
                if (!TextUtils.isEmpty(videoItem.getCookie())) {
                    item.setCookies(videoItem.getCookie());
                }

                if (!TextUtils.isEmpty(videoItem.getUserAgent())) {
                    item.setUserAgent(videoItem.getUserAgent());
                }

                if (!TextUtils.isEmpty(videoItem.getReferer())) {
                    item.setReferUrl(videoItem.getReferer());
                }
                // Entries are appended, and items already in the caller's list are kept.
                list.add(item);
            }
        }
    }

    public static void refreshAndSort(Context context, BaseAdapter adapter, VideoItem videoItem, ArrayList<DownloadInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            DownloadInfo item = list.get(i);
            // Entries are matched by json equal to the item URL, and only the first match gets the
            // new size.
            if (item.getJson().equals(videoItem.getUrl())) {
                item.setFileSize(videoItem.getSize());
                break;
            }
        }

        // Example: qualities 1080 and 720 sort 1080 first, 720 against 0 puts 720 first, and two
        // zero qualities put the larger file first. A sort exception is printed, and the adapter
        // is still notified.
        if (list.size() > 1) {
            try {
                Collections.sort(list, new Comparator<DownloadInfo>() {
                    @Override
                    public int compare(DownloadInfo obj1, DownloadInfo obj2) {
                        // Both qualities positive: higher quality first. Positive quality comes
                        // before non-positive quality. Otherwise larger size first.
                        if (obj2.getVideoQuality() > 0 && obj1.getVideoQuality() > 0) {
                            return Integer.compare(obj2.getVideoQuality(), obj1.getVideoQuality());
                        } else if ((obj1.getVideoQuality() > 0) != (obj2.getVideoQuality() > 0)) {
                            return obj1.getVideoQuality() > 0 ? -1 : 1;
                        } else {
                            return Long.compare(obj2.getFileSize(), obj1.getFileSize());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter is optional: when it is null, the list is still sorted and nothing is
        // notified.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
