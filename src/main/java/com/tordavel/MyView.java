/*
 * Captures finger strokes, draws them as ink and feeds the points to the native handwriting
 * recognizer, showing the result as candidates and composing text. Touch events store x,y pairs in
 * a short array and extend a Path. On ACTION_UP a marker pair is stored and run() is posted on the
 * handler after the keyboard's recognition delay; it recognizes, resets the points and updates
 * candidates. While handwriting is enabled, touches that start in the candidate strip or keyboard
 * band at the bottom are also redirected to those views with shifted coordinates. Both
 * constructors cast the context to the keyboard class, so no other context can be passed.
 */
package com.tordavel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.welnetia.kpenchar;
import com.quavatec.android.welrolix.R;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.keyboards.Key;

import java.util.ArrayList;
import java.util.List;

public class MyView extends View implements Runnable {
    private Path path = new Path();
    private AnySoftKeyboard keyboard;
    public Paint paint;
    public Handler handler;
    
    private int pointCnt;
    private short[] points;
    private Rect dirtyRect;
    private byte[] term;
    private kpenchar recognizer;

	private boolean recReq;
    
    private int rst;
    private int ret;
    private String recognized;
    private int moveCount = 0;
    private int touchStartY = 0;

    public MyView(Context context, int screenHeight, int fullWidth)
    {
         super(context);
          
		 Log.d("handwrite","change to full screen in MyView and fullScreen = " + fullWidth);
	       paint = new Paint();
	       handler = new Handler();
	       paint.setStyle(Paint.Style.STROKE);
	       paint.setAntiAlias(true);
	       paint.setStrokeJoin(Paint.Join.ROUND);
	       
	       paint.setStrokeCap(Paint.Cap.ROUND);
	       pointCnt = 0;
	       // Room for 1024 points, each stored as two shorts: x, then y.
	       points = new short[2048];
	       dirtyRect = new Rect();
	  
	       term = new byte[256];
	       
	       path = new Path();
	       
	       recognizer = new kpenchar();

	       ret = recognizer.KPenLineInit("nothing".getBytes());

	       keyboard = (AnySoftKeyboard) context;
	       paint.setColor( Color.parseColor(keyboard.getStrokeColor()));
	       int strokeWidth = keyboard.getStrokeWidth();
	       // A width of 0 is replaced by 1 px, because Paint treats 0 as a hairline.
	       if(strokeWidth == 0)
	    	   strokeWidth =1;
	       paint.setStrokeWidth(strokeWidth);

	       this.setBackgroundColor(Color.rgb(0, 0, 0));
        
    }
    
    public MyView (Context context, AttributeSet attrs) {
  	    super(context, attrs);
  	  Log.e("handwrite","change to half screen  ");
         handler = new Handler();
         paint = new Paint();
       
         paint.setStyle(Paint.Style.STROKE);
         paint.setAntiAlias(true);
         paint.setFilterBitmap(true);
         
         paint.setColor(0xffff0000);
         paint.setStrokeJoin(Paint.Join.ROUND);
         
         paint.setStrokeCap(Paint.Cap.ROUND);
        
         pointCnt = 0;
         points = new short[2048];
         dirtyRect = new Rect();
	  path = new Path();
         recognizer = new kpenchar();
         ret = recognizer.KPenLineInit("nothing".getBytes());
	       keyboard = (AnySoftKeyboard) context;
	       paint.setColor( Color.parseColor(keyboard.getStrokeColor()));
	       int strokeWidth = keyboard.getStrokeWidth();
	       if(strokeWidth == 0)
	    	   strokeWidth =1;
	       paint.setStrokeWidth(strokeWidth);
        this.setBackgroundColor(0x00000000); 
    }
	private float downX;
	private float downY;
	/**
	 * Stores x at slot 2n and y at 2n+1 only while 2n+1 is at most 2047, which holds for n up to
	 * 1023. Once all 1024 pairs are used, further points, including the -1 markers, are dropped
	 * silently.
	 */
	private final void addPoint(int x, int y)
    {
          if ( ((pointCnt << 1) +1) <= 2048 - 1)
          {
                points[(pointCnt << 1) +0] = (short)x;
                points[(pointCnt << 1) +1] = (short)y;
                pointCnt++;
          }
    }

