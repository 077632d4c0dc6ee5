/*
 * Hosts the voice-input panel of a chat: a tab strip over a ViewPager whose pages are built in
 * onViewCreated, three pages in Type order (add-text, voice only, to-text) when UserAppAccess
 * grants audio-text transfer, otherwise one voice-only page. All pages share the single
 * OnChatVoiceListener made by initListener, which handles tab visibility and language changes
 * itself and forwards the other events to the host's onV5ChatVoiceListener when one is set. The
 * position field follows the selected page. It is seeded from the arguments, updated and saved to
 * ConfigBean on page selection, and used by isIntercept, onClickSend and setMessage to route calls
 * to the page on screen. These routing methods need onViewCreated to have run, because the page
 * list is built there.
 */
package com.drarezo.session.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.base.BaseFragment;
import com.drarezo.session.widget.PagerSlidingTabStrip;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.UserAppAccess;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 聊天语音片段
 *
 */

public class ChatVoiceFragment extends BaseFragment {

    /**
     * Argument key for the starting page index. newInstance(int) writes it and onCreate reads it
     * into position.
     */
    private static final String EXTRA_TYPE = "type";
    @BindView(R.id.viewPage)
    public ViewPager viewPager;
    @BindView(R.id.indicator)
    public PagerSlidingTabStrip indicator;
    private FragmentAdapter mAdapter;
    private List<Fragment> fragments;
    /**
     * Language index last chosen through onLanguageSelect. It is handed to the text-capable pages
     * when onViewCreated builds them, so a rebuilt view keeps the choice.
     */
    private int index = 0;
    /**
     * Index of the selected page. It matches a Type constant only in the three-page layout. With
     * the single page, 0 is the voice-only page.
     */
    private int position;
    /**
     * ConfigBean key under which onPageSelected saves the selected page index.
     */
    private static final String PREF_VOICE_TYPE = "user_voice_type";

