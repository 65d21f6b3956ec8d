package su.daltavia.waterbalance.model;

/**
 * Coefficient applied to a volume from "from" (inclusive) to "to" (exclusive).
 */
public class AlcoholCoefficients {

	public float from;
	public float to;
	public float value;
}
