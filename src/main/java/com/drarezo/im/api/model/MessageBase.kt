/*
 * Collects shared message constants: extra keys, scene names, the Message table and its column
 * names, bit flags, a bulletin source, a task-id pattern and the local message id prefix. The
 * interface declares no members of its own, so these constants are reached through its companion
 * object.
 */
package com.drarezo.im.api.model

interface MessageBase {


    companion object {

        /**
         * Keys under which extra values are stored with a message; each string must stay unchanged
         * for data already saved under it.
         */
        const val EXTRA_DURATION = "extra_duration"

        const val EXTRA_FILE_PATH = "extra_file_path"

        const val EXTRA_VIDEO_FILE_PATH = "extra_video_file_path"

        const val EXTRA_AUDIO_PLAYED = "extra_audio_played"

        const val EXTRA_SPEECH_TO_TEXT = "extra_speech_to_text"

        /**
         * The constant name and its stored key differ, so search saved data by the value, not the
         * name.
         */
        const val EXTRA_ENCRYPTED_FILE_AEKS = "extra_encrypted_file"

        const val EXTRA_MANAGER_RECALL_UID = "extra_manager_recall_uid"

        const val EXTRA_MANAGER_RECALL_NAME = "extra_manager_recall_name"

        const val EXTRA_TRANSLATE_CONTENT = "extra_translate_content"

        /**
         * 附带消息时间挫
         */
        const val EXTRA_ADD_TODO_TIMESTAMP = "extra_add_todo_timestamp"

        // 同步到PC端
        const val SCENE_PC = "p2p_pc"
        // 从PC端同步过来
        const val SCENE_FROM_PC = "p2p_mobile"
        /**
         * Plain one-to-one and team scene names, alongside the PC sync scenes above.
         */
        const val SCENE_P2P = "p2p"
        const val SCENE_TEAM_G = "team_g"

        /**
         * The table and column names below must match the stored schema; renaming a value breaks
         * reads of existing rows.
         */
        const val TABLE_NAME = "Message"

        const val COLUMN_MESSAGE_MID = "mid"
        const val COLUMN_MESSAGE_SQ = "sq"
        const val COLUMN_MESSAGE_SID = "sId"
        const val COLUMN_MESSAGE_APPKEY = "app_key"
        const val COLUMN_MESSAGE_BODY = "body"
        const val COLUMN_MESSAGE_SUBTYPE = "subType"
        const val COLUMN_MESSAGE_SCENCE = "scene"
        const val COLUMN_MESSAGE_SETTING = "setting"
        const val COLUMN_MESSAGE_TO_ID = "toId"
        const val COLUMN_MESSAGE_TALKER_ID = "talkerId"
        const val COLUMN_MESSAGE_PUSH = "push"
        const val COLUMN_MESSAGE_TYPE = "type"
        const val COLUMN_MESSAGE_VISIBLE = "visible"
        const val COLUMN_MESSAGE_AT_IDS = "atIds"
        const val COLUMN_MESSAGE_AT_APPKEYS = "atAppkeys"
        const val COLUMN_MESSAGE_READ_IDS = "readIds"
        const val COLUMN_MESSAGE_READ_APPKEYS = "readAppkeys"
        const val COLUMN_MESSAGE_REMOTE_EXT = "remoteExt"
        const val COLUMN_MESSAGE_TIMESTAMP = "timestamp"
        const val COLUMN_MESSAGE_IS_AT_ME = "isAtMe"
        const val COLUMN_MESSAGE_IS_LOCAL_READ = "isLocalRead"
        const val COLUMN_MESSAGE_MSG_LOCAL_EXT = "msgLocalExt"
        const val COLUMN_MESSAGE_MSG_DELIVERY_STATE = "msgDeliveryState"
        const val COLUMN_MESSAGE_MSG_STATE = "msgState"
        const val COLUMN_MESSAGE_MSG_IS_REMOTE_READ = "msgIsRemoteRead"
        const val COLUMN_MESSAGE_MSG_IS_DELETED = "msgIsDeleted"
        const val COLUMN_MESSAGE_MSG_LOCAL_SEQ = "msgLocalSeq"
        const val COLUMN_MESSAGE_MSG_DOWNLOAD_STATE = "msgDownloadState"

        const val COLUMN_MESSAGE_FORWARD_ID = "forwardId"
        const val COLUMN_MESSAGE_FLAGS = "flags"
        const val COLUMN_MESSAGE_FID = "fId"
        const val COLUMN_MESSAGE_FNAME = "fName"
        const val COLUMN_MESSAGE_FAPP = "fApp"
        const val COLUMN_MESSAGE_ID = "id"
        const val COLUMN_MESSAGE_FROM_DB = "fromDB"


        /**
         * Each flag is a distinct power of two, so several can be combined in one Int with or and
         * tested with and. For example, a resent to-do message has 0x4 or 0x10 = 0x14.
         */
        const val FLAG_FORWARD_MESSAGE = 0x1
        const val FLAG_GROUP_ASSISTANT = 0x2
        // 重发消息
        const val FLAG_RESEND = 0x4
        // 发送本地时间
        const val FLAG_LOCAL_TIME = 0x8
        // 待办
        const val FLAG_TODO = 0x10
        /**
         * Any new flag must use an unused bit; the next free one after 0x200 is 0x400.
         */
        const val FLAG_CONSOLE_RECALL = 0x20
        const val FLAG_DEL_MSG_UPDATE_SESSION = 0x40
        const val FLAG_IGNORE_UPDATE_SESSION = 0x80
        // 贴图消息的回复
        const val FLAG_REPLY_STICKER = 0x100
        // 拉取到的贴图回复消息
        const val FLAG_PULL_REPLY_STICKER = 0x200

        // 公告来源
        const val BULLETIN_FROM = "imconsole"

        const val TASKID_PATTERN = "%taskid_pattern%"

        /**
         * 发送本地消息时候的消息id前缀
         */
        const val LOCAL_MID_PREFIX = "local:"
    }

}
