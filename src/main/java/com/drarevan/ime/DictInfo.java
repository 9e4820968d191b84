package com.drarevan.ime;

/**
 * Plain data holder; both constructors leave highlighted false.
 */
public final class DictInfo {
    public int kind;
    public String label;
    public boolean highlighted;
    public String text;

    public DictInfo() {
        highlighted = false;
    }

    /**
     * Arguments in order are text, label, kind.
     */
    public DictInfo(String s, String s1, int i) {
        text = s;
        label = s1;
        kind = i;
        highlighted = false;
    }
}
