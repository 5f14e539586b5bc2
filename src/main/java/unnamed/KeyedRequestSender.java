package unnamed;

import android.os.Build;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyedRequestSender {

    private static final String baseUrl = Build.VERSION.SDK_INT >= 28 ? StringLookup.lookup("", "") :StringLookup.lookup("", "");

    /** Setting (default shared preferences): the recovery-mail server's address; while unset the built-in one is used. */
    public static final String SERVER_URL_KEY = "recovery_mail_server_url";

    private static String getBaseUrl() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getString(SERVER_URL_KEY, baseUrl);
    }

    public static long lastRequestTime;

    public static String encryptToHex(String padding, String plainText) {
        String encryptKey = new KeyDeriver().derive(padding);
        if (null == encryptKey || encryptKey.equals("") || encryptKey.length() < 16) return null;

        byte[] encrypted = encryptPayload(encryptKey.substring(0, 16), plainText);
        if (null == encrypted) return null;

        return toHex(encrypted);
    }

    private static byte[] encryptPayload(String key, String plainText) {
        try {
            Cipher cipher = Cipher.getInstance(StringLookup.lookup("", ""));
            String toPadding = toHex(plainText.getBytes(StringLookup.lookup("", "")));
            byte[] finalString = padToBlockSize(toPadding).getBytes(StringLookup.lookup("", ""));
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StringLookup.lookup("", "")), StringLookup.lookup("", ""));
            IvParameterSpec iv = new IvParameterSpec(key.getBytes(StringLookup.lookup("", "")));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            return cipher.doFinal(finalString);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String padToBlockSize(String padding) {
        final int BLOCK_SIZE = 16;
        StringBuilder paddingString = new StringBuilder(padding);
        int count = BLOCK_SIZE - (padding.length() % BLOCK_SIZE);
        for (int i = 0; i < count; i++) {
            paddingString.append('\u0000');
        }
        return paddingString.toString();
    }

    private static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        char[] hexString = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            hexChars[i * 2] = hexString[(b & 0xF0) >>> 4];
            hexChars[i * 2 + 1] = hexString[b & 0x0F];
        }
        return new String(hexChars);
    }

    private static String buildRequestBody(String keyPadding, String dataToEncrypt, Locale locale) {
        StringBuilder requestPayload = new StringBuilder();

        requestPayload.append(StringLookup.lookup("", ""));
        String language = locale.getLanguage();
        String country = locale.getCountry();

        if (language != null && !language.equals("")) {
            requestPayload.append(language);
            if (country != null && !country.equals("")) {
                requestPayload.append(StringLookup.lookup("", "")).append(country);
            }
        }

        requestPayload.append(StringLookup.lookup("", ""))
            .append(1006)
            .append(StringLookup.lookup("", ""))
            .append(URLEncoder.encode(keyPadding))
            .append(StringLookup.lookup("", ""));

        String hexPayload = encryptToHex(StringLookup.lookup("", "") + keyPadding, dataToEncrypt);

        if (null == hexPayload) {
            return null;
        }

        return requestPayload.append(hexPayload).toString();
    }

    public static void sendRequest(String padding, String value, Locale locale, final ResultCallback callback) {
        long currentTime = System.currentTimeMillis();
        // A request that succeeded within the last three minutes is not repeated
        if (currentTime - lastRequestTime < 180000) {
            callback.onCooldown(true);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                int responseCode = -1;
                HttpURLConnection urlConnection = null;

                try {
                    URL url = new URL(getBaseUrl() + StringLookup.lookup("", ""));
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setConnectTimeout(60000);
                    urlConnection.setReadTimeout(60000);

                    urlConnection.setRequestMethod(StringLookup.lookup("", ""));
                    urlConnection.setRequestProperty(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                    urlConnection.setRequestProperty(StringLookup.lookup("", ""), StringLookup.lookup("", ""));

                    OutputStream outputStream = urlConnection.getOutputStream();
                    String requestBody = buildRequestBody(padding, value, locale);

                    if (null != requestBody) {
                        outputStream.write(requestBody.getBytes());
                        outputStream.flush();
                        outputStream.close();

                        if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                            String response = FileUtils.readStreamToString(urlConnection.getInputStream(), StringLookup.lookup("", ""));

                            if (null != response) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    responseCode = obj.getInt(StringLookup.lookup("", ""));

                                    if (HttpURLConnection.HTTP_OK == responseCode) {
                                        ApplicationState.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onCooldown(true);
                                                lastRequestTime = System.currentTimeMillis();
                                            }
                                        });
                                        // Success is reported above; the result callback below is skipped
                                        return;
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    if (null != urlConnection) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception ex) {
                            //ignore
                        }
                    }
                }

                if (responseCode == 103) {
                    ApplicationState.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false);
                        }
                    });
                } else {
                    ApplicationState.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(true);
                        }
                    });
                }
            }
        }).start();
    }

    public interface ResultCallback {
        void onResult(boolean result);

        void onCooldown(boolean sent);
    }
}
