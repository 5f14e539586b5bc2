package unnamed;

import java.util.ArrayList;

/** The argument list of one FFmpeg command line (FFmpegCmd): arguments appended in order, then handed over as an array. */
public class CommandList extends ArrayList<String> {

    public CommandList append(String argument) {
        add(argument);
        return this;
    }
}
