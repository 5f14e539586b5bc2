/*
 * Shows a dialog that lists directories and files under a path, so the user can walk the tree and
 * pick a file. show() creates the instance, whose constructor inflates the views and loads the
 * start path through navigateTo, and then opens the dialog. navigateTo refills the shared entries
 * list with either a directory's contents or a cached list of storage roots, and hands that list
 * to the single adapter. onItemClick reads the same list, so adapter positions and entries stay
 * aligned. Picking a file reports its path to the listener and closes the dialog, and dismissal
 * may notify the PlaybackCallback.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;

public class FileBrowserDialog implements AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {

    /**
     * Receives the absolute path of the file the user picks.
     */
    public static interface FileSelectionListener {
        public void onPathSelected(String path);
    }

    /**
     * One row. A null name marks the up-to-parent row, and isFile stays false for directories,
     * roots and the up row.
     */
    private static class FileEntry {
        private String name;
        private String path;
        private boolean isFile;
    }

    /**
     * Renders entries as rows; its list is the same object the dialog holds in entries.
     */
    private static class FileListAdapter extends BaseAdapter {
        private List<FileEntry> entries;
        private LayoutInflater inflater;

        public FileListAdapter(Context context, List<FileEntry> entries) {
            inflater = LayoutInflater.from(context);
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the name, which is null for the parent row.
            return entries.get(position).name;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse their ViewHolder tag, so inflation and view lookups happen only
            // for new rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.jl, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.a6y);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.nn);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FileEntry entry = entries.get(position);

            // A null name means the row leads to the parent directory, shown with a fixed label, a
            // highlight color and the up icon.
            if (entry.name == null) {
                viewHolder.nameView.setText(R.string.k9);
                viewHolder.nameView.setTextColor(-47360);
                viewHolder.iconView.setImageResource(R.drawable.video2_browse_up);
            } else {
                viewHolder.nameView.setText(entry.name);
                viewHolder.nameView.setTextColor(0x99FFFFFF);
                viewHolder.iconView.setImageResource(entry.isFile ? R.drawable.video2_browse_file : R.drawable.video2_browse_folder);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            ImageView iconView;
        }
    }

    private View rootView;
    private ListView listView;
    private TextView pathLabel;

    private FileSelectionListener selectionListener;

    private Context context;

    private List<FileEntry> entries;

    private FileListAdapter adapter;

    private Dialog dialog;
    /**
     * Storage roots, built on the first navigation that cannot show a directory and reused after
     * that.
     */
    private List<FileEntry> rootEntries;

    /**
     * Captured from the callback when the dialog opens, so later changes to the callback do not
     * affect dismissal.
     */
    private boolean notifyOnDismiss;

    private PlaybackCallback callback;

    /**
     * Compares names ignoring case; names must be non-null, which holds because the up row is
     * added only after sorting.
     */
    private static final Comparator<FileEntry> BY_NAME = new Comparator<FileEntry>() {
        @Override
        public int compare(FileEntry lhs, FileEntry rhs) {
            return lhs.name.compareToIgnoreCase(rhs.name);
        }
    };

    private FileBrowserDialog(Context context, String initialPath, FileSelectionListener listener, PlaybackCallback callback) {
        this.context = context;
        this.selectionListener = listener;
        this.callback = callback;

        initViews();

        // Falls back to the storage root when the start path does not exist.
        if (!StringCleaner.fileExists(initialPath)) {
            initialPath = StringCleaner.getStorageRoot();
        }
        navigateTo(initialPath);
    }

    /**
     * Rebuilds entries for the given path; a null path leaves the list and the views unchanged.
     */
    private void navigateTo(String path) {
        if (path == null) {
            return;
        }

        File currentDir = new File(path);

        // A file path shows its containing directory; for example, /sdcard/a.mp4 lists /sdcard.
        if (!currentDir.isDirectory()) {
            currentDir = currentDir.getParentFile();
        }

        // A directory that is unusable (no parent, unreadable, missing, or whose path equals a
        // decoded string) shows the root list instead.
        if (currentDir == null || currentDir.getAbsolutePath().equals(StringDecoder.decode("", "")) || !currentDir.canRead() || !currentDir.exists()
                || !currentDir.isDirectory()) {

            if (rootEntries == null) {
                List<String> roots = DeviceInfo.getSuspiciousMounts();

                rootEntries = new ArrayList<>(roots.size() + 1);

                // The first root is always the internal storage entry, followed by each mount that
                // is non-null and exists.
                FileEntry internalEntry = new FileEntry();
                internalEntry.name = ApplicationState.getAppContext().getString(R.string.m1);
                internalEntry.path = DeviceInfo.externalStorageDir;

                rootEntries.add(internalEntry);

                for (String root : roots) {
                    if (root == null) {
                        continue;
                    }

                    File file = new File(root);
                    if (file.exists()) {
                        FileEntry mountEntry = new FileEntry();
                        mountEntry.name = file.getName();
                        mountEntry.path = file.getAbsolutePath();

                        rootEntries.add(mountEntry);
                    }
                }
            }

            // Copies rootEntries so that a later entries.clear() cannot empty the cached roots.
            entries = new ArrayList<>(rootEntries);
            pathLabel.setText(R.string.hm);
        } else {
            // Reuses the list in place, because the adapter may hold this same object.
            if (entries == null) {
                entries = new ArrayList<>();
            } else {
                entries.clear();
            }

            pathLabel.setText(currentDir.getAbsolutePath());

            // Keeps every directory, and keeps a file only if its lowercased name ends with one of
            // three decoded suffixes.
            File[] files = currentDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname == null) {
                        return false;
                    }

                    if (pathname.isDirectory()) {
                        return true;
                    }

                    String fileName = pathname.getName().toLowerCase(Locale.ENGLISH);
                    return fileName.endsWith(StringDecoder.decode("", "")) || fileName.endsWith(StringDecoder.decode("", "")) || fileName.endsWith(StringDecoder.decode("", ""));
                }
            });

            // listFiles returns null on an I/O error; the list then holds only the up row.
            if (files != null) {
                for (File file : files) {
                    FileEntry entry = new FileEntry();
                    entry.name = file.getName();
                    entry.path = file.getAbsolutePath();
                    entry.isFile = !file.isDirectory();

                    entries.add(entry);
                }
            }

            // Sorts directories and files together by name, before the up row is inserted at index
            // 0.
            Collections.sort(entries, BY_NAME);

            File parentDir = currentDir.getParentFile();

            // An entry without a name leads up to the parent directory
            if (parentDir != null) {
                FileEntry upEntry = new FileEntry();
                upEntry.name = null;
                upEntry.path = parentDir.getAbsolutePath();

                entries.add(0, upEntry);
            }
        }

        // The first call creates the adapter, and later calls point it at the current list.
        if (adapter == null) {
            adapter = new FileListAdapter(context, entries);
            listView.setAdapter(adapter);
        } else {
            // The new rows appear once onItemClick sets the adapter on the ListView again.
            adapter.entries = entries;
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent because the dialog builder attaches it through setView.
        rootView = inflater.inflate(R.layout.jk, null);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        pathLabel = (TextView) rootView.findViewById(R.id.sr);

        listView.setOnItemClickListener(this);
    }

    private void showDialog() {
        if (callback != null) {
            notifyOnDismiss = callback.shouldNotify();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(rootView).setOnDismissListener(this);

        dialog = builder.show();

        Point screenSize = DisplayUtils.getScreenSize(context);

        if (dialog.getWindow() != null) {
            // Height is 95% of the shorter screen side, so 1080x1920 gives 1026 px, and the width
            // wraps the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (Math.min(screenSize.x, screenSize.y) * 0.95F));
        }
    }

    public static void show(Context context, String initialPath, FileSelectionListener listener, PlaybackCallback callback) {
        FileBrowserDialog fileBrowserDialog = new FileBrowserDialog(context, initialPath, listener, callback);
        fileBrowserDialog.showDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports 0 to the callback only if shouldNotify returned true when the dialog was shown.
        if (notifyOnDismiss && callback != null) {
            callback.onDismissed(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes entries directly, which matches the adapter because both share the
        // same list.
        FileEntry entry = entries.get(position);

        // With no listener set, tapping a file does nothing and the dialog stays open.
        if (entry.isFile) {
            if (selectionListener != null) {
                selectionListener.onPathSelected(entry.path);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } else {
            // Directories, roots and the up row navigate instead of selecting.
            navigateTo(entry.path);
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
        }
    }
}
