package su.daltavia.waterbalance;

import java.util.TimeZone;

/**
 * Application constants.
 */
public final class Constants {

  /**
   * Time zone of computations.
   */
  public static final TimeZone COMPUTATION_TZ = TimeZone.getTimeZone("GMT");

}
