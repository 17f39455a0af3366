/*
 * Maps one private chat message to a greenDAO table row. The class is marked @Entity and has a
 * nullable Long key, a plain field for each column, an all-fields constructor and a no-argument
 * one, and a getter and setter for every field. Values are stored exactly as given, with no checks
 * or conversions.
 */
package com.jaldabex.xuetianxia.beans;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One stored private chat message (greenDAO entity, table SINGLE_CHAT_HISTORY); the fields of
 * com.alrirel.xuetianxia_1v1.bean.ChatMsgBean.
 */
@Entity
public class SingleChatHistory {

    /**
     * The key is a Long rather than a long so it can be null; with autoincrement, greenDAO lets
     * SQLite assign the key when an entity with a null id is inserted.
     */
    @Id(autoincrement = true)
    private Long id;
    private int msgPosition;
    private int sendType;
    private int msgType;
    private String sendTime;
    private String sendName;
    /**
     * sendId is an int while targetId is a String, so matching a sender against a target needs one
     * of them converted.
     */
    private int sendId;
    private String targetId;
    private String sendGravatar;
    private String message;
    private String extraInfo;

    /**
     * Arguments follow the field order above; swapping two adjacent ints such as sendType and
     * msgType still compiles and silently stores them in the wrong columns.
     */
    public SingleChatHistory(Long id, int msgPosition, int sendType, int msgType,
            String sendTime, String sendName, int sendId, String targetId,
            String sendGravatar, String message, String extraInfo) {
        this.id = id;
        this.msgPosition = msgPosition;
        this.sendType = sendType;
        this.msgType = msgType;
        this.sendTime = sendTime;
        this.sendName = sendName;
        this.sendId = sendId;
        this.targetId = targetId;
        this.sendGravatar = sendGravatar;
        this.message = message;
        this.extraInfo = extraInfo;
    }

    /**
     * Leaves id null, every int 0 and every String null until the setters run.
     */
    public SingleChatHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMsgPosition() {
        return this.msgPosition;
    }

    public void setMsgPosition(int msgPosition) {
        this.msgPosition = msgPosition;
    }

    public int getSendType() {
        return this.sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendName() {
        return this.sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public int getSendId() {
        return this.sendId;
    }

    public void setSendId(int sendId) {
        this.sendId = sendId;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSendGravatar() {
        return this.sendGravatar;
    }

    public void setSendGravatar(String sendGravatar) {
        this.sendGravatar = sendGravatar;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
