/*
 * List selector that switches its border on at construction.
 */
package com.zaltabex.mpcdl.view2;

import com.zaltabex.ui.list.ListSelector;

public class SwitchButton extends ListSelector {

	public SwitchButton(String text) {
		super(text);
		setBordered(true);
	}

	
}
