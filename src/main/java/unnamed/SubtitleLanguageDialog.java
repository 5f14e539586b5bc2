/*
 * Runs a subtitle search-and-download flow across several dialogs. show opens a dialog with a
 * query field and a label listing the chosen languages. Its positive button hides the keyboard and
 * calls searchSubtitles, which runs an AppDownloader search behind a cancellable progress dialog;
 * showResultsDialog then lists the entries as radio rows. Confirming a row calls startDownload,
 * which hands the entry to a DownloadThread that reports back through the listener on the main
 * thread. Language tables are cached in static arrays, and chosen codes persist in default shared
 * preferences. show must run first, since it sets the title, path and callbacks the later steps
 * read.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import maxplayer.mediaplayer.videoplayer.R;

public class SubtitleLanguageDialog implements DialogInterface.OnCancelListener {

    /**
     * Parallel arrays filled once by loadLanguages: index i of both describes the same language,
     * ordered by display name.
     */
    static String[] languageNames;
    static String[] languageCodes;

    /**
     * videoTitle, downloader and listener are package-visible because DownloadThread and the
     * Notify runnables read them.
     */
    String videoTitle;
    AppDownloader downloader;
    DownloadListener2 listener;

    private Context context;
    /**
     * Set from resultCallback.isReady() in show; when true, the cancel and dismiss paths report
     * onFailed(0) to resultCallback.
     */
    private boolean notifyOnCancel;
    private String videoPath;
    /**
     * selectedCodes and selectedNames hold matching entries. The names set starts as a TreeSet, so
     * the summary comes out in sorted order.
     */
    private Set<String> selectedCodes;
    private Set<String> selectedNames;
    private TextView selectionLabel;
    private AdReadiness resultCallback;

    public interface DownloadListener2 {
        void onDownloadFailed();
        void onDownloadSuccess(String path, String title);
        void onDownloadStarted();
    }

    public SubtitleLanguageDialog(Context context) {
        this.context = context;
        // The tables are static, so only the first instance loads them; later calls find the
        // arrays filled.
        loadLanguages(context);
        this.selectedCodes = new HashSet<>();
        this.selectedNames = new TreeSet<>();
    }

    private void showResultsDialog(List<ResultModel.Entry> results) {
        // An empty result list drops the downloader and shows a toast instead of opening an empty
        // list.
        if (results.isEmpty()) {
            cancelDownload();
            ToastUtils.showCenteredToastRes(R.string.a10);
        } else {
            SubtitleAdapter adapter = new SubtitleAdapter(results);
            // The adapter is both the list source and the positive-button handler. It also
            // receives the button returned by h(-1), so it can keep that button disabled until a
            // row is checked.
            adapter.setPositiveButton(new androidx.appcompat.app.b_2.a(this.context).p(adapter, -1, null).r(R.string.a13).n(R.string.a0v, adapter).i(R.string.cm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The negative button cancels the running downloader.
                    SubtitleLanguageDialog.this.cancelDownload();
                }
            }).d(false).l(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Runs whenever the results dialog is dismissed, and reports onFailed(0) when
                    // notifyOnCancel was set in show.
                    if (SubtitleLanguageDialog.this.notifyOnCancel && SubtitleLanguageDialog.this.resultCallback != null) {
                        SubtitleLanguageDialog.this.resultCallback.onFailed(0);
                    }
                }
            }).v().h(-1));
        }
    }

    /**
     * Cancels and clears the downloader; a DownloadThread that starts later sees null and does
     * nothing.
     */
    private void cancelDownload() {
        AppDownloader appDownloader = this.downloader;
        if (appDownloader != null) {
            appDownloader.cancel();
            this.downloader = null;
        }
    }

    private void searchSubtitles(String query) {
        // Any earlier search is cancelled first, which leaves the field null, so each search runs
        // on a new AppDownloader.
        cancelDownload();
        if (this.downloader == null) {
            this.downloader = new AppDownloader();
        }
        // The progress dialog is cancellable and uses this class as its cancel listener, so
        // backing out of it calls onCancel and stops the search.
        ProgressDialog progressDialog = ProgressDialog.show(this.context, null, this.context.getString(R.string.a15), true, true, this);
        // The request carries the title and path from show, the typed query and the current
        // language codes.
        AppDownloader.Request params = new AppDownloader.Request(this.videoTitle, this.videoPath, query, this.selectedCodes);
        this.downloader.search(params, new AppDownloader.Callback() {
            @Override
            public void onError(int resId) {
                // Both outcomes close the progress dialog first; an error arrives as a string
                // resource id, which is shown in a toast.
                progressDialog.dismiss();
                ToastUtils.showCenteredToastRes(resId);
            }

            @Override
            public void onResults(List<ResultModel.Entry> results) {
                progressDialog.dismiss();
                SubtitleLanguageDialog.this.showResultsDialog(results);
            }
        });
    }

    private void startDownload(ResultModel.Entry result) {
        // A null entry, which the adapter passes for an out-of-range position, is ignored.
        if (result != null) {
            DownloadListener2 downloadListener2 = this.listener;
            if (downloadListener2 != null) {
                // onDownloadStarted fires on the calling thread before the download thread begins.
                downloadListener2.onDownloadStarted();
            }
            new DownloadThread(this, result).start();
        }
    }

    private static void loadLanguages(Context context) {
        // Only the first call does any work, but either array being null rebuilds both.
        if (languageNames == null || languageCodes == null) {
            String[] names = context.getResources().getStringArray(R.array.a);
            String[] codes = context.getResources().getStringArray(R.array.b);
            // Pairing each code with its name lets sorting by name keep every code beside its
            // name. The codes array must be at least as long as the names array.
            MediaPair[] pairs = new MediaPair[names.length];
            for (int i = 0; i < names.length; i++) {
                pairs[i] = new MediaPair<>(codes[i], names[i]);
            }
            // Sort the languages by display name
            Arrays.sort(pairs, new Comparator<MediaPair>() {
                    @Override
                    public int compare(MediaPair pair, MediaPair other) {
                        // String.compareTo orders by character value, so case matters: "english"
                        // sorts after "French".
                        return ((String) pair.second).compareTo((String) other.second);
                    }
                });
            // Example: names {"French","English"} with codes {"fr","en"} become languageNames
            // {"English","French"} and languageCodes {"en","fr"}.
            languageNames = new String[names.length];
            languageCodes = new String[names.length];
            for (int i2 = 0; i2 < names.length; i2++) {
                languageCodes[i2] = (String) pairs[i2].first;
                languageNames[i2] = (String) pairs[i2].second;
            }
        }
    }

    private static Set<String> loadSelectedLanguages() {
        // When nothing is stored yet, this returns a new empty set, which loadSelection treats as
        // no choice made.
        return PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getStringSet(StringDecoder.decode("", ""), new HashSet<>(1));
    }

    private void loadSelection() {
        // Clears both sets before rebuilding them from storage.
        this.selectedCodes.clear();
        this.selectedNames.clear();
        Set<String> saved = loadSelectedLanguages();
        // Without a saved choice, the device locale's language code is used.
        if (saved.isEmpty()) {
            saved.add(this.context.getResources().getConfiguration().locale.getLanguage());
        }
        // Only saved codes that appear in languageCodes are kept, each added with its display name
        // so the two sets stay in step.
        for (int i = 0; i < languageCodes.length; i++) {
            if (saved.contains(languageCodes[i])) {
                this.selectedCodes.add(languageCodes[i]);
                this.selectedNames.add(languageNames[i]);
            }
        }
        // If none of the saved codes is known, a fixed default code and name are added, so the
        // selection is never empty.
        if (this.selectedCodes.isEmpty()) {
            this.selectedCodes.add(StringDecoder.decode("", ""));
            this.selectedNames.add(StringDecoder.decode("", ""));
        }
    }

    private static void saveSelectedLanguages(Set<String> languages) {
        // apply() writes in the background without blocking the caller.
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().putStringSet(StringDecoder.decode("", ""), languages).apply();
    }

    private String buildSelectionSummary() {
        // An empty name set makes loadSelection run again, so the label is never built from an
        // empty selection.
        if (this.selectedNames.isEmpty()) {
            loadSelection();
        }
        StringBuilder sb = new StringBuilder();
        for (String str : this.selectedNames) {
            // The separator goes only between names: {"English","French"} gives "English", then
            // the separator, then "French".
            if (sb.length() > 0) {
                sb.append(StringDecoder.decode("", ""));
            }
            sb.append(str);
        }
        return sb.toString();
    }

    public void show(String queryText, String videoTitle, String videoPath, DownloadListener2 listener, AdReadiness resultCallback) {
        // The search and download steps read these fields, so they must be set here first.
        this.videoTitle = videoTitle;
        this.videoPath = videoPath;
        this.listener = listener;
        this.resultCallback = resultCallback;
        loadSelection();
        View view = LayoutInflater.from(this.context).inflate(R.layout.ji, null);
        this.selectionLabel = (TextView) view.findViewById(R.id.a2q);
        this.selectionLabel.getPaint().setFlags(8);
        final EditText editText = (EditText) view.findViewById(R.id.a2c);
        this.selectionLabel.setText(buildSelectionSummary());
        editText.setText(queryText);
        // notifyOnCancel changes only when a callback is given; with null it keeps its earlier
        // value.
        if (resultCallback != null) {
            this.notifyOnCancel = resultCallback.isReady();
        }
        // The positive button hides the soft keyboard from the query field, then searches with the
        // field's text.
        new androidx.appcompat.app.b_2.a(this.context).u(view).n(R.string.t6, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ((InputMethodManager) editText.getContext().getSystemService(StringDecoder.decode("", ""))).hideSoftInputFromWindow(editText.getWindowToken(), 2);
                SubtitleLanguageDialog.this.searchSubtitles(String.valueOf(editText.getText()));
            }
        }).i(R.string.cm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The negative button reports onFailed(0) when notifyOnCancel is set.
                if (SubtitleLanguageDialog.this.notifyOnCancel && SubtitleLanguageDialog.this.resultCallback != null) {
                    SubtitleLanguageDialog.this.resultCallback.onFailed(0);
                }
            }
        }).k(this).v();
        this.selectionLabel.setOnClickListener(new View.OnClickListener() {
            private void applySelection(Set set, Set set2) {
                // The picker's sets replace the dialog's own; the label is then refreshed and the
                // codes are saved.
                SubtitleLanguageDialog.this.selectedCodes = set;
                SubtitleLanguageDialog.this.selectedNames = set2;
                if (SubtitleLanguageDialog.this.selectionLabel != null) {
                    SubtitleLanguageDialog.this.selectionLabel.setText(SubtitleLanguageDialog.this.buildSelectionSummary());
                }
                SubtitleLanguageDialog.saveSelectedLanguages(SubtitleLanguageDialog.this.selectedCodes);
            }

            @Override
            public void onClick(View view) {
                // The picker starts from the current selection and reports the new one through
                // applySelection.
                new TagPickerDialog(SubtitleLanguageDialog.this.context, SubtitleLanguageDialog.this.selectedCodes, SubtitleLanguageDialog.this.selectedNames).show((codes, names) -> applySelection(codes, names));
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Stops any running search or download before reporting the cancel.
        cancelDownload();
        if (this.notifyOnCancel) {
            AdReadiness resultCallback = this.resultCallback;
            if (resultCallback != null) {
                resultCallback.onFailed(0);
            }
        }
    }

    /**
     * Clearing listener and resultCallback means runnables already posted by a DownloadThread find
     * no listener and do nothing.
     */
    public void reset() {
        cancelDownload();
        this.downloader = null;
        this.listener = null;
        this.resultCallback = null;
    }

    /**
     * Single-choice list whose rows are separate radio buttons rather than a RadioGroup. It
     * therefore tracks the checked button itself and unchecks the previous one.
     */
    private class SubtitleAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener {
        private CompoundButton selectedButton;
        private Button positiveButton;
        /**
         * -1 means no row is checked, and onClick ignores that state.
         */
        private int selectedPosition;
        private List<ResultModel.Entry> items;

        private SubtitleAdapter(List<ResultModel.Entry> items) {
            this.selectedPosition = -1;
            this.items = items;
        }

        private void setPositiveButton(Button positiveButton) {
            this.positiveButton = positiveButton;
            if (positiveButton != null) {
                positiveButton.setEnabled(false);
            }
        }

        @Override
        public ResultModel.Entry getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppCompatRadioButton radioButton;
            // A new row is a FrameLayout holding one radio button; a recycled row reuses its child
            // 0.
            if (convertView == null) {
                FrameLayout frameLayout = new FrameLayout(SubtitleLanguageDialog.this.context);
                convertView = frameLayout;
                radioButton = new AppCompatRadioButton(SubtitleLanguageDialog.this.context);
                radioButton.setTextSize(2, 15.0f);
                radioButton.setTextColor(-855638017);
                radioButton.setSingleLine(false);
                // With 12 dp of inner padding, the frame adds 24 dp on each side horizontally.
                int padding = DisplayUtils.dpToPx(SubtitleLanguageDialog.this.context, 12.0f);
                radioButton.setPadding(padding, padding, padding, padding);
                convertView.setPadding(padding * 2, 0, padding * 2, 0);
                frameLayout.addView(radioButton);
            } else {
                radioButton = (AppCompatRadioButton) ((ViewGroup) convertView).getChildAt(0);
            }
            ResultModel.Entry item = getItem(position);
            radioButton.setText(item.title);
            radioButton.append(" ");
            // The details and formatted file size follow the title in smaller, differently colored
            // text.
            SpannableString spannableString = new SpannableString(String.format(Locale.ENGLISH, StringDecoder.decode("", ""), item.details, MiscUtils.formatFileSize(item.size)));
            spannableString.setSpan(new RelativeSizeSpan(0.85f), 0, spannableString.length(), 33);
            spannableString.setSpan(new ForegroundColorSpan(872415231), 0, spannableString.length(), 33);
            radioButton.append(spannableString);
            // The listener is detached while the checked state is set, so rebinding a recycled row
            // does not count as a user choice.
            radioButton.setOnCheckedChangeListener(null);
            radioButton.setChecked(position == this.selectedPosition);
            radioButton.setOnCheckedChangeListener(this);
            // The tag carries the row position that onCheckedChanged reads.
            radioButton.setTag(Integer.valueOf(position));
            return convertView;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Only checks count; unchecks are ignored, including the one this method triggers on
            // the previous button.
            if (compoundButton.getTag() instanceof Integer && isChecked) {
                this.selectedPosition = ((Integer) compoundButton.getTag()).intValue();
                CompoundButton previous = this.selectedButton;
                // Unchecks the previously checked button so that only one row appears chosen.
                if (previous != null && previous != compoundButton) {
                    previous.setChecked(false);
                }
                this.selectedButton = compoundButton;
                View view = this.positiveButton;
                if (view != null) {
                    // A checked row enables the positive button.
                    view.setEnabled(true);
                }
            }
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // -1 is DialogInterface.BUTTON_POSITIVE; other buttons are ignored here.
            if (which == -1) {
                int position = this.selectedPosition;
                if (position >= 0) {
                    // A position beyond the list passes null, which startDownload ignores.
                    SubtitleLanguageDialog.this.startDownload(position < this.items.size() ? this.items.get(this.selectedPosition) : null);
                }
            }
        }
    }
}
