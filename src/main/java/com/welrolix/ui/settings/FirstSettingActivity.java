/*
 * Builds the first-run guide as a ViewPager of pages. There is one inflated page per entry of
 * R.array.first_setting_texts, handed to ViewPagerAdapter. Each page's button takes its label from
 * first_setting_buttons and its click handler from a fixed five-slot array. A null slot hides the
 * button. FirstSettingPageChangeListener gets the activity to react to page changes, and
 * keyboardsVisited is a flag that only setKeyboardsVisited writes.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

import java.util.ArrayList;

/**
 * First-run guide: five pages in a pager with a dot indicator. The pages after the first each
 * have one button: enable the keyboard, pick it, choose the languages, finish.
 */
public class FirstSettingActivity extends Activity
{
    FirstSettingView pageIndicator;

    View contentLayout;

    boolean keyboardsVisited;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_setting);
        contentLayout = findViewById(R.id.contentLayout);
        pageIndicator = (FirstSettingView) findViewById(R.id.pageIndicator);

        String[] texts = getResources().getStringArray(R.array.first_setting_texts);
        String[] buttons = getResources().getStringArray(R.array.first_setting_buttons);
        // Slot i serves page i, so texts can hold at most five entries (a sixth throws
        // ArrayIndexOutOfBoundsException), and buttons needs an entry for every page whose slot is
        // not null.
        View.OnClickListener[] listeners = { null, new OpenInputMethodSettingsListener(this),
                new ShowInputPickerListener(this), new OpenKeyboardsListener(this),
                new FinishSetupClickListener(this) };
        ArrayList pages = new ArrayList();
        for (int i = 0; i < texts.length; i++)
        {
            // Inflated without a parent because the pager adapter attaches the page later.
            View page = getLayoutInflater().inflate(R.layout.first_setting_page, null);
            ((TextView) page.findViewById(R.id.guideText)).setText(texts[i]);
            Button button = (Button) page.findViewById(R.id.guideButton);
            if (listeners[i] == null)
            {
                // GONE rather than INVISIBLE, so the first page's hidden button takes no space.
                button.setVisibility(View.GONE);
            }
            else
            {
                button.setText(buttons[i]);
                button.setOnClickListener(listeners[i]);
            }
            pages.add(page);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ViewPagerAdapter(this, pages));
        pager.setOnPageChangeListener(new FirstSettingPageChangeListener(this));
    }

    void setKeyboardsVisited(boolean visited)
    {
        keyboardsVisited = visited;
    }
}
