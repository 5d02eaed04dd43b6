/*
 * Creates or edits one location node, either an area or a box, and saves it through the Api.
 * onCreate reads the caller's extras and fetches the area types for the type picker. It then wires
 * three click handlers: the type label, the parent label and the save button. The parent picker is
 * a reused dialog with a breadcrumb (lineNav, mirrored by listNav) and a child list (lineContent),
 * which addNav and getData keep in step. Its OK button rewrites pid, path and pathName. The save
 * handler sends the values the pickers left behind.
 */
package com.valdanix.electricityplatform.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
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
import com.valdanix.electricityplatform.bean.AreaTypeBean;
import com.valdanix.electricityplatform.bean.Node;
import com.valdanix.electricityplatform.bean.SceneBean;
import com.valdanix.electricityplatform.databinding.ActivitySceneAddBinding;
import com.valdanix.electricityplatform.dialog.SingleChoiceDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.DisplayUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the picker state in fields, because the dialog callbacks, addNav and getData all read and
 * change it after onCreate returns.
 */
public class SceneAddActivity extends BaseActivity {

    ActivitySceneAddBinding binding;

    /**
     * Stays null until getAreaType parses successfully, and the type click handler does nothing
     * while it is null.
     */
    List<AreaTypeBean> areaTypeBeans;
    //标准code
    String level;
    //位置类型：1：区域；2：电箱
    String locationType;
    /**
     * True when the "id" extra is null or empty; this selects the title, whether an area's parent
     * may change, and how OK builds path.
     */
    boolean isNew;
    /**
     * Starts as the caller's parent id, seeds the first getData call, and is replaced on OK by the
     * last breadcrumb node's id.
     */
    String pid;
    String path;
    /**
     * Names joined by ">", paired by position with the ids in path2; OK rebuilds it from the
     * breadcrumb.
     */
    String pathName;
    //此处的path2去掉了两端的"|"
    String path2;
    String typeName;

    /**
     * Preselected position handed to SingleChoiceDialog, reset to -1 on each open so that no match
     * means nothing is preselected.
     */
    int index;
    final int dp22 = DensityUtil.dp2px(22);

    /**
     * Built on the first parent click that passes the length check, then kept and reshown.
     */
    Dialog dialog;
    HorizontalScrollView hsNav;
    LinearLayout lineNav;
    LinearLayout lineContent;

    /**
     * Breadcrumb nodes, root first; entry i is shown by lineNav child 2*i, with a separator image
     * at each odd child position between labels.
     */
    List<Node> listNav = new ArrayList<>();

    Handler handler = new Handler();

