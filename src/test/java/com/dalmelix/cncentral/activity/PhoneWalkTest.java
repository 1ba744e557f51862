package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.PortalTestAccess;

/** The way in from the first screen on a phone of 360 by 740 dp, by touches at the places the controls are drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest extends PortalFixture {

    /** A finger on the middle of the control, as the window hands it on: the control must have a size, lie on the screen and take it. */
    private void touch(View control, String name, String opens) {
        View window = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        assertTrue(name + " is off the screen", x > 0 && y > 0 && x < window.getWidth() && y < window.getHeight());
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
        assertEquals(name + " not reached by the touch", opens, host.openDialog() != null ? "dialog" : host.top().getClass().getSimpleName());
    }

    private void touch(String id, String opens) {
        touch(host.find(id), id, opens);
    }

    private void touchItem(String list, int index, String opens) {
        touch(((ViewGroup) host.find(list)).getChildAt(index), list + " " + index, opens);
    }

    private void type(String id, String text) {
        View field = host.find(id);
        assertTrue(id + " has no room to type in", field.getWidth() > field.getRootView().getWidth() / 2);
        host.type(id, text);
    }

    @Test
    public void aParentFindsEachControlWhereATouchReachesIt() {
        type("et_mobile_number", "9876543210");
        touch("tv_register", "OtpRequestActivity");
        type("et_otp", PortalTestAccess.lastOtp(portal, "9876543210"));
        touch("tv_submit", "StudentDetailActivity");
        RecyclerView grid = (RecyclerView) host.find("rv_menu_items");
        touchItem("rv_menu_items", grid.getChildCount() - 1, "UploadsActivity");
        host.back();
        touchItem("rv_menu_items", 5, "ExamActivity");
        touchItem("rv_exams", 1, "ExamMarkActivity");
        touch("ll_exam_graph", "ExamMarkActivity");
        assertEquals(View.VISIBLE, host.find("barchart").getVisibility());
        host.back();
        host.back();
        touchItem("rv_menu_items", 9, "CanteenActivity");
        touch("tv_payments", "CanteenActivity");
        assertEquals("Last 15 Payments", text("tv_result_description"));
        touch("fab_canteensearch", "dialog");
        host.back();
        host.back();
        touchItem("rv_menu_items", 14, "OnlineExamActivity");
        touchItem("rv_news", 0, "OnlineExamDetailsActivity");
        host.back();
        host.back();
        touchItem("rv_menu_items", 15, "SupportActivity");
        touch("rl_faq", "WebViewActivity");
    }
}
