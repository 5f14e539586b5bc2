package b.c.status;

import unnamed.BaseVideoEditorActivity;

/**
 * Video screen used when the remote config check in StatusSaverActivity is on.
 */
public class StatusVideoNewActivity extends BaseVideoEditorActivity {
}
