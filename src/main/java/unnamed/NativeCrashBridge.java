/*
 * Stands in for a native crash component that may only become available later. The constructor
 * registers for its availability, and the callback stores the component in an atomic reference.
 * Each query method reads that reference once and answers with empty session files or false while
 * it is still unset. Opening a session is instead queued on the deferred component, so that call
 * is not answered by a fallback the way the queries are.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class NativeCrashBridge implements NativeCrashComponent {
    private final DeferredComponent<NativeCrashComponent> deferredNative;
    /**
     * Shared fallback handed out while no native component is set; each of its getters returns
     * null, so callers must handle null files and exit info.
     */
    private static final SessionFiles EMPTY_FILES = new NoOpSessionFiles();
    /**
     * Null until onNativeComponentReady sets it; each method reads it once into a local, so a
     * concurrent set cannot change the value between the null check and the call.
     */
    private final AtomicReference<NativeCrashComponent> nativeComponentRef = new AtomicReference<>(null);

    public NativeCrashBridge(DeferredComponent<NativeCrashComponent> deferredNative) {
        this.deferredNative = deferredNative;
        deferredNative.whenAvailable(provider -> onNativeComponentReady(provider));
    }

    private static final class NoOpSessionFiles implements SessionFiles {
        private NoOpSessionFiles() {
        }

        @Override
        public File getMinidumpFile() {
            return null;
        }

        @Override
        public File getMetadataFile() {
            return null;
        }

        @Override
        public File getSessionFile() {
            return null;
        }

        @Override
        public CrashReport.ExitInfo getExitInfo() {
            return null;
        }

        @Override
        public File getAppFile() {
            return null;
        }

        @Override
        public File getDeviceFile() {
            return null;
        }

        @Override
        public File getOsFile() {
            return null;
        }
    }

    private void onNativeComponentReady(ComponentProvider<NativeCrashComponent> provider) {
        CrashLogger.getLogger().debug("Crashlytics native component now available.");
        this.nativeComponentRef.set(provider.get());
    }

    @Override
    public SessionFiles getSessionFiles(String sessionId) {
        NativeCrashComponent nativeComponent = this.nativeComponentRef.get();
        return nativeComponent == null ? EMPTY_FILES : nativeComponent.getSessionFiles(sessionId);
    }

    @Override
    public boolean hasCrashDataForCurrentSession() {
        NativeCrashComponent nativeComponent = this.nativeComponentRef.get();
        return nativeComponent != null && nativeComponent.hasCrashDataForCurrentSession();
    }

    @Override
    public boolean hasCrashDataForSession(String sessionId) {
        NativeCrashComponent nativeComponent = this.nativeComponentRef.get();
        return nativeComponent != null && nativeComponent.hasCrashDataForSession(sessionId);
    }

    @Override
    public void openSession(String sessionId, String generator, long startedAtSeconds, SessionData startupInfo) {
        CrashLogger.getLogger().info("Deferring native open session: " + sessionId);
        // Routed through the deferred component rather than the stored reference, which may still
        // be null at this point; the lambda captures all four arguments for the later call.
        this.deferredNative.whenAvailable(provider -> sendDeferredOpenSession(sessionId, generator, startedAtSeconds, startupInfo, provider));
    }

    private static void sendDeferredOpenSession(String sessionId, String generator, long startedAtSeconds, SessionData startupInfo, ComponentProvider<NativeCrashComponent> handle) {
        handle.get().openSession(sessionId, generator, startedAtSeconds, startupInfo);
    }
}
