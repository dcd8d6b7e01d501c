package com.zaltabex.ui;

class CdlViewTickTask implements Runnable {
	final CdlView view;
	CdlViewTickTask(CdlView view){
		this.view = view;
	}
	
	@Override
	public void run() {
		// One tick every 200 ms. At zero the highlight is turned off before its area is redrawn.
		view.highlightTicks--;
		if (this.view.highlightTicks <= 0) {
			view.highlighting = false;
			view.highlightedButton.setHighlighted(false);
			// Only the button's bounds are redrawn, not the whole view.
			this.view.invalidate(view.highlightedButton.getBounds());
		} else {
			view.highlightHandler.postDelayed(this, 200);
		}
	};
}
