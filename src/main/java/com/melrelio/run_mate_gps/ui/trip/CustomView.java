/*
 * Plots a track's recorded speeds as a line graph with grid lines and labels. setLocationArray
 * reads all track points through DatabaseManager, converts their speeds to km/h or mph according
 * to TripView.isKm, stores them and requests a redraw. onDraw then scales each value between the
 * current minimum and maximum. speedValues, verlabels and isKm are static, so all instances share
 * them, and the latest setLocationArray call decides what every instance draws.
 */
package com.melrelio.run_mate_gps.ui.trip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;

import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.TripView;
import com.melrelio.run_mate_gps.util.UnitConversions;
import com.melrelio.run_mate_gps.vo.TrackPoint;

import java.util.ArrayList;

public class CustomView extends View {

    private Paint   paint;
    private Paint   linePaint;
    
    private static float[] speedValues;
    
    private static  String[] verlabels;
    private String[] horlabels;

    public static final boolean        BAR     = true;
    public static final boolean        LINE    = false;
    private boolean         type    = LINE;
    
    private DatabaseManager dbManager;
    private ArrayList<Float> speedList;
    private static boolean isKm;
    

    /**
     * Every constructor ends in the three-argument one, which creates dbManager, speedList, the
     * paints and the labels.
     */
    public CustomView(Context context) 
    {
        this(context,null,0);
    }
    
    public CustomView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    
    public CustomView(Context context, AttributeSet attrs, int defaultStyle)
    {
        super(context,attrs,defaultStyle);
        dbManager = new DatabaseManager(context);
        speedList = new ArrayList<Float>();
        paint = new Paint();
        linePaint = new Paint();
        
        
        // Index 0 is drawn at the top row and index 4 at the bottom. Once speeds are loaded,
        // onDraw overwrites them with the current maximum and minimum. Because the array is
        // static, constructing any instance resets it for all of them.
        verlabels = new String[] {"min", " ", "AVG",
                                      " ", "max" };
        String horlabels[] = {"start", " ", " ", " ", "current"};
        this.horlabels = horlabels;
    }
    
