/*
 * Chooses where VelsavioFacilitator.queueEvent runs a Runnable. AndroidUi is the only choice.
 */
package com.velsavio.framework;

/**
 * The thread on which a queued event runs.
 */
public enum ThreadingContext {
	AndroidUi
}
