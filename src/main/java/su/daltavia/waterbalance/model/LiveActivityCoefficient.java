package su.daltavia.waterbalance.model;

/**
 * Coefficient applied to the balance for a level of physical activity.
 */
public class LiveActivityCoefficient {

	public enum ActivityTypes {
		low,
		middle,
		high
	}

	public ActivityTypes type;
	public float value;
}
