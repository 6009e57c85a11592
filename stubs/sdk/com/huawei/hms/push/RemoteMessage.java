/* Stand-in for the Huawei HMS Push SDK (not served by any registry); only what the app calls. */
package com.huawei.hms.push;

/** A message pushed to the device: its data text and, when it has one, its notification. */
public class RemoteMessage {

    private final String data;
    private final Notification notification;

    public RemoteMessage(String data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
