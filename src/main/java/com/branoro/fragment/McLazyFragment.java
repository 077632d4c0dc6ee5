package com.branoro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A fragment that fetches its data only once it is first shown: fetchData runs when the view
 * exists and the fragment is visible to the user (a page of a pager becomes so when selected).
 */
public abstract class McLazyFragment extends McBaseFragment {

    /** True until fetchData has run once. */
    public boolean isFirstLoad = true;
    private boolean viewCreated;

    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState);

    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    public abstract void fetchData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        doOnViewCreated(view, savedInstanceState);
        fetchIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fetchIfShown();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    private void fetchIfShown() {
        if (viewCreated && isFirstLoad && getUserVisibleHint()) {
            isFirstLoad = false;
            fetchData();
        }
    }
}
