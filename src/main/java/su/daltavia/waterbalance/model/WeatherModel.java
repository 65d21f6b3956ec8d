package su.daltavia.waterbalance.model;

/**
 * Current weather: a condition code and the temperature in degrees Celsius.
 */
public class WeatherModel {

	private final int code;
	private final int temp;

	public WeatherModel(int code, int temp) {
		this.code = code;
		this.temp = temp;
	}

	public int getCode() {
		return code;
	}

	public int getTemp() {
		return temp;
	}
}
