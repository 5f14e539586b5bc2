package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Manages available text tracks of a media source.
 */
public class BookmarkManager {

    private MediaPlayerWrapper settings;

    /**
     * True when the choice was made among this manager's options (including
     * "none"), false when the default option was chosen, null while undecided.
     */
    private Boolean userChoice = null;

    /**
     * List of track options
     */
    private List<TrackOption> options;

    /**
     * Indicates that options list has been loaded.
     */
    private boolean optionsLoaded;

    /**
     * Indicates that resolveSelection has already run.
     */
    private boolean checkedOnce;

    /**
     * Indicates that markSelectionForced has already run.
     */
    private boolean forcedSelection;

    /**
     * Label for selected track
     */
    private String selectedLabel;

    /**
     * Represents text track option
     */
    private class TrackOption {
        /**
         * Displayed label of track.
         */
        private String label;
        /**
         * Track index.
         */
        private int index;
    }

    /**
     * Handles track selection.
     */
    public interface OnOptionSelectedListener {
        /**
         * Called when track is selected. Handles user selection.
         * @param selected general flag for track selection
         * @param index track index
         */
        void onOptionSelected(boolean selected, int index);
    }

    public BookmarkManager(MediaPlayerWrapper settings) {
        this.settings = settings;
    }

    public static int indexOfSubtitleType(MediaPlayerWrapper settings, int defaultPos)
    {
        int result = defaultPos;
        FormatInfo[] tracks = settings.getTrackInfo();
        if (tracks != null)
        {
            int i = 0;
            for (FormatInfo format : tracks)
            {
                if (format.getTrackType() == 3)
                {
                    result = i;
                    break;
                }
                i++;
            }
        }
        return result;
    }

    /**
     * Ensures that selection present or at least available for user choice.
     * @return true if there is some selection or track are available for choice
     */
    private boolean hasSelection()
    {
        boolean result = true;
        int currentSelection = getCurrentIndex();
        if (currentSelection == -1)
        {
            loadOptions();
            result = options != null && !options.isEmpty();
        }
        return result;
    }

    /**
     * Loads available text track info.
     */
    private void loadOptions()
    {
        if (!optionsLoaded)
        {
            FormatInfo[] tracks = settings.getTrackInfo();
            options = new ArrayList<>(2);
            if (tracks != null)
            {
                int currentSelection = getCurrentIndex();
                String format = ApplicationState.getAppContext().getString(
                    R.string.a0t);
                int count = 1;
                int trackId = 0;
                for (FormatInfo source : tracks)
                {
                    if (source.getTrackType() == 3)
                    {
                        TrackOption option = new TrackOption();
                        option.label = String.format(
                            Locale.ENGLISH,
                            StringDecoder.decode("", ""),
                                format, count++, MediaFiles.languageName(source.getLanguage()));
                        option.index = trackId;
                        options.add(option);
                        if (currentSelection == option.index)
                            selectedLabel = option.label;
                    }
                    ++trackId;
                }
            }
            optionsLoaded = true;
        }
    }

    /**
     * Gets currently selected text track index.
     * @return selected index of track type 3 or -1 if none is selected
     */
    public int getCurrentIndex()
    {
        return settings.getSelectedTrack(3);
    }

    /**
     * Gets state of text tracks
     * @return true if text tracks available
     */
    public boolean hasOptions()
    {
        loadOptions();
        return options != null && !options.isEmpty();
    }

    /**
     * Gets first available text track option info.
     * @return first available text track option info or -1 if no options
     *         available
     */
    public int getFirstOptionIndex()
    {
        loadOptions();
        return options != null && !options.isEmpty() ? options.get(0).index
            : -1;
    }

