/*
 * Commits the candidate in the fourth top-row cell, found by indexOf (the first match for
 * duplicates). Blank cells are skipped, and a pick restarts the refresh timer.
 */
package com.drarevan.ime;

import android.view.View;
import android.widget.TextView;

final class CellClickCommit4 implements View.OnClickListener {

    final CandidateWindow window;

    CellClickCommit4(CandidateWindow CandidateWindow) {
        window = CandidateWindow;
    }

    public final void onClick(View view) {
    	String txt = (String) ((TextView) view).getText();
    	if(!txt.equals("")){
    		 window.keyboard.pickSuggestion(window.candidates.indexOf(txt), txt);
    		 window.restartTimer();
        }
    }
}
