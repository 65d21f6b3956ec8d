package su.daltavia.waterbalance.model;

import java.util.Date;

import su.daltavia.waterbalance.utils.Calculator;
import su.daltavia.waterbalance.utils.Maybe;

/**
 * One recorded drink (or a daily aggregate of drinks); any field may be empty.
 * equals and hashCode are deliberately not overridden: Calculator keys a HashMap by Liquid and
 * ReplenishStatisticDataSource looks entries up by the same instances.
 */
public class Liquid {

	public Maybe<String> id;
	public Maybe<String> name;
	public Maybe<Calculator.LIQUIDS_TYPES> type;
	public Maybe<Date> date;
	public Maybe<Integer> volume;

	public Liquid(Maybe<String> id, Maybe<String> name, Maybe<Calculator.LIQUIDS_TYPES> type,
			Maybe<Date> date, Maybe<Integer> volume) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.date = date;
		this.volume = volume;
	}

	public Maybe<String> getId() {
		return id;
	}

	public Maybe<Calculator.LIQUIDS_TYPES> getType() {
		return type;
	}

	public Maybe<Date> getDate() {
		return date;
	}

	public Maybe<Integer> getVolume() {
		return volume;
	}
}
