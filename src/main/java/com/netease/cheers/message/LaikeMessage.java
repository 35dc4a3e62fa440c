/*
 * Base class for one family of IM messages, each of which carries a JSON-mapped content object.
 * Every instance gets message type 143 from the constructor. Each subclass gives its own type
 * string through getMoyiMessageType and returns its content through getContent. LaikeContent holds
 * the fields shared by all content, including the tip fields read through MessageTipsProvider.
 * EmptyMoyiContent is a concrete content type with no extra fields and is parsed from JSON with
 * fastjson.
 */
package com.netease.cheers.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.common.framework.KAbsModel;

import java.util.List;
import java.util.Map;

public abstract class LaikeMessage extends MiddleMessage {
    public static final int MSG_TYPE_CHAT_ROOM = 120;

    public static final int MSG_TYPE = 143;

    private static final long serialVersionUID = 5285881491555583315L;

    public LaikeMessage() {
        super();
        // Set after super(), so every instance of any subclass has type 143 once constructed.
        this.setMsgType(MSG_TYPE);
    }

    /**
     * Returns true by default; subclasses can override it to reject content.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * serialize = false keeps this getter's value out of the JSON that fastjson writes.
     */
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    public abstract String getMoyiMessageType();

    public abstract LaikeContent getContent();

    public static class EmptyMoyiContent extends LaikeContent {
        @com.alibaba.fastjson.annotation.JSONField(serialize = false)
        public static LaikeContent fromJson(String json) {
            // Null or empty input returns null instead of reaching the parser.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            // fastjson fills the fields it finds from the JSON, and any other key is left out.
            return JSON.parseObject(json, EmptyMoyiContent.class);
        }
    }

    public static abstract class LaikeContent extends KAbsModel
            implements MessageTipsProvider {

        private String type;

        private String tip;

        private Map<String, Object> visibility;

        private List<Object> receiverTips;

        private List<Object> senderTips;

        private String noticeShowPriority;

        public LaikeContent() {
        }

        /**
         * Lets a subclass fix its type string, while the public no-argument constructor serves
         * JSON parsing.
         */
        protected LaikeContent(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        @Override
        public Map<String, Object> getVisibility() {
            return visibility;
        }

        public void setVisibility(Map<String, Object> visibility) {
            this.visibility = visibility;
        }

        @Override
        public List<Object> getReceiverTips() {
            return receiverTips;
        }

        public void setReceiverTips(List<Object> receiverTips) {
            this.receiverTips = receiverTips;
        }

        @Override
        public List<Object> getSenderTips() {
            return senderTips;
        }

        public void setSenderTips(List<Object> senderTips) {
            this.senderTips = senderTips;
        }

        public String getNoticeShowPriority() {
            return noticeShowPriority;
        }

        public void setNoticeShowPriority(String noticeShowPriority) {
            this.noticeShowPriority = noticeShowPriority;
        }
    }
}
