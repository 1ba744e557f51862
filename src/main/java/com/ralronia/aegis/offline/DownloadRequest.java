/*
 * Immutable request describing what to download and where: the chosen selections, a local storage
 * folder and notification settings. Callers can use the two-argument constructor, which keeps the
 * notification shown with no title or description. They can also use the nested Builder, whose
 * setters add a title and description before build() copies its fields into the private
 * constructor.
 */
package com.ralronia.aegis.offline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DownloadRequest {
    @NonNull public final DownloadSelections downloadSelections;
    @NonNull public final String localStorageFolder;
    public final boolean showNotification;
    @Nullable public final String notificationTitle;
    @Nullable public final String notificationDescription;

    /**
     * Delegates with showNotification true and a null title and description, the same values a
     * Builder yields when no setter is called.
     */
    public DownloadRequest(DownloadSelections downloadSelections, String localStorageFolder){
        this(downloadSelections, localStorageFolder, true, null, null);
    }

    private DownloadRequest(@NonNull DownloadSelections downloadSelections
            , @NonNull String localStorageFolder
            , boolean showNotification
            , @Nullable String notificationTitle
            , @Nullable String notificationDescription){
        this.downloadSelections = downloadSelections;
        this.localStorageFolder = localStorageFolder;
        this.showNotification = showNotification;
        this.notificationTitle = notificationTitle;
        this.notificationDescription = notificationDescription;
    }

    public static class Builder {
        /**
         * No setter changes this, so every built request has showNotification true.
         */
        private boolean showNotification = true;
        private final DownloadSelections selections;
        private final String localStorageFolder;
        private String notificationTitle;
        private String notificationDescription;

        public Builder(@NonNull DownloadSelections selections, @NonNull String localStorageFolder){
            this.selections = selections;
            this.localStorageFolder = localStorageFolder;
        }

        public DownloadRequest build(){
            return new DownloadRequest(selections
                    , localStorageFolder
                    , showNotification
                    , notificationTitle
                    , notificationDescription);
        }

        /**
         * Returns this builder so calls can be chained before build().
         */
        public Builder setNotificationDescription(String notificationDescription) {
            this.notificationDescription = notificationDescription;
            return this;
        }

        public Builder setNotificationTitle(String notificationTitle) {
            this.notificationTitle = notificationTitle;
            return this;
        }
    }
}
