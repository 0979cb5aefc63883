package com.meldalio.iosho.iMeditate.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One community comment with its replies, which nest to any depth.
 */
public class ImeditateComments {

    @SerializedName("chatId")
    @Expose
    private String chatId;
    @SerializedName("chatUserName")
    @Expose
    private String chatUserName;
    @SerializedName("chatMessage")
    @Expose
    private String chatMessage;
    /**
     * Epoch seconds.
     */
    @SerializedName("timestamp")
    @Expose
    private Long timestamp;
    @SerializedName("replies")
    @Expose
    private List<ImeditateComments> replies;

    public String getChatId() {
        return chatId;
    }

    public String getChatUserName() {
        return chatUserName;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public List<ImeditateComments> getReplies() {
        return replies;
    }

    public void setReplies(List<ImeditateComments> replies) {
        this.replies = replies;
    }
}
