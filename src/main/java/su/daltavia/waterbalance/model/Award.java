package su.daltavia.waterbalance.model;

/**
 * An award with its position in the AwardsDataSource arrays, texts, image and state.
 */
public class Award {

	public final int index;
	public final String title;
	public final String description;
	public final int drawable;
	public final boolean activated;

	public Award(int index, String title, String description, int drawable, boolean activated) {
		this.index = index;
		this.title = title;
		this.description = description;
		this.drawable = drawable;
		this.activated = activated;
	}
}
