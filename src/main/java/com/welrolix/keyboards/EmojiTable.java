/*
 * Keeps a two-way link between drawable resource ids and one-character emoji strings, stored in
 * one static map that every caller shares. populateEmojis must run first. It creates the map if it
 * is absent and fills it with 471 entries. Each entry is keyed by an R.drawable id, and its value
 * is the character whose code point matches the drawable's name, so e001 pairs with code point
 * E001. findResourceId answers the reverse question, text to drawable, by scanning that map. The
 * forward question, id to text, is a plain get on the public field, which returns null for an id
 * that was never put.
 */
package com.welrolix.keyboards;

import com.quavatec.android.welrolix.R;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The class is final and has only static members, so the table is used through the class name and
 * never through an instance.
 */
public final class EmojiTable {

	/**
	 * Raw map from an Integer drawable id to a String. It stays null until populateEmojis runs,
	 * and findResourceId dereferences it without a check, so calling that method first throws
	 * NullPointerException. The field is public and non-final, so any code can replace or edit it.
	 * The casts in findResourceId assume every key is an Integer and every value a String, so a
	 * value of another type put here shows up as ClassCastException during a later lookup.
	 */
	public static HashMap emojis = null;
	
	/**
	 * Reverse lookup from emoji text to drawable id. It walks every key, fetches that key's value
	 * and compares it with the argument, returning the matching id or 0 when nothing matches.
	 * Android never assigns 0 to a resource, so callers can treat 0 as "not found". A null
	 * argument throws NullPointerException at the equals call once the map holds at least one
	 * entry. On an empty map the loop never runs and 0 comes back.
	 */
	public static int findResourceId(String key)
	{
		// I know, inefficient, ain't it?
		int result = 0;
		
		// HashMap iteration order is unspecified. Every value that populateEmojis inserts is
		// distinct, though, so at most one key can match and the order does not change the answer.
		// A miss costs one hash get per entry, which is 471 after a normal populate.
		Iterator i = emojis.keySet().iterator();
		// The loop ends either when the iterator runs out, which is the miss path, or at the break
		// below, which is the hit path.
		while (i.hasNext())
		{
			// Keys are Integer objects because populateEmojis autoboxes each int drawable id on
			// put, and this cast relies on that.
			Integer key2 = (Integer) i.next();
			// equals is called on the argument rather than on the stored value, so a null value in
			// the map does not throw. The match must cover the whole string. Passing the single
			// character with code point E003 returns R.drawable.e003, while a longer string that
			// merely contains that character returns 0.
			if (key.equals((String)emojis.get(key2)))
			{
				// Unboxes the found id. Breaking right after is enough, because no second key can
				// hold an equal value.
				result = key2.intValue();
				break;
			}
		}
		
		// Either the id from the single match or the initial 0.
		return result;
	}
	
