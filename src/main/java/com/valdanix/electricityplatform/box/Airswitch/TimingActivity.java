/*
 * Lists the timed tasks of one breaker device and lets the user switch a task on or off, open it
 * for editing, or create a new one. loadData fetches the list for deviceId and fills TaskAdapter,
 * or shows an empty or error view instead. A tap on a status icon goes through updateTask, while
 * create and edit open TaskAddActivity with request code 4. A successful toggle and an OK result
 * from TaskAddActivity both reload the list and set needUpdate, which myFinish turns into
 * RESULT_OK for the calling screen. Nothing can be changed while the device is offline, and a
 * running task must be stopped before it can be edited.
 */
package com.valdanix.electricityplatform.box.Airswitch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.TaskAdapter;
import com.valdanix.electricityplatform.bean.AirDeviceRealBean;
import com.valdanix.electricityplatform.bean.TaskBean;
import com.valdanix.electricityplatform.databinding.ActivityTimingBinding;
import com.valdanix.electricityplatform.dialog.LoaddingDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyLog;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import org.json.JSONObject;

/*设置定时任务*/
public class TimingActivity extends BaseActivity {

    /**
     * Device whose tasks are listed; it is read once from the launching intent and forwarded to
     * TaskAddActivity.
     */
    String deviceId;
    boolean isOffline = false;
    private TaskAdapter adapter;
    private AirDeviceRealBean bean;
    private ActivityTimingBinding binding;
    private String TAG = TimingActivity.class.getSimpleName();
    /**
     * Becomes true after any change the server or TaskAddActivity accepted, so the previous screen
     * knows to refresh; nothing here sets it back to false.
     */
    public boolean needUpdate = false;
    /**
     * setResult must come before finish for the result to reach the caller; with no change, the
     * default result is left untouched.
     */
    public void myFinish(){
        if (needUpdate)
            setResult(RESULT_OK, getIntent());
        finish();
    }
    /**
     * The position comes from an adapter click, so it indexes the list shown at that moment; a
     * reload replaces that list.
     */
    private TaskBean.RowsEntity getRowsEntity(int position){
        return adapter.getData().get(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_timing, null);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        bean = (AirDeviceRealBean) intent.getSerializableExtra("bean");
        // The "bean" extra is null when the breaker screen had no reading yet; the device then
        // counts as online. Offline is decided once here, so a status change is only seen when
        // the screen is reopened.
        isOffline = bean != null && TextUtils.equals(bean.rowsEntity.deviceStatus,"离线");

        binding.bar.tvTitle.setText("定时任务");
        binding.bar.ivBack.setOnClickListener(v->myFinish());

        binding.bar.ivMore.setVisibility(View.VISIBLE);
        binding.bar.ivMore.setImageResource(R.drawable.vector_toolbar_add);
        binding.bar.ivMore.setOnClickListener(goNew);

        // Passing the layout lets the callbacks stop its spinner; the other callers pass null.
        binding.swipeRefresh.setOnRefreshListener(()->loadData(binding.swipeRefresh));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rv.setLayoutManager(manager);

        // Starts with no rows; only loadData fills the adapter.
        adapter = new TaskAdapter(R.layout.item_task,null);
        adapter.addChildClickViewIds(R.id.iv_task_status);
        // A tap on the status icon toggles the task in place instead of opening it.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(view.getId() == R.id.iv_task_status) {
                if (isOffline){
                    MyToast.show("设备离线，无法编辑定时任务");
                    return;
                }
                TaskBean.RowsEntity rowsEntity = getRowsEntity(position);
                // The icon's tag holds its current state label: "关闭" requests state 1, and any
                // other tag requests state 0.
                if (view.getTag().equals("关闭")) {
                    rowsEntity.taskState = 1;
                }else {
                    rowsEntity.taskState = 0;
                }
                // The row's own id and device id are appended to the lists that go with the entity
                // to updateTimeTask.
                rowsEntity.taskIds.add(rowsEntity.id);
                rowsEntity.deviceIds.add(rowsEntity.deviceId);
                updateTask((ImageView) view, rowsEntity);
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (isOffline){
                MyToast.show("设备离线，无法编辑定时任务");
                return;
            }
            TaskBean.RowsEntity rowsEntity = getRowsEntity(position);
            // A task in state 1 cannot be edited.
            if(rowsEntity.taskState == 1) {
                MyToast.show("请先停止定时任务再编辑");
                return;
            }
            Intent i = new Intent(getActivity(), TaskAddActivity.class);
            i.putExtra("deviceId",deviceId);
            i.putExtra("type", "edit");
            i.putExtra("taskId",rowsEntity.id);
            // Uses the same request code as creation, so one branch in onActivityResult handles
            // both.
            startActivityForResult(i, 4);
        });

        binding.rv.setAdapter(adapter);
        binding.rv.setItemAnimator(new DefaultItemAnimator());
        loadData(null);
    }

    /**
     * Shows a blocking dialog while the change is sent. The JSON reply counts as applied only when
     * success is true and message.suceDeviceNum is non-zero. In that case the icon's tag and image
     * are flipped, for example tag "开启" becomes "关闭" with the off image, then the list is reloaded
     * and needUpdate is set. A zero count or success false only shows a failure toast and leaves
     * the icon as it was.
     */
    private void updateTask(ImageView ivStatus,TaskBean.RowsEntity entity) {
        LoaddingDialog loaddingDialog = new LoaddingDialog(this, "下发中…");
        loaddingDialog.show();
        Api.getInstance().updateTimeTask(entity, new Callback() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog also closes when the reply cannot be
                // parsed.
                loaddingDialog.dismiss();
                try {
                    JSONObject res = new JSONObject(response);
                    boolean success = res.getBoolean("success");
                    if (success) {
                        JSONObject msg = res.getJSONObject("message");
                        int suceDeviceNum = msg.getInt("suceDeviceNum");
                        if (suceDeviceNum == 0) {
                            MyToast.show("下发失败");
                        } else {
                            MyToast.show("下发成功");
                            if (ivStatus.getTag().equals("开启")) {
                                ivStatus.setTag("关闭");
                                ivStatus.setImageResource(R.drawable.vector_switch_off);
                            } else {
                                ivStatus.setTag("开启");
                                ivStatus.setImageResource(R.drawable.vector_switch_on);
                            }
                            loadData(null);
                            needUpdate = true;
                        }
                    } else {
                        String message = res.getString("message");
                        MyToast.show("下发失败 "+message);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged; the user sees no toast.
                    MyLog.Write("updateTask 下发失败 "+e.toString());
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                loaddingDialog.dismiss();
                String errorHint;
                if (!NetUtils.isNetworkAvailable()) {
                    errorHint = "网络不给力，请稍后重试！";
                } else if (error instanceof ClientError) {
                    errorHint = "加载失败，接口访问失败！";
                } else {
                    errorHint = "加载失败，网络连接异常或者超时！";
                }
                MyToast.show(errorHint);
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed TaskAddActivity leaves both the list and needUpdate unchanged.
        if ((requestCode == 4) && (resultCode == RESULT_OK)) {
            loadData(null);
            needUpdate = true;
        }
    }

    /**
     * Shared by the toolbar add icon and the button inside the empty view.
     */
    View.OnClickListener goNew = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isOffline){
                MyToast.show("设备离线，无法创建定时任务");
                return;
            }
            Intent intent = new Intent(getActivity(), TaskAddActivity.class);
            intent.putExtra("deviceId",deviceId);
            startActivityForResult(intent, 4);
        }
    };
    /**
     * Fetches the device's tasks; swipe_refresh is null for loads not started by a pull. A reply
     * with null or zero rows clears the list and shows the empty view, and any rows replace the
     * adapter data. A parse failure is swallowed, so the previous list stays on screen.
     */
    private void loadData(SwipeRefreshLayout swipe_refresh) {
        Api.getInstance().timeTaskList(deviceId, new Callback() {
            @Override
            public void onResponse(String content) {
                if (swipe_refresh != null) {
                    swipe_refresh.setRefreshing(false);
                }
                try {
                    TaskBean taskBean = new Gson().fromJson(content, TaskBean.class);
                    if ((taskBean.rows == null) || (taskBean.rows.size() == 0)) {
                        adapter.setNewData(null);
                        onEmptyHandle();
                    } else {
                        adapter.setNewData(taskBean.rows);
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipe_refresh != null) {
                    swipe_refresh.setRefreshing(false);
                }
                onErrorHandle(error);
            }
        });
    }

    /**
     * Inflates a new empty view on each call and wires its button to goNew.
     */
    private void onEmptyHandle() {
        View view = getLayoutInflater().inflate(R.layout.empty_task, null);
        adapter.setEmptyView(view);
        view.findViewById(R.id.btn_new_task).setOnClickListener(goNew);
    }

    /**
     * Picks the error layout by current connectivity, not by error type; a ServerError also runs
     * the token check.
     */
    private void onErrorHandle(VolleyError error) {
        try {
            if (NetUtils.isNetworkAvailable()) {
                adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_server_error, null));
            } else {
                adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_local_error, null));
            }
            if (error instanceof ServerError) {
                App.getInstance().checkTokenAndShowLoseDialog(this);
            }
        } catch (Exception ex) {
            MyToast.showShort(ex.toString());
        }
    }

    /**
     * myFinish sets any pending result and finishes before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        myFinish();
        super.onBackPressed();
    }
}
