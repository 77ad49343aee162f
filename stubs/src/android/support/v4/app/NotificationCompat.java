// Replacement for the support library's android.support.v4.app.NotificationCompat (not served here):
// the Builder and BigTextStyle hand on to the platform Notification.Builder / Notification.BigTextStyle.
// On Android 8.0+ a notification needs a channel, so the Builder creates (once) and uses a default one.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

public class NotificationCompat {

    /** Id of the channel every notification built here is posted on (Android 8.0+). */
    public static final String DEFAULT_CHANNEL_ID = "default";

    public static class Builder {

        final Notification.Builder platform;

        /**
         * The support library's own Builder(Context) sets no channel id, so on Android 8.0+ its
         * notifications carry none. This stub instead creates the "default" channel, named after
         * the app's label at default importance, the first time it is missing, and builds every
         * notification on it.
         */
        public Builder(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                    CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                    manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, name,
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
                platform = new Notification.Builder(context, DEFAULT_CHANNEL_ID);
            } else {
                platform = new Notification.Builder(context);
            }
        }

        public Builder setAutoCancel(boolean autoCancel) {
            platform.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setDefaults(int defaults) {
            platform.setDefaults(defaults);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            platform.setSmallIcon(icon);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            platform.setTicker(tickerText);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            platform.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            platform.setContentText(text);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            platform.setContentIntent(intent);
            return this;
        }

        public Builder setContent(RemoteViews views) {
            platform.setContent(views);
            return this;
        }

        public Notification build() {
            return platform.build();
        }
    }

    public static class BigTextStyle {

        private final Notification.BigTextStyle platform = new Notification.BigTextStyle();

        public void setBuilder(Builder builder) {
            platform.setBuilder(builder.platform);
        }

        public BigTextStyle bigText(CharSequence text) {
            platform.bigText(text);
            return this;
        }

        public Notification build() {
            return platform.build();
        }
    }
}
