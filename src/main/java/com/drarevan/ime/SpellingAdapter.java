/*
 * Supplies SpellingBar's items to its ListView as one Button per item. getView inflates the
 * spellingitem layout only when no view is recycled and keeps a CandidateHolder in the view's tag.
 * It then has the bar bind the text, theme and id and set the height, and it attaches a new click
 * listener. getItem and getItemId return fixed values, so item data is read only through the bar's
 * own field.
 */
package com.drarevan.ime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;

public final class SpellingAdapter extends BaseAdapter
{
  final SpellingBar bar;
  private LayoutInflater inflater;

  public SpellingAdapter(SpellingBar spellingBar, Context paramContext)
  {
    this.bar = spellingBar;
    this.inflater = LayoutInflater.from(paramContext);
  }

  @Override
  public final int getCount()
  {
    // Reads the bar's items field on each call, so a list swapped in by setItems shows once
    // notifyDataSetChanged runs.
    return this.bar.items != null ? this.bar.items.size() : 0;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return null;
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return 0L;
  }

  @Override
  public final View getView(int paramInt, View view, ViewGroup paramViewGroup)
  {
    View localView;
    CandidateHolder localCandidateHolder;
    if (view == null)
    {
      localCandidateHolder = new CandidateHolder(this);
      localView = this.inflater.inflate(R.layout.spellingitem, null);
      localCandidateHolder.button = ((Button)localView);
      localCandidateHolder.button.setPadding(-1, 5, -1, 5);
      localView.setTag(localCandidateHolder);
    }
    else
    {
      localCandidateHolder = (CandidateHolder)view.getTag();
      localView = view;
    }
    this.bar.bindItem(localView, localCandidateHolder, paramInt);
    this.bar.applyKeyHeight(localCandidateHolder, AnyApplication.getInstance().getApplicationContext());
    // A new listener is attached on every bind and replaces any listener left on a recycled
    // button.
    localCandidateHolder.button.setOnClickListener(new CandidateClickListener(this));
    return localView;
  }
}
