/*
 * Shows up to 16 text candidates as a 4x4 grid of cells in a popup beside four buttons, and pages
 * through longer lists. showAt must run first: it opens the popup and sets buttonWidth and
 * cellWidth. setCandidates uses cellWidth to round each candidate's estimated text width up to one
 * to four cells. layoutCells packs those widths into gridWidths from a given candidate index.
 * setCandidates and the page handlers then copy the widths and texts into cells. shownCount, page
 * and pageCounts are shared with the page buttons so each knows where a page starts, and cell
 * clicks call restartTimer, which schedules a RefreshTask.
 */
package com.drarevan.ime;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;
import com.welrolix.AnySoftKeyboard;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class CandidateWindow extends PopupWindow {
    ViewGroup layout;
    ImageButton pageUpButton;
    ImageButton pageDownButton;
    ImageButton closeButton;
    ImageButton moreButton;
    /**
     * Held as Strings so the cell click handlers can find a tapped cell's text in this list with
     * indexOf.
     */
    ArrayList candidates;
    /**
     * Count of candidates placed on the pages up to and including the current one, which is also
     * the index the next page starts from.
     */
    int shownCount = 0;
    int page = 0;
    /**
     * Cell views in row-major order, matching the ctxt1 to ctxt16 views wired in the constructor.
     */
    TextView cells[][];
    AnySoftKeyboard keyboard;
    /**
     * Width of one grid cell in pixels; it stays 0 until showAt sets it.
     */
    int cellWidth;
    int buttonWidth;
    /**
     * Number of candidates shown on each page, indexed by page; sized to the candidate count,
     * which is enough because every page holds at least one candidate.
     */
    int pageCounts[];
    /**
     * Width given to each cell on the current page; 0 marks a cell that is hidden.
     */
    int gridWidths[][];
    /**
     * Width of each candidate, rounded up to a whole number of cells.
     */
    int itemWidths[];
    float textSize;
    Paint paint;
    float density;
    /**
     * Line height at the cell text size, used by setCandidates as the estimated width of one
     * character.
     */
    float fontSpacing;
    /**
     * Delay in milliseconds before the RefreshTask scheduled by restartTimer runs.
     */
    int refreshDelay = 10;
    boolean _unused = true;

    /**
     * Only one Timer is kept, because restartTimer cancels the old one before making a new one.
     */
    public Timer timer = null;
    final Handler handler = new DismissHandler(this);

    public CandidateWindow(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        // The context must be the AnySoftKeyboard service, because the cast is needed to reach its
        // inflater and its suggestion methods.
        keyboard = (AnySoftKeyboard) context;
        layout = (ViewGroup) keyboard.getLayoutInflater().inflate(R.layout.cang, null);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(layout);
        cells = (TextView[][]) Array.newInstance(TextView.class, new int[] {
            4, 4
        });
        gridWidths = (int[][]) Array.newInstance(Integer.TYPE, new int[] {
            4, 4
        });
        shownCount = 0;
        // The sixteen cells are wired row by row, and each cell has its own highlight and commit
        // listener class.
        cells[0][0] = (TextView) layout.findViewById(R.id.ctxt1);
        // The text size of the first cell stands for all cells when text is measured.
        textSize = cells[0][0].getTextSize();
        cells[0][0].setOnTouchListener(new CellTouchHighlight1(this));
        cells[0][0].setOnClickListener(new CellClickCommit1(this));
        cells[0][1] = (TextView) layout.findViewById(R.id.ctxt2);
        cells[0][1].setOnTouchListener(new CellTouchHighlight2(this));
        cells[0][1].setOnClickListener(new CellClickCommit2(this));
        cells[0][2] = (TextView) layout.findViewById(R.id.ctxt3);
        cells[0][2].setOnTouchListener(new CellTouchHighlight3(this));
        cells[0][2].setOnClickListener(new CellClickCommit3(this));
        cells[0][3] = (TextView) layout.findViewById(R.id.ctxt4);
        cells[0][3].setOnTouchListener(new CellTouchHighlight4(this));
        cells[0][3].setOnClickListener(new CellClickCommit4(this));
        cells[1][0] = (TextView) layout.findViewById(R.id.ctxt5);
        cells[1][0].setOnTouchListener(new CellTouchHighlight5(this));
        cells[1][0].setOnClickListener(new CellClickCommit5(this));
        cells[1][1] = (TextView) layout.findViewById(R.id.ctxt6);
        cells[1][1].setOnTouchListener(new CellTouchHighlight6(this));
        cells[1][1].setOnClickListener(new CellClickCommit6(this));
        cells[1][2] = (TextView) layout.findViewById(R.id.ctxt7);
        cells[1][2].setOnTouchListener(new CellTouchHighlight7(this));
        cells[1][2].setOnClickListener(new CellClickCommit7(this));
        cells[1][3] = (TextView) layout.findViewById(R.id.ctxt8);
        cells[1][3].setOnTouchListener(new CellTouchHighlight8(this));
        cells[1][3].setOnClickListener(new CellClickCommit8(this));
        cells[2][0] = (TextView) layout.findViewById(R.id.ctxt9);
        cells[2][0].setOnTouchListener(new CellTouchHighlight9(this));
        cells[2][0].setOnClickListener(new CellClickCommit9(this));
        cells[2][1] = (TextView) layout.findViewById(R.id.ctxt10);
        cells[2][1].setOnTouchListener(new CellTouchHighlight10(this));
        cells[2][1].setOnClickListener(new CellClickCommit10(this));
        cells[2][2] = (TextView) layout.findViewById(R.id.ctxt11);
        cells[2][2].setOnTouchListener(new CellTouchHighlight11(this));
        cells[2][2].setOnClickListener(new CellClickCommit11(this));
        cells[2][3] = (TextView) layout.findViewById(R.id.ctxt12);
        cells[2][3].setOnTouchListener(new CellTouchHighlight12(this));
        cells[2][3].setOnClickListener(new CellClickCommit12(this));
        cells[3][0] = (TextView) layout.findViewById(R.id.ctxt13);
        cells[3][0].setOnTouchListener(new CellTouchHighlight13(this));
        cells[3][0].setOnClickListener(new CellClickCommit13(this));
        cells[3][1] = (TextView) layout.findViewById(R.id.ctxt14);
        cells[3][1].setOnTouchListener(new CellTouchHighlight14(this));
        cells[3][1].setOnClickListener(new CellClickCommit14(this));
        cells[3][2] = (TextView) layout.findViewById(R.id.ctxt15);
        cells[3][2].setOnTouchListener(new CellTouchHighlight15(this));
        cells[3][2].setOnClickListener(new CellClickCommit15(this));
        cells[3][3] = (TextView) layout.findViewById(R.id.ctxt16);
        cells[3][3].setOnTouchListener(new CellTouchHighlight16(this));
        cells[3][3].setOnClickListener(new CellClickCommit16(this));
        pageUpButton = (ImageButton) layout.findViewById(R.id.cbtn2);
        pageUpButton.setOnClickListener(new PageUpClick(this));
        pageUpButton.setOnTouchListener(new PageUpTouch(this));
        pageDownButton = (ImageButton) layout.findViewById(R.id.cbtn3);
        pageDownButton.setOnClickListener(new PageDownClick(this));
        pageDownButton.setOnTouchListener(new PageDownTouch(this));
        closeButton = (ImageButton) layout.findViewById(R.id.cbtn1);
        closeButton.setOnClickListener(new CloseClick(this));
        closeButton.setOnTouchListener(new CloseTouch(this));
        moreButton = (ImageButton) layout.findViewById(R.id.cbtn4);
        moreButton.setOnClickListener(new MoreClick(this));
        moreButton.setOnTouchListener(new MoreTouch(this));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize((textSize * density) + 0.5F);
        paint.setTextSize(textSize);
        // fontSpacing is taken at the cell text size, so width estimates follow the size of the
        // drawn text.
        fontSpacing = paint.getFontSpacing();
    }

    /**
     * Rapid picks leave only one RefreshTask waiting, and it fires refreshDelay milliseconds after
     * the last pick.
     */
    public final void restartTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new RefreshTask(this), refreshDelay);
    }

    // Packs candidate widths into the 4x4 grid starting at the given index;
    // the last filled cell of a row takes the width left over in that row.
    public final void layoutCells(int index) {
        int total = candidates.size();
        for (int row = 0; row < 4; row++) {
            int x = 0;
            for (int col = 0; col < 4; col++) {
                // Past the end of the list, each slot counts as one empty cell of cellWidth, so
                // trailing rows fill as four plain cells.
                int itemW = (index < total ? itemWidths[index] : cellWidth);
                // Example: with cellWidth 100 the row capacity is 400, and with widths 200, 100
                // and 200 the first two fit (x = 300) but the third does not.
                if (x + itemW <= cellWidth * 4) {
                    gridWidths[row][col] = (index < total ? itemWidths[index] : cellWidth);
                    x += itemW;
                    index++;
                } else {
                    // col is at least 1 here, because no width exceeds a full row and so the first
                    // slot of a row always fits; in the example, cell 1 grows from 100 to 200, and
                    // the unplaced item opens the next row because index is not advanced.
                    gridWidths[row][col - 1] += (cellWidth * 4) - x;
                    for (; col < 4; col++) gridWidths[row][col] = 0;
                    break;
                }
            }
        }
    }

    /**
     * This must run before setCandidates, because while cellWidth is 0 every candidate width comes
     * out 0 and no cell is shown.
     */
    public final void showAt(View view) {
        showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, 0);
        // Example: a popup 700 px wide gives buttonWidth 100 and cellWidth 150.
        buttonWidth = getWidth() / 7;
        cellWidth = (getWidth() - buttonWidth) / 4;
        ViewGroup.LayoutParams layoutparams = pageUpButton.getLayoutParams();
        layoutparams.width = buttonWidth;
        pageUpButton.setLayoutParams(layoutparams);
        layoutparams = pageDownButton.getLayoutParams();
        layoutparams.width = buttonWidth;
        pageDownButton.setLayoutParams(layoutparams);
        layoutparams = closeButton.getLayoutParams();
        layoutparams.width = buttonWidth;
        closeButton.setLayoutParams(layoutparams);
        layoutparams = moreButton.getLayoutParams();
        layoutparams.width = buttonWidth;
        moreButton.setLayoutParams(layoutparams);
        // Resets paging so the next setCandidates counts shown candidates from the first one.
        page = 0;
        shownCount = 0;
    }

    public final void setCandidates(List list) {
        boolean flag = false;
        // A null or empty list dismisses the popup instead of showing an empty grid.
        if (list == null || list.size() == 0) {
            dismiss();
        } else {
            pageCounts = new int[list.size()];
            for (int x = 0; x < list.size(); x++) pageCounts[x] = 0;

            candidates = new ArrayList();
            itemWidths = new int[list.size()];
            for (int index = 0; index < list.size(); index++) {
                // Stored as String so that indexOf matches the String text read back from a tapped
                // cell.
                candidates.add(((CharSequence) (list.get(index))).toString());
                CharSequence s5 = (CharSequence) list.get(index);
                Rect rect = new Rect();
                paint.getTextBounds(s5.toString(), 0, s5.length(), rect);
                // Width is estimated as one fontSpacing per character plus 10 dp of padding; for
                // example, 6 characters with fontSpacing 20 and density 2 give 140 px.
                float txtLen = s5.length() * fontSpacing + 10F * density;
                // With cellWidth 100, a width of 140 falls in [100, 200) and becomes 200, which is
                // two cells, and anything from 300 up takes the whole row.
                int txtWI = (int) txtLen;
                // Round the text width up to a whole number of cells (1 to 4)
                itemWidths[index] = ((txtWI < cellWidth) ? cellWidth :
                            ((cellWidth <= txtWI && txtWI < cellWidth * 2) ? cellWidth * 2 :
                             ((cellWidth * 2 <= txtWI && txtWI < cellWidth * 3) ? cellWidth * 3 :
                              ((cellWidth * 3 <= txtWI) ? cellWidth * 4 : -1))));
            }
            layoutCells(0);
            page = 0;
            // idx walks the candidates in the same order layoutCells consumed them, so each text
            // lands in the cell sized for it.
            int idx = 0;
            for (int mrow = 0; mrow < 4; mrow++) {
                for (int mcol = 0; mcol < 4; mcol++) {
                    cells[mrow][mcol].setWidth(gridWidths[mrow][mcol]);
                    if (gridWidths[mrow][mcol] > 0 && idx < candidates.size()) {
                        try {
                            cells[mrow][mcol].setText((CharSequence) (candidates.get(idx++)));
                        } catch (Exception exception) {
                            cells[mrow][mcol].setText("");
                        }
                        // shownCount continues from its current value, which showAt set to 0, and
                        // pageCounts[0] records the size of the first page for PageUpClick.
                        shownCount++;
                        pageCounts[page]++;
                        cells[mrow][mcol].setBackgroundResource(R.drawable.more_content_bg);
                    } else if (gridWidths[mrow][mcol] > 0 && idx >= candidates.size()) {
                        cells[mrow][mcol].setText("");
                        cells[mrow][mcol].setBackgroundResource(R.drawable.more_content_bg);
                    } else {
                        // Zero-width cells lose their background so that nothing of them shows.
                        cells[mrow][mcol].setText("");
                        cells[mrow][mcol].setBackgroundDrawable(null);
                    }
                }
            }
            // The first page has nothing before it, so page up is turned off.
            pageUpButton.setEnabled(false);
            pageUpButton.setImageResource(R.drawable.pageup_gray);
            // Page down stays on only while candidates remain beyond the ones shown.
            flag = ((shownCount == candidates.size()) || (shownCount > candidates.size())) ? false : true;
            pageDownButton.setEnabled(flag);
            if (true == flag) pageDownButton.setImageResource(R.drawable.pagedown);
            else pageDownButton.setImageResource(R.drawable.pagedown_gray);
            // Cell widths have changed, so the layout is measured again.
            layout.invalidate();
            layout.requestLayout();
        }
    }
}
