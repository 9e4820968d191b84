/*
 * Rewrites common pinyin typing slips in a buffer into the correct syllable spelling. The
 * constructor fills a table from misspelled fragment to correct form: swapped or substituted
 * endings such as 'gn' or 'mg' for 'ng', extra vowels such as 'uei' for 'ui' or 'iou' for 'iu',
 * and 'v' written for 'u'. applyFuzzy then edits the caller's buffer in place, making at most one
 * replacement per call.
 */
package com.drarevan.ime;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FuzzyPinyinCorrector {
    /**
     * Raw-typed map from misspelled fragment to replacement, both Strings; it is filled once in
     * the constructor and only read afterwards.
     */
    private HashMap fuzzyMap;

    public FuzzyPinyinCorrector()
    {
            super();
            // Keys match as substrings anywhere in the buffer, not only as whole syllables, so
            // 'zhagn' is corrected through the 'agn' entry to 'zhang'.
            fuzzyMap = new HashMap();
            fuzzyMap.put("agn", "ang");
            fuzzyMap.put("amg", "ang");
            fuzzyMap.put("begn", "beng");
            fuzzyMap.put("bemg", "beng");
            fuzzyMap.put("bign", "bing");
            fuzzyMap.put("bimg", "bing");
            fuzzyMap.put("cegn", "ceng");
            fuzzyMap.put("cemg", "ceng");
            fuzzyMap.put("chegn", "cheng");
            fuzzyMap.put("chemg", "cheng");
            fuzzyMap.put("chogn", "chong");
            fuzzyMap.put("chomg", "chong");
            fuzzyMap.put("chuei", "chui");
            fuzzyMap.put("chuen", "chun");
            fuzzyMap.put("cogn", "cong");
            fuzzyMap.put("comg", "cong");
            fuzzyMap.put("cuei", "cui");
            fuzzyMap.put("cuen", "cun");
            fuzzyMap.put("degn", "deng");
            fuzzyMap.put("demg", "deng");
            fuzzyMap.put("dign", "ding");
            fuzzyMap.put("dimg", "ding");
            fuzzyMap.put("diou", "diu");
            fuzzyMap.put("dogn", "dong");
            fuzzyMap.put("domg", "dong");
            fuzzyMap.put("duei", "dui");
            fuzzyMap.put("duen", "dun");
            fuzzyMap.put("fegn", "feng");
            fuzzyMap.put("femg", "feng");
            fuzzyMap.put("gegn", "geng");
            fuzzyMap.put("gemg", "geng");
            fuzzyMap.put("gogn", "gong");
            fuzzyMap.put("gomg", "gong");
            fuzzyMap.put("guei", "gui");
            fuzzyMap.put("guen", "gun");
            fuzzyMap.put("hegn", "heng");
            fuzzyMap.put("hemg", "heng");
            fuzzyMap.put("hogn", "hong");
            fuzzyMap.put("homg", "hong");
            fuzzyMap.put("huei", "hui");
            fuzzyMap.put("huen", "hun");
            fuzzyMap.put("jign", "jing");
            fuzzyMap.put("jimg", "jing");
            fuzzyMap.put("jiogn", "jiong");
            fuzzyMap.put("jiomg", "jiong");
            fuzzyMap.put("jiou", "jiu");
            fuzzyMap.put("juen", "jun");
            // Keys ending in 'v' map to 'u', so 'jv' becomes 'ju' and 'lve' becomes 'lue'.
            fuzzyMap.put("jv", "ju");
            fuzzyMap.put("kegn", "keng");
            fuzzyMap.put("kemg", "keng");
            fuzzyMap.put("kogn", "kong");
            fuzzyMap.put("komg", "kong");
            fuzzyMap.put("kuei", "kui");
            fuzzyMap.put("kuen", "kun");
            fuzzyMap.put("legn", "leng");
            fuzzyMap.put("lemg", "leng");
            fuzzyMap.put("lign", "ling");
            fuzzyMap.put("limg", "ling");
            fuzzyMap.put("liou", "liu");
            fuzzyMap.put("logn", "long");
            fuzzyMap.put("lomg", "long");
            fuzzyMap.put("lve", "lue");
            fuzzyMap.put("luen", "lun");
            fuzzyMap.put("megn", "meng");
            fuzzyMap.put("memg", "meng");
            fuzzyMap.put("mign", "ming");
            fuzzyMap.put("mimg", "ming");
            fuzzyMap.put("miou", "miu");
            fuzzyMap.put("negn", "neng");
            fuzzyMap.put("nemg", "neng");
            fuzzyMap.put("nign", "ning");
            fuzzyMap.put("nimg", "ning");
            fuzzyMap.put("niou", "niu");
            fuzzyMap.put("nogn", "nong");
            fuzzyMap.put("nomg", "nong");
            fuzzyMap.put("nve", "nue");
            fuzzyMap.put("pegn", "peng");
            fuzzyMap.put("pemg", "peng");
            fuzzyMap.put("pign", "ping");
            fuzzyMap.put("pimg", "ping");
            fuzzyMap.put("qign", "qing");
            fuzzyMap.put("qimg", "qing");
            fuzzyMap.put("qiogn", "qiong");
            fuzzyMap.put("qiomg", "qiong");
            fuzzyMap.put("qiou", "qiu");
            fuzzyMap.put("quen", "qun");
            fuzzyMap.put("qv", "qu");
            fuzzyMap.put("regn", "reng");
            fuzzyMap.put("remg", "reng");
            fuzzyMap.put("rogn", "rong");
            fuzzyMap.put("romg", "rong");
            fuzzyMap.put("ruei", "rui");
            fuzzyMap.put("ruen", "run");
            fuzzyMap.put("segn", "seng");
            fuzzyMap.put("semg", "seng");
            fuzzyMap.put("shegn", "sheng");
            fuzzyMap.put("shemg", "sheng");
            fuzzyMap.put("shuei", "shui");
            fuzzyMap.put("shuen", "shun");
            fuzzyMap.put("sogn", "song");
            fuzzyMap.put("somg", "song");
            fuzzyMap.put("suei", "sui");
            fuzzyMap.put("suen", "sun");
            fuzzyMap.put("tegn", "teng");
            fuzzyMap.put("temg", "teng");
            fuzzyMap.put("tign", "ting");
            fuzzyMap.put("timg", "ting");
            fuzzyMap.put("togn", "tong");
            fuzzyMap.put("tomg", "tong");
            fuzzyMap.put("tuei", "tui");
            fuzzyMap.put("tuen", "tun");
            fuzzyMap.put("wegn", "weng");
            fuzzyMap.put("wemg", "weng");
            fuzzyMap.put("xign", "xing");
            fuzzyMap.put("ximg", "xing");
            fuzzyMap.put("xiogn", "xiong");
            fuzzyMap.put("xiomg", "xiong");
            fuzzyMap.put("xiou", "xiu");
            fuzzyMap.put("xuen", "xun");
            fuzzyMap.put("xv", "xu");
            fuzzyMap.put("yign", "ying");
            fuzzyMap.put("yimg", "ying");
            fuzzyMap.put("yogn", "yong");
            fuzzyMap.put("yomg", "yong");
            fuzzyMap.put("yuen", "yun");
            fuzzyMap.put("yv", "yu");
            fuzzyMap.put("zegn", "zeng");
            fuzzyMap.put("zemg", "zeng");
            fuzzyMap.put("zhegn", "zheng");
            fuzzyMap.put("zhemg", "zheng");
            fuzzyMap.put("zhogn", "zhong");
            fuzzyMap.put("zhomg", "zhong");
            fuzzyMap.put("zhuei", "zhui");
            fuzzyMap.put("zhuen", "zhun");
            fuzzyMap.put("zogn", "zong");
            fuzzyMap.put("zomg", "zong");
            fuzzyMap.put("zuei", "zui");
            fuzzyMap.put("zuen", "zun");
    }

    /**
     * Walks the entries and, at the first key found anywhere in raw, replaces the first occurrence
     * of that key with its value and stops; the same buffer object is returned, unchanged if no
     * key matches. When several keys match, the one applied depends on HashMap iteration order,
     * which is unspecified. Example: 'xiomg' contains only the 'xiomg' key and becomes 'xiong';
     * 'zhogn' contains both 'zhogn' and 'hogn', and either gives 'zhong'.
     */
    public final StringBuffer applyFuzzy(StringBuffer raw) {
            for(Iterator it = fuzzyMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    int pos;
                    // indexOf finds only the first occurrence, so a buffer holding two slips needs
                    // two calls to correct both.
                    if((pos = raw.indexOf((String) entry.getKey())) >= 0) {
                            // The replacement can be shorter than the key ('guei' of length 4
                            // becomes 'gui' of length 3), so the buffer may shrink; the break
                            // below limits each call to this single edit.
                            raw.replace(pos, pos + ((String) entry.getKey()).length(), (String) entry.getValue());
                            break;
                    }
            }
            return raw;
    }
}
