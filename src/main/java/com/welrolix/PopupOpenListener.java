/*
 * Click handler that opens the candidate list popup over the candidate and input views, fills it
 * and plays feedback when a candidate list exists and suggestions are reported. Otherwise the
 * click goes to handleCandidateClick.
 */
package com.welrolix;

import android.view.View;

import com.drarevan.ime.KeyFeedback;

import java.util.List;

final class PopupOpenListener implements View.OnClickListener
{
    final AnySoftKeyboard keyboard;

    PopupOpenListener(AnySoftKeyboard ime)
    {
        keyboard = ime;
    }

    @Override
    public final void onClick(View v)
    {
        List list = keyboard.candidateSource.getCandidates();

        if(list != null && keyboard.candidateSource.hasSuggestions())
        {
            keyboard.candidateListPopup.setWidth(keyboard.candidateView.getWidth());
            // The height spans both views, e.g. a 60-pixel candidate view plus a 300-pixel input
            // view gives 360.
            keyboard.candidateListPopup.setHeight(keyboard.candidateView.getHeight() + AnySoftKeyboard.keyboardSwitcher.getInputView().getHeight());
            keyboard.candidateListPopup.setClippingEnabled(false);
            keyboard.candidateListPopup.showAt(AnySoftKeyboard.keyboardSwitcher.getInputView());
            keyboard.candidateListPopup.setCandidates(list);
            KeyFeedback.getInstance(keyboard.candidateView.getContext()).playFeedback(100);
            return;
        } else
        {
            keyboard.handleCandidateClick();
            return;
        }
    }
}
