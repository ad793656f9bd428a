package com.elnoren.mobile.messagecenter;

import android.provider.BaseColumns;

/**
 * 消息本地数据库的约束
 * 目前分为3张表:
 * 消息分类表（tb_message_category）保持分类相关的字段
 * 消息列表表（tb_message_profile）保持消息分类下消息的对象
 * 消息详情表（tb_message_body）保持消息的相关内容，消息具备不同的类型
 */
public class MessageCenterContract {

    // 消息数据库名称
    public static final String databaseName = "db_message_center";
    // 消息数据库版本号
    public static final int databaseVersion = 2;

    // 消息分类表
    public static final String categoryTable = "tb_message_category";
    // 消息列表表
    public static final String profileTable = "tb_message_profile";
    // 消息详情表
    public static final String bodyTable = "tb_message_body";

    /**
     * Private constructor: this class only holds constants and is never instantiated.
     */
    private MessageCenterContract() {
    }

    /**
     * 消息类别表字段
     */
    public static final class MessageCategoryColumns implements BaseColumns {

        // 消息类别表表名
        public static final String tableName = "tb_message_category";

        /**
         * tb_message_category 表字段
         */
        // 消息类别 ID 字段
        public static final String idColumn = "id";
        // 消息类别名称 字段
        public static final String nameColumn = "name";
        // 消息类别是否需要登录 字段
        public static final String needLoginColumn = "need_login";
        // 消息类别所属单位 字段
        public static final String unitIdColumn = "unit_id";


        /**
         * tb_message_category 表的查询字段
         */
        public static final String[] projection = {_ID, idColumn, nameColumn, needLoginColumn, unitIdColumn};

        /**
         * Private constructor: this holder class only carries constants.
         */
        private MessageCategoryColumns() {
        }

    }

    /**
     * 消息简介表字段
     */
    public static final class MessageProfileColumns implements BaseColumns {

        // 消息简介表表名
        public static final String tableName = "tb_message_profile";

        /**
         * tb_message_profile 表字段
         */
        // 用户 UID 字段
        public static final String uidColumn = "uid";
        // 消息 ID 字段
        public static final String idColumn = "id";
        // 消息所属类别 ID 字段
        public static final String cataIdColumn = "cata_id";
        // 消息类型 ID 字段
        public static final String typeIdColumn = "type_id";
        // 消息类型 名称 字段
        public static final String typeNameColumn = "type_name";
        // 消息 标题 字段
        public static final String titleColumn = "title";
        // 消息 发送者 字段
        public static final String senderColumn = "sender";
        // 消息 发送者名称 字段
        public static final String senderNameColumn = "sender_name";
        // 消息 发送时间 字段
        public static final String sendTimeColumn = "send_time";
        // 消息 结束时间 字段
        public static final String endTimeColumn = "end_time";
        // 消息 更新时间 字段
        public static final String updateTimeColumn = "update_time";
        // 消息 描述 字段
        public static final String descriptionColumn = "description";
        // 消息 正文 字段
        public static final String bodyColumn = "body";
        // 消息 logo 字段
        public static final String logoImgColumn = "logo_img";
        // 消息 是否无效 字段
        public static final String invalidColumn = "invalid";
        // 消息 是否未读 字段
        public static final String unreadColumn = "unread";


        /**
         * tb_message_profile 表的查询字段
         */
        public static final String[] projection = {_ID, idColumn, uidColumn, cataIdColumn, typeIdColumn,
                typeNameColumn, titleColumn, senderColumn, senderNameColumn, sendTimeColumn, endTimeColumn,
                updateTimeColumn, descriptionColumn, bodyColumn, logoImgColumn, invalidColumn, unreadColumn};

        /**
         * Private constructor: this holder class only carries constants.
         */
        private MessageProfileColumns() {
        }

    }

    /**
     * 消息详情表字段
     */
    public static final class MessageBodyColumns implements BaseColumns {

        // 消息详情表表名
        public static final String tableName = "tb_message_body";
        // 消息 所属类别ID 字段
        public static final String cateIdColumn = "cate_id";
        // 消息 消息ID 字段
        public static final String msgIdColumn = "msg_id";
        // 消息 类型 ID 字段
        public static final String typeIdColumn = "type_id";
        // 消息 内容 字段
        public static final String bodyColumn = "body";

        /**
         * tb_message_body 表的查询字段
         */
        public static final String[] projection = {_ID, cateIdColumn, msgIdColumn, typeIdColumn, bodyColumn};

        /**
         * Private constructor: this holder class only carries constants.
         */
        private MessageBodyColumns() {
        }

    }
}
