/*
 * Callback that PreferencesDataSaver calls with the new text on each change.
 */
package su.daltavia.waterbalance.utils;

public interface ExecuteBefore {
    public void onSaveStarted(final String savedDate);
}
