/*
 * Shows the current selection in a bottom sheet, grouped by item type into a five-column grid with
 * full-width title rows. newInstance hands the sheet the ChooseEnv and its selected set.
 * onViewCreated wires the buttons, then classifySelectedItem builds one SelectedGroupAdapter per
 * type behind a MergeAdapter. Removing an item updates env, lets the list fragments refresh
 * through env, and shrinks the adapter, which re-evaluates the confirm button. Confirm calls
 * env.setResultForMulti, and both clear controls empty the adapters and env's selection.
 */
package com.drarezo.contacts.choose;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.drarezo.contacts.adapter.SelectedGroupAdapter;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.widget.adapter.MergeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SelectedBottomDialogFragment extends BottomSheetDialogFragment {
    private static final String TAG = "SelectedBottomDialog";
    /**
     * Number of grid columns, and also the span a title row takes.
     */
    private static final int SPAN_COUNT = 5;
    @BindView(R.id.selected_list)
    public RecyclerView selectedList;
    @BindView(R.id.clear_btn)
    public View clearBtn;
    @BindView(R.id.ok_btn)
    public Button okBtn;
    @BindView(R.id.scale_button)
    public View scaleBtn;
    @BindView(R.id.appCompatImageView)
    public ImageView appCompatImageView;
    private MergeAdapter mergeAdapter;
    /**
     * Selected items keyed by group type; a TreeMap, so groups come out in ascending type order.
     */
    private TreeMap<Integer, List<SelectedItem>> groupSelectedList;
    private Set<SelectedItem> selectedItemSet;
    private ChooseEnv env;
    private SelectedGroupAdapter[] selectedGroupAdapterArray;

    public SelectedBottomDialogFragment() {
    }

    /**
     * Needs okBtn bound, env set and the layout manager in place, so it runs at the end of
     * onViewCreated. Each item is inserted at index 0 of its type's list, so within a group the
     * order is the reverse of the set's iteration order. For example, items a(type 1), b(type 0),
     * c(type 1) give groups 0:[b] and 1:[c,a]. An empty set gives no adapters and an empty list.
     */
    private void classifySelectedItem() {
        groupSelectedList = new TreeMap<>();
        for (SelectedItem selectedItem : selectedItemSet) {
            List<SelectedItem> groupSelectedList = SelectedBottomDialogFragment.this.groupSelectedList.get(selectedItem.getGroupType());
            if (groupSelectedList == null) {
                groupSelectedList = new ArrayList<>();
                SelectedBottomDialogFragment.this.groupSelectedList.put(selectedItem.getGroupType(), groupSelectedList);
            }
            groupSelectedList.add(0, selectedItem);
        }
        // One adapter per type that has items, indexed in TreeMap order.
        selectedGroupAdapterArray = new SelectedGroupAdapter[groupSelectedList.size()];
        int i = 0;
        for (Map.Entry<Integer, List<SelectedItem>> entry : groupSelectedList.entrySet()) {
            selectedGroupAdapterArray[i] = new SelectedGroupAdapter(entry.getKey(), entry.getValue(), env);
            selectedGroupAdapterArray[i].setOnItemClickListener(new SelectedGroupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(SelectedGroupAdapter adapter, SelectedGroupAdapter.ItemHolder itemHolder, SelectedItem selectedItem) {

                }

                @Override
                public void onItemRemove(SelectedGroupAdapter removeAdapter, SelectedGroupAdapter.ItemHolder itemHolder, SelectedItem selectedItem) {
                    // The order is: drop the item from env's selection, let the list fragments
                    // refresh that item, then remove its row. That removal event refreshes the
                    // confirm button.
                    env.removeSelected(selectedItem);
                    env.notifyItemChange(selectedItem);
                    removeAdapter.removeItem(selectedItem);
                }

                @Override
                public void onTitleClick(SelectedGroupAdapter adapter, int groupType, boolean isClose) {
                    adapter.setCollapse(isClose);
                }
            });

            i++;
        }
        mergeAdapter = new MergeAdapter(selectedGroupAdapterArray);
        mergeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            // Only removals are observed here; the clear controls refresh the button themselves.
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                okBtn.setEnabled(env.isEnableConfirm());
            }
        });
        selectedList.setAdapter(mergeAdapter);
        okBtn.setEnabled(env.isEnableConfirm());
    }

    /**
     * env and the selection are taken from the mediator as fields, so they must be passed here
     * rather than through the no-arg constructor; a sheet rebuilt without them closes itself.
     */
    public static SelectedBottomDialogFragment newInstance(ChooseEnv mediator) {
        SelectedBottomDialogFragment fragment = new SelectedBottomDialogFragment();
        fragment.env = mediator;
        fragment.selectedItemSet = mediator.getSelectedItemSet();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_contacts_dialog_selected_bottom_sheet, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //透明化底部面板
        final View view = getDialog().findViewById(com.drarezo.contacts.R.id.design_bottom_sheet);
        // Posted so the sheet has been measured first. The peek height becomes the full measured
        // height so the sheet opens fully, and the frame is made transparent.
        view.post(() -> {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
            behavior.setPeekHeight(view.getMeasuredHeight());
            view.setBackgroundColor(Color.TRANSPARENT);
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A sheet the system rebuilds through the no-arg constructor has neither env nor the
        // selection, so it closes; the bar's arrow opens it again.
        if (env == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Confirm hands the whole selection back through env.
        okBtn.setOnClickListener(v -> env.setResultForMulti());

        // The scale button only closes the sheet; the selection is kept.
        scaleBtn.setOnClickListener(v -> dismiss());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        // For example, a group of 7 items takes one full-width title row, then rows of 5 and 2
        // cells.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // title rows span the whole grid
                if (mergeAdapter.getAdapterItemViewType(position) == 0) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        selectedList.setLayoutManager(layoutManager);
        selectedList.setHasFixedSize(true);
        // Both clear controls do the same thing: empty every group adapter, then env's selection,
        // then re-check the confirm button. Before classifySelectedItem runs the array is null,
        // and a tap does nothing.
        clearBtn.setOnClickListener(v -> {
            if (selectedGroupAdapterArray != null) {
                for (SelectedGroupAdapter selectedGroupAdapter : selectedGroupAdapterArray) {
                    selectedGroupAdapter.clear();
                }
                env.clearSelected();
                okBtn.setEnabled(env.isEnableConfirm());
            }
        });

        appCompatImageView.setOnClickListener(v -> {
            if (selectedGroupAdapterArray != null) {
                for (SelectedGroupAdapter selectedGroupAdapter : selectedGroupAdapterArray) {
                    selectedGroupAdapter.clear();
                }
                env.clearSelected();
                okBtn.setEnabled(env.isEnableConfirm());
            }
        });
        // Built after the span lookup is set, since the lookup reads mergeAdapter on every layout
        // pass.
        classifySelectedItem();
        // Only the two audio/video member actions change the confirm text; any other action keeps
        // the text from the layout.
        if (env.getActionType() == SelectActionType.AVCHAT_WY_AUDIO_SELECT_MEMBER) {
            okBtn.setText(R.string.p_app_audio_choose_ok);
        } else if (env.getActionType() == SelectActionType.AVCHAT_WY_VIDEO_SELECT_MEMBER) {
            okBtn.setText(R.string.p_app_video_choose_ok);
        }
    }

    public void show(FragmentManager fragmentManager) {
        // showNow commits the transaction at once under TAG, rather than on a later frame.
        showNow(fragmentManager, TAG);
    }
}
