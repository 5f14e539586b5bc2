/*
 * Folder picker screen that adds nothing to BaseFolderPickerActivity's behaviour.
 */
package b.c.status;

import unnamed.BaseFolderPickerActivity;

public class UseThisFolderActivity extends BaseFolderPickerActivity {
}
