/*
 * Delivers a LoadThread's result. It calls the thread's listener with onLoaded for parsed lyrics,
 * or with onError and the thread's path when the lyrics are null.
 */
package unnamed;

class DeliverRunnable implements Runnable {
        final LoadThread thread;
        final LyricsSource.Lyrics lyrics;
        DeliverRunnable(LoadThread thread, LyricsSource.Lyrics lyrics){
            this.thread = thread;
            this.lyrics = lyrics;
        }
        @Override
        public void run(){
            if(lyrics == null){
                thread.listener.onError(thread.path);
            }else{
                thread.listener.onLoaded(lyrics);
            }
        }
    }
