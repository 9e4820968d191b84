package com.drarevan.ime;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.List;

// 選字清單 委派類別
final class CandidateClickListener implements android.view.View.OnClickListener
{
    // 選字清單
	final SpellingAdapter panel;
	
	// 建構方法
	CandidateClickListener(SpellingAdapter panel)
	{
		this.panel = panel;
	}
	
	// 選字點擊事件
	public final void onClick(View view)
	{
		// 播放按鍵回饋
		KeyFeedback.getInstance(this.panel.bar.keyboard.getApplicationContext()).playFeedback(100);
		// 取得候選字
		String str = (String)((Button)view).getText();
		// Debug output is logged only while the bar's debugEnabled flag is set. The view id doubles as
		// the candidate index passed to setCandidateText, and id 0 leaves every candidate unselected.
		if (this.panel.bar.debugEnabled)
		  Log.d("T999_splist", "str : " + str);
		if (this.panel.bar.debugEnabled)
			Log.d("T999_splist", "splid : " + view.getId());
		// 送出選取的候選字
		this.panel.bar.keyboard.inputModeManager.getCurrentMode().setCandidateText(view.getId(), str);
		
		// 標記被選取的候選字
        for (Candidate candidate : (List<Candidate>) this.panel.bar.items)
            candidate.setSelected((view.getId() != 0) && (candidate.getSpellingId() == view.getId()));
	}
}
