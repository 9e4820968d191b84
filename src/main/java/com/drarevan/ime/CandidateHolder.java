/*
 * Pairs a candidate Button field with the SpellingAdapter passed to the constructor.
 */
package com.drarevan.ime;

import android.widget.Button;

public final class CandidateHolder
{
    public Button button;
    final SpellingAdapter owner;

    public CandidateHolder(SpellingAdapter adapter)
    {
        this.owner = adapter;
    }
}
