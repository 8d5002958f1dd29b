/*
 * Draws a round thermometer dial: a background bitmap with the current value printed at its
 * centre, and a pointer bitmap rotated by an angle derived from that value. The value is held in
 * the view and set through setWenduValue, which triggers a redraw. Bitmaps are decoded on the
 * first draw, and again after DisBitmap clears them, and scaled to the smaller side of the canvas.
 * onDraw must finish that load before drawBG and drawPoint run, because both read the scaled
 * bitmaps.
 */
package com.example.oxbixthermometer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.utils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;

public class DisplayView extends View {
    private Context mcontext;
    Paint paint;
    Paint paint1;
    /**
     * Value shown on the dial and used for the pointer angle; it is 36.0 until setWenduValue is
     * called.
     */
    private float wenduValue=36.0f;//温度值
    private float textSize =26.0f;
    private float textSize1 =26.0f;
    private Bitmap pointBtimap;//指针
    Bitmap SpointBtimap;//指针
    Bitmap SstartBitmap;//开始背景图片
    Bitmap SpasueBitmap;//未开始背景图片
    private Bitmap startBitmap;//开始背景图片
    private Bitmap pasueBitmap;//未开始背景图片
    private int canvasW;
    private int canvasH;
    private int stateValue = 0;

    public int getStateValue() {
        return stateValue;
    }

    public void setStateValue(int stateValue) {
        this.stateValue = stateValue;
        invalidate();
    }

    public DisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisplayView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public DisplayView(Context context) {
        super(context);
        mcontext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvasW = canvas.getWidth();
        canvasH = canvas.getHeight();
        LogUtils.e(canvasW+":"+canvasH);
        paint = new Paint();
        textSize = getResources().getDimension(R.dimen.text_size40);
        paint.setTextSize(textSize);
        paint.setColor(Color.rgb(11, 11, 11));

        paint1 = new Paint();
        textSize1 = getResources().getDimension(R.dimen.text_size22);
        paint1.setTextSize(textSize1);
        paint1.setColor(Color.rgb(150, 150, 150));

        // Runs when any of the three scaled bitmaps is missing, which is the first draw and any
        // draw after DisBitmap, and then reloads all three.
        if (pointBtimap == null||startBitmap==null||pasueBitmap==null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap SpointBtimap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_wendu_point,options);
            Bitmap SstartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_wendu_start,options);
            Bitmap SpasueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_wendu_prepare,options);
            // The smaller canvas side is passed as the target size so the dial fits both ways. For
            // example, a 720x1000 canvas passes 720.
            if(canvasW<canvasH){
                pointBtimap = BitmapUtils.resizeBitmap(SpointBtimap, canvasW);
                startBitmap = BitmapUtils.resizeBitmap(SstartBitmap, canvasW);
                pasueBitmap = BitmapUtils.resizeBitmap(SpasueBitmap, canvasW);
            }else{
                pointBtimap = BitmapUtils.resizeBitmap(SpointBtimap, canvasH);
                startBitmap = BitmapUtils.resizeBitmap(SstartBitmap, canvasH);
                pasueBitmap = BitmapUtils.resizeBitmap(SpasueBitmap, canvasH);
            }

        }
        drawBG(canvas);// 大表盘
        drawPoint(canvas);// 指针
    }

    /**
     * 画表盘背景和温度值
     */
    private void drawBG(Canvas canvas) {
        canvas.drawBitmap(startBitmap, 0, 0, null);

        float textWidth = paint.measureText(wenduValue + "℃");
        // drawText positions text by its baseline, so adding half the text size to the centre y
        // roughly centres it vertically. Subtracting half the measured width centres it
        // horizontally.
        canvas.drawText(wenduValue + "℃", startBitmap.getWidth()/2
                - textWidth / 2, startBitmap.getHeight()/2
                + textSize/2, paint);
    }
    /**
     * Maps a temperature to a pointer angle in degrees. From 30 to 35 the angle goes from 180 to
     * 202.5 at 4.5 per degree, so 32 gives 189. Above 35 up to 42 it adds 45 per degree from
     * 202.5, so 37 gives 292.5 and 42 gives 517.5. Values below 30 or above 42 return 0.
     */
    public float setRotate(float temp){
        float prot=0;

        if(temp>=30&&temp<=35){
            prot= 180+(temp-30)*4.5f;
        }else if (temp>30&&temp<=42) {
            prot= 202.5f+(temp-35)*45;
        }
        return prot;
    }
    /**
     * 画表盘中间的指针
     */
    private void drawPoint(Canvas canvas) {
        // save and restore keep the translate and rotate from carrying over to later drawing on
        // the same canvas.
        canvas.save();
        canvas.translate(startBitmap.getWidth()/2 , startBitmap.getHeight()/2);
        canvas.rotate(setRotate(wenduValue));
        LogUtils.e(pointBtimap.getWidth()+":::"+pointBtimap.getHeight());
        // The pointer is centred on the pivot, and the rotation turns about the dial's centre.
        canvas.drawBitmap(pointBtimap,-pointBtimap.getWidth()/2,-pointBtimap.getHeight()/2,null);
        canvas.restore();
    }
    /**
     * Recycles each non-null bitmap field and sets it to null. The next onDraw sees the null
     * scaled bitmaps and decodes them again.
     */
    public void DisBitmap(){
        if (SpointBtimap!=null) {
            SpointBtimap.recycle();
            SpointBtimap = null;
        }
        if (SstartBitmap!=null) {
            SstartBitmap.recycle();
            SstartBitmap = null;
        }
        if (SpasueBitmap!=null) {
            SpasueBitmap.recycle();
            SpasueBitmap = null;
        }
        if(pasueBitmap!=null){
            pasueBitmap.recycle();
            pasueBitmap=null;
        }
        if(startBitmap!=null){
            startBitmap.recycle();
            startBitmap=null;
        }
        if(pointBtimap!=null){
            pointBtimap.recycle();
            pointBtimap=null;
        }

        System.gc();
    }

    // ----------------------------获取温度值，更新UI

    public float getWenduValue() {
        return wenduValue;
    }

    /**
     * Storing the value invalidates the view, so the text and pointer angle update on the next
     * draw.
     */
    public void setWenduValue(float wenduValue) {
        this.wenduValue = wenduValue;
        invalidate();//ui重画
    }
    public void initView(){
        invalidate();
    }
}
