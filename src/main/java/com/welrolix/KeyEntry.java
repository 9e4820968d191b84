package com.welrolix;

import android.util.Log;

/**
 * One keymap entry. aOutCodes is stored as given, not copied, and must be non-empty because the
 * constructor reads its first element.
 */
final class KeyEntry
{
	final XmlKeymap owner;

	/** key code */
	public int inputCode;

	/** is dead key */
	public boolean isDead;

	/** output codes; may be more than 1 */
	public int[] outCodes;

	/** with alt mode on or not */
	public boolean isRightAltOn;

	KeyEntry(final XmlKeymap aOwner, final int aKeyCode, final int[] aOutCodes, final boolean bIsDead, final boolean bIsRightAltOn)
	{
		owner = aOwner;
		inputCode = aKeyCode;
		isDead = bIsDead;
		outCodes = aOutCodes;
		isRightAltOn = bIsRightAltOn;
		
		if (outCodes[0] == '^' || outCodes[0] == '\u00a8')
		{
			Log.e("Tattoo", "new keycode outcode="+outCodes[0] + "isdead=" + bIsDead);

		}
	}
}
