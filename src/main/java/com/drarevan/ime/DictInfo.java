/*
 * Public mutable fields with no checks. The no-argument constructor leaves displayName and
 * filename null and lemmaNum 0, so whoever uses it fills the fields in afterwards.
 */
package com.drarevan.ime;

/**
 * Plain data holder; both constructors leave highlighted false.
 */
public final class DictInfo {
    public int lemmaNum;
    public String filename;
    public boolean highlighted;
    public String displayName;

    public DictInfo() {
        highlighted = false;
    }

    /**
     * Arguments in order are displayName, filename, lemmaNum.
     */
    public DictInfo(String displayName, String filename, int lemmaNum) {
        this.displayName = displayName;
        this.filename = filename;
        this.lemmaNum = lemmaNum;
        highlighted = false;
    }
}
