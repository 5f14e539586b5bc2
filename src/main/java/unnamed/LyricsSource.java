/*
 * Loads timed lyric lines from subtitle-style files and reports which lines are showing at a
 * playback time. loadAsync starts a LoadThread, which calls loadLyrics; loadLyrics picks one of
 * three parsers by file ending. Each parser returns a Lyrics list sorted by start time and then
 * end time, or null if any exception occurs while reading. An instance wraps one Lyrics and keeps
 * a scan position, so that calls to getLinesAt with rising times move forward instead of
 * rescanning. The offset is stored on the Lyrics object.
 */
package unnamed;

import android.icu.text.CharsetDetector;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricsSource {


    /**
     * A sorted list of lines, a title (the parsers pass the file path) and an offset that
     * getLinesAt adds to each query time. The constructor takes its lines from the given
     * collection.
     */
    public static class Lyrics extends ArrayList<LyricLine>{
        public final String title;
        private int offset = 0;
        private Lyrics(String title,Collection<LyricLine> lines){
            super(lines);
            this.title = title;
        }
    }



    /**
     * One timed text line. endTime is not final so that parseLrc can close a line it left open at
     * Long.MAX_VALUE.
     */
    public static class LyricLine implements Comparable<LyricLine>{
        final long startTime;
        long endTime;
        public final String text;
        private LyricLine(String text,long start,long end){
            this.text = text;
            this.startTime = start;
            this.endTime = end;
        }

        /**
         * Orders lines by start time and breaks ties by end time. For example, (1000, 2000) sorts
         * before (1000, 3000). Every parser's final sort depends on this order.
         */
        @Override
        public int compareTo(LyricLine o) {
            long lhs;
            long rhs;
            if(startTime != o.startTime){
                lhs = startTime;
                rhs = o.startTime;
            }else{
                lhs = endTime;
                rhs = o.endTime;
            }
            return MiscUtils.compareLongs(lhs,rhs);
        }
    }

    private boolean enabled;
    private Lyrics lyrics;
    /**
     * The index where the next scan in getLinesAt begins. It is reset to 0 when a query goes back
     * in time.
     */
    private int currentIndex = 0;
    private long lastQueryTime = 0;
    public static interface LoadListener{
        public void onLoaded(Lyrics lyrics);
        public void onError(String path);
    }
    public LyricsSource(Lyrics lyrics,boolean enabled,int offset){
        this.lyrics = lyrics;
        this.enabled = enabled;
        setOffset(offset);
    }
    /**
     * Removes only the leading U+200F and U+200E marks; marks later in the line are kept. For
     * example, two leading marks give substring(2). With no leading marks, the same string is
     * returned.
     */
    private static String stripDirectionMarks(String line) {
        int pos = 0;
        for (char c:line.toCharArray()) {
            if (c == '\u200F' || c == '\u200E') {
                pos++;
            } else {
                break;
            }
        }
        return pos == 0 ? line : line.substring(pos);
    }

    /**
     * Tries the same base name with three endings in turn and returns the first file that exists,
     * or null. If the media path does not exist, it searches the download directory and uses the
     * title as the base name, so the title must then be non-null.
     */
    public static String findLyricsFile(String originalFileName,String title){
        if(originalFileName == null) return null;
        File f = new File(originalFileName);
        String dir;
        String originalName;
        if(!f.exists()){
            dir = getDownloadDir();
            originalName = title;
        }else{
            dir = f.getParent();
            originalName = f.getName();
        }
        // Only the last dot-suffix is dropped, so "a.b.c" becomes "a.b"; a name with no dot is
        // kept whole.
        int pos = originalName.lastIndexOf('.');
        if(pos >=0) originalName = originalName.substring(0,pos);
        String[] exts = {StringDecoder.decode("",""),StringDecoder.decode("",""),StringDecoder.decode("","")};
        for (String ext:exts) {
            f = new File(dir+ StringDecoder.decode("","")+originalName+ext);
            if(f.exists()) return f.getAbsolutePath();
        }
        return null;
    }
    /**
     * The choice depends on connectivity: with no connection it uses a subfolder of the public
     * Downloads directory, otherwise a path under StringCleaner's storage root.
     */
    static String getDownloadDir() {
        if (!ConnectivityChecker.isConnected()) {
            final File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            return new File(path, StringDecoder.decode("","")).getAbsolutePath();
        }else{
            return StringCleaner.getStorageRoot()+ StringDecoder.decode("","");
        }
    }
    /**
     * Makes the same directory and base-name choice as findLyricsFile, but returns the path with
     * no ending and does not check that any file exists.
     */
    public static String getBasePath(String url,String title){

        if(url == null) return null;
        File f = new File(url);
        String dir;
        String originalName;
        if(!f.exists()){
            dir = getDownloadDir();
            originalName = title;
        }else{
            dir = f.getParent();
            originalName = f.getName();
        }
        int pos = originalName.lastIndexOf('.');
        if(pos >=0) originalName = originalName.substring(0,pos);
        return dir+ StringDecoder.decode("","")+originalName;
    }

    /**
     * Matches ext against three strings, ignoring case; a null ext gives false.
     */
    static boolean isKnownFormat(String ext){
        return  StringDecoder.decode("","").equalsIgnoreCase(ext)
                ||StringDecoder.decode("","").equalsIgnoreCase(ext)
                ||StringDecoder.decode("","").equalsIgnoreCase(ext);
    }
    /**
     * Returns null unless FileUtils.existsWithType(path, false) holds and the lowercased path ends
     * with one of the four endings; the last branch sends two endings to the same parser.
     */
    static Lyrics loadLyrics(String path){
        if(!FileUtils.existsWithType(path,false)) return null;
        // Locale.ENGLISH keeps lowercasing the same on every device, whatever the default locale's
        // case rules.
        String lowerPath = path.toLowerCase(java.util.Locale.ENGLISH);
        if(lowerPath.endsWith(StringDecoder.decode("",""))){
            return parseTxt(path);
        }else if(lowerPath.endsWith(StringDecoder.decode("",""))){
            return parseLrc(path);
        }else if(lowerPath.endsWith(StringDecoder.decode("","")) || lowerPath.endsWith(StringDecoder.decode("",""))){
            return parseSrt(path);
        }else{
            return null;
        }
    }

    /**
     * Ignores lines until one whose trimmed text equals a marker, and also drops the line after
     * it. After that, each line that contains a separator is split into at most ten fields: fields
     * 1 and 2 are the start and end times, and field 9 is the text. Records with both times zero
     * or with empty text are skipped. Any exception, such as a record with fewer than ten fields,
     * discards the whole file.
     */
    private static Lyrics parseSrt(String path){
        boolean inMeta = false;
        Matcher matcher;
        Pattern removePattern = Pattern.compile(StringDecoder.decode("",""));
        boolean hasError = false;
        LinkedList<LyricLine> lines = new LinkedList<>();
        BufferedReader in = null;
        BufferedInputStream fileIn = null;
        try {
            fileIn = new BufferedInputStream(new FileInputStream(path));
            in = new BufferedReader(new CharsetDetector().getReader(fileIn,null));
            String line;
            while ((line = in.readLine()) != null) {
                if (!inMeta) {
                    if (line.trim().equals(StringDecoder.decode("",""))) {
                        in.readLine();
                        inMeta = true;
                    }
                } else {
                    if (!line.contains(StringDecoder.decode("",""))) {
                        continue;
                    }
                    String[] seq = line.split(StringDecoder.decode("",""),10);
                    // Each time field is rewrapped first because parseTimestamp reads fixed
                    // character positions.
                    long startTime = parseTimestamp(StringDecoder.decode("","")+seq[1].trim().replace(StringDecoder.decode("",""),StringDecoder.decode("",""))+ StringDecoder.decode("",""));
                    long endTime = parseTimestamp(StringDecoder.decode("","")+seq[2].trim().replace(StringDecoder.decode("",""),StringDecoder.decode("",""))+ StringDecoder.decode("",""));
                    String text = seq[9];
                    if (!TextUtils.isEmpty(text) && (matcher = removePattern.matcher(text)).find()) {
                        text = matcher.replaceAll("");
                    }
                    if (startTime == 0 && endTime == 0 || TextUtils.isEmpty(text)) {
                        continue;
                    }
                    text = PatternStripper.removePattern(text);
                    if (text.contains(StringDecoder.decode("","")) || text.contains(StringDecoder.decode("",""))) {
                        text = text.replace(StringDecoder.decode("",""),StringDecoder.decode("","")).replace(StringDecoder.decode("",""),StringDecoder.decode("",""));
                    }
                    lines.add(new LyricLine(text,startTime,endTime));
                }
            }
        } catch (Exception ex) {
            hasError = true;
            ex.printStackTrace();
        }finally{
            FileUtils.closeQuietly(fileIn);
            if(in!=null) try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(hasError) return null;
        Lyrics l = new Lyrics(path,lines);
        // Sorting lets getLinesAt stop at the first line that starts after the query time, even
        // when the file lists records out of order.
        Collections.sort(l);
        return l;
    }
    /**
     * Returns at once; the listener is called later on the main thread.
     */
    public static void loadAsync(String path,LyricsSource.LoadListener l){
        new LoadThread(path,l).start();
    }
    /**
     * Groups lines into blocks. A block starts at a line longer than five characters whose first
     * five characters match a prefix, ignoring case, and it runs until the next such line; lines
     * before the first block are ignored. Each trimmed block must match p, where group 1 is a
     * start time read as a long and group 2 is the text.
     */
    private static Lyrics parseLrc(String path) {
        boolean hasError = false;
        BufferedReader in = null;
        BufferedInputStream fileIn = null;
        LinkedList<LyricLine> lines = new LinkedList<>();
        Pattern p = Pattern.compile(StringDecoder.decode("",""));
        StringBuilder sb= new StringBuilder();
        LyricLine lastLine = null;
        try {
            fileIn = new BufferedInputStream(new FileInputStream(path));
            in = new BufferedReader(new CharsetDetector().getReader(fileIn,null));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() > 5
                        && line.substring(0, 5).equalsIgnoreCase(StringDecoder.decode("",""))) {
                    if (sb.length() > 0) {
                        Matcher m = p.matcher(sb.toString().trim());
                        if (m.find() && m.groupCount() == 2) {
                            long start = Long.parseLong(m.group(1));
                            String text = m.group(2);
                            // A line's end is not known until the next block starts. For example,
                            // starts of 5000 and 9000 close the first line at 8999.
                            if(lastLine != null && lastLine.endTime==Long.MAX_VALUE){
                                lastLine.endTime = start - 1;
                            }
                            lastLine = new LyricLine(text,start, Long.MAX_VALUE);
                            lines.add(lastLine);
                        }
                        sb.setLength(0);
                    }
                    sb.append(line);
                    sb.append("\n");
                }
                else if (sb.length() > 0){
                    sb.append(line);
                    sb.append("\n");
                }
            }
            // Flushes the block still open at end of input; its line keeps the end Long.MAX_VALUE,
            // so it shows until playback ends.
            if (sb.length() > 0) {
                Matcher m = p.matcher(sb.toString().trim());
                if (m.find() && m.groupCount() == 2) {
                    long start = Long.parseLong(m.group(1));
                    String text = m.group(2);
                    if(lastLine != null && lastLine.endTime==Long.MAX_VALUE){
                        lastLine.endTime = start - 1;
                    }
                    lastLine = new LyricLine(text,start, Long.MAX_VALUE);
                    lines.add(lastLine);
                }
                sb.setLength(0);
            }
        } catch (Exception ex) {
            hasError = true;
            ex.printStackTrace();
        }finally{
            FileUtils.closeQuietly(fileIn);
            if(in!=null) try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(hasError) return null;
        Lyrics l = new Lyrics(path,lines);
        Collections.sort(l);
        return l;
    }

    /**
     * Reads records made of a non-blank header line, a time-range line and then text lines up to a
     * blank line. Text lines are joined with a separator after direction marks and removePattern
     * matches are stripped. If a header has already been seen, its record adds no line. A record
     * whose time line does not parse, or which has no text, is printed to System.err and dropped.
     */
    private static Lyrics parseTxt(String path){
        LinkedList<LyricLine> lines = new LinkedList<>();
        HashSet<String> timeLines = new HashSet<>();
        BufferedReader in = null;
        BufferedInputStream fileIn = null;
        boolean hasError = false;
        try {
            fileIn = new BufferedInputStream(new FileInputStream(path));
            in = new BufferedReader(new CharsetDetector().getReader(fileIn,null));
            String playTimeLine;
            while ((playTimeLine = in.readLine()) != null) {
                if (playTimeLine.trim().equals("")) {
                    continue;
                }
                String timeLine = in.readLine();
                MediaPair<Long,Long> timeRange;
                boolean matchSuccess = false;
                if(timeLine!=null && (timeRange = parseTimeRange(timeLine)) != null) {
                    String line;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = in.readLine()) != null) {
                        line = stripDirectionMarks(line);
                        line = PatternStripper.removePattern(line);
                        if (!line.trim().equals("")) {
                            if (stringBuilder.length() > 0) {
                                stringBuilder.append(StringDecoder.decode("",""));
                            }
                            stringBuilder.append(line);
                        } else if (stringBuilder.length() > 0) {
                            // timeLines holds headers already added; a repeated header still
                            // counts as matched but adds nothing.
                            if(!timeLines.contains(playTimeLine)) {
                                lines.add(
                                        new LyricLine(
                                                stringBuilder.toString(),
                                                timeRange.first,
                                                timeRange.second
                                        )
                                );
                                timeLines.add(playTimeLine);
                                stringBuilder.setLength(0);
                            }
                            matchSuccess = true;
                            break;
                        } else {
                            break;
                        }
                    }
                    // This covers a last record that ends at end of input with no blank line after
                    // it.
                    if (stringBuilder.length() > 0) {
                        if(!timeLines.contains(playTimeLine)) {
                            lines.add(new LyricLine(stringBuilder.toString(), timeRange.first, timeRange.second));
                            timeLines.add(playTimeLine);
                            stringBuilder.setLength(0);
                        }
                        matchSuccess = true;
                    }
                }
                if (!matchSuccess) {
                    System.err.println(StringDecoder.decode("","")+playTimeLine);
                }
            }
        } catch (Exception ex) {
            hasError = true;
            ex.printStackTrace();
        }finally{
            FileUtils.closeQuietly(fileIn);
            if(in!=null) try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(hasError) return null;
        Lyrics l = new Lyrics(path,lines);
        Collections.sort(l);
        return l;
    }
    /**
     * Needs exactly two parts after the split; otherwise it returns null. A part that fails to
     * parse prints its exception and also gives null, so this method does not throw.
     */
    private static MediaPair<Long,Long> parseTimeRange(String line){
        String[] seq;
        try {
            seq = line.split(StringDecoder.decode("",""));
        if(seq.length == 2){
            long t1 = parseTimestamp(seq[0].trim());
            long t2 = parseTimestamp(seq[1].trim());
            if(t1!=-1 && t2!=-1){
                return new MediaPair<>(t1,t2);
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads fixed positions and does not check the separator characters. For example,
     * "01:02:03,450" gives 3600000 + 120000 + 3000 + 450 = 3723450. Input that is too short or not
     * numeric throws.
     */
    private static long parseTimestamp(String timeStamp) {
        int h = Integer.parseInt(timeStamp.substring(0, 2));
        int m = Integer.parseInt(timeStamp.substring(3, 5));
        int s = Integer.parseInt(timeStamp.substring(6, 8));
        int ms = Integer.parseInt(timeStamp.substring(9, 12));
        return 3600000 * h + 60000 * m + 1000 * s + ms;
    }
    public int getOffset(){
        return lyrics.offset;
    }
    public List<LyricLine> getLinesAt(long playTime){
        if(playTime<lastQueryTime){
            currentIndex = 0;
        }
        lastQueryTime = playTime;
        playTime+=lyrics.offset;
        List<LyricLine> result=null;
        int i=currentIndex;
        for(int size = lyrics.size();i<size;i++){
            final LyricLine lyricLine = lyrics.get(i);
            if(result==null) currentIndex = i;
            if(playTime < lyricLine.startTime) break;
            if(playTime<=lyricLine.endTime){
                if(result==null) result=new LinkedList<>();
                result.add(lyricLine);
            }
        }
        return result;
    }
    public String getTitle(){return lyrics.title; }
    public boolean isEnabled(){return enabled;}
    public boolean isEditable(){return false;}
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    /**
     * A value greater than the next query time makes that call restart its scan from index 0.
     */
    public void setLastQueryTime(long lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }
    /**
     * The offset is stored on the Lyrics object, so every LyricsSource that wraps the same Lyrics
     * sees it.
     */
    public void setOffset(int offset){
        lyrics.offset = offset;
    }
}
