package com.welrolix;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.widget.ListView;

import com.welrolix.ui.settings.Keyboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageChoiceTest {
    @Test
    public void theLanguageKeyCyclesJustTheLanguagesTurnedOnInKeyboards() {
        Keyboards screen = Robolectric.buildActivity(Keyboards.class).setup().get();
        ListView list = screen.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.performItemClick(list.getChildAt(6), 6, 6); // zhuyin, on by default: off
        list.performItemClick(list.getChildAt(1), 1, 1); // UK, off by default: on

        ImeDriver ime = new ImeDriver(InputType.TYPE_CLASS_TEXT, 0);
        List<String> seen = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            seen.add(AnySoftKeyboard.getCurrentKeyboard().getKeyboardId());
            ime.touch(-99);
        }
        assertEquals("[english, uk, pinyin, english]", seen.toString());
    }
}
