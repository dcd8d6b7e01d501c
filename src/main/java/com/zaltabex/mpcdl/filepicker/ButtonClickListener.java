/*
 * Handles touches on the file picker's buttons by label, ignoring case: "cancel" finishes the
 * pick-files activity, "ok" calls FilePickerView.confirmOk with the stored view and context, and
 * any other label does nothing.
 */
package com.zaltabex.mpcdl.filepicker;

import android.content.Context;
import android.view.MotionEvent;

import com.zaltabex.mpcdl.MpcController;
import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonTouchListener;

class ButtonClickListener implements ButtonTouchListener {

	final FilePickerView pickerView;
	private final Context context;

	ButtonClickListener(FilePickerView filepickerview, Context context) {
		
		super();
		pickerView = filepickerview;
		this.context = context;
	}

	@Override
	public void onTouch(CdlBaseButton button, MotionEvent ev) {
		if (button.getLabel().equalsIgnoreCase("cancel")) {
			MpcController.getPickFilesActivity().finish();
		}
		if (button.getLabel().equalsIgnoreCase("ok")) {
			FilePickerView.confirmOk(pickerView, context);
		}
	}
}
