package com.drarevan.ime;

/**
 * Plain data holder; both constructors leave highlighted false.
 */
public final class CandidateItem {
    public int kind;
    public String label;
    public boolean highlighted;
    public String text;

    public CandidateItem() {
        highlighted = false;
    }

    /**
     * Arguments in order are text, label, kind.
     */
    public CandidateItem(String s, String s1, int i) {
        text = s;
        label = s1;
        kind = i;
        highlighted = false;
    }
}
