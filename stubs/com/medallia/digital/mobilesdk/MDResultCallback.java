package com.medallia.digital.mobilesdk;

/** Stand-in of the survey SDK (no registry serves it): how init reports its outcome. */
public interface MDResultCallback {
  void onSuccess();

  void onError(String error);
}
