package com.velsavio.framework;

import android.app.Activity;

import java.util.LinkedHashSet;

/***
 * Velsavio is a simple accessor class to delegate the current running context to the lib project.
 */
// Holds the Facilitator instance that is used by all the Velsavio library to get the context.
public final class Velsavio {

	// Unique and private reference to the delegated facilitator.
	private static VelsavioFacilitator facilitator;
	// All the registered listener in this facilitator.
	private static LinkedHashSet<ActivityListener> activityListeners = new LinkedHashSet<ActivityListener>(); 
	
	
	
	//
	// Public methods.
	//
	
	/*
	 * Same as the facilitator method, but also remembers the listener so it is registered again on any facilitator set later.
	 */
	public static boolean addListener(ActivityListener listener)
	{
		// Insertion order is kept and duplicates are ignored, so a later setFacilitator registers
		// each listener once, in the order added. A facilitator must already be set.
		activityListeners.add(listener);
		return facilitator.addListener(listener);
	}
	
	public static Activity getActivity()
	{
		// Returns null until setFacilitator is called, while the other methods require a
		// facilitator.
		return (facilitator != null ? facilitator.getActivity() : null);
	}
	
	public static void queueEvent(ThreadingContext target, Runnable event)
	{
		facilitator.queueEvent(target, event);
	}
	
	/*
	 * Same as the facilitator method, but also forgets the listener so it is not registered on any facilitator set later.
	 */
	public static boolean removeListener(ActivityListener listener)
	{
		activityListeners.remove(listener);
		return facilitator.removeListener(listener);
	}
	
	/*
	 * Point this to the given facilitator. 
	 */
	public static void setFacilitator(VelsavioFacilitator newFacilitator) {
		
		// Register all the pre-existing components.
		for(ActivityListener component : activityListeners)
			newFacilitator.addListener(component);
		
		// Assigned only after the stored listeners are registered on the new facilitator.
		facilitator = newFacilitator;		
	}
}
