/*
 * Browses a tree of locations one level at a time, keeping a breadcrumb bar of the nodes entered
 * below a fixed root. getData records the node, clears the list and requests its children; a
 * parsed reply fills sceneBeans, and setData draws them, filtered by the typed keyword. Tapping a
 * row pushes it onto the breadcrumb and loads it, while tapping a breadcrumb or pressing back pops
 * entries and reloads. A long press offers edit through SceneAddActivity, which reloads on return,
 * or delete. With the "choose" extra, the toolbar button returns the current node to the caller
 * instead of adding one.
 */
package com.valdanix.electricityplatform.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.valdanix.electricityplatform.bean.Node;
import com.valdanix.electricityplatform.bean.SceneBean;
import com.valdanix.electricityplatform.databinding.ActivitySceneBinding;
import com.valdanix.electricityplatform.dialog.YesOrNoDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SceneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 导航台的集合
     */
    private List<Node> listNav = new ArrayList<>();
    /**
     * Children of currentNode from the last successful parse; setData and reLoad redraw from this
     * list.
     */
    List<SceneBean> sceneBeans;
    /**
     * Set by getData before its request is sent, so back handling, the choose result and reloads
     * after edit or delete all refer to the level last requested.
     */
    Node currentNode;
    TextView btnEdit, btnDelete;
    /**
     * Created on the first long press and reused for every row; the edit and delete listeners are
     * rebound on each press to that row's bean.
     */
    PopupWindow popWindow;
    /**
     * Screen y of the pressed row plus dpTop (minus 30dp), used as the popup's top offset.
     */
    int popTop = 0;
    final int dpTop = DensityUtil.dp2px(-30);
    final int dpLeft = DensityUtil.dp2px(30);
    final int popWidth = DensityUtil.dp2px(116.67f), popHeight = DensityUtil.dp2px(42.67f);
    Node root;
    /**
     * canReSetColor is false from a delete tap until the confirm dialog closes, so dismissing the
     * popup does not restore the row's highlight while the dialog is up.
     */
    boolean choose = false, canReSetColor = true;
    ActivitySceneBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Root level with id "1" and path "|1|"; passing it to getData also empties the
        // breadcrumb.
        root = new Node("1", "", Constant.LOCATION_NAME, "", "|1|");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scene);
        binding.lineNav.removeAllViews();
        binding.lineNav.setVisibility(View.GONE);
        binding.lineContent.removeAllViews();
        Node node = null;
        Intent intent = getIntent();
        if (intent != null) {
            choose = intent.getBooleanExtra("choose", false);
            String path = intent.getStringExtra("path"), pathName = intent.getStringExtra("pathName");
            if (!TextUtils.isEmpty(path)) {
                // The outer bars are trimmed and the rest split, e.g. "|1|5|9|" gives
                // ["1","5","9"], and pathName "R>A>B" gives names by the same index. The first
                // segment is the root and is skipped; each later one gets the prefix built so far
                // as its path, "|1|5|" for 5 and "|1|5|9|" for 9. pathName must have at least as
                // many '>'-separated parts as path has segments.
                path = path.substring(1, path.length() - 1);
                String[] paths = path.split("\\|");
                String[] pathNames = pathName.split(">");
                StringBuilder sb = new StringBuilder();
                int index = 0;
                for (String s : paths) {
                    sb.append("|" + s);
                    if (index == 0) {
                        index++;
                    } else {
                        node = new Node(s, "", pathNames[index], "", sb + "|");
                        index++;
                        addNav(node);
                    }
                }
            }
        }
        // node ends as the deepest segment of the passed path, so the screen opens at that level;
        // without a path it opens at root.
        if (node != null) {
            getData(node);
        } else {
            getData(root);
        }
        binding.lbRoot.setText(Constant.LOCATION_NAME);
        // Only acts when the breadcrumb has entries; getData(root) then removes them.
        binding.lbRoot.setOnClickListener(v -> {
            if (!listNav.isEmpty()) {
                getData(root);
                searchMode = false;
                binding.txtKeyword.setText("");
            }
        });
        binding.bar.ivMore.setOnClickListener(this);
        binding.bar.ivMore.setVisibility(View.VISIBLE);
        binding.bar.ivBack.setOnClickListener(this);
        binding.bar.tvTitle.setText("场所管理");
        if (choose) {
            binding.bar.ivMore.setImageResource(R.drawable.vector_confirm);
            binding.bar.tvTitle.setText("场所选择");
        } else {
            binding.bar.ivMore.setImageResource(R.drawable.vector_toolbar_add);
        }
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
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending reload and reposts it 300 ms later, so typing
                // quickly redraws once. Before data has loaded, searchMode is false and the
                // keyword is only stored for the next setData.
                handler.removeCallbacks(reLoad);
                if (s.length() > 0) {
                    binding.btnClear.setVisibility(View.VISIBLE);
                } else {
                    binding.btnClear.setVisibility(View.INVISIBLE);
                }
                keyword = s.toString();
                if (searchMode) {
                    handler.postDelayed(reLoad, 300);
                }
            }
        });

    }

    /**
     * 往导航台面添加节点view
     */
    private void addNav(final Node node) {
        // Appends a breadcrumb entry for a node the caller is about to load; it does not load the
        // node itself.
        binding.divider.setVisibility(View.VISIBLE);
        binding.lineNav.setVisibility(View.VISIBLE);
        listNav.add(node);
        // lineNav children alternate label, divider, label, so entry i's label is child 2i and the
        // divider before it is child 2i-1.
        if (binding.lineNav.getChildCount() > 0) {
            //加分割线
            View v = getLayoutInflater().inflate(R.layout.item_scene_nav_divider, binding.lineNav, false);
            binding.lineNav.addView(v);
        }
        TextView lbNav = (TextView) getLayoutInflater().inflate(R.layout.item_scene_nav, binding.lineNav,
                false);
        binding.lineNav.addView(lbNav);
        lbNav.setText(node.name);
        // Clearing the text fires afterTextChanged; searchMode is reset first so that no reload is
        // posted.
        searchMode = false;
        binding.txtKeyword.setText("");
        // Walks entries from the end, removing each entry and its label and divider until reaching
        // the clicked node, then loads it. For entries A, B, C (children A0 d1 B2 d3 C4), clicking
        // A removes 4 and 3, then 2 and 1, then loads A. Clicking the last entry does nothing.
        lbNav.setOnClickListener(v -> {
            int barSize = listNav.size();
            for (int i = barSize - 1; i >= 0; i--) {
                Node node1 = listNav.get(i);
                if (node1.equals(node)) {
                    if (i == barSize - 1) {
                        return;
                    }
                    getData(node1);
                    searchMode = false;
                    binding.txtKeyword.setText("");
                    return;
                } else {
                    binding.lineNav.removeViewAt(i * 2);
                    if (i * 2 - 1 >= 0) {
                        binding.lineNav.removeViewAt(i * 2 - 1);
                    }
                    listNav.remove(i);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops one level: with an empty breadcrumb it finishes at root or otherwise loads
        // root. Otherwise it drops the last entry with its views and loads the new last entry, or
        // root when none remain. The key is consumed in both branches.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int barSize = listNav.size();
            if (barSize == 0) {
                if (root.equals(currentNode)) {
                    finish();
                } else {
                    getData(root);
                }
                return true;
            } else if (barSize >= 1) {
                int index = barSize - 1;
                binding.lineNav.removeViewAt(index * 2);
                if (index * 2 - 1 >= 0) {
                    binding.lineNav.removeViewAt(index * 2 - 1);
                }
                listNav.remove(index);
                index--;
                if (index >= 0)
                    getData(listNav.get(index));
                else {
                    getData(root);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据父级id获取数据
     */
    final void getData(final Node node) {
        // Loading root resets the breadcrumb so that it matches the level shown.
        if (root.equals(node)) {
            listNav.clear();
            binding.divider.setVisibility(View.GONE);
            binding.lineNav.setVisibility(View.GONE);
            binding.lineNav.removeAllViews();
        }
        currentNode = node;
        // Content is cleared before the request. An empty "[]" reply or a parse failure leaves the
        // list blank and keeps the previous sceneBeans, which the keyword no longer filters.
        binding.lineContent.removeAllViews();
        searchMode = false;
        // The node's id is sent as the parent id; the reply is expected to be a JSON array of
        // SceneBean.
        Api.getInstance().getTreeData(currentNode.id, new Callback() {
            @Override
            public void onResponse(String s) {
                // Only the exact text "[]" counts as empty here.
                if ("[]".equals(s)) {
                    MyToast.show("该节点暂无内容");
                    return;
                }
                try {
                    sceneBeans = new Gson().fromJson(s,
                            new TypeToken<List<SceneBean>>() {
                            }.getType());
                    // Keyword reloads are enabled only once a list has been parsed.
                    searchMode = true;
                    setData();
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A ServerError is handed to the token check; other errors get a toast chosen
                // first by network availability, then by whether the error is a ClientError.
                if (volleyError instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                } else {
                    MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" : volleyError instanceof ClientError ? "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！");

                }
            }
        });

    }

    /**
     * Appends rows to lineContent without clearing it; getData and reLoad clear it first. An empty
     * or null keyword shows every bean, otherwise rows whose name contains the keyword,
     * case-sensitively.
     */
    private void setData() {
        final LinearLayout layout = binding.lineContent;
        final boolean showAll = TextUtils.isEmpty(keyword);
        for (SceneBean bean : sceneBeans) {
            if (showAll || bean.name.contains(keyword)) {
                // Type "2" marks an electric box: it uses the layout without an arrow, and tapping
                // it only shows a toast.
                final boolean isBox = "2".equals(bean.type);
                TextView lbValue;
                if (isBox) {
                    lbValue = (TextView) getLayoutInflater().inflate(R.layout.item_scene_nav_value,
                            layout, false);
                } else {
                    lbValue = (TextView) getLayoutInflater().inflate(R.layout.item_scene_nav_value_arrow,
                            layout, false);
                }
                lbValue.setText(bean.name);
                layout.addView(lbValue);
                lbValue.setOnClickListener(v -> {
                    Node node = new Node(bean.id, bean.parentId, bean.name, bean.type, bean.path);

                    if (isBox) {
                        MyToast.show("当前节点是电箱！");
                        return;
                    }
                    // The entry is added before loading because getData resets the breadcrumb only
                    // for root.
                    addNav(node);
                    getData(node);

                });

                lbValue.setOnLongClickListener(v -> {
                    int[] outLocation = new int[2];
                    v.getLocationOnScreen(outLocation);
                    // The popup is positioned from the row's on-screen y, with a fixed left offset
                    // of dpLeft.
                    popTop = outLocation[1] + dpTop;
                    if (popWindow == null) {
                        //从布局中加载layout得到view
                        LinearLayout layout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_scene_item_long_click, null);
                        //创建于layout宽高固定的popwindow
                        popWindow = new PopupWindow(layout1, popWidth, popHeight);
                        //设置popWindow属性，并得到其中的控件
                        popWindow.setTouchable(true);
                        popWindow.setFocusable(true);
                        popWindow.setBackgroundDrawable(new ColorDrawable(0));
                        popWindow.setOutsideTouchable(true);
                        btnEdit = layout1.findViewById(R.id.btnEdit);
                        btnDelete = layout1.findViewById(R.id.btnDelete);
                    }
                    //编辑点击事件
                    btnEdit.setOnClickListener(v1 -> {
                        addScene(bean.id, bean.name, bean.parentId, bean.parentName, bean.type, bean.path, bean.level, bean.locationCode);
                        popWindow.dismiss();
                    });
                    //删除点击事件
                    btnDelete.setOnClickListener(v1 -> {
                        // Keeps the highlight while the confirm dialog is open; the dialog's
                        // dismiss listener restores it.
                        canReSetColor = false;
                        popWindow.dismiss();
                        YesOrNoDialog yesOrNoDialog = new YesOrNoDialog(getActivity(), "是否确认删除？",
                                () -> Api.getInstance().delArea(bean.id, isBox, new Callback() {
                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            if (jsonObject.getBoolean("success")) {
                                                MyToast.show("删除成功");
                                                getData(currentNode);
                                            } else {
                                                MyToast.show("删除失败，" + jsonObject.optString("message"));
                                            }

                                        } catch (Exception e) {
                                            return;
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        MyToast.show("删除失败，" + volleyError);
                                    }
                                }));
                        yesOrNoDialog.show();
                        yesOrNoDialog.setOnDismissListener(dialog -> {
                            canReSetColor = true;
                            lbValue.setBackgroundResource(R.drawable.selector_scene_item_click);
                        });

                    });
                    //在条目位置显示弹窗
                    popWindow.showAtLocation(v,
                            Gravity.LEFT | Gravity.TOP, dpLeft, popTop);
                    // Highlights the pressed row until the popup closes.
                    lbValue.setBackgroundResource(R.color.EBEBEB);
                    popWindow.setOnDismissListener(() -> {
                        if (canReSetColor)
                            lbValue.setBackgroundResource(R.drawable.selector_scene_item_click);

                    });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                });
            }
        }
    }

    private void addScene(String id, String name, String pid, String pName, String type, String path,
                          String level, String locationCode) {
        // An empty id means a new item under pid; the 0x04 request code is matched in
        // onActivityResult to reload the current level.
        Intent intent = new Intent(this, SceneAddActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        intent.putExtra("pid", pid);
        intent.putExtra("pName", pName);
        intent.putExtra("path", path);
        intent.putExtra("level", level);
        intent.putExtra("locationCode", locationCode);
        intent.putExtra("pathName", getPathName());
        startActivityForResult(intent, 0x04);
    }

    /**
     * Root name followed by each breadcrumb name joined with ">", e.g. "R>A>B", the same form
     * onCreate splits.
     */
    private String getPathName() {
        StringBuilder pathName = new StringBuilder();
        pathName.append(root.name);
        for (Node node : listNav) {
            pathName.append(">" + node.name);
        }
        return pathName.toString();
    }

    final Handler handler = new Handler();
    boolean searchMode = false;
    String keyword;

    /**
     * Redraws the current list with the latest keyword; it is posted only by the text watcher.
     */
    Runnable reLoad = () -> {
        binding.lineContent.removeAllViews();
        setData();
    };
    InputMethodManager imm;

    /**
     * Looks up the input method service once and caches it.
     */
    private InputMethodManager getSoftInput() {
        if (imm == null) {
            imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        }
        return imm;
    }

    private void showSearch() {
        binding.lineKeyword.setVisibility(View.VISIBLE);
        binding.txtKeyword.requestFocus();
        // Toggles the soft keyboard so it shows for the focused keyword field.
        getSoftInput().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSearch() {
        binding.lineKeyword.setVisibility(View.GONE);
        getSoftInput().hideSoftInputFromWindow(binding.txtKeyword.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                if (choose) {
                    // In choose mode the incoming intent is returned carrying the node currently
                    // shown.
                    Intent intent = getIntent();
                    intent.putExtra("locationId", currentNode.id);
                    intent.putExtra("locationName", currentNode.name);
                    intent.putExtra("path", currentNode.path);
                    intent.putExtra("pathName", getPathName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // A new item goes under the last breadcrumb entry, or under root when there is
                    // none.
                    Node node = listNav.isEmpty() ? root : listNav.get(listNav.size() - 1);
                    addScene("", "", node.id, node.name, "", node.path, "", "");
                }
                break;
            case R.id.btnSearch:
                if (binding.lineKeyword.getVisibility() == View.GONE) {
                    showSearch();
                } else {
                    hideSearch();
                }
                break;
            case R.id.btnCancel:
                hideSearch();
                break;
            case R.id.btnClear:
                binding.txtKeyword.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add or edit screen triggers a reload; a cancelled one
        // leaves the list as it is.
        if (requestCode == 0x04 && resultCode == RESULT_OK) {
            getData(currentNode);
        }
    }


}
