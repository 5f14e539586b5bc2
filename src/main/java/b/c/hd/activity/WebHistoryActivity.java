/*
 * Shows browsing history grouped by day. On each resume, entries are read from HistoryStore on a
 * TaskExecutor thread, date header rows are inserted, and the list is handed to the adapter on the
 * UI thread. Tapping a row returns its URL to the caller as the activity result. Clearing all
 * entries or deleting one also runs in the background; its UI update follows and is paired with
 * invalidateOptionsMenu, because the clear action is visible only while the adapter has rows.
 */
package b.c.hd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppIcons;
import unnamed.AppIds;
import unnamed.AppLayouts;
import unnamed.AppMenus;
import unnamed.AppStrings;
import unnamed.HistoryAdapter;
import unnamed.HistoryItem;
import unnamed.HistoryStore;
import unnamed.SnackbarActivity;
import unnamed.TaskExecutor;

/**
 * History
 */
public class WebHistoryActivity extends SnackbarActivity implements HistoryAdapter.OnDeleteListener {

    private HistoryAdapter historyAdapter;

    private Toolbar toolbar;

    /**
     * The rows are built off the UI thread. Example: three entries, two from one day followed by
     * one from the next, give five rows: header, entry, entry, header, entry.
     */
    private void loadHistory() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<HistoryItem> historyItems = HistoryStore.getInstance().getAllEntries(WebHistoryActivity.this);
                final List<HistoryItem> items = new ArrayList<HistoryItem>();
                String currentDate = "";
                // The formatted day is both the comparison key and the header title; a fixed
                // Locale.ENGLISH keeps the digits the same on any device locale.
                DateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
                for (int i = 0; i < historyItems.size(); i++) {
                    String prefixAppend = format.format(new Date(historyItems.get(i).getTime()));
                    // Only consecutive entries share a header: a day that appears again after a
                    // different day gets a second header.
                    if (!TextUtils.equals(prefixAppend, currentDate)) {
                        // date header row inserted before the first entry of each day
                        HistoryItem historyItem = new HistoryItem();
                        historyItem.setType("time");
                        historyItem.setTitle(prefixAppend);
                        currentDate = prefixAppend;
                        items.add(historyItem);
                    }
                    items.add(historyItems.get(i));
                }
                // The adapter and the menu are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showHistory(items);
                        invalidateOptionsMenu();
                    }
                });
            }
        });
    }

    private void showHistory(List<HistoryItem> items) {
        historyAdapter.setItems(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_web_history);
        toolbar = (Toolbar) findViewById(AppIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppIcons.ic_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ListView listView = (ListView) findViewById(AppIds.list_view);
        listView.setEmptyView(findViewById(AppIds.empty_view));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HistoryItem item = historyAdapter.getItem(position);
                Intent intent = new Intent();
                // The chosen URL goes back to the calling activity as the result, and the history
                // screen closes.
                intent.putExtra("url", item.getUrl());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        historyAdapter = new HistoryAdapter(this);
        listView.setAdapter(historyAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppMenus.menu_history, menu);
        // Clear is offered only when the adapter holds rows; the load, clear and delete paths call
        // invalidateOptionsMenu so this check runs again.
        if (historyAdapter != null && !historyAdapter.isEmpty()) {
            menu.findItem(AppIds.action_clear).setVisible(true);
        } else {
            menu.findItem(AppIds.action_clear).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history is reloaded each time the screen returns, so entries added elsewhere appear;
        // the adapter is created in onCreate, before the first resume.
        if (historyAdapter != null) {
            loadHistory();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int itemID = item.getItemId();
            if (itemID == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (itemID == AppIds.action_clear) {
                showClearDialog();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing is cleared until the user confirms. The store is then cleared on a background
     * thread, and the adapter is emptied on the UI thread afterwards.
     */
    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(AppStrings.clear_history_title));
        builder.setMessage(getResources().getString(AppStrings.clear_history_message))
                .setPositiveButton(getResources().getString(AppStrings.clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TaskExecutor.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                HistoryStore.getInstance().clearHistory(WebHistoryActivity.this);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        historyAdapter.clear();
                                        invalidateOptionsMenu();
                                    }
                                });
                            }
                        });
                    }
                })
                .setNegativeButton(getResources().getString(AppStrings.cancel), null)
                .create()
                .show();
    }

    /**
     * Called by RefreshTask on the UI thread after the entry has been deleted from the store.
     */
    public void removeEntry(HistoryItem item) {
        historyAdapter.remove(item);
    }

    @Override
    public void onDelete(View view, HistoryItem historyItem) {
        // The store delete runs on the executor; RemoveTask then posts a RefreshTask to update the
        // list.
        TaskExecutor.getInstance().submit(new RemoveTask(this, historyItem));
    }
}
