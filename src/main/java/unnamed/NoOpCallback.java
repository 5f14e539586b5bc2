package unnamed;

final class NoOpCallback implements AppCallback {
}
