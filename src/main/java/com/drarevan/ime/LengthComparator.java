/*
 * Orders Candidate objects by text length, longest first: texts of lengths 1 and 3 give 3 - 1 = 2,
 * placing the longer one ahead.
 */
package com.drarevan.ime;

import java.util.Comparator;

// 字串長度比較器
public final class LengthComparator implements Comparator
{
    // 選字列
    final SpellingBar owner;

    // 建構方法
    public LengthComparator(SpellingBar bar)
    {
        this.owner = bar;
    }

    // 比較詞彙字串，較長者在前
    public final int compare(Object object, Object object1)
    {
        Candidate first = (Candidate)object;
        Candidate second = (Candidate)object1;
        return second.getText().length() - first.getText().length();
    }
}
