package misc;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

public class PerformanceProfiler {

	private static final String TAG = PerformanceProfiler.class.getName();

	private LinkedList<Event> events;
	private long startTimeStamp;
	
	public PerformanceProfiler() {
		events = new LinkedList<Event>();
		startTimeStamp = System.nanoTime();
	}

	/**
	 * Records an event with the nanoseconds passed since this profiler was created.
	 */
	public void mark(String inEventName) {
		events.add(new Event(inEventName, System.nanoTime() - startTimeStamp));
	}
	
	/**
	 * Writes the events in order, one line each with name and delta, to the file at the full path.
	 */
	public void save(String inFullPath) {
		try {
			FileWriter fw = new FileWriter(inFullPath);
			for(Event e: events) {
				fw.write(e.name + ": " + e.delta + "\n");
			}
			fw.close();
		} catch (IOException e) {
			Log.e(TAG, "Error saving profile: " + e.getLocalizedMessage());
			Globals.addToDebugLog(TAG, "Error saving profile: " + e.getLocalizedMessage());
		}
	}
	
	//=========================================================
	// "Event" class used internally to store performance information
	//=========================================================
	public class Event {
		public String name;
		public long delta;
		
		public Event(String inEventName, long inTimeDelta) {
			name = inEventName;
			delta = inTimeDelta;
		}
	}
	
}
