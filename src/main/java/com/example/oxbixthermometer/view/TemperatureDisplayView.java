/*
 * Draws the thermometer dial from shared connection state instead of a value of its own.
 * BluStaValue.deviceConnctState chooses between two dials. The started dial shows BluStaValue.tmp,
 * a status badge and a rotated pointer; the not-started dial shows a status message chosen by the
 * static stateValue. Both fields are read only while drawing, so callers change them and then
 * invalidate, using initView or setStateValue. Dial and pointer bitmaps are decoded on the first
 * draw and after DisBitmap, scaled to the smaller canvas side; the badge is decoded and scaled
 * again on every connected draw.
 */
package com.example.oxbixthermometer.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.oxbixthermometer.BluStaValue;
import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.utils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;

public class TemperatureDisplayView extends View {
    private Context mcontext;
    Paint paint;
    Paint paint1;
    private float textSize =26.0f;
    private float textSize1 =26.0f;
    private Bitmap pointBtimap;//指针
    Bitmap SpointBtimap;//指针
    Bitmap SstartBitmap;//开始背景图片
    Bitmap SpasueBitmap;//未开始背景图片
    private Bitmap startBitmap;//开始背景图片
    private Bitmap pasueBitmap;//未开始背景图片
    private Bitmap wenduBitmap;//体温状态图片
    private int canvasW;
    private int canvasH;
    /**
     * Static, so all instances share it. Values 0, 1 and 2 select the status text drawn while
     * disconnected; any other value draws no text.
     */
    public static int stateValue = 0;
    BluetoothAdapter mBluetoothAdapter;
    public static int getStateValue(){
        return stateValue;
    }

    /**
     * Writes the shared static field, then redraws only this instance.
     */
    public void setStateValue(int stateValue) {
        TemperatureDisplayView.stateValue = stateValue;
        invalidate();
    }

    public TemperatureDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TemperatureDisplayView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public TemperatureDisplayView(Context context) {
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
        // The same default options object is reused for every decode in this draw.
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (pointBtimap == null||startBitmap==null||pasueBitmap==null) {

            Bitmap SpointBtimap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_wendu_point,options);
            Bitmap SstartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_wendu_start,options);
            Bitmap SpasueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_wendu_prepare,options);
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
        if(BluStaValue.deviceConnctState){
            Bitmap temperatureBtimap;
            // The badge depends on the temperature band: below 37, 37 up to 38, 38 up to 39, and
            // 39 or more. For example, 37.6 picks the second image.
            if(BluStaValue.tmp < 37.0f){
                temperatureBtimap = BitmapFactory.decodeResource(getResources(), R.drawable.test_wendu_one,options);
            }else if (BluStaValue.tmp < 38.0f){
                temperatureBtimap = BitmapFactory.decodeResource(getResources(), R.drawable.test_wendu_two,options);
            }else if (BluStaValue.tmp < 39.0f){
                temperatureBtimap = BitmapFactory.decodeResource(getResources(), R.drawable.test_wendu_three,options);
            }else{
                temperatureBtimap = BitmapFactory.decodeResource(getResources(), R.drawable.test_wendu_four,options);
            }
            // Scaled with a fifth of the canvas width as the target size. The field keeps the last
            // badge after the device disconnects, because it is only replaced here.
            wenduBitmap = BitmapUtils.resizeBitmap(temperatureBtimap, canvasW/5);
        }
        drawBG(canvas);// 大表盘
        drawPoint(canvas);// 指针
    }

    /**
     * 画表盘背景，已连接时显示温度值，未连接时显示连接状态
     */
    private void drawBG(Canvas canvas) {
        if(BluStaValue.deviceConnctState){
            canvas.drawBitmap(startBitmap, 0, 0, null);

            float textWidth = paint.measureText(BluStaValue.tmp+"℃");

            canvas.drawText(BluStaValue.tmp + "℃", startBitmap.getWidth()/2
                    - textWidth / 2, startBitmap.getHeight()/2
                    + textSize/2, paint);
            //体温状态
            if(wenduBitmap!=null&&BluStaValue.tmp>35.5){
                canvas.drawBitmap(wenduBitmap, startBitmap.getWidth()/2-wenduBitmap.getWidth()/2, startBitmap.getHeight()/2+textSize/2+8, null);
            }
        }else{
            canvas.drawBitmap(pasueBitmap, 0, 0, null);
            switch (stateValue) {
                case 0:
                    String textZero = "点击连接";
                    float textWidthZero = paint1.measureText(textZero);
                    canvas.drawText(textZero, pasueBitmap.getWidth()/2 - textWidthZero / 2, pasueBitmap.getHeight()/2+textSize/2, paint1);
                    // Drawing the idle state also clears Constant.manualdisconnection, so every
                    // redraw in state 0 while disconnected resets that flag.
                    Constant.manualdisconnection = false;
                    break;

                case 1:
                    String textOne = "设备搜索中...";
                    float textWidthOne = paint1.measureText(textOne);
                    canvas.drawText(textOne, pasueBitmap.getWidth()/2 - textWidthOne / 2, pasueBitmap.getHeight()/2+textSize/2, paint1);
                    break;
                case 2:
                    String textTwo = "连接中...";
                    float textWidthTwo = paint1.measureText(textTwo);
                    canvas.drawText(textTwo, pasueBitmap.getWidth()/2 - textWidthTwo / 2, pasueBitmap.getHeight()/2+textSize/2, paint1);
                    break;
            }
        }
    }
    /**
     * Angle in degrees: 180 plus 4.5 per degree from 30 to 35, so 33 gives 193.5. Above 35 up to
     * 42 it is 202.5 plus 45 per degree, so 38.5 gives 360. Outside 30 to 42 it returns 0.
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
        // The pointer is drawn only while connected. It rotates about the dial centre set by
        // translate, and save and restore keep that transform from affecting later drawing.
        if(BluStaValue.deviceConnctState){
            canvas.save();
            canvas.translate(startBitmap.getWidth()/2 , startBitmap.getHeight()/2);
            canvas.rotate(setRotate(BluStaValue.tmp));
            LogUtils.e(pointBtimap.getWidth()+":::"+pointBtimap.getHeight());
            // Centred on the pivot; the rotation is about the dial's centre.
            canvas.drawBitmap(pointBtimap,-pointBtimap.getWidth()/2,-pointBtimap.getHeight()/2,null);
            canvas.restore();
        }

    }
    /**
     * Recycles and clears each non-null bitmap field, including the badge. The next draw reloads
     * the three dial bitmaps because the scaled fields are null.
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
        if(wenduBitmap!=null){
            wenduBitmap.recycle();
            wenduBitmap=null;
        }
        System.gc();
    }

    /**
     * Lets callers force a redraw after changing BluStaValue, since the view has no listener for
     * it.
     */
    public void initView(){
        invalidate();
    }
}
