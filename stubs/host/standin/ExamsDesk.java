/*
 * Part of the portal stand-in: exams. The seed gives the subjects, the exams of each academic year with
 * their term, maximum mark and each child's scored marks ("AB" for absent), and which term reports are
 * ready. Marks tables, totals, grades and the term-wise grid are worked out from them; reports are blank
 * placeholder PDFs.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ExamsDesk {

    private final PortalStandIn portal;

    ExamsDesk(PortalStandIn portal) {
        this.portal = portal;
    }

    void register() {
        portal.api("EXAMS.asmx/LOAD_EXAMS", this::exams);
        portal.api("EXAMS.asmx/LOAD_EXAM_MARKS", this::marks);
        portal.api("EXAMS.asmx/INSERT_READ_EXAM", this::read);
        portal.api("EXAMS.asmx/LOAD_TERMS", form -> terms(form, false));
        portal.api("EXAMS.asmx/LOAD_TERMS_PROGRESS_REPORT", form -> terms(form, true));
        portal.api("EXAMS.asmx/LOAD_PROGRESS_REPORT_MARKS_NEW", this::termGrid);
        portal.api("EXAMS.asmx/CHECK_PROCEED_PROGRESS_REPORT", this::termReport);
        portal.api("EXAMS.asmx/INSERT_READ_PROGRESS_REPORT_NEW", form -> PortalStandIn.ok("", new JSONArray()));
        portal.api("EXAMS.asmx/CHECK_EXAM_PROGRESS_REPORT", this::examReport);
    }

    private List<JSONObject> examsOf(String osIdNo, String year) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray exams = portal.data.getJSONArray("exams");
        for (int i = 0; i < exams.length(); i++) {
            JSONObject exam = exams.getJSONObject(i);
            if (exam.getString("year").equals(year) && exam.getJSONObject("marks").has(osIdNo)) {
                found.add(exam);
            }
        }
        return found;
    }

    private JSONObject exam(String id) throws JSONException {
        return PortalStandIn.find(portal.data.getJSONArray("exams"), "ES_IdNo", id);
    }

    private JSONObject exams(Map<String, String> form) throws JSONException {
        String osIdNo = form.getOrDefault("OSIDNO", "");
        JSONArray out = new JSONArray();
        for (JSONObject exam : examsOf(osIdNo, form.getOrDefault("ACADEMICYEAR", ""))) {
            out.put(new JSONObject().put("ES_IdNo", exam.getString("ES_IdNo")).put("ES_ExamName", exam.getString("ES_ExamName"))
                    .put("Status", PortalStandIn.contains(exam.getJSONArray("read"), osIdNo) ? "Read" : "New"));
        }
        return out.length() == 0 ? PortalStandIn.fail("No Exams Found") : PortalStandIn.ok("", out);
    }

    static String grade(double percent) {
        String[] grades = {"A1", "A2", "B1", "B2", "C1", "C2", "D"};
        double[] floors = {90, 80, 70, 60, 50, 40, 33};
        for (int i = 0; i < floors.length; i++) {
            if (percent >= floors[i]) {
                return grades[i];
            }
        }
        return "E";
    }

    private JSONObject marks(Map<String, String> form) throws JSONException {
        JSONObject exam = exam(form.getOrDefault("ES_IdNo", ""));
        JSONObject scored = exam == null ? null : exam.getJSONObject("marks").optJSONObject(form.getOrDefault("OSIDNO", ""));
        if (scored == null) {
            return PortalStandIn.fail("No Marks Found");
        }
        JSONArray subjects = portal.data.getJSONArray("subjects");
        JSONArray out = new JSONArray();
        double max = exam.getDouble("max");
        double total = 0;
        double totalMax = 0;
        for (int i = 0; i < subjects.length(); i++) {
            JSONObject subject = subjects.getJSONObject(i);
            String mark = scored.optString(subject.getString("name"), null);
            if (mark == null) {
                continue;
            }
            boolean absent = mark.equals("AB");
            total += absent ? 0 : Double.parseDouble(mark);
            totalMax += max;
            out.put(new JSONObject().put("SS_SubCode", subject.getString("code")).put("SS_SubName", subject.getString("name"))
                    .put("ET_ExamTypeDescription", "THEORY").put("ESS_MaxMark", FeesDesk.money(max))
                    .put("ME_MarksScored", absent ? "AB" : FeesDesk.money(Double.parseDouble(mark)))
                    .put("ME_Grade", absent ? "" : grade(100 * Double.parseDouble(mark) / max)));
        }
        out.put(new JSONObject().put("SS_SubCode", "TOT").put("SS_SubName", "TOTAL").put("ET_ExamTypeDescription", "THEORY")
                .put("ESS_MaxMark", FeesDesk.money(totalMax)).put("ME_MarksScored", FeesDesk.money(total)).put("ME_Grade", grade(100 * total / totalMax)));
        return PortalStandIn.ok("SUCCESS", out);
    }

    private JSONObject read(Map<String, String> form) throws JSONException {
        JSONObject exam = exam(form.getOrDefault("ES_IdNo", ""));
        if (exam == null) {
            return PortalStandIn.fail("No such exam");
        }
        if (!PortalStandIn.contains(exam.getJSONArray("read"), form.get("OSIDNO"))) {
            exam.getJSONArray("read").put(form.get("OSIDNO"));
        }
        return PortalStandIn.ok("", new JSONArray());
    }

    private JSONObject terms(Map<String, String> form, boolean reportsOnly) throws JSONException {
        Set<String> terms = new LinkedHashSet<>();
        for (JSONObject exam : examsOf(form.getOrDefault("OSIDNO", ""), form.getOrDefault("ACADEMICYEAR", ""))) {
            terms.add(exam.getString("term"));
        }
        JSONArray out = new JSONArray();
        for (String term : terms) {
            out.put(new JSONObject().put("TermName", term));
        }
        return out.length() == 0 ? PortalStandIn.fail(reportsOnly ? "No Progress Report Found" : "No Term Found") : PortalStandIn.ok("", out);
    }

    /** Marks of the term's exams (up to five), one row per exam and subject; an absence is -1 there. */
    private JSONObject termGrid(Map<String, String> form) throws JSONException {
        String osIdNo = form.getOrDefault("OSIDNO", "");
        JSONArray subjects = portal.data.getJSONArray("subjects");
        JSONArray out = new JSONArray();
        int exams = 0;
        for (JSONObject exam : examsOf(osIdNo, form.getOrDefault("ACADEMICYEAR", ""))) {
            if (!exam.getString("term").equals(form.get("TermName")) || ++exams > 5) {
                continue;
            }
            JSONObject scored = exam.getJSONObject("marks").getJSONObject(osIdNo);
            for (int i = 0; i < subjects.length(); i++) {
                JSONObject subject = subjects.getJSONObject(i);
                if (scored.has(subject.getString("name"))) {
                    out.put(new JSONObject().put("Exam_Id", exam.getString("ES_IdNo")).put("Subject_Id", String.valueOf(i + 1)).put("ExamTypeId", "1")
                            .put("ExamCode", exam.getString("code")).put("SubName", subject.getString("name"))
                            .put("MarksScored", scored.getString(subject.getString("name")).equals("AB") ? "-1" : scored.getString(subject.getString("name"))).put("MaxMark", FeesDesk.money(exam.getDouble("max"))));
                }
            }
        }
        return out.length() == 0 ? PortalStandIn.fail("No Marks Found") : PortalStandIn.ok("", out);
    }

    private JSONObject termReport(Map<String, String> form) throws JSONException {
        String term = form.getOrDefault("TermName", "");
        if (!PortalStandIn.contains(portal.data.getJSONObject("reports").optJSONArray(form.getOrDefault("ACADEMICYEAR", "")), term)) {
            return PortalStandIn.fail("The progress report of " + term + " is not ready yet.");
        }
        return report("report-" + form.get("OSIDNO") + "-" + term.replace(" ", "") + ".pdf");
    }

    private JSONObject examReport(Map<String, String> form) throws JSONException {
        JSONObject exam = exam(form.getOrDefault("ES_IdNo", ""));
        if (exam == null || !exam.optBoolean("report")) {
            return PortalStandIn.fail("The report of this exam is not ready yet.");
        }
        return report("report-" + form.get("OSIDNO") + "-exam" + exam.getString("ES_IdNo") + ".pdf");
    }

    private JSONObject report(String file) throws JSONException {
        String path = "school-portal.example/reports/" + file;
        if (!PortalStandIn.contains(portal.data.getJSONArray("files"), path)) {
            portal.data.getJSONArray("files").put(path);
        }
        return PortalStandIn.ok("", new JSONArray().put(new JSONObject().put("DOWNLOAD_URL", "http://" + path)));
    }
}
