/*
 * Holds one private-message record as a greenDAO entity: a long key, sender display fields,
 * message text, a time value, two party ids and an unread flag. Both constructors are written by
 * hand because generateConstructors is false, and all state is reached through the getters and
 * setters.
 */
package com.jaldabex.xuetianxia.beans;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A private-message conversation of the signed-in user (greenDAO entity, table PRI_MSG_BEAN):
 * easeId is the owner ("xtx" + user id), OtherId the other side.
 */
@Entity(generateConstructors = false)
public class PriMsgBean{
    private String content;
    private String userName;
    private String gravater;
    /**
     * As a primitive long the key is never null; a record built with the empty constructor keeps
     * id 0 until setId is called.
     */
    @Id
    private long id;
    private long msgTime;
    private String easeId;
    /**
     * The field name is capitalized, so setOtherId assigns it without this.
     */
    private String OtherId;
    private boolean unRead;

    /**
     * The parameter order differs from the field order: gravater, userName and content come first,
     * then id, msgTime, easeId, OtherId and unRead.
     */
    public PriMsgBean(String gravater, String userName, String content,
                      long id, long msgTime, String easeId,String OtherId,boolean unRead) {
        this.gravater = gravater;
        this.userName = userName;
        this.content = content;
        this.id = id;
        this.msgTime = msgTime;
        this.easeId = easeId;
        this.OtherId = OtherId;
        this.unRead = unRead;
    }

    public PriMsgBean() {
    }
    public String getOtherId() {
        return OtherId;
    }

    public void setOtherId(String otherId) {
        OtherId = otherId;
    }

    public String getEaseId() {
        return easeId;
    }

    public void setEaseId(String easeId) {
        this.easeId = easeId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGravater() {
        return gravater;
    }

    public void setGravater(String gravater) {
        this.gravater = gravater;
    }

    /**
     * The boolean getter uses the get prefix rather than is.
     */
    public boolean getUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }
}
