/**
 * Stand-in for the Android support library's NotificationCompat (android.support.v4 is not served
 * here): its Builder collects the notification's parts and builds a platform Notification on the
 * app's notification channel, which it creates when it is missing.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Each setter passes through to a platform Notification.Builder on the fixed channel "default";
 * build() first creates that channel, named after the app's label, when it is missing, which the
 * support library's build() does not do.
 */
public class NotificationCompat
{
	public static final String CHANNEL_ID = "default";

	public static class Builder
	{
		private final Context mContext;
		private final Notification.Builder mBuilder;

		public Builder(Context context)
		{
			mContext = context;
			mBuilder = new Notification.Builder(context, CHANNEL_ID);
		}

		public Builder setDefaults(int defaults)
		{
			mBuilder.setDefaults(defaults);
			return this;
		}

		public Builder setContentTitle(CharSequence title)
		{
			mBuilder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text)
		{
			mBuilder.setContentText(text);
			return this;
		}

		public Builder setTicker(CharSequence tickerText)
		{
			mBuilder.setTicker(tickerText);
			return this;
		}

		public Builder setSmallIcon(int icon)
		{
			mBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon)
		{
			mBuilder.setLargeIcon(icon);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel)
		{
			mBuilder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent)
		{
			mBuilder.setContentIntent(intent);
			return this;
		}

		public Notification build()
		{
			NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager.getNotificationChannel(CHANNEL_ID) == null)
			{
				CharSequence name = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
			}
			return mBuilder.build();
		}
	}
}
