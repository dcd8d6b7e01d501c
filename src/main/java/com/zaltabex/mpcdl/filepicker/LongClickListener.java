/*
 * Long-click handler that shows a short toast with a fixed text followed directly by the button's
 * label, with no space between them, using the stored context.
 */
package com.zaltabex.mpcdl.filepicker;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Toast;

import com.zaltabex.ui.CdlBaseButton;
import com.zaltabex.ui.listener.ButtonLongClickListener;

class LongClickListener implements ButtonLongClickListener {

	final FilePickerView pickerView;
	private final Context context;

	LongClickListener(FilePickerView filepickerview, Context context) {
		super();
		pickerView = filepickerview;
		this.context = context;
	}

	@Override
	public void onLongClick(CdlBaseButton button, MotionEvent ev) {
		
		Toast.makeText(context, "You long clicked the button" + button.getLabel(), Toast.LENGTH_SHORT).show();
	}
}
