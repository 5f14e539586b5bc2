package unnamed;

public final class Pair2 {
  public final EventBus2 first;

  public final Object second;

  public Pair2(EventBus2 eventBus2, Object tag) {
    this.first = eventBus2;
    this.second = tag;
  }
}
