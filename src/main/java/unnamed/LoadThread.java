/*
 * A background thread that parses the lyrics file at path, then posts a DeliverRunnable to the
 * main thread, where the listener gets the result or a null failure.
 */
package unnamed;

class LoadThread extends Thread {
        final String path;
        final LyricsSource.LoadListener listener;
        LoadThread(String path,LyricsSource.LoadListener listener){
            this.path = path;
            this.listener = listener;
        }
        @Override
        public void run(){
            final LyricsSource.Lyrics lyrics = LyricsSource.loadLyrics(path);
            ApplicationState.getInstance().runOnMainThread(new DeliverRunnable(this, lyrics));
        }
    }
