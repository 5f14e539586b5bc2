/*
 * Declares a player that extends PlayerBase with analytics listeners and a Listener for
 * play-when-ready and skip-silence changes. PlayerBuilder gathers components as suppliers and
 * playback settings with defaults, then hands itself to PlayerImpl in build, a step allowed once
 * per builder.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Player factory.
 */
public interface PlayerFactory extends PlayerBase {

  /**
   * Receives boolean state changes.
   */
  interface Listener {

    void onPlayWhenReadyChanged(boolean playWhenReady);

    void onSkipSilenceChanged(boolean skipSilenceEnabled);
  }

  void addAnalyticsListener(MediaSource analyticsListener);

  /**
   * A builder for {@link PlayerFactory} instances.
   */
  final class PlayerBuilder {


    /**
     * Fields are package-private so code in this package can read the collected settings from the
     * builder passed to it.
     */
    final Context context;
    /**
     * Each default supplier builds a new component on every get call, since the lambdas call
     * constructors directly.
     */
    Supplier<TrackSelectorBase> trackSelectorSupplier;
    Supplier<LoadControlBase> loadControlSupplier;
    Supplier<BandwidthMeterBase> bandwidthMeterSupplier;
    Supplier<MediaSource.Factory> mediaSourceFactorySupplier;
    Supplier<MeterSource> clockSupplier;
    Function<PlayerClock, AnalyticsCollectorBase> analyticsCollectorFactory;
    Looper looper;
    AudioSettings audioAttributes;
    int audioStreamType;
    int videoScalingMode;
    int extensionRendererMode;
    boolean handleAudioBecomingNoisy;
    boolean skipSilence;
    boolean throwWhenStuck;
    boolean pauseAtEndOfMediaItems;
    PlayerClock clock;
    long bufferForPlaybackMs;
    long bufferForPlaybackAfterRebufferMs;
    TrackSelectionConfig trackSelectionParams;
    SeekParams seekParameters;
    long seekBackIncrementMs;
    long seekForwardIncrementMs;
    long playbackTimeoutMs;
    boolean useLazyPreparation;
    /**
     * Starts false and turns true only inside build.
     */
    boolean built;

    /**
     * Creates a builder with default components for the given context.
     *
     * @param context Any {@link Context}.
     */
    public PlayerBuilder(Context context) {
      // The lambdas capture context so components are made from it only when their supplier is
      // called.
      this(
          context,
          () -> createTrackSelector(context),
          () -> createMediaSourceFactory(context));
    }

    private static TrackSelectorBase createTrackSelector(Context context) {
      return new StandardTrackSelector(context);
    }

    private static MediaSource.Factory createMediaSourceFactory(Context context) {
      return new StandardMediaSourceFactory(context, new StandardExtractors());
    }

    private PlayerBuilder(
        Context context,
        Supplier<TrackSelectorBase> trackSelectorSupplier,
        Supplier<MediaSource.Factory> mediaSourceFactorySupplier) {
      // Arguments map by position: createLoadControl fills loadControlSupplier,
      // StandardBandwidthMeter::new fills bandwidthMeterSupplier, and createBandwidthMeter, which
      // returns a MeterSource, fills clockSupplier.
      this(
          context,
          trackSelectorSupplier,
          mediaSourceFactorySupplier,
          () -> createLoadControl(context),
          StandardBandwidthMeter::new,
          () -> createBandwidthMeter(context),
          StandardAnalyticsCollector::new);
    }

    /**
     * Creates the builder from the component suppliers and sets the default values.
     */
    private PlayerBuilder(Context context, Supplier<TrackSelectorBase> trackSelectorSupplier, Supplier<MediaSource.Factory> mediaSourceFactorySupplier, Supplier<LoadControlBase> loadControlSupplier, Supplier<BandwidthMeterBase> bandwidthMeterSupplier, Supplier<MeterSource> clockSupplier, Function<PlayerClock, AnalyticsCollectorBase> analyticsCollectorFactory) {
      this.context = context;
      this.trackSelectorSupplier = trackSelectorSupplier;
      this.mediaSourceFactorySupplier = mediaSourceFactorySupplier;
      this.loadControlSupplier = loadControlSupplier;
      this.bandwidthMeterSupplier = bandwidthMeterSupplier;
      this.clockSupplier = clockSupplier;
      this.analyticsCollectorFactory = analyticsCollectorFactory;
      this.looper = AndroidUtil.getCurrentOrMainLooper();
      this.audioAttributes = AudioSettings.DEFAULT;
      // Fields not set here keep Java defaults: handleAudioBecomingNoisy, skipSilence,
      // throwWhenStuck and useLazyPreparation start false and playbackTimeoutMs starts at 0.
      this.extensionRendererMode = 0;
      this.audioStreamType = 1;
      this.videoScalingMode = 0;
      this.pauseAtEndOfMediaItems = true;
      this.seekParameters = SeekParams.DEFAULT;
      // Seeking back jumps 5000 ms and forward 15000 ms by default.
      this.seekBackIncrementMs = 5000L;
      this.seekForwardIncrementMs = 15000L;
      this.trackSelectionParams = new StandardTrackSelectionConfig.Builder().build();
      this.clock = PlayerClock.DEFAULT;
      // Playback buffer defaults are 500 ms, and 2000 ms after a rebuffer.
      this.bufferForPlaybackMs = 500L;
      this.bufferForPlaybackAfterRebufferMs = 2000L;
    }

    private static LoadControlBase createLoadControl(Context context) {
      return new StandardLoadControl(context);
    }

    private static MeterSource createBandwidthMeter(Context context) {
      return MeterSources.getShared(context);
    }

    /**
     * Builds a {@link PlayerFactory} instance. It must be only called once per Builder
     * instance.
     */
    public PlayerFactory build() {
      // The check runs before built is set, so a second call fails without creating another
      // PlayerImpl.
      Checks.checkState(!built);
      built = true;
      return new PlayerImpl(this, null);
    }
  }
}
