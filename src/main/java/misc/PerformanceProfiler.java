package misc;

import java.util.LinkedList;

public class PerformanceProfiler {

	private LinkedList<Event> events;
	private long startTimeStamp;
	
	public PerformanceProfiler() {
		events = new LinkedList<Event>();
		startTimeStamp = System.nanoTime();
	}

	/**
	 * Left empty, so events stays empty and startTimeStamp goes unread.
	 */
	public void mark(String inEventName) {
	}
	
	/**
	 * Left empty; no file is written.
	 */
	public void save(String inFullPath) {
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
