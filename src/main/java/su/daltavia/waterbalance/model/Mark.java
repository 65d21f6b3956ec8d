package su.daltavia.waterbalance.model;

/**
 * A drink mark for the balance bar: its icon resource, volume in ml and time text.
 */
public class Mark {

	public int resId;
	public int volume;
	public String time;

	public Mark(int resId, int volume, String time) {
		this.resId = resId;
		this.volume = volume;
		this.time = time;
	}
}
