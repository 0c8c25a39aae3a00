/*
 * Shows the current question's image from the app's assets and lets the user drag it with one
 * finger or pinch-zoom it with two, by changing a Matrix and applying it to the ImageView after
 * each touch event. onCreate loads the image, applies a starting scale chosen from screen density,
 * and reads the time left and the read-only flag from QuestionSession.currentSession, which must
 * already be set. When the question is not read-only, onResume starts a one-second Timer that
 * counts a static value down and posts a Runnable to show it as the title and close the screen at
 * one or below. onPause stops the timer and writes the count back to the session.
 */
package com.syvefen.coderoute;

import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.syvefen.coderoute.model.QuestionSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ZoomQuestionActivity extends SherlockActivity implements View.OnTouchListener
{
	/**
	 * Gesture modes: NONE ignores moves, DRAG translates the image and ZOOM scales it about the
	 * two-finger midpoint.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Static and volatile because the Timer thread decrements it while the UI thread reads it in
	 * updateRemainingTimeText.
	 */
	private static volatile int remainingTime = 0;
    /**
     * matrix is the transform shown on screen; savedMatrix is a snapshot taken when a gesture
     * starts, and each move rebuilds matrix from it so that offsets and scales do not pile up.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    /**
     * start is the first finger's down point, mid the pinch centre, and oldDistance the finger
     * spacing when the pinch began, later used as the scale divisor.
     */
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDistance = 1f;
    private Boolean isReadOnly;
    private Timer questionTimer;
    /**
     * Posted to the UI thread through runOnUiThread; shows the count as two digits (7 becomes
     * "07") and closes the screen once the count is 1 or less.
     */
    private Runnable updateRemainingTimeText = new Runnable()
    {
		@Override
		public void run()
		{
			setTitle(String.format("%02d", remainingTime));
			if(remainingTime <= 1)
			{
				finish();
			}
		}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom_question);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		prepareImage();
		
		remainingTime = QuestionSession.currentSession.getCurrentRemainingTime();
		// isReadOnly is a Boolean, so a null status from the session would throw when it is
		// unboxed in the test below.
		isReadOnly    = QuestionSession.currentSession.getQuestionStatus();
		
		if(!isReadOnly)
		{
			setTitle(String.format("%02d", remainingTime));
		}
		else
			setTitle("");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The countdown runs while the screen is shown: onPause cancels it and saves the count
		if(!isReadOnly)
		{
			// A new Timer is made on each resume; its first tick runs at once and later ones every
			// 1000 ms, all on the Timer's own thread.
			questionTimer = new Timer();
			questionTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					updateRemainingTime();
				}
			}, 0, 1000);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.zoom_question, menu);
		return true;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(!isReadOnly)
		{
			// A cancelled Timer cannot be scheduled again: onResume makes a new one, which goes on
			// from the static count.
			questionTimer.cancel();
			// Stores the count so that later readers of the session continue from it.
			QuestionSession.currentSession.setCurrentRemainingTime(remainingTime);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// The cast holds because prepareImage sets this listener only on the ImageView.
		ImageView view = (ImageView) v;
		view.setScaleType(ImageView.ScaleType.MATRIX);
		float scale;

        // ACTION_MASK removes the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger is involved.
        switch (event.getAction() & MotionEvent.ACTION_MASK) 
        {
        	case MotionEvent.ACTION_DOWN:   // first finger down only 
        		savedMatrix.set(matrix);
        		start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
                
            case MotionEvent.ACTION_UP: // first finger lifted 
            // Lifting either finger ends the gesture; moves from the finger left down are ignored
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP: // second finger lifted 
                mode = NONE;
                break;
                
            case MotionEvent.ACTION_POINTER_DOWN: // first and second finger down 
                oldDistance = getSpaceOfTwoFingers(event);
                // Zoom starts only if the fingers are more than 3 pixels apart, which keeps
                // oldDistance away from zero before it divides the new spacing.
                if (oldDistance > 3f) 
                {
                    savedMatrix.set(matrix);
                    getMidPointOfTwoFingers(mid, event);
                    mode = ZOOM;
                }
                break; 
                
            case MotionEvent.ACTION_MOVE: 
                if (mode == DRAG) 
                {   
                    matrix.set(savedMatrix);
                    // Offset is measured from the down point: down at (100,200) and moved to
                    // (130,180) shifts the saved matrix by (30,-20).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                else if (mode == ZOOM) 
                {
                    float newDistance = getSpaceOfTwoFingers(event);
                    if (newDistance > 3f)
                    {
                       matrix.set(savedMatrix);
                       // Ratio of current to starting spacing: fingers 100 apart at the start and
                       // 150 now give a scale of 1.5 about mid.
                       scale = (newDistance / oldDistance);
                       matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        
        // Applied after every event, including ones that change nothing.
        view.setImageMatrix(matrix);
        return true;
	}

	/** Determine the space between the first two fingers */
    private float getSpaceOfTwoFingers(MotionEvent event) 
    {
        // Straight-line distance between pointers 0 and 1: dx 60 and dy 80 give 100.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void getMidPointOfTwoFingers(PointF point, MotionEvent event) 
    {
        // Averages the two pointers' coordinates to find the point halfway between them.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
	
	private void prepareImage()
	{
		ImageView questionImage = (ImageView) findViewById(R.id.zoomImageView);
		AssetManager assetManager = getAssets();
		InputStream inputStream;
		try 
		{
			// The path is relative to the assets root; on an IOException the trace is printed and
			// the view keeps no image, but the listener and starting scale are still set.
			inputStream = assetManager.open(QuestionSession.currentSession.getCurrentIndexImagePath());
			Drawable drawable = Drawable.createFromStream(inputStream, null);
			questionImage.setImageDrawable(drawable);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		questionImage.setOnTouchListener(this);
		setInitialZoomScale(questionImage);
	}
	
	private void updateRemainingTime()
	{
		// The title update is posted before the decrement, and the count stops at 0 rather than
		// going negative.
		runOnUiThread(updateRemainingTimeText);
		if(remainingTime > 0)
			remainingTime--;
	}
	
	private void setInitialZoomScale(ImageView zoom)
	{
		// Densities not listed below show the image at its own size.
		float scaleFactor = 1;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The factor depends on device class and densityDpi; a phone at DENSITY_HIGH, for example,
		// gets 2.0.
		if(Util.isTablet(getApplicationContext()))
		{
			switch (metrics.densityDpi)
			{
				case DisplayMetrics.DENSITY_MEDIUM:
					scaleFactor = 2.00f;
					break;
			}
		}
		else
		{
			switch (metrics.densityDpi){
			case DisplayMetrics.DENSITY_MEDIUM:
				scaleFactor = 1.61f;
				break;
			case DisplayMetrics.DENSITY_TV:
				scaleFactor = 3.1f;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				scaleFactor = 2.00f;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				scaleFactor = 4.20f;
				break;
			}
		}

		zoom.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix=new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        // Replacing the field makes later gestures start from this starting scale.
        this.matrix = matrix;
		zoom.setImageMatrix(matrix);
	}
}
