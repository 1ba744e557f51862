/*
 * Part of the portal stand-in: fees and the payment gateway's merchant side. The seed gives the fee terms
 * of each academic year, the heads charged every term, each child's concessions and fee settings, the
 * fine for a term paid after its last date, the paid bills and the transactions. Dues, totals and history
 * are worked out from them; a payment result posted back is recorded, and a successful one becomes a paid
 * bill with a receipt (a blank PDF that the portal serves).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

final class FeesDesk {

    private static final DateTimeFormatter BILL_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
    static final String RECEIPTS = "api.portal.example/receipts/";

    private final PortalStandIn portal;

    FeesDesk(PortalStandIn portal) {
        this.portal = portal;
    }

    void register() {
        portal.api("FEES.asmx/LOAD_FEESETTINGS_STATUS", this::settings);
        portal.api("FEES.asmx/FEES_TERM", this::terms);
        portal.api("FEES.asmx/FEES_DETAILS", this::details);
        portal.api("FEES.asmx/FEES_PAID", form -> paid(form, "TERM"));
        portal.api("FEES.asmx/FEES_PAIDDEATILS", this::bill);
        portal.api("Payment.asmx/FEES_PAYMENT_NBLIVE_NEW", this::payTerms);
        portal.api("Payment.asmx/UPDATE_PENDING_FROM_BANK", this::pendingFromBank);
        portal.api("Return.asmx/FEES_RESPONSE", this::paymentResult);
    }

    JSONObject fees() throws JSONException {
        return portal.data.getJSONObject("fees");
    }

    LocalDate today() throws JSONException {
        return LocalDate.parse(fees().getString("today"));
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private JSONObject settings(Map<String, String> form) throws JSONException {
        JSONObject settings = fees().getJSONObject("settings").optJSONObject(form.getOrDefault("OSIDNO", ""));
        return settings == null ? PortalStandIn.fail("No Fee Settings Available.") : PortalStandIn.ok("", new JSONArray().put(settings));
    }

    private JSONArray termsOf(String year) throws JSONException {
        JSONArray terms = fees().getJSONObject("terms").optJSONArray(year);
        return terms == null ? new JSONArray() : terms;
    }

    /** The bills of the child, of that kind and year. */
    List<JSONObject> bills(String osIdNo, String kind, String year) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray bills = fees().getJSONArray("bills");
        for (int i = 0; i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            if (bill.getString("OS_IdNo").equals(osIdNo) && bill.getString("kind").equals(kind) && (year == null || bill.getString("year").equals(year))) {
                found.add(bill);
            }
        }
        return found;
    }

    private boolean paid(String osIdNo, String year, String termId) throws JSONException {
        for (JSONObject bill : bills(osIdNo, "TERM", year)) {
            if (PortalStandIn.contains(bill.getJSONArray("terms"), termId)) {
                return true;
            }
        }
        return false;
    }

    /** The unpaid terms of the year that end by the date (all of them when it is null). */
    private List<JSONObject> unpaid(String osIdNo, String year, LocalDate upTo) throws JSONException {
        List<JSONObject> due = new ArrayList<>();
        JSONArray terms = termsOf(year);
        for (int i = 0; i < terms.length(); i++) {
            JSONObject term = terms.getJSONObject(i);
            if (!paid(osIdNo, year, term.getString("id")) && (upTo == null || !LocalDate.parse(term.getString("to")).isAfter(upTo))) {
                due.add(term);
            }
        }
        return due;
    }

    /** Per head: amount, concession and fine of the terms, with the fine on the first head of each overdue term. */
    Map<String, double[]> charges(String osIdNo, List<JSONObject> terms, JSONObject finesAtPayment) throws JSONException {
        Map<String, double[]> rows = new LinkedHashMap<>();
        JSONArray heads = fees().getJSONArray("heads");
        JSONObject concessions = fees().getJSONObject("concessions").optJSONObject(osIdNo);
        for (JSONObject term : terms) {
            for (int h = 0; h < heads.length(); h++) {
                String head = heads.getJSONObject(h).getString("name");
                double[] row = rows.computeIfAbsent(head, k -> new double[3]);
                row[0] += heads.getJSONObject(h).getDouble("amount");
                row[1] += concessions == null ? 0 : concessions.optDouble(head, 0);
                if (h == 0) {
                    row[2] += finesAtPayment != null ? finesAtPayment.optDouble(term.getString("id"), 0)
                            : today().isAfter(LocalDate.parse(term.getString("lastDate"))) ? fees().getDouble("fine") : 0;
                }
            }
        }
        return rows;
    }

    static double total(Map<String, double[]> rows) {
        double total = 0;
        for (double[] row : rows.values()) {
            total += row[0] - row[1] + row[2];
        }
        return total;
    }

    static JSONArray rows(Map<String, double[]> rows, String lastDate) throws JSONException {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, double[]> e : rows.entrySet()) {
            double[] r = e.getValue();
            out.put(new JSONObject().put("OF_FeeHeadname", e.getKey()).put("OF_FeeAmount", money(r[0]))
                    .put("concessionamt", r[1] == 0 ? "" : money(r[1])).put("fine", r[2] == 0 ? "" : money(r[2]))
                    .put("totalfee", money(r[0] - r[1] + r[2])).put("LastDateWithoutFine", lastDate).put("URL", ""));
        }
        return out;
    }

    private JSONObject terms(Map<String, String> form) throws JSONException {
        String osIdNo = form.getOrDefault("OSIDNO", "");
        String year = form.getOrDefault("ACADEMICYEAR", "");
        JSONArray terms = termsOf(year);
        JSONArray out = termRows(terms, unpaid(osIdNo, year, null), name -> name + " fee is due");
        return out.length() == 0 ? PortalStandIn.fail("No Fee Found") : PortalStandIn.ok("", out);
    }

    /** The rows of a year's terms: the first unpaid one is the default, with the message made from its name. */
    static JSONArray termRows(JSONArray terms, List<JSONObject> due, Function<String, String> message) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < terms.length(); i++) {
            JSONObject term = terms.getJSONObject(i);
            boolean next = !due.isEmpty() && due.get(0) == term;
            out.put(new JSONObject().put("OF_FeeTermName", term.getString("name")).put("OF_FeeTermId", term.getString("id"))
                    .put("OF_FeeTermFrom", LocalDate.parse(term.getString("from")).format(AttendanceDesk.US))
                    .put("OF_FeeTermTo", LocalDate.parse(term.getString("to")).format(AttendanceDesk.US))
                    .put("DefaultTerm", next ? "Yes" : "No")
                    .put("Message", next ? message.apply(term.getString("name")) : "")
                    .put("LastDateWithoutFine", LocalDate.parse(term.getString("lastDate")).format(AttendanceDesk.US)));
        }
        return out;
    }

    private JSONObject details(Map<String, String> form) throws JSONException {
        String osIdNo = form.getOrDefault("OSIDNO", "");
        List<JSONObject> due = unpaid(osIdNo, form.getOrDefault("ACADEMICYEAR", ""),
                LocalDate.parse(form.getOrDefault("OF_FeeTermTo", "").trim(), AttendanceDesk.POSTED));
        if (due.isEmpty()) {
            return PortalStandIn.fail("No dues up to " + form.get("OF_FeeTermTo"));
        }
        Map<String, double[]> charges = charges(osIdNo, due, null);
        JSONObject answer = PortalStandIn.ok("", rows(charges, LocalDate.parse(due.get(0).getString("lastDate")).format(AttendanceDesk.US)));
        return answer.put("Message", due.size() > 1 ? "Dues of " + due.size() + " terms" : "").put("Pay_Now", "Show")
                .put("GRAND TOTAL", String.format(Locale.ROOT, "%,.2f", total(charges)));
    }

    JSONObject paid(Map<String, String> form, String kind) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject bill : bills(form.getOrDefault("OSIDNO", ""), kind, form.getOrDefault("ACADEMICYEAR", ""))) {
            out.put(new JSONObject().put("OF_BillNo", bill.getString("BillNo"))
                    .put("OF_BillDate", LocalDate.parse(bill.getString("date")).format(BILL_DATE)).put("Total", money(bill.getDouble("total"))));
        }
        return out.length() == 0 ? PortalStandIn.fail("No Fee Paid Found") : PortalStandIn.ok("", out);
    }

    private JSONObject bill(Map<String, String> form) throws JSONException {
        JSONArray bills = fees().getJSONArray("bills");
        for (int i = 0; i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            if (bill.getString("BillNo").equals(form.get("BillNo")) && bill.getString("OS_IdNo").equals(form.get("OSIDNO"))) {
                return PortalStandIn.ok("", bill.getJSONArray("items")).put("URL", "http://" + RECEIPTS + bill.getString("BillNo").replace("/", "-") + ".pdf");
            }
        }
        return PortalStandIn.fail("Bill not found");
    }

    private JSONObject transaction(String id) throws JSONException {
        return PortalStandIn.find(fees().getJSONArray("transactions"), "id", id);
    }

    /** A new transaction for the amount, answered as the gateway's merchant parameters; refused while one is pending from the bank. */
    JSONObject startPayment(String osIdNo, double amount, JSONObject purpose) throws JSONException {
        JSONArray transactions = fees().getJSONArray("transactions");
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject t = transactions.getJSONObject(i);
            if (t.getString("OS_IdNo").equals(osIdNo) && t.getString("status").equals("Pending From Bank")) {
                return PortalStandIn.fail("Pending From Bank");
            }
        }
        JSONObject student = portal.student(osIdNo);
        String id = "TXN" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase(Locale.ROOT);
        transactions.put(purpose.put("id", id).put("OS_IdNo", osIdNo).put("amount", amount).put("status", "Initiated"));
        double base = Math.round(amount * 100) / 100.0;
        return PortalStandIn.ok("", new JSONArray().put(new JSONObject()
                .put("atomId", "197").put("atomloginid", "197").put("atompassword", "portal-standin")
                .put("RequestKey", "req-" + id).put("ResponseKey", "res-" + id).put("prodid", "CNCENTRAL")
                .put("txncurr", "INR").put("clientcode", "CN" + osIdNo).put("custacc", "100000" + osIdNo)
                .put("amt", money(base)).put("merchanttxnid", id)
                .put("date", today().format(BILL_DATE) + " 10:00:00").put("discriminator", "All")
                .put("ru", "https://payment.atomtech.in/mobilesdk/param")
                .put("customerName", student.getString("OS_SD_Name")).put("customerEmailID", student.getString("StudEmail"))
                .put("customerMobileNo", portal.mobileOf(osIdNo)).put("optionalUdf9", osIdNo).put("mprod", "SCHOOL")
                .put("PaymentType", "Net Banking_NB,Credit Card_CC,Debit Card_DC")
                .put("Amount", money(base + 10) + "," + money(base * 1.015) + "," + money(base * 1.0075))));
    }

    private JSONObject payTerms(Map<String, String> form) throws JSONException {
        String osIdNo = form.getOrDefault("OSIDNO", "");
        String year = form.getOrDefault("ACADEMICYEAR", "");
        List<JSONObject> due = unpaid(osIdNo, year, LocalDate.parse(form.getOrDefault("OF_FeeTermTo", "").trim(), AttendanceDesk.POSTED));
        if (due.isEmpty()) {
            return PortalStandIn.fail("No dues to pay");
        }
        JSONArray termIds = new JSONArray();
        JSONObject fines = new JSONObject();
        for (JSONObject term : due) {
            termIds.put(term.getString("id"));
            fines.put(term.getString("id"), today().isAfter(LocalDate.parse(term.getString("lastDate"))) ? fees().getDouble("fine") : 0);
        }
        return startPayment(osIdNo, total(charges(osIdNo, due, null)),
                new JSONObject().put("kind", "TERM").put("year", year).put("terms", termIds).put("fines", fines));
    }

    private JSONObject pendingFromBank(Map<String, String> form) throws JSONException {
        JSONArray transactions = fees().getJSONArray("transactions");
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject t = transactions.getJSONObject(i);
            if (t.getString("OS_IdNo").equals(form.get("OSIDNO")) && t.getString("status").equals("Pending From Bank")) {
                t.put("status", "Failed");
                PortalStandIn.log("the bank answered that transaction " + t.getString("id") + " did not go through");
            }
        }
        return PortalStandIn.ok("Updated", new JSONArray());
    }

    /** Records the gateway's answer; a successful payment becomes a paid bill with its receipt. */
    JSONObject recordResult(Map<String, String> form) throws JSONException {
        JSONObject t = transaction(form.getOrDefault("merchanttxnid", ""));
        if (t == null) {
            return PortalStandIn.fail("Unknown transaction");
        }
        t.put("result", new JSONObject(form));
        if (!"Ok".equalsIgnoreCase(form.get("f_code")) || t.getString("status").equals("Success")) {
            if (!t.getString("status").equals("Success")) {
                t.put("status", "Failed");
            }
            return PortalStandIn.ok("Payment not received", new JSONArray().put(new JSONObject().put("bill_No", "").put("URL", "")));
        }
        t.put("status", "Success");
        JSONArray bills = fees().getJSONArray("bills");
        String billNo = "CN/" + today().getYear() + "/" + (1000 + bills.length());
        JSONObject bill = new JSONObject().put("BillNo", billNo).put("OS_IdNo", t.getString("OS_IdNo")).put("kind", t.getString("kind"))
                .put("head", t.optString("head"))
                .put("year", t.optString("year")).put("date", today().toString()).put("total", t.getDouble("amount"))
                .put("terms", t.optJSONArray("terms") == null ? new JSONArray() : t.getJSONArray("terms"));
        List<JSONObject> terms = new ArrayList<>();
        for (int i = 0; i < bill.getJSONArray("terms").length(); i++) {
            for (int k = 0; k < termsOf(bill.getString("year")).length(); k++) {
                if (termsOf(bill.getString("year")).getJSONObject(k).getString("id").equals(bill.getJSONArray("terms").getString(i))) {
                    terms.add(termsOf(bill.getString("year")).getJSONObject(k));
                }
            }
        }
        bill.put("items", t.optJSONArray("items") != null ? t.getJSONArray("items") : rows(charges(t.getString("OS_IdNo"), terms, t.optJSONObject("fines")), ""));
        bills.put(bill);
        String receipt = "http://" + RECEIPTS + billNo.replace("/", "-") + ".pdf";
        portal.data.getJSONArray("files").put(receipt.substring(7));
        PortalStandIn.log("payment " + t.getString("id") + " received: bill " + billNo);
        return PortalStandIn.ok("Payment received", new JSONArray().put(new JSONObject().put("bill_No", billNo).put("URL", receipt)));
    }

    private JSONObject paymentResult(Map<String, String> form) throws JSONException {
        return recordResult(form);
    }
}
