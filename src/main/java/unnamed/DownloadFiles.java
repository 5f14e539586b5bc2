/*
 * Chooses, cleans and renames download file names, and shares downloaded files.
 * createUniqueFileName builds a name from the page host, a user-given name or a name guessed by
 * fileNameWithExtension, shortens it, then appends _1, _2 and so on until no file, canonical-path
 * file, MediaTaskCache tag or download entry uses it. showRenameDialog ties an edit field to
 * tryRename, which renames on disk and then updates the download record, adapter, gallery scan and
 * album map. sanitizeFileName and truncateToBytes serve both paths, replacing disallowed
 * characters and capping names at 255 UTF-8 bytes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import maxplayer.mediaplayer.videoplayer.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

public class DownloadFiles {
	/**
	 * Set by the first getVersionName call that produces a non-empty string, and returned
	 * unchanged after that.
	 */
	private static String cachedVersion;
	/**
	 * Returns true only when the on-disk rename succeeds, and only then dismisses the dialog. On a
	 * taken name or a failed rename the dialog stays open for another edit.
	 */
	private static boolean tryRename(TextInputLayout til, EditText filenameEditText, Dialog d, DownloadInfo download, String extension, String title_res_id_file_exist, Context context, BaseAdapter adapter, HashMap<String, AlbumInfo> albums, FilePairCallback filePairCallback) {
		String filename = DownloadFiles.sanitizeFileName(filenameEditText.getText().toString().trim());
		// The new name is the sanitized input plus the original extension, which the user cannot
		// change. For example, input my clip with extension .mp4 becomes my_clip.mp4.
		File file = new File(download.getDirectory(), filename + extension);
		// 检查文件名是否已存在
		if (!file.exists() && !MediaTaskCache.getInstance().hasEntryWithTag(file.getName()) && !DownloadManager.getInstance().isFileInDownloads(context, file.getName())) {
			// Built from the old name before setFileName below replaces it, so it points at the
			// file as it is now on disk.
			File destFile = new File(download.getDirectory(), download.getFileName());
			boolean success = destFile.renameTo(file);
			if (success) {
				// 关闭对话框
				d.dismiss();
				// 更新下载列表
				download.setFileName(filename + extension);
				DownloadManager.getInstance().saveDownload(context, download);
				if (adapter != null)
					adapter.notifyDataSetChanged();
				if (UserSettings.getInstance(context).isSyncToGallery()) {
					AppUtils.scanMediaIfEligible(context, destFile.getAbsolutePath());
					AppUtils.scanMediaFile(context, file.getAbsolutePath());
				}

				// Update albums map if the file belongs to an album
				AlbumInfo album = albums.get(destFile.getAbsolutePath());
				if (album != null) {
					albums.put(file.getAbsolutePath(), album);
					albums.remove(destFile.getAbsolutePath());
				}
				DownloadReporter.recordEvent(context, "Rename", "success");
				// The callback receives the old file first, then the new file.
				if (filePairCallback != null)
					filePairCallback.onFilePair(destFile, file);
			} else {
				DownloadReporter.recordEvent(context, "Rename", "failed");
			}
			return success;
		} else {
			til.setErrorEnabled(true);
			til.setError(title_res_id_file_exist);
			return false;
		}
	}
	/**
	 * 确保文件名唯一和安全
	 */
	public static synchronized String createFileName(Context context, String requestedUrl, String pageUrl, int mediaType, String mimeType, String contentDisposition, String userFilename) {
		// Passes option2 as false, so a name guessed from the URL takes precedence over
		// userFilename.
		return createUniqueFileName(context, requestedUrl, pageUrl, mediaType, mimeType, contentDisposition, userFilename, false);
	}

	/**
	 * 创建唯一文件名
	 **/
	public static synchronized String createUniqueFileName(Context context, String requestedUrl, String pageUrl, int mediaType, String mimeType, String contentDisposition, String userFilename, boolean option2) {
		// Both public name builders are static synchronized, so name searches from different
		// threads run one at a time on the class lock.
		String filename;
		// Host checks come first and ignore userFilename and the URL. For example, a facebook.com
		// page gives facebook_ followed by the current millis and the media suffix.
		if (!TextUtils.isEmpty(pageUrl) && pageUrl.contains("facebook.com")) {
			filename = "facebook" + "_" + String.valueOf(System.currentTimeMillis()) + MimeClassifier.getInstance().getSuffix(mediaType, mimeType);
		} else if (!TextUtils.isEmpty(pageUrl) && pageUrl.contains("instagram.com")) {
			filename = "instagram" + "_" + String.valueOf(System.currentTimeMillis()) + MimeClassifier.getInstance().getSuffix(mediaType, mimeType);
		} else if (!TextUtils.isEmpty(pageUrl) && NetworkUtils2.isTiktokUrl(context, pageUrl)) {
			filename = "tiktok" + "_" + String.valueOf(System.currentTimeMillis()) + MimeClassifier.getInstance().getSuffix(mediaType, mimeType);
		} else if (option2) {
			// With option2, a non-empty userFilename takes precedence over the guessed name, and
			// the whole result is sanitized.
			if (TextUtils.isEmpty(userFilename)) {
				filename = DownloadFiles.fileNameWithExtension(requestedUrl, mimeType, contentDisposition);
				if (TextUtils.isEmpty(filename)) {
					filename = FileNameUtils.getBaseName(requestedUrl) + MimeClassifier.getInstance().getSuffix(mediaType, mimeType);
				}
			} else {
				filename = userFilename + MimeClassifier.getInstance().getSuffix(mediaType, mimeType);
			}
			filename = DownloadFiles.sanitizeFileName(filename);
		} else {
			filename = DownloadFiles.fileNameWithExtension(requestedUrl, mimeType, contentDisposition);
			// If the URL yields no name, the suffix goes on a sanitized userFilename, or else on
			// the URL base name. A guessed name shorter than 10 characters gets the user name as a
			// prefix: guessed video.mp4 (9 characters) with user name My Clip gives
			// My_Clip_video.mp4. Longer guessed names are only sanitized.
			if (TextUtils.isEmpty(filename)) {
				String filename2 = TextUtils.isEmpty(userFilename) ? FileNameUtils.getBaseName(requestedUrl) : DownloadFiles.sanitizeFileName(userFilename);
				filename = filename2 + MimeClassifier.getInstance().getSuffix(mediaType, mimeType);
			} else if (!TextUtils.isEmpty(userFilename) && filename.length() < 10) {
				// 自动夹杂文件名格式 user-define + mime
				filename = DownloadFiles.sanitizeFileName(userFilename) + "_" + filename;
			} else {
				filename = DownloadFiles.sanitizeFileName(filename);
			}
		}
		int len = filename.length();
		// A name over 50 characters keeps its first 20 and last 10 characters around ..., giving
		// 33 characters; the last 10 keep a short extension such as .mp4.
		if (len > 50) {
			// 截断文件名
			filename = filename.substring(0, 20) + "..." + filename.substring(len - 10, len);
		}
		// Adds the media suffix when no dot remains, because the split below works on the last
		// dot.
		if (!filename.contains("."))
			filename += MimeClassifier.getInstance().getSuffix(mediaType, mimeType);

		File file = new File(StorageUtils.getStorageDir(context), filename);
		// A second File from PathUtils.toCanonical of the same path is checked alongside the
		// first; a name is only free if neither of them exists.
		File times_file = new File(PathUtils.toCanonical(file.getAbsolutePath()));
		// For example, clip.mp4 splits into clip and .mp4, so the candidates are clip_1.mp4,
		// clip_2.mp4 and so on.
		String extension = file.getName().substring(file.getName().lastIndexOf("."), file.getName().length());
		String prefixName = file.getName().substring(0, file.getName().lastIndexOf("."));
		// When the first name is free the loop never runs and that name is returned. Otherwise
		// fileIndex only grows, and the loop ends at the first free numbered name.
		int fileIndex = 1;
		// 存在同名文件，重新拼接
		while (file.exists() || times_file.exists() || MediaTaskCache.getInstance().hasEntryWithTag(file.getName()) || DownloadManager.getInstance().isFileInDownloads(context, file.getName())) {
			// 生成新的文件名，避免覆盖已有文件
			file = new File(StorageUtils.getStorageDir(context), prefixName + "_" + fileIndex + extension);
			times_file = new File(PathUtils.toCanonical(file.getAbsolutePath()));
			if (!file.exists() && !times_file.exists() && !MediaTaskCache.getInstance().hasEntryWithTag(file.getName()) && !DownloadManager.getInstance().isFileInDownloads(context, file.getName())) {
				filename = file.getName();
				break;
			}
			fileIndex++;
		}
		return filename;
	}

	public static String fileNameWithExtension(String url, String mimetype, String contentDisposition) {
		// URLUtil.guessFileName derives the name from the Content-Disposition header, the URL and
		// the MIME type; the rest of the method can only swap the extension. A dot at index 0 or
		// 1, a missing dot or an empty mimetype leaves the guess as it is.
		String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
		int dotIndex = filename.lastIndexOf('.');
		if (mimetype != null && !mimetype.isEmpty() && dotIndex > 1 && dotIndex < filename.length()) {
			MimeTypeMap mt = MimeTypeMap.getSingleton();
			String extensionFromFilename = filename.substring(dotIndex + 1);
			String mimetypeFromExtension = mt.getMimeTypeFromExtension(extensionFromFilename);
			if (mimetype.equals(mimetypeFromExtension)) {
				// 猜测扩展名已达到最好效果
				filename = filename.substring(0, dotIndex) + "." + extensionFromFilename;
			} else {
				// 尝试从mimetype获取扩展名
				String extensionFromMimetype = mt.getExtensionFromMimeType(mimetype);
				String filenameFromMimetype = null;
				if (extensionFromMimetype != null && !extensionFromMimetype.equals(extensionFromFilename)) {
					// 优先使用mimetype猜测的扩展名
					filenameFromMimetype = filename.substring(0, dotIndex) + "." + extensionFromMimetype;
				}
				if (filenameFromMimetype != null) {
					// 优先使用mimetype猜测的扩展名
					filename = filenameFromMimetype;
				}
			}
		}
		return filename;
	}

	/**
	 * Appends the version property from assets/config.properties to versionName; a missing asset
	 * or key appends nothing. The argument only matters while the cache is empty, so later calls
	 * return the first result whatever they pass. An empty result is not cached, so the asset is
	 * read again next time.
	 */
	public static String getVersionName(Context context, String versionName) {
		if (TextUtils.isEmpty(cachedVersion)) {
			try {
				String value = "";
				Properties properties = new Properties();
				try (InputStream inputFile = context.getAssets().open("config.properties")) {
					properties.load(inputFile);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (properties.containsKey("version")) {
					value = properties.getProperty("version");
				}
				cachedVersion = versionName + value;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cachedVersion;
	}

	/**
	 * Rejects control characters 0x00 to 0x1F, DEL, the path separators, quotes and the other
	 * listed symbols. Space is also rejected, so sanitized names never contain spaces.
	 */
	private static boolean isValidFileChar(char c) {
		// 跳过控制字符
		if ((c >= 0x00 && c <= 0x1F)) return false;

		// 过滤掉不允许的字符
		switch (c) {
			case ' ': case '*': case '\"': case '/': case ':':
			case '<': case '>': case '?': case '\\': case '|':
			case '\'': case '#': case '$': case '&':
			case (char) 0x7F: return false;
		}
		return true;
	}

	/**
	 * 将无效字符替换为下划线，并裁剪长度不能超出文件系统限制
	 */
	public static String sanitizeFileName(String filename) {
		// Empty input and the directory entries . and .. become (invalid) instead of being
		// sanitized.
		if (TextUtils.isEmpty(filename) || ".".equals(filename) || "..".equals(filename))
			return "(invalid)";
		StringBuilder sb = new StringBuilder(filename.length());
		for (int i = 0; i < filename.length(); i++) {
			char c = filename.charAt(i);
			if (!isValidFileChar(c)) {
				c = '_';// 替换为下划线
			}
			sb.append(c);
		}
		// The limit counts UTF-8 bytes, not characters, so a name made of multi-byte characters is
		// cut to fewer than 255 characters.
		truncateToBytes(sb, 255);
		return sb.toString();
	}

	private static void truncateToBytes(StringBuilder sb, int maxBytes) {
		String s = sb.toString();
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		if (bytes.length > maxBytes) {
			// Deletes the middle character until at most 252 bytes remain, then inserts the
			// three-byte ... at the middle, so the result never exceeds 255 bytes. For example,
			// 300 ASCII characters shrink to 252 and end at 255. Names within the limit are left
			// untouched.
			int targetLength = maxBytes - 3; // 足够的字节长度，留出省略号的空间
			// 逐步截取，直到字节长度满足条件
			while(bytes.length > targetLength){
				sb.deleteCharAt(sb.length() / 2);
				s = sb.toString();
				bytes = s.getBytes(StandardCharsets.UTF_8);
			}
            sb.insert(sb.length()/2, "...");
		}
	}


	/**
	 * Sends the file through a chooser, with a URI from AppUtils.getFileUri and a MIME type from
	 * ThumbnailCache. The text extra is the file name, followed by a blank line and getJson() when
	 * isJson() is false. Any exception is printed and the share is dropped.
	 */
	public static void shareFile(Context context, DownloadInfo info, String fileProvider, String title_res_id) {
		try {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File file = info.getFile(context);
			Uri uri = AppUtils.getFileUri(context, file, fileProvider);
			sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
			sharingIntent.setType(ThumbnailCache.getInstance().getMimeType(context, file.getPath(), info.getStatus()));
			StringBuilder sb = new StringBuilder();
			if (info.isJson())
				sb.append(info.getFileName());
			else {
				sb.append(info.getFileName());
				sb.append("\n\n");
				sb.append(info.getJson());
			}
			sharingIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
			context.startActivity(Intent.createChooser(sharingIntent, title_res_id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void showRenameDialog(Context context, DownloadInfo download, String title_res_id, String title_res_id_file_exist, BaseAdapter adapter, HashMap<String, AlbumInfo> albums, FilePairCallback filePairCallback) {
		String extension = "";
		String filename_without_extension = "";

		// Splits only when the dot is neither first nor last: clip.mp4 gives clip and .mp4. For
		// .mp4 or clip., both parts stay empty, so the field starts blank and the renamed file
		// gets no extension.
		int position_of_dot = download.getFileName().lastIndexOf('.');
		if (position_of_dot > 0 && position_of_dot + 1 < download.getFileName().length()) {
			extension = download.getFileName().substring(position_of_dot);
			filename_without_extension = download.getFileName().substring(0, position_of_dot);
		}
        final AlertDialog dialog = DialogUtils3.createDialog(context, new AlertDialog.Builder(context).setTitle(title_res_id).setView(R.layout.dialog_rename).setPositiveButton(title_res_id, null).setNegativeButton(context.getString(ReportTypes.cancel), null));
		// findViewById and getButton need the dialog content to exist already, which createDialog
		// must have done; otherwise these lookups return null.
		final TextInputLayout til = dialog.findViewById(R.id.filename_input_layout);
		final EditText filenameEditText = til.findViewById(R.id.filename_edit_text);
		filenameEditText.setText(filename_without_extension);
		// 弹出输入法
		AppUtils.showKeyboard(context, filenameEditText);

		Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		okButton.setEnabled(false);// 初始禁用确定按钮
		final String finalExtension = extension;
		final String finalFilenameWithoutExtension = filename_without_extension;
		filenameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				til.setError(null);
				til.setErrorEnabled(false);
				String filename = s.toString().trim();
				// Enabled only for a non-empty trimmed name that differs from the starting base
				// name, so an unchanged name cannot be submitted. Every edit also clears the
				// name-exists error.
				okButton.setEnabled(!TextUtils.isEmpty(filename) && !TextUtils.equals(filename, finalFilenameWithoutExtension));
			}
		});

		filenameEditText.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus && dialog.getWindow() != null) {
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				filenameEditText.requestFocus();

			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) filenameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard on every dismissal, whether after a successful rename or a
				// cancel.
				imm.hideSoftInputFromWindow(filenameEditText.getWindowToken(), 0);
			}
		});

		// Setting the button's own listener replaces AlertDialog's automatic dismiss, so the
		// dialog closes only when tryRename dismisses it on success.
		okButton.setOnClickListener(v -> tryRename(til, filenameEditText, dialog, download, finalExtension, title_res_id_file_exist, context, adapter, albums, filePairCallback));
		filenameEditText.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_GO) {
				// Returning tryRename's result marks the GO action as handled only when the rename
				// succeeded.
				return tryRename(til, filenameEditText, dialog, download, finalExtension, title_res_id_file_exist, context, adapter, albums, filePairCallback);
			}
			return false;
		});
	}
}
