// Stand-in for the Unity Ads SDK's services errors.
package com.unity3d.services;

public final class UnityServices {
    private UnityServices() {
    }

    public enum UnityServicesError { INVALID_ARGUMENT }
}
