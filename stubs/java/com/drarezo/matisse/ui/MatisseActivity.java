/*
 * Stand-in for the media picker library that the app bundles under com.drarezo.matisse, which no
 * registry serves. Written from the app's callers: the picker screen, a plain list of the media
 * store's pictures and videos of the kinds asked for, newest first, that the user ticks and hands
 * back.
 */
package com.drarezo.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarezo.matisse.SelectionCreator;
import com.drarezo.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_SINGLE_MEDIA_TYPE = "extra_single_media_type";
    public static final String EXTRA_ORIGINAL_ENABLE = "extra_original_enable";
    public static final String EXTRA_ORIENTATION = "extra_orientation";
    public static final String EXTRA_ACTION_TEXT = "extra_action_text";
    public static final String STATE_SELECTION = "state_selection";
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    private final List<Item> items = new ArrayList<>();
    private ArrayList<Item> selected = new ArrayList<>();
    private ListView list;
    private CheckBox original;
    private Button done;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setRequestedOrientation(intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        max = intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        ArrayList<Item> given = intent.getParcelableArrayListExtra(STATE_SELECTION);
        if (given != null) selected = new ArrayList<>(given);
        load(intent.getStringArrayListExtra(EXTRA_MIME_TYPES), intent.getBooleanExtra(EXTRA_SINGLE_MEDIA_TYPE, false));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (Item item : items) names.add(item.path == null ? String.valueOf(item.id) : new File(item.path).getName());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < items.size(); i++) list.setItemChecked(i, selected.contains(items.get(i)));
        list.setOnItemClickListener((parent, view, position, id) -> toggle(position));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        original = new CheckBox(this);
        original.setText("Original");
        original.setChecked(intent.getBooleanExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false));
        original.setVisibility(intent.getBooleanExtra(EXTRA_ORIGINAL_ENABLE, false) ? CheckBox.VISIBLE : CheckBox.GONE);
        original.setOnCheckedChangeListener((button, checked) -> {
            if (SelectionCreator.checkedListener != null) SelectionCreator.checkedListener.onCheck(checked);
        });
        bar.addView(original);
        done = new Button(this);
        String action = intent.getStringExtra(EXTRA_ACTION_TEXT);
        done.setText(action != null ? action : getString(android.R.string.ok));
        done.setOnClickListener(v -> finishWith(RESULT_OK));
        bar.addView(done);
        root.addView(bar);
        setContentView(root);
        refresh();
    }

    /** The media store's rows of the kinds asked for, newest first. */
    private void load(List<String> mimeTypes, boolean single) {
        if (mimeTypes == null || mimeTypes.isEmpty()) return;
        List<String> types = new ArrayList<>(mimeTypes);
        if (single) {
            String kind = types.get(0).startsWith("image/") ? "image/" : "video/";
            types.removeIf(type -> !type.startsWith(kind));
        }
        StringBuilder where = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE).append(" IN (");
        for (int i = 0; i < types.size(); i++) where.append(i == 0 ? "?" : ",?");
        where.append(')');
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                where.toString(), types.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) items.add(Item.valueOf(cursor));
        }
    }

    private void toggle(int position) {
        Item item = items.get(position);
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() < max) {
            selected.add(item);
        }
        list.setItemChecked(position, selected.contains(item));
        if (SelectionCreator.selectedListener != null) SelectionCreator.selectedListener.onSelected(new ArrayList<>(selected));
        refresh();
    }

    private void refresh() {
        done.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED);
    }

    /** Done hands back the selection as items, uris and paths; back hands back the items only. */
    private void finishWith(int result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, original.isChecked());
        if (result == RESULT_OK) {
            ArrayList<Uri> uris = new ArrayList<>();
            ArrayList<String> paths = new ArrayList<>();
            for (Item item : selected) {
                uris.add(item.getContentUri());
                paths.add(item.path);
            }
            data.putParcelableArrayListExtra(STATE_SELECTION, selected);
            data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
            data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        } else {
            data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selected);
        }
        setResult(result, data);
        finish();
    }
}
