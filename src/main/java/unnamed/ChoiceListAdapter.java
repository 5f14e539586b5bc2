package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Single-choice list of strings where each row shows a checkbox and title and highlights the row
 * at selectedPosition.
 */
public class ChoiceListAdapter extends BaseAdapter {


    private List<String> items;
    private Context context;
    /**
     * Public so callers can read the chosen row; a value outside 0..count-1 leaves every row
     * unselected.
     */
    public int selectedPosition;

    public ChoiceListAdapter(Context context, List<String> items, int selectAudioPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectAudioPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.music_choice_select_item, null);
            holder = new ViewHolder();

            holder.rowContainer = convertView.findViewById(R.id.rowContainer);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            holder.titleView = (TextView) convertView.findViewById(R.id.audio_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Resource 0 clears the background, so a recycled row loses any old highlight.
        holder.rowContainer.setBackgroundResource(selectedPosition == position ? R.drawable.choice_item_selected_bg : 0);
        holder.checkBox.setChecked(selectedPosition == position);
        holder.titleView.setText(items.get(position));

        // Listeners are set on every bind because a recycled row may now stand for a different
        // position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // Redraws all rows, so the old selection loses its check and highlight.
                notifyDataSetChanged();
            }
        });

        holder.rowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {

        private View rowContainer;
        private CheckBox checkBox;
        private TextView titleView;

    }
}