    /**
     * Extends the path from the last touch position through the event's historical samples to (x,
     * y), then redraws. Each historical step goes only halfway toward its sample, so last 100 and
     * sample 120 give 110. A step is skipped when either x or y would not change.
     */
    private final void addStrokeSegment(MotionEvent event, int x, int y)
    {
          //为程序判断笔迹行为 用 标记  
          int lastX = (int)downX;
          int lastY = (int)downY;
          dirtyRect.left = lastX;
          dirtyRect.right = lastX;
          dirtyRect.top = lastY;
          dirtyRect.bottom = lastY;

           int historySize = event.getHistorySize();

          for (int i = 0; i < historySize; i++)
          {
                int nextX = (lastX + ((int)event.getHistoricalX(i))) >> 1;
                int nextY = (lastY + ((int)event.getHistoricalY(i))) >> 1;
                if ((nextX != lastX) && (nextY != lastY))
                {
                      path.moveTo(lastX, lastY);
                      path.lineTo(nextX, nextY);

                      if (nextX < dirtyRect.left)
                            dirtyRect.left = nextX;
                      if (nextX > dirtyRect.right)
                            dirtyRect.right = nextX;

                      if (nextY < dirtyRect.top)
                            dirtyRect.top = nextY;
                      if (nextY > dirtyRect.bottom)
                            dirtyRect.bottom = nextY;

                      lastX = nextX;
                      lastY = nextY;
                }
          }
          path.moveTo(lastX, lastY);
          path.lineTo(x, y);
          if (x < dirtyRect.left)
                dirtyRect.left = x;
          if (x > dirtyRect.right)
                dirtyRect.right = x;

          if (y < dirtyRect.top)
                dirtyRect.top = y;
          if (y > dirtyRect.bottom)
                dirtyRect.bottom = y;

		  // Grows the collected bounds by 5 px on each side around the new segments.
		  dirtyRect.left = dirtyRect.left - 5;
          dirtyRect.top = dirtyRect.top - 5;
          dirtyRect.right = dirtyRect.right + 5;
          dirtyRect.bottom = dirtyRect.bottom + 5;
          invalidate();
    }
	/**
	 * 碰撞检测
	 *
	 * @param evt
	 * @param touchStartY
	 * @return 是否在候选区域外
	 */
	private boolean isOutsideCandidateArea(MotionEvent evt, int touchStartY) {
		if (!handwritingEnable)
			return true;
		int yPos = evt != null ? (int) evt.getY() : touchStartY;
		float boundary = this.getHeight()
				- ((Key) AnySoftKeyboard.getInstance().getKeys().get(0)).height
				- keyboard
				.getApplicationContext()
				.getResources()
				.getDimensionPixelOffset(R.dimen.plain_theme_key_vertical_gap)
				- (int) getResources().getDimension(
				R.dimen.candidate_strip_height);
		return yPos < boundary;
	}

	private boolean handwritingEnable;//手写标志
	private float s_x;
	private float s_y;//手指按下去的坐标
	private float e_x;
	private float e_y;//手指离开的坐标
	private boolean handwriting;
	private StringBuilder composing = new StringBuilder();

	private boolean candidatesaction = false;
    // Listen to any touch on the view
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int event_x = (int)event.getX();
        int event_y = (int)event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
                recReq = false;

	                downX = event.getX();
	                // Starting one pixel above the touch gives the first segment, drawn from here
	                // to the touch, a length of 1 px rather than 0.
	                downY = event.getY() - 1;

	                s_x = event.getX();
	                s_y = event.getY();

                // While handwriting is on and fewer than 8 points are stored, a gesture whose down
                // y is at or below the strip top adds no ink. Every branch below repeats this
                // check against the down position s_y.
                if (!isOutsideCandidateArea(null, (int) s_y) && pointCnt < 8)
                    break;

                addPoint(event_x, event_y);

                addStrokeSegment(event, event_x, event_y);

		          // On the first touch of a new stroke set, with handwriting on, the whole path is
		          // reset, including the segment just added.
		          if (handwritingEnable && moveCount == 0)
		          {	
					path.reset();
		          }
                handler.removeCallbacks(this);
				// When composing is on and, with handwriting enabled, the touch is above the
				// strip, finishComposingText commits the current composing text before new ink is
				// added.
				if (keyboard.isComposingEnabled()&&(!handwritingEnable||(handwritingEnable&&isOutsideCandidateArea(null,(int) s_y)))) {
	InputConnection ic = keyboard.getCurrentInputConnection();
                        if (ic != null) {
                            ic.finishComposingText();
                        }
		                     }
             break;