    /**
     * Restricts newInstance(int) to these values, which are page indexes in the three-page layout.
     * SOURCE retention means the check exists only at compile time.
     */
    @IntDef(value = {Type.VOICE_ADD_TEXT, Type.VOICE, Type.VOICE_TO_TEXT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int VOICE_ADD_TEXT = 0;
        int VOICE = 1;
        int VOICE_TO_TEXT = 2;
    }

    /**
     * The empty Bundle makes onCreate's getInt fall back to 0, so the panel starts on the first
     * page.
     */
    public static ChatVoiceFragment newInstance() {
        ChatVoiceFragment fragment = new ChatVoiceFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Returns the page index as stored, with no check against how many pages exist.
     */
    public int getVoiceType() {
        return position;
    }

    /**
     * The instanceof test tells the add-text page apart from the voice-only page, which also sits
     * at index 0 in the single-page layout. That page, like the middle page, falls through to
     * false.
     */
    public boolean isIntercept() {
        if (position == 0 && fragments.get(position) instanceof ChatVoiceAddTextFragment) {
            return ((ChatVoiceAddTextFragment) fragments.get(position)).isIntercept();
        } else if (Type.VOICE_TO_TEXT == position) {
            return ((ChatVoiceToTextFragment) fragments.get(position)).isIntercept();
        }
        return false;
    }

    /**
     * Routes the send the same way isIntercept routes its query. On the voice-only page the text
     * is dropped.
     */
    public void onClickSend(String text) {
        if (position == 0 && fragments.get(position) instanceof ChatVoiceAddTextFragment) {
            ((ChatVoiceAddTextFragment) fragments.get(position)).onClickSend(text);
        } else if (Type.VOICE_TO_TEXT == position) {
            ((ChatVoiceToTextFragment) fragments.get(position)).onClickSend(text);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instances made by newInstance(listener) have no arguments, so position starts at 0 there
        // as well.
        position = getArguments() == null ? 0 : getArguments().getInt(EXTRA_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_voice, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the pages are created, because each page factory receives
        // mOnChatVoiceListener as an argument. Creating the pages first would give them null.
        initListener();
        String[] titles;
        fragments = new ArrayList<>();
        // The adapter takes its count from titles and its pages from fragments. The string array
        // must therefore have no more entries than the three pages added here.
        if (UserAppAccess.hasIM_AUDIO_TEXT_TRANSFER()) {
            titles = getResources().getStringArray(R.array.p_session_voice_chat_type);
            fragments.add(ChatVoiceAddTextFragment.newInstance(index, mOnChatVoiceListener));
            fragments.add(ChatVoiceOnlyFragment.newInstance(mOnChatVoiceListener));
            fragments.add(ChatVoiceToTextFragment.newInstance(index, mOnChatVoiceListener));
        } else {
            titles = new String[]{getResources().getString(R.string.send_voice_msg)};
            fragments.add(ChatVoiceOnlyFragment.newInstance(mOnChatVoiceListener));
        }
        // getChildFragmentManager nests the pages inside this fragment, so they are attached and
        // removed together with it.
        mAdapter = new FragmentAdapter(getChildFragmentManager(), Arrays.asList(titles), fragments);
        //设置adapter
        viewPager.setAdapter(mAdapter);
        //设置可以缓存几个fragment
        viewPager.setOffscreenPageLimit(titles.length);
        // Page-change callbacks are registered on the tab strip it is bound to.
        indicator.setViewPager(viewPager);
        //绑定
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to the third page sets position to 2, stores 2 under
                // PREF_VOICE_TYPE, and calls the host's onChangeVoiceType(2).
                ChatVoiceFragment.this.position = position;
                ConfigBean.getInstance().config(PREF_VOICE_TYPE, position);
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onChangeVoiceType(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Same routing as isIntercept. The to-text branch also checks the index against the page count
     * before it casts.
     */
    public void setMessage(String message) {
        if (position == Type.VOICE_ADD_TEXT && fragments.get(position) instanceof ChatVoiceAddTextFragment) {
            ((ChatVoiceAddTextFragment) fragments.get(position)).setMessage(message);
        } else if (Type.VOICE_TO_TEXT == position && position < fragments.size()) {
            ((ChatVoiceToTextFragment) fragments.get(position)).setMessage(message);
        }
    }

    /**
     * Pager adapter over two parallel lists, page titles and page fragments. Both are indexed by
     * page position.
     */
    public static class FragmentAdapter extends FragmentPagerAdapter {

        private List<String> tags;

        private List<Fragment> mListViews;

        public FragmentAdapter(FragmentManager fm, List<String> tags, List<Fragment> mListViews) {
            super(fm);
            this.tags = tags;
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            // A null title list counts as zero pages.
            return tags == null ? 0 : tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mListViews.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds each page's fragment tag from this id, so the fragment
            // manager re-attaches a page it already holds at that index instead of calling getItem
            // again.
            return position;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager drop and request every page again whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }


    /**
     * The one listener given to every page, created by initListener.
     */
    private OnChatVoiceListener mOnChatVoiceListener;

    /**
     * Every callback checks the host listener for null, so the host may be set before or after the
     * view is built.
     */
    private void initListener() {
        mOnChatVoiceListener = new OnChatVoiceListener() {

            @Override
            public void onSend(String text) {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onSend(text);
                }
            }

            @Override
            public boolean startRecord() {
                // The start of recording is turned into two host calls: scroll the chat to the
                // bottom and show the right placeholder. Cancel and finish hide the placeholder
                // again.
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onChatRecordScrollToBottom();
                    mOnV5ChatVoiceListener.onShowRightPlaceholder(true);
                }
                // Always reports success to the page, with or without a host.
                return true;
            }

            @Override
            public void setTabsStatus(int status) {
                // status is a View visibility constant. The voice-only page passes INVISIBLE while
                // recording and VISIBLE afterwards.
                if (indicator != null) {
                    indicator.setVisibility(status);
                }
            }

            @Override
            public void cancelRecord(boolean isFake) {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onShowRightPlaceholder(false);
                }
            }

            @Override
            public void finishRecord() {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onShowRightPlaceholder(false);
                }
            }

            @Override
            public void onLanguageSelect(int index, String name) {
                // The index is stored for pages built later, then pushed to every existing
                // add-text and to-text page.
                ChatVoiceFragment.this.index = index;
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof ChatVoiceAddTextFragment) {
                            ((ChatVoiceAddTextFragment) fragment).setDefaultLanguage(index);
                        } else if (fragment instanceof ChatVoiceToTextFragment) {
                            ((ChatVoiceToTextFragment) fragment).setDefaultLanguage(index);
                        }
                    }
                }
            }

            @Override
            public void onClear() {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onClear();
                }
            }

            @Override
            public boolean checkPermission() {
                if (mOnV5ChatVoiceListener != null) {
                    return mOnV5ChatVoiceListener.checkPermission();
                }
                // With no host attached, permission counts as denied, so the voice-only page never
                // starts recording.
                return false;
            }

            @Override
            public void onStartTimer(long time) {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onStartTimer(time);
                }
            }

