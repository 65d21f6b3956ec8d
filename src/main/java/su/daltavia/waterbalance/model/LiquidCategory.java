package su.daltavia.waterbalance.model;

import java.util.ArrayList;

/**
 * A drink category read from the liquids XML; the volumes and profit coefficient are kept as the
 * raw strings of the file and parsed by their users.
 */
public class LiquidCategory {

	public String id;
	public String name;
	public String minVolume;
	public String middleVolume;
	public String maxVolume;
	public String profitCoeff;
	public ArrayList<AlcoholCoefficients> coeffs;
}
