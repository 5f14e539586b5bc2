package unnamed;

/** The ImageLoader's per-loader holder; the loader creates it and reads nothing from it. */
final class ImageHolder {
}
