// Stand-in for the Easemob (Hyphenate) chat SDK's EMContact: a chat user's name and nickname.
package com.hyphenate.chat;

public class EMContact {

    protected String username;
    protected String nick;

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
