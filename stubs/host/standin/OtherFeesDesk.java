/*
 * Part of the portal stand-in: one-time fee heads (notebooks and the like, some of them advance heads that
 * a parent must first confirm) and other-term heads (charged every term, like a music class). The seed
 * gives each head's amount and the children it applies to; paid bills and transactions are the fees desk's.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OtherFeesDesk {

    private final PortalStandIn portal;
    private final FeesDesk fees;

    OtherFeesDesk(PortalStandIn portal, FeesDesk fees) {
        this.portal = portal;
        this.fees = fees;
    }

    void register() {
        portal.api("FEES.asmx/ONETIME_FEE_DETAILS", this::oneTimeDues);
        portal.api("FEES.asmx/LOAD_ONETIME_FEEPAID_DETAILS", this::oneTimePaid);
        portal.api("Payment.asmx/ONETIME_FEE_PAYMENT_LIVE", this::payOneTime);
        portal.api("FEES.asmx/FEE_HEAD_SETTINGS_STATUS", this::headSettings);
        portal.api("FEES.asmx/CREATE_FEE_SETTINGS", this::createSettings);
        portal.api("FEES.asmx/OTHER_FEE_TERM", this::otherTerms);
        portal.api("FEES.asmx/OTHER_TERM_FEE_DETAILS", this::otherTermDues);
        portal.api("Payment.asmx/OTHER_TERM_FEE_PAYMENT_LIVE", this::payOtherTerm);
    }

    private JSONObject head(String name) throws JSONException {
        return fees.fees().getJSONObject("oneTimeHeads").optJSONObject(name);
    }

    /** The head applies to the child: listed for it, or (an advance head) confirmed by its parent. */
    private boolean applies(JSONObject head, String osIdNo) throws JSONException {
        return PortalStandIn.contains(head.optJSONArray("for"), osIdNo) || PortalStandIn.contains(head.optJSONArray("confirmed"), osIdNo);
    }

    private JSONObject oneTimeBill(String osIdNo, String year, String head) throws JSONException {
        for (JSONObject bill : fees.bills(osIdNo, "ONETIME", year)) {
            if (bill.getString("head").equals(head)) {
                return bill;
            }
        }
        return null;
    }

    private Map<String, double[]> oneTimeCharge(String name, JSONObject head) throws JSONException {
        Map<String, double[]> rows = new LinkedHashMap<>();
        rows.put(name, new double[]{head.getDouble("amount"), 0, 0});
        return rows;
    }

    private JSONObject oneTimeDues(Map<String, String> form) throws JSONException {
        String name = form.getOrDefault("Type", "");
        String osIdNo = form.getOrDefault("OSIDNO", "");
        JSONObject head = head(name);
        if (head == null || !applies(head, osIdNo) || oneTimeBill(osIdNo, form.get("ACADEMICYEAR"), name) != null) {
            return PortalStandIn.fail("No dues for " + name);
        }
        Map<String, double[]> charge = oneTimeCharge(name, head);
        return PortalStandIn.ok("", FeesDesk.rows(charge, "")).put("Message", "").put("Pay_Now", "Show")
                .put("GRAND TOTAL", String.format(java.util.Locale.ROOT, "%,.2f", FeesDesk.total(charge)));
    }

    private JSONObject oneTimePaid(Map<String, String> form) throws JSONException {
        JSONObject bill = oneTimeBill(form.getOrDefault("OSIDNO", ""), form.get("ACADEMICYEAR"), form.getOrDefault("Type", ""));
        if (bill == null) {
            return PortalStandIn.fail("No Fee Found");
        }
        JSONArray items = new JSONArray(bill.getJSONArray("items").toString());
        items.getJSONObject(0).put("URL", "http://" + FeesDesk.RECEIPTS + bill.getString("BillNo").replace("/", "-") + ".pdf");
        return PortalStandIn.ok("", items);
    }

    private JSONObject payOneTime(Map<String, String> form) throws JSONException {
        String name = form.getOrDefault("Type", "");
        JSONObject head = head(name);
        if (head == null || !applies(head, form.getOrDefault("OSIDNO", ""))) {
            return PortalStandIn.fail("No dues for " + name);
        }
        return fees.startPayment(form.getOrDefault("OSIDNO", ""), head.getDouble("amount"), new JSONObject().put("kind", "ONETIME")
                .put("head", name).put("year", form.get("ACADEMICYEAR")).put("items", FeesDesk.rows(oneTimeCharge(name, head), "")));
    }

    private JSONObject headSettings(Map<String, String> form) throws JSONException {
        JSONObject head = head(form.getOrDefault("FeeHeadGroup", ""));
        if (head == null) {
            return PortalStandIn.fail("Please Contact School Office!!");
        }
        return PortalStandIn.ok(applies(head, form.getOrDefault("OSIDNO", "")) ? "SETTINGS AVAILABLE" : "SHOW CONFIRMATION", new JSONArray());
    }

    private JSONObject createSettings(Map<String, String> form) throws JSONException {
        JSONObject head = head(form.getOrDefault("FeeHeadGroup", ""));
        if (head == null) {
            return PortalStandIn.fail("Please Contact School Office!!");
        }
        if (head.optJSONArray("confirmed") == null) {
            head.put("confirmed", new JSONArray());
        }
        head.getJSONArray("confirmed").put(form.getOrDefault("OSIDNO", ""));
        PortalStandIn.log(form.get("FeeHeadGroup") + " confirmed for " + form.get("OSIDNO"));
        return PortalStandIn.ok("Fee settings created", new JSONArray());
    }

    private JSONObject otherHead(Map<String, String> form) throws JSONException {
        JSONObject head = fees.fees().getJSONObject("otherTermHeads").optJSONObject(form.getOrDefault("FeeHeadGroup", ""));
        return head != null && PortalStandIn.contains(head.optJSONArray("for"), form.getOrDefault("OSIDNO", "")) ? head : null;
    }

    private boolean otherTermPaid(String osIdNo, String year, String head, String termId) throws JSONException {
        for (JSONObject bill : fees.bills(osIdNo, "OTHERTERM", year)) {
            if (bill.getString("head").equals(head) && PortalStandIn.contains(bill.getJSONArray("terms"), termId)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> otherUnpaid(Map<String, String> form, LocalDate upTo) throws JSONException {
        List<JSONObject> due = new ArrayList<>();
        JSONArray terms = fees.fees().getJSONObject("terms").optJSONArray(form.getOrDefault("ACADEMICYEAR", ""));
        for (int i = 0; terms != null && i < terms.length(); i++) {
            JSONObject term = terms.getJSONObject(i);
            if (!otherTermPaid(form.get("OSIDNO"), form.get("ACADEMICYEAR"), form.get("FeeHeadGroup"), term.getString("id"))
                    && (upTo == null || !LocalDate.parse(term.getString("to")).isAfter(upTo))) {
                due.add(term);
            }
        }
        return due;
    }

    private Map<String, double[]> otherCharges(JSONObject head, String name, List<JSONObject> terms) throws JSONException {
        Map<String, double[]> rows = new LinkedHashMap<>();
        for (JSONObject term : terms) {
            rows.put(name + " - " + term.getString("name"), new double[]{head.getDouble("amount"), 0,
                    fees.today().isAfter(LocalDate.parse(term.getString("lastDate"))) ? fees.fees().getDouble("fine") : 0});
        }
        return rows;
    }

    private JSONObject otherTerms(Map<String, String> form) throws JSONException {
        JSONObject head = otherHead(form);
        JSONArray terms = fees.fees().getJSONObject("terms").optJSONArray(form.getOrDefault("ACADEMICYEAR", ""));
        if (head == null || terms == null) {
            return PortalStandIn.fail("No Fee Found");
        }
        return PortalStandIn.ok("", FeesDesk.termRows(terms, otherUnpaid(form, null), name -> form.get("FeeHeadGroup") + " " + name + " is due"));
    }

    private JSONObject otherTermDues(Map<String, String> form) throws JSONException {
        JSONObject head = otherHead(form);
        List<JSONObject> due = head == null ? new ArrayList<>()
                : otherUnpaid(form, LocalDate.parse(form.getOrDefault("OF_FeeTermTo", "").trim(), AttendanceDesk.POSTED));
        if (due.isEmpty()) {
            return PortalStandIn.fail("No dues");
        }
        Map<String, double[]> charges = otherCharges(head, form.get("FeeHeadGroup"), due);
        return PortalStandIn.ok("", FeesDesk.rows(charges, LocalDate.parse(due.get(0).getString("lastDate")).format(AttendanceDesk.US)))
                .put("Message", "").put("Pay_Now", "Show").put("GRAND TOTAL", String.format(java.util.Locale.ROOT, "%,.2f", FeesDesk.total(charges)));
    }

    private JSONObject payOtherTerm(Map<String, String> form) throws JSONException {
        JSONObject head = otherHead(form);
        List<JSONObject> due = head == null ? new ArrayList<>()
                : otherUnpaid(form, LocalDate.parse(form.getOrDefault("OF_FeeTermTo", "").trim(), AttendanceDesk.POSTED));
        if (due.isEmpty()) {
            return PortalStandIn.fail("No dues to pay");
        }
        JSONArray ids = new JSONArray();
        for (JSONObject term : due) {
            ids.put(term.getString("id"));
        }
        Map<String, double[]> charges = otherCharges(head, form.get("FeeHeadGroup"), due);
        return fees.startPayment(form.get("OSIDNO"), FeesDesk.total(charges), new JSONObject().put("kind", "OTHERTERM")
                .put("head", form.get("FeeHeadGroup")).put("year", form.get("ACADEMICYEAR")).put("terms", ids).put("items", FeesDesk.rows(charges, "")));
    }
}
