/*
 * Image preview screen that adds nothing to BasePreviewActivity's behaviour.
 */
package b.c.status;

import unnamed.BasePreviewActivity;

public class StatusImagePreActivity extends BasePreviewActivity {
}
