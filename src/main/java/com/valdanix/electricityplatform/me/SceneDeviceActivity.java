/*
 * Lets the user pick a location, or a device under it, by walking a tree fetched from the server,
 * then returns the choice to the caller through setResult. onCreate rebuilds a breadcrumb trail
 * from the incoming path extras, and getData chooses whether a node's content comes from
 * getTreeData or getDeviceData. Both responses cache their rows and call setData to draw them.
 * Tapping an area row pushes it on the trail with addNav and loads it, while breadcrumb taps, the
 * root label and the back key pop entries and reload. The keyword box filters the cached rows
 * after a 300 ms pause, but only while searchMode is on, which is after a load has filled the
 * caches.
 */
package com.valdanix.electricityplatform.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.BaseResultBean;
import com.valdanix.electricityplatform.bean.Node;
import com.valdanix.electricityplatform.bean.SceneBean;
import com.valdanix.electricityplatform.bean.StatisticsDeviceBean;
import com.valdanix.electricityplatform.databinding.ActivitySceneBinding;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneDeviceActivity extends BaseActivity implements View.OnClickListener {
    ActivitySceneBinding binding;
    /**
     * Rows of the last tree load; each load sets the other cache to null, so setData draws only
     * one kind of row.
     */
    private List<SceneBean> sceneBeans;
    /**
     * Breadcrumb entries below root, in order; entry i is drawn as child 2i of lineNav with its
     * divider at 2i-1, so the list and the views must change in step.
     */
    private List<Node> listNav = new ArrayList<>();
    /**
     * Node whose content is shown; getTreeData reads its id and goBack returns its id, name and
     * path.
     */
    Node currentNode;
    private List<StatisticsDeviceBean> deviceBeanList;
    /**
     * Fixed top of the tree with id "1" and path "|1|"; passing it to getData also clears the
     * breadcrumb trail.
     */
    Node root = new Node("1", "", Constant.LOCATION_NAME, "", "|1|");
    Handler handler = new Handler();
    /**
     * Gates the keyword redraw: it is off while a load is pending or while the keyword is cleared
     * from code, so those text changes schedule no redraw of stale rows.
     */
    boolean searchMode = false;
    /**
     * Type of what is being browsed; "2" sends getData to the device list even when the node has
     * no type of its own, and goBack returns it when no device is picked.
     */
    private String type;
    /**
     * Redraws from the cached rows with the current keyword; it is posted with a delay so a burst
     * of typing triggers only one redraw.
     */
    Runnable reLoad = () -> {
        binding.lineContent.removeAllViews();
        setData();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scene);
        binding.lineNav.removeAllViews();
        binding.lineNav.setVisibility(View.GONE);
        binding.lineContent.removeAllViews();

        Intent intent = getIntent();
        Node last = null;
        if (intent != null) {
            String path = intent.getStringExtra("path"); // [|id1|id2|]
            String pathName = intent.getStringExtra("pathName"); // 名称1>名称2>名称3
            type = intent.getStringExtra("type");
            if (!TextUtils.isEmpty(path)) {
                // For path "|1|5|9|" and pathName "A>B>C", pData is "1|5|9"; the first id is the
                // root and is skipped, then node 5 "B" with path "|1|5|" and node 9 "C" with path
                // "|1|5|9|" are pushed on the trail.
                String pData = path.substring(1, path.length() - 1);
                String[] pathArr = pData.split("\\|");
                String[] nameArr = pathName.split(">");
                int idx = 0;
                StringBuilder nodePath = new StringBuilder();
                for (String id : pathArr) {
                    nodePath.append("|" + id);
                    // Index 0 pairs the root id with the root name, and the root already has its
                    // own label, lbRoot.
                    if (idx == 0) {
                        idx++;
                    } else {
                        // Nodes built here have an empty type, so getData depends on the type
                        // extra to choose devices or areas.
                        last = new Node(id, "", nameArr[idx], "", nodePath + "|");
                        idx++;
                        addNav(last);
                    }
                }
            }
        }

        // Opens at the deepest node of the passed path, or at root when no path was given.
        if (last != null) {
            getData(last);
        } else {
            getData(root);
        }
        binding.lbRoot.setText(Constant.LOCATION_NAME);
        binding.lbRoot.setOnClickListener(v -> {
            // With an empty trail there is nothing to pop, so the tap is ignored.
            if (listNav.isEmpty()) {
                return;
            }
            // Resetting type to "1" keeps getData from loading devices for the root.
            type = "1";
            SceneDeviceActivity.this.getData(root);
            searchMode = false;
            // searchMode is already off here, so clearing the text resets keyword without
            // scheduling a redraw.
            binding.txtKeyword.setText("");
        });

        binding.bar.ivMore.setOnClickListener(this);
        binding.bar.ivMore.setVisibility(View.VISIBLE);
        binding.bar.ivBack.setOnClickListener(this);
        binding.bar.ivMore.setImageResource(R.drawable.vector_confirm);
        binding.bar.tvTitle.setText("场所选择");

        binding.btnSearch.setOnClickListener(this);
        binding.btnCancel.setOnClickListener(this);
        binding.btnClear.setOnClickListener(this);
        binding.txtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // 300毫秒后重新加载列表
                handler.removeCallbacks(reLoad);
                if (arg0.length() > 0) {
                    binding.btnClear.setVisibility(View.VISIBLE);
                } else {
                    binding.btnClear.setVisibility(View.INVISIBLE);
                }
                keyword = arg0.toString();
                // While a load is pending, no redraw is scheduled; the new keyword still applies
                // when the response calls setData.
                if (searchMode) {
                    handler.postDelayed(reLoad, 300);
                }
            }
        });
    }

    /**
     * Last text of the search box; it is null until the first edit, which setData treats as no
     * filter.
     */
    String keyword;

    /**
     * Appends node to listNav and to the trail, with a divider before every entry but the first,
     * then clears the keyword with searchMode off so no redraw fires. Its click listener pops
     * entries from the end until it reaches this node, then reloads it; tapping the last entry
     * changes nothing.
     */
    private void addNav(Node node) {
        binding.divider.setVisibility(View.VISIBLE);
        LinearLayout lineNav = binding.lineNav;
        lineNav.setVisibility(View.VISIBLE);
        listNav.add(node);
        int cnt = lineNav.getChildCount();
        if (cnt > 0) {
            View div = getLayoutInflater().inflate(R.layout.item_scene_nav_divider, lineNav, false);
            lineNav.addView(div);
        }

        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_scene_nav, lineNav, false);
        lineNav.addView(tv);
        tv.setText(node.name);
        searchMode = false;
        binding.txtKeyword.setText("");

        // With entries A, B and C (children tv0, div1, tv2, div3, tv4), tapping A removes C (views
        // 4 and 3), then B (views 2 and 1), and loads A with A's own type.
        tv.setOnClickListener(v -> {
            int len = listNav.size();
            for (int i = len - 1; i >= 0; i--) {
                Node n = listNav.get(i);
                if (n.equals(node)) {
                    if (i == len - 1) {
                        break;
                    }
                    type = node.type;
                    getData(n);
                    searchMode = false;
                    binding.txtKeyword.setText("");
                    break;
                }
                // Later children are removed first, so the indices 2i and 2i-1 still point at this
                // entry's label and divider.
                lineNav.removeViewAt(i * 2);
                if (i * 2 - 1 >= 0) {
                    lineNav.removeViewAt(i * 2 - 1);
                }
                listNav.remove(i);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With an empty trail, back finishes only at root and otherwise returns to root first;
            // with entries, it pops one level.
            int idx = listNav.size();
            if (idx == 0) {
                if (root.equals(currentNode)) {
                    finish();
                } else {
                    SceneDeviceActivity.this.getData(root);
                }
                return true;
            } else if (idx >= 1) {
                // 移除最后一项
                idx--;
                LinearLayout lineNav = binding.lineNav;
                // Pops the last label and the divider before it; entry 0 has no divider, so only
                // its label goes.
                lineNav.removeViewAt(idx * 2);
                if (idx * 2 - 1 >= 0) {
                    lineNav.removeViewAt(idx * 2 - 1);
                }
                listNav.remove(idx); // 移除最后一个
                // Only a box lists devices, and the entries left above it are areas.
                type = "1";

                // The second decrement moves to the new last entry; for example, with two entries
                // idx 1 is removed and entry 0 is reloaded, while with one entry root is loaded.
                idx--;
                if (idx >= 0) {
                    SceneDeviceActivity.this.getData(listNav.get(idx));
                } else {
                    SceneDeviceActivity.this.getData(root);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the children or devices of node. currentNode must be set before getTreeData, which reads it.
     * Content is cleared at once, and rows arrive in the response callback.
     */
    private void getData(Node node) {
        if (root.equals(node)) {
            listNav.clear();
            binding.divider.setVisibility(View.GONE);
            binding.lineNav.setVisibility(View.GONE);
            binding.lineNav.removeAllViews();
        }
        currentNode = node;
        binding.lineContent.removeAllViews();
        // The caches hold the rows of the node shown before, so the keyword filters none until a
        // load fills them again.
        searchMode = false;
        // A device node, or a device type set by the caller or a tapped row, lists devices;
        // anything else lists child areas.
        if (node.type.equals("2") || type.equals("2")) {
            getDeviceData(node);
        } else {
            getTreeData();
        }
    }

    private void getDeviceData(Node node) {
        // Codes other than "1" toast the server message; parse failures are swallowed, leaving the
        // content empty and searchMode off.
        Api.getInstance().getSwitchDevices(node.id, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    BaseResultBean<List<StatisticsDeviceBean>> resultBean =
                            new Gson().fromJson(response, new TypeToken<BaseResultBean<List<StatisticsDeviceBean>>>() {
                            }.getType());
                    if (resultBean != null && resultBean.code.equals("1")) {
                        // An empty list leaves the cleared content empty and keeps the previous
                        // caches, with searchMode off.
                        if (resultBean.data == null || resultBean.data.size() == 0) {
                            MyToast.show("该节点暂无设备");
                            return;
                        }
                        // Devices replace the area rows so setData draws only this list, and
                        // searchMode turns on so keyword edits now redraw.
                        deviceBeanList = resultBean.data;
                        sceneBeans = null;
                        searchMode = true;
                        setData();
                    } else if (resultBean != null) {
                        MyToast.show(resultBean.message);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The message depends first on connectivity, then on ClientError versus any other
                // failure; a ServerError also asks App to check the login token.
                String errMsg;
                if (!NetUtils.isNetworkAvailable()) {
                    errMsg = "网络不给力，请稍后重试！";
                } else if (error instanceof ClientError) {
                    errMsg = "加载失败，接口访问失败！";
                } else {
                    errMsg = "加载失败，网络连接异常或者超时！";
                }
                MyToast.show(errMsg);
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    /**
     * Draws area rows, then device rows, from the caches, keeping names that contain the keyword
     * as a case-sensitive substring; it only appends, so callers clear lineContent first.
     */
    private void setData() {
        if (sceneBeans != null) {
            LinearLayout lineContent = binding.lineContent;
            boolean showAll = TextUtils.isEmpty(keyword);
            for (final SceneBean sceneBean : sceneBeans) {
                if (showAll || sceneBean.name.contains(keyword)) {
                    TextView tv;
                    // Rows of type "2" use the plain layout and other rows use the arrow layout;
                    // tapping either kind pushes the row on the trail and loads it.
                    if ("2".equals(sceneBean.type)) { //设备
                        tv = (TextView) getLayoutInflater().inflate(R.layout.item_scene_nav_value, lineContent, false);
                    } else {
                        tv = (TextView) getLayoutInflater().inflate(R.layout.item_scene_nav_value_arrow, lineContent, false);
                    }
                    tv.setText(sceneBean.name);
                    lineContent.addView(tv);
                    tv.setOnClickListener(v -> {
                        Node node = new Node(sceneBean.id, sceneBean.parentId, sceneBean.name, sceneBean.type, sceneBean.path);
                        // The tapped row's type becomes the browsing type, so a type "2" row leads
                        // getData to the device list.
                        type = sceneBean.type;
                        addNav(node);
                        getData(node);
                    });
                }
            }
        }
        if (deviceBeanList != null) {
            for (final StatisticsDeviceBean bean : deviceBeanList) { //设备
                if (!TextUtils.isEmpty(keyword) && !bean.deviceName.contains(keyword)) {
                    continue;
                }
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_scene_nav_value, binding.lineContent, false);
                tv.setText(bean.deviceName);
                binding.lineContent.addView(tv);
                // Picking a device ends the activity with that device as the result.
                tv.setOnClickListener(v -> goBack(bean));
            }
        }
    }

    private void getTreeData() {
        Api.getInstance().getTreeData(currentNode.id, new Callback() {
            @Override
            public void onResponse(String response) {
                // A literal empty array is reported without parsing; the content stays empty from
                // getData, and searchMode stays off.
                if ("[]".equals(response)) {
                    MyToast.show("该节点暂无内容");
                    return;
                }
                try {
                    sceneBeans = new Gson().fromJson(response, new TypeToken<List<SceneBean>>() {
                    }.getType());
                    // Area rows replace the device cache, and searchMode turns on so keyword edits
                    // redraw.
                    deviceBeanList = null;
                    searchMode = true;
                    setData();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                String errMsg;
                if (!NetUtils.isNetworkAvailable()) {
                    errMsg = "网络不给力，请稍后重试！";
                } else if (error instanceof ClientError) {
                    errMsg = "加载失败，接口访问失败！";
                } else {
                    errMsg = "加载失败，网络连接异常或者超时！";
                }
                MyToast.show(errMsg);
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    /**
     * Joins root and trail names with ">"; root R with entries B and C gives "R>B>C", the same
     * format that onCreate splits from the pathName extra.
     */
    private String getPathName() {
        StringBuilder sub = new StringBuilder();
        sub.append(root.name);
        for (Node node : listNav) {
            sub.append(">" + node.name);
        }
        return sub.toString();
    }

    InputMethodManager imm;

    /**
     * Looked up once and cached in imm.
     */
    private InputMethodManager getSoftInput() {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return imm;
    }

    private void showSearch() {
        binding.lineKeyword.setVisibility(View.VISIBLE);
        binding.txtKeyword.requestFocus();
        // Focuses the box before toggling the keyboard, so typing goes to the keyword field.
        getSoftInput().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSearch() {
        binding.lineKeyword.setVisibility(View.GONE);
        getSoftInput().hideSoftInputFromWindow(binding.txtKeyword.getWindowToken(), 0);
    }

    /**
     * Returns result code 101 describing currentNode; without a device the browsing type is sent,
     * and with one the type is "3" plus the device id and name.
     */
    private void goBack(StatisticsDeviceBean deviceBean) {
        Intent intent = new Intent();
        intent.putExtra("locationId", currentNode.id);
        intent.putExtra("locationName", currentNode.name);
        intent.putExtra("path", currentNode.path);
        intent.putExtra("pathName", getPathName());
        if (deviceBean == null) {
            intent.putExtra("type", type);
        } else {
            intent.putExtra("type", "3");
            intent.putExtra("deviceId", deviceBean.deviceId);
            intent.putExtra("deviceName", deviceBean.deviceName);
        }
        setResult(101, intent);
        finish();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // The confirm icon returns the current node itself, with no device.
            case R.id.iv_more:
                goBack(null);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btnCancel:
                hideSearch();
                break;
            case R.id.btnClear:
                binding.txtKeyword.setText("");
                break;
            case R.id.btnSearch:
                // The search button shows the keyword bar when it is hidden and hides it
                // otherwise.
                if (binding.lineKeyword.getVisibility() == View.GONE) {
                    showSearch();
                } else {
                    hideSearch();
                }
                break;
        }
    }
}
