/*
 * Keeps listeners, each paired with a start date, in insertion order; the undated overload uses
 * the earliest Date, Long.MIN_VALUE milliseconds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimedListenerList implements Listener {
	List<TimedListener> entries = new ArrayList<TimedListener>(2);

	public void addListener(Listener listener ) {
	   addListener(new Date(Long.MIN_VALUE), listener);
	}
	
	public void addListener(Date since, Listener listener ) {
	   entries.add(new TimedListener(since, listener));
	}

}