    /**
     * Creates popup for text tracks choice.
     * @param context current activity
     * @param defaultTitle if text options not available this title will be used
     *            as popup title
     * @param isMainPage whether the default option is in use
     * @param listener listener for buttons handling
     * @return the popup window
     */
    public PopupWindow createPopup(Context context, String defaultTitle,
        boolean isMainPage, View.OnClickListener listener)
    {
        loadOptions();
        LayoutInflater inflater = LayoutInflater.from(context);
        View container = inflater.inflate(R.layout.d8,
            null, false);
        PopupWindow popup = new PopupWindow(container,
            DisplayUtils.dpToPx(context, 300.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView selectedSource = container
            .findViewById(R.id.a5l);
        TextView findNextBtn = container
            .findViewById(R.id.a5p);
        TextView findPrevBtn = container
            .findViewById(R.id.a5o);
        TextView fasterBtn = container.findViewById(R.id.a5m);
        TextView slowerBtn = container
            .findViewById(R.id.a5q);
        TextView hideBtn = container.findViewById(R.id.a5r);
        hideBtn.setOnClickListener(listener);
        findNextBtn.setOnClickListener(listener);
        findPrevBtn.setOnClickListener(listener);
        fasterBtn.setOnClickListener(listener);
        slowerBtn.setOnClickListener(listener);
        int controlsCount = options != null ? options.size() : 0;
        if (defaultTitle != null)
        {
            controlsCount++;
        }
        if (controlsCount > 0)
        {
            String text = null;
            if (isUserChoice())
            {
                text = selectedLabel;
            }
            else if (isMainPage)
            {
                text = AppUtils2.formatTitle(defaultTitle, null);
            }
            selectedSource
                .setText(text != null ? text : context.getResources().getString(
                    R.string.s_));
            if (controlsCount == 1)
            {
                if (defaultTitle == null)
                {
                    hideBtn.setVisibility(View.VISIBLE);
                    findNextBtn.setVisibility(View.VISIBLE);
                    findPrevBtn.setVisibility(View.VISIBLE);
                    slowerBtn.setVisibility(View.VISIBLE);
                    if (options.get(0).index == getCurrentIndex())
                    {
                        hideBtn.setText(R.string.a16);
                        hideBtn.setId(R.id.a5u);
                    }
                    else
                    {
                        hideBtn.setText(R.string.a17);
                        hideBtn.setId(R.id.a5v);
                    }
                }
                else
                {
                    if (!isMainPage)
                    {
                        hideBtn.setText(R.string.a17);
                        hideBtn.setId(R.id.a5v);
                        hideBtn.setVisibility(View.VISIBLE);
                        findNextBtn.setVisibility(View.VISIBLE);
                        findPrevBtn.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        hideBtn.setText(R.string.a16);
                        hideBtn.setId(R.id.a5u);
                        hideBtn.setVisibility(View.VISIBLE);
                        findNextBtn.setVisibility(View.VISIBLE);
                        findPrevBtn.setVisibility(View.VISIBLE);
                        fasterBtn.setVisibility(View.VISIBLE);
                    }
                    slowerBtn.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                boolean hasUserChoice = isUserChoice();
                hideBtn.setVisibility(View.VISIBLE);
                findNextBtn.setVisibility(View.VISIBLE);
                findPrevBtn.setVisibility(View.VISIBLE);
                if (!hasUserChoice)
                {
                    fasterBtn.setVisibility(View.VISIBLE);
                }
                slowerBtn.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            selectedSource.setText(R.string.s_);
            findNextBtn.setVisibility(View.VISIBLE);
            findPrevBtn.setVisibility(View.VISIBLE);
        }
        popup.setBackgroundDrawable(new ColorDrawable());
        return popup;
    }

    /**
     * Sets the user choice from the current selection, once.
     */
    public void resolveSelection()
    {
        if (!checkedOnce)
        {
            checkedOnce = true;
            if (userChoice == null)
            {
                userChoice = hasSelection();
            }
        }
    }

    /**
     * Marks current text track selection as forced and applies user choice.
     */
    public void markSelectionForced()
    {
        if (!forcedSelection)
        {
            forcedSelection = true;
            if (userChoice == null)
            {
                userChoice = true;
            }
        }
    }

    /**
     * Marks current selection as not user choice.
     */
    public void clearUserChoice()
    {
        userChoice = false;
    }

    /**
     * Marks current selection as user choice.
     * @param selected indicates that text track selection applied
     */
    public void setSelectedState(boolean selected)
    {
        String selectedLabel;
        if (selected)
        {
            this.userChoice = true;
            loadOptions();
            if (options != null && options.size() == 1)
            {
                selectedLabel = options.get(0).label;
            }
            else
            {
                return;
            }
        }
        else
        {
            selectedLabel = ApplicationState.getAppContext().getString(
                R.string.s_);
        }
        this.selectedLabel = selectedLabel;
    }

    /**
     * Creates dialog for text tracks selection.
     * @param context current activity
     * @param defaultLabel default option label
     * @param hasDefault indicates that default option is in use
     * @param listener track option selection listener
     * @param callback callback notified when the dialog closes
     */
    public void showOptionsDialog(final Context context,
        String defaultLabel, final boolean hasDefault,
        final OnOptionSelectedListener listener,
        final AdReadiness callback)
    {
        loadOptions();
        List<String> namesList = new ArrayList<>(options.size() + 2);

        namesList.add(context.getString(R.string.s_));

        int provider = 0;
        int position = 1;
        int selectedSource = getCurrentIndex();
        for (TrackOption live : options)
        {
            if (selectedSource == live.index)
            {
                provider = position;
            }
            namesList.add(live.label);
            position++;
        }

        if (defaultLabel != null)
        {
            namesList.add(defaultLabel);
            if (hasDefault && !isUserChoice())
                provider = namesList.size() - 1;
        }

        final List<String> names = namesList;

        final int selectedIndex = provider;
        final boolean ready = callback.isReady();

        new AlertDialog.Builder(context)
            .setTitle(R.string.yc)
            .setSingleChoiceItems(names.toArray(new String[names.size()]),
                    selectedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (selectedIndex != which) {
                                if (listener != null) {
                                    if (which == 0) {
                                        listener.onOptionSelected(true, -1);
                                        selectedLabel = ApplicationState
                                                .getAppContext().getString(R.string.s_);
                                        userChoice = true;
                                    } else if (defaultLabel != null
                                            && which == names.size() - 1) {
                                        listener.onOptionSelected(false,
                                                -1);
                                        userChoice = false;
                                    } else {
                                        int index = which - 1;
                                        if (index < options.size()) {
                                            TrackOption selectedOption = options
                                                    .get(index);
                                            listener.onOptionSelected(true,
                                                    selectedOption.index);
                                            selectedLabel = selectedOption.label;
                                            userChoice = true;
                                        }
                                    }
                                }
                                if (ready)
                                    callback.onFailed(2);
                                dialog.dismiss();
                            } else {
                                dialog.cancel();
                            }
                        }
                    })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (ready)
                        callback.onFailed(0);
                }
            }).show();
    }

    /**
     * Indicates that user selected text track option.
     * @return true if user selected text track option
     */
    public boolean isUserChoice()
    {
        return Boolean.TRUE.equals(userChoice);
    }

}
