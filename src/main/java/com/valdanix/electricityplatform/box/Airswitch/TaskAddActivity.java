/*
 * Screen for creating or editing a timed switching task for a device. onCreate picks the mode from
 * the "type" extra, and in edit mode findOneTask loads the task and fills the form. Click handlers
 * open pickers that write their choices straight into the form's text views, while the weekly
 * choice is kept in checkedItems and taskPeriod. submitTask reads those back, validates them and
 * builds a TaskBean.RowsEntity for the add or update API. The shared callback closes the screen
 * with RESULT_OK once the server reports at least one device succeeded.
 */
package com.valdanix.electricityplatform.box.Airswitch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.FindTaskBean;
import com.valdanix.electricityplatform.bean.TaskBean;
import com.valdanix.electricityplatform.databinding.ActivityTaskAddBinding;
import com.valdanix.electricityplatform.dialog.DatePickerDialog;
import com.valdanix.electricityplatform.dialog.LoaddingDialog;
import com.valdanix.electricityplatform.dialog.MulitpleChoiceDialog;
import com.valdanix.electricityplatform.dialog.SingleChoiceDialog;
import com.valdanix.electricityplatform.dialog.TimePickerDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyDate;
import com.valdanix.electricityplatform.utils.MyLog;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import java.util.Date;

import org.json.JSONObject;

public class TaskAddActivity extends BaseActivity implements View.OnClickListener {

	private ActivityTaskAddBinding binding;

	private String deviceId;
	private String deviceType;
	private String taskId;
	private String locationId;
	private boolean isEdit;
	/**
	 * Mirrors the switch icon and is sent as taskState 1 when true and 0 when false.
	 */
	private boolean taskStatus = true;
	/**
	 * Comma-separated week codes with Monday to Saturday as 1 to 6 and Sunday as 0, e.g. "1,3"; it
	 * is sent as week only when the date text is empty.
	 */
	private String taskPeriod;
	/**
	 * One flag per weekday, Monday at index 0 through Sunday at index 6, passed into the period
	 * dialog so it reopens with the last choice.
	 */
	private boolean[] checkedItems = {false, false, false, false, false, false, false};

	/**
	 * Index 0 is sent as switchType 1 and index 1 as switchType 2; findOneTask and submitTask both
	 * rely on this order.
	 */
	private final String[] items = {"分闸", "合闸"};

	/**
	 * Returns the launching intent with RESULT_OK; the back arrow calls plain finish, so only a
	 * successful submit reports a result.
	 */
	public void myFinish() {
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_task_add, null);
		binding.bar.ivBack.setOnClickListener(view -> finish());
		deviceId = getIntent().getStringExtra("deviceId");
		deviceType = getIntent().getStringExtra("type");
		taskId = getIntent().getStringExtra("taskId");
		// A non-empty "type" extra alone selects edit mode; taskId is then used to load the task
		// and is also sent with the update.
		if (TextUtils.isEmpty(deviceType)) {
			binding.bar.tvTitle.setText("新增定时任务");
			isEdit = false;
		} else {
			binding.bar.tvTitle.setText("编辑定时任务");
			isEdit = true;
		}
		binding.tvTaskType.setOnClickListener(this);
		binding.tvTaskTime.setOnClickListener(this);
		binding.tvTaskDate.setOnClickListener(this);
		binding.tvTaskPeriod.setOnClickListener(this);
		binding.ivTaskStatus.setOnClickListener(this);
		binding.submit.setOnClickListener(this);

