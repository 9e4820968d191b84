/*
 * Shows the previous page by rewinding shownCount to where that page began and packing the grid
 * again from there. Packing depends only on the start index, so the page comes back with the same
 * layout.
 */
package com.drarevan.ime;

import android.view.View;

import com.quavatec.android.welrolix.R;

final class PageUpClick implements View.OnClickListener {

    final CandidateWindow window;

    PageUpClick(CandidateWindow candidatewindow) {
        window = candidatewindow;
    }

    public final void onClick(View view) {
        // page is at least 1 here, because the button is disabled on page 0, and page - 1 indexes
        // pageCounts.
        KeyFeedback.getInstance(window.keyboard.getApplicationContext()).playFeedback(100);
        // Step back to the first candidate of the previous page
        window.shownCount = window.shownCount - (window.pageCounts[window.page] + window.pageCounts[window.page - 1]);
        if(window.shownCount < 0)window.shownCount = 0;
        // The page being left is zeroed as page moves back, so PageDownClick counts it afresh when
        // that page is shown again.
        window.pageCounts[window.page--] = 0;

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
                    // pageCounts is not raised here, because the count for the page being restored
                    // is still stored.
                    window.shownCount++;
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
        // Page up stays on only while an earlier page remains.
        boolean flag = window.page > 0 ? true : false; 
        window.pageUpButton.setEnabled(flag);
        if (true == flag) {
            window.pageUpButton.setImageResource(R.drawable.pageup);
        }
        else 
            window.pageUpButton.setImageResource(R.drawable.pageup_gray);
        
        // Coming back from a later page means candidates lie ahead, so page down turns on.
        window.pageDownButton.setEnabled(true);
        window.pageDownButton.setImageResource(R.drawable.pagedown);
    }
}
