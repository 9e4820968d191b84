package com.drarevan.ime;

/**
 * Score is used by SpellingBar as the button id; a new candidate starts unselected.
 */
public final class Candidate
{
    private String text;
    private int score;
    private boolean selected;

    public Candidate(String s, int i)
    {
        text = s;
        score = i;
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

    public final int getScore()
    {
        return score;
    }

    public final boolean isSelected()
    {
        return selected;
    }
}
