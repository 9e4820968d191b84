/*
 * Runnable posted by RateAppChecker to the keyboard handler to show the rate dialog.
 */
package com.welrolix;

final class RateDialogTask implements Runnable {
	final RateAppChecker rateAppChecker;

	RateDialogTask(RateAppChecker rateAppChecker) {
		this.rateAppChecker = rateAppChecker;
	}

	@Override
	public final void run() {
		rateAppChecker.keyboard.showRateDialog();
	}
}
