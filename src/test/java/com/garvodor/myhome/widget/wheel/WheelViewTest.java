package com.garvodor.myhome.widget.wheel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garvodor.myhome.adapter.common.StringWheelAdapter;

import java.util.Arrays;

import org.junit.Test;
import com.garvodor.myhome.AppTestRunner;

import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A picker's getData reads its list at the wheel's index, so the index must stay inside it. */
@RunWith(AppTestRunner.class)
public class WheelViewTest {

    private WheelView wheel() {
        Context context = RuntimeEnvironment.getApplication();
        WheelView wheel = new WheelView(context);
        wheel.setViewAdapter(new StringWheelAdapter(context, Arrays.asList("东", "南", "西")));
        return wheel;
    }

    @Test
    public void nonCyclicWheelIgnoresIndexOutsideItsRows() {
        WheelView wheel = wheel();
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(3);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(2, wheel.getCurrentItem());
    }

    @Test
    public void cyclicWheelWrapsAround() {
        WheelView wheel = wheel();
        wheel.setCyclic(true);
        wheel.setCurrentItem(-1);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCurrentItem(3);
        assertEquals(0, wheel.getCurrentItem());
    }
}