		if (isEdit) {
			findOneTask(taskId);
		} else {
			binding.tvTaskType.setText("分闸");
			binding.tvTaskTime.setText("--:--");
			binding.tvTaskPeriod.setText("单次");
			// A new task starts as a one-time task for today, because a non-empty date text is
			// what submitTask treats as a one-time task.
			binding.tvTaskDate.setText(MyDate.daySdf2.format(new Date()));
			binding.ivTaskStatus.setImageResource(R.drawable.vector_switch_on);
			taskStatus = true;
		}
	}

	private void findOneTask(String taskId) {
		Api.getInstance().findTimeTask(taskId, new Callback() {
			@Override
			public void onResponse(String response) {
				// Any exception here, such as missing data, is swallowed and the form keeps what
				// it already shows.
				try {
					FindTaskBean bean = new Gson().fromJson(response, FindTaskBean.class);
					if (bean != null) {
						binding.etName.setText(bean.getData().taskName);
						if(bean.getData().switchType==1){
							binding.tvTaskType.setText(items[0]);
						} else {
							binding.tvTaskType.setText(items[1]);
						}
						if (bean.getData().taskState == 0) {
							binding.ivTaskStatus.setImageResource(R.drawable.vector_switch_off);
							taskStatus = false;
						} else {
							binding.ivTaskStatus.setImageResource(R.drawable.vector_switch_on);
							taskStatus = true;
						}
						binding.tvTaskTime.setText(bean.getData().time);
						if(bean.getData().taskType==1){
							binding.llTaskDate.setVisibility(View.VISIBLE);
							binding.viewDivideLine.setVisibility(View.VISIBLE);
							// The server's dates use dashes while the form shows slashes;
							// submitTask converts them back.
							binding.tvTaskDate.setText(bean.getData().onceDate.replaceAll("-","/"));
							binding.tvTaskPeriod.setText("单次");
						} else if(bean.getData().taskType==2){
							taskPeriod = bean.getData().week;
							// An empty week string returns early, leaving the period and date
							// views unchanged.
							if(TextUtils.isEmpty(taskPeriod)) return;
							binding.llTaskDate.setVisibility(View.GONE);
							binding.viewDivideLine.setVisibility(View.GONE);
							binding.tvTaskDate.setText("");
							// dataConvert also ticks the matching checkedItems so the period
							// dialog opens with the stored days; "1,2,3,4,5,6,0" yields exactly
							// everyDay and shows as 每天.
							String dataConvert = dataConvert(taskPeriod);
							if(TextUtils.equals(dataConvert,everyDay)){
								binding.tvTaskPeriod.setText("每天");
							} else{
								binding.tvTaskPeriod.setText(dataConvert);
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Without a network the first message is shown; otherwise a ClientError gets the
				// interface message and any other error the timeout message.
				MyToast.show(
						!NetUtils.isNetworkAvailable()
								? "网络不给力，请稍后重试！"
								: ((error instanceof ClientError)
								? "加载失败，接口访问失败！"
								: "加载失败，网络连接异常或者超时！")
				);
				// A ServerError additionally triggers the app-wide token check.
				if(error instanceof ServerError) {
					App.getInstance().checkTokenAndShowLoseDialog(getActivity());
				}
			}
		});

	}


	/**
	 * 日期选择界面
	 */
	private void showDatePickerDialog() {
		String date = binding.tvTaskDate.getText().toString();
		// The picked string replaces the shown date directly; the range is only checked in
		// submitTask.
		DatePickerDialog dia = new DatePickerDialog(this, "日期选择", 0, date, (dialog, dateString, dateBean) -> {
			binding.tvTaskDate.setText(dateString);
			dialog.dismiss();
		});
		dia.show();
	}

	/**
	 * 时间选择界面
	 */
	private void showTimePickerDialog() {
		String time = binding.tvTaskTime.getText().toString();
		new TimePickerDialog(this, "时间选择", time, (dialog, timeString) -> {
			dialog.dismiss();
			binding.tvTaskTime.setText(timeString);
		}).show();
	}


	/**
	 * 任务类型(单选)
	 */
	private void showChooseDialog() {
		// Any text other than 分闸 preselects index 1.
		int selectItem = binding.tvTaskType.getText().toString().equals("分闸") ? 0 : 1;
		SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(this, "", items, selectItem, (dialog, which) -> {
			binding.tvTaskType.setText(items[which]);
		});
		singleChoiceDialog.show();
	}

	private void showPeriodChooseDialog() {
		// Created once per opening of the dialog and captured by the confirm callback.
		StringBuilder sb = new StringBuilder();
		final String[] items = {"每周一", "每周二", "每周三", "每周四", "每周五", "每周六", "每周日"};
		MulitpleChoiceDialog mulitpleChoiceDialog = new MulitpleChoiceDialog(getActivity(), "任务周期", items, checkedItems, (checkedItems) -> {
			this.checkedItems = checkedItems;
			// Each ticked row becomes a week code with a leading comma: rows 0 to 5 give 1 to 6
			// and row 6 (Sunday) gives 0, so Monday plus Sunday gives ",1,0".
			for (int i = 0; i < checkedItems.length; i++) {
				if (checkedItems[i]) {
					if(i==6){
						sb.append(",0");
					} else {
						sb.append("," + (i + 1));
					}
				}
			}
			if (sb.length() > 0) {
				String str = sb.toString();
				// dataConvert skips the empty piece before the first comma, so ",1,0" shows as "周一
				// 周日".
				String string = dataConvert(str);
				if(TextUtils.equals(string,everyDay)){
					binding.tvTaskPeriod.setText("每天");
				} else {
					binding.tvTaskPeriod.setText(string);
				}
				// Drops the leading comma, turning ",1,0" into "1,0"; clearing the date text below
				// is what marks the task as weekly for submitTask.
				taskPeriod = str.substring(1);
				binding.llTaskDate.setVisibility(View.GONE);
				binding.viewDivideLine.setVisibility(View.GONE);
				binding.tvTaskDate.setText("");
			} else {
				// With nothing ticked the task reverts to one-time for today; taskPeriod keeps its
				// old value but is not sent because the date is non-empty.
				binding.tvTaskPeriod.setText("单次");
				binding.tvTaskDate.setText(MyDate.daySdf2.format(new Date()));
				binding.llTaskDate.setVisibility(View.VISIBLE);
				binding.viewDivideLine.setVisibility(View.VISIBLE);
			}
		});
		mulitpleChoiceDialog.show();
	}

	/**
	 * Matches what dataConvert builds for codes 1 to 6 then 0, since its day names carry a leading
	 * space except Monday.
	 */
	final String everyDay = "周一 周二 周三 周四 周五 周六 周日";

	/**
	 * Builds display text in input order, skipping empty, non-numeric and out-of-range pieces. As
	 * a side effect it sets checkedItems[(code+6)%7] to true, so code 1 marks index 0 and code 0
	 * marks index 6; it never clears entries.
	 */
	private String dataConvert(String weekCodes) {
		String[] split = weekCodes.split(",");
		StringBuilder sb = new StringBuilder();
		// Indexed by week code with Sunday at 0.
		final String[] dayNames = {" 周日", "周一", " 周二", " 周三", " 周四", " 周五", " 周六"};
		for (String code : split) {
			if (!TextUtils.isEmpty(code)) {
				try {
					int index = Integer.parseInt(code);
					if (index < 0 || index >= 7) continue;
					sb.append(dayNames[index]);
					checkedItems[((index + 6) % 7)] = true;
				} catch (Exception e) {

				}
			}
		}
		return sb.toString();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_task_status:
				// Flips the flag and the icon together so they always agree.
				if (taskStatus) {
					taskStatus = false;
					binding.ivTaskStatus.setImageResource(R.drawable.vector_switch_off);
				} else {
					taskStatus = true;
					binding.ivTaskStatus.setImageResource(R.drawable.vector_switch_on);
				}
				break;
			case R.id.submit:
				submitTask();
				break;
			case R.id.tv_task_date:
				showDatePickerDialog();
				break;
			case R.id.tv_task_period:
				showPeriodChooseDialog();
				break;
			case R.id.tv_task_time:
				showTimePickerDialog();
				break;
			case R.id.tv_task_type:
				showChooseDialog();
				break;
		}
	}


	private void submitTask() {
		String name = binding.etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			MyToast.show("请填写任务名称！");
			return;
		}
		String time = binding.tvTaskTime.getText().toString();
		// "--:--" is the placeholder onCreate sets for a new task.
		if (time.equals("--:--")) {
			MyToast.show("请填写任务执行时间！");
			return;
		}
		String type = binding.tvTaskType.getText().toString();
		String date = binding.tvTaskDate.getText().toString();
		TaskBean.RowsEntity bean = new TaskBean.RowsEntity();
		// Empty ids leave the corresponding lists as they are.
		if (!TextUtils.isEmpty(deviceId)) {
			bean.deviceIds.add(deviceId);
		}
		if (!TextUtils.isEmpty(taskId)) {
			bean.taskIds.add(taskId);
		}
		if (!TextUtils.isEmpty(locationId)) {
			bean.locationIds.add(locationId);
		}
		bean.taskName = name;
		bean.switchType = type.equals("分闸") ? 1 : 2;
		bean.time = time;
		// A one-time date must lie between today and twelve months ahead minus one day (86400000
		// ms); e.g. from the 10th of a month, the 9th twelve months later passes and the 10th is
		// rejected.
		if(!TextUtils.isEmpty(date)){
			long parseDate = MyDate.parseDate(date).getTime();
			long today = MyDate.getToday();
			long addMonth = MyDate.addMonth(today, 12);
			addMonth -= 86400000L;
			if(parseDate < today) {
				MyToast.show("日期不允许小于今天");
				return;
			} else if(parseDate > addMonth){
				MyToast.show("时间跨度最大为一年");
				return;
			}
			bean.onceDate = date.replaceAll("/","-");
			bean.taskType = 1;
		} else {
			bean.week = taskPeriod;
			bean.taskType = 2;
		}
		bean.taskState = taskStatus ? 1 : 0;
		// Edit mode sends an update, otherwise an add; both use the same callback.
		if (isEdit) {
			updateTask(bean);
		} else {
			addTask(bean);
		}
	}

	private void addTask(TaskBean.RowsEntity bean) {
		showLoaddingDialog();
		Api.getInstance().addTimeTask(bean, callback);
	}

	private void updateTask(TaskBean.RowsEntity bean){
		showLoaddingDialog();
		Api.getInstance().updateTimeTask(bean, callback);
	}

	/**
	 * Reused across submits so hideLoaddingDialog can dismiss the current one.
	 */
	LoaddingDialog loadding;

	private void showLoaddingDialog() {
		// A new dialog is created only when none is visible, so repeated taps keep a single
		// spinner.
		if (loadding == null || !loadding.isShowing()) {
			loadding = new LoaddingDialog(TaskAddActivity.this, "下发中…");
			loadding.show();
		}
	}

	private void hideLoaddingDialog() {
		if (loadding != null) {
			loadding.dismiss();
		}
	}

	/**
	 * Shared by addTask and updateTask; it always hides the loading dialog first.
	 */
	Callback callback = new Callback() {
		@Override
		public void onResponse(String response) {
			hideLoaddingDialog();
			try {
				JSONObject jobj = new JSONObject(response);
				// Success needs both "success" true and a non-zero message.suceDeviceNum; a parse
				// error or missing key is only logged and the screen stays open.
				if (jobj.getBoolean("success")) {
					int suceDeviceNum = jobj.getJSONObject("message").getInt("suceDeviceNum");
					if (suceDeviceNum == 0) {
						MyToast.show("下发失败");
					} else {
						MyToast.show("下发成功");
						myFinish();
					}
				} else {
					MyToast.show("下发失败 " + jobj.getString("message"));
				}
			} catch (Exception e) {
				MyLog.Write("下发失败 " + e.toString());
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			hideLoaddingDialog();
			MyToast.show(
					!NetUtils.isNetworkAvailable()
							? "网络不给力，请稍后重试！"
							: ((error instanceof ClientError)
							? "加载失败，接口访问失败！"
							: "加载失败，网络连接异常或者超时！")
			);
			if (error instanceof ServerError) {
				App.getInstance().checkTokenAndShowLoseDialog(getActivity());
			}
			// The raw error text is shown after the friendly message.
			MyToast.show(error.toString());
		}
	};
}
