// Stand-in for the Google Mobile Ads SDK (play-services-ads): the SDK's full-screen ad activity.
// No ad is ever served here, so it is never started.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
