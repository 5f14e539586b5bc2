/*
 * A job state with no payload that only reports the active flag it was built with; toString prints
 * Active or New.
 */
package unnamed;

final class EmptyState implements JobState {

  private final boolean active;

  public EmptyState(boolean active) {
    this.active = active;
  }

  @Override
  public StatePayload getPayload() {
    return null;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public String toString() {
    return "Empty{" + (isActive() ? "Active" : "New") + '}';
  }
}
