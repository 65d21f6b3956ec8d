package su.daltavia.waterbalance;

public final class BuildConfig {

  public static final boolean DEBUG = true;
}
