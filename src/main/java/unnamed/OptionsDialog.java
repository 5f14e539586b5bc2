/*
 * Shows a titled list dialog of options, each labelled by a string resource and run when tapped.
 * show() keeps only the enabled options, in argument order, and both the adapter rows and the
 * click handler index that filtered list, so row n always runs the n-th enabled option. Selecting
 * an option calls onSelected and then dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class OptionsDialog {

    /**
     * The id is a string resource id used as the label; the two-argument constructor is
     * package-private, so subclasses outside the package always start enabled.
     */
    public static abstract class Option {
        private final int id;
        private boolean enabled = true;

        protected Option(int id) {
            this.id = id;
        }

        Option(int id, boolean enabled) {
            this(id);
            this.enabled = enabled;
        }

        public abstract void onSelected();

        private int getLabelResId() {
            return id;
        }

        private boolean isEnabled() {
            return enabled;
        }
    }

    public static void show(Activity activity, String title, Option... options) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(AppLayouts.optionsLayout, null);
        TextView titleView = (TextView) layout.findViewById(AppIds.titleId);
        ListView listView = (ListView) layout.findViewById(AppIds.listId);

        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        // The filtered copy keeps click indexes aligned with the rows; indexing options directly
        // would go wrong once any option is disabled.
        final List<Option> enabledOptions = new ArrayList<>(1);

        for (Option option : options) {
            if (option.isEnabled()) {
                enabledOptions.add(option);
            }
        }

        for (Option option : enabledOptions) {
            listAdapter.add(activity.getString(option.getLabelResId()));
        }

        // A null or empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        listView.setAdapter(listAdapter);
        listView.setDivider(null);
        builder.setView(layout);
        final AlertDialog dialog = DialogUtils3.createDialog(activity, builder);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                Option option = enabledOptions.get(index);
                option.onSelected();
                dialog.dismiss();
            }
        });
    }
}
