/*
 * Captures the generic type of a list of TubeSearchHistory so Gson can deserialize the stored
 * history.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class TubeSearchHistoryStore$getHistory$type$1 extends TypeToken<List<? extends TubeSearchHistory>> {
    TubeSearchHistoryStore$getHistory$type$1() {}
}
