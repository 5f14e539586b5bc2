package unnamed;

import java.util.ArrayList;

/** What a shorts player is opened on: the media to start with, its title, the list and whether to play at once. */
public class ShortsLaunchData {
    public String mediaId;
    public String title;
    public ArrayList mediaList;
    public String listTitle;
    public boolean autoPlay = true;
}