    @Override
    protected void onFinishInflate() 
    {
        setClickable(true);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        // Width takes the offered size. Under AT_MOST, height is the offered height divided by
        // 4.6, so a 920 px limit gives 200 px. Under UNSPECIFIED the raw spec equals the size,
        // because that mode's bits are zero.
        int w=0,h=0;
        
        //Get the width measurement
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        switch(widthMode)
        {
            //Must be this size
            case MeasureSpec.EXACTLY:
                w = MeasureSpec.getSize(widthMeasureSpec);
                break;
            //Can't be bigger than...
            case MeasureSpec.AT_MOST:
                w = MeasureSpec.getSize(widthMeasureSpec);
                break;
            //Be whatever you want
            case MeasureSpec.UNSPECIFIED:
                w = widthMeasureSpec;
                break;
        }
        //Get the height measurement
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        switch(heightMode)
        {
            //Must be this size
            case MeasureSpec.EXACTLY:
                h = MeasureSpec.getSize(heightMeasureSpec);
                break;
            //Can't be bigger than...
            case MeasureSpec.AT_MOST:
                h = (int) (MeasureSpec.getSize(heightMeasureSpec) / 4.6);
                break;
            //Be whatever you want
            case MeasureSpec.UNSPECIFIED:
                h = heightMeasureSpec;
                break;
        }
        //MUST CALL THIS
        setMeasuredDimension(w, h);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
    {
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
    {
    }
    
    public void cleanList(){
    	speedList.clear();
    	
    }
    public void setLocationArray(int trackId){    	
    	
        ArrayList<TrackPoint> alTrackPoint = dbManager.selectAllTrackPoints(trackId);
        // The unit flag is read on each call, so a unit change shows only after this method runs
        // again.
        isKm = TripView.isKm;
        
        // Clearing first keeps a second call from appending a new track to the old one.
        cleanList();        
        
        for(TrackPoint trackPoint:alTrackPoint){
        	
        	speedList.add(trackPoint.getSpeed());        	
        }
        
        int  size = speedList.size();
        float[]  temp;
        // With zero or one point the graph gets a single 0, so max equals min and onDraw draws
        // only the grid. Otherwise each speed is multiplied by 3.6, the factor from metres per
        // second to km/h, so 10 becomes 36. For miles it is also multiplied by KM_TO_MI and
        // truncated to a whole number.
        if(size>1){
        	temp = new float[size];
        	
        if(isKm){
        	for (int i = 0; i < size; i++) {				
				temp[i] = getCurrentSpeed(speedList.get(i));
			}
        }else{
        	for(int i=0; i<size;i++){        	
				temp[i] = (int) (getCurrentSpeed(speedList.get(i))*UnitConversions.KM_TO_MI);
			}
        }
        
        }else{
        	temp = new float[]{0};
        }
        speedValues = temp;
        invalidate();
    
   
    }    
    
   
    public  float getCurrentSpeed(float speed) {
        return (float) (speed * 3.6);
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
        //Width and height reduced by padding
    	float border = 20;
        // With a 340 × 210 view, width is 320, height is 200, graphwidth is 280 and graphheight is
        // 160, and plotting starts 40 px from the left.
        float horstart = border * 2;
        float height = getHeight()-10;
        float width = getWidth() - 20;
        // Both calls also rewrite the top and bottom labels, so those labels match the values
        // drawn. With no data loaded, both return 0 and the labels keep their initial text.
        float max = getMaxSpeed();
        float min = getMinSpeed();
        float diff = max - min;
        float graphheight = height - (2 * border);
        float graphwidth = width - (2 * border);
        
        paint.setTextAlign(Align.LEFT);
        

        int vers = verlabels.length - 1;
        Paint txtColor = new Paint();
        
        paint.setColor(Color.rgb(66, 66, 66));
        paint.setTextAlign(Align.CENTER);
        int hors = horlabels.length - 1;
        
        txtColor.setColor(Color.rgb(66, 66, 66));
        
        paint.setStrokeWidth(1);
        
        // Five vertical grid lines split the plot into four equal columns. With graphwidth 280
        // they fall at x = 40, 110, 180, 250 and 320, and each label is drawn 15 px left of its
        // line.
        for (int i = 0; i < horlabels.length; i++) 
        {
            float x = ((graphwidth / hors) * i) + horstart;
            canvas.drawLine(x, height - border, x, border, paint);
            txtColor.setTextAlign(Align.CENTER);
            if (i==horlabels.length-1)
                txtColor.setTextAlign(Align.RIGHT);
            if (i==0)
                txtColor.setTextAlign(Align.LEFT);
            canvas.drawText(horlabels[i], x-15, height - 4 , txtColor);
        }
        
        // A flat series is skipped, because diff would be zero and every ratio divides by it.
        if (max != min) 
        {
            linePaint.setColor(Color.rgb(45, 129, 255));
            linePaint.setStrokeWidth(4);
            linePaint.setAntiAlias(true);
            float datalength = speedValues.length;
            if (type==BAR) 
            {  
                // One bar is drawn per value, one pixel narrower than its column, reaching from
                // the bottom border up to the value's scaled height.
                float colwidth = (width - (2 * border)) / datalength;
                for (int i = 0; i < speedValues.length; i++) 
                {
                    float val = speedValues[i] - min;
                    float rat = val / diff;
                    float h = graphheight * rat;
                    canvas.drawRect((i * colwidth) + horstart, (border - h) + graphheight, ((i * colwidth) + horstart)+(colwidth-1), height - (border-1), linePaint);
                }
            } 
            else 
            {
                // Points sit at column centres, and each value maps to y = border + graphheight −
                // graphheight × (v − min) / diff. With min 5, max 15, graphheight 160 and v 10, y
                // is 20 + 160 − 80 = 100. Each point is joined to the one before it, so n values
                // give n − 1 segments.
                float colwidth = (width - (2 * border)) / datalength;    
                float halfcol = colwidth / 2;
                float lasth = 0;
                for (int i = 0; i < speedValues.length; i++) 
                {
                    float val = speedValues[i] - min;
                    float rat = val / diff;
                    float h = graphheight * rat;
                    if (i>0) 
                        canvas.drawLine(((i-1) * colwidth) + (horstart+1) + halfcol, (border - lasth) + graphheight, (i * colwidth) + (horstart+1) + halfcol, (border - h) + graphheight, linePaint);
                    lasth = h;
                }
            }
        }
        
        float graphheight1 = height - (2 * border);
        
        Paint speedTxtColor = new Paint();
        Paint altTxtColor = new Paint();
        

        //color to Speed TextView
        speedTxtColor.setColor(Color.rgb(45, 129, 255));
        //color to altitude TextView
        altTxtColor.setColor(Color.rgb(216, 255, 0));        

        
        // Five horizontal grid lines are spaced graphheight / 4 apart, starting at the border,
        // each with its label at x = 0. With graphheight 160 they fall at y = 20, 60, 100, 140 and
        // 180.
        for (int i = 0; i < verlabels.length; i++) 
        {
            float y = ((graphheight1 / vers) * i) + border;
            canvas.drawLine(horstart, y, width, y, paint);            
            	canvas.drawText(verlabels[i], 0, y, speedTxtColor);
        }
    }
    
    private float getMaxSpeed() 
    {
        // Starts below any real speed. The largest value, truncated to an int, becomes the top
        // label.
        float largest = Integer.MIN_VALUE;
        
        if(speedValues!=null){
        	for(int i=0; i<speedValues.length; i++){
        		if(speedValues[i] > largest )largest = speedValues[i];
        	}
        	verlabels[0] = Integer.toString((int)largest); // max speed label
        	
        	return largest;
        }else{
        	return 0;
        }       	
    }
    
    private float getMinSpeed() 
    {
    	// Starts above any real speed. The smallest value, truncated to an int, becomes the bottom
    	// label.
    	float smallest = Integer.MAX_VALUE;
        
    	if(speedValues!=null){
        	for(int i=0; i<speedValues.length; i++){
        		if(speedValues[i] < smallest )smallest = speedValues[i];        		
        	}
        	verlabels[4] = Integer.toString((int)smallest); // min speed label
        	return smallest;
        }else{
        	return 0;
        }        
    }
    
    
  
}
