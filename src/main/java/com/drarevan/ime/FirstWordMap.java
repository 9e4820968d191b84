/*
 * Supplies a fixed table from single keys to one word each, filled on the first getMap call and
 * kept in the instance afterwards. getMap returns the same map object every time, so changes made
 * by a caller persist. DictionaryDatabase loads it once into a static field and answers single-key
 * firstOnly lookups from it without a query.
 */
package com.drarevan.ime;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public final class FirstWordMap
{
    private HashMap map = new HashMap();
    private Context context;

    public FirstWordMap(Context context)
    {
        this.context = context;
    }

    public final HashMap getMap()
    {
        // The map is filled only while it is empty, so each instance adds the entries once.
        if (this.map.size() <= 0)
			try {
				 map.put("1", "不");
		         map.put("2", "的");
		         map.put("5", "這");
		         map.put("8", "啊");
		         map.put("9", "愛");
		         map.put("0", "安");
		         map.put("q", "平");
		         map.put("w", "台");
		         map.put("e", "個");
		         map.put("r", "經");
		         map.put("t", "出");
		         map.put("y", "在");
		         map.put("u", "一");
		         map.put("i", "喔");
		         map.put("o", "欸");
		         map.put("p", "嗯");
		         map.put("a", "美");
		         
		         map.put("s", "年");
		         map.put("d", "可"); 
		         map.put("f", "其");
		         map.put("g", "是");
		         map.put("h", "才");
		         map.put("j", "我");
		         map.put("k", "阿");
		         map.put("l", "奧");
		         map.put(";", "昂");
		         map.put("z", "發");
		         
		         map.put("x", "了");
		         map.put("c", "好");
		         map.put("v", "下");
		         map.put("b", "人");
		         map.put("n", "所");
		         map.put("m", "與");
		         map.put(",", "ㄝ");
		         map.put(".", "區");
		         map.put("/", "鞥");
		         map.put("-", "二");
			} catch (Exception e)
			{
				Log.e("ERROR", "Return all firt words map failed!!!");
			}
        return this.map;
    }
}
