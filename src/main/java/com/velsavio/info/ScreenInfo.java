package com.velsavio.info;

import com.velsavio.framework.Velsavio;

/**
 * These methods give you information about the screen
 */
public class ScreenInfo{
	
	public static float screenWidth() {
		// Requires a current activity, because Velsavio.getActivity returns null before a
		// facilitator is set.
		return Velsavio.getActivity().getResources().getDisplayMetrics().widthPixels;
	}
	
	public static float screenHeight() {
		return Velsavio.getActivity().getResources().getDisplayMetrics().heightPixels;
	}
	
	public static float windowHeight() {
		
		// Reads the content view's size, which is 0 until it has been laid out.
		return Velsavio.getActivity().findViewById(android.R.id.content).getHeight();
		
	}
	
	public static float windowWidth() {
		
		return Velsavio.getActivity().findViewById(android.R.id.content).getWidth();
		
	}
	
	public static float pixelsPerInch() {
		return Velsavio.getActivity().getResources().getDisplayMetrics().ydpi;
	}
	
}
