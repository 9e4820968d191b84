/*
 * For index 0 it uses the "pinyin_trad" and "chinese_trad_dict" names, for any other index the
 * "_simp" names; max code length is set to 10.
 */
package com.welrolix;

import android.content.Context;

public final class PinyinDictionary extends DictionaryBase {
    protected PinyinDictionary(Context context, final int index) {

		super(context, (index == 0)? "pinyin_trad":"pinyin_simp", (index == 0)? "chinese_trad_dict":"chinese_simp_dict");

		super.setMaxCodeLength(10);

	}
}
