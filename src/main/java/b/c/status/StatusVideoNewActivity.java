/*
 * Video player screen that adds nothing to VideoPlayerActivity2's behaviour.
 */
package b.c.status;

import unnamed.VideoPlayerActivity2;

public class StatusVideoNewActivity extends VideoPlayerActivity2 {
}
