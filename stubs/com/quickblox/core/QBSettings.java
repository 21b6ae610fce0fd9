// Stand-in for the settings part of the QuickBlox SDK: holds the application id only.
package com.quickblox.core;

public class QBSettings {

    private static final QBSettings instance = new QBSettings();

    private String applicationId;

    public static QBSettings getInstance() {
        return instance;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
}
