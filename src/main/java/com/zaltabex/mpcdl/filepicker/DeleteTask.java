package com.zaltabex.mpcdl.filepicker;

import android.content.Context;

import java.io.File;

/**
 * Runnable that, when run, deletes the stored file tree through FilePickerView.deleteFileTree with
 * the stored context.
 */
class DeleteTask implements Runnable {

	private final Context context;
	private final File file;
	
	DeleteTask(Context context, File file) {
		
		this.context = context;
		this.file = file;
		
	}

	@Override
	public void run() {
		FilePickerView.deleteFileTree(context, file);
	}
}
