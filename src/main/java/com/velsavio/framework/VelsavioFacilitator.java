/*
 * Host contract: supplies the running activity, runs queued Runnables on a chosen thread, and
 * registers or removes lifecycle listeners, each reporting a boolean result.
 */
package com.velsavio.framework;

import android.app.Activity;

/**
 * Gives the library its running activity and forwards that activity's lifecycle to listeners.
 */
public interface VelsavioFacilitator {

	boolean addListener(ActivityListener listener);

	Activity getActivity();

	void queueEvent(ThreadingContext context, Runnable run);

	boolean removeListener(ActivityListener listener);
}
