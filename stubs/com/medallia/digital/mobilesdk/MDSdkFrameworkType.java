package com.medallia.digital.mobilesdk;

/** Stand-in of the survey SDK (no registry serves it): the frameworks an app tells it it runs under. */
public enum MDSdkFrameworkType {
  RN
}
