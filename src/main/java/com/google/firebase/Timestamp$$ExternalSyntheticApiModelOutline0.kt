/*
 * Static one-line helpers that each wrap a single platform or library call: reading a routed audio
 * device, casting objects to listener types, building a codec performance point or a priority
 * queue, and forwarding an audio focus request. The object holds no state, so the calls need no
 * particular order.
 */
package com.google.firebase

import android.media.AudioDeviceInfo
import android.media.AudioRouting
import android.media.MediaCodecInfo
import android.webkit.WebViewRenderProcessClient
import com.unity3d.services.ads.video.VideoPlayerView
import java.util.Comparator
import java.util.PriorityQueue

object `Timestamp$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(audioRouting: AudioRouting): AudioDeviceInfo? {
        // Null when the platform reports no routed device.
        return audioRouting.routedDevice
    }

    @JvmStatic
    fun m(`object`: Any): AudioRouting.OnRoutingChangedListener {
        // Throws ClassCastException if the argument is not a listener.
        return `object` as AudioRouting.OnRoutingChangedListener
    }

    @JvmStatic
    fun m(width: Int, height: Int, frameRate: Int): MediaCodecInfo.VideoCapabilities.PerformancePoint {
        return MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate)
    }

    @JvmStatic
    fun m_3(`object`: Any): WebViewRenderProcessClient {
        return `object` as WebViewRenderProcessClient
    }

    @JvmStatic
    fun <T> m(comparator: Comparator<T>?): PriorityQueue<T> {
        // A null comparator gives natural ordering, so the elements must then be Comparable.
        return PriorityQueue<T>(comparator)
    }

    @JvmStatic
    fun m() {
    }

    @JvmStatic
    fun m(videoPlayerView: VideoPlayerView, i: Int) {
        videoPlayerView.setAudioFocusRequest(i)
    }

    @JvmStatic
    fun `m$1`() {
    }

    @JvmStatic
    fun `m$2`() {
    }
}
