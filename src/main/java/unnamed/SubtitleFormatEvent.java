package unnamed;

/** EventBus event: the subtitle settings changed, so lists showing subtitle marks look them up again. */
public class SubtitleFormatEvent {
}
