/*
 * Serves HTTP responses from a cache, validates cached ones with the network, or stores fresh
 * network responses, all inside one interceptor step. intercept looks up a stored candidate and
 * asks CacheStrategy for two answers: a request to send and a cached response to use, either of
 * which may be null. Those two nulls choose the outcome: a synthetic 504, a pure cache hit, a
 * conditional request whose 304 merges headers into the cached entry, or a plain network fetch.
 * Cacheable network bodies are wrapped in a CacheWritingSource so the cache entry fills as the
 * caller reads. Every candidate body that ends up unused is closed, and the event listener hears
 * about each hit or miss.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;

public final class CacheInterceptor implements Interceptor {

    public static final Companion Companion = new Companion(null);
    private final Cache cache;

    public CacheInterceptor(Cache cache) {
        this.cache = cache;
    }

    /**
     * Returns a copy of the response whose body tees into the cache entry. A null cacheRequest
     * means the cache declined the entry, and the response is returned as is.
     */
    private final HttpResponse cacheWritingResponse(CacheRequest cacheRequest, HttpResponse response) {
        Sink cacheBodyUnbuffered;
        if (cacheRequest == null) return response;

        cacheBodyUnbuffered = cacheRequest.body();

        ResponseBody body = response.body();
        Intrinsics.checkNotNull(body);
        BufferedSource source = body.source();
        BufferedSink cacheBody = Okio.buffer(cacheBodyUnbuffered);

        // The cache side is buffered separately so each chunk read by the caller can be appended
        // to it and emitted at once.
        CacheWritingSource cacheWritingSource = new CacheWritingSource(source, cacheRequest, cacheBody);

        // Content-Type and the original length are carried over so the wrapped body reports the
        // same metadata as the network body.
        String contentType = HttpResponse.header(response, "Content-Type", null, 2, null);
        long contentLength = response.body().contentLength();
        return response.newBuilder()
            .body(new RealResponseBody(contentType, contentLength, Okio.buffer(cacheWritingSource)))
            .build();
    }

    @Override
    public HttpResponse intercept(Interceptor.Chain chain) {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Call call = chain.call();

        Cache cache = this.cache;
        HttpResponse cacheCandidate;

        // With no cache configured, the strategy is computed with no candidate and so can only
        // choose the network or fail.
        if (cache == null) cacheCandidate = null;
        else cacheCandidate = cache.get(chain.request());

        long now = System.currentTimeMillis();
        CacheStrategy.Factory factory=new CacheStrategy.Factory(now, chain.request(), cacheCandidate);

        CacheStrategy strategy=factory.compute();
        HttpRequest networkRequest = strategy.networkRequest();
        HttpResponse cacheResponse = strategy.cacheResponse();

        // Lets the cache count which path the strategy chose before any I/O happens.
        if (cache != null) cache.trackResponse(strategy);

        RealCall realCall;
        if (call instanceof RealCall) realCall=(RealCall) call;
        else realCall=null;

        EventListener eventListener = realCall==null ? null : realCall.eventListener();

        if (eventListener == null) eventListener = EventListener.NONE;

        // The strategy rejected the stored candidate, so its body is closed now, since nothing
        // else will read it.
        if (cacheCandidate != null && cacheResponse == null) {
            ResponseBody body = cacheCandidate.body();
            if (body != null) Util.closeQuietly(body);
        }

        // Nothing to send and nothing cached, which happens for only-if-cached requests with no
        // usable entry. The caller gets a 504 with an empty body and no send time.
        if (networkRequest == null && cacheResponse == null) {
            HttpResponse finalResponse = new HttpResponse.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(504)
                .message("Unsatisfiable Request (only-if-cached)")
                .body(Util.EMPTY_RESPONSE)
                .sentRequestAtMillis(-1L)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build();
            eventListener.satisfactionFailure(call, finalResponse);
            return finalResponse;
        }

        // Cache-only path: the cached response is returned, and a bodiless copy of it is attached
        // as its cache response.
        if (networkRequest == null) {
            Intrinsics.checkNotNull(cacheResponse);
            HttpResponse finalResponse = cacheResponse.newBuilder()
                .cacheResponse(Companion.stripBody(Companion, cacheResponse))
                .build();
            eventListener.cacheHit(call, finalResponse);
            return finalResponse;
        }

        // A cached response alongside a network request means a conditional request. A miss is
        // reported only when a cache exists.
        if (cacheResponse != null)  eventListener.cacheConditionalHit(call, cacheResponse);

        else if (cache != null) eventListener.cacheMiss(call);

        HttpResponse networkResponse;

        try {
            // Any throwable from later interceptors goes through the catch below, which releases
            // the candidate and rethrows.
            networkResponse = chain.proceed(networkRequest);
        }
        catch (Throwable e) {
            // If we're crashing on I/O or otherwise, don't leak the cache body.
            if (cacheCandidate != null) {
                ResponseBody body = cacheCandidate.body();
                if (body != null) Util.closeQuietly(body);
            }
            throw e;
        }

        // No network response arrived, so the candidate's body has no further use.
        if (cacheCandidate != null && networkResponse == null) {
            ResponseBody body = cacheCandidate.body();
            if (body != null) Util.closeQuietly(body);
        }

        if (cacheResponse != null) {
            // A 304 confirms the cached entry. The result keeps the cached body, takes merged
            // headers and the network timings, and refreshes the stored entry.
            if (networkResponse != null && networkResponse.code() == 304) {
                HttpResponse.Builder builder = cacheResponse.newBuilder();
                HttpResponse response = builder
                    .headers(Companion.mergeHeaders(Companion, cacheResponse.headers(), networkResponse.headers()))
                    .sentRequestAtMillis(networkResponse.sentRequestAtMillis())
                    .receivedResponseAtMillis(networkResponse.receivedResponseAtMillis())
                    .cacheResponse(Companion.stripBody(Companion, cacheResponse))
                    .networkResponse(Companion.stripBody(Companion, networkResponse))
                    .build();

                ResponseBody body = networkResponse.body();
                Intrinsics.checkNotNull(body);

                // The 304 body is closed because the returned response streams the cached body
                // instead.
                body.close();

                Intrinsics.checkNotNull(cache);

                cache.trackConditionalCacheHit();
                this.cache.update(cacheResponse, response);
                eventListener.cacheHit(call, response);
                return response;
            }

            // The server sent new content instead of a 304, so the cached body is released and the
            // network response wins.
            ResponseBody body = cacheResponse.body();
            if (body != null) Util.closeQuietly(body);
        }

        Intrinsics.checkNotNull(networkResponse);
        HttpResponse.Builder builder = networkResponse.newBuilder();

        HttpResponse response = builder
            .cacheResponse(Companion.stripBody(Companion, cacheResponse))
            .networkResponse(Companion.stripBody(Companion, networkResponse))
            .build();

        if (cache != null) {
            // Stores the response only when it has a body and the strategy rules allow caching it
            // for this request. The returned response fills the entry as it is read.
            if (HttpHeaders.promisesBody(response) && CacheStrategy.Companion.isCacheable(response, networkRequest)) {
                CacheRequest cacheRequest = this.cache.put(response);
                response = cacheWritingResponse(cacheRequest, response);
                // A conditional request that came back with new content is also reported as a
                // miss, after the earlier conditional hit.
                if (cacheResponse != null) eventListener.cacheMiss(call);
                return response;
            }

            // Methods that invalidate the cache drop any stored entry for this request. A failed
            // removal is ignored and the network response is still returned.
            if (HttpMethod.Companion.invalidatesCache(networkRequest.method())) {
                try {
                    this.cache.remove(networkRequest);
                }
                catch (IOException ignored) {
                    // The cache cannot be written.
                }
            }
        }

        return response;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Static entry point that delegates to the companion instance passed in, as stripBody
         * does.
         */
        public static final Headers mergeHeaders(Companion companion, Headers cachedHeaders, Headers networkHeaders) {
            return companion.buildMergedHeaders(cachedHeaders, networkHeaders);
        }

        public static final HttpResponse stripBody(Companion companion, HttpResponse response) {
            return companion.withoutBody(response);
        }

        /**
         * Cached headers come first, then end-to-end headers from the network. Content headers
         * always come from the cache, hop-by-hop headers only from the cache, and other end-to-end
         * headers from the network whenever it sends them.
         */
        private final Headers buildMergedHeaders(Headers cachedHeaders, Headers networkHeaders) {
            Headers.Builder builder = new Headers.Builder();
            int index = 0;
            int size = cachedHeaders.size();
            while (index < size) {
                String name = cachedHeaders.name(index);
                String value = cachedHeaders.value(index);
                // Example: a cached "Warning: 110 stale" is dropped because its value contains
                // "1". A cached "Warning: 299 x" is kept unless the network also sends a Warning.
                // A cached Connection header is kept because it is hop-by-hop.
                if ((!StringSearch.equalsIgnoreCase("Warning", name, true) || !StringSearch.contains(value, "1", false, 2, null)) && (isContentHeader(name) || !isEndToEndHeader(name) || networkHeaders.get(name) == null)) {
                    builder.add(name, value);
                }
                index++;
            }

            int index2 = 0;
            // Visits every network header once. Content headers and hop-by-hop headers are skipped
            // here because the first loop already decided them.
            for (int size2 = networkHeaders.size(); index2 < size2; size2 = size2) {
                String name = networkHeaders.name(index2);
                if (!isContentHeader(name) && isEndToEndHeader(name)) {
                    builder.add(name, networkHeaders.value(index2));
                }
                index2++;
            }
            return builder.build();
        }

        /**
         * Matches Content-Length, Content-Encoding and Content-Type, ignoring case.
         */
        private final boolean isContentHeader(String fieldName) {
            return StringSearch.equalsIgnoreCase("Content-Length", fieldName, true) || StringSearch.equalsIgnoreCase("Content-Encoding", fieldName, true) || StringSearch.equalsIgnoreCase("Content-Type", fieldName, true);
        }

        /**
         * True unless the name is one of the eight hop-by-hop headers listed, compared without
         * regard to case.
         */
        private final boolean isEndToEndHeader(String fieldName) {
            return !StringSearch.equalsIgnoreCase("Connection", fieldName, true) && !StringSearch.equalsIgnoreCase("Keep-Alive", fieldName, true) && !StringSearch.equalsIgnoreCase("Proxy-Authenticate", fieldName, true) && !StringSearch.equalsIgnoreCase("Proxy-Authorization", fieldName, true) && !StringSearch.equalsIgnoreCase("TE", fieldName, true) && !StringSearch.equalsIgnoreCase("Trailers", fieldName, true) && !StringSearch.equalsIgnoreCase("Transfer-Encoding", fieldName, true) && !StringSearch.equalsIgnoreCase("Upgrade", fieldName, true);
        }

        /**
         * Removes the body from a copy of the response so it can be attached as a cache or network
         * response. A null response, or one without a body, is returned unchanged.
         */
        private final HttpResponse withoutBody(HttpResponse response) {
            if ((response == null ? null : response.body()) != null) {
                return response.newBuilder().body(null).build();
            }
            return response;
        }
    }
}
