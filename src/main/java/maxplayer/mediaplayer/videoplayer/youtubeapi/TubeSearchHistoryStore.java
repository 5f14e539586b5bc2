/*
 * Keeps a short, newest-first list of search keywords as one JSON string in MMKV. saveKeyword and
 * removeKeyword each read the whole list through loadHistory, change a mutable copy, and write the
 * full list back under the same key. loadHistory turns a missing, null or unparsable value into an
 * empty list, so callers never have to handle a parse failure.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import unnamed.StringLookup;

public final class TubeSearchHistoryStore {
   private final MMKV mmkv;
   private final Gson gson;
   private final String historyKey;
   private final int maxSize;

   public TubeSearchHistoryStore() {
      // Falls back to the default MMKV instance when the named instance comes back null.
      MMKV store = MMKV.mmkvWithID(StringLookup.decode("", ""));
      if (store == null) {
         store = MMKV.defaultMMKV();
      }
      this.mmkv = store;
      this.gson = new Gson();
      this.historyKey = StringLookup.decode("", "");
      this.maxSize = 15;
   }

   /**
    * Case-insensitive match, so saving "Cats" replaces an existing "cats" entry instead of adding
    * a duplicate.
    */
   private static boolean matchesIgnoreCase(String keyword, TubeSearchHistory it) {
      return StringsKt.equals(it.getKeyword(), keyword, true);
   }

   /**
    * Exact, case-sensitive match used for deletion, so removing "cats" leaves a stored "Cats" in
    * place.
    */
   private static boolean matchesExactly(String keyword, TubeSearchHistory it) {
      return Intrinsics.areEqual(it.getKeyword(), keyword);
   }

   public final void saveKeyword(String keyword) {
      // Blank or whitespace-only keywords are ignored, and nothing is written.
      if (!StringsKt.isBlank(keyword)) {
         List current = CollectionsKt.toMutableList((java.util.Collection) this.loadHistory());
         CollectionsKt.removeAll(current, item -> matchesIgnoreCase(keyword, (TubeSearchHistory) item));
         // newest entry first, older entries beyond the limit are dropped
         current.add(0, new TubeSearchHistory(keyword, System.currentTimeMillis()));
         // Example: with 15 entries stored and a new keyword added, the list grows to 16 and the
         // entry at index 15, the oldest, is cleared.
         if (current.size() > this.maxSize) {
            current.subList(this.maxSize, current.size()).clear();
         }

         this.mmkv.encode(this.historyKey, this.gson.toJson(current));
      }

   }

   public final void removeKeyword(String keyword) {
      List current = CollectionsKt.toMutableList((java.util.Collection) this.loadHistory());
      // Writes back only when at least one entry was actually removed.
      if (CollectionsKt.removeAll(current, item -> matchesExactly(keyword, (TubeSearchHistory) item))) {
         this.mmkv.encode(this.historyKey, this.gson.toJson(current));
      }

   }

   public final List<TubeSearchHistory> loadHistory() {
      String cached = this.mmkv.decodeString(this.historyKey, (String)null);
      if (cached == null) {
         return CollectionsKt.emptyList();
      } else {
         try {
            Type type = new TubeSearchHistoryStore$getHistory$type$1().getType();
            // Gson can return null here, for example when the stored JSON is the literal null.
            // That case maps to an empty list below.
            List<TubeSearchHistory> history = (List)this.gson.fromJson(cached, type);
            return history == null ? CollectionsKt.emptyList() : history;
         } catch (Exception e) {
            return CollectionsKt.emptyList();
         }
      }
   }
}
