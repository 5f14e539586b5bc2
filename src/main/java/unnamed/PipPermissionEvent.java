package unnamed;

/**
 * EventBus event: the system's "display over other apps" screen, opened by the settings' background-play option
 * (SettingFragment, through MainActivity.resultLauncher), has returned; the option is checked again.
 */
public class PipPermissionEvent {
}
