/*
 * Charts one day's temperature readings from a map passed in the launching Intent, and shows the
 * highest reading with a colour-coded badge. initData reads the map and getTemp turns each reading
 * into an (hour, temperature) point and sets isShowPoint. setxValue then derives xMin from the
 * first reading's time, and setData builds the renderer from both, so these calls must keep this
 * order. The dataset and renderer go to AChartEngine's cubic line chart, which is added to the
 * ll_add_linkchat container.
 */
package com.example.oxbixthermometer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.bean.SerializableMap;
import com.example.oxbixthermometer.dto.HistoryDetailsDTO;
import com.example.testachartengine.CharView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 温度记录
 */
public class HistoryDetailsActivity extends BaseAdapterActivity implements View.OnClickListener{

	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	@ViewInject(R.id.ll_add_linkchat)
	private RelativeLayout ll_add_linkchat;
	@ViewInject(R.id.bt_wendu_a)
	private Button bt_wendu_a;
	@ViewInject(R.id.tv_max_temp)
	private TextView tv_max_temp;
	private static float temp[] = {38,37,41,40,37};
	
	private double[] xvalues;
	private double[] yvalues;
	private List<double[]> xValues = new ArrayList<double[]>();
	private List<double[]> yValues = new ArrayList<double[]>();
	private XYMultipleSeriesRenderer renderer;
	private SerializableMap tempDTO;
	private String[] timeLable = new String[25];
	private int day;
	double xMin;
	boolean isShowPoint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that any view lookup made during the base
		// class's onCreate finds this screen's views.
		setContentView(R.layout.activity_history_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		
		TextView tv_title_tv = (TextView) this.findViewById(R.id.title_tv);
		tv_title_tv.setText(R.string.temperature_change_text);
		Intent inint = getIntent();
		if(inint.hasExtra("tempDao")){
			tempDTO = (SerializableMap) inint.getSerializableExtra("tempDao");
		}
		// Each value is a list of entries, and each entry is keyed by a temperature string whose
		// value is a time such as "8:30".
		Map<String,List<Map<String,String>>> temp = tempDTO.getMap();
		
		// getTemp and setxValue must run before setData, which reads isShowPoint and xMin when
		// building the renderer.
		getTemp(temp);
		setxValue(getStartTime(temp));
		//设置表格属性

		setData();

		//设置当前最高体温
		initTemp(getTopTemp(temp));
		//获取图表
		 View view = ChartFactory.getCubeLineChartView(this, initTempAndDate(), renderer, 0.15f);
		 //初始化温度视图
		 ll_add_linkchat.addView(view);
	}

	/**
	 * 获取表格数据
	 * @return
	 */
	public XYMultipleSeriesDataset initTempAndDate(){
		return CharView.buildDataset(new String[] {"温度统计图"},xValues,
				yValues);
	}
	
	/**
	 * 获取当前温度是否显示点
	 * @param timeMap
	 */
	public void getTemp(Map<String,List<Map<String,String>>> timeMap){
		Set<String> set = timeMap.keySet();
		for(String key:set){
			 List<Map<String,String>> Dtemp = timeMap.get(key);
			 yvalues = new double[Dtemp.size()];
			 xvalues = new double[Dtemp.size()];
			for (int i = 0; i < Dtemp.size(); i++) {
				Map<String,String> dalyTemp = Dtemp.get(i); 
				Set<String> setKey = dalyTemp.keySet();
				// An entry's key is the temperature and its value is the time; if an entry held
				// several keys, the last one visited would fill slot i.
				for(String tKey:setKey){
				  // 获取体温值
					yvalues[i]=Double.parseDouble(tKey);
					// Minutes become fractions of an hour: "8:30" gives 8.5, and adding 1 gives
					// 9.5. The +1 puts hour h under the text label "h:00", which sits at x = h + 1.
					String[] hm = dalyTemp.get(tKey).split(":");
					xvalues[i]=Integer.parseInt(hm[0])+Integer.parseInt(hm[1])/60.0+1;
				
				}
				
			}
		}
		xValues.add(xvalues);
		yValues.add(yvalues);
		// isShowPoint is true only when exactly one reading is charted; setData hands it to
		// CharView.buildRenderer.
		if(xvalues.length==1){
			isShowPoint=true;
		}else{
			isShowPoint=false;
		}
	}
	/**
	 * 设置点初始数据
	 * @param startTime
	 */
	public void setxValue(String startTime){
		 //转化时间格式
		double xValue = Double.parseDouble(startTime.replace(":", "."));
		// The colon becomes a decimal point and the fraction is dropped, so "8:30" gives 8.30 and
		// xMin = 8. Because hour h sits at x = h + 1, a window starting at 8 begins at the "7:00"
		// label.
		xMin = Math.floor(xValue);
		
		
	}
	/**
	 * 获取当前第一次测量的时间
	 * @return
	 */
	public String getStartTime(Map<String,List<Map<String,String>>> map){
		String sT=null;
		Set<String> set = map.keySet();
		for(String key:set){
			List<Map<String,String>> Dtemp = map.get(key);
			// Only the first entry of each list is read, as the first measurement. With several
			// keys the time from the key visited last is returned, and null is returned for an
			// empty map.
			Map<String,String> tMap = Dtemp.get(0); 
			Set<String> start = tMap.keySet();
			for(String st : start){
				sT = tMap.get(st);
			}
			
		}
		return sT;
	}
	
