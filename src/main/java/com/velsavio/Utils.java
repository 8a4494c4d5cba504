/*
 * Startup checks that read the device's total memory and, when it is too low, show a warning
 * dialog. Both reach the current activity through Velsavio.getActivity(), so the facilitator must
 * already be set when either is called.
 */
package com.velsavio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;

import com.velsavio.bowmasters.CancelDialogClickListener;
import com.velsavio.bowmasters.ExitOnDismissListener;
import com.velsavio.bowmasters.javalibrary.R;
import com.velsavio.framework.Velsavio;

/**
 * Device checks made while the game starts.
 */
public class Utils {

	/**
	 * Total memory of the device in MB, or 0 when it cannot be read.
	 */
	public static long getTotalRAM() {
		ActivityManager activityManager = (ActivityManager) Velsavio.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// totalMem stays 0 where the device does not report it.
		activityManager.getMemoryInfo(memoryInfo);
		// Bytes become MB by integer division, rounding down: 536870912 bytes gives 512, and
		// 1073741823 gives 1023.
		return memoryInfo.totalMem / (1024 * 1024);
	}

	/**
	 * Warns that the game needs requiredMB of memory. The process exits once the dialog is gone.
	 */
	public static void showMemoryDialog(int requiredMB) {
		Activity activity = Velsavio.getActivity();
		new AlertDialog.Builder(activity)
			.setTitle(R.string.load_game_memory_warning_title)
			.setMessage(activity.getString(R.string.load_game_memory_warning_message, requiredMB))
			.setPositiveButton(android.R.string.ok, new CancelDialogClickListener())
			.setOnDismissListener(new ExitOnDismissListener())
			.show();
	}
}
