/*
 * Debug screen that lists every A/B test experiment with its status, group, client parameters and
 * dev switch, and lets a tester override groups and switches through IABTestManager. onCreate
 * merges placeholder configs for all known names with the manager's configs, sorts them by name
 * and hands them to the adapter, which always puts a header row first. Typing in the search box
 * filters the same map again by name. Tapping a row's group opens a dialog that edits or clears a
 * debug override, and tapping the switch label toggles the dev switch.
 */
package com.netease.cloudmusic.abtest2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.ServiceFacade;

import resources.ResourceIds;
import resources.ResourceLayouts;

import app.util4.ToastUtils;

public class ABTestDebugActivity extends Activity {
    /**
     * Keyed by experiment name and filled once in onCreate; search always filters this map, not
     * the adapter's current list.
     */
    private Map<String, ABTestConfig> configMap = new HashMap<>();

    private Comparator<ABTestConfig> comparator = new Comparator<ABTestConfig>() {
        @Override
        public int compare(ABTestConfig first, ABTestConfig second) {
            // Orders by name without regard to case, lowercasing with the default locale.
            return first.abtestname.toLowerCase().compareTo(second.abtestname.toLowerCase());
        }
    };
    private EditText mSearch;
    private ABTestAdapter mTestAdapter;

    /**
     * Reads the input field by id and ignores the view argument. An empty query matches every
     * entry because every string contains the empty string; for example, the query "ab" keeps
     * "MyAbTest" and drops "Video".
     */
    public void search(View view) {
        String query = ((EditText) findViewById(ResourceIds.et_input)).getText().toString();
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<String, ABTestConfig> entry : this.configMap.entrySet()) {
            if (entry.getKey().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                arrayList.add(entry.getValue());
            }
        }
        Collections.sort(arrayList, this.comparator);
        this.mTestAdapter.setItems(arrayList);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceLayouts.activity_abtest_debug);
        RecyclerView recyclerView = (RecyclerView) findViewById(ResourceIds.recycler_view);
        // Orientation 1 is vertical, and the layout is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.mTestAdapter = new ABTestAdapter();
        recyclerView.setAdapter(this.mTestAdapter);
        // Placeholders go in first with group "c", so putAll below replaces every name the manager
        // knows, and names the manager lacks still appear as placeholders.
        for (String name : ABTestNames.getNames()) {
            ABTestConfig config = new ABTestConfig();
            config.abtestname = name;
            config.abtestgroup = "c";
            this.configMap.put(name, config);
        }
        this.configMap.putAll(ServiceFacade.getService(IABTestManager.class).getAllConfig());
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<String, ABTestConfig> entry : this.configMap.entrySet()) {
            arrayList.add(entry.getValue());
        }
        Collections.sort(arrayList, this.comparator);
        this.mTestAdapter.setItems(arrayList);
        this.mSearch = (EditText) findViewById(ResourceIds.et_input);
        this.mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            // Filters again after every edit, including deletions, so clearing the box shows the
            // full list.
            @Override
            public void afterTextChanged(Editable editable) {
                ABTestDebugActivity activity = ABTestDebugActivity.this;
                activity.search(activity.mSearch);
            }
        });
    }

    private class ABTestViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView paramsView;
        private TextView statusView;
        private TextView switchView;
        private TextView groupView;

        public ABTestViewHolder(@NonNull View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(ResourceIds.tv_name);
            this.statusView = (TextView) view.findViewById(ResourceIds.tv_status);
            this.groupView = (TextView) view.findViewById(ResourceIds.tv_group);
            this.paramsView = (TextView) view.findViewById(ResourceIds.tv_params);
            this.switchView = (TextView) view.findViewById(ResourceIds.tv_switch);
        }

        /**
         * Holders are recycled, so each bind sets the texts again. The header row shows fixed
         * column labels. Data rows show the config and attach click handlers that work on this
         * config instance.
         */
        void bind(final ABTestConfig config) {
            // The header row is marked with status Integer.MAX_VALUE
            if (config.status == Integer.MAX_VALUE) {
                this.nameView.setText("实验名");
                this.statusView.setText("状态");
                this.groupView.setText("分组");
                this.paramsView.setText("参数");
                this.switchView.setText("开关");
            } else {
                this.nameView.setText(config.abtestname);
                this.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(ABTestDebugActivity.this).setMessage(config.abtestname).setPositiveButton("确定", null).create().show();
                    }
                });
                // Concatenating with an empty string turns the int status into text.
                this.statusView.setText("" + config.status);
                this.groupView.setText(config.abtestgroup);
                Map<String, Object> map = config.clientConfig;
                // A null parameter map is shown as a fixed placeholder label instead of calling
                // toString on null.
                if (map == null) {
                    this.paramsView.setText("无");
                } else {
                    this.paramsView.setText(map.toString());
                }
                this.paramsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(ABTestDebugActivity.this).setMessage(ABTestViewHolder.this.paramsView.getText().toString()).setPositiveButton("确定", null).create().show();
                    }
                });
                // The label reflects whether the manager's switch set contains this name; a null
                // set counts as off.
                if (ServiceFacade.getService(IABTestManager.class).getAllSwitchConfigs() == null || !ServiceFacade.getService(IABTestManager.class).getAllSwitchConfigs().contains(config.abtestname)) {
                    this.switchView.setText("关");
                } else {
                    this.switchView.setText("开");
                }
                this.switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new state comes from the label currently shown, not from the
                        // manager: any label other than 开, even an empty one, turns the switch on.
                        String trim = ABTestViewHolder.this.switchView.getText().toString().trim();
                        if (TextUtils.isEmpty(trim) || !"开".equals(trim)) {
                            ABTestViewHolder.this.switchView.setText("开");
                            // Libra configs go through the Libra-specific manager calls, and all
                            // other configs use the generic ones.
                            if (config instanceof LibraABTestConfig) {
                                ServiceFacade.getService(IABTestManager.class).updateLibraExperimentSwitch4Dev(config.abtestname);
                            } else {
                                ServiceFacade.getService(IABTestManager.class).updateExperimentSwitch4Dev(config.abtestname);
                            }
                        } else {
                            ABTestViewHolder.this.switchView.setText("关");
                            if (config instanceof LibraABTestConfig) {
                                ServiceFacade.getService(IABTestManager.class).removeLibraExperimentSwitch4Dev(config.abtestname);
                            } else {
                                ServiceFacade.getService(IABTestManager.class).removeExperimentSwitch4Dev(config.abtestname);
                            }
                        }
                    }
                });
            }
            // This listener is set on every row, including the header, so the status check inside
            // keeps the header from opening the editor.
            this.groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (config.status != Integer.MAX_VALUE) {
                        ABTestDebugActivity.this.showEditDialog(config);
                    }
                }
            });
        }
    }

    /**
     * Shows a dialog whose submit button compares the typed group with the current one, then
     * clears or sets the override, refreshes the row and shows a toast before dismissing.
     */
    private void showEditDialog(final ABTestConfig config) {
        View dialogView = LayoutInflater.from(this).inflate(ResourceLayouts.dialog_abtest_edit, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        dialog.show();
        ((TextView) dialogView.findViewById(ResourceIds.tv_title)).setText("实验名: " + config.abtestname);
        final EditText editText = (EditText) dialogView.findViewById(ResourceIds.et_input);
        editText.setHint("当前分组为 " + config.abtestgroup + "(空提交删除debug数据)");
        dialogView.findViewById(ResourceIds.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Submitting the current group unchanged shows a toast and leaves the dialog open.
                if (TextUtils.equals(text, config.abtestgroup)) {
                    ToastUtils.show("新的分组和目前分组相同");
                    return;
                }
                // An empty submission removes the debug override and restores the real group
                if (TextUtils.isEmpty(text)) {
                    if (config instanceof LibraABTestConfig) {
                        ServiceFacade.getService(IABTestManager.class).removeLibraExperiment4Dev(config.abtestname);
                    } else {
                        ServiceFacade.getService(IABTestManager.class).removeExperiment4Dev(config.abtestname);
                    }
                    // Once the override is removed, the manager recomputes the group from the name
                    // and the group held so far, and the row is redrawn.
                    config.abtestgroup = ServiceFacade.getService(IABTestManager.class).checkBelongToWhichGroup(config.abtestname, config.abtestgroup);
                    ABTestDebugActivity.this.mTestAdapter.updateItem(config);
                } else {
                    // The row is updated locally before the override is saved through the manager.
                    config.abtestgroup = text;
                    ABTestDebugActivity.this.mTestAdapter.updateItem(config);
                    if (config instanceof LibraABTestConfig) {
                        ServiceFacade.getService(IABTestManager.class).updateLibraExperiment4Dev(config.abtestname, (LibraABTestConfig) config);
                    } else {
                        IABTestManager manager = ServiceFacade.getService(IABTestManager.class);
                        manager.updateExperiment4Dev(config.abtestname, config);
                    }
                }
                ToastUtils.show("更新成功");
                dialog.dismiss();
            }
        });
    }

    private class ABTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Index 0 always holds the header row, so data rows start at index 1.
         */
        private List<ABTestConfig> items = new ArrayList();

        void setItems(List<ABTestConfig> list) {
            this.items.clear();
            // The header is a new config marked with status Integer.MAX_VALUE, which bind and the
            // group click handler check.
            ABTestConfig header = new ABTestConfig();
            header.status = Integer.MAX_VALUE;
            this.items.add(header);
            this.items.addAll(list);
            notifyDataSetChanged();
        }

        void updateItem(ABTestConfig config) {
            // The config edited in the dialog is the instance stored in this list, so indexOf
            // finds it. If a search has dropped it, the index is -1 and nothing happens.
            int indexOf = this.items.indexOf(config);
            if (indexOf < 0) {
                return;
            }
            // Setting the same object again changes nothing; notifyItemChanged is what makes that
            // row bind again.
            this.items.set(indexOf, config);
            notifyItemChanged(indexOf);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Even positions, including the header at 0, get opaque gray and odd positions get
            // white; for example, position 3 is white.
            viewHolder.itemView.setBackgroundColor(i % 2 == 0 ? 0xFFC0C0C0 : 0xFFFFFFFF);
            ((ABTestViewHolder) viewHolder).bind(this.items.get(i));
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // There is only one view type, and the cast in onBindViewHolder relies on every holder
            // being an ABTestViewHolder.
            return new ABTestViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ResourceLayouts.item_abtest, viewGroup, false));
        }
    }
}
