/*
 * Immutable record of one saved account. AccUtils.saveAccount writes it to a table where account
 * is the primary key and an empty password keeps the stored one.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * 已保存账号列表中的一条账号信息
 */
public class AccountInfo {

    private final String account;
    private final String password;
    private final String userId;
    private final String nick;
    private final String avatar;

    /**
     * Built by DLLogin.syncRecordInfo callers and by AccUtils.insertDao; insertDao passes an empty
     * password.
     */
    public AccountInfo(String account, String password, String userId, String nick, String avatar) {
        this.account = account;
        this.password = password;
        this.userId = userId;
        this.nick = nick;
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
