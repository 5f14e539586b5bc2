package maxplayer.mediaplayer.videoplayer.activity;

import unnamed.BaseActivity;

/**
 * The screen that asks for the private folder's PIN on its own (outside the main screen). The recovery-mail screens
 * finish with a result when they run inside it; nothing in the current program starts it.
 */
public class CheckPasswordActivity extends BaseActivity {
}
