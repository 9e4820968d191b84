/*
 * Shows Candidate buttons in a ListView and styles each one for the current theme. setItems
 * replaces the shown list, sorting the caller's list in place with LengthComparator, or falls back
 * to six fixed punctuation candidates when given an empty list, and then notifies the adapter.
 * SpellingAdapter calls bindItem and applyKeyHeight for each row it shows and reads items
 * directly, which is why that field is package-visible.
 */
package com.drarevan.ime;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.prefs.ThemePrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpellingBar
{
  AnySoftKeyboard keyboard;
  private int keyHeight;
  private SharedPreferences prefs;
  /**
   * Currently shown candidates; this may be the caller's own list or the defaultPunctuation list
   * itself.
   */
  List items = new ArrayList();
  /**
   * Fallback items, each with spelling id 0, shown when setItems receives an empty list.
   */
  private List defaultPunctuation = new ArrayList();
  boolean debugEnabled = false;
  private SpellingAdapter adapter;
  private ListView listView;

  /**
   * Attaches the adapter to the splList ListView found inside v.
   */
  public SpellingBar(Context context, ViewGroup v)
  {
    this.adapter = new SpellingAdapter(this, context);
    this.listView = ((ListView)v.findViewById(R.id.splList));
    this.listView.setAdapter(this.adapter);
    this.defaultPunctuation.add(new Candidate("。", 0));
    this.defaultPunctuation.add(new Candidate("，", 0));
    this.defaultPunctuation.add(new Candidate("！", 0));
    this.defaultPunctuation.add(new Candidate("？", 0));
    this.defaultPunctuation.add(new Candidate("：", 0));
    this.defaultPunctuation.add(new Candidate("...", 0));
  }

  public final void refresh()
  {
    if (this.adapter != null)
      this.adapter.notifyDataSetChanged();
  }

  /**
   * The theme is read again on every bind.
   */
  public final void bindItem(View paramView, CandidateHolder paramCandidateHolder, int paramInt)
  {
    // Each branch below compares this theme name to choose the background and text colours.
    String str = ThemePrefs.getTheme(AnyApplication.getInstance().getApplicationContext());
    TextView localTextView = (TextView)paramView.findViewById(R.id.ItemText);
    if (localTextView != null)
      localTextView.setTextColor(Color.WHITE);
    // Items with text get the theme's selected or unselected style; for unselected items under a
    // theme outside the five named ones, no style is set here.
    if (((Candidate)this.items.get(paramInt)).getText() != null)
    {
      paramCandidateHolder.button.setText(((Candidate)this.items.get(paramInt)).getText());
      if (((Candidate)this.items.get(paramInt)).isSelected())
      {
        if (str.equals("default"))
        {
          paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_selected);
        }
        else if (str.equals("black"))
        {
          paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_action_normal_1);
        }
        else if (str.equals("wood"))
        {
          paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_selected_2);
        }
        else if (str.equals("new_year"))
        {
          paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_selected_3);
        }
        else if (str.equals("pink"))
        {
          paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_light_pressed_4);
        }
        else
        {
          // Selected items under any theme not named above use the default selected background
          // with black item text.
          paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_selected);
          if (localTextView != null)
            localTextView.setTextColor(Color.BLACK);
        }
      }
      else if (str.equals("default"))
      {
        paramCandidateHolder.button.setTextColor(Color.BLACK);
        paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_normal);
      }
      else if (str.equals("black"))
      {
        paramCandidateHolder.button.setTextColor(Color.WHITE);
        paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_gingerbread_popup);
        if (localTextView != null)
          localTextView.setTextColor(Color.WHITE);
      }
      else if (str.equals("wood"))
      {
        paramCandidateHolder.button.setTextSize(18.0F);
        paramCandidateHolder.button.setTextColor(-12841216);
        paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_gingerbread_popup_2);
      }
      else if (str.equals("new_year"))
      {
        paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_gingerbread_popup_3);
      }
      else if (str.equals("pink"))
      {
        paramCandidateHolder.button.setTextSize(12.0F);
        paramCandidateHolder.button.setTextColor(-8359066);
        paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_gingerbread_popup_pink);
        if (localTextView != null)
          localTextView.setTextColor(Color.BLACK);
      }
      // The candidate's spelling id becomes the button id; items with null text get id 0.
      paramCandidateHolder.button.setId(((Candidate)this.items.get(paramInt)).getSpellingId());
    }
    else
    {
      // Items with null text are shown blank with button id 0.
      paramCandidateHolder.button.setText("");
      paramCandidateHolder.button.setId(0);
      if (str.equals("default"))
        paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_selected);
      else if (str.equals("black"))
        paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_normal);
      else if (str.equals("wood"))
        paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_normal_2);
      // This separate check sets the final background for blank items: new_year gets its own, and
      // every other theme gets the normal background with black item text.
      if (str.equals("new_year"))
      {
        paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_normal_3);
      }
      else
      {
        paramCandidateHolder.button.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_normal);
        if (localTextView != null)
          localTextView.setTextColor(Color.BLACK);
      }
    }
  }

  /**
   * Sets the button height from the keyboard_size preference, which defaults to "3". In portrait,
   * sizes 1 to 5 pick matching dimensions, and 3 or any other number uses default_key_height. The
   * result is also kept in keyHeight.
   */
  public final void applyKeyHeight(CandidateHolder paramCandidateHolder, Context paramContext)
  {
    Resources localResources = paramContext.getResources();
    this.prefs = PreferenceManager.getDefaultSharedPreferences(paramContext);
    String size = this.prefs.getString("keyboard_size", "3");
    // Landscape always uses the default key height.
    if (paramContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      switch (Integer.parseInt(size))
      {
      case 1:
        this.keyHeight = localResources.getDimensionPixelOffset(R.dimen.default_key_height1);
        break;
      case 2:
        this.keyHeight = localResources.getDimensionPixelOffset(R.dimen.default_key_height2);
        break;
      case 3:
        this.keyHeight = localResources.getDimensionPixelOffset(R.dimen.default_key_height);
        break;
      case 4:
        this.keyHeight = localResources.getDimensionPixelOffset(R.dimen.default_key_height4);
        break;
      case 5:
        this.keyHeight = localResources.getDimensionPixelOffset(R.dimen.default_key_height5);
        break;
      default:
        this.keyHeight = localResources.getDimensionPixelOffset(R.dimen.default_key_height);
        break;
      }
    }
    else
    {
      this.keyHeight = localResources.getDimensionPixelOffset(R.dimen.default_key_height);
    }
    paramCandidateHolder.button.setHeight(this.keyHeight);
  }

  public final void setKeyboard(AnySoftKeyboard paramAnySoftKeyboard)
  {
    this.keyboard = paramAnySoftKeyboard;
  }

  /**
   * An empty list shows the punctuation defaults; any other list is sorted in place and shown
   * without copying. paramList must not be null.
   */
  public final void setItems(List paramList)
  {
    if (paramList.isEmpty())
    {
      this.items = this.defaultPunctuation;
      if (this.adapter != null)
        this.adapter.notifyDataSetChanged();
      return;
    }
    this.items = paramList;
    Collections.sort(this.items, new LengthComparator(this));
    if (this.adapter != null)
      this.adapter.notifyDataSetChanged();
  }

}
