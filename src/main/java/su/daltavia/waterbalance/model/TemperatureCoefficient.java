package su.daltavia.waterbalance.model;

/**
 * Coefficient applied to the balance for a temperature range in degrees Celsius.
 */
public class TemperatureCoefficient {

	public int from;
	public int to;
	public float value;
}
