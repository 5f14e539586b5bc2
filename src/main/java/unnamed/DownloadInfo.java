/*
 * Serializable record of one download task, holding its source page, target file, request cookies
 * and user agent, progress counters and display text. Most members are plain accessors; the few
 * with logic turn null or invalid values into usable ones on read. toJson and restoreFromJson move
 * a fixed set of eighteen fields through matching JSON keys. Fields such as pageUrl, fileName,
 * status, progress and taskId stay outside that string. getFile and getFilePath work out where the
 * file lives, using the stored directory only when it exists and is writable.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo implements Serializable {
    private boolean completed;
    private long downloadedSize;
    private boolean resumable;
    private String pageUrl;
    private String fileName;
    private String directory;
    private int status;
    private long videoLength;
    private String videoThumbnail;
    private boolean speedUp;
    private String cookies;
    private String userAgent;
    private long fileSize;
    /**
     * Caches a passed writability check of directory for getFile; setDirectory resets it.
     */
    private boolean dirWritable;
    /**
     * Read and written only through getJson and setJson; toJson and restoreFromJson neither read
     * nor write it.
     */
    private String json;
    private long taskId;
    private String title;
    private int fromPage;
    private boolean haveView;
    private int threadNum;
    private int progress;
    private String content;
    private String referUrl;
    private int videoQuality;
    private int retryNumbers;
    private int serverErrorCount;
    private int playProgress;
    private String extraLink;
    private String origin;
    private boolean playable;
    private int order;
    private String resolution;
    private String audioUrl;
    private Map<String, String> headers;
    private String siteCode;

    /**
     * The listed string fields start empty, but title, content, videoThumbnail, audioUrl,
     * resolution, siteCode and headers start null.
     */
    public DownloadInfo() {
        super();
        this.pageUrl = "";
        this.fileName = "";
        this.directory = "";
        this.cookies = "";
        this.userAgent = "";
        this.referUrl = "";
        this.extraLink = "";
        this.origin = "";
        this.json = "";
    }

    public String getCookies() {
        return this.cookies;
    }

    public String getDirectory() {
        return this.directory;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public long getDownloadedSize() {
        return this.downloadedSize;
    }

    public String getJson() {
        // A null json, which setJson allows, reads as an empty string.
        return (this.json != null) ? this.json : "";
    }

    public int getFromPage() {
        return this.fromPage;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getStatus() {
        return this.status;
    }

    public int getVideoQuality() {
        return this.videoQuality;
    }

    public int getThreadNum() {
        return this.threadNum;
    }

    public int getRetryNumbers() {
        return this.retryNumbers;
    }

    public int getPlayProgress() {
        return this.playProgress;
    }

    public int getServerErrorCount() {
        return this.serverErrorCount;
    }

    public long getTaskId() {
        return this.taskId;
    }

    public long getVideoLength() {
        return this.videoLength;
    }

    /**
     * Only the file size accessors are synchronized, so this field alone is guarded by the
     * object's lock.
     */
    public synchronized long getFileSize() {
        return this.fileSize;
    }

    public String getFileName() {
        // Null reads as empty, so getFile never builds a path from a null name.
        return (this.fileName != null) ? this.fileName : "";
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVideoThumbnail() {
        if (!TextUtils.isEmpty(this.videoThumbnail) && !this.videoThumbnail.toLowerCase().startsWith("http")) {
            this.videoThumbnail = "";
        }
        return this.videoThumbnail;
    }

    public boolean isResumable() {
        return this.resumable;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isHaveView() {
        return this.haveView;
    }

    public boolean isJson() {
        // Only the first character is checked, so "{oops" counts as JSON; null or empty gives
        // false.
        return !TextUtils.isEmpty(this.json) && (this.json.startsWith("{") || this.json.startsWith("["));
    }

    public boolean isPlayable() {
        return this.playable;
    }

    public boolean isSpeedUp() {
        return this.speedUp;
    }

    public void setCookies(final String cookies) {
        this.cookies = cookies;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setServerErrorCount(int serverErrorCount) {
        this.serverErrorCount = serverErrorCount;
    }

    public void setRetryNumbers(int retryNumbers) {
        this.retryNumbers = retryNumbers;
    }

    public void setDirectory(final String directory) {
        // A new directory must be checked again, so the cached writable flag is cleared first.
        this.dirWritable = false;
        this.directory = directory;
    }

    public void setHaveView(final boolean haveView) {
        this.haveView = haveView;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    public void setTaskId(final long taskId) {
        this.taskId = taskId;
    }

    public void setExtraLink(final String extraLink) {
        this.extraLink = extraLink;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setPlayable(final boolean playable) {
        this.playable = playable;
    }

    public void setOrigin(final String origin) {
        this.origin = origin;
    }

    public void setPageUrl(final String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setDownloadedSize(final long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setJson(final String json) {
        this.json = json;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public void setReferUrl(final String referUrl) {
        this.referUrl = referUrl;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void setVideoLength(final long videoLength) {
        this.videoLength = videoLength;
    }

    public synchronized void setFileSize(final long fileSize) {
        this.fileSize = fileSize;
    }

    public void setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
    }

    public void setResumable(final boolean resumable) {
        this.resumable = resumable;
    }

    public void setVideoThumbnail(final String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getContent() {
        return this.content;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getExtraLink() {
        return this.extraLink;
    }

    public void setSpeedUp(final boolean speedUp) {
        this.speedUp = speedUp;
    }

    /** Position of the task's video in its page's list (set when a retry picks the video again). */
    public void setOrder(int order) {
        this.order = order;
    }

    /** The found video's resolution label (e.g. "720p"), set when the browser's drawer lists it. */
    public void setResolution(final String resolution) {
        this.resolution = resolution;
    }

    public void setAudioUrl(final String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /** The request headers the found video needs (cookie, user agent, referer). */
    public void setHeaders(final Map<String, String> headers) {
        this.headers = headers;
    }

    /** The page whose found videos the drawer listed this download among. */
    public void setSiteCode(final String siteCode) {
        this.siteCode = siteCode;
    }

    public String getOrigin() {
        return this.origin;
    }

    public void restoreFromJson(final String json) {
        // Null or empty input leaves every field unchanged.
        if (!TextUtils.isEmpty(json)) {
            try {
                // Only this constructor can throw, so invalid JSON changes nothing. A valid object
                // with missing keys resets those fields to the defaults given below: have_view to
                // true and the rest to zero, false or empty.
                JSONObject jsonObject = new JSONObject(json);
                this.setVideoLength(jsonObject.optLong("video_length", 0L));
                this.setVideoThumbnail(jsonObject.optString("video_thumbnail", ""));
                // Goes through setDirectory, so the writable cache is cleared as well.
                this.setDirectory(jsonObject.optString("file_dir", ""));
                this.setCookies(jsonObject.optString("cookies", ""));
                this.setUserAgent(jsonObject.optString("user_agent", ""));
                this.setFileSize(jsonObject.optLong("file_size", 0L));
                this.setSpeedUp(jsonObject.optBoolean("speed_up", false));
                this.setContent(jsonObject.optString("content", ""));
                this.setVideoQuality(jsonObject.optInt("video_quality", 0));
                this.setRetryNumbers(jsonObject.optInt("retry_numbers", 0));
                this.setHaveView(jsonObject.optBoolean("have_view", true));
                this.setReferUrl(jsonObject.optString("refer_url", ""));
                this.setThreadNum(jsonObject.optInt("thread_num", 0));
                this.setServerErrorCount(jsonObject.optInt("server_error_count", 0));
                this.setPlayProgress(jsonObject.optInt("play_progress", 0));
                this.setExtraLink(jsonObject.optString("a_l", ""));
                this.setFromPage(jsonObject.optInt("from_page", 0));
                this.setOrigin(jsonObject.optString("origin", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String toJson() {
        String string = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("video_length", this.getVideoLength());
            // Values come from the getters, so an invalid thumbnail is stored as empty and an
            // empty refer URL is stored as pageUrl.
            jsonObject.put("video_thumbnail", this.getVideoThumbnail());
            jsonObject.put("file_dir", this.getDirectory());
            jsonObject.put("cookies", this.getCookies());
            jsonObject.put("user_agent", this.getUserAgent());
            jsonObject.put("file_size", this.getFileSize());
            jsonObject.put("speed_up", this.isSpeedUp());
            // A null content is passed as null, which removes the key; restoring it then yields an
            // empty content.
            jsonObject.put("content", this.getContent());
            jsonObject.put("video_quality", this.getVideoQuality());
            jsonObject.put("retry_numbers", this.getRetryNumbers());
            jsonObject.put("have_view", this.isHaveView());
            jsonObject.put("refer_url", this.getReferUrl());
            jsonObject.put("thread_num", this.getThreadNum());
            jsonObject.put("server_error_count", this.getServerErrorCount());
            jsonObject.put("play_progress", this.getPlayProgress());
            jsonObject.put("a_l", this.getExtraLink());
            jsonObject.put("from_page", this.getFromPage());
            jsonObject.put("origin", this.getOrigin());
            string = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty string if building the object throws.
        return string;
    }

    public String getPlainContent() {
        String string;
        // getDecodedContent runs again on each use below, so content may be decoded up to three
        // times per call.
        if (!TextUtils.isEmpty(this.getDecodedContent())) {
            try {
                // Html.fromHtml strips markup to plain text; if it throws, the decoded content is
                // returned as is.
                string = Html.fromHtml(this.getDecodedContent()).toString();
            } catch (Exception | Error ex) {
                ex.printStackTrace();
                string = this.getDecodedContent();
            }
        } else {
            // With no content, the decoded file name stands in.
            string = this.getDecodedFileName();
        }
        return string;
    }

    public String getReferUrl() {
        // An empty refer URL falls back to pageUrl, which may itself be empty.
        return TextUtils.isEmpty(this.referUrl) ? this.pageUrl : this.referUrl;
    }

    public String getDecodedContent() {
        String s;
        // Whitespace-only content counts as empty, so "  " gives "".
        if (TextUtils.isEmpty(this.content) || TextUtils.isEmpty(this.content.trim())) {
            s = "";
        } else {
            try {
                // Any exception or error from HtmlDecoder falls back to the raw content.
                s = HtmlDecoder.decode(this.content);
            } catch (Exception | Error ex) {
                ex.printStackTrace();
                s = this.content;
            }
        }
        return s;
    }

    public String getDecodedFileName() {
        String fileName = "";
        if (!TextUtils.isEmpty(this.fileName)) {
            try {
                // Same fallback as getDecodedContent, except that whitespace-only names are
                // decoded rather than treated as empty.
                fileName = HtmlDecoder.decode(this.fileName);
            } catch (Exception | Error ex) {
                ex.printStackTrace();
                fileName = this.fileName;
            }
        }
        return fileName;
    }

    public String getFilePath(final Context context) {
        // Goes through getFile, so it may set the cached writable flag as a side effect.
        return this.getFile(context).getAbsolutePath();
    }

    public File getFile(final Context context) {
        File file;
        if (TextUtils.isEmpty(this.directory)) {
            // With no directory, the file goes under StorageUtils.getDownloadDir.
            file = new File(StorageUtils.getDownloadDir(context), this.getFileName());
        } else {
            File file2 = new File(this.directory);
            if (!this.dirWritable) {
                // The check repeats on each call until it passes once. After that it is skipped
                // until setDirectory clears the flag, even if the directory later stops being
                // writable.
                this.dirWritable = file2.exists() && file2.canWrite();
            }
            if (this.dirWritable) {
                file = new File(this.directory, this.getFileName());
            } else {
                // A directory that doesn't exist or can't be written falls back to the download
                // directory, and the next call checks it again.
                file = new File(StorageUtils.getDownloadDir(context), this.getFileName());
            }
        }
        return file;
    }
}
