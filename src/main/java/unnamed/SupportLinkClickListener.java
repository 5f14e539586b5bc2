/*
 * Dialog click handler that opens a fixed support page in the owning helper's context, whatever
 * button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;

final class SupportLinkClickListener implements DialogInterface.OnClickListener {
  final DebugDialogHelper owner;

  SupportLinkClickListener(DebugDialogHelper owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Services.get();
    UiHandler.openUri(this.owner.context, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
  }
}