            @Override
            public void onStopTimer() {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onStopTimer();
                }
            }

            @Override
            public void onTimer(long time) {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onTimer(time);
                }
            }

            @Override
            public void onSend(String file, long duration) {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onSend(file, duration);
                }
            }

            @Override
            public void onRecognize(String text) {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onRecognize(text);
                }
            }

            @Override
            public void onShowLineLayoutVisibility(int visibility) {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onShowLineLayoutVisibility(visibility);
                }
            }

            @Override
            public void onShowButtonLayoutVisibility(int visibility) {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onShowButtonLayoutVisibility(visibility);
                }
            }

            @Override
            public void onShowInputLayoutVisibility(int visibility) {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onShowInputLayoutVisibility(visibility);
                }
            }

            @Override
            public void onSend(String file, String text, long duration) {
                if (mOnV5ChatVoiceListener != null) {
                    mOnV5ChatVoiceListener.onSend(file, text, duration);
                }
            }
        };
    }

    /**
     * Setting null is allowed and turns forwarding off.
     */
    public void setOnV5ChatVoiceListener(onV5ChatVoiceListener onV5ChatVoiceListener) {
        mOnV5ChatVoiceListener = onV5ChatVoiceListener;
    }

    private onV5ChatVoiceListener mOnV5ChatVoiceListener;

    /**
     * Host-side callbacks. Compared with OnChatVoiceListener it adds onShowRightPlaceholder,
     * onChangeVoiceType and onChatRecordScrollToBottom. It has no record start, cancel, finish,
     * tab or language callbacks, because the internal listener handles those or turns them into
     * the added calls.
     */
    public interface onV5ChatVoiceListener {
        void onShowRightPlaceholder(boolean isVisibility);

        void onChangeVoiceType(int type);

        boolean checkPermission();

        void onClear();

        void onStartTimer(long timeMillis);

        void onStopTimer();

        void onTimer(long time);

        void onSend(String msg);

        void onSend(String file, long duration);

        void onSend(String file, String text, long duration);

        void onRecognize(String text);

        void onChatRecordScrollToBottom();

        void onShowLineLayoutVisibility(int visibility);

        void onShowButtonLayoutVisibility(int visibility);

        void onShowInputLayoutVisibility(int visibility);
    }

    /**
     * Page-side callbacks, implemented only by the listener from initListener.
     */
    public interface OnChatVoiceListener {
        void onSend(String msg);

        boolean startRecord();

        void setTabsStatus(int status);

        /**
         * The voice-only page passes true when the recording was too short, and false for a cancel
         * after a longer recording.
         */
        void cancelRecord(boolean isFake);

        void finishRecord();

        void onLanguageSelect(int index, String name);

        void onClear();

        boolean checkPermission();

        void onStartTimer(long timeMillis);

        void onStopTimer();

        void onTimer(long time);

        void onSend(String file, long duration);

        void onSend(String file, String text, long duration);

        void onRecognize(String text);

        void onShowLineLayoutVisibility(int visibility);

        void onShowButtonLayoutVisibility(int visibility);

        void onShowInputLayoutVisibility(int visibility);
    }

    /**
     * Nothing happens before the view is bound or when the page is already selected. position
     * itself is left to the page-selection callback to update.
     */
    public void showVoiceType(int voiceTypeState, boolean smoothScroll) {
        if (position != voiceTypeState && viewPager != null) {
            viewPager.setCurrentItem(voiceTypeState, smoothScroll);
        }
    }

    /**
     * No arguments are set, so onCreate starts this instance at page 0.
     */
    public static ChatVoiceFragment newInstance(onV5ChatVoiceListener listener) {
        ChatVoiceFragment fragment = new ChatVoiceFragment();
        fragment.setOnV5ChatVoiceListener(listener);
        return fragment;
    }

    /**
     * The type is stored in the arguments, so it is read again if the system recreates the
     * fragment.
     */
    public static ChatVoiceFragment newInstance(@Type int type) {
        ChatVoiceFragment fragment = new ChatVoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Posting to the tab strip delays the jump until the view's message queue runs, after
     * onViewCreated has set the adapter. Page 0 is skipped because it is ViewPager's starting
     * page, and the jump is not animated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        indicator.post(new Runnable() {
            @Override
            public void run() {
                if (position != Type.VOICE_ADD_TEXT) {
                    viewPager.setCurrentItem(position, false);
                }
            }
        });
    }
}
