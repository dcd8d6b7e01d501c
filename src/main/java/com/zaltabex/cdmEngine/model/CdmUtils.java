/*
 * Static helpers for the engine model. They post alerts to the UI thread, delete the saved last
 * session, turn asset paths into resource names and map kit numbers to built-in kit paths.
 */
package com.zaltabex.cdmEngine.model;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.zaltabex.cdmEngine.XmlUtil;

import java.io.File;

public class CdmUtils {

	public static void showAlert(Activity context, String msg) {
		// The message is logged first, even when no activity is given; a null activity gets the
		// log line only.
		XmlUtil.warn("CdmUtils", "displayAlert = " + msg + " context="
				+ context);
		if (context != null) {
			context.runOnUiThread(new AlertDialogRunnable(context, msg));
		}
	}

	public static void clearLastSession(String audioFolder) {
		// Saving is switched off through SongCommands before the two files are deleted. Whether
		// either file existed, or was actually deleted, is ignored.
		SongCommands.setNoSave(true);
		File track=new File(audioFolder+"/beatmaker/lastSong.song.xml");
		track.delete();
		File kit=new File(audioFolder+"/beatmaker/lastKit.kit.zip");
		kit.delete();
	}

	/**
	 * Example: "raw/my kit#2.wav" loses its prefix, becomes "my_kit_2.wav", then is cut at the dot
	 * (index 8) to "my_kit_2". A dot at index 0 is kept, because only a dot after the first
	 * character cuts the name.
	 */
	public static String toResourceName(String url) {
		if (url.startsWith("raw/")) {
			url = url.substring(4);
		}
		url = url.replace(" ", "_");
		url = url.replace("#", "_");
		int i = url.indexOf('.');
		if (i > 0) {
			url = url.substring(0, i);
		}
		return url;
	}

	public static String getStoragePath(Context context) {
		String ext=Environment.getExternalStorageDirectory().getAbsolutePath();
		return ext;
	}
	/**
	 * Maps kit numbers 0 to 11 to raw resource paths. Any other number, negative ones included,
	 * falls back to the same path as kit 0.
	 */
	public static String getKitResourcePath(int k) {
		String displayName;
		switch (k) {
		case 0: {
			displayName="raw/accoustic";
			break;
		}
		case 1: {
			displayName="raw/acid";
			break;
		}
		case 2: {
			displayName="raw/electro";
			break;
		}
		case 3: {
			displayName="raw/jungle";
			break;
		}
		case 4: {
			displayName="raw/techno";
			break;
		}
		case 5: {
			displayName="raw/percus";
			break;
		}
		case 6: {
			displayName="raw/vintage";
			break;
		}
		case 7: {
			displayName="raw/cdm8";
			break;
		}
		case 8: {
			displayName="raw/cdm9";
			break;
		}
		case 9: {
			displayName="raw/human";
			break;
		}
		case 10: {
			displayName="raw/classic";
			break;
		}
		case 11: {
			displayName="raw/eightbits";
			break;
		}
		default:
			displayName="raw/accoustic";
			break;
		}
		return displayName;
	}
}
