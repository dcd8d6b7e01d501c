/*
 * Dialog click handler that deletes the stored file through the picker view's deleteEntry with its
 * list index and then finishes the pick-files activity; the clicked button is not checked.
 */
package com.zaltabex.mpcdl.filepicker;

import android.content.DialogInterface;

import com.zaltabex.mpcdl.MpcController;

import java.io.File;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

	final FilePickerView pickerView;
	private final File file;
	private final int index;

	DeleteConfirmListener(FilePickerView filepickerview, File file, int index_i) {
		super();
		pickerView = filepickerview;
		this.file = file;
		index = index_i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		pickerView.deleteEntry(file, index);
		MpcController.getPickFilesActivity().finish();
	}
}
