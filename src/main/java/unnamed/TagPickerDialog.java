/*
 * Multi-select dialog over SubtitleLanguageDialog's parallel languageNames and languageCodes
 * arrays, which share the same index for each row. The constructor checks each row whose code is
 * in initialKeys, copies the initial codes and names, and inflates a view holding an underlined
 * summary line and a list. Each row tap flips its flag, adds or removes both its code and its
 * name, then redraws that row and the summary. show opens an AlertDialog whose positive button
 * passes the two current sets to the listener; the negative button just closes it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import maxplayer.mediaplayer.videoplayer.R;

public class TagPickerDialog {
    /**
     * confirm passes the dialog's own sets, not copies, so later changes to them are visible to
     * the receiver.
     */
    interface SelectionListener {
        void onSelectionChanged(Set<String> languageCodes, Set<String> languageNames);
    }
    private static class TagViewHolder extends RecyclerView.ViewHolder {
        private final CheckedTextView label;
        private TagViewHolder(final View itemView) {
            super(itemView);
            label = (CheckedTextView)itemView.findViewById(R.id.qi);
        }
    }
    /**
     * Inner, not static, because binding and clicks read and change the dialog's checked array,
     * sets and summary view.
     */
    private class TagAdapter extends RecyclerView.Adapter<TagViewHolder>
            implements View.OnClickListener {

        /**
         * The item id is the row position, which stays fixed because the language arrays do not
         * change.
         */
        TagAdapter() {
            setHasStableIds(true);
        }

        @Override
        public void onBindViewHolder(final TagViewHolder holder,
                final int position) {
            final String displayName = SubtitleLanguageDialog.languageNames[position];
            holder.label.setText(displayName);
            holder.label.setChecked(checked[position]);
            // The position stored as the row's tag is how onClick finds which language was tapped.
            holder.itemView.setTag(Integer.valueOf(position));
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public TagViewHolder onCreateViewHolder(final ViewGroup parent,
                final int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fn, parent,
                    false);
            return new TagViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return SubtitleLanguageDialog.languageNames.length;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * For example, tapping an unchecked row 2 sets checked[2], adds languageCodes[2] and
         * languageNames[2], redraws row 2 and rebuilds the summary. A second tap removes both
         * again. Views without an Integer tag are ignored.
         */
        @Override
        public void onClick(final View view) {
            if (view.getTag() instanceof Integer) {
                final int index = ((Integer)view.getTag()).intValue();
                checked[index] = !checked[index];
                if (checked[index]) {
                    selectedKeys.add(SubtitleLanguageDialog.languageCodes[index]);
                    selectedTags.add(SubtitleLanguageDialog.languageNames[index]);
                } else {
                    selectedKeys.remove(SubtitleLanguageDialog.languageCodes[index]);
                    selectedTags.remove(SubtitleLanguageDialog.languageNames[index]);
                }
                notifyItemChanged(index);
                summaryView.setText(joinSelectedTags());
            }
        }
    }
    private final Context context;
    private final boolean[] checked;
    private final Set<String> selectedKeys;
    private final Set<String> selectedTags;
    private final View contentView;
    private final TextView summaryView;
    @SuppressLint("InflateParams")
    TagPickerDialog(final Context context, final Set<String> initialKeys,
            final Set<String> initialTags) {
        this.context = context;
        // Initial flags come only from matching initialKeys against the codes; initialTags just
        // seeds selectedTags.
        checked = new boolean[SubtitleLanguageDialog.languageNames.length];
        for (int index = 0; index < SubtitleLanguageDialog.languageCodes.length; index++) {
            if (initialKeys.contains(SubtitleLanguageDialog.languageCodes[index])) {
                checked[index] = true;
            }
        }
        // Codes go into a HashSet. Names go into a TreeSet, so the summary lists them in natural
        // String order.
        selectedKeys = new HashSet<>(initialKeys);
        selectedTags = new TreeSet<>(initialTags);
        // Inflated without a parent because the AlertDialog supplies the container in show.
        contentView = LayoutInflater.from(context).inflate(R.layout.jj,
                null);
        summaryView = (TextView)contentView.findViewById(R.id.a2q);
        // setFlags replaces all paint flags with the underline flag alone rather than adding it.
        summaryView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        summaryView.setText(joinSelectedTags());
        final RecyclerView recyclerView = (RecyclerView)contentView.findViewById(R.id.ze);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new TagAdapter());
    }
    private void confirm(final SelectionListener listener, final DialogInterface dialog,
            final int which) {
        listener.onSelectionChanged(selectedKeys, selectedTags);
    }
    /**
     * Joins the selected names with the decoded separator between them; an empty selection gives
     * an empty string.
     */
    private String joinSelectedTags() {
        final StringBuilder output = new StringBuilder();
        for (final String tag : selectedTags) {
            if (output.length() > 0) {
                output.append(StringDecoder.decode("", ""));
            }
            output.append(tag);
        }
        return output.toString();
    }
    /**
     * Each call builds a new AlertDialog around the same contentView and the same live selection
     * state.
     */
    public void show(final SelectionListener listener) {
        new androidx.appcompat.app.AlertDialog.Builder(context).setView(contentView)
                .setPositiveButton(R.string.t6, (d, w) -> confirm(listener,d,w))
                .setNegativeButton(R.string.cm, null).show();
    }
}
