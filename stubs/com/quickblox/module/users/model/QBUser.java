// Stand-in for the user model of the QuickBlox SDK: an id and a password.
package com.quickblox.module.users.model;

public class QBUser {

    private final Integer id;
    private final String password;

    public QBUser(Integer id, String password) {
        this.id = id;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
