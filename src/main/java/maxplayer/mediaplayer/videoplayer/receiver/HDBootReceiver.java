package maxplayer.mediaplayer.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import maxplayer.mediaplayer.videoplayer.service.HDPushWorker;

import unnamed.SharedPrefs;
import unnamed.StringDecoder;
import unnamed.ie2;
import unnamed.kp0;
import unnamed.tc4;

public final class HDBootReceiver extends BroadcastReceiver {

    private final void scheduleHdPush(Context context) {
        if (SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false))
            return;
        tc4 workManager = tc4.g(context);
        workManager.b(StringDecoder.decode("", ""));
        workManager.b(StringDecoder.decode("", ""));
        if (SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
            long now = System.currentTimeMillis();
            if (!SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                // Run at the stored time, or in 10 seconds if it has already passed
                long delay = SharedPrefs.getLong2(StringDecoder.decode("", ""), 0L) - now;
                ie2.a builder;
                String tag;
                if (delay > 0L) {
                    builder = new ie2.a(HDPushWorker.class).k(delay, TimeUnit.MILLISECONDS);
                    tag = StringDecoder.decode("", "");
                } else {
                    builder = new ie2.a(HDPushWorker.class).k(10L, TimeUnit.SECONDS);
                    tag = StringDecoder.decode("", "");
                }

                ie2 request = builder.a(tag).b();
                workManager.e(StringDecoder.decode("", ""), kp0.REPLACE, request);
            }

            long delay = SharedPrefs.getLong2(StringDecoder.decode("", ""), 0L) - now;
            ie2.a builder;
            String tag;
            if (delay > 0L) {
                builder = new ie2.a(HDPushWorker.class).k(delay, TimeUnit.MILLISECONDS);
                tag = StringDecoder.decode("", "");
            } else {
                builder = new ie2.a(HDPushWorker.class).k(10L, TimeUnit.SECONDS);
                tag = StringDecoder.decode("", "");
            }

            ie2 request = builder.a(tag).b();
            workManager.e(StringDecoder.decode("", ""), kp0.REPLACE, request);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean actionMatches = Objects.equals(intent.getAction(), StringDecoder.decode("", ""));
        if (actionMatches) {
            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            this.scheduleHdPush(context);
        }

    }
}
