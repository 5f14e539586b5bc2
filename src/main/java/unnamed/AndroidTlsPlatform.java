/*
 * Android TLS platform for API level 29 and up that hands socket work to pluggable adapters. The
 * constructor keeps, in a fixed priority order, only the candidate adapters that report support.
 * configureTls and selectProtocol then use the first kept adapter that matches the socket; when
 * none matches, configureTls does nothing and selectProtocol returns null. The static supported
 * flag, set once at class load, gates creation through the companion's buildIfSupported.
 * Certificate chain cleaning prefers the factory's cleaner and falls back to the superclass.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public final class AndroidTlsPlatform extends TlsPlatform {
    public static final Companion Companion = new Companion(null);
    private static final boolean supported;
    /**
     * Supported adapters in priority order, fixed after construction; lookups take the first
     * match.
     */
    private final List<SocketAdapter> socketAdapters;

    public static final boolean isSupported(){
        return supported;
    }

    @Override
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager delegate) {
        Intrinsics.checkNotNullParameter(delegate, "trustManager");
        CertificateChainCleaner cert = CertChainCleanerFactory.Companion.create(delegate);
        // A null from the factory means there is no platform-specific cleaner, so the superclass
        // default is used.
        if (cert == null){
            return super.buildCertificateChainCleaner(delegate);
        }
        return cert;
    }

    @Override
    public void configureTls(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols){
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        // Linear search for the first adapter whose matchesSocket accepts this socket; list order
        // decides which adapter wins when several match.
        Iterator socketAdapter = this.socketAdapters.iterator();

        SocketAdapter next2;
        while(true) {
            if (!socketAdapter.hasNext()) {
                next2 = null;
                break;
            }
            SocketAdapter next = (SocketAdapter)socketAdapter.next();
            if (((SocketAdapter)next).matchesSocket(sslSocket)) {
                next2 = next;
                break;
            }
        }
        // With no matching adapter the socket is left unconfigured rather than raising an error.
        if (next2 != null){
            next2.configureTls(sslSocket, hostname, protocols );
        }
    }

    @Override
    public String selectProtocol(SSLSocket sslSocket) {
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Iterator newStack = this.socketAdapters.iterator();

        Object next2;
        while(true) {
            if (!newStack.hasNext()) {
                next2 = null;
                break;
            }

            next2 = newStack.next();
            SocketAdapter adapter = (SocketAdapter)next2;
            if (adapter.matchesSocket(sslSocket)) {
                break;
            }
        }

        // Null means no adapter matched, so no negotiated protocol is reported.
        if ((next2 != null))
            return ((SocketAdapter) next2).getSelectedProtocol(sslSocket);
        else return null;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean isCleartextTrafficPermitted(String hostname) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        // Defers to the platform's network security policy for this host.
        return NetworkPolicyCompat.isCleartextTrafficPermitted(NetworkSecurityPolicy.getInstance(), hostname);
    }

    public AndroidTlsPlatform() {
        // Candidates in priority order: the adapter from ModernAdapterFactory first, then
        // reflection adapters built from the Jdk9, Conscrypt and BouncyCastle factories.
        Iterable<SocketAdapter> newStack = ListUtils.listOf(new SocketAdapter[]{ModernAdapterFactory.Companion.create(),
                new ReflectionSocketAdapter(Jdk9SecurityProvider.Companion.factory()),
                new ReflectionSocketAdapter(ConscryptAdapter.Companion.factory()),
                new ReflectionSocketAdapter(BouncyCastleAdapter.Companion.factory())});
        ArrayList socketAdapters = new ArrayList();
        Iterator newSocketAdapter = newStack.iterator();

        while(newSocketAdapter.hasNext()) {
            Object element = newSocketAdapter.next();
            SocketAdapter it = (SocketAdapter)element;
            // Unsupported adapters are dropped here, so later lookups never consult them.
            if (it.isSupported()) {
                socketAdapters.add(element);
            }
        }

        this.socketAdapters = socketAdapters;
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        public final TlsPlatform buildIfSupported() {
            // Returns null when the device fails the support check, so callers must handle the
            // absence of this platform.
            return isSupportedDevice() ? new AndroidTlsPlatform() : null;
        }

        public final boolean isSupportedDevice() {
            return isSupported();
        }
    }

    static {
        // Evaluated once when the class loads: requires an Android runtime and API level 29 or
        // newer.
        supported = TlsPlatform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29;

    }
}
