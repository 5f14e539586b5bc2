package unnamed;

/** EventBus event: the audio library changed (files deleted, list settings changed); the Audio tab reloads it. */
public class SettingsChangedEvent {
}
