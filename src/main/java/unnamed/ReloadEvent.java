package unnamed;

/** EventBus event: the private-folder lists must load again (files moved in or out). */
public class ReloadEvent {
}
