package pebble;

abstract public class CLPebbleActionManager {

	// C equivalent: MSG_SELECT, MessageKeys
	// Triggered when Select button is pressed on Pebble
	public abstract void onSelectButton();
	
	// C equivalent: MSG_UP, MessageKeys
	// Triggered when Up button is pressed on Pebble
	public abstract void onUpButton();
	
	// C equivalent: MSG_DOWN, MessageKeys
	// Triggered when Down button is pressed on Pebble
	public abstract void onDownButton();		
	
	// C equivalent: MSG_CONNECT, MessageKeys
	public abstract void onPebbleConnect();
		
	// C equivalent: MSG_DISCONNECT, MessageKeys
	public abstract void onPebbleDisconnect();
	
	/**
	 * The setting is a receiver key such as KEY_FLASH or KEY_TIMER, and the value is the number
	 * sent by the watch.
	 */
	public abstract void onSettingChange(int setting, int value);
	
	/**
	 * Called for every incoming message, before any of its contents are handled.
	 */
	public abstract void onAckNeeded();

}
