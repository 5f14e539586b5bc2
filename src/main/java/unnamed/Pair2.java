/*
 * Holds an EventBus together with an accompanying object as one immutable pair.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

public final class Pair2 {
  public final EventBus first;

  public final Object second;

  public Pair2(EventBus eventBus2, Object tag) {
    this.first = eventBus2;
    this.second = tag;
  }
}