        default:
             // ACTION_MOVE and any other action
		if (!isOutsideCandidateArea(null, (int) s_y) && pointCnt < 8)
			break;

                            // moveCount counts moves since the last candidate update. With
                            // handwriting on, the first move only resets the path, and later moves
                            // draw segments.
                            moveCount++;

                            addPoint(event_x, event_y);
                            if (handwritingEnable && moveCount <= 1)
                            {
                                  path.reset();
                            }else
                            {
                                  addStrokeSegment(event, event_x, event_y);
                            }
                            // The touch point becomes the start of the next segment.
                            downX = event_x;
                            downY = event_y;

             break;
        case MotionEvent.ACTION_UP:
		if (!isOutsideCandidateArea(null, (int) s_y) && pointCnt < 8)
			break;
		e_x = event.getX();
                e_y = event.getY();

                // A stroke whose start-to-end box area is under 8 px, with handwriting on and
                // fewer than 8 points, counts as a tap; for example, dx 2 and dy 3 give 6. The tap
                // clears the result, and when it ends above the strip it also wipes the ink and
                // hides the window.
                if (Math.abs(e_x - s_x)*Math.abs(e_y-s_y) < 8 && handwritingEnable && pointCnt < 8)
		/* 小于多少个像素的点杀掉。 */
		{
		recognized = null;
		  updateCandidates();
		downX = -1;
		downY = -1;

		if (isOutsideCandidateArea(event, 0)) {
				    clearInk();
				
					keyboard.hideWindow();
					
				}
			
		   break;
                }
                
                addPoint(event_x, event_y);
                // After each stroke's last point, the pair (-1, 0) is stored; run() adds (-1, -1)
                // before recognizing.
                addPoint(-1, 0);

                addStrokeSegment(event, event_x, event_y);
               
