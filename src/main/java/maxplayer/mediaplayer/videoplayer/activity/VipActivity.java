/*
 * Shows a subscription purchase screen. onCreate fills the price texts from the BillingManager
 * singleton, builds the terms line with two clickable spans appended, and registers the activity
 * as a billing listener that onDestroy removes again. Tapping either purchase button stores a
 * product key in selectedProduct and calls startPurchase, which starts one of two billing flows
 * tagged with request code 111 or 222. Results come back through onBillingStateChanged, which logs
 * analytics on success or offers a retry dialog on failure, and through
 * onSubscriptionStateChanged, which posts ProUnlockedEvent and closes the screen once the
 * subscription is active. fromBoot, read from the launching intent, picks which analytics value
 * each log call sends.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.Analytics;
import unnamed.ApplicationState;
import unnamed.BaseActivity;
import unnamed.BillingManager;
import unnamed.DialogUtils;
import unnamed.DisplayUtils;
import unnamed.LinkSpan;
import unnamed.ProUnlockedEvent;
import unnamed.SharedPrefs;
import unnamed.StringDecoder;

public class VipActivity extends BaseActivity implements View.OnClickListener, BillingManager.StateListener {

    /**
     * Starts as true, but onCreate overwrites it with the intent extra (default false) before
     * onStart or any click can read it.
     */
    private boolean fromBoot = true;

    private AppCompatTextView termsView;
    private AppCompatTextView statusText;
    private AppCompatTextView priceText;
    private AppCompatTextView discountText;

    private View benefitRow1, benefitRow2, benefitRow3, benefitRow4;
    private View benefitRow5, benefitRow6, benefitRow7, benefitRow8;

    /**
     * Set by onClick just before startPurchase. startPurchase compares it against two decoded keys
     * and does nothing when neither matches, as is the case while it is still null before any
     * click.
     */
    private String selectedProduct;

    /**
     * Builds a clickable text
     *
     * @return CharSequence of clickable text
     */
    private CharSequence buildRestoreSpan() {
        // The link text is a decoded prefix joined to a string resource, and the span below covers
        // all of it.
        final String spanText = StringDecoder.decode("", "").concat(getString(R.string.wy));

        SpannableStringBuilder ssb = new SpannableStringBuilder(
                spanText
        );

        ClickableSpan clickableSpan = new ClickableSpan() {

            public void onClick(View view) {
                // Ignores taps once isAlive reports false, so no billing query starts for a screen
                // that is going away.
                if (!isAlive())
                    return;

                // The query answers through onResult with a single boolean.
                BillingManager.getInstance().checkSubscription(this::onResult);
            }

            private void onResult(boolean subscribed) {
                // Unlocks and closes only when all three hold: the billing check reports a
                // subscription, a stored flag is set, and the activity is still alive. In any
                // other case the tap has no visible effect.
                if (subscribed && SharedPrefs.getBoolean2(
                        StringDecoder.decode("", ""), false
                ) && isAlive()) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ProUnlockedEvent());
                    finish();
                }
            }

            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(Color.parseColor(
                        StringDecoder.decode("", "")
                ));    // set color here

                // Link size is a fixed 10 sp, converted to pixels for the current display.
                ds.setTextSize(DisplayUtils.spToPx(ApplicationState.getAppContext(), 10));
            }
        };

        // The span runs from 0 to the full length, so the whole appended text is tappable.
        // EXCLUSIVE_EXCLUSIVE keeps text added at either edge outside it.
        ssb.setSpan(clickableSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Builds a clickable text
     *
     * @return CharSequence of clickable text
     */
    private CharSequence buildTermsSpan() {
        // Same pattern as the restore link, but the text comes only from a string resource.
        String spannable = "".concat(getString(R.string.a1n));

        SpannableStringBuilder ssb = new SpannableStringBuilder(spannable);

        ClickableSpan clickableSpan = new ClickableSpan() {

            public void onClick(View view) {
                if (!isAlive())
                    return;
                // Opens the terms screen on top of this one and does not finish this activity.
                startActivity(new Intent(VipActivity.this, TermsConditionsActivity.class));
            }

            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(Color.parseColor(
                        StringDecoder.decode("", "")
                ));    // set color here
                ds.setTextSize(DisplayUtils.spToPx(ApplicationState.getAppContext(), 10));
            }
        };
        ssb.setSpan(clickableSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /** Builds the discount text with the inserted part styled */
    private SpannableString buildDiscountText() {
        String linkText = StringDecoder.decode("", "");

        // The resource is a format string, and linkText is substituted into it.
        String callToAction = getString(R.string.a2k, linkText);

        // indexOf returns the first occurrence, or -1 when the formatted text does not contain
        // linkText.
        int start = callToAction.indexOf(linkText);

        int end = start + linkText.length();
        SpannableString spannableString = new SpannableString(
                callToAction
        );

        // Styling is skipped when linkText is missing (start -1) or empty (end equals start). For
        // example, a 4-character link found at index 6 gets link and bold on 6 to 10, and grey on
        // 0 to 6 and on 10 to the end.
        if (start >= 0 && end > start){
            spannableString.setSpan(
                    new LinkSpan(),
                    start,                  // start index of the inserted text within the callToAction
                    end,                    // end index of the inserted text
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Only the text around the inserted part is greyed, which leaves the link's own colour
            // to LinkSpan.
            spannableString.setSpan(
                    new ForegroundColorSpan(0xff999999),    // color of the surrounding text
                    0,
                    start,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannableString.setSpan(
                    new ForegroundColorSpan(0xff999999),
                    end,
                    callToAction.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        return spannableString;
    }

    /** Invoked to start purchase action */
    private void startPurchase() {
        // Log the purchase attempt
        Analytics.logEvent(
                StringDecoder.decode("", ""),
                fromBoot ? StringDecoder.decode("", "") : StringDecoder.decode("", "")
        );
        // Request code 111 goes with the default subscription flow and 222 with the explicit SKU
        // flow. onBillingStateChanged tells the two apart by these same codes.
        if (StringDecoder.decode("", "").equals(selectedProduct)) {
            BillingManager.getInstance().launchSubscription(getActivity(), 111);
        } else if (StringDecoder.decode("", "").equals(selectedProduct)) {
            BillingManager.getInstance().launchSubscriptionWithSku(
                    this,
                    222,
                    StringDecoder.decode("", "")
            );
        }
    }

    /**
     * Retry callback for the failure dialog. It restarts the purchase with the same
     * selectedProduct as the failed attempt.
     */
    private void onRetryConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        startPurchase();
    }

    @Override
    public void onClick(View v) {
        // oj closes the screen. fz and fl each pick a different product key before starting the
        // purchase.
        if (v.getId() == R.id.oj) {
            finish();
        } else if (v.getId() == R.id.fz) {
            selectedProduct = StringDecoder.decode("", "");
            startPurchase();
        } else if (v.getId() == R.id.fl) {
            selectedProduct = StringDecoder.decode("", "");
            startPurchase();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setTransparentSystemBars(this);
        setContentView(R.layout.a6);

        // Portrait is forced only below API 23. Newer devices keep the orientation from the
        // manifest or the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Paired with removeListener in onDestroy, so billing callbacks stop reaching this
        // activity after it is destroyed.
        BillingManager.getInstance().addListener(this);
        findViewById(R.id.oj).setOnClickListener(this);
        findViewById(R.id.fz).setOnClickListener(this);
        findViewById(R.id.fl).setOnClickListener(this);

        benefitRow1 = findViewById(R.id.acq);
        benefitRow2 = findViewById(R.id.ads);
        benefitRow3 = findViewById(R.id.adt);
        benefitRow4 = findViewById(R.id.adu);
        benefitRow5 = findViewById(R.id.adv);
        benefitRow6 = findViewById(R.id.adw);
        benefitRow7 = findViewById(R.id.adx);
        benefitRow8 = findViewById(R.id.acl);

        // Hide the benefit rows on low-density screens
        float dpiX = getResources().getDisplayMetrics().densityDpi;
        // densityDpi is an int, compared here as a float. For example, 240 dpi hides all eight
        // benefit rows, while 280 dpi and above keeps them.
        if (dpiX < 280f) {
            benefitRow1.setVisibility(View.GONE);
            benefitRow2.setVisibility(View.GONE);
            benefitRow3.setVisibility(View.GONE);
            benefitRow4.setVisibility(View.GONE);
            benefitRow5.setVisibility(View.GONE);
            benefitRow6.setVisibility(View.GONE);
            benefitRow7.setVisibility(View.GONE);
            benefitRow8.setVisibility(View.GONE);
        }

        // Prices
        statusText = findViewById(R.id.abj);

        priceText = findViewById(R.id.a_h);
        // The monthly price is formatted into a resource string. The yearly price is shown exactly
        // as BillingManager returns it.
        priceText.setText(getString(R.string.nr, BillingManager.getInstance().getMonthlyPrice()));
        statusText.setText(BillingManager.getInstance().getYearlyPrice());

        discountText = findViewById(R.id.ab6);
        discountText.setText(buildDiscountText());

        // Terms
        termsView = findViewById(R.id.abf);
        String terms = getString(R.string.a3k);
        termsView.setVisibility(View.VISIBLE);
        // LinkMovementMethod is needed for taps on the ClickableSpans to reach onClick. The
        // transparent highlight stops a coloured box from flashing on tap.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setHighlightColor(Color.TRANSPARENT);
        // setText must come before the two appends. Otherwise a later setText would drop the
        // clickable spans.
        termsView.setText(terms);
        termsView.append(buildTermsSpan());
        termsView.append(buildRestoreSpan());

        // Read last in onCreate. Values derived from fromBoot are correct only from onStart
        // onward.
        fromBoot = getIntent().getBooleanExtra(
                StringDecoder.decode("", ""),
                false
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().removeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every onStart, so returning to this screen from the terms page logs it again.
        Analytics.logEvent(
                StringDecoder.decode("", ""),
                fromBoot ? StringDecoder.decode("", "") : StringDecoder.decode("", "")
        );
    }

    @Override
    public void onBillingStateChanged(int requestCode, boolean result, int responseCode) {
        if (result) {
            Analytics.logEvent(
                    StringDecoder.decode("", ""),
                    fromBoot ? StringDecoder.decode("", "") : StringDecoder.decode("", "")
            );
            // After the shared success event, one extra event is logged for the flow that produced
            // the result. Codes other than 111 and 222 get only the shared event.
            if (requestCode == 222)
                Analytics.logEvent(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                );
            else if (requestCode == 111)
                Analytics.logEvent(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
        } else {
            // On failure, a dialog is shown only while the activity is alive. Confirming it runs
            // onRetryConfirmed.
            if (!isAlive())
                return;

            DialogUtils.show(
                    getActivity(),
                    this::onRetryConfirmed
            );
        }
    }

    @Override
    public void onSubscriptionStateChanged(BillingManager.SubscriptionState state) {
        // Inactive states are ignored. An active state sends RESULT_OK to the caller and closes
        // the screen.
        if (state.isActive()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ProUnlockedEvent());
            setResult(RESULT_OK);
            finish();
        }
    }

}
