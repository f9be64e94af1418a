// Stand-in for the Facebook SDK (com.facebook.login), not served by any registry: every login succeeds with a new token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	// answers later, as the real login does, so a callback registered right after still hears it
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (callback != null) {
				callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString())));
			}
		});
	}
}
