/*
 * Model request callback that passes request errors to an optional listener on the UI thread; with
 * no listener set, errors are ignored. setOnErrorListener returns the callback so it can be
 * chained after construction.
 */
package su.daltavia.waterbalance.utils;

import com.stanfy.serverapi.response.ResponseData;
import com.stanfy.utils.OneRequestModelBehavior;

import java.io.Serializable;

public class ErrorHandlingModelRequestCallback<MT extends Serializable> extends OneRequestModelBehavior.ModelRequestCallback<MT> {
    
    private OnErrorListener errListener = null;
    
    public ErrorHandlingModelRequestCallback(OneRequestModelBehavior<?, MT> behavior) {
        super(behavior);
    }
    
    @Override
    protected void onError(final int returnCode, final int errorCode, final ResponseData additionalData) {
        if (errListener != null) {
            // The listener is called through the behavior's runOnUiThread, so it may update views
            // directly.
            getBehavior().runOnUiThread(new Runnable() {
                public void run() {
                    errListener.onError(returnCode, errorCode, additionalData);
                }
            });
        }
    }
    
    public ErrorHandlingModelRequestCallback<MT> setOnErrorListener(final OnErrorListener onErrorListener) {
        errListener = onErrorListener;
        return this;
    }
    
    //callbacks
    public interface OnErrorListener {
        public void onError(int returnCode, int errorCode, ResponseData additionalData);
    }
}
