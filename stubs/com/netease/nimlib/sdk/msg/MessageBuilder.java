// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.core.Builder;
import com.netease.nimlib.core.Storage;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Builds messages for sessionId in the given kind of session, ready to send or save. */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return Builder.message(sessionId, sessionType, MsgTypeEnum.text, null, text);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        return createImageMessage(sessionId, sessionType, file, file == null ? null : file.getName());
    }

    /**
     * The image's size is read from the file's bytes (a stream: decodeFile under Robolectric's native
     * graphics reaches into java.io by reflection, which the test JVM does not open); 0 when unreadable.
     */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               String displayName) {
        ImageAttachment attachment = new ImageAttachment();
        fill(attachment, file, displayName);
        if (file != null && file.isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // unreadable: the size stays unknown (0)
            }
            attachment.setWidth(Math.max(0, options.outWidth));
            attachment.setHeight(Math.max(0, options.outHeight));
        }
        return Builder.message(sessionId, sessionType, MsgTypeEnum.image, attachment, null);
    }

    /** duration is in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               long duration) {
        AudioAttachment attachment = new AudioAttachment();
        fill(attachment, file, file == null ? null : file.getName());
        attachment.setDuration(duration);
        return Builder.message(sessionId, sessionType, MsgTypeEnum.audio, attachment, null);
    }

    /** duration is in milliseconds, width and height in pixels. */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               long duration, int width, int height, String displayName) {
        VideoAttachment attachment = new VideoAttachment();
        fill(attachment, file, displayName);
        attachment.setMeta(duration, width, height);
        return Builder.message(sessionId, sessionType, MsgTypeEnum.video, attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType,
                                                MsgAttachment attachment) {
        return Builder.message(sessionId, sessionType, MsgTypeEnum.custom, attachment, null);
    }

    /** A tip shown in the conversation; set its text with setContent. */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return Builder.message(sessionId, sessionType, MsgTypeEnum.tip, null, null);
    }

    /** A message without content at the given time, used as a query anchor; its uuid is empty. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return Builder.empty(sessionId, sessionType, time);
    }

    /** The message from the JSON written by convertMessageToJson; null for other text. */
    public static IMMessage createFromJson(String json) {
        return Builder.fromJson(json);
    }

    public static String convertMessageToJson(IMMessage message) {
        return Builder.toJson(message);
    }

    private static void fill(FileAttachment attachment, File file, String displayName) {
        if (file != null) {
            attachment.setPath(file.getPath());
            attachment.setMd5(Storage.md5(file));
        }
        if (displayName != null && !displayName.isEmpty()) {
            attachment.setDisplayName(displayName);
        }
    }
}
