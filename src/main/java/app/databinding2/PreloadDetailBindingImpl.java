/*
 * Fills a preload detail screen from one PreloadAggregateData variable. setAggregateData or
 * invalidateAll marks dirtyFlags and requests a rebind. executeBindings then reads the time
 * string, the result body and the request's url, needExecute, conditions and params through a
 * null-checked chain and writes them into six text views. Missing pieces fall back to defaults:
 * null text, needExecute false, or the fixed placeholder for absent conditions or params. Bits
 * above 0x3 are set only inside one pass, to record which branch was chosen; they are never kept
 * in the field.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.cloudmusic.live.api.preload.meta.Conditions;
import com.netease.cloudmusic.live.api.preload.meta.Params;
import com.netease.cloudmusic.live.api.preload.meta.PreloadAggregateData;
import com.netease.cloudmusic.live.api.preload.meta.PreloadRequest;
import com.netease.cloudmusic.live.api.preload.meta.PreloadResult;

import app.webcache3.StringIds;
import app.webcache3.VariableIds;
import app.webcache3.ViewIds;

public class PreloadDetailBindingImpl extends PreloadDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The dividers and labels have ids and carry no expressions; they go in slots 7 to 18,
        // after the root in slot 0 and the six tagged, bound text views in slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.firstDivider, 7);
        sViewsWithIds.put(ViewIds.secondDivider, 8);
        sViewsWithIds.put(ViewIds.firstLabel, 9);
        sViewsWithIds.put(ViewIds.thirdDivider, 10);
        sViewsWithIds.put(ViewIds.secondLabel, 11);
        sViewsWithIds.put(ViewIds.fourthDivider, 12);
        sViewsWithIds.put(ViewIds.thirdLabel, 13);
        sViewsWithIds.put(ViewIds.fifthDivider, 14);
        sViewsWithIds.put(ViewIds.fourthLabel, 15);
        sViewsWithIds.put(ViewIds.sixthDivider, 16);
        sViewsWithIds.put(ViewIds.fifthLabel, 17);
        sViewsWithIds.put(ViewIds.seventhDivider, 18);
    }

    // views
    @NonNull
    private final ConstraintLayout root;

    private long dirtyFlags = -1L;

    public PreloadDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root, six bound text views and the twelve id-only views listed in the
        // static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private PreloadDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[13]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[9]
            , (TextView) bindings[3]
            , (TextView) bindings[11]
            , (TextView) bindings[5]
            , (TextView) bindings[15]
            , (View) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[17]
            , (View) bindings[8]
            , (View) bindings[10]
            , (View) bindings[12]
            , (View) bindings[14]
            , (View) bindings[16]
            , (View) bindings[18]
            );
        this.conditionsText.setTag(null);
        this.executeText.setTag(null);
        this.urlText.setTag(null);
        this.paramsText.setTag(null);
        this.bodyText.setTag(null);
        this.timeText.setTag(null);
        // Slot 0 is the layout's root ConstraintLayout, kept here rather than passed to the
        // superclass.
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // This sets the full-rebind bit, so even with no aggregateData set the first pass writes
        // defaults into every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit and 0x1 the aggregateData bit; the executeBindings
                // mask 0x3 accepts either one.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only aggregateData is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (VariableIds.aggregateData == variableId) {
            setAggregateData((PreloadAggregateData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAggregateData(@Nullable PreloadAggregateData AggregateData) {
        this.aggregateData = AggregateData;
        synchronized(this) {
            // The bit is set after the field is assigned, so the pass that follows sees the new
            // object.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(VariableIds.aggregateData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so a setter racing with this pass marks
        // the object dirty for the next one instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PreloadAggregateData aggregateData = this.aggregateData;
        String aggregateDataGetTimeStr = null;
        String aggregateDataResultBody = null;
        String aggregateDataRequestUrl = null;
        int aggregateDataRequestNeedExecuteViewGONEViewVISIBLE = 0;
        Conditions aggregateDataRequestConditions = null;
        String aggregateDataRequestConditionstoString = null;
        String aggregateDataRequestNeedExecuteString = null;
        Params aggregateDataRequestParams = null;
        PreloadResult aggregateDataResult = null;
        String aggregateDataRequestConditionsText = null;
        PreloadRequest aggregateDataRequest = null;
        boolean aggregateDataRequestNeedExecute = false;
        boolean aggregateDataRequestConditionsNull = false;
        String aggregateDataRequestParamstoString = null;
        boolean aggregateDataRequestParamsNull = false;

        // Nothing is recomputed unless aggregateData changed or a full rebind was requested.
        if ((dirtyFlags & 0x3L) != 0) {

                // Each getter runs only when its parent is non-null. With aggregateData null,
                // every derived local keeps its default: null strings, null objects and
                // needExecute false.
                if (aggregateData != null) {
                    // read aggregateData.timeStr
                    aggregateDataGetTimeStr = aggregateData.getTimeStr();
                    // read aggregateData.result
                    aggregateDataResult = aggregateData.getResult();
                    // read aggregateData.request
                    aggregateDataRequest = aggregateData.getRequest();
                }


                if (aggregateDataResult != null) {
                    // read aggregateData.result.body
                    aggregateDataResultBody = aggregateDataResult.getBody();
                }
                if (aggregateDataRequest != null) {
                    // read aggregateData.request.url
                    aggregateDataRequestUrl = aggregateDataRequest.getUrl();
                    // read aggregateData.request.needExecute
                    aggregateDataRequestNeedExecute = aggregateDataRequest.getNeedExecute();
                    // read aggregateData.request.conditions
                    aggregateDataRequestConditions = aggregateDataRequest.getConditions();
                    // read aggregateData.request.params
                    aggregateDataRequestParams = aggregateDataRequest.getParams();
                }
            // These bits only record which side of needExecute was taken; nothing below tests 0x4,
            // 0x8, 0x100 or 0x200.
            if((dirtyFlags & 0x3L) != 0) {
                if(aggregateDataRequestNeedExecute) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4L;
                }
            }


                // needExecute true hides executeText; false, including when there is no request,
                // keeps it visible.
                aggregateDataRequestNeedExecuteViewGONEViewVISIBLE = aggregateDataRequestNeedExecute ? View.GONE : View.VISIBLE;

                // The string is resolved through executeText's resources, so the visible wording
                // follows that view's configuration. With a null request it is the noNeedExecute
                // string.
                aggregateDataRequestNeedExecuteString = executeText.getResources().getString(aggregateDataRequestNeedExecute ? StringIds.needExecute : StringIds.noNeedExecute);

                // read aggregateData.request.conditions == null
                aggregateDataRequestConditionsNull = (aggregateDataRequestConditions) == (null);
                // read aggregateData.request.params == null
                aggregateDataRequestParamsNull = (aggregateDataRequestParams) == (null);
            // 0x10 marks conditions present and 0x20 marks them absent; only 0x10 is tested later,
            // to decide whether toString is called.
            if((dirtyFlags & 0x3L) != 0) {
                if(aggregateDataRequestConditionsNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // 0x40 marks params present and 0x80 marks them absent; only 0x40 is tested later.
            if((dirtyFlags & 0x3L) != 0) {
                if(aggregateDataRequestParamsNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }

            // toString runs only when the request has params. Example: params non-null sets 0x40
            // above, so paramsText shows params.toString().
            if ((dirtyFlags & 0x40L) != 0) {

                        if (aggregateDataRequestParams != null) {
                            // read aggregateData.request.params.toString()
                            aggregateDataRequestParamstoString = aggregateDataRequestParams.toString();
                        }

            }
            if ((dirtyFlags & 0x10L) != 0) {

                        if (aggregateDataRequestConditions != null) {
                            // read aggregateData.request.conditions.toString()
                            aggregateDataRequestConditionstoString = aggregateDataRequestConditions.toString();
                        }

            }

            if ((dirtyFlags & 0x3L) != 0) {
                    // missing conditions or params are shown as "\u65e0"
                    aggregateDataRequestConditionsText = aggregateDataRequestConditionsNull ? "\u65e0" : aggregateDataRequestConditionstoString;
                    // When params are absent, the placeholder replaces the string that would
                    // otherwise be null.
                    if (aggregateDataRequestParamsNull) {
                        aggregateDataRequestParamstoString = "\u65e0";
                    }
            }
        // Each view is rewritten together on every dirty pass. Example: needExecute true,
        // conditions present and params null give executeText hidden with the needExecute string,
        // conditionsText showing conditions.toString() and paramsText showing the placeholder.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.conditionsText, aggregateDataRequestConditionsText);
            TextViewBindingAdapter.setText(this.executeText, aggregateDataRequestNeedExecuteString);
            this.executeText.setVisibility(aggregateDataRequestNeedExecuteViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.urlText, aggregateDataRequestUrl);
            TextViewBindingAdapter.setText(this.paramsText, aggregateDataRequestParamstoString);
            TextViewBindingAdapter.setText(this.bodyText, aggregateDataResultBody);
            TextViewBindingAdapter.setText(this.timeText, aggregateDataGetTimeStr);
        }
    }
}
