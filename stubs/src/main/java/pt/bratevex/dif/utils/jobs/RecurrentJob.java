package pt.bratevex.dif.utils.jobs;

/**
 * Stand-in for the framework's job that runs again on its interval.
 */
public abstract class RecurrentJob extends DIFJob {

	private final String group;

	private String description;

	public RecurrentJob(String group, String name) {
		super(name);
		this.group = group;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
