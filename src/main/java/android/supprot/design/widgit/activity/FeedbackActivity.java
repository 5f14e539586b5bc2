/*
 * Shows a feedback form. Companion.start packs the package name, the feedback address from
 * resources and a key into an Intent, and onCreate reads those extras back, closing at once if the
 * package name or address is empty. The extras configure a ReportViewModel, which supplies the
 * items for the RecyclerView and receives every edit of the contact box. The send button stays
 * hidden until the view model's contact-validity LiveData emits true, and a click hands the report
 * to the view model. The locale from the user's language setting is applied at creation and again
 * on each orientation change.
 */
package android.supprot.design.widgit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.AppUtils;
import unnamed.CrashReporter;
import unnamed.FeedbackAdapter;
import unnamed.LanguageUtils;
import unnamed.ReportViewModel;
import unnamed.UserSettings;

import maxplayer.mediaplayer.videoplayer.R;

public class FeedbackActivity extends AppCompatActivity {
    /**
     * Holder instance, so callers write FeedbackActivity.Companion.start(context, key).
     */
    public static final Companion Companion = new Companion();

    /**
     * Opens the form for this app; the report goes to the feedback address of the app's resources.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * No "source" extra is put here, so an activity started this way reads source as 0 in
         * onCreate; gaKey is passed through as given, null included.
         */
        public void start(Context context, String gaKey) {
            Intent intent = new Intent(context, FeedbackActivity.class);
            intent.putExtra("package_name", context.getPackageName());
            intent.putExtra("email", context.getString(maxplayer.mediaplayer.videoplayer.R.string.more_feedback_address));
            intent.putExtra("gaKey", gaKey);
            context.startActivity(intent);
        }
    }

    /**
     * Portrait is only the starting value; onCreate overwrites it with the real orientation, so
     * the first onConfigurationChanged compares against the actual state.
     */
    int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    private ReportViewModel viewModel;
    private Button sendButton;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an orientation change re-applies the locale; other configuration changes just reach
        // the superclass.
        if(newConfig.orientation != lastOrientation){
            lastOrientation = newConfig.orientation;
            LanguageUtils.applyLocale(getResources(), LanguageUtils.localeFromIndex(this, UserSettings.getInstance(this).getLanguage()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale goes onto the resources before setContentView, so the inflated layout and
        // later getString calls use the chosen language.
        LanguageUtils.applyLocale(getResources(), LanguageUtils.localeFromIndex(this, UserSettings.getInstance(this).getLanguage()));
        lastOrientation = getResources().getConfiguration().orientation;
        // The theme has to be set before setContentView; if anything here throws, the exception is
        // reported and the activity goes on with its current theme.
        try {
            if(AppUtils.isDarkMode(this)){
                setTheme(R.style.AppTheme_Dark);
            }else{
                setTheme(R.style.AppTheme_Light);
                // Light mode lets the window draw the status bar itself, in the light colour, with
                // dark icons from SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_light));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(this, e);
        }

        setContentView(R.layout.activity_feedback);

        Intent startingIntent = getIntent();
        int source = startingIntent.getIntExtra("source", 0);
        String gaKey = startingIntent.getStringExtra("gaKey");
        String pkg = startingIntent.getStringExtra("package_name");
        String email = startingIntent.getStringExtra("email");
        // Without a package name or an address, the activity finishes before any view is bound or
        // the view model is configured.
        if(TextUtils.isEmpty(pkg) || TextUtils.isEmpty(email)){
            finish();
            return;
        }
        // A provider scoped to this activity hands back the same ReportViewModel after recreation,
        // such as a rotation, so its state outlives the views.
        ViewModelProvider vmProvider = new ViewModelProvider(this);
        viewModel = vmProvider.get(ReportViewModel.class);
        viewModel.configure(source, pkg, email, gaKey);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.feedback_title);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar was just called; the up
        // arrow is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        EditText contactBox = findViewById(R.id.contact_input);
        // The hint's format argument is the literal string "6".
        contactBox.setHint(getString(R.string.feedback_hint, "6"));

        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new FeedbackAdapter(this, viewModel.getItems()));

        sendButton = findViewById(R.id.send);
        // Starts hidden; only the contact-validity observer below makes it visible.
        sendButton.setVisibility(View.GONE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.sendReport(FeedbackActivity.this);
            }
        });
        contactBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change pushes the full current text, and the view model decides validity
                // and publishes it through getContactValid.
                viewModel.setContact(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tied to this activity's lifecycle, so updates arrive only while it is active and stop on
        // destroy.
        viewModel.getContactValid().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                sendButton.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