    final int dp10 = DensityUtil.dp2px(10);
    final int blueColor = Constant.colorBlue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scene_add);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String pName = intent.getStringExtra("pName");
        String type = intent.getStringExtra("type");
        String id = intent.getStringExtra("id");
        boolean canSelectParent = intent.getBooleanExtra("canSelectParent", true);
        pid = intent.getStringExtra("pid");
        path = intent.getStringExtra("path");
        // Needs path non-null and at least two characters long, or substring throws; "|a|b|"
        // becomes "a|b".
        path2 = path.substring(1, path.length() - 1);
        pathName = intent.getStringExtra("pathName");
        String locationCode = intent.getStringExtra("locationCode");
        level = intent.getStringExtra("level");
        isNew = TextUtils.isEmpty(id);
        locationType = type;
        typeName = "区域";
        if ("2".equals(type)) {
            // A box's type cannot be changed, so the label loses its compound drawable and gets
            // fixed padding instead.
            binding.lbType.setPadding(0, dp10, dp22, dp10);
            binding.lbType.setCompoundDrawables(null, null, null, null);
            typeName = "电箱";
            binding.lbType.setText(typeName);
            if (!isNew) {
                //编辑电箱时，path2去掉自身id，只保留父节点的路径
                int l = path.length() - 2;
                // Trace: path "|a|b|c|" has length 7, so l is 5; lastIndexOf finds the "|" at 4,
                // and substring(1, 4) gives "a|b".
                int last = path.lastIndexOf("|", l);
                path2 = path.substring(1, last);
            }
        }

        TextView tvTitle = binding.bar.tvTitle;
        binding.bar.ivBack.setOnClickListener(v -> finish());
        if (isNew) {
            tvTitle.setText("新增" + typeName);
        } else {
            tvTitle.setText("编辑" + typeName);
        }
        // The same condition guards the parent click handler below, so the label's look matches
        // whether it reacts.
        if ((!isNew && "区域".equals(typeName)) || !canSelectParent) {
            //如果是编辑区域，那么父节点不可编辑
            binding.lbPName.setPadding(0, dp10, dp22, dp10);
            binding.lbPName.setCompoundDrawables(null, null, null, null);
        }

        // Fetched once per activity; the "message" field of the reply is parsed as a JSON array of
        // types.
        Api.getInstance().getAreaType(new Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    areaTypeBeans = new Gson().fromJson(message, new TypeToken<List<AreaTypeBean>>() {
                    }.getType());
                    // The "电箱" entry is always appended last. The type picker relies on this: it
                    // drops the last entry for areas and reads it for a box's single-item list.
                    areaTypeBeans.add(new AreaTypeBean("电箱", "1"));
                } catch (Exception e) {
                    // On any parse failure the label is left untouched, and areaTypeBeans may stay
                    // null, which keeps the type picker inert.
                    return;
                }
                runOnUiThread(() -> {
                    if ("1".equals(type)) {
                        //区域类型时，按level显示场所类型名称
                        for (AreaTypeBean bean : areaTypeBeans) {
                            // Matches the caller's level code against contentCode; a null level
                            // matches nothing and the label keeps its current text.
                            if (bean.contentCode.equals(level)) {
                                binding.lbType.setText(bean.content);
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A ServerError goes to the token check; for other errors the toast depends first
                // on network availability, then on whether it is a ClientError.
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                } else {
                    MyToast.show(NetUtils.isNetworkAvailable() ? error instanceof ClientError ? "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！" : "网络不给力，请稍后重试！");
                }
            }
        });

        binding.txtName.setText(name);
        binding.lbPName.setText(pName);
        binding.lbType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boxes keep their fixed type, and nothing opens before the type list has loaded.
                if ("2".equals(type) || areaTypeBeans == null) {
                    return;
                }
                // For an area the appended box entry is dropped: three server types make a list of
                // four, and the area picker shows three. Any type other than "1" sees every entry.
                int length = areaTypeBeans.size();
                if ("1".equals(type)) {
                    length -= 1;
                } else if ("2".equals(type)) {
                    length = 1;
                }
                String[] items = new String[length];
                index = -1;
                if (!"2".equals(type)) {
                    String oldType = binding.lbType.getText().toString();
                    // While the label still shows the placeholder, preselection goes by level
                    // code; otherwise it goes by the shown name. With duplicates the last match
                    // wins.
                    boolean noTypeShown = "请选择".equals(oldType);
                    for (int i = 0; i < length; i++) {
                        if (noTypeShown) {
                            if (areaTypeBeans.get(i).contentCode.equals(level)) {
                                index = i;
                            }
                        } else {
                            if (areaTypeBeans.get(i).content.equals(oldType)) {
                                index = i;
                            }
                        }
                        items[i] = areaTypeBeans.get(i).content;
                    }
                } else {
                    items[0] = areaTypeBeans.get(areaTypeBeans.size() - 1).content;
                }
                // On choice, the label, level and locationType are updated together; save sends
                // the latter two.
                new SingleChoiceDialog(getActivity(), "场所类型", items, index, (dialog, which) -> {
                    binding.lbType.setText(items[which]);
                    // For a box's single item, the chosen entry is the appended "电箱" entry at the
                    // end of the list, not the one at position which.
                    AreaTypeBean areaTypeBean = "2".equals(type) ? areaTypeBeans.get(areaTypeBeans.size() - 1) : areaTypeBeans.get(which);
                    level = areaTypeBean.contentCode;
                    //如果当前设置的名称为电箱，那么位置类型为电箱
                    locationType = "电箱".equals(areaTypeBean.content) ? "2" : "1";
                }).show();
            }
        });
        binding.lbPName.setOnClickListener(v -> {
            if ((!isNew && "区域".equals(typeName)) || !canSelectParent) {
                //如果是编辑区域，父节点不可编辑；如果该场所禁止设置父节点，也需要禁止
                return;
            }

            // Once built and seeded, the dialog is kept. Later clicks reopen it with the breadcrumb
            // and content exactly as they were left.
            if (dialog == null) {
                dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.dialog_scene_select_parent_path);
                hsNav = dialog.findViewById(R.id.hsNav);
                dialog.setCanceledOnTouchOutside(false);
                // Shown first, then its window is placed at the bottom, 500dp tall, raised 20dp
                // plus the navigation bar height, and 30dp narrower than the screen.
                dialog.show();
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(R.drawable.shape_radius_white15);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.BOTTOM;
                    lp.height = DensityUtil.dp2px(500);
                    lp.y = DensityUtil.dp2px(20) + DisplayUtils.INSTANCE.getNavigationBarCurrentHeight(getActivity());
                    lp.width = DensityUtil.getDevicePx()[0] - DensityUtil.dp2px(30);
                    window.setAttributes(lp);
                }
                dialog.findViewById(R.id.btnCancel).setOnClickListener(view -> dialog.dismiss());
                dialog.findViewById(R.id.btnOk).setOnClickListener(view -> {
                    dialog.dismiss();
                    // The breadcrumb is never empty here, because seeding adds at least one node
                    // (split always yields one element or more).
                    Node bean = listNav.get(listNav.size() - 1);
                    pid = bean.id;
                    if (!isNew) {
                        // An edited node's path is the parent's path plus its own id. Parent
                        // "|a|b|" with id "c" gives "|a|b|c|".
                        path = bean.path + id + "|";
                    } else {
                        // A new node is sent with its parent's path, as the callers pass it.
                        path = bean.path;
                    }
                    binding.lbPName.setText(bean.name);
                    StringBuilder sb = new StringBuilder();
                    for (Node entry : listNav) {
                        sb.append(">" + entry.name);
                    }
                    // Breadcrumb names ["Root", "A"] build ">Root>A", and substring(1) drops the
                    // leading ">" to give "Root>A".
                    pathName = sb.substring(1);
                });
                lineNav = dialog.findViewById(R.id.lineNav);
                lineContent = dialog.findViewById(R.id.lineContent);

                // Cleared before seeding so that the breadcrumb starts only from the caller's
                // path.
                lineNav.removeAllViews();
                lineContent.removeAllViews();

                // Each id in path2 must pair with one name in pathName. If the counts differ, the
                // dialog is closed unseeded and built again on the next click.
                String[] paths = path2.split("\\|");
                // Example: path2 "a|b" and pathName "Root>A" both split into two parts, so seeding
                // goes ahead.
                String[] names = pathName.split(">");
                if (paths.length != names.length) {
                    MyToast.show("数据长度不正确");
                    Log.d("TTTTTT", "paths.length=" + paths.length + "  names.length=" + names.length);
                    dialog.dismiss();
                    dialog = null;
                    return;
                }
                int i = 0;
                StringBuilder sb = new StringBuilder();
                // Each seeded node's path is cumulative: ids "a" then "b" give "|a|" and "|a|b|",
                // the same format the OK button appends to.
                for (String s : paths) {
                    sb.append("|" + s);
                    Node bean = new Node(s, "", names[i++], "", sb + "|");
                    addNav(bean);
                }
                // The content list opens on the children of the current pid.
                getData(pid);
            } else {
                dialog.show();
            }
        });
        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = binding.txtName.getText().toString().trim();
                // The name is trimmed first, so only 1 to 20 non-blank-edged characters pass.
                if (name.length() <= 0) {
                    MyToast.show("请输入场所名称");
                    return;
                }
                if (name.length() > 20) {
                    MyToast.show("场所名称长度不能超过20");
                    return;
                }
                // The placeholder text means no type was ever chosen, whether by the server lookup
                // or by the picker.
                if ("请选择".equals(binding.lbType.getText().toString())) {
                    MyToast.show("请选择场所类型");
                    return;
                }
                // The parent name is read back from the label, which OK updates together with pid,
                // path and pathName.
                Api.getInstance().saveArea(id, pid, locationType, level, path, pathName, name, binding.lbPName.getText().toString(), locationCode, new Callback() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            // An unparseable reply is swallowed, and the activity stays open
                            // without a toast.
                            JSONObject jsonObject = new JSONObject(result);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                MyToast.show("保存成功");
                                // The launching intent goes back unchanged as the result data, so
                                // the caller gets only RESULT_OK as the signal.
                                Intent data = getIntent();
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                MyToast.show("保存失败，" + jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof ServerError) {
                            App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                        } else {
                            // Uses the same three messages as the loading errors, with "加载"
                            // replaced by "保存".
                            MyToast.show((NetUtils.isNetworkAvailable() ? error instanceof ClientError ? "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！" : "网络不给力，请稍后重试！").replace("加载", "保存"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Appends to listNav and lineNav together: the previous last label turns black, a separator is
     * added, and the new label is blue, which keeps the 2*i child layout.
     */
    private void addNav(Node bean) {
        listNav.add(bean);
        int count = lineNav.getChildCount();
        if (count > 0) {
            TextView tv = (TextView) lineNav.getChildAt(count - 1);
            tv.setTextColor(Constant.colorBlack);
            View view = getLayoutInflater().inflate(R.layout.item_scene_nav_img, lineNav, false);
            lineNav.addView(view);
        }
        TextView tv = new TextView(this);
        lineNav.addView(tv);
        tv.setText(bean.name);
        tv.setTextColor(blueColor);
        tv.setTextSize(14.67f);
        tv.setPadding(0, dp10, 0, dp10);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back from the end, removing each later node's label, its preceding
                // separator and its list entry until the clicked id is found. With [R, A, B],
                // clicking R removes children 4, 3, 2 and 1, then reloads R. Clicking the last
                // label does nothing.
                int size = listNav.size() - 1;
                for (int i = size; i >= 0; i--) {
                    Node listNavBean = listNav.get(i);
                    if (listNavBean.id.equals(bean.id)) {
                        if (i == size) {
                            break;
                        }
                        // By the 2*i layout, this child is the clicked node's label, which is
                        // recoloured blue as the new end of the breadcrumb.
                        TextView tv = (TextView) lineNav.getChildAt(i * 2);
                        tv.setTextColor(blueColor);
                        getData(listNavBean.id);
                        break;
                    }
                    lineNav.removeViewAt(i * 2);
                    int index = i * 2 - 1;
                    if (index >= 0) {
                        lineNav.removeViewAt(index);
                    }
                    listNav.remove(i);
                }
            }
        });
        // Posted rather than called directly, so the scroll runs after the views just added have
        // been laid out.
        handler.post(() -> hsNav.fullScroll(View.FOCUS_RIGHT));
    }

    /**
     * Clears the list at once, so old children vanish while the request for the children of id is
     * in flight.
     */
    private void getData(String id) {
        lineContent.removeAllViews();
        Api.getInstance().getTreeData(id, new Callback() {
            @Override
            public void onResponse(String result) {
                // An empty array reply leaves the list empty and only shows a toast.
                if ("[]".equals(result)) {
                    MyToast.show("该节点暂无内容");
                    return;
                }
                try {
                    List<SceneBean> children = new Gson().fromJson(result, new TypeToken<List<SceneBean>>() {
                    }.getType());
                    // A node whose children are all boxes counts as empty too. Boxes are listed
                    // only next to at least one area.
                    boolean onlyBoxes = true;
                    for (SceneBean bean : children) {
                        if (!"2".equals(bean.type)) {
                            onlyBoxes = false;
                            break;
                        }
                    }
                    if (onlyBoxes) {
                        MyToast.show("该节点暂无内容");
                        return;
                    }
                    // Captures the field in a local that shadows it inside the loop.
                    LinearLayout lineContent = SceneAddActivity.this.lineContent;
                    for (SceneBean bean : children) {
                        boolean isBox = "2".equals(bean.type);
                        TextView tv;
                        // Boxes get a plain row and areas get a row with an arrow, hinting which
                        // rows can be opened.
                        if (isBox) {
                            tv = (TextView) getLayoutInflater().inflate(R.layout.item_scene_nav_value, lineContent, false);
                        } else {
                            tv = (TextView) getLayoutInflater().inflate(R.layout.item_scene_nav_value_arrow, lineContent, false);
                        }
                        tv.setText(bean.name);
                        lineContent.addView(tv);
                        tv.setOnClickListener(v -> {
                            // A box row only toasts, while an area row is pushed onto the
                            // breadcrumb with the server's path and its own children are loaded.
                            Node node = new Node(bean.id, bean.parentId, bean.name, bean.type, bean.path);
                            if (isBox) {
                                MyToast.show("当前节点是电箱！");
                                return;
                            }
                            addNav(node);
                            getData(bean.id);
                        });
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Handles errors the same way as the type load, so a ServerError may show the
                // lost-login dialog over the open picker.
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                } else {
                    MyToast.show(NetUtils.isNetworkAvailable() ? error instanceof ClientError ? "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！" : "网络不给力，请稍后重试！");
                }
            }
        });
    }
}
