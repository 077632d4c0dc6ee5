/*
 * Keeps the files the user has picked and shows their total size and count. It hosts a
 * PhoneFragment and a CategoryFragment in two child layouts, and only one of them is visible at a
 * time. Selections arrive through handleFilePath, which keeps an ordered list and a set in step:
 * the list is what gets returned, and the set answers containsPath. Send hands the list to an
 * OnFileInputClickListener or returns it as RESULT_OK, and backing out returns it as
 * RESULT_CANCELED. Create it with newInstance, because onCreateView reads the single-select flag
 * from the arguments.
 */
package com.branoro.filepicker.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drarezo.util.ToastUtils;
import com.branoro.filepicker.R;
import com.branoro.filepicker.fragment.CategoryFragment;
import com.branoro.filepicker.fragment.PhoneFragment;
import com.branoro.filepicker.type.SortType;
import com.branoro.filepicker.utils.PickerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class FilePickerFragment extends Fragment implements View.OnClickListener {
    /**
     * 显示已挑选文件的大小
     */
    private TextView file_picker_size;

    /**
     * 发送按钮
     */
    private TextView file_picker_send;

    /**
     * 保存选择文件的路径
     */
    private ArrayList<String> fileList;

    /**
     * 保存选择文件的路径
     */
    private HashSet<String> pathSet;

    /**
     * 选取文件的最大数量
     */
    private final static int max = 10;

    /**
     * 选取文件大小的单位字符串
     */
    private String sizeStr;

    /**
     * 发送字符
     */
    private String sendStr;

    /**
     * 文件排序对话框的字符串
     */
    private String[] file_picker_moreStr;
    /**
     * 文件排序对话框的字符串  可以显示系统文件的
     */
    private String[] file_picker_more1Str;

    /**
     * 手机标签下的Layout
     */
    private FrameLayout phoneLayout;

    /**
     * 分类标签下的Layout
     */
    private FrameLayout categoryLayout;

    /**
     * Hosted in phoneLayout; it is also the target of the sort dialog, and it decides back
     * navigation while phoneLayout is visible.
     */
    private PhoneFragment phoneFragment;

    private CategoryFragment categoryFragment;

    /**
     * onCreateView overwrites this from the arguments, so the initial true applies only before
     * that.
     */
    private boolean isSingle = true;

    /**
     * Argument key under which newInstance stores the single-select flag.
     */
    private static String SingleSelect = "Single";

    /**
     * These match the constants in FilePickerActivity; DATA is the result extra holding the
     * selected paths.
     */
    public static final int FILE_CODE = 1;
    public static final String DATA = "data";
    /**
     * An optional extra on the hosting activity's intent that replaces the default send-button
     * format string.
     */
    public static final String KEY_SEND_BUTTON_TEXT="key_send_button_text";


    /**
     * true limits the selection to one file at a time; onCreateView also passes the flag to both
     * child fragments.
     */
    public static FilePickerFragment newInstance(boolean isSingleSelect) {

        Bundle args = new Bundle();
        args.putBoolean(SingleSelect, isSingleSelect);
        FilePickerFragment fragment = new FilePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 取消选择，带回已选文件列表并关闭页面
     */
    private void cancel() {
        Intent intent = new Intent();
        // Any files already picked are sent back even on cancel.
        intent.putStringArrayListExtra(DATA,fileList);
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }

    /**
     * When set, the send button hands the selection to this listener instead of finishing the
     * activity.
     */
    public OnFileInputClickListener onFileInputClickListener;

    public interface OnFileInputClickListener{
        /**
         * Receives the fragment's own fileList object, so later changes to the selection are
         * visible through it.
         */
        void OnClick(ArrayList<String> selectFiles);
    }

    public void setOnFileInputClickListener(OnFileInputClickListener onFileInputClickListener) {
        this.onFileInputClickListener = onFileInputClickListener;
    }

    /**
     * 更新已选文件的总大小和数量
     */
    private void updateText() {
        // Sums the lengths of files that still exist; empty paths and missing files add nothing.
        // For example, picks of 1024 and 2048 bytes give 3072, which goes through
        // PickerUtil.formatSize into sizeStr. The count in sendStr is fileList.size(), which
        // includes entries that were skipped here.
        long size = 0;
        for (String filePath : fileList) {
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            File file = new File(filePath);

            if (file != null && file.exists()) {
                size += file.length();
            }
        }

        file_picker_size.setText(String.format(sizeStr, PickerUtil.formatSize(size)));
        file_picker_send.setText(String.format(sendStr, fileList.size()));
    }

    public boolean containsPath(String path) {
        return pathSet.contains(path);
    }

    /**
     * In single mode, a selection first clears everything, so the new path always becomes the only
     * entry. In multiple mode, a selection is refused with a toast once 10 entries exist (the same
     * value as max), and a duplicate is ignored. Deselecting removes the path from both
     * collections if it is there. For example, with 10 files picked, selecting an eleventh shows
     * the toast and changes nothing.
     */
    public void handleFilePath(boolean isSelect, String filePath) {
        if (isSelect) {
            if (isSingle) {//单选的话，清理之前的数据
                fileList.clear();
                pathSet.clear();
                // Right after the clears, this check always passes.
                if (!containsPath(filePath)) {
                    fileList.add(filePath);
                    pathSet.add(filePath);
                }
            } else {
                if (fileList.size() >= 10) {
                    ToastUtils.showShort(getActivity(), R.string.file_picker_max);
                } else if (!containsPath(filePath)) {
                    fileList.add(filePath);//保存文件路径
                    pathSet.add(filePath);
                }
            }

        } else {
            if (containsPath(filePath)) {
                fileList.remove(filePath);
                pathSet.remove(filePath);
            }
        }
        updateText();
    }

    /**
     * Compares the set size with max (10); in single mode this is never reached, because at most
     * one path is kept.
     */
    public boolean isPickerMax() {
        return pathSet.size() >= max;
    }

    /**
     * In the phone view, phoneFragment.goBack() is tried first and only a false result cancels; in
     * the category view, back always cancels. If neither layout is visible, nothing happens.
     */
    public void onBackPress() {
        if (phoneLayout.getVisibility() == View.VISIBLE) {
            //打开了手机标签，需要做返回判断
            if (!phoneFragment.goBack()) {
                cancel();
            }
        } else if (categoryLayout.getVisibility() == View.VISIBLE) {
            cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // Send does nothing when the selection is empty; otherwise a set listener takes precedence
        // over returning RESULT_OK.
        if (view.getId() == R.id.file_picker_send) {
            if (onFileInputClickListener != null && !fileList.isEmpty()){
                onFileInputClickListener.OnClick(fileList);
            }else if (!fileList.isEmpty()){
                Intent intent = new Intent();
                intent.putStringArrayListExtra(DATA, fileList);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_picker, null);
        final Bundle arguments = getArguments();
        // A missing flag means multi-select here, even though the field starts out true.
        isSingle = arguments.getBoolean(SingleSelect, false);
        file_picker_size = view.findViewById(R.id.file_picker_size);
        file_picker_send = view.findViewById(R.id.file_picker_send);
        categoryLayout = view.findViewById(R.id.file_picker_category_layout);
        phoneLayout = view.findViewById(R.id.file_picker_phone_layout);
        file_picker_send.setOnClickListener(this);

        // The collections are created before updateText runs, so the first update shows a zero
        // size and a count of 0; they must also exist before any handleFilePath call.
        fileList = new ArrayList<>();

        pathSet = new HashSet<>();

        sizeStr = getString(R.string.file_picker_size);
        Activity activity = requireActivity();
        Intent intent = activity.getIntent();
        // The activity's intent may override sendStr; if the extra is missing, it stays null and
        // the resource default is used.
        if (intent != null){
           sendStr = intent.getStringExtra(KEY_SEND_BUTTON_TEXT);
        }
        if (sendStr == null) {
            sendStr = getString(R.string.file_picker_send);
        }

        // showSortDialog uses file_picker_more1Str while hidden files are shown and
        // file_picker_moreStr otherwise.
        file_picker_moreStr = getResources().getStringArray(R.array.file_picker_more);
        file_picker_more1Str = getResources().getStringArray(R.array.file_picker_more1);

        updateText();

        // Both children get the same single-select flag as this fragment.
        phoneFragment = PhoneFragment.newInstance(isSingle);
        categoryFragment = CategoryFragment.newInstance(isSingle);


        // Both children are attached at once and switched by visibility, so they stay attached
        // while the user moves between views.
        replaceFragment(phoneFragment, R.id.file_picker_phone_layout);


        replaceFragment(categoryFragment, R.id.file_picker_category_layout);

        // Starts in the category view, which matches the title set by
        // FilePickerActivity.setPickerFragment.
        showCategory();

        return view;
    }

    /**
     * Uses the child fragment manager, so the children belong to this fragment; errors are
     * printed, not rethrown.
     */
    public void replaceFragment(Fragment fragment, int layoutId) {
        try {
            String tag = fragment.getClass().getName();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(layoutId, fragment, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new format string appears only on the next updateText.
     */
    public void setSendStr(String sendStr) {
        this.sendStr = sendStr;
    }

    /**
     * 展示分类标签
     */
    public void showCategory() {
        categoryLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.GONE);
    }

    /**
     * 展示手机标签
     */
    public void showPhone() {
        categoryLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
    }

    public void showSortDialog() {
        final AlertDialog.Builder sortBuilder = new AlertDialog.Builder(getActivity());
        // The list shown depends on whether hidden files are currently shown. Positions 0 to 2
        // re-sort by name, size and time, and position 3 toggles the hidden-files setting.
        sortBuilder.setItems(phoneFragment.isShowHidden() ? file_picker_more1Str : file_picker_moreStr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                phoneFragment.updateFileList(SortType.NAME);
                                break;
                            case 1:
                                phoneFragment.updateFileList(SortType.SIZE);
                                break;
                            case 2:
                                phoneFragment.updateFileList(SortType.TIME);
                                break;
                            case 3:
                                phoneFragment.updateFileList(!phoneFragment.isShowHidden());
                                break;
                        }
                    }
                });
        sortBuilder.show();
    }
}
