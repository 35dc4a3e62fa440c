/*
 * Data model for a template message. It holds a template string marked with "{?}", an ordered list
 * of Placeholder entries, and an optional Card. Card describes an image with a shape, two titles
 * and a link. Placeholder carries display text, a type with its value, a URL, an underline flag
 * and a click callback. The classes only store these fields and expose them through getters and
 * setters, and no text is substituted here.
 */
package com.netease.cheers.message;

import com.netease.cloudmusic.common.framework.AbsModel;

import java.util.List;

public class TemplateCard extends AbsModel {
    /**
     * Marker token in the template text.
     */
    public static final String PLACEHOLDER = "{?}";

    /**
     * A fixed serialVersionUID keeps serialized forms compatible across class changes that leave
     * the fields intact.
     */
    private static final long serialVersionUID = -8865410440864757110L;

    /**
     * Preview block attached to the message; each field stays null until it is set or
     * deserialized.
     */
    public static class Card extends AbsModel {
        /**
         * These are the intended values for imgShape, but setImgShape stores any string without
         * checking it.
         */
        public static final String SHAPE_CIRCLE = "CIRCLE";
        public static final String SHAPE_RECTANGLE = "RECTANGLE";
        public static final String SHAPE_SQUARE = "SQUARE";

        private static final long serialVersionUID = -6640439448704017547L;

        private String imgUrl;

        private String imgShape;

        private String majorTitle;

        private String minorTitle;

        private String url;

        public String getImgShape() {
            return imgShape;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getMajorTitle() {
            return majorTitle;
        }

        public String getMinorTitle() {
            return minorTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setImgShape(String imgShape) {
            this.imgShape = imgShape;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setMajorTitle(String majorTitle) {
            this.majorTitle = majorTitle;
        }

        public void setMinorTitle(String minorTitle) {
            this.minorTitle = minorTitle;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Placeholder extends AbsModel {
        /**
         * These are the intended values for type; setType stores any string without checking it.
         */
        public static final String TYPE_COLOR = "COLOR";
        public static final String TYPE_URL = "URL";
        public static final String TYPE_LEVEL = "FORTUNE_LEVEL";
        public static final String NOBLE_TYPE = "NOBLE_TYPE";

        private static final long serialVersionUID = 1848576848583433965L;

        private String text;

        private String type;
        private String value;

        private String url;

        /**
         * Defaults to false until setUnderLine is called.
         */
        private boolean isUnderLine;

        private LinkClickListener linkClick;

        /**
         * A callback held alongside the data; nothing in this model runs it.
         */
        private Runnable clickDelegate;

        public Runnable getClickDelegate() {
            return clickDelegate;
        }

        public void setClickDelegate(Runnable clickDelegate) {
            this.clickDelegate = clickDelegate;
        }

        public LinkClickListener getLinkClick() {
            return null;
        }

        public void setLinkClick(LinkClickListener linkClick) {
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getValue() {
            return value;
        }

        public boolean isUnderLine() {
            return isUnderLine;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnderLine(boolean underLine) {
            isUnderLine = underLine;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public interface LinkClickListener {

    }

    private String template;

    /**
     * The getter returns this same list, not a copy, so changes a caller makes to it change this
     * model.
     */
    private List<Placeholder> placeholderList;

    private Card card;

    public Card getCard() {
        return card;
    }

    public List<Placeholder> getPlaceholderList() {
        return placeholderList;
    }

    public String getTemplate() {
        return template;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setPlaceholderList(List<Placeholder> placeholderList) {
        this.placeholderList = placeholderList;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