	/**
	 * 设置表格样式
	 */
	private void setData() {
		
		renderer = CharView.buildRenderer(new int[] { Color.BLUE},isShowPoint);
		renderer.setShowGrid(true);
		//设置标签文本大小
		renderer.setLabelsTextSize(30);

		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		//设置背景颜色
		renderer.setBackgroundColor(Color.WHITE);
	
	
		renderer.setYLabels(8);
		//显示的条目
		renderer.setXLabels(5);
		renderer.setFitLegend(true);
	
	
		renderer.setApplyBackgroundColor(true);
		//设置x轴标签颜色
		renderer.setXLabelsColor(Color.BLACK);
		//设置y轴的标签颜色
		renderer.setYLabelsColor(0, Color.BLACK);
		
		renderer.setFitLegend(true);
		//设置点的大小
		renderer.setPointSize(4);
		
		//设置表格的背景颜色
		renderer.setMarginsColor(Color.WHITE);
		
		//点上是否显示温度值
		renderer.setDisplayChartValues(false);
		renderer.setChartValuesTextSize(20);
		
		renderer.setMargins(new int[] { 20, 30, 15, 20 });
		
		renderer.getSeriesRendererCount();
		// The x range runs from xMin to xMin + 5, giving a five-hour initial view, and 30 to 42
		// frames the temperature axis, matching the top of the pan limits below.
		CharView.setChartSettings(renderer, "温度统计表", "", "温度\\℃ ", xMin, xMin + 5,
				30, 42, Color.LTGRAY, Color.GRAY);
		
		// Pan limits are {minX, maxX, minY, maxY}, so x can scroll from 0 to 26, which covers
		// every hour label placed below at x = 1 to 25.
		renderer.setPanLimits(new double[] {0,26.0, 0,42.0});
		renderer.setMargins(new int[] {40, 100, 30, 0});
		// Zero numeric x labels overrides setXLabels(5) above and leaves only the text labels
		// added at the end.
		renderer.setXLabels(0);
		//显示的时间,站位自动计算
		renderer.setPanEnabled(true,false);
		renderer.setZoomEnabled(false,false);
	
	    // Adds the labels "0:00" to "24:00" at x = 1 to 25, matching the +1 offset used in
	    // getTemp.
	    for(int i=0;i<25;i++){
			renderer.addXTextLabel(i+1, i+":00");
			}
	    
	}
	
	public void initDetatils(HistoryDetailsDTO dao){
		
	}
	
	/**
	 * 初始化温度
	 * @param topTemp
	 */
	private void initTemp(float  topTemp){
		tv_max_temp.setText(String.valueOf(topTemp)+"℃");
		
		// There are four bands: below 37, 37 up to 38, 38 up to 39, and 39 or more. For example,
		// 37.5 picks test_wendu_two.
		if(topTemp<37){
			
			bt_wendu_a.setBackgroundResource(R.drawable.test_wendu_one);
		}else if(topTemp<38){
			bt_wendu_a.setBackgroundResource(R.drawable.test_wendu_two);
		}else if(topTemp<39){
			bt_wendu_a.setBackgroundResource(R.drawable.test_wendu_three);
		}else{
			bt_wendu_a.setBackgroundResource(R.drawable.test_wendu_four);
		}
	}
	/**
	 * 获取最高温度
	 * @param map
	 * @return
	 */
	public float getTopTemp(Map<String,List<Map<String,String>>> map){
		  List<Float> topT = new ArrayList<Float>();
			Set<String> set = map.keySet();
			for(String key:set){
				List<Map<String,String>> Dtemp = map.get(key);
				for (int i = 0; i < Dtemp.size(); i++) {
					Map<String,String> dT = Dtemp.get(i); 
					Set<String> tp = dT.keySet();
					for(String top:tp){
						topT.add(Float.parseFloat(top));
					}
			}
				Collections.sort(topT);
			}
			
			
		// Every temperature key from all lists is collected, and after the ascending sort the last
		// element is the largest: readings 38, 37.2 and 39.1 return 39.1. With no readings this
		// get throws IndexOutOfBoundsException.
		return topT.get(topT.size()-1);
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;

		default:
			break;
		}
		
	}
}
