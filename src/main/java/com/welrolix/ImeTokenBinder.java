/*
 * Input method implementation that passes each attached window token to the standard handling and
 * also stores it in the keyboard's imeToken field.
 */
package com.welrolix;

import android.inputmethodservice.InputMethodService;
import android.os.IBinder;

final class ImeTokenBinder extends InputMethodService.InputMethodImpl
{
    final AnySoftKeyboard keyboard; 

    ImeTokenBinder(AnySoftKeyboard ime)
    {
        ime.super();
        keyboard = ime;
    }

    @Override
    public final void attachToken(IBinder token)
    {
        super.attachToken(token);
        keyboard.imeToken = token;
    }
}
