// Stand-in for Google Play services (com.google.android.gms.iid), not served by any registry: gives each install a token and hands pushes the backend stand-in sends to it to the app's GCM service.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public class InstanceID {
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	// token -> [application context, sender id]
	private static final Map<String, Object[]> installs = new ConcurrentHashMap<String, Object[]>();

	private final Context context;

	private InstanceID(Context context) {
		this.context = context.getApplicationContext();
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("gms_iid", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString("token", token).commit();
		}
		installs.put(token, new Object[] { context, authorizedEntity });
		BiConsumer<String, Map<String, String>> sink = InstanceID::deliver;
		try {
			Class.forName("com.selririo.server.BackendServer").getField("pushSink").set(null, sink);
		} catch (ReflectiveOperationException e) {
			// no backend stand-in in this run
		}
		return token;
	}

	private static void deliver(String token, Map<String, String> data) {
		Object[] install = installs.get(token);
		if (install == null) {
			return;
		}
		Context ctx = (Context) install[0];
		new Handler(Looper.getMainLooper()).post(() -> {
			Intent intent = new Intent(RECEIVE).setPackage(ctx.getPackageName());
			List<ResolveInfo> services = ctx.getPackageManager().queryIntentServices(intent, 0);
			if (services.isEmpty()) {
				return;
			}
			ServiceInfo service = services.get(0).serviceInfo;
			intent.setClassName(service.packageName, service.name);
			intent.putExtra("from", (String) install[1]);
			for (Map.Entry<String, String> entry : data.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
			ctx.startService(intent);
		});
	}
}
