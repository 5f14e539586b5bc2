package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implementation of {@link DataFetcher} that opens a GET request with
 * {@link java.net.HttpURLConnection}.
 */
public class HttpUrlFetcher implements DataFetcher {

    @Override
    public DataStream fetch(String url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.connect();
        return new HttpStream(urlConnection);
    }

}
