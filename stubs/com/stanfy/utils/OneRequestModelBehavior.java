/*
 * Stand-in for Stanfy enroscar's com.stanfy.utils.OneRequestModelBehavior: a small replacement
 * written for this project. It makes no requests; it only gives callbacks a way back to the UI
 * thread.
 */
package com.stanfy.utils;

import android.os.Handler;
import android.os.Looper;

import com.stanfy.serverapi.response.ResponseData;

import java.io.Serializable;

/**
 * Behaviour of a screen that loads one model of type MT; A is the owning activity type.
 */
public class OneRequestModelBehavior<A, MT extends Serializable> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the action to the main thread.
     */
    public void runOnUiThread(final Runnable action) {
        mainHandler.post(action);
    }

    /**
     * Callback of a model request, bound to its behaviour.
     */
    public static class ModelRequestCallback<MT extends Serializable> {

        private final OneRequestModelBehavior<?, MT> behavior;

        public ModelRequestCallback(final OneRequestModelBehavior<?, MT> behavior) {
            this.behavior = behavior;
        }

        public OneRequestModelBehavior<?, MT> getBehavior() {
            return behavior;
        }

        /**
         * Called when the request failed. Does nothing by default.
         */
        protected void onError(final int returnCode, final int errorCode, final ResponseData additionalData) {
        }
    }
}
