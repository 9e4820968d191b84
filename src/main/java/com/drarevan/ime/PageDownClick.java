/*
 * Shows the next page of candidates. page advances, the grid is packed from shownCount (the first
 * candidate not yet shown), and the cells are filled the same way setCandidates fills the first
 * page.
 */
package com.drarevan.ime;

import android.view.View;

import com.quavatec.android.welrolix.R;

final class PageDownClick implements View.OnClickListener {

    final CandidateWindow window;

    PageDownClick(CandidateWindow candidatewindow) {
        window = candidatewindow;
    }

    public final void onClick(View view) {
        KeyFeedback.getInstance(window.keyboard.getApplicationContext()).playFeedback(100);
        // page is raised before the loop so that the counts below go to the new page's slot in
        // pageCounts.
        window.page++;
        // Example: 20 candidates with 9 on page 0 leave shownCount at 9, so this page starts at
        // candidate 9.
        window.layoutCells(window.shownCount);
        int index = window.shownCount;
        for (int mrow = 0; mrow < 4; mrow++) {
            for (int mcol = 0; mcol < 4; mcol++) {
                window.cells[mrow][mcol].setWidth(window.gridWidths[mrow][mcol]);
                if (window.gridWidths[mrow][mcol] > 0 && index < window.candidates.size()) {
                    try {
                        window.cells[mrow][mcol].setText((CharSequence) (window.candidates.get(index++)));
                    } catch (Exception exception) {
                        window.cells[mrow][mcol].setText("");
                    }
                    window.shownCount++;
                    // This page's size is recorded so that PageUpClick can step back over it.
                    window.pageCounts[window.page]++;
                    window.cells[mrow][mcol].setBackgroundResource(R.drawable.more_content_bg);
                } else if (window.gridWidths[mrow][mcol] > 0 && index >= window.candidates.size()) {
                    window.cells[mrow][mcol].setText("");
                    window.cells[mrow][mcol].setBackgroundResource(R.drawable.more_content_bg);
                } else {
                    window.cells[mrow][mcol].setText("");
                    window.cells[mrow][mcol].setBackgroundDrawable(null);
                }
            }
        }
        // Any page reached this way has a page before it, so page up turns on.
        window.pageUpButton.setEnabled(true);
        window.pageUpButton.setImageResource(R.drawable.pageup);
        // Continuing the example, 7 candidates on this page make shownCount 16, still below 20, so
        // page down stays on.
        boolean flag = window.shownCount < window.candidates.size() ? true : false; 
        window.pageDownButton.setEnabled(flag);
        if (true == flag) {
            window.pageDownButton.setImageResource(R.drawable.pagedown);
        }
        else 
            window.pageDownButton.setImageResource(R.drawable.pagedown_gray);
    }
}
