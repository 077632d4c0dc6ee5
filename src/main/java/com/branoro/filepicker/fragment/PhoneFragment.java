/*
 * Shows one folder of external storage at a time as a multiple-choice list and keeps its check
 * marks in step with the selection held by the hosting FilePickerActivity. A tap on a folder calls
 * show, which refills the shared files list that the adapter reads. A tap on a file toggles its
 * path in the activity and then re-reads every check from there through refreshChecks. goBack
 * walks up but stops at the storage root. The updateFileList overloads change the sort order or
 * the hidden flag and list the current folder again.
 */
package com.branoro.filepicker.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branoro.filepicker.activity.FilePickerActivity;
import com.branoro.filepicker.type.SortType;
import com.branoro.filepicker.utils.PickerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's "all files" view: the folders of the phone's storage, one at a time. A folder
 * opens on a tap and back goes up again; a file is picked or dropped on a tap, through the
 * FilePickerActivity that holds the selection.
 */
public class PhoneFragment extends Fragment {
    private static final String ARG_SINGLE = "Single";

    /**
     * Read once, when the fragment is built; goBack never climbs above it.
     */
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Kept on the fragment rather than the view, so a recreated view opens on the last folder
     * shown.
     */
    private File currentDir = root;
    private SortType sortType = SortType.NAME;
    private boolean showHidden;
    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private ArrayAdapter<File> adapter;

    public static PhoneFragment newInstance(boolean isSingleSelect) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SINGLE, isSingleSelect);
        PhoneFragment fragment = new PhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        // Multiple-choice mode lets setItemChecked mark any number of rows, so the marks can
        // mirror the activity's selection.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // The adapter wraps the files list itself, so show can clear and refill that list and then
        // only needs notifyDataSetChanged.
        adapter = new ArrayAdapter<File>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice, files) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                // A folder shows as its name plus the separator, e.g. "docs/"; a file of 2048
                // bytes shows as "a.pdf  2.00KB".
                view.setText(file.isDirectory() ? file.getName() + File.separator : file.getName() + "  " + PickerUtil.formatSize(file.length()));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onFileClick(files.get(position)));
        // The adapter already exists here, so this first listing also sets the check marks.
        show(currentDir);
        return listView;
    }

    private void onFileClick(File file) {
        if (file.isDirectory()) {
            show(file);
            return;
        }
        FilePickerActivity activity = (FilePickerActivity) requireActivity();
        // The flag is true when the activity does not yet hold the path, so each tap flips the
        // file between the two states.
        activity.handleFilePath(!activity.containsPath(file.getPath()), file.getPath());
        // The list's own toggle from the click is overwritten with the activity's selection.
        refreshChecks();
    }

    private void show(File dir) {
        currentDir = dir;
        files.clear();
        files.addAll(PickerUtil.listFiles(dir, sortType, showHidden));
        // Before onCreateView the adapter is null; an updateFileList call then only refills the
        // list, and onCreateView shows it later.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            refreshChecks();
        }
    }

    private void refreshChecks() {
        // Also covers a detached fragment, where getActivity is null.
        if (!(getActivity() instanceof FilePickerActivity)) return;
        FilePickerActivity activity = (FilePickerActivity) getActivity();
        for (int i = 0; i < files.size(); i++) {
            listView.setItemChecked(i, activity.containsPath(files.get(i).getPath()));
        }
    }

    /**
     * Goes up one folder; false at the top, where back leaves the picker.
     */
    public boolean goBack() {
        // Besides the root, a folder with no parent also counts as the top.
        if (currentDir.equals(root) || currentDir.getParentFile() == null) {
            return false;
        }
        show(currentDir.getParentFile());
        return true;
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    public void updateFileList(SortType sortType) {
        this.sortType = sortType;
        show(currentDir);
    }

    public void updateFileList(boolean showHidden) {
        this.showHidden = showHidden;
        show(currentDir);
    }
}