                recReq = true;
                // Each delay unit is 100 ms, with 0 raised to 1, so 5 gives 500 ms. An ACTION_DOWN
                // that passes the area check removes the pending run while keeping the points, so
                // strokes written before it fires are recognized together.
                int delay = keyboard.getRecognitionDelay();
                if(delay==0)
						delay=1;
                handler.postDelayed(this, delay*100);
                break;
		case MotionEvent.ACTION_CANCEL:      	
     	if (!isOutsideCandidateArea(null, (int) s_y) && pointCnt < 8)
     		break;
            // A cancel resets only the move count; stored points and ink stay.
            moveCount =0;
            break;
        }
	    
	    if (handwritingEnable == true)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				touchStartY = (int) event.getY();
			
			// Forwarding happens only while at most 8 points are stored, so short touches reach
			// the strip or keys while longer strokes stay ink. Once any point exists, moves are
			// not forwarded.
			if ((event.getAction() != MotionEvent.ACTION_MOVE || pointCnt <= 0) && pointCnt <= 8) {
				boolean consumed = false;
				int viewHeight = this.getHeight();
				float keyboardHeight = ((Key) AnySoftKeyboard.getInstance()
						.getKeys().get(0)).height;
				int cellVerticalHeight = keyboard
						.getApplicationContext()
						.getResources()
						.getDimensionPixelOffset(
								R.dimen.plain_theme_key_vertical_gap);
				int candidateHeight = (int) getResources().getDimension(
						R.dimen.candidate_strip_height);
				
				// Touches starting between strip top and keyboard top go to the candidate view in
				// strip-local coordinates (less the strip's left edge); moves are not sent.
				if (touchStartY > viewHeight - keyboardHeight
						- cellVerticalHeight - candidateHeight
						&& touchStartY <= viewHeight - keyboardHeight
								- cellVerticalHeight) {
					// send to candidate view
					
					if ( event.getAction() != MotionEvent.ACTION_MOVE)
					{
						MotionEvent gevent = MotionEvent.obtain(event);
						gevent.offsetLocation(
								-keyboard.getCandidateView().getLeft(),
								-(viewHeight - keyboardHeight
										- cellVerticalHeight - candidateHeight));
						consumed = keyboard.getCandidateView().dispatchTouchEvent(
								gevent);
					}
				} else if ((touchStartY > viewHeight - keyboardHeight
						- cellVerticalHeight)
						&& (touchStartY <= viewHeight)) {
					// send to keyboard view
					MotionEvent hevent = MotionEvent.obtain(event);
					// Touches starting in the keyboard band go to the keyboard view shifted up by
					// the band's top, after the composing text is committed and pendingText is
					// cleared.
					hevent.offsetLocation(0,
							-(viewHeight - keyboardHeight - cellVerticalHeight));
				
					InputConnection ic = keyboard.getCurrentInputConnection();
					if (ic != null) {
						ic.finishComposingText();
					}
                    
                        keyboard.pendingText = "";
					consumed= keyboard.getKeyboardView().dispatchTouchEvent(hevent);
				}
				
				// An up or cancel that the target view consumed also wipes the ink and the points
				// stored by that touch.
				if((consumed == true) && (( event.getAction() == MotionEvent.ACTION_UP)|| (event.getAction() == MotionEvent.ACTION_CANCEL)))
				{
					clearInk();

				}

			}
		}
        // Always returns true, so this view keeps receiving the rest of each gesture.
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null)
              canvas.drawPath(path, paint);
    }


    // Runs the recognition once the delay after the last stroke has passed
    @Override
    public final void run() {
        // Does work only after an ACTION_UP requested recognition. It passes two shorts per point,
        // a result size of 40 for the 128-char buffer, and the char range 1 to 127.
        if (recReq)
        {
              addPoint(-1, -1);

              char[] resultChars = new char[128];
              rst = recognizer.KPenLineRecognize(points, pointCnt * 2, resultChars, 20 * 2, (char)1, (char)127);
              
              // All 128 chars are kept, trailing zeros included. updateCandidates trims the
              // string, and trim removes every char up to U+0020 from both ends, zeros among them.
              recognized = new String(resultChars);
              
              // Resetting the count lets the next stroke set start at slot 0.
              pointCnt = 0;

              recReq = false;

		      updateCandidates();
        }
    }

	
	/**
	 * Resets the ink, the result, the stored points and the last-point position. The (-1, -1) pair
	 * written first sits past the new count of 0, and later points overwrite it.
	 */
	private void clearInk() {
		recognized = null;
		
		path.reset();
		addPoint(-1, -1);
		pointCnt = 0;
		downX = -1;
		downY = -1;
	}
	
	/**
	 * Unlike the constructors, a width of 0 is passed through unchanged.
	 */
	public final void updateStrokeWidth() {
		if (keyboard != null){
			paint.setStrokeWidth(keyboard.getStrokeWidth());
		}
	}
	
	public final void setHandwritingEnabled(boolean enable) {
        handwritingEnable = enable;

    }
	
	
	public final void updateStrokeColor() {
		if (keyboard != null)
		{
			paint.setColor( Color.parseColor(keyboard.getStrokeColor()));
		}
		
	}
	
	
	/**
	 * Always clears the ink and the move count. A non-null result is trimmed, stripped of spaces
	 * and split into one-char entries: " ab c" gives a, b and c, with "a" as pendingText. When
	 * composing is on, the first entry also becomes the composing text on a green background. An
	 * empty list is passed as null suggestions, and the strip is still shown.
	 */
	private void updateCandidates() {
		path.reset();
		moveCount = 0;
		if (recognized != null) {
			ArrayList<CharSequence> arrayList = new ArrayList<CharSequence>();
			for (int i = 0; i < recognized.trim().replace(" ", "").length(); i++)
				arrayList.add(recognized.trim().replace(" ", "").subSequence(i, i + 1));
			try {
				// get(0) throws on an empty list, and the catch then sets pendingText to empty.
				keyboard.pendingText = arrayList.get(0).toString();
			} catch (Exception e) {
				keyboard.pendingText = "";
			}
			
			if ( keyboard.isComposingEnabled() )
        	{
	        	InputConnection ic = keyboard.getCurrentInputConnection();
	        	
	        	// update preedit
	        	if ( arrayList.size() > 0 && ic != null )
				{
					composing.setLength(0);
					composing.append(arrayList.get(0));
					
					SpannableString underlined = new SpannableString(composing);
					underlined.setSpan(new BackgroundColorSpan(Color.GREEN), 0, underlined.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    // A cursor position of 1 places the cursor just after the composing char.
				    ic.setComposingText(underlined, 1);
				 }
        	}
        	
			List<CharSequence> listCandi;			
			listCandi = (arrayList.size() == 0) ? null : arrayList;

			keyboard.getCandidateView().setSuggestions(listCandi, false, true, false);
			keyboard.setCandidatesViewShown(true);
			candidatesaction = true;	
			handwriting = false;
		}
		invalidate(0, 0, getWidth(), getHeight());
    }

}
