/*
 * Stand-in for the ad network's settings: the placements the app asks for.
 */
package com.mivorio.dev623845.app708529;

public final class AdSettings {

  private AdSettings() {
  }

  public enum Placement {
    CONTENT
  }
}
