/*
 * Loads message rows from the app's content provider with a CursorLoader and shows them in a
 * RecyclerView through a RecordLoaderAdapter. The caller passes the query as a Bundle (path,
 * projection, selection, arguments, sort order) either as fragment arguments or through search().
 * Each search restarts the same loader, and the loader callbacks hand the cursor to the adapter or
 * take it away. Tapping a row opens the chat screen positioned on that message.
 */
package com.drarezo.search.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.search.adapter.RecordLoaderAdapter;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.fragment.McBaseFragment;

public class RecordLoaderFragment extends McBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String ARG_PATH = "path";
    public static final String ARG_PROJECTION = "projection";
    public static final String ARG_SELECTION = "selection";
    public static final String ARG_SELECTION_ARGS = "selectionArgs";
    public static final String ARG_SORT_ORDER = "sortOrder";

    private RecyclerView list;
    private RecordLoaderAdapter mAdapter;

    public static RecordLoaderFragment newInstance() {
        return new RecordLoaderFragment();
    }
    /**
     * The adapter reads this through its getKeyword override at call time, so setKeyword can
     * change it after the adapter exists; rows only reflect it once they are bound again.
     */
    private String mKeyword;

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment lifecycle runs this after onViewCreated, so mAdapter already exists when
        // the cursor arrives; with no arguments no load is started here.
        if (getArguments() != null) {
            search(getArguments());
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        if (args != null) {
            String authority = ImProvider.getAuthority(requireContext());
            Uri queryUri = Uri.parse("content://" + authority + args.getString(ARG_PATH));
            String[] projection = args.getStringArray(ARG_PROJECTION);
            String selection = args.getString(ARG_SELECTION);
            String[] selectionArgs = args.getStringArray(ARG_SELECTION_ARGS);
            String sortOrder = args.getString(ARG_SORT_ORDER);
            return new CursorLoader(requireContext(), queryUri, projection, selection, selectionArgs, sortOrder);
        } else {
            String authority = ImProvider.getAuthority(requireContext());
            Uri queryUri = Uri.parse("content://" + authority + "/message");
            return new CursorLoader(requireContext(), queryUri, null, null, null, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_search_fragment_record_loader, container, false);
    }



    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's reference to the old cursor so it is not read after the loader
        // closes it.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = view.findViewById(R.id.list);
        mAdapter = new RecordLoaderAdapter(null){
            @Override
            public String getKeyword() {
                return mKeyword;
            }


        };
        mAdapter.setOnItemClickListener((holder, item) -> {
            // Without fragment arguments the session id stands in as the chat title; otherwise the
            // caller-supplied "name" argument is used.
            V5ChatActivity.intent(getContext())
                    .sid(item.getSId())
                    .name(getArguments() == null ? item.getSId() : getArguments().getString("name"))
                    .uid(item.isSender() ? item.getToId() : item.getFId())
                    .appkey(item.isSender() ? item.getApp_key() : item.getfApp())
                    .msg(item)
                    .rollback(1)
                    .start();
        });
        list.setAdapter(mAdapter);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        McEmptyLayout.bindTarget(list)
                     .bindAdapter(mAdapter)
                     .setStateAppearance(3, R.string.p_search_no_result_tip, R.drawable.mc_ic_empty_layout_no_result);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);

    }

    public void search(Bundle args) {
        // Always uses loader id 0, so a new search replaces the previous query instead of running
        // beside it.
        LoaderManager.getInstance(this).restartLoader(0, args, this);
    }
}
