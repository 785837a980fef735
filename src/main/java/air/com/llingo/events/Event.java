package air.com.llingo.events;

/**
 * Posted on the EventBus: the key names what happened ("sign_up_dialog", "ll_refreshed", ...)
 * and the value tells how it ended ("ok", "success" or a server error code).
 */
public class Event {
	public final String key;
	public final String value;

	/**
	 * Both fields are final, so subscribers cannot change a posted event.
	 */
	public Event(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
