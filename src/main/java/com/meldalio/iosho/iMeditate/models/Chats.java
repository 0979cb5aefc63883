/*
 * Holds one chat message: its author, text, reply count, a link to its parent with the parent
 * author's name, a root flag and a creation time in Unix seconds.
 */
package com.meldalio.iosho.iMeditate.models;

public class Chats {
    private int chatId;
    private String chatUserName;
    private String parentUserName;
    private String chatMessage;
    private boolean isRoot;
    private Integer replies;
    private int parentId;
    private Long timestamp;

    public Chats() {
    }

    /**
     * Builds a root message. The stored id is chatId + 1 and parentId keeps the argument, so
     * passing 5 gives id 6 with parentId 5. The parent name is empty and replies start at 0.
     */
    public Chats(int chatId, String chatUserName, String chatMessage) {
        this.chatId = chatId+1;
        this.chatMessage = chatMessage;
        this.chatUserName = chatUserName;
        this.parentUserName = "";
        this.isRoot = true;
        this.replies = 0;
        this.parentId = chatId;
        // Seconds since the epoch, not milliseconds.
        this.timestamp = System.currentTimeMillis() / 1000L;
    }

    /**
     * Builds a reply. The id is also chatId + 1, but parentId and parentUserName are taken from
     * the arguments as given.
     */
    public Chats(int chatId, String chatUserName, String chatMessage, int parentId, String parentUserName) {
        this.chatId = chatId+1;
        this.chatMessage = chatMessage;
        this.chatUserName = chatUserName;
        this.parentUserName = parentUserName;
        this.isRoot = false;
        this.replies = 0;
        this.parentId = parentId;
        this.timestamp = System.currentTimeMillis() / 1000L;
    }

    public int getChatId() {
        return chatId;
    }

    /**
     * Stores the value as given, without the + 1 that the constructors add; a null argument throws
     * NullPointerException when it is unboxed.
     */
    public void setChatId(Integer chatId) {
        this.chatId = chatId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentUserName() {
        return parentUserName;
    }

    public void setParentUserName(String parentUserName) {
        this.parentUserName = parentUserName;
    }

    public String getChatUserName() {
        return chatUserName;
    }

    public void setChatUserName(String chatUserName) {
        this.chatUserName = chatUserName;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public Integer getReplies() {
        return replies;
    }

    public void setReplies(Integer replies) {
        this.replies = replies;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

}
