/*
 * Holds the views of one chat row. The constructor looks up the shared parts of the row from
 * itemView: avatar, name, bubble, status icon, time, read state, checkbox and the tip views. The
 * message body is held separately in innerHolder, as one of the nested ContentHolder subclasses.
 * Each subclass inflates its layout straight into the ViewGroup it is given, which is a
 * ChatBubbleLayout for TextHolder, and then finds its own child views inside that parent. The
 * as...Holder methods only cast innerHolder, so whoever builds the row must first store the
 * subclass that matches the message type.
 */
package com.drarezo.session.chat;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.Request;
import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.session.bean.MeetingChatBean;
import com.drarezo.session.widget.ChatBubbleLayout;
import com.drarezo.session.widget.ChatExtendBubbleLayout;
import com.drarezo.session.widget.LoadingImageView;
import com.drarezo.session.widget.McAudioView;
import com.drarezo.session.widget.MeetingChatCardView;
import com.drarezo.session.widget.MsgCardView;
import com.drarezo.session.widget.RichTextView;
import com.drarezo.session.widget.VideoView;
import com.drarezo.util.ResUtils;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.textview.McLinkTextView;
import com.branoro.utils.MeetingUtil;
import com.branoro.widget.VideoProgressButton;

public final class V5ChatCellHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;  //头像
    public TextView name;
    public ChatBubbleLayout bubbleLayout; //气泡Layout
    public ImageView tipsIcon;            //对应状态Icon
    public TextView datetime;         //时间日期
    public TextView readState;        //已读未读状态
    public TextView extLabel;
    public McCheckBox checkBox;       //多选框
    public ChatExtendBubbleLayout extendBubbleLayout;
    public TextView groupAssistantNickName;
    public TextView nonTrackTips;
    public TextView miXinTips;
    public View nonTrackLogo;


    public V5ChatCellHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.avatar);
        name = itemView.findViewById(R.id.name);
        bubbleLayout = itemView.findViewById(R.id.bubble_layout);
        tipsIcon = itemView.findViewById(R.id.tips_icon);
        datetime =itemView.findViewById(R.id.datetime);
        readState = itemView.findViewById(R.id.read_state);
        extLabel = itemView.findViewById(R.id.ext_label);
        checkBox = itemView.findViewById(R.id.checkbox);
        extendBubbleLayout = itemView.findViewById(R.id.extend_bubble_layout);
        //群消息 出现助手 name
        groupAssistantNickName = itemView.findViewById(R.id.group_assistant_nick_name);

        nonTrackTips = itemView.findViewById(R.id.non_track_tips);
        miXinTips = itemView.findViewById(R.id.mi_xin_tips);
        nonTrackLogo = itemView.findViewById(R.id.non_track_logo);

        // Runs after the lookup above and passes false to McCheckBox's toggle-on-click setting; if
        // the row layout has no R.id.checkbox, findViewById returns null and this line throws
        // NullPointerException.
        checkBox.enableToggleOnClick(false);

    }

    /**
     * The body holder for this row. It is public and is not assigned anywhere in this class, so it
     * stays null until the binding code stores the subclass for the message type shown in this
     * row.
     */
    public ContentHolder innerHolder;

    /**
     * Each as...Holder method below is a plain unchecked cast of innerHolder. It throws
     * ClassCastException when innerHolder holds a different subclass, and it returns null while
     * innerHolder is still null.
     */
    public AudioCallHolder asAudioCallHolder() {
        return (AudioCallHolder) innerHolder;
    }

    public AudioHolder asAudioHolder() {
        return (AudioHolder) innerHolder;
    }

    public CardHolder asCardHolder() {
        return (CardHolder) innerHolder;
    }

    public FileHolder asFileHolder() {
        return (FileHolder) innerHolder;
    }

    public ImageHolder asImageHolder() {
        return (ImageHolder) innerHolder;
    }

    public LocationHolder asLocationHolder() {
        return (LocationHolder) innerHolder;
    }

    public OnLineWpsHolder asOnLineWpsHolder() {
        return (OnLineWpsHolder) innerHolder;
    }

    public OnlineFileHolder asOnlineFileHolder() {
        return (OnlineFileHolder) innerHolder;
    }

    public PlaceHolder asPlaceHolder() {
        return (PlaceHolder) innerHolder;
    }

    public StickerHolder asStickerHolder() {
        return (StickerHolder) innerHolder;
    }

    public VideoHolder asVideoHolder() {
        return (VideoHolder) innerHolder;
    }

    public TextHolder asTextHolder() {
        return (TextHolder) innerHolder;
    }

    public UnknownHolder asUnknownHolder() {
        return (UnknownHolder) innerHolder;
    }


    public RichTextHolder asRichTextHolder() {
        return (RichTextHolder) innerHolder;
    }

    public RedPackHolder asRedPackHolder() {
        return (RedPackHolder) innerHolder;
    }

    public VibrateHolder asVibrateHolder() {
        return (VibrateHolder) innerHolder;
    }

    public MergeHolder asMergeHolder() {
        return (MergeHolder) innerHolder;
    }

    public ZoomCardHolder asZoomCardHolder() {
        return (ZoomCardHolder) innerHolder;
    }

    public ZoomVideoHolder asZoomVideoHolder() {
        return (ZoomVideoHolder) innerHolder;
    }

    public NetDiskHolder asNetDiskHolder() {
        return (NetDiskHolder) innerHolder;
    }

    public GroupBulletinHolder asGroupBulletinHolder() {
        return (GroupBulletinHolder) innerHolder;
    }

    public OnlineDocHolder asOnlineDocHolder() {
        return (OnlineDocHolder) innerHolder;
    }

    public CocoTaskHolder asCocoTaskHolder(){
        return (CocoTaskHolder) innerHolder;
    }
    /**
     *  会议聊天卡片
     */
    public MeetingChatCardHolder asMeetingChatCardHolder(){
        return (MeetingChatCardHolder) innerHolder;
    }

    public ShareHolder asShareHolder() {
        return (ShareHolder) innerHolder;
    }


    /**
     * Base of every message body holder; it keeps the view returned by the inflater and adds
     * nothing else.
     */
    public static class ContentHolder {
        private final View mView;

        public ContentHolder(@NonNull ViewGroup viewGroup, @LayoutRes int resource) {
            // With attachToRoot true, inflate adds the new layout to viewGroup and returns
            // viewGroup itself, not the inflated root, so getView() returns the parent. This is
            // why the subclasses search viewGroup for their children, and if the parent already
            // held a view with the same id, findViewById returns whichever match it reaches first.
            mView = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, true);
        }

        @NonNull
        public View getView() {
            return mView;
        }
    }

    public static class TextHolder extends ContentHolder {
        public final McLinkTextView text;
        public final int colorPrimary;

        public TextHolder(@NonNull ChatBubbleLayout bubbleLayout, int resource  , boolean isSender) {
            super(bubbleLayout, resource);
            text = bubbleLayout.findViewById(butterknife.R.id.text);
            // Read once here and before setIsSender, because setIsSender uses this value; a theme
            // change after construction does not reach existing holders.
            colorPrimary = ResUtils.getAttrColor(bubbleLayout.getContext(), R.attr.colorPrimary);
            // A transparent highlight means a selected or pressed link span draws no coloured
            // background behind the text.
            text.setHighlightColor(Color.TRANSPARENT);
            setIsSender(bubbleLayout, isSender);
        }

        /**
         * May be called again when a recycled holder is bound to a message from the other side.
         * The bubbleLayout argument is not read.
         */
        public void setIsSender(ChatBubbleLayout bubbleLayout, boolean isSender){
            // Links in a sender's bubble are drawn in Color.BLACK; in any other bubble they use
            // the theme's colorPrimary captured in the constructor.
            text.setLinkColor(isSender ? Color.BLACK : colorPrimary);
        }
    }

    public static class RichTextHolder extends ContentHolder {
        public final RichTextView richText;

        public RichTextHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            richText = viewGroup.findViewById(R.id.rich_text);
        }
    }

    public static class UnknownHolder extends ContentHolder {
        public final TextView text;

        public UnknownHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            text = viewGroup.findViewById(butterknife.R.id.text);
        }
    }

    public static class OnlineFileHolder extends ContentHolder {
        public final TextView text;

        public OnlineFileHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            text = viewGroup.findViewById(butterknife.R.id.text);
        }
    }

    public static class ImageHolder extends ContentHolder {
        public final ImageView image;
        public final LoadingImageView loading;
        public final LinearLayout miXinLay;

        public ImageHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            // Clears the parent's background so that no bubble drawable shows around or behind the
            // image.
            viewGroup.setBackground(null);
            image = viewGroup.findViewById(R.id.image);
            loading = viewGroup.findViewById(R.id.loading);
            miXinLay = viewGroup.findViewById(R.id.ll_mixin_lay);
            // Shared-element transitions pair views by transition name, so the screen that opens
            // the image has to use this same string for the animation to link the two views.
            ViewCompat.setTransitionName(image, "image_viewer_shared_element");
        }

        /**
         * Always hides the loading view. The animation is stopped only when the current drawable
         * is a CircularProgressDrawable, so any other drawable is just hidden; the instanceof test
         * also returns false for null.
         */
        public void hideLoading(){
            loading.setVisibility(View.GONE);
            if (loading.getDrawable() != null && loading.getDrawable() instanceof CircularProgressDrawable) {
                ((CircularProgressDrawable) loading.getDrawable()).stop();
            }
        }
        /**
         * Makes the loading view visible and hands value to LoadingImageView.setPercent. This
         * method does not create, start or stop the spinner drawable.
         */
        public void showProgress(float value){
            loading.setVisibility(View.VISIBLE);
            loading.setPercent(value);
        }

        /**
         * Creates the spinner lazily, only the first time, and reuses it on later calls, so it is
         * set up once for each ImageHolder.
         */
        public void showLoading(){
            if(loading.getDrawable()==null){
                CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(loading.getContext());
                circularProgressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
                circularProgressDrawable.setColorSchemeColors(ResUtils.getAttrColor(loading.getContext(), R.attr.colorPrimary));
                // No arrow head, so the spinner is a plain turning arc in the theme's
                // colorPrimary.
                circularProgressDrawable.setArrowEnabled(false);
                loading.setImageDrawable(circularProgressDrawable);
            }
            // If the loading view already holds a drawable that is not a CircularProgressDrawable,
            // the lazy branch is skipped and the cast on the next line throws ClassCastException.
            loading.setVisibility(View.VISIBLE);
            ((CircularProgressDrawable) loading.getDrawable()).start();
        }

        /**
         * Restarts the load through the Glide target stored on image under
         * glide_custom_view_target_tag. If no target is stored, the cast yields null and the next
         * line throws NullPointerException. pause() runs before begin().
         */
        public void reload() {
            Request customViewTarget = ((Request) this.image.getTag(R.id.glide_custom_view_target_tag));
            customViewTarget.pause();
            customViewTarget.begin();
        }
    }

    public static class PlaceHolder extends ContentHolder {
        public final TextView text;

        public PlaceHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            text = viewGroup.findViewById(butterknife.R.id.text);
        }
    }

    public static class OnLineWpsHolder extends ContentHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView size;
        public final TextView initiatorName;
        public final TextView initiatorTime;
        public final TextView mcLeftButton;
        public final TextView mcRightButton;

        public OnLineWpsHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            // A white background replaces the bubble drawable behind the file card.
            viewGroup.setBackgroundColor(Color.WHITE);
            icon = viewGroup.findViewById(butterknife.R.id.icon);
            name = viewGroup.findViewById(R.id.name);
            size = viewGroup.findViewById(R.id.size);
            initiatorName = viewGroup.findViewById(R.id.initiator_name);
            initiatorTime = viewGroup.findViewById(R.id.initiator_time);
            // mcLeftButton is the edit button and mcRightButton is the preview button, by their
            // layout ids.
            mcLeftButton = viewGroup.findViewById(R.id.mc_edit_file_button);
            mcRightButton = viewGroup.findViewById(R.id.mc_preview_file_button);
        }
    }

    public static class FileHolder extends ContentHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView size;
        public final TextView state;
        public final TextView mcLeftButton;
        public final TextView mcRightButton;
        public final View centerView;

        public FileHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            // A white background replaces the bubble drawable behind the file card.
            viewGroup.setBackgroundColor(Color.WHITE);
            icon = viewGroup.findViewById(butterknife.R.id.icon);
            name = viewGroup.findViewById(R.id.name);
            size = viewGroup.findViewById(R.id.size);
            state = viewGroup.findViewById(R.id.state);
            mcLeftButton = viewGroup.findViewById(R.id.mc_file_left_button);
            mcRightButton = viewGroup.findViewById(R.id.mc_file_right_button);
            // The view between the two buttons, kept so that the binding code can reach it
            // together with them.
            centerView = viewGroup.findViewById(R.id.view_button_center);
        }
    }

    public static class AudioHolder extends ContentHolder {
        public final McAudioView audioView;

        public AudioHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            audioView = viewGroup.findViewById(R.id.audio_view);
        }
    }

    public static class AudioCallHolder extends ContentHolder {
        public final TextView text;

        public AudioCallHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            text = viewGroup.findViewById(butterknife.R.id.text);
        }
    }

    public static class VideoHolder extends ContentHolder {
        public final VideoView videoView;

        /**
         * The sender flag goes to VideoView only here; a recycled holder keeps the side it was
         * built for.
         */
        public VideoHolder(@NonNull ViewGroup viewGroup, int resource , boolean IsSender) {
            super(viewGroup, resource);
            viewGroup.setBackground(null);
            videoView = viewGroup.findViewById(R.id.video_view);
            videoView.setIsSender(IsSender);
        }

        /**
         * process is annotated as a fraction from 0 to 1 and is passed on unchanged, together with
         * the button state.
         */
        public void setProcess(VideoProgressButton.State state, @FloatRange(from = 0, to = 1) float process){
            videoView.setProcess(state , process);
        }

        public void showMask(boolean showMask) {
            videoView.showMask(showMask);
        }
    }

    public static class LocationHolder extends ContentHolder {
        public final ImageView map;
        public final TextView address;
        public final View tipsGroup;
        public final TextView tip;

        public LocationHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            // The background is cleared so the map image shows without a bubble around it.
            viewGroup.setBackground(null);
            address = viewGroup.findViewById(R.id.address);
            map = viewGroup.findViewById(R.id.map);
            tip = viewGroup.findViewById(R.id.tip);
            tipsGroup = viewGroup.findViewById(R.id.tips_group);
        }
    }

    public static class CardHolder extends ContentHolder {
        public final MsgCardView msgCardView;

        public CardHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            // The background is cleared; the MsgCardView draws the card by itself.
            viewGroup.setBackground(null);
            msgCardView = viewGroup.findViewById(R.id.msg_card_view);
        }
    }


    public static class StickerHolder extends ContentHolder {
        public final ImageView image;

        public StickerHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            // Stickers are shown with no bubble background.
            viewGroup.setBackground(null);
            image = viewGroup.findViewById(R.id.image);
        }
    }

    public static class RedPackHolder extends ContentHolder {
        public final View layout;
        public final ImageView image;
        public final TextView title;
        public final TextView type;

        public RedPackHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            // The background is cleared so the red pack layout is drawn without a bubble around
            // it.
            viewGroup.setBackground(null);
            layout = viewGroup.findViewById(R.id.layout);
            image = viewGroup.findViewById(R.id.image);
            title = viewGroup.findViewById(butterknife.R.id.title);
            type = viewGroup.findViewById(R.id.type);
        }
    }

    public static class VibrateHolder extends ContentHolder {
        public final LottieAnimationView animationView;

        public VibrateHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            animationView = viewGroup.findViewById(R.id.anim_view);
            // Runs after the lookup; it clears the bubble background so only the animation shows.
            viewGroup.setBackground(null);
        }

        /**
         * For the user's own messages the animation is mirrored with rotationY 180; for other
         * messages it is set back to 0, so a recycled holder never keeps the wrong mirroring.
         * setAnimation loads the raw resource, so bind must run before play.
         */
        public void bind(boolean isSelf){
            animationView.setRotationY(isSelf?180:0);
            animationView.setAnimation(R.raw.anim_chat_vibrate);
        }

        /**
         * Plays whatever animation bind last set on animationView.
         */
        public void play(){
            animationView.playAnimation();
        }
    }

    public static class MergeHolder extends ContentHolder {
        public final TextView text1;
        public final TextView text2;
        public final TextView text3;
        public final TextView text4;

        public MergeHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            // A white background replaces the bubble drawable behind the merged card.
            viewGroup.setBackgroundColor(Color.WHITE);
            text1 = viewGroup.findViewById(R.id.text1);
            text2 = viewGroup.findViewById(butterknife.R.id.text2);
            text3 = viewGroup.findViewById(R.id.text3);
            text4 = viewGroup.findViewById(R.id.text4);
            Drawable drawableRight = ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.mc_ic_right_arrow_new);
            // The label is found inside text1's parent and gets the arrow as its right compound
            // drawable, sized to the drawable's intrinsic bounds.
            final TextView textView = ((ViewGroup) text1.getParent()).findViewById(R.id.label);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        }

        /**
         * Returns the child at index in text1's parent. Order follows the layout, not the
         * text1..text4 fields, and the cast throws ClassCastException if that child is not a
         * TextView.
         */
        public TextView getChild(@IntRange(from = 0, to = 3) int index){
           return (TextView) ((ViewGroup) text1.getParent()).getChildAt(index);
        }
    }

    public static class ZoomCardHolder extends ContentHolder {

        public ZoomCardHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);


        }

        public void render(@NonNull IMMessage message) {

        }
    }

    public static class ZoomVideoHolder extends ContentHolder {
        public final TextView message;

        public ZoomVideoHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            viewGroup.setBackground(null);
            message = viewGroup.findViewById(R.id.message);
        }

        /**
         * Sets the text, the left icon and the background together, so calling setEnd afterwards
         * replaces all three and a recycled row keeps no state from the last message.
         */
        public void setStart() {
            message.setText(R.string.p_session_zoom_invite);
            message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_session_shortcut_new_create_zoom_grey, 0, 0, 0);
            message.setBackgroundResource(R.color.p_session_zoom_start);
        }

        /**
         * The counterpart of setStart; it replaces the same three properties with the ended text,
         * icon and colour.
         */
        public void setEnd() {
            message.setText(R.string.p_session_zoom_end);
            message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_session_shortcut_new_create_zoom, 0, 0, 0);
            message.setBackgroundResource(R.color.p_session_zoom_end);
        }
    }

    public static class NetDiskHolder extends ContentHolder {
        public final TextView shareTitle;
        public final TextView shareRightButton;
        public final TextView shareLeftButton;
        public final TextView netDiskTitle;
        public final ImageView shareIcon;
        public final View centerView;

        /**
         * Unlike the file holders, this one leaves the parent's background as it is.
         */
        public NetDiskHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            shareTitle = viewGroup.findViewById(R.id.mc_skydrive_share_title);
            shareRightButton = viewGroup.findViewById(R.id.mc_skydrive_right_button);
            shareLeftButton = viewGroup.findViewById(R.id.mc_skydrive_left_button);
            netDiskTitle=viewGroup.findViewById(R.id.mc_skydrive_title);
            shareIcon=viewGroup.findViewById(R.id.mc_skydrive_share_icon);
            centerView=viewGroup.findViewById(R.id.view_button_center);
        }
    }

    public static class GroupBulletinHolder extends ContentHolder{
        public final TextView text;

        public GroupBulletinHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            // A white background replaces the bubble drawable behind the bulletin text.
            viewGroup.setBackgroundColor(Color.WHITE);
            text = viewGroup.findViewById(butterknife.R.id.text);
        }
    }

    public static class OnlineDocHolder extends ContentHolder{
        public final ImageView icon;
        public final TextView name;
        public final TextView description;

        public OnlineDocHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            // A white background replaces the bubble drawable behind the document card.
            viewGroup.setBackgroundColor(Color.WHITE);
            icon = viewGroup.findViewById(butterknife.R.id.icon);
            name = viewGroup.findViewById(R.id.name);
            description = viewGroup.findViewById(R.id.description);
        }
    }

    public static class ShareHolder extends ContentHolder{
        public final ImageView icon;
        public final TextView title;
        public final TextView description;

        public ShareHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);

            // This sets white through a colour resource, not a colour value, which gives the same
            // white background as the other card holders.
            viewGroup.setBackgroundResource(android.R.color.white);
            icon = viewGroup.findViewById(butterknife.R.id.icon);
            title = viewGroup.findViewById(butterknife.R.id.title);
            description = viewGroup.findViewById(R.id.description);
        }
    }

    public static class CocoTaskHolder extends ContentHolder{
        public final TextView title;
        public final TextView summary;

        /**
         * The parent's background is left unchanged here.
         */
        public CocoTaskHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);

            title = viewGroup.findViewById(butterknife.R.id.title);
            summary = viewGroup.findViewById(R.id.summary);

        }
    }

    public static class MeetingChatCardHolder extends ContentHolder{
        /**
         * Not final and can be null if the layout has no R.id.meeting_card; render checks for that
         * before using it.
         */
        public MeetingChatCardView cardView;

        public MeetingChatCardHolder(@NonNull ViewGroup viewGroup, int resource) {
            super(viewGroup, resource);
            cardView = viewGroup.findViewById(R.id.meeting_card);

        }

        /**
         * 渲染会议聊天卡片的内容
         * @param msg
         */
        public void render(@NonNull IMMessage msg){

            // Without a card view the method returns without doing anything, so render is safe to
            // call on any MeetingChatCardHolder.
            if(cardView != null){
                Gson gson = new Gson();
                // The message body is parsed as JSON each time render runs. Malformed JSON makes
                // Gson throw JsonSyntaxException, and a null body gives a null meetingInfo, which
                // is then passed to bind.
                MeetingChatBean meetingInfo = gson.fromJson(msg.getBody(),MeetingChatBean.class);
                cardView.bind(meetingInfo);
                // A new listener is set on every render, replacing the previous one, so a recycled
                // card always joins the meeting of the message it is bound to now; meetingInfo and
                // msg are captured from this call.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isEnded is checked when the card is tapped, not when it is bound, so a
                        // card that became ended after binding no longer starts a join.
                        if (cardView.isEnded()) {
                            return;
                        }
                        MeetingUtil.JoinByCardView(cardView.getContext(),meetingInfo,msg.getMid());
                    }
                });


            }
        }
    }
}
