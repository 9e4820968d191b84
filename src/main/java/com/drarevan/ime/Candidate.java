package com.drarevan.ime;

/**
 * The spelling id is used by SpellingBar as the button id; a new candidate starts unselected.
 */
public final class Candidate
{
    private String text;
    private int spellingId;
    private boolean selected;

    public Candidate(String s, int i)
    {
        text = s;
        spellingId = i;
        selected = false;
    }

    public final String getText()
    {
        return text;
    }

    public final void setSelected(boolean flag)
    {
        selected = flag;
    }

    public final int getSpellingId()
    {
        return spellingId;
    }

    public final boolean isSelected()
    {
        return selected;
    }
}
