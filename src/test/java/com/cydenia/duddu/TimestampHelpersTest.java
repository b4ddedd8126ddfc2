/*
 * Checks that the m helpers of Timestamp$$ExternalSyntheticApiModelOutline0 give back what they
 * wrap: a queue ordered by the given comparator, a performance point equal to one built directly,
 * and the very listener passed in.
 */
package com.cydenia.duddu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.media.MediaCodecInfo;

import com.google.firebase.Timestamp$$ExternalSyntheticApiModelOutline0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Comparator;
import java.util.PriorityQueue;

@RunWith(RobolectricTestRunner.class)
public class TimestampHelpersTest {
    @Test
    public void helpersGiveWhatTheyWrap() {
        // Reverse order puts the largest element at the head, so after adding 1, 3 and 2 the first
        // poll gives 3.
        PriorityQueue<Integer> queue = Timestamp$$ExternalSyntheticApiModelOutline0.m(Comparator.<Integer>reverseOrder());
        queue.add(1);
        queue.add(3);
        queue.add(2);
        assertEquals(Integer.valueOf(3), queue.poll());

        MediaCodecInfo.VideoCapabilities.PerformancePoint point = Timestamp$$ExternalSyntheticApiModelOutline0.m(1920, 1080, 30);
        assertEquals(new MediaCodecInfo.VideoCapabilities.PerformancePoint(1920, 1080, 30), point);
        assertEquals(30, point.getMaxFrameRate());

        // The cast gives the lambda a functional type; assertSame then checks identity, not mere
        // equality.
        Object listener = (android.media.AudioRouting.OnRoutingChangedListener) router -> { };
        assertSame(listener, Timestamp$$ExternalSyntheticApiModelOutline0.m(listener));
    }
}
