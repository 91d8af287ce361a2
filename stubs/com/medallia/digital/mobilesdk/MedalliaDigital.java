/*
 * Each member only logs what it received under the MedalliaDigital tag. init calls onError("blank
 * token") for a null or blank token and onSuccess otherwise.
 */
package com.medallia.digital.mobilesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in of the survey SDK, which no registry serves: only the members that MedalliaModule
 * calls, each logging under the tag "MedalliaDigital" what it received.
 */
public final class MedalliaDigital {
  private static final String TAG = "MedalliaDigital";

  private MedalliaDigital() {
  }

  public static void setSdkFramework(MDSdkFrameworkType type) {
    Log.i(TAG, "setSdkFramework " + type);
  }

  public static void setActivity(Activity activity) {
    Log.i(TAG, "setActivity " + activity);
  }

  public static void init(Context context, String token, MDResultCallback callback) {
    Log.i(TAG, "init " + token);
    if (token == null || token.trim().isEmpty()) {
      callback.onError("blank token");
    } else {
      callback.onSuccess();
    }
  }

  public static void showForm(String formId) {
    Log.i(TAG, "showForm " + formId);
  }

  public static void setCustomParameters(Map<String, Object> parameters) {
    Log.i(TAG, "setCustomParameters " + parameters);
  }

  public static void setCustomParameter(String name, Object value) {
    Log.i(TAG, "setCustomParameter " + name + "=" + value);
  }

  public static void resetCustomParameters() {
    Log.i(TAG, "resetCustomParameters");
  }

  public static void setDebugLogEnabled(boolean enabled) {
    Log.i(TAG, "setDebugLogEnabled " + enabled);
  }

  public static void stopSDK() {
    Log.i(TAG, "stopSDK");
  }
}