	/**
	 * Fills the shared map, and it must finish before findResourceId or any get on emojis is used.
	 * Nothing here synchronizes, so the caller has to arrange that order. The numeric keys come
	 * from the generated R class and are not fixed in this source, so they should be compared only
	 * with R.drawable constants.
	 */
	public static void populateEmojis()
	{
		// The map is created only on the first call. Later calls reuse it, and the puts below
		// overwrite the same keys with equal values, so repeated calls leave the count at 471
		// instead of growing it. Entries that other code has added are kept.
		if (emojis == null)
			emojis = new HashMap();
		
		// First block: drawables e001 through e05a, 90 entries with hex suffixes 01 to 5a in
		// order. Every line follows one rule: drawable eXYZ maps to the single character with code
		// point EXYZ. findResourceId depends on this pairing being one-to-one, so a new line
		// should keep the name and the code point equal and must not reuse a code point already
		// listed.
		emojis.put(R.drawable.e001, "\ue001");
		emojis.put(R.drawable.e002, "\ue002");
		emojis.put(R.drawable.e003, "\ue003");
		emojis.put(R.drawable.e004, "\ue004");
		emojis.put(R.drawable.e005, "\ue005");
		emojis.put(R.drawable.e006, "\ue006");
		emojis.put(R.drawable.e007, "\ue007");
		emojis.put(R.drawable.e008, "\ue008");
		emojis.put(R.drawable.e009, "\ue009");
		emojis.put(R.drawable.e00a, "\ue00a");
		emojis.put(R.drawable.e00b, "\ue00b");
		emojis.put(R.drawable.e00c, "\ue00c");
		emojis.put(R.drawable.e00d, "\ue00d");
		emojis.put(R.drawable.e00e, "\ue00e");
		emojis.put(R.drawable.e00f, "\ue00f");
		emojis.put(R.drawable.e010, "\ue010");
		emojis.put(R.drawable.e011, "\ue011");
		emojis.put(R.drawable.e012, "\ue012");
		emojis.put(R.drawable.e013, "\ue013");
		emojis.put(R.drawable.e014, "\ue014");
		emojis.put(R.drawable.e015, "\ue015");
		emojis.put(R.drawable.e016, "\ue016");
		emojis.put(R.drawable.e017, "\ue017");
		emojis.put(R.drawable.e018, "\ue018");
		emojis.put(R.drawable.e019, "\ue019");
		emojis.put(R.drawable.e01a, "\ue01a");
		emojis.put(R.drawable.e01b, "\ue01b");
		emojis.put(R.drawable.e01c, "\ue01c");
		emojis.put(R.drawable.e01d, "\ue01d");
		emojis.put(R.drawable.e01e, "\ue01e");
		emojis.put(R.drawable.e01f, "\ue01f");
		emojis.put(R.drawable.e020, "\ue020");
		emojis.put(R.drawable.e021, "\ue021");
		emojis.put(R.drawable.e022, "\ue022");
		emojis.put(R.drawable.e023, "\ue023");
		emojis.put(R.drawable.e024, "\ue024");
		emojis.put(R.drawable.e025, "\ue025");
		emojis.put(R.drawable.e026, "\ue026");
		emojis.put(R.drawable.e027, "\ue027");
		emojis.put(R.drawable.e028, "\ue028");
		emojis.put(R.drawable.e029, "\ue029");
		emojis.put(R.drawable.e02a, "\ue02a");
		emojis.put(R.drawable.e02b, "\ue02b");
		emojis.put(R.drawable.e02c, "\ue02c");
		emojis.put(R.drawable.e02d, "\ue02d");
		emojis.put(R.drawable.e02e, "\ue02e");
		emojis.put(R.drawable.e02f, "\ue02f");
		emojis.put(R.drawable.e030, "\ue030");
		emojis.put(R.drawable.e031, "\ue031");
		emojis.put(R.drawable.e032, "\ue032");
		emojis.put(R.drawable.e033, "\ue033");
		emojis.put(R.drawable.e034, "\ue034");
		emojis.put(R.drawable.e035, "\ue035");
		emojis.put(R.drawable.e036, "\ue036");
		emojis.put(R.drawable.e037, "\ue037");
		emojis.put(R.drawable.e038, "\ue038");
		emojis.put(R.drawable.e039, "\ue039");
		emojis.put(R.drawable.e03a, "\ue03a");
		emojis.put(R.drawable.e03b, "\ue03b");
		emojis.put(R.drawable.e03c, "\ue03c");
		emojis.put(R.drawable.e03d, "\ue03d");
		emojis.put(R.drawable.e03e, "\ue03e");
		emojis.put(R.drawable.e03f, "\ue03f");
		emojis.put(R.drawable.e040, "\ue040");
		emojis.put(R.drawable.e041, "\ue041");
		emojis.put(R.drawable.e042, "\ue042");
		emojis.put(R.drawable.e043, "\ue043");
		emojis.put(R.drawable.e044, "\ue044");
		emojis.put(R.drawable.e045, "\ue045");
		emojis.put(R.drawable.e046, "\ue046");
		emojis.put(R.drawable.e047, "\ue047");
		emojis.put(R.drawable.e048, "\ue048");
		emojis.put(R.drawable.e049, "\ue049");
		emojis.put(R.drawable.e04a, "\ue04a");
		emojis.put(R.drawable.e04b, "\ue04b");
		emojis.put(R.drawable.e04c, "\ue04c");
		emojis.put(R.drawable.e04d, "\ue04d");
		emojis.put(R.drawable.e04e, "\ue04e");
		emojis.put(R.drawable.e04f, "\ue04f");
		emojis.put(R.drawable.e050, "\ue050");
		emojis.put(R.drawable.e051, "\ue051");
		emojis.put(R.drawable.e052, "\ue052");
		emojis.put(R.drawable.e053, "\ue053");
		emojis.put(R.drawable.e054, "\ue054");
		emojis.put(R.drawable.e055, "\ue055");
		emojis.put(R.drawable.e056, "\ue056");
		emojis.put(R.drawable.e057, "\ue057");
		emojis.put(R.drawable.e058, "\ue058");
		emojis.put(R.drawable.e059, "\ue059");
		emojis.put(R.drawable.e05a, "\ue05a");
		
		// Second block: e101 to e15a, again 90 entries. The numbering jumps from 5a to 101, so
		// nothing between those codes is registered, and findResourceId returns 0 for such
		// characters.
		emojis.put(R.drawable.e101, "\ue101");
		emojis.put(R.drawable.e102, "\ue102");
		emojis.put(R.drawable.e103, "\ue103");
		emojis.put(R.drawable.e104, "\ue104");
		emojis.put(R.drawable.e105, "\ue105");
		emojis.put(R.drawable.e106, "\ue106");
		emojis.put(R.drawable.e107, "\ue107");
		emojis.put(R.drawable.e108, "\ue108");
		emojis.put(R.drawable.e109, "\ue109");
		emojis.put(R.drawable.e10a, "\ue10a");
		emojis.put(R.drawable.e10b, "\ue10b");
		emojis.put(R.drawable.e10c, "\ue10c");
		emojis.put(R.drawable.e10d, "\ue10d");
		emojis.put(R.drawable.e10e, "\ue10e");
		emojis.put(R.drawable.e10f, "\ue10f");
		emojis.put(R.drawable.e110, "\ue110");
		emojis.put(R.drawable.e111, "\ue111");
		emojis.put(R.drawable.e112, "\ue112");
		emojis.put(R.drawable.e113, "\ue113");
		emojis.put(R.drawable.e114, "\ue114");
		emojis.put(R.drawable.e115, "\ue115");
		emojis.put(R.drawable.e116, "\ue116");
		emojis.put(R.drawable.e117, "\ue117");
		emojis.put(R.drawable.e118, "\ue118");
		emojis.put(R.drawable.e119, "\ue119");
		emojis.put(R.drawable.e11a, "\ue11a");
		emojis.put(R.drawable.e11b, "\ue11b");
		emojis.put(R.drawable.e11c, "\ue11c");
		emojis.put(R.drawable.e11d, "\ue11d");
		emojis.put(R.drawable.e11e, "\ue11e");
		emojis.put(R.drawable.e11f, "\ue11f");
		emojis.put(R.drawable.e120, "\ue120");
		emojis.put(R.drawable.e121, "\ue121");
		emojis.put(R.drawable.e122, "\ue122");
		emojis.put(R.drawable.e123, "\ue123");
		emojis.put(R.drawable.e124, "\ue124");
		emojis.put(R.drawable.e125, "\ue125");
		emojis.put(R.drawable.e126, "\ue126");
		emojis.put(R.drawable.e127, "\ue127");
		emojis.put(R.drawable.e128, "\ue128");
		emojis.put(R.drawable.e129, "\ue129");
		emojis.put(R.drawable.e12a, "\ue12a");
		emojis.put(R.drawable.e12b, "\ue12b");
		emojis.put(R.drawable.e12c, "\ue12c");
		emojis.put(R.drawable.e12d, "\ue12d");
		emojis.put(R.drawable.e12e, "\ue12e");
		emojis.put(R.drawable.e12f, "\ue12f");
		emojis.put(R.drawable.e130, "\ue130");
		emojis.put(R.drawable.e131, "\ue131");
		emojis.put(R.drawable.e132, "\ue132");
		emojis.put(R.drawable.e133, "\ue133");
		emojis.put(R.drawable.e134, "\ue134");
		emojis.put(R.drawable.e135, "\ue135");
		emojis.put(R.drawable.e136, "\ue136");
		emojis.put(R.drawable.e137, "\ue137");
		emojis.put(R.drawable.e138, "\ue138");
		emojis.put(R.drawable.e139, "\ue139");
		emojis.put(R.drawable.e13a, "\ue13a");
		emojis.put(R.drawable.e13b, "\ue13b");
		emojis.put(R.drawable.e13c, "\ue13c");
		emojis.put(R.drawable.e13d, "\ue13d");
		emojis.put(R.drawable.e13e, "\ue13e");
		emojis.put(R.drawable.e13f, "\ue13f");
		emojis.put(R.drawable.e140, "\ue140");
		emojis.put(R.drawable.e141, "\ue141");
		emojis.put(R.drawable.e142, "\ue142");
		emojis.put(R.drawable.e143, "\ue143");
		emojis.put(R.drawable.e144, "\ue144");
		emojis.put(R.drawable.e145, "\ue145");
		emojis.put(R.drawable.e146, "\ue146");
		emojis.put(R.drawable.e147, "\ue147");
		emojis.put(R.drawable.e148, "\ue148");
		emojis.put(R.drawable.e149, "\ue149");
		emojis.put(R.drawable.e14a, "\ue14a");
		emojis.put(R.drawable.e14b, "\ue14b");
		emojis.put(R.drawable.e14c, "\ue14c");
		emojis.put(R.drawable.e14d, "\ue14d");
		emojis.put(R.drawable.e14e, "\ue14e");
		emojis.put(R.drawable.e14f, "\ue14f");
		emojis.put(R.drawable.e150, "\ue150");
		emojis.put(R.drawable.e151, "\ue151");
		emojis.put(R.drawable.e152, "\ue152");
		emojis.put(R.drawable.e153, "\ue153");
		emojis.put(R.drawable.e154, "\ue154");
		emojis.put(R.drawable.e155, "\ue155");
		emojis.put(R.drawable.e156, "\ue156");
		emojis.put(R.drawable.e157, "\ue157");
		emojis.put(R.drawable.e158, "\ue158");
		emojis.put(R.drawable.e159, "\ue159");
		emojis.put(R.drawable.e15a, "\ue15a");
		
		// Third block: e201 to e253, 83 entries. It stops at suffix 53, earlier than the first two
		// blocks.
		emojis.put(R.drawable.e201, "\ue201");
		emojis.put(R.drawable.e202, "\ue202");
		emojis.put(R.drawable.e203, "\ue203");
		emojis.put(R.drawable.e204, "\ue204");
		emojis.put(R.drawable.e205, "\ue205");
		emojis.put(R.drawable.e206, "\ue206");
		emojis.put(R.drawable.e207, "\ue207");
		emojis.put(R.drawable.e208, "\ue208");
		emojis.put(R.drawable.e209, "\ue209");
		emojis.put(R.drawable.e20a, "\ue20a");
		emojis.put(R.drawable.e20b, "\ue20b");
		emojis.put(R.drawable.e20c, "\ue20c");
		emojis.put(R.drawable.e20d, "\ue20d");
		emojis.put(R.drawable.e20e, "\ue20e");
		emojis.put(R.drawable.e20f, "\ue20f");
		emojis.put(R.drawable.e210, "\ue210");
		emojis.put(R.drawable.e211, "\ue211");
		emojis.put(R.drawable.e212, "\ue212");
		emojis.put(R.drawable.e213, "\ue213");
		emojis.put(R.drawable.e214, "\ue214");
		emojis.put(R.drawable.e215, "\ue215");
		emojis.put(R.drawable.e216, "\ue216");
		emojis.put(R.drawable.e217, "\ue217");
		emojis.put(R.drawable.e218, "\ue218");
		emojis.put(R.drawable.e219, "\ue219");
		emojis.put(R.drawable.e21a, "\ue21a");
		emojis.put(R.drawable.e21b, "\ue21b");
		emojis.put(R.drawable.e21c, "\ue21c");
		emojis.put(R.drawable.e21d, "\ue21d");
		emojis.put(R.drawable.e21e, "\ue21e");
		emojis.put(R.drawable.e21f, "\ue21f");
		emojis.put(R.drawable.e220, "\ue220");
		emojis.put(R.drawable.e221, "\ue221");
		emojis.put(R.drawable.e222, "\ue222");
		emojis.put(R.drawable.e223, "\ue223");
		emojis.put(R.drawable.e224, "\ue224");
		emojis.put(R.drawable.e225, "\ue225");
		emojis.put(R.drawable.e226, "\ue226");
		emojis.put(R.drawable.e227, "\ue227");
		emojis.put(R.drawable.e228, "\ue228");
		emojis.put(R.drawable.e229, "\ue229");
		emojis.put(R.drawable.e22a, "\ue22a");
		emojis.put(R.drawable.e22b, "\ue22b");
		emojis.put(R.drawable.e22c, "\ue22c");
		emojis.put(R.drawable.e22d, "\ue22d");
		emojis.put(R.drawable.e22e, "\ue22e");
		emojis.put(R.drawable.e22f, "\ue22f");
		emojis.put(R.drawable.e230, "\ue230");
		emojis.put(R.drawable.e231, "\ue231");
		emojis.put(R.drawable.e232, "\ue232");
		emojis.put(R.drawable.e233, "\ue233");
		emojis.put(R.drawable.e234, "\ue234");
		emojis.put(R.drawable.e235, "\ue235");
		emojis.put(R.drawable.e236, "\ue236");
		emojis.put(R.drawable.e237, "\ue237");
		emojis.put(R.drawable.e238, "\ue238");
		emojis.put(R.drawable.e239, "\ue239");
		emojis.put(R.drawable.e23a, "\ue23a");
		emojis.put(R.drawable.e23b, "\ue23b");
		emojis.put(R.drawable.e23c, "\ue23c");
		emojis.put(R.drawable.e23d, "\ue23d");
		emojis.put(R.drawable.e23e, "\ue23e");
		emojis.put(R.drawable.e23f, "\ue23f");
		emojis.put(R.drawable.e240, "\ue240");
		emojis.put(R.drawable.e241, "\ue241");
		emojis.put(R.drawable.e242, "\ue242");
		emojis.put(R.drawable.e243, "\ue243");
		emojis.put(R.drawable.e244, "\ue244");
		emojis.put(R.drawable.e245, "\ue245");
		emojis.put(R.drawable.e246, "\ue246");
		emojis.put(R.drawable.e247, "\ue247");
		emojis.put(R.drawable.e248, "\ue248");
		emojis.put(R.drawable.e249, "\ue249");
		emojis.put(R.drawable.e24a, "\ue24a");
		emojis.put(R.drawable.e24b, "\ue24b");
		emojis.put(R.drawable.e24c, "\ue24c");
		emojis.put(R.drawable.e24d, "\ue24d");
		emojis.put(R.drawable.e24e, "\ue24e");
		emojis.put(R.drawable.e24f, "\ue24f");
		emojis.put(R.drawable.e250, "\ue250");
		emojis.put(R.drawable.e251, "\ue251");
		emojis.put(R.drawable.e252, "\ue252");
		emojis.put(R.drawable.e253, "\ue253");
		
		// Fourth block: e301 to e34d, 77 entries, keeping the same name-equals-code-point rule as
		// the blocks above.
		emojis.put(R.drawable.e301, "\ue301");
		emojis.put(R.drawable.e302, "\ue302");
		emojis.put(R.drawable.e303, "\ue303");
		emojis.put(R.drawable.e304, "\ue304");
		emojis.put(R.drawable.e305, "\ue305");
		emojis.put(R.drawable.e306, "\ue306");
		emojis.put(R.drawable.e307, "\ue307");
		emojis.put(R.drawable.e308, "\ue308");
		emojis.put(R.drawable.e309, "\ue309");
		emojis.put(R.drawable.e30a, "\ue30a");
		emojis.put(R.drawable.e30b, "\ue30b");
		emojis.put(R.drawable.e30c, "\ue30c");
		emojis.put(R.drawable.e30d, "\ue30d");
		emojis.put(R.drawable.e30e, "\ue30e");
		emojis.put(R.drawable.e30f, "\ue30f");
		emojis.put(R.drawable.e310, "\ue310");
		emojis.put(R.drawable.e311, "\ue311");
		emojis.put(R.drawable.e312, "\ue312");
		emojis.put(R.drawable.e313, "\ue313");
		emojis.put(R.drawable.e314, "\ue314");
		emojis.put(R.drawable.e315, "\ue315");
		emojis.put(R.drawable.e316, "\ue316");
		emojis.put(R.drawable.e317, "\ue317");
		emojis.put(R.drawable.e318, "\ue318");
		emojis.put(R.drawable.e319, "\ue319");
		emojis.put(R.drawable.e31a, "\ue31a");
		emojis.put(R.drawable.e31b, "\ue31b");
		emojis.put(R.drawable.e31c, "\ue31c");
		emojis.put(R.drawable.e31d, "\ue31d");
		emojis.put(R.drawable.e31e, "\ue31e");
		emojis.put(R.drawable.e31f, "\ue31f");
		emojis.put(R.drawable.e320, "\ue320");
		emojis.put(R.drawable.e321, "\ue321");
		emojis.put(R.drawable.e322, "\ue322");
		emojis.put(R.drawable.e323, "\ue323");
		emojis.put(R.drawable.e324, "\ue324");
		emojis.put(R.drawable.e325, "\ue325");
		emojis.put(R.drawable.e326, "\ue326");
		emojis.put(R.drawable.e327, "\ue327");
		emojis.put(R.drawable.e328, "\ue328");
		emojis.put(R.drawable.e329, "\ue329");
		emojis.put(R.drawable.e32a, "\ue32a");
		emojis.put(R.drawable.e32b, "\ue32b");
		emojis.put(R.drawable.e32c, "\ue32c");
		emojis.put(R.drawable.e32d, "\ue32d");
		emojis.put(R.drawable.e32e, "\ue32e");
		emojis.put(R.drawable.e32f, "\ue32f");
		emojis.put(R.drawable.e330, "\ue330");
		emojis.put(R.drawable.e331, "\ue331");
		emojis.put(R.drawable.e332, "\ue332");
		emojis.put(R.drawable.e333, "\ue333");
		emojis.put(R.drawable.e334, "\ue334");
		emojis.put(R.drawable.e335, "\ue335");
		emojis.put(R.drawable.e336, "\ue336");
		emojis.put(R.drawable.e337, "\ue337");
		emojis.put(R.drawable.e338, "\ue338");
		emojis.put(R.drawable.e339, "\ue339");
		emojis.put(R.drawable.e33a, "\ue33a");
		emojis.put(R.drawable.e33b, "\ue33b");
		emojis.put(R.drawable.e33c, "\ue33c");
		emojis.put(R.drawable.e33d, "\ue33d");
		emojis.put(R.drawable.e33e, "\ue33e");
		emojis.put(R.drawable.e33f, "\ue33f");
		emojis.put(R.drawable.e340, "\ue340");
		emojis.put(R.drawable.e341, "\ue341");
		emojis.put(R.drawable.e342, "\ue342");
		emojis.put(R.drawable.e343, "\ue343");
		emojis.put(R.drawable.e344, "\ue344");
		emojis.put(R.drawable.e345, "\ue345");
		emojis.put(R.drawable.e346, "\ue346");
		emojis.put(R.drawable.e347, "\ue347");
		emojis.put(R.drawable.e348, "\ue348");
		emojis.put(R.drawable.e349, "\ue349");
		emojis.put(R.drawable.e34a, "\ue34a");
		emojis.put(R.drawable.e34b, "\ue34b");
		emojis.put(R.drawable.e34c, "\ue34c");
		emojis.put(R.drawable.e34d, "\ue34d");
		
		// Fifth block: e401 to e44c, 76 entries. A character past 44c in this range has no
		// drawable and finds no key.
		emojis.put(R.drawable.e401, "\ue401");
		emojis.put(R.drawable.e402, "\ue402");
		emojis.put(R.drawable.e403, "\ue403");
		emojis.put(R.drawable.e404, "\ue404");
		emojis.put(R.drawable.e405, "\ue405");
		emojis.put(R.drawable.e406, "\ue406");
		emojis.put(R.drawable.e407, "\ue407");
		emojis.put(R.drawable.e408, "\ue408");
		emojis.put(R.drawable.e409, "\ue409");
		emojis.put(R.drawable.e40a, "\ue40a");
		emojis.put(R.drawable.e40b, "\ue40b");
		emojis.put(R.drawable.e40c, "\ue40c");
		emojis.put(R.drawable.e40d, "\ue40d");
		emojis.put(R.drawable.e40e, "\ue40e");
		emojis.put(R.drawable.e40f, "\ue40f");
		emojis.put(R.drawable.e410, "\ue410");
		emojis.put(R.drawable.e411, "\ue411");
		emojis.put(R.drawable.e412, "\ue412");
		emojis.put(R.drawable.e413, "\ue413");
		emojis.put(R.drawable.e414, "\ue414");
		emojis.put(R.drawable.e415, "\ue415");
		emojis.put(R.drawable.e416, "\ue416");
		emojis.put(R.drawable.e417, "\ue417");
		emojis.put(R.drawable.e418, "\ue418");
		emojis.put(R.drawable.e419, "\ue419");
		emojis.put(R.drawable.e41a, "\ue41a");
		emojis.put(R.drawable.e41b, "\ue41b");
		emojis.put(R.drawable.e41c, "\ue41c");
		emojis.put(R.drawable.e41d, "\ue41d");
		emojis.put(R.drawable.e41e, "\ue41e");
		emojis.put(R.drawable.e41f, "\ue41f");
		emojis.put(R.drawable.e420, "\ue420");
		emojis.put(R.drawable.e421, "\ue421");
		emojis.put(R.drawable.e422, "\ue422");
		emojis.put(R.drawable.e423, "\ue423");
		emojis.put(R.drawable.e424, "\ue424");
		emojis.put(R.drawable.e425, "\ue425");
		emojis.put(R.drawable.e426, "\ue426");
		emojis.put(R.drawable.e427, "\ue427");
		emojis.put(R.drawable.e428, "\ue428");
		emojis.put(R.drawable.e429, "\ue429");
		emojis.put(R.drawable.e42a, "\ue42a");
		emojis.put(R.drawable.e42b, "\ue42b");
		emojis.put(R.drawable.e42c, "\ue42c");
		emojis.put(R.drawable.e42d, "\ue42d");
		emojis.put(R.drawable.e42e, "\ue42e");
		emojis.put(R.drawable.e42f, "\ue42f");
		emojis.put(R.drawable.e430, "\ue430");
		emojis.put(R.drawable.e431, "\ue431");
		emojis.put(R.drawable.e432, "\ue432");
		emojis.put(R.drawable.e433, "\ue433");
		emojis.put(R.drawable.e434, "\ue434");
		emojis.put(R.drawable.e435, "\ue435");
		emojis.put(R.drawable.e436, "\ue436");
		emojis.put(R.drawable.e437, "\ue437");
		emojis.put(R.drawable.e438, "\ue438");
		emojis.put(R.drawable.e439, "\ue439");
		emojis.put(R.drawable.e43a, "\ue43a");
		emojis.put(R.drawable.e43b, "\ue43b");
		emojis.put(R.drawable.e43c, "\ue43c");
		emojis.put(R.drawable.e43d, "\ue43d");
		emojis.put(R.drawable.e43e, "\ue43e");
		emojis.put(R.drawable.e43f, "\ue43f");
		emojis.put(R.drawable.e440, "\ue440");
		emojis.put(R.drawable.e441, "\ue441");
		emojis.put(R.drawable.e442, "\ue442");
		emojis.put(R.drawable.e443, "\ue443");
		emojis.put(R.drawable.e444, "\ue444");
		emojis.put(R.drawable.e445, "\ue445");
		emojis.put(R.drawable.e446, "\ue446");
		emojis.put(R.drawable.e447, "\ue447");
		emojis.put(R.drawable.e448, "\ue448");
		emojis.put(R.drawable.e449, "\ue449");
		emojis.put(R.drawable.e44a, "\ue44a");
		emojis.put(R.drawable.e44b, "\ue44b");
		emojis.put(R.drawable.e44c, "\ue44c");
		
		// Sixth and last block: e501 to e537, 55 entries, which brings the total to 90 + 90 + 83 +
		// 77 + 76 + 55 = 471. Each block starts at suffix 01, so codes ending in 00 are never
		// mapped, and any code outside these six ranges yields 0 from findResourceId and null from
		// a get.
		emojis.put(R.drawable.e501, "\ue501");
		emojis.put(R.drawable.e502, "\ue502");
		emojis.put(R.drawable.e503, "\ue503");
		emojis.put(R.drawable.e504, "\ue504");
		emojis.put(R.drawable.e505, "\ue505");
		emojis.put(R.drawable.e506, "\ue506");
		emojis.put(R.drawable.e507, "\ue507");
		emojis.put(R.drawable.e508, "\ue508");
		emojis.put(R.drawable.e509, "\ue509");
		emojis.put(R.drawable.e50a, "\ue50a");
		emojis.put(R.drawable.e50b, "\ue50b");
		emojis.put(R.drawable.e50c, "\ue50c");
		emojis.put(R.drawable.e50d, "\ue50d");
		emojis.put(R.drawable.e50e, "\ue50e");
		emojis.put(R.drawable.e50f, "\ue50f");
		emojis.put(R.drawable.e510, "\ue510");
		emojis.put(R.drawable.e511, "\ue511");
		emojis.put(R.drawable.e512, "\ue512");
		emojis.put(R.drawable.e513, "\ue513");
		emojis.put(R.drawable.e514, "\ue514");
		emojis.put(R.drawable.e515, "\ue515");
		emojis.put(R.drawable.e516, "\ue516");
		emojis.put(R.drawable.e517, "\ue517");
		emojis.put(R.drawable.e518, "\ue518");
		emojis.put(R.drawable.e519, "\ue519");
		emojis.put(R.drawable.e51a, "\ue51a");
		emojis.put(R.drawable.e51b, "\ue51b");
		emojis.put(R.drawable.e51c, "\ue51c");
		emojis.put(R.drawable.e51d, "\ue51d");
		emojis.put(R.drawable.e51e, "\ue51e");
		emojis.put(R.drawable.e51f, "\ue51f");
		emojis.put(R.drawable.e520, "\ue520");
		emojis.put(R.drawable.e521, "\ue521");
		emojis.put(R.drawable.e522, "\ue522");
		emojis.put(R.drawable.e523, "\ue523");
		emojis.put(R.drawable.e524, "\ue524");
		emojis.put(R.drawable.e525, "\ue525");
		emojis.put(R.drawable.e526, "\ue526");
		emojis.put(R.drawable.e527, "\ue527");
		emojis.put(R.drawable.e528, "\ue528");
		emojis.put(R.drawable.e529, "\ue529");
		emojis.put(R.drawable.e52a, "\ue52a");
		emojis.put(R.drawable.e52b, "\ue52b");
		emojis.put(R.drawable.e52c, "\ue52c");
		emojis.put(R.drawable.e52d, "\ue52d");
		emojis.put(R.drawable.e52e, "\ue52e");
		emojis.put(R.drawable.e52f, "\ue52f");
		emojis.put(R.drawable.e530, "\ue530");
		emojis.put(R.drawable.e531, "\ue531");
		emojis.put(R.drawable.e532, "\ue532");
		emojis.put(R.drawable.e533, "\ue533");
		emojis.put(R.drawable.e534, "\ue534");
		emojis.put(R.drawable.e535, "\ue535");
		emojis.put(R.drawable.e536, "\ue536");
		// Final entry. The method returns without removing anything, so afterwards the map holds
		// at least these 471 pairs, plus whatever other code put there.
		emojis.put(R.drawable.e537, "\ue537");
	}
}
