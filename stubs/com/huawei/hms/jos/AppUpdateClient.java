/**
 * Stand-in for HMS's AppUpdateClient (the HUAWEI app store is not available here): the store
 * offers no version unless a test's own call sets one; the check answers on the main looper with
 * an intent ("status", and "updatesdk_update_info" when the offer is newer than the installed
 * version); showUpdateDialog is a real dialog whose update button opens the store page.
 */
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
	public static final int NO_UPDATE = 0;
	public static final int HAS_UPDATE = 1;
	public static final int NOT_INSTALLED = 2;
	private static ApkUpgradeInfo sOffered;

	public static void setOffered(ApkUpgradeInfo info) {
		sOffered = info;
	}

	public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
		final ApkUpgradeInfo offered = sOffered;
		new Handler(Looper.getMainLooper()).post(() -> {
			long installed;
			try {
				installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
			} catch (PackageManager.NameNotFoundException e) {
				callBack.onUpdateStoreError(NOT_INSTALLED);
				return;
			}
			Intent intent = new Intent();
			if (offered != null && offered.getPackageName().equals(context.getPackageName()) && offered.getVersionCode() > installed) {
				intent.putExtra("status", HAS_UPDATE).putExtra("updatesdk_update_info", offered);
			} else {
				intent.putExtra("status", NO_UPDATE);
			}
			callBack.onUpdateInfo(intent);
		});
	}

	public void showUpdateDialog(final Context context, final ApkUpgradeInfo info, boolean forceUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("New version " + info.getVersionName())
				.setMessage("Version " + info.getVersionName() + " of " + info.getPackageName() + " is available.")
				.setCancelable(!forceUpdate)
				.setPositiveButton("Update", (dialog, which) -> context.startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.getPackageName()))));
		if (!forceUpdate) {
			builder.setNegativeButton("Later", null);
		}
		builder.show();
	}
}
