/*
 * Binds each ReportItem to a reused check box and writes each tick straight back into that item.
 * The caller then reads the choices from the list it passed in.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * The reasons of the feedback form as check boxes; ticking one marks its ReportItem selected.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.Holder> {
    private final Context context;
    private final ArrayList<ReportItem> items;

    public FeedbackAdapter(Context context, ArrayList<ReportItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_feedback_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ReportItem item = items.get(position);
        // Clearing the listener first matters: otherwise setChecked would fire the listener left
        // from this box's earlier use and write this row's state into another item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(item.getTextRes());
        holder.checkBox.setChecked(item.isSelected());
        // The lambda holds this row's item, so a tick changes the right ReportItem even after the
        // view is reused.
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> item.setSelected(checked));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        Holder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.feedback_reason);
        }
    }
}
