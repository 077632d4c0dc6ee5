/*
 * Builds an expandable list of the files found on external storage, with one group for each row of
 * EXTENSIONS, labelled from a string array resource. onCreateView scans every group before it
 * returns the view, and the adapter reads the groups and labels it filled. The selection lives in
 * the FilePickerActivity: a tap toggles the file's path there, and each row's check mark is read
 * back from it.
 */
package com.branoro.filepicker.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerActivity;
import com.branoro.filepicker.utils.PickerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's category view: the phone's documents, images, videos, music and archives, each
 * category a group of the files of its types found anywhere in the storage. A tap on a file picks
 * or drops it, through the FilePickerActivity that holds the selection.
 */
public class CategoryFragment extends Fragment {
    private static final String ARG_SINGLE = "Single";
    /**
     * Row order must match R.array.file_picker_categories, because getGroupView labels group i
     * with names[i]; that array needs at least five items.
     */
    private static final String[][] EXTENSIONS = {
            {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"},
            {"jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"mp4", "3gp", "avi", "mkv", "mov"},
            {"mp3", "wav", "amr", "aac", "m4a"},
            {"zip", "rar", "7z", "tar", "gz"}};

    /**
     * Filled in onCreateView; the adapter and the click listener index into it by position.
     */
    private final List<List<File>> groups = new ArrayList<>();
    private String[] names;

    public static CategoryFragment newInstance(boolean isSingleSelect) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SINGLE, isSingleSelect);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        names = getResources().getStringArray(R.array.file_picker_categories);
        // Cleared first so that a re-created view doesn't append a second copy of every group.
        groups.clear();
        for (String[] extensions : EXTENSIONS) {
            List<File> found = new ArrayList<>();
            // Each category scans from the storage root, and findFiles adds the matches to found.
            PickerUtil.findFiles(Environment.getExternalStorageDirectory(), extensions, found);
            groups.add(found);
        }
        ExpandableListView listView = new ExpandableListView(inflater.getContext());
        CategoryAdapter adapter = new CategoryAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            String path = groups.get(groupPosition).get(childPosition).getPath();
            FilePickerActivity activity = (FilePickerActivity) requireActivity();
            // Passes true when the path isn't selected yet, so one tap adds a file and the next
            // removes it.
            activity.handleFilePath(!activity.containsPath(path), path);
            // Redraws the rows so the check marks show the activity's new selection.
            adapter.notifyDataSetChanged();
            // Returning true marks the click as handled.
            return true;
        });
        return listView;
    }

    private class CategoryAdapter extends BaseExpandableListAdapter {
        private final LayoutInflater inflater;

        CategoryAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // False, because the ids are plain positions, not ids tied to the files.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one; simple_expandable_list_item_1's root is a
            // TextView, hence the cast.
            TextView view = (TextView) (convertView != null ? convertView
                    : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
            // A group of 12 files shows its name followed by " (12)".
            view.setText(names[groupPosition] + " (" + groups.get(groupPosition).size() + ")");
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // simple_list_item_multiple_choice's root is a CheckedTextView, which draws the check
            // mark.
            CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                    : inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
            File file = groups.get(groupPosition).get(childPosition);
            // Shows the name, two spaces, then the size as PickerUtil.formatSize renders it.
            view.setText(file.getName() + "  " + PickerUtil.formatSize(file.length()));
            // The checked state is read from the activity's selection on every bind, so a recycled
            // row never keeps an old mark.
            view.setChecked(((FilePickerActivity) requireActivity()).containsPath(file.getPath()));
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returns true so that the child click listener fires for every row.
            return true;
        }
    }
}
