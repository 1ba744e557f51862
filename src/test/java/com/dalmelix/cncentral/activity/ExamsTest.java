package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PortalTestAccess;

@RunWith(RobolectricTestRunner.class)
public class ExamsTest extends PortalFixture {

    @Before
    public void openExams() throws Exception {
        PortalTestAccess.signIn(host, portal, "9876543210");
        host.tap("rv_menu_items", 5);
        assertTrue(host.top() instanceof ExamActivity);
    }

    private String cell(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void anExamsMarksTotalAndChartAndTheExamIsThenRead() throws Exception {
        assertEquals(3, ((RecyclerView) host.find("rv_exams")).getChildCount());
        host.tap("ll_exam", 1);
        assertTrue(host.top() instanceof ExamMarkActivity);
        RecyclerView rows = (RecyclerView) host.find("rv_exams");
        assertEquals(6, rows.getChildCount());
        assertEquals("AB", cell(rows, 2, R.id.tv_marks));
        assertEquals("TOTAL", cell(rows, 5, R.id.tv_subject));
        assertTrue(cell(rows, 5, R.id.tv_marks).startsWith("323"));
        host.tap("ll_exam_graph", null);
        BarChart chart = (BarChart) host.find("barchart");
        assertEquals(5, chart.getData().getXValCount());
        assertTrue(PortalTestAccess.examRead(portal, "12", "1001"));
    }

    @Test
    public void termWiseMarksOfATerm() {
        host.tap("ll_term_wise", null);
        host.tap("iv_download", 0);
        assertTrue(host.top() instanceof ProgressReportActivity);
        RecyclerView rows = (RecyclerView) host.find("rv_exammarks");
        assertEquals("UT1", cell(rows, 0, R.id.tv_exam1));
        assertEquals("HY", cell(rows, 0, R.id.tv_exam2));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_exam3).getVisibility());
        // the subject missed in the Half Yearly counts in neither its total nor its maximum
        assertEquals("323/400", cell(rows, rows.getChildCount() - 1, R.id.tv_totalMark2));
    }

    @Test
    public void aTermReportIsOpenedOrSaidNotReady() {
        host.tap("ll_progress_report", null);
        host.tap("iv_download", 0);
        assertTrue(host.externalIntents.get(host.externalIntents.size() - 1).getDataString().endsWith(".pdf"));
        host.tap("iv_download", 1);
        assertEquals("The progress report of Term 2 is not ready yet.", shadowOf((AlertDialog) host.openDialog()).getMessage().toString());
        host.back();
        host.tap("ll_exam_marks", null);
        host.tap("iv_download", 0);
        assertTrue(host.externalIntents.get(host.externalIntents.size() - 1).getDataString().endsWith(".pdf"));
    }
}
