/*
 * Saves edits from a text field into SharedPreferences only after typing pauses. Each text change
 * records the new text, notifies the ExecuteBefore callback, cancels any pending save on the
 * handler and posts a new one SAVE_DELAY_TIME later. Only the last text from a burst of typing is
 * written: it is parsed by the configured DATA_TYPE and committed on the handler's thread.
 */
package su.daltavia.waterbalance.utils;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

/**
 * Сохраняет данные из {@link android.widget.EditText} с задержкой со времени последнего ввода.
 * Пустое значение для нестроковых типов удаляет ключ.
 */
public class PreferencesDataSaver implements TextWatcher {
    /**
     * Время за которое сохраняются изминения после последнего ввода
     */
    public final static long SAVE_DELAY_TIME = 1000;    // milliseconds
    
    
    private final static String TAG = PreferencesDataSaver.class.getSimpleName();

    private ExecuteBefore executeBeforeCallback;
    private Handler handler = null;        /* used to schedule delayed tasks   */
    
    private final SharedPreferences.Editor preferenceEditor;
    private String prefKey = null;
    
    /**
     * Volatile because onTextChanged writes it on the UI thread while save reads it on whichever
     * thread runs the handler.
     */
    private volatile String dataToSave = null;

    private final Runnable saveAction = new Runnable() {
        @Override
        public void run() {
            save();
        }
    };

    public static enum DATA_TYPE {
        STRING, INTEGER, LONG, FLOAT
    };
    private DATA_TYPE type = DATA_TYPE.STRING;

    public PreferencesDataSaver(final ExecuteBefore executeBefore, final Handler saveHandler,
            final SharedPreferences.Editor preferenceEditor,
            final String prefKey, final DATA_TYPE type) {

        if (preferenceEditor == null || prefKey == null 
                || saveHandler == null || type == null) {
            throw new NullPointerException("Parameters must not be null");
        }
        executeBeforeCallback = executeBefore;

        handler = saveHandler;
        this.preferenceEditor = preferenceEditor;
        this.prefKey = prefKey;
        this.type = type;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        if (handler != null && saveAction != null) {
            Log.i(TAG, "text changed");
            dataToSave = s.toString();
            
            executeBeforeCallback.onSaveStarted(dataToSave);
            
            // Removing the old callback first keeps at most one save pending. If "1", "12" and
            // "123" are typed within a second, only "123" is saved.
            handler.removeCallbacks(saveAction);
            handler.postDelayed(saveAction, SAVE_DELAY_TIME);
        }
    }

    private void save() {
        Log.i(TAG, "try to save");
        if (preferenceEditor != null && dataToSave != null && type != null) {
            // Empty text for a numeric type removes the key and commits. The parse below then
            // throws NumberFormatException, which is caught, so the removal stands.
            if (type != DATA_TYPE.STRING && dataToSave.length() < 1) {
                preferenceEditor.remove(prefKey);
                preferenceEditor.commit();
                Log.i(TAG, "remove");
            }
            // Text that does not parse, such as "1.5" for INTEGER, is only logged; nothing is
            // written and the earlier stored value remains.
            try {
                switch (type) {
                    case STRING:
                        preferenceEditor.putString(prefKey, dataToSave);
                        break;
                    case INTEGER:
                        preferenceEditor.putInt(prefKey, Integer.parseInt(dataToSave));
                        break;
                    case LONG:
                        preferenceEditor.putLong(prefKey, Long.parseLong(dataToSave));
                        break;
                    case FLOAT:
                        preferenceEditor.putFloat(prefKey, Float.parseFloat(dataToSave));
                        break;
                }
                Log.i(TAG, "save");
                // commit writes synchronously, blocking the handler's thread until the preferences
                // are stored.
                preferenceEditor.commit();
            } catch (NumberFormatException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
    }
}
