/*
 * Binds alarm records to list rows, each showing the signal name, the last segment of the area
 * path joined with the location name, the device name and the alarm time. A confirm button appears
 * only while the alarm is unconfirmed. Tapping it opens a yes/no dialog, then calls
 * Api.confirmAlarm. A success reply hides the button and merges the returned record into the same
 * Bean object that the row displays. Tapping the row opens AlarmDetailActivity with that Bean and
 * the row's current adapter position.
 */
package com.valdanix.electricityplatform.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.ClientError;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.alarm.AlarmDetailActivity;
import com.valdanix.electricityplatform.dialog.YesOrNoDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

public class AlarmAdapter
		extends BaseQuickAdapter<AlarmAdapter.Bean, BaseViewHolder>
		implements LoadMoreModule {
	
	/**
	 * Serializable so the whole record can be passed as an Intent extra to the detail screen when
	 * a row is tapped.
	 */
	public static class Bean implements Serializable {
		public String signalName;//信号名称
		public String areaName;//所属区域
		public String locationName;//所属回路
		public String deviceName;//设备名称
		public String deviceId;  //设备id
		public String alarmTime;//告警时间
		public String recoverTime;//恢复时间
		public String alarmId;  //告警记录id
		public String personName;//操作人
		public int confirmStatus;//信号确认状态：1已确认
		public int removeStatus;//信号消除状态
		public String alarmData;  //告警值描述
		public int alarmLevel;  //报警等级
		public String messageId;  //待处理消息id
		public String confirmTime;  //确认时间
		public long confirmTimeLong;  //确认时间
		public String alarmName;  //告警名称
	}
	
	Activity activity;
	
	public AlarmAdapter(Activity activity, int layoutResId, List<Bean> data) {
		super(layoutResId, data);
		
		this.activity = activity;
	}
	
	@Override
	protected void convert(BaseViewHolder holder, Bean bean) {
		//几条属性
		holder.setText(R.id.title, bean.signalName);
		String time = bean.alarmTime;
		
		//此处把父类去掉
		String areaName = bean.areaName;
		// Only the part after the last '>' is kept, so "A>B>C" gives index 3 and "C". With no '>'
		// the index is -1 and the full name stays. A leading '>' gives index 0, which also keeps
		// the full name.
		int index = areaName.lastIndexOf(">");
		if (index > 0) {
			areaName = areaName.substring(index + 1);
		}
		holder.setText(R.id.position, areaName + ">>" + bean.locationName);
		holder.setText(R.id.title2, bean.deviceName);
		
		holder.setText(R.id.time, time);
		// Both branches set the visibility because rows are recycled, and a reused view would
		// otherwise keep the previous alarm's button state.
		if (bean.confirmStatus == 1) {
			holder.setVisible(R.id.ok, false);
		} else {
			holder.setVisible(R.id.ok, true);
		}
		
		//确认按钮点击回调
		holder.getView(R.id.ok).setOnClickListener(view -> {
			new YesOrNoDialog(getRecyclerView().getContext(), "是否确认告警？", () -> {
				
				Api.getInstance().confirmAlarm(bean.alarmId, new Callback() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							MyToast.show(jsonObject.optString("message"));
							// The code is compared as the string "1". The message is toasted on
							// both success and failure replies.
							if (TextUtils.equals("1", jsonObject.optString("code"))) {
								
								//更新本地item
								holder.setVisible(R.id.ok, false);
								
								// The server's result is parsed into a new Bean and copied onto
								// the bound bean, so the confirmed state survives a later rebind
								// of this row.
								Bean alarmAdapter_Bean = MyTextUtils.getAlarmAdapter_Bean(jsonObject.optString("result"));
								MyTextUtils.updateAlarmById(bean, alarmAdapter_Bean);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// Connectivity is checked first. Only a reachable network separates a
						// Volley ClientError (an HTTP 4xx reply) from other failures such as
						// timeouts.
						String errorMessage = !NetUtils.isNetworkAvailable() ?
								"网络不给力，请稍后重试！" :
								(error instanceof ClientError ? "加载失败，接口访问失败！"
										: "加载失败，网络连接异常或者超时！");
						MyToast.show(errorMessage);
					}
				});
			}).show();
		});
		
		//详情点击回调
		holder.itemView.setOnClickListener(view -> {
			Intent intent = new Intent(activity, AlarmDetailActivity.class);
			intent.putExtra("bean", bean);
			// The position is read at click time rather than bind time, so it reflects any shifts
			// in the list since the row was bound.
			intent.putExtra("pos", holder.getAdapterPosition());
			activity.startActivity(intent);
		});
	}
}
