// Stand-in for the Unity Ads SDK's metadata: committed values are kept in the app's shared
// preferences named "unityads-metadata", where the SDK reads them.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

public class MetaData {
    private final SharedPreferences.Editor editor;

    public MetaData(Context context) {
        editor = context.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).edit();
    }

    public void set(String key, Object value) {
        editor.putString(key, String.valueOf(value));
    }

    public void commit() {
        editor.commit();
    }
}
