/*
 * Holds only the CandidateWindow and reads its keyboard and candidates at click time, so each tap
 * uses the list as it stands then. Duplicate texts resolve to their first index.
 */
package com.drarevan.ime;

import android.view.View;
import android.widget.TextView;

/**
 * Commits the tapped candidate through the host keyboard and restarts the host timer. Empty cells
 * do nothing.
 */
final class CellClickCommit1 implements View.OnClickListener {
	final CandidateWindow host;
	CellClickCommit1(CandidateWindow paramCandidateWindow) {
		this.host = paramCandidateWindow;
	}

	public final void onClick(View paramView) {
		String str = (String)((TextView)paramView).getText();
		if (!str.equals("")) {
			// The index passed on is found by looking up the cell's text in host.candidates.
			host.keyboard.pickSuggestion(host.candidates.indexOf(str), str);
			host.restartTimer();
		}
	}
}
